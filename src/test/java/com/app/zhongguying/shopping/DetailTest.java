/*
 * Robolectric tests drive three screens: the product detail screen, the full spec list of an
 * offline product and the review list. They check both what each screen shows and the rows the
 * backend stores. Each test signs in under its own phone number, opens a screen through the
 * ShopCase helpers, and taps views and dialogs. It then polls with waitFor until a table or list
 * reaches the expected size, rather than asserting right after the tap. Two tests take a screen
 * through a harder path: a call permission answered through the result callback, and a spec page
 * that has to be fetched again.
 */
package com.app.zhongguying.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.dialog.ShowImagesDialog;
import com.app.zhongguying.ui.activity.products.AppraiseListActivity;
import com.app.zhongguying.ui.activity.products.CreateOrderForGoodsActivity;
import com.app.zhongguying.ui.activity.products.GetProductAllSizeActivity;
import com.app.zhongguying.ui.activity.products.ProductDetailActivity;
import com.app.zhongguying.utils.RequestUtils;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4-6: the product detail, all specs of an offline product, the reviews. */
public class DetailTest extends ShopCase {

    /**
     * Gives the first cart row of this user whose specsId matches, or null when there is none, so
     * waitFor can poll until the row appears.
     */
    private static JSONObject cartRow(int userId, int specsId) {
        return rows("cart", userId).stream().filter(c -> c.getIntValue("specsId") == specsId).findFirst().orElse(null);
    }

    @Test
    public void detailShowsTheProductCollectsCallsAndAddsOrBuysTheChosenSpec() {
        int me = signIn("13800120004", 3, true).getUserId();
        ProductDetailActivity d = detail(2);
        has(texts(d), "铬钒钢开口扳手套装 8件", "¥89", "销量215", "支持线上交易");
        // The picture pager is the first child of the normal_viewPager container, so it is reached
        // through getChildAt(0). Two pages there and two views in ll_detail_img are both expected
        // for product 2.
        ViewPager pictures = (ViewPager) ((ViewGroup) d.findViewById(R.id.normal_viewPager)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.ll_detail_img)).getChildCount());

        // ll_collect toggles the product in and out of the collect table. The first tap must add
        // exactly one row for this user and the second must remove it. Each change is checked by
        // polling the table.
        click(d.findViewById(R.id.ll_collect));
        waitFor(() -> rows("collect", me).size() == 1);
        click(d.findViewById(R.id.ll_collect));
        waitFor(() -> rows("collect", me).isEmpty());

        click(d.findViewById(R.id.rl_service_detail));
        has(texts(dialog().getWindow().getDecorView()), "正品保障，七天无理由退换，全国包邮。");
        click(d.findViewById(R.id.ll_customer_service));
        has(texts(dialog().getWindow().getDecorView()), "0512-60000001");
        // CALL_PHONE is granted before tv_call is tapped, so the tap is expected to start an
        // ACTION_CALL intent at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(dialog().findViewById(R.id.tv_call));
        assertEquals(Intent.ACTION_CALL, shadowOf(d).getNextStartedActivity().getAction());

        // Add-to-cart opens the spec dialog, where the second radio option is spec 202. One tap on
        // increase raises the count from 1 to 2, which the cart row must store as shopCount 2.
        click(d.findViewById(R.id.tv_detail_shop_car));
        Dialog specs = dialog();
        click(((RadioGroup) specs.findViewById(R.id.rg_choose_size)).getChildAt(1));
        click(specs.findViewById(R.id.iv_increase_count));
        click(specs.findViewById(R.id.tv_confirm));
        waitFor(() -> cartRow(me, 202) != null);
        assertEquals(2, cartRow(me, 202).getIntValue("shopCount"));
        // After confirming, the detail screen shows the chosen spec and its price of ¥139.
        has(texts(d), "已选：12件套 6-32mm", "¥139");

        // With a spec already chosen, buy starts the order screen with no further dialog. Its
        // extras carry the total 2 × 139 = 278.0 and the goods JSON with spec 202 and count 2.
        click(d.findViewById(R.id.tv_detail_buy));
        Intent buy = shadowOf(d).getNextStartedActivity();
        assertEquals(CreateOrderForGoodsActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(278.0, buy.getDoubleExtra("GOODS_TOTAL_PRICE", 0), 0);
        has(buy.getStringExtra("GOODS_DATA_JSON"), "\"specsId\":202", "\"shopCount\":2");
    }

    @Test
    public void allSpecsOfAnOfflineProductGoToTheCartWithCountAndNote() {
        int me = signIn("13800120005", 5, true).getUserId();
        // Product 20 is offline-only, so its price view is hidden and its specs are browsed on a
        // separate screen.
        ProductDetailActivity d = detail(20);
        has(texts(d), "数控车床 CK6140", "仅限线下交易");
        assertEquals(View.GONE, d.findViewById(R.id.tv_product_price).getVisibility());
        click(d.findViewById(R.id.rl_choose_size_type));
        GetProductAllSizeActivity all = follow(d);
        RecyclerView list = all.findViewById(R.id.XRecyclerView);
        // The first page holds 10 specs. row(list, 9) is called only for its effect on the list,
        // since its result is unused, and the next wait expects two more specs to bring the count
        // to 12.
        waitFor(() -> count(list) == 10);
        row(list, 9);
        waitFor(() -> count(list) == 12);
        // The twelfth row is spec 2012 and opens the count dialog. Two taps on increase take the
        // count from 1 to 3, and the text typed into et_content is stored as orderDesc.
        click(row(list, 11));
        Dialog count = dialog();
        click(count.findViewById(R.id.iv_increase_count));
        click(count.findViewById(R.id.iv_increase_count));
        ((EditText) count.findViewById(R.id.et_content)).setText("请开增值税发票");
        click(count.findViewById(R.id.tv_confirm));
        waitFor(() -> cartRow(me, 2012) != null);
        assertEquals(3, cartRow(me, 2012).getIntValue("shopCount"));
        assertEquals("请开增值税发票", cartRow(me, 2012).getString("orderDesc"));
    }

    @Test
    public void reviewsFilterByRatingAndAPictureOpensTheViewer() throws Exception {
        User u = signIn("13800120006", 3, true);
        address(u.getUserId());
        List<String> pics = pngs(2).stream().map(File::getPath).collect(Collectors.toList());
        // Three orders of goods 6, spec 601, are placed, shipped, confirmed and reviewed with
        // ratings 1, 2 and 3. Only the rating-1 review carries the two PNG pictures.
        for (int rating = 1; rating <= 3; rating++) {
            JSONObject shop = order(u.getUserId(), 6, 601, 1);
            ship(shop);
            call(cb -> RequestUtils.getInstance().confirmationOrder(u.getUserId(), shop.getString("shopId"), cb));
            // r is an effectively final copy of the loop variable so that the lambda can capture
            // it.
            int r = rating;
            call(cb -> RequestUtils.getInstance().createAppraise(u.getUserId(), shop.getIntValue("orderId"), shop.getIntValue("shopId"), r, 5, 4, "评价" + r, r == 1 ? pics : null, cb));
        }
        AppraiseListActivity a = open(new Intent(RuntimeEnvironment.getApplication(), AppraiseListActivity.class).putExtra("GOODS_ID", 6));
        RecyclerView list = a.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(list) == 3);
        // Each filter tab must leave a single row: 好评 holds the rating-1 review, 中评 rating 2 and
        // 差评 rating 3. That is why tab n is checked against the text 评价 n+1.
        int[] ids = {R.id.rbtn_hao_ping, R.id.rbtn_zhong_ping, R.id.rbtn_cha_ping};
        String[] names = {"好评", "中评", "差评"};
        for (int n = 0; n < 3; n++) {
            click(a.findViewById(ids[n]));
            waitFor(() -> count(list) == 1);
            has(texts(row(list, 0)), names[n], "评价" + (n + 1));
        }
        click(a.findViewById(R.id.rbtn_all_appraise));
        waitFor(() -> count(list) == 3);
        click(a.findViewById(R.id.rbtn_hao_ping));
        waitFor(() -> count(list) == 1);
        // Back on the 好评 tab, the single row is the rating-1 review, whose grid holds both
        // pictures. Clicking position 1 opens the viewer at the second picture, shown as 2/2.
        GridView grid = row(list, 0).findViewById(R.id.gv_pics);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShowImagesDialog viewer = (ShowImagesDialog) dialog();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_image_index)).getText().toString());
    }

    @Test
    public void callDialsTheLoadedNumberOnceThePromptAllowsIt() {
        signIn("13800120262", 3, true);
        ProductDetailActivity d = detail(2);
        click(d.findViewById(R.id.ll_customer_service));
        click(dialog().findViewById(R.id.tv_call));
        String[] call = {Manifest.permission.CALL_PHONE};
        // The first result carries an empty grant array, as when the prompt is closed without an
        // answer. The permission is then granted and reported with PERMISSION_GRANTED. After that,
        // the next started activity must dial the number loaded for the customer-service dialog.
        d.onRequestPermissionsResult(ProductDetailActivity.CALL_PHONE_REQUEST_CODE, call, new int[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call);
        d.onRequestPermissionsResult(ProductDetailActivity.CALL_PHONE_REQUEST_CODE, call, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0512-60000001", dial.getDataString());
    }

    @Test
    public void aFailedPageOfSpecsIsAskedForAgain() {
        signIn("13800120263", 5, true);
        ProductDetailActivity d = detail(20);
        click(d.findViewById(R.id.rl_choose_size_type));
        RecyclerView list = ((GetProductAllSizeActivity) follow(d)).findViewById(R.id.XRecyclerView);
        // After the first page of 10, offlineThenRetry is applied to the list, and the count must
        // still reach all 12 specs. So the page that failed has to be requested again.
        waitFor(() -> count(list) == 10);
        offlineThenRetry(list);
        waitFor(() -> count(list) == 12);
    }
}
