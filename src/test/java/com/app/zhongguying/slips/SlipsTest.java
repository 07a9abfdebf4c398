/*
 * Drives four shop screens (cart, order list, technician upgrade form, saved products) through
 * Robolectric and checks both their labels and the rows the in-process server keeps in its
 * `server.table` maps. Each test signs in its own phone number, seeds data through the base class
 * helpers, builds the activity, waits for row text to appear, and then clicks views that it finds
 * by their visible text. The private helpers at the end find a view by exact text or within a list
 * row, simulate a pull gesture, and read payment and saved-product rows from the server tables.
 * The class-wide qualifier gives every test a 360x1600dp screen, so more list rows get laid out as
 * views, and `withText` can only find laid-out views.
 */
package com.app.zhongguying.slips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.AppTestCase;
import com.app.zhongguying.R;
import com.app.zhongguying.bean.eventBus.ShoppingCarEvent;
import com.app.zhongguying.ui.activity.personal_msg.CollectListActivity;
import com.app.zhongguying.ui.activity.products.ProductOrderListActivity;
import com.app.zhongguying.ui.activity.products.ShopCarActivity;
import com.app.zhongguying.ui.activity.toolbox.UpgradeTechnologistActivity;
import com.app.zhongguying.utils.RequestUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The slips of issue 10, each through its real screen against the shop server stand-in. */
@Config(qualifiers = "w360dp-h1600dp")
public class SlipsTest extends AppTestCase {

    /** Cart: select-all counts each item once, a single delete leaves the footer, a cart change clears it. */
    @Test
    public void cartTotalFollowsTheSelection() {
        // The three cart lines add up to 39 + 46 × 2 + 29 = 160; the line comments give each unit
        // price and quantity.
        int userId = signIn("13800100001", 3, true).getUserId();
        cart(userId, 1, 101, 1, ""); // 39
        cart(userId, 8, 801, 2, ""); // 46 x 2
        cart(userId, 3, 301, 1, ""); // 29
        ActivityController<ShopCarActivity> screen = Robolectric.buildActivity(ShopCarActivity.class).setup();
        View root = screen.get().getWindow().getDecorView();
        waitFor(() -> withText(root, "钢制羊角锤 0.5kg") != null && withText(root, "铝合金水平尺 60cm") != null);
        TextView total = root.findViewById(R.id.tv_all_price), pay = root.findViewById(R.id.tv_pay);

        // Ticks only the hammer row, so the footer total is that row's price alone.
        click(inRow(root, "钢制羊角锤 0.5kg", R.id.iv_choose_item));
        assertEquals("¥ 39.0", total.getText().toString());
        // The select-all tick is the `iv_choose_item` in the parent of the pay bar, not one inside
        // a row, so it is reached through `ll_pay` instead of through `inRow`. If the quantity-2
        // line were counted twice, the total would read 206.0 rather than 160.0.
        click(((View) root.findViewById(R.id.ll_pay).getParent()).findViewById(R.id.iv_choose_item));
        assertEquals("¥ 160.0", total.getText().toString());
        click(pay);
        // The started order screen is not built; only the extras of its intent are checked, and
        // reading the intent takes it off the queue for the next pay click.
        Intent order = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(160.0, order.getDoubleExtra("GOODS_TOTAL_PRICE", 0), 0);

        // The level is the 46 × 2 line, so once it is deleted the other two stay selected: 39 + 29
        // = 68.
        click(inRow(root, "铝合金水平尺 60cm", R.id.btnDelete));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¥ 68.0", total.getText().toString());
        // The pay label counts the selected lines, with a full-width opening bracket and an ASCII
        // closing one, exactly as the screen writes them.
        assertEquals("结算（2)", pay.getText().toString());
        click(pay);
        order = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(68.0, order.getDoubleExtra("GOODS_TOTAL_PRICE", 0), 0);
        // The JSON handed to the order screen must hold just the two lines that are left.
        assertEquals(2, JSON.parseArray(order.getStringExtra("GOODS_DATA_JSON")).size());

        // A product screen adds to the cart and tells the cart: the selection and its total are gone.
        cart(userId, 9, 901, 1, "");
        // After the cart reloads, it must show the new product with nothing ticked, so both the
        // total and the count go back to zero.
        EventBus.getDefault().post(new ShoppingCarEvent());
        waitFor(() -> withText(root, "重型美工刀 SK5刀片") != null);
        assertEquals("¥ 0.0", total.getText().toString());
        assertEquals("结算（0)", pay.getText().toString());
        // Driving the screen through its full lifecycle keeps it from outliving the test.
        screen.pause().stop().destroy();
    }

    /** Orders: a row's pay sends that row's order alone; the batch pay pays the ticked orders once each. */
    @Test
    public void payHandsOnTheRightOrders() {
        int userId = signIn("13800100002", 3, true).getUserId();
        address(userId);
        // The first order holds two products (39 + 29 = 68), the second one product at 89 and the
        // third one at 15, so each row can be found by its distinct total.
        int a = order(userId, 1, 101, 1, 3, 301, 1).getIntValue("shopId"), b = order(userId, 2, 201, 1).getIntValue("shopId"), c = order(userId, 9, 901, 1).getIntValue("shopId"); // 39 + 29, 89, 15
        Intent intent = new Intent().putExtra("ORDER_STATUS", 2);
        ActivityController<ProductOrderListActivity> screen = Robolectric.buildActivity(ProductOrderListActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        // Waiting for the ¥15.0 row means the list has loaded and that row is laid out.
        waitFor(() -> withText(root, "合计：¥15.0") != null);

        click(inRow(root, "合计：¥68.0", R.id.iv_choose_item));
        click(inRow(root, "合计：¥89.0", R.id.iv_choose_item));
        // `tv_right` is that row's own pay button; it must pay order c alone even though a and b
        // are ticked.
        click(inRow(root, "合计：¥15.0", R.id.tv_right));
        assertEquals(List.of(c), payWithWechat(userId));
        click(root.findViewById(R.id.btn_all_pay));
        // The batch pay must pay exactly the two ticked orders, each once, and not c, which was
        // paid just before.
        assertEquals(List.of(a, b), payWithWechat(userId));
        screen.pause().stop().destroy();
    }

    /** Upgrade: after a failed load, confirm with the form filled makes a new application. */
    @Test
    public void confirmAfterFailedLoadCreatesApplication() throws Exception {
        int userId = signIn("13800100003", 3, true).getUserId();
        JSONObject user = server.table("user").remove(userId); // the server does not know the user while the screen loads
        ActivityController<UpgradeTechnologistActivity> screen = Robolectric.buildActivity(UpgradeTechnologistActivity.class).setup();
        Activity activity = screen.get();
        // This toast is the failed load that the test sets up; the user row goes back before the
        // form is sent.
        waitFor(() -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        server.table("user").put(userId, user);

        ((EditText) activity.findViewById(R.id.et_company_name)).setText("苏州精工五金有限公司");
        ((EditText) activity.findViewById(R.id.et_trade)).setText("五金");
        ((EditText) activity.findViewById(R.id.et_year)).setText("6");
        ((EditText) activity.findViewById(R.id.et_reason)).setText("从事五金工具维修多年");
        // Each picture frame starts a pick for a result, and the test answers it with `RESULT_OK`
        // and a file Uri, just as a gallery would.
        for (int id : new int[]{R.id.fl_diploma, R.id.fl_technologist}) {
            click(activity.findViewById(id));
            Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
            File picture = File.createTempFile("paper", ".jpg");
            // The picture file holds three bytes and is passed back only as the result's data Uri.
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        click(activity.findViewById(R.id.tv_confirm));
        waitFor(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // A row in the upgrade table for this user carrying the typed company name shows that
        // confirm created an application after the failed load.
        assertEquals("苏州精工五金有限公司", server.table("upgrade").values().stream().filter(u -> u.getIntValue("userId") == userId).findFirst().get().getString("corporateName"));
        screen.pause().stop().destroy();
    }

    /** Saved products: after a pull-to-refresh or a swipe delete, batch delete removes only what is ticked. */
    @Test
    public void batchDeleteTakesOnlyTickedProducts() {
        int userId = signIn("13800100004", 3, true).getUserId();
        // Saves products 1, 3, 8 and 9: the hammer, the screwdriver set, the level and the knife,
        // as the later id lists show.
        call(cb -> RequestUtils.getInstance().addBatchCollect(userId, 1, "1,3,8,9", cb));
        ActivityController<CollectListActivity> screen = Robolectric.buildActivity(CollectListActivity.class).setup();
        View root = screen.get().getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitFor(() -> withText(root, "重型美工刀 SK5刀片") != null);
        // Manage mode makes a tap on a row's `rl_item` tick that row for batch delete.
        click(root.findViewById(R.id.tv_manage));

        click(inRow(root, "钢制羊角锤 0.5kg", R.id.rl_item));
        // The hammer was ticked before this refresh, so the batch delete below removes only
        // product 3 if the refresh dropped that tick.
        pullDown(list);
        waitFor(() -> list.getAdapter().getItemCount() == 4 && withText(root, "重型美工刀 SK5刀片") != null);
        click(inRow(root, "十字一字螺丝刀组合 6件", R.id.rl_item));
        click(root.findViewById(R.id.tv_delete_all));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of(1, 8, 9), collected(userId));

        // This time the ticked hammer is removed by its own swipe delete, and then the level is
        // ticked, so the batch delete must take the level alone and leave product 9.
        click(inRow(root, "钢制羊角锤 0.5kg", R.id.rl_item));
        click(inRow(root, "钢制羊角锤 0.5kg", R.id.btnDelete));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(inRow(root, "铝合金水平尺 60cm", R.id.rl_item));
        click(root.findViewById(R.id.tv_delete_all));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 1);
        assertEquals(List.of(9), collected(userId));
        screen.pause().stop().destroy();
    }

    /** Picks WeChat in the open pay-way dialog and gives the shop order ids of the payment the server records. */
    private static List<Integer> payWithWechat(int userId) {
        // The wait below reads this map again, relying on new payment rows showing up in it.
        Map<Integer, JSONObject> records = server.table("record");
        int before = records.size();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, 0, 0);
        // The wait needs both a new row and the `shopIds` on this user's latest row, because a
        // size change alone could come before the ids are stored.
        waitFor(() -> records.size() > before && latest(records, userId).containsKey("shopIds"));
        JSONObject record = latest(records, userId);
        // The ids are sorted so that the comparison does not depend on the order the server stored
        // them in.
        return record.getJSONArray("shopIds").toJavaList(Integer.class).stream().sorted().collect(Collectors.toList());
    }

    private static JSONObject latest(Map<Integer, JSONObject> records, int userId) {
        // Keeps the last of this user's rows in the map's iteration order; `get()` throws if the
        // user has none.
        return records.values().stream().filter(r -> r.getIntValue("userId") == userId).reduce((x, y) -> y).get();
    }

    private static List<Integer> collected(int userId) {
        // Gives the sorted goods ids this user has saved, compared against lists such as [1, 8,
        // 9].
        return server.table("collect").values().stream().filter(c -> c.getIntValue("userId") == userId)
                .map(c -> c.getIntValue("goodsId")).sorted().collect(Collectors.toList());
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(View list) {
        // All events share the down time `t`; the moves are 10 ms apart and drag 400 px down the
        // list at x = 100.
        long t = SystemClock.uptimeMillis();
        float[] ys = {100, 120, 300, 500};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** The view with the given id in the list row (a child of a RecyclerView) that shows text. */
    private static View inRow(View root, String text, int id) {
        // The text must be on a laid-out view; otherwise `withText` returns null and the walk
        // below throws.
        View v = withText(root, text);
        // Climbs to the direct child of the RecyclerView, which is the row, so a view with the
        // same id in another row is never picked.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /**
     * Searches depth first, in layout order, for the first TextView whose whole text equals the
     * given text, and returns null when there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The `ViewGroup` check in the loop condition ends the loop at once for plain views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
