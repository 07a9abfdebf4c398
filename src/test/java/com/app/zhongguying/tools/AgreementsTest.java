/*
 * Checks the product agreement list: the first page of ten, loading more on scroll, keyword
 * search, and loading the same page again after a failed load. Contract rows are seeded through
 * `row`, and `texts` joins row labels with "|" for the contains checks.
 */
package com.app.zhongguying.tools;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.ui.activity.toolbox.ProductAgreementListActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;

public class AgreementsTest extends ToolsTestCase {

    @Test
    public void agreementsWithSearchAndPaging() {
        User u = signIn("13800140601", 5, true);
        for (int n = 1; n <= 12; n++) {
            // Rows 1–11 belong to one factory and row 12 to the other; the day is n % 9 + 1, so n
            // = 12 gives 2024-06-04.
            row("contract", "contractId", "userId", u.getUserId(), "contractNum", "HT1406" + n, "statName", n <= 11 ? "华东机械厂" : "南方电器公司",
                    "goodsDesc", "工业阀门 DN50 x" + n, "createTime", "2024-06-0" + (n % 9 + 1) + " 09:00:00");
        }
        ProductAgreementListActivity screen = open(ProductAgreementListActivity.class);
        XRecyclerView list = screen.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        // A page holds 10, so scrolling to the end loads the last 2 rows.
        waitFor(() -> count(list) == 12);

        ((EditText) screen.findViewById(R.id.edittext_search)).setText("南方");
        click(screen.findViewById(R.id.img_search));
        waitFor(() -> count(list) == 1);
        // Only HT140612 has the other factory name, so the search leaves that one row.
        assertTrue(texts(list).contains("HT140612|") && texts(list).contains("南方电器公司|"));
    }

    /** 25 agreements: page 2 first answers no success (account away), page 3 first meets no network; each comes on the next try. */
    @Test
    public void failedLoadMoreLoadsTheSamePageAgain() {
        User u = signIn("13800140602", 5, true);
        for (int n = 1; n <= 25; n++) {
            // 25 rows give pages of 10, 10 and 5; each helper fails the next page once before it
            // loads, for totals of 20 and then 25.
            row("contract", "contractId", "userId", u.getUserId(), "contractNum", "HT1407" + n, "statName", "华东机械厂", "goodsDesc", "法兰 x" + n, "createTime", "2024-06-01 09:00:00");
        }
        XRecyclerView list = open(ProductAgreementListActivity.class).findViewById(R.id.XRecyclerView);
        waitFor(() -> count(list) == 10);
        refusedThenRetry(list, u.getUserId());
        waitFor(() -> count(list) == 20);
        offlineThenRetry(list);
        waitFor(() -> count(list) == 25);
    }
}
