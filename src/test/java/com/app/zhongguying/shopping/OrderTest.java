/*
 * Robolectric tests follow goods orders from draft to review: paid goods orders, free-goods orders
 * from the cart, points redemptions, and the order list filtered by status. One screen hands
 * control to the next through started activities, which the tests take with follow; results come
 * back through returns. Dialogs are reached with dialog(), and payment methods are picked with
 * payWith. After each step the tests poll backend rows and account values, such as shop, record,
 * cart, convert, discuss and site, to confirm status codes, counts, notes and balances. The last
 * tests cover a page fetched again after a failure and two cancellations tapped close together.
 */
package com.app.zhongguying.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.ui.activity.my_address.CreateMyAddressActivity;
import com.app.zhongguying.ui.activity.my_address.MyAddressListActivity;
import com.app.zhongguying.ui.activity.products.CreateAppraiseActivity;
import com.app.zhongguying.ui.activity.products.CreateOrderForGoodsActivity;
import com.app.zhongguying.ui.activity.products.CreateOrderForIntegralGoodsActivity;
import com.app.zhongguying.ui.activity.products.CreateOrderForNoPayActivity;
import com.app.zhongguying.ui.activity.products.IntegralOrderDetailActivity;
import com.app.zhongguying.ui.activity.products.MyIntegralGoodsListActivity;
import com.app.zhongguying.ui.activity.products.ProductDetailActivity;
import com.app.zhongguying.ui.activity.products.ProductOrderDetailActivity;
import com.app.zhongguying.ui.activity.products.ProductOrderListActivity;
import com.app.zhongguying.ui.activity.products.ProductsListActivity;
import com.app.zhongguying.utils.RequestUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-11: ordering and paying, free goods, points goods, orders by state. */
public class OrderTest extends ShopCase {

    /** Hands what a started screen returned back to the screen that started it. */
    private static void returns(Activity from, Activity started) {
        // Robolectric matches the result to the request by the started screen's own intent. The
        // calling screen then receives the result code and data that the started screen set before
        // finishing.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Picks a pay way in the app's list dialog (0 WeChat, 1 Alipay). */
    private static void payWith(int item) {
        AlertDialog d = (AlertDialog) dialog();
        // The view is null, so only the position and id reach the list's click handling. In these
        // tests item 0 leads to a payment record, while item 1 ends in the 支付失败 toast.
        d.getListView().performItemClick(null, item, item);
        d.dismiss();
    }

    @Test
    public void draftOrderTakesACreatedOrPickedAddressAndStaysUnpaid() {
        int me = signIn("13800120008", 3, true).getUserId();
        ProductDetailActivity d = detail(4);
        // Spec option 0 with one increase gives two pieces. The draft shop row then totals 64,
        // shown as ¥64.0 with a deduction of ¥0.0.
        click(d.findViewById(R.id.rl_choose_size_type));
        click(((RadioGroup) dialog().findViewById(R.id.rg_choose_size)).getChildAt(0));
        click(dialog().findViewById(R.id.iv_increase_count));
        click(dialog().findViewById(R.id.tv_detail_buy));
        CreateOrderForGoodsActivity o = follow(d);
        TextView no = o.findViewById(R.id.tv_order_num);
        waitFor(() -> no.getText().length() > 0);
        JSONObject shop = rows("shop", me).get(0);
        assertEquals(64, shop.getIntValue("totalPrice"));
        has(texts(o), "尖嘴钳 8寸 工业级", "¥64.0", "— ¥0.0");
        // Paying before any address is chosen is refused with the 请选择收货地址 toast, and no record is
        // written.
        click(o.findViewById(R.id.tv_pay));
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        click(o.findViewById(R.id.tv_create_address));
        CreateMyAddressActivity c = follow(o);
        ((EditText) c.findViewById(R.id.et_name)).setText("李四");
        ((EditText) c.findViewById(R.id.et_phone_num)).setText("13700001234");
        click(c.findViewById(R.id.tv_province));
        ListView area = dialog().findViewById(R.id.lv_area);
        // The area list is clicked at position 0 three times in a row to settle the region, before
        // the street and zip code are filled in.
        for (int n = 0; n < 3; n++) area.performItemClick(null, 0, 0);
        ((EditText) c.findViewById(R.id.et_detail_address)).setText("人民路8号");
        ((EditText) c.findViewById(R.id.et_zipCode)).setText("100000");
        click(c.findViewById(R.id.btn_push));
        // The address screen finishes by itself after saving. Its result is then handed back, so
        // the order screen shows 李四's address.
        waitFor(c::isFinishing);
        returns(o, c);
        has(texts(o), "收货人：李四", "13700001234", "人民路8号");
        // address(me) adds a second address, which appears as row 0 in the picker. It is also the
        // second site row, which is why the order's siteId is finally compared with rows("site",
        // me).get(1).
        address(me);
        click(o.findViewById(R.id.rl_address));
        MyAddressListActivity pick = follow(o);
        RecyclerView sites = pick.findViewById(R.id.recyclerView);
        waitFor(() -> count(sites) == 2);
        click(row(sites, 0).findViewById(R.id.ll_content));
        returns(o, pick);
        has(texts(o), "收货人：张三", "星湖街1号");

        // Both pay attempts must leave the order unpaid. WeChat adds a first record, and Alipay
        // ends in 支付失败 with a second one. Every record keeps state 0, and the shop status stays 2.
        click(o.findViewById(R.id.tv_pay));
        payWith(0);
        waitFor(() -> rows("record", me).size() == 1);
        click(o.findViewById(R.id.tv_pay));
        payWith(1);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows("record", me).size());
        assertTrue(rows("record", me).stream().allMatch(r -> r.getIntValue("state") == 0));
        assertEquals(2, shop.getIntValue("status"));
        assertEquals(rows("site", me).get(1).getIntValue("siteId"), server.table("order").get(shop.getIntValue("orderId")).getIntValue("siteId"));
    }

    @Test
    public void freeGoodsOrderIsSubmittedWithCountsAndNotes() {
        int me = signIn("13800120009", 5, true).getUserId();
        address(me);
        // Goods 21 goes in with count 1 and no note, and goods 24 with count 2 and a note. The
        // cart tab then shows them in a single group.
        cart(me, 21, 2101, 1, "");
        cart(me, 24, 2401, 2, "整机保修");
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_shopping_car));
        RecyclerView groups = main.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(groups) == 1);
        // Select-all and pay are looked up inside the parent of ll_pay, the bottom bar, so the
        // search covers only that bar.
        View bar = (View) main.findViewById(R.id.ll_pay).getParent();
        click(bar.findViewById(R.id.iv_choose_item));
        click(bar.findViewById(R.id.tv_pay));
        CreateOrderForNoPayActivity np = follow(main);
        waitFor(() -> texts(np).contains("收货人：张三"));
        RecyclerView lines = np.findViewById(R.id.recyclerView_choose);
        has(texts(np), "立式加工中心 VMC850", "螺杆空压机 22kW", "整机保修");
        // The test does not rely on row order here: the goods id is read from row 0's text. One
        // increase then takes that item from 1 to 2 for goods 21, or from 2 to 3 for goods 24.
        int goodsId = texts(row(lines, 0)).contains("立式加工中心") ? 21 : 24;
        click(row(lines, 0).findViewById(R.id.ll_product_item));
        click(dialog().findViewById(R.id.iv_increase_count));
        ((EditText) dialog().findViewById(R.id.et_content)).setText("加急");
        click(dialog().findViewById(R.id.tv_confirm));
        click(np.findViewById(R.id.tv_pay));
        waitFor(np::isFinishing);
        JSONObject shop = rows("shop", me).get(0);
        // Submitting a free-goods order moves the shop straight to status 3 and keeps both goods
        // with the edited count and note. It also empties the cart, so the cart tab's group list
        // drains to zero.
        assertEquals(3, shop.getIntValue("status"));
        JSONObject edited = shop.getJSONArray("goods").toJavaList(JSONObject.class).stream().filter(g -> g.getIntValue("goodsId") == goodsId).findFirst().get();
        assertEquals(goodsId == 21 ? 2 : 3, edited.getIntValue("shopCount"));
        assertEquals("加急", edited.getString("orderDesc"));
        assertEquals(2, shop.getJSONArray("goods").size());
        assertTrue(rows("cart", me).isEmpty());
        waitFor(() -> count(groups) == 0);
    }

    @Test
    public void pointsGoodsAreRedeemedAndListedByTabWithTracking() {
        User u = signIn("13800120010", 3, true);
        int me = u.getUserId();
        address(me);
        // The account starts with 500 points. Two pieces at 80 points each cost 160, which leaves
        // 340.
        account("13800120010").put("consumptionIntegral", 500);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.rbtn_product_group));
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        waitFor(() -> count(groups) == 3);
        click(row(groups, 1));
        ProductsListActivity list = follow(main);
        RecyclerView products = list.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(products) == 3);
        has(texts(row(products, 0)), "不锈钢保温杯 500ml", "80积分");
        click(row(products, 0).findViewById(R.id.ll_product_item));
        ProductDetailActivity d = follow(list);
        waitFor(() -> texts(d).contains("80积分"));
        // For a points product the add-to-cart button is dimmed to alpha 0.4, and the purchase
        // goes through buy instead.
        assertEquals(0.4f, d.findViewById(R.id.tv_detail_shop_car).getAlpha(), 0);
        click(d.findViewById(R.id.tv_detail_buy));
        // In the spec dialog, option 1 is spec 1502, and one increase makes the count 2, shown as
        // 160.0积分 on the order screen.
        click(((RadioGroup) dialog().findViewById(R.id.rg_choose_size)).getChildAt(1));
        click(dialog().findViewById(R.id.iv_increase_count));
        click(dialog().findViewById(R.id.tv_confirm));
        CreateOrderForIntegralGoodsActivity io = follow(d);
        waitFor(() -> texts(io).contains("收货人：张三"));
        has(texts(io), "160.0积分");
        click(io.findViewById(R.id.tv_pay));
        waitFor(io::isFinishing);
        assertEquals(340, account("13800120010").getIntValue("consumptionIntegral"));
        JSONObject redeemed = rows("convert", me).get(0);
        assertEquals(1502, redeemed.getIntValue("specsId"));
        assertEquals(2, redeemed.getIntValue("shopCount"));

        // A second redemption of goods 1901, one piece, stays waiting to be sent. The first
        // redemption is edited in its row to status 3 with courier details, so only the 1901 order
        // remains under the wait-to-send tab.
        call(cb -> RequestUtils.getInstance().buyIntegralGoods(me, 1901, rows("site", me).get(0).getIntValue("siteId"), 1, cb));
        redeemed.fluentPut("orderStatus", 3).fluentPut("expCode", "SF").fluentPut("expNo", "SF1000000001").fluentPut("shipTime", "2024-06-03 18:00:00");
        MyIntegralGoodsListActivity mine = open(MyIntegralGoodsListActivity.class);
        RecyclerView orders = mine.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(orders) == 2);
        click(mine.findViewById(R.id.rbtn_wait_send));
        waitFor(() -> count(orders) == 1);
        has(texts(row(orders, 0)), "中性笔", "20积分", "x1");
        click(mine.findViewById(R.id.rbtn_all_order));
        waitFor(() -> count(orders) == 2);
        has(texts(row(orders, 1)), "不锈钢保温杯", "x2");
        // Under all orders the older redemption is row 1. Its detail loads five tracking entries
        // together with the address and the chosen spec.
        click(row(orders, 1));
        IntegralOrderDetailActivity detail = follow(mine);
        RecyclerView track = detail.findViewById(R.id.recyclerView_track);
        waitFor(() -> count(track) == 5);
        has(texts(detail), "张三", "星湖街1号", "500ml 黑色", "快件已签收");
    }

    @Test
    public void unpaidOrdersAreCancelledOrPaidAndShippedOnesReceived() {
        int me = signIn("13800120011", 3, true).getUserId();
        address(me);
        // b holds goods 7 and 6 in one shop. The list opened at status 2 shows the newest order,
        // c, first.
        JSONObject a = order(me, 5, 501, 1), b = order(me, 7, 701, 1, 6, 601, 1), c = order(me, 11, 1101, 1);
        ProductOrderListActivity l = open(new Intent(RuntimeEnvironment.getApplication(), ProductOrderListActivity.class).putExtra("ORDER_STATUS", 2));
        RecyclerView rv = l.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(rv) == 3);
        has(texts(row(rv, 0)), "电工斜口钳", "待付款", "取消订单", "去付款");
        // Cancelling c sets its status to 1 and drops it from the unpaid list, which leaves b at
        // row 0.
        click(row(rv, 0).findViewById(R.id.tv_left));
        waitFor(() -> c.getIntValue("status") == 1 && count(rv) == 2);
        click(row(rv, 0).findViewById(R.id.tv_right));
        payWith(0);
        waitFor(() -> rows("record", me).size() == 1);
        // Paying b alone with WeChat writes one record whose shopIds is b's shop id in brackets
        // and whose money is 60 for its two goods.
        assertEquals("[" + b.get("shopId") + "]", rows("record", me).get(0).getString("shopIds"));
        assertEquals(60, rows("record", me).get(0).getIntValue("money"));
        // Selecting both remaining rows shows rl_bottom. Paying them together with Alipay fails
        // and adds a second record, and a and b stay at status 2.
        click(row(rv, 0).findViewById(R.id.iv_choose_item));
        click(row(rv, 1).findViewById(R.id.iv_choose_item));
        assertEquals(View.VISIBLE, l.findViewById(R.id.rl_bottom).getVisibility());
        click(l.findViewById(R.id.btn_all_pay));
        payWith(1);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows("record", me).size());
        assertTrue(rows("record", me).stream().allMatch(r -> r.getIntValue("state") == 0));
        assertTrue(a.getIntValue("status") == 2 && b.getIntValue("status") == 2);

        ship(a);
        ship(b);
        // After shipping, the wait-delivery tab lists b first. Confirming receipt through the
        // yesBtn prompt sets b to status 5 and removes it from the tab.
        click(l.findViewById(R.id.rbtn_wait_delivery));
        waitFor(() -> count(rv) == 2);
        has(texts(row(rv, 0)), "内六角扳手套装", "待收货", "确认收货");
        click(row(rv, 0).findViewById(R.id.tv_right));
        click(dialog().findViewById(R.id.yesBtn));
        waitFor(() -> b.getIntValue("status") == 5 && count(rv) == 1);
    }

    @Test
    public void receivedOrderShowsItsDetailAndIsReviewedWithPictures() throws Exception {
        int me = signIn("13800120012", 3, true).getUserId();
        address(me);
        // Goods 10, spec 1001, with count 2 totals ¥116. After shipping and confirmation, the
        // order is listed under status 5 as waiting for a review.
        JSONObject shop = order(me, 10, 1001, 2);
        ship(shop);
        call(cb -> RequestUtils.getInstance().confirmationOrder(me, shop.getString("shopId"), cb));
        ProductOrderListActivity l = open(new Intent(RuntimeEnvironment.getApplication(), ProductOrderListActivity.class).putExtra("ORDER_STATUS", 5));
        RecyclerView rv = l.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(rv) == 1);
        has(texts(row(rv, 0)), "重型管钳 14寸", "待评价", "合计：¥116", "去评价");
        // Tapping the goods line inside the order row opens the order detail. The detail must show
        // the address, phone, goods and five tracking entries.
        click(row(row(rv, 0).findViewById(R.id.recyclerView_goods), 0).findViewById(R.id.ll_shop_content));
        ProductOrderDetailActivity detail = follow(l);
        RecyclerView track = detail.findViewById(R.id.recyclerView_track);
        waitFor(() -> count(track) == 5);
        has(texts(detail), "张三", "13912345678", "江苏省苏州市工业园区星湖街1号", "重型管钳 14寸", "快件已签收");

        click(row(rv, 0).findViewById(R.id.tv_right));
        CreateAppraiseActivity review = follow(l);
        // The 中评 choice is stored as descMatching 2. Submitting checks the text first and then the
        // express rating, so each missing part gives its own toast.
        click(review.findViewById(R.id.rbtn_zhong_ping));
        click(review.findViewById(R.id.tv_create));
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.edit_content)).setText("质量不错，发货稍慢");
        ((RatingBar) review.findViewById(R.id.ratingBar_seller)).setRating(4);
        click(review.findViewById(R.id.tv_create));
        assertEquals("请评价物流服务", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.ratingBar_express)).setRating(5);
        RecyclerView pics = review.findViewById(R.id.recyclerView);
        // The first picture slot opens a gallery. Its result returns two files in ClipData, after
        // which the picture list has three rows.
        click(row(pics, 0).findViewById(R.id.iv_pic));
        Intent gallery = shadowOf(review).getNextStartedActivity();
        List<File> files = pngs(2);
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files.get(0)));
        clip.addItem(new ClipData.Item(Uri.fromFile(files.get(1))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(review).receiveResult(gallery, Activity.RESULT_OK, picked);
        assertEquals(3, count(pics));
        // The submitted review keeps seller rating 4, express rating 5 and two comma-separated
        // picture URLs, and it moves the shop to status 6.
        click(review.findViewById(R.id.tv_create));
        waitFor(review::isFinishing);
        JSONObject written = rows("discuss", me).get(0);
        assertEquals(2, written.getIntValue("descMatching"));
        assertEquals(4, written.getIntValue("sellerSrvice"));
        assertEquals(5, written.getIntValue("expressSrvice"));
        assertEquals(2, written.getString("discussUrl").split(",").length);
        assertEquals(6, shop.getIntValue("status"));
    }

    @Test
    public void orderCoveredByTheWalletIsPaidWithoutAPaymentApp() {
        int me = signIn("13800120016", 3, true).getUserId();
        address(me);
        // A wallet of 100 covers the ¥64 order, so the screen shows a ¥64.0 deduction and ¥0.0
        // left to pay. Choosing WeChat still ends with 支付成功。, status 3 and 100 − 64 = 36 left.
        account("13800120016").put("walletBalance", 100);
        ProductDetailActivity d = detail(4);
        click(d.findViewById(R.id.tv_detail_buy));
        click(((RadioGroup) dialog().findViewById(R.id.rg_choose_size)).getChildAt(0));
        click(dialog().findViewById(R.id.iv_increase_count));
        click(dialog().findViewById(R.id.tv_confirm));
        CreateOrderForGoodsActivity o = follow(d);
        waitFor(() -> texts(o).contains("收货人：张三"));
        has(texts(o), "— ¥64.0", "¥0.0|");
        click(o.findViewById(R.id.tv_pay));
        payWith(0);
        waitFor(o::isFinishing);
        assertEquals("支付成功。", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows("shop", me).get(0).getIntValue("status"));
        assertEquals(36, account("13800120016").getIntValue("walletBalance"));
    }

    @Test
    public void aFailedPageOfPointsOrdersIsAskedForAgain() {
        int me = signIn("13800120264", 3, true).getUserId();
        address(me);
        // 1000 points cover eleven redemptions of goods 1901 at 20 points each, 220 in all. Eleven
        // orders fill a first page of 10, and one more appears once the failed page is requested
        // again.
        account("13800120264").put("consumptionIntegral", 1000);
        int site = rows("site", me).get(0).getIntValue("siteId");
        for (int n = 0; n < 11; n++) call(cb -> RequestUtils.getInstance().buyIntegralGoods(me, 1901, site, 1, cb));
        MyIntegralGoodsListActivity mine = open(MyIntegralGoodsListActivity.class);
        RecyclerView orders = mine.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(orders) == 10);
        offlineThenRetry(orders);
        waitFor(() -> count(orders) == 11);
    }

    @Test
    public void ordersCancelledInQuickTurnLeaveTheOneNotTapped() throws InterruptedException {
        int me = signIn("13800120265", 3, true).getUserId();
        address(me);
        JSONObject a = order(me, 5, 501, 1), b = order(me, 7, 701, 1), c = order(me, 11, 1101, 1);
        ProductOrderListActivity l = open(new Intent(RuntimeEnvironment.getApplication(), ProductOrderListActivity.class).putExtra("ORDER_STATUS", 2));
        RecyclerView rv = l.findViewById(R.id.XRecyclerView);
        // Both cancel buttons are taken before any tap. newest cancels c, as the wait below
        // checks, and next belongs to row 1, which is b while all three orders are listed.
        View newest = row(rv, 3, 0).findViewById(R.id.tv_left), next = row(rv, 1).findViewById(R.id.tv_left);
        // The second tap comes before the screen has taken the first answer.
        newest.performClick();
        // Waits up to 500 × 20 ms, or ten seconds, for c to be marked cancelled, then 300 ms more,
        // before tapping b's button.
        for (int n = 0; n < 500 && c.getIntValue("status") != 1; n++) Thread.sleep(20);
        Thread.sleep(300);
        next.performClick();
        // Only b and c end up cancelled: a, 不锈钢钢卷尺, is the one row left, and it keeps status 2.
        waitFor(() -> b.getIntValue("status") == 1 && count(rv) == 1);
        has(texts(row(rv, 0)), "不锈钢钢卷尺");
        assertEquals(2, a.getIntValue("status"));
    }
}
