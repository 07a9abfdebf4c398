package com.app.zhongguying.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Dialog;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.AppTestCase;
import com.app.zhongguying.R;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.bean.WeChatPay;
import com.app.zhongguying.ui.activity.products.ProductDetailActivity;
import com.app.zhongguying.utils.RequestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Screens of the shopping jobs: starts them as the app does and reads what they show. */
public abstract class ShopCase extends AppTestCase {
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the activity an intent names, with that intent. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A open(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
            started.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected <A extends Activity> A open(Class<A> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the activity started last, started in turn. */
    protected <A extends Activity> A follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing started from " + from);
        return open(next);
    }

    /** A default address for the user, made through the app's request. */
    protected static void address(int userId) {
        MyAddress a = new MyAddress();
        a.setContactName("张三");
        a.setContactMobile("13912345678");
        a.setProvince("江苏省");
        a.setCity("苏州市");
        a.setTown("工业园区");
        a.setAddress("星湖街1号");
        a.setZipCode("215000");
        a.setIsDefault(1);
        call(cb -> RequestUtils.getInstance().createOrUpdateMyAddress(userId, a, false, cb));
    }

    /** Orders goods (goodsId, specsId, count, ...) of one shop as the order screen does (online pay); the server's record of the shop part. */
    protected static JSONObject order(int userId, int... goods) {
        WeChatPay pay = new WeChatPay();
        pay.setUserId(userId);
        pay.setPayWay(1);
        List<String> lines = new ArrayList<>();
        for (int n = 0; n < goods.length; n += 3) lines.add("{\"goodsId\":" + goods[n] + ",\"specsId\":" + goods[n + 1] + ",\"shopCount\":" + goods[n + 2] + "}");
        pay.setJsonStr(lines.toString());
        int id = call(cb -> RequestUtils.getInstance().pushProductsMsg(pay, publicKey(), 0, cb)).getJSONArray("data").getJSONObject(0).getJSONObject("order").getIntValue("orderId");
        return server.table("shop").values().stream().filter(s -> s.getIntValue("orderId") == id).findFirst().get();
    }

    /** The platform's part: the order is paid and shipped with a track the catalogue knows. */
    protected static void ship(JSONObject shop) {
        shop.fluentPut("status", 4).fluentPut("expCode", "SF").fluentPut("expNo", "SF1000000001").fluentPut("shipTime", "2024-06-03 18:00:00");
    }

    /** Small PNG files in the app's cache, as a gallery hands them over. */
    protected static List<File> pngs(int n) throws IOException {
        List<File> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            l.add(f);
        }
        return l;
    }

    protected static List<JSONObject> rows(String table, int userId) {
        return server.table(table).values().stream().filter(r -> r.getIntValue("userId") == userId).collect(Collectors.toList());
    }

    /** Puts count of a spec in the user's cart through the app's request. */
    protected static void cart(int userId, int goodsId, int specsId, int count, String note) {
        call(cb -> RequestUtils.getInstance().addProductToShoppingCar(userId, goodsId, specsId, count, note, cb));
    }

    protected <A extends Activity> A detail(int goodsId) {
        A d = open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("GOODS_ID", goodsId));
        TextView title = d.findViewById(R.id.tv_title);
        waitFor(() -> title.getText().length() > 0);
        return d;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void close() {
        for (int n = started.size() - 1; n >= 0; n--) {
            started.get(n).pause().stop().destroy();
        }
    }

    /** The shown texts under a view, joined by "|". */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) collect(((ViewGroup) v).getChildAt(n), b);
    }

    protected static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Fails, showing the texts, unless they hold every part. */
    protected static void has(String texts, String... parts) {
        for (String part : parts) if (!texts.contains(part)) throw new AssertionError("\"" + part + "\" not in " + texts);
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row view at an adapter position, scrolled onto the screen. */
    protected static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }
}
