/*
 * Checks the bill list: the default month, paging, filtering by currency type, and picking another
 * month in the year/month picker dialog. The rows are seeded so that each filter leaves a known
 * count.
 */
package com.app.zhongguying.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.ui.activity.toolbox.BillListActivity;
import com.app.zhongguying.utils.DateTimeUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BillsTest extends ToolsTestCase {

    @Test
    public void billsByMonthAndTypeWithPaging() {
        User u = signIn("13800140101", 3, true);
        // The first seven characters of the current date are the year and month, for example
        // 2024-06.
        String month = DateTimeUtil.getCurrentDate().substring(0, 7);
        for (int n = 1; n <= 12; n++) {
            // Twelve deposits and one withdrawal fall in the current month, 13 rows in all; the
            // 2023 row only shows after the month is changed.
            row("bill", "billId", "userId", u.getUserId(), "currencyType", 1, "title", "预付款充值" + n, "money", 100, "createTime", month + "-01 10:00:00");
        }
        row("bill", "billId", "userId", u.getUserId(), "currencyType", 2, "title", "钱包提现", "money", -50, "createTime", month + "-02 10:00:00");
        row("bill", "billId", "userId", u.getUserId(), "currencyType", 3, "title", "增值积分奖励", "money", 8, "createTime", "2023-05-10 09:00:00");

        BillListActivity screen = open(BillListActivity.class);
        XRecyclerView list = screen.findViewById(R.id.XRecyclerView);
        TextView monthLabel = screen.findViewById(R.id.tv_month);
        waitFor(() -> count(list) == 10);
        assertEquals(month, monthLabel.getText().toString());
        // A row reads title|currency label|time|signed amount, with the amount as a decimal.
        assertTrue(texts(list).contains("钱包提现|钱包|" + month + "-02 10:00:00|-50.0|"));
        scrollToEnd(list);
        waitFor(() -> count(list) == 13);

        click(screen.findViewById(R.id.tv_type));
        // Type item 2 keeps only the one wallet bill.
        chooseItem(2);
        waitFor(() -> count(list) == 1);
        assertTrue(texts(list).startsWith("钱包提现|"));

        click(screen.findViewById(R.id.tv_type));
        // Type item 0 clears the type filter before the month changes, so the single 2023-05 row
        // is what remains.
        chooseItem(0);
        click(monthLabel);
        Dialog picker = ShadowDialog.getLatestDialog();
        spin(picker, R.id.year_pv, 2023);
        spin(picker, R.id.month_pv, 5);
        click(picker.findViewById(R.id.tv_select));
        waitFor(() -> count(list) == 1);
        assertEquals("2023-05", monthLabel.getText().toString());
        // A positive amount gets a leading "+", as the negative one above keeps its "-".
        assertTrue(texts(list).startsWith("增值积分奖励|增值积分|2023-05-10 09:00:00|+8.0|"));
    }
}
