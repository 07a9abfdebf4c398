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

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-11: ordering and paying, free goods, points goods, orders by state. */
public class OrderTest extends ShopCase {

    /** Hands what a started screen returned back to the screen that started it. */
    private static void returns(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Picks a pay way in the app's list dialog (0 WeChat, 1 Alipay). */
    private static void payWith(int item) {
        AlertDialog d = (AlertDialog) dialog();
        d.getListView().performItemClick(null, item, item);
        d.dismiss();
    }

    @Test
    public void draftOrderTakesACreatedOrPickedAddressAndStaysUnpaid() {
        int me = signIn("13800120008", 3, true).getUserId();
        ProductDetailActivity d = detail(4);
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
        click(o.findViewById(R.id.tv_pay));
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        click(o.findViewById(R.id.tv_create_address));
        CreateMyAddressActivity c = follow(o);
        ((EditText) c.findViewById(R.id.et_name)).setText("李四");
        ((EditText) c.findViewById(R.id.et_phone_num)).setText("13700001234");
        click(c.findViewById(R.id.tv_province));
        ListView area = dialog().findViewById(R.id.lv_area);
        for (int n = 0; n < 3; n++) area.performItemClick(null, 0, 0);
        ((EditText) c.findViewById(R.id.et_detail_address)).setText("人民路8号");
        ((EditText) c.findViewById(R.id.et_zipCode)).setText("100000");
        click(c.findViewById(R.id.btn_push));
        waitFor(c::isFinishing);
        returns(o, c);
        has(texts(o), "收货人：李四", "13700001234", "人民路8号");
        address(me);
        click(o.findViewById(R.id.rl_address));
        MyAddressListActivity pick = follow(o);
        RecyclerView sites = pick.findViewById(R.id.recyclerView);
        waitFor(() -> count(sites) == 2);
        click(row(sites, 0).findViewById(R.id.ll_content));
        returns(o, pick);
        has(texts(o), "收货人：张三", "星湖街1号");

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
}
