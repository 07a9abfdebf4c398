/*
 * Covers the favourites list: paging, opening a product, swipe delete, manage mode with chosen and
 * select-all deletes, and reloading a page after a failed load-more. Each test seeds favourites
 * with addBatchCollect before opening the screen. It then compares what the list shows with the
 * server's collect rows, which saved() turns into sorted goods ids.
 */
package com.app.zhongguying.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.personal_msg.CollectListActivity;
import com.app.zhongguying.ui.activity.products.ProductDetailActivity;
import com.app.zhongguying.utils.RequestUtils;

import java.util.stream.Collectors;

import org.junit.Test;

public class CollectTest extends MeCase {

    private static String saved(int me) {
        // Joins the account's collected goods ids in ascending order with commas; an account with
        // no rows gives the empty string.
        return rows("collect", me).stream().map(c -> c.getIntValue("goodsId")).sorted().map(String::valueOf).collect(Collectors.joining(","));
    }

    @Test
    public void pagedListOpenSwipeDeleteAndManageDelete() {
        int me = signIn("13800131301", 3, true).getUserId();
        call(cb -> RequestUtils.getInstance().addBatchCollect(me, 1, "1,2,3,4,5,6,7,8,9,10,11,12", cb));
        CollectListActivity screen = start(CollectListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 10, 9);
        // The list runs in reverse of the batch order, so the first of twelve rows is goods 12, as
        // the detail intent's GOODS_ID shows.
        View first = row(list, 12, 0);
        click(first.findViewById(R.id.rl_item));
        assertEquals(12, started(ProductDetailActivity.class).getIntExtra("GOODS_ID", 0));

        swipe(list, first);
        // A positive scroll offset shows the swipe opened the row to reveal its delete button.
        assertTrue(first.getScrollX() > 0);
        click(first.findViewById(R.id.btnDelete));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("1,2,3,4,5,6,7,8,9,10,11", saved(me));

        click(screen.findViewById(R.id.tv_manage));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_collect_bottom).getVisibility());
        // Of the 11 rows left, rows 0 and 2 are goods 11 and 9, so deleting them leaves 1 to 8 and
        // 10.
        click(row(list, 11, 0).findViewById(R.id.rl_item));
        click(row(list, 11, 2).findViewById(R.id.rl_item));
        click(screen.findViewById(R.id.tv_delete_all));
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("1,2,3,4,5,6,7,8,10", saved(me));
    }

    @Test
    public void manageDeleteNeedsAChoiceAndSelectAllTakesEveryRow() {
        int me = signIn("13800131302", 3, true).getUserId();
        call(cb -> RequestUtils.getInstance().addBatchCollect(me, 1, "3,5,20", cb));
        CollectListActivity screen = start(CollectListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 3, 0);
        click(screen.findViewById(R.id.tv_manage));
        // Delete with nothing chosen only shows a toast; select-all then removes all three rows.
        click(screen.findViewById(R.id.tv_delete_all));
        assertEquals("您还没选择商品。", toast());
        click(screen.findViewById(R.id.ll_choose_item));
        click(screen.findViewById(R.id.tv_delete_all));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("", saved(me));
    }

    @Test
    public void aFailedLoadMoreLoadsThatPageNextTime() throws Exception {
        int me = signIn("13800131303", 3, true).getUserId();
        call(cb -> RequestUtils.getInstance().addBatchCollect(me, 1, "1,2,3,4,5,6,7,8,9,10,11,12", cb));
        CollectListActivity screen = start(CollectListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 10, 0);
        // After the first 10 rows, the failed load and its retry must still bring goods 11 and 12,
        // reaching 12 rows.
        offlineThenRetry(list);
        row(list, 12, 11);
    }
}
