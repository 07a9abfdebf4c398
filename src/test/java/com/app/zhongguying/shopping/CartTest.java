/*
 * Drives the shopping cart, both as the main screen's tab and as ShopCarActivity. Cart rows that
 * the test adds come back grouped by shop. Choosing goods, a whole group or everything changes the
 * total and the count on the checkout button. Quantity changes, collecting and deleting are
 * checked on screen and in the server's cart and collect tables. Checkout passes the chosen goods
 * and total to an order screen chosen by cart tab, and refuses an empty choice or a child user.
 * Other tests rebind a recycled adapter row, rebuild the tab's view and recreate the screen.
 */
package com.app.zhongguying.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ShopCarChildAdapter;
import com.app.zhongguying.bean.ShopCarBean;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.bean.eventBus.ShoppingCarEvent;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.ui.activity.products.CreateOrderForGoodsActivity;
import com.app.zhongguying.ui.activity.products.CreateOrderForNoPayActivity;
import com.app.zhongguying.ui.activity.products.ShopCarActivity;
import com.app.zhongguying.ui.fragment.ShoppingCarFragment;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.UserMsgUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the cart, as a tab and as ShopCarActivity. */
public class CartTest extends ShopCase {

    /** A goods row of a shop group, as shown now. */
    private static View goods(RecyclerView groups, int group, int pos) {
        // Goods rows sit in a nested list inside each shop group's row, so finding one takes two
        // lookups.
        return row(row(groups, group).findViewById(R.id.recyclerView_child), pos);
    }

    @Test
    public void cartSelectsCountsDeletesCollectsAndChecksOut() {
        int me = signIn("13800120007", 3, true).getUserId();
        // Four goods from two shops, so the screen shows two groups.
        cart(me, 1, 101, 1, "");
        cart(me, 3, 301, 2, "");
        cart(me, 8, 801, 1, "");
        cart(me, 9, 901, 1, "");
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_shopping_car));
        // As a tab, the cart hides its back button and its cart-kind switch; as ShopCarActivity,
        // it shows the back button.
        assertEquals(View.GONE, main.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.radiagroup).getVisibility());
        ShopCarActivity car = open(ShopCarActivity.class);
        assertEquals(View.VISIBLE, car.findViewById(R.id.back).getVisibility());
        RecyclerView groups = car.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(groups) == 2);
        has(texts(row(groups, 0)), "宁波东港机电设备有限公司", "重型美工刀", "铝合金水平尺");
        has(texts(row(groups, 1)), "苏州精工五金有限公司", "十字一字螺丝刀组合", "钢制羊角锤");

        click(goods(groups, 1, 0).findViewById(R.id.iv_choose_item));
        // The second shop's first goods is two pieces at 29.0 each, so choosing it gives 58.0 and
        // one chosen row.
        has(texts(car), "¥ 58.0|结算（1)");
        click(row(groups, 0).findViewById(R.id.iv_choose_item));
        // Choosing the first shop's group adds both of its goods, 15.0 and 46.0: 58 + 61 = 119
        // over three rows.
        has(texts(car), "¥ 119.0|结算（3)");
        click(goods(groups, 0, 1).findViewById(R.id.iv_increase_count));
        // Raising specs 801 from one to two adds 46.0, making 165.0, and the server row is updated
        // to match.
        waitFor(() -> texts(car).contains("¥ 165.0|"));
        assertEquals(2, rows("cart", me).stream().filter(c -> c.getIntValue("specsId") == 801).findFirst().get().getIntValue("shopCount"));
        click(goods(groups, 1, 0).findViewById(R.id.iv_decrease_count));
        // Lowering the two-piece goods to one takes off 29.0, leaving 136.0.
        waitFor(() -> texts(car).contains("¥ 136.0|"));

        // Collecting the unchosen second goods of the second shop adds goods 1 to the collect
        // table.
        click(goods(groups, 1, 1).findViewById(R.id.btnCollect));
        waitFor(() -> rows("collect", me).size() == 1);
        assertEquals(1, rows("collect", me).get(0).getIntValue("goodsId"));
        // Deleting that goods leaves one row in its group and three cart rows on the server; the
        // total stays at 136.0 because it was not chosen.
        click(goods(groups, 1, 1).findViewById(R.id.btnDelete));
        waitFor(() -> count(row(groups, 1).findViewById(R.id.recyclerView_child)) == 1);
        assertEquals(3, rows("cart", me).size());

        click(car.findViewById(R.id.tv_pay));
        Intent pay = shadowOf(car).getNextStartedActivity();
        assertEquals(CreateOrderForGoodsActivity.class.getName(), pay.getComponent().getClassName());
        // 46 × 2 for specs 801, plus 15 for 901 and 29 for 301, make the 136.0 total passed along
        // with the three chosen specs.
        assertEquals(136.0, pay.getDoubleExtra("GOODS_TOTAL_PRICE", 0), 0);
        has(pay.getStringExtra("GOODS_DATA_JSON"), "\"specsId\":801", "\"specsId\":901", "\"specsId\":301");
        assertEquals(true, pay.getBooleanExtra("IS_FROM_SHOP_CAR", false));

        click(car.findViewById(R.id.tv_edit));
        // In edit mode, the delete-all button empties both the list and the server cart.
        click(car.findViewById(R.id.tv_delete_all));
        waitFor(() -> count(groups) == 0);
        assertEquals(0, rows("cart", me).size());
    }

    @Test
    public void groupSelectionFollowsItsGoodsAndOnlySelectedGoodsCount() {
        int me = signIn("13800120013", 3, true).getUserId();
        cart(me, 1, 101, 1, "");
        cart(me, 3, 301, 1, "");
        cart(me, 8, 801, 1, "");
        ShopCarActivity car = open(ShopCarActivity.class);
        RecyclerView groups = car.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(groups) == 2);
        click(goods(groups, 1, 0).findViewById(R.id.iv_choose_item));
        click(goods(groups, 1, 1).findViewById(R.id.iv_choose_item));
        click(goods(groups, 1, 1).findViewById(R.id.iv_choose_item));
        // Choosing and then unchoosing the second goods leaves only the first, at 29.0, chosen.
        has(texts(car), "¥ 29.0|结算（1)");
        click(row(groups, 1).findViewById(R.id.iv_choose_item));
        // Choosing the group selects its unchosen goods as well: 29 + 39 = 68 over two rows.
        has(texts(car), "¥ 68.0|结算（2)");
        click(goods(groups, 0, 0).findViewById(R.id.iv_increase_count));
        waitFor(() -> texts(goods(groups, 0, 0)).contains("|2|"));
        // Raising the count of an unchosen goods in the other group changes neither the total nor
        // the count.
        has(texts(car), "¥ 68.0|结算（2)");
    }

    @Test
    public void checkoutGoesByCartAndRole() {
        int me = signIn("13800120014", 5, true).getUserId();
        cart(me, 20, 2001, 1, "");
        cart(me, 1, 101, 1, "");
        ShopCarActivity car = open(ShopCarActivity.class);
        RecyclerView groups = car.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(groups) == 1);
        // Goods 20 and goods 1 fall in different cart tabs; the first tab lists only the lathe's
        // group.
        has(texts(car), "免费购", "数控车床");
        click(car.findViewById(R.id.tv_pay));
        // Checking out with nothing chosen only shows a toast and starts nothing.
        assertEquals("您还没选择商品。", ShadowToast.getTextOfLatestToast());
        click(goods(groups, 0, 0).findViewById(R.id.iv_choose_item));
        click(car.findViewById(R.id.tv_pay));
        // In this tab, checkout opens CreateOrderForNoPayActivity.
        assertEquals(CreateOrderForNoPayActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
        click(car.findViewById(R.id.rbtn_other_product));
        waitFor(() -> count(groups) == 1 && texts(car).contains("钢制羊角锤"));
        click(goods(groups, 0, 0).findViewById(R.id.iv_choose_item));
        click(car.findViewById(R.id.tv_pay));
        Intent pay = shadowOf(car).getNextStartedActivity();
        assertEquals(CreateOrderForGoodsActivity.class.getName(), pay.getComponent().getClassName());
        // In the other tab, checkout opens the paid order screen with the hammer's 39.0.
        assertEquals(39.0, pay.getDoubleExtra("GOODS_TOTAL_PRICE", 0), 0);

        // A role-7 child user is made under this account, logged in with the public key and saved
        // as the current user; its checkout is refused for lack of permission.
        call(cb -> RequestUtils.getInstance().createChildUser(me, 7, "13800120015", "123456", cb));
        JSONObject login = call(cb -> RequestUtils.getInstance().login("13800120015", "123456", publicKey(), cb));
        UserMsgUtil.saveUserMsg(RuntimeEnvironment.getApplication(), JSON.parseArray(login.getString("data"), User.class).get(0));
        ShopCarActivity child = open(ShopCarActivity.class);
        click(child.findViewById(R.id.tv_pay));
        assertEquals("您暂时没有权限提交。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingOneChosenGoodsKeepsTheGroupAndSelectAllCounts() {
        int me = signIn("13800123001", 3, true).getUserId();
        cart(me, 1, 101, 1, "");
        cart(me, 3, 301, 1, "");
        cart(me, 4, 401, 1, "");
        ShopCarActivity car = open(ShopCarActivity.class);
        RecyclerView groups = car.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(groups) == 1);
        // At a count of one, the decrease button is not clickable.
        assertFalse(goods(groups, 0, 0).findViewById(R.id.iv_decrease_count).isClickable());
        click(goods(groups, 0, 0).findViewById(R.id.iv_choose_item));
        click(goods(groups, 0, 0).findViewById(R.id.btnDelete));
        waitFor(() -> count(row(groups, 0).findViewById(R.id.recyclerView_child)) == 2);
        click(goods(groups, 0, 0).findViewById(R.id.iv_choose_item));
        click(row(groups, 0).findViewById(R.id.iv_choose_item));
        // Choosing the group counts only the two goods left after the delete.
        has(texts(car), "结算（2)");
        // The select-all box shares a parent with the pay bar; with everything chosen, clicking it
        // clears every choice, so the total and count drop to zero.
        click(((View) car.findViewById(R.id.ll_pay).getParent()).findViewById(R.id.iv_choose_item));
        has(texts(car), "¥ 0.0|结算（0)");
    }

    @Test
    public void aGoodsRowWithoutPriceShowsNoneFromTheRowItShowedBefore() {
        signIn("13800123002", 3, true);
        ShopCarActivity car = open(ShopCarActivity.class);
        // A priced type-2 goods row and an unpriced type-1 one, bound in turn into the same
        // holder, as with a recycled view.
        ShopCarChildAdapter a = new ShopCarChildAdapter(JSON.parseArray("[{\"goodsType\":2,\"unitPrice\":58.0},{\"goodsType\":1}]", ShopCarBean.GoodsListBean.class));
        ShopCarChildAdapter.ViewHolder h = a.onCreateViewHolder(new FrameLayout(car), 0);
        a.onBindViewHolder(h, 0);
        assertEquals("¥58.0", text(h.itemView, R.id.tv_product_price));
        a.onBindViewHolder(h, 1);
        // The unpriced row must clear the 58.0 left over from the first binding.
        assertEquals("", text(h.itemView, R.id.tv_product_price));
    }

    @Test
    public void cartTabListsAndReloadsAfterItsViewIsMadeAgain() {
        int me = signIn("13800123003", 3, true).getUserId();
        cart(me, 1, 101, 1, "");
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_shopping_car));
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment tab = fm.getFragments().stream().filter(f -> f instanceof ShoppingCarFragment).findFirst().get();
        fm.beginTransaction().detach(tab).commitNow();
        // Detaching and attaching rebuild the tab's view, and the new list must load the cart
        // again.
        fm.beginTransaction().attach(tab).commitNow();
        RecyclerView groups = tab.getView().findViewById(R.id.XRecyclerView);
        waitFor(() -> count(groups) == 1);
        cart(me, 8, 801, 1, "");
        // After a goods is added on the server, posting ShoppingCarEvent must make the tab reload
        // and show the second group.
        EventBus.getDefault().post(new ShoppingCarEvent());
        waitFor(() -> count(groups) == 2);
    }

    @Test
    public void recreatedCartScreenHoldsOneCart() {
        signIn("13800120266", 3, true);
        // Recreated right after setup, the screen must still hold a single cart fragment and show
        // its back button.
        ActivityController<ShopCarActivity> c = Robolectric.buildActivity(ShopCarActivity.class).setup().recreate();
        long carts = c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.frame_layout).count();
        boolean back = c.get().findViewById(R.id.back).isShown();
        // Both values are read before destroy and checked after it, so the activity is torn down
        // before any assertion can fail.
        c.pause().stop().destroy();
        assertEquals(1, carts);
        assertTrue(back);
    }
}
