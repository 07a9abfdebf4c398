package com.app.zhongguying;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.bean.WeChatPay;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.UserMsgUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;

import shopserver.ShopServer;

/**
 * Base of the app's tests: one shop server stand-in for the JVM, the proxy settings that point the
 * app's URLs at it, and waiting for the background requests while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ShopServer server;

    /**
     * Each Robolectric sandbox (one per SDK and graphics mode) loads this class, and so its server,
     * anew; the proxy settings belong to the JVM, so each test points them at its sandbox's server.
     */
    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = ShopServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trust().getSocketFactory());
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Clicks a view and runs what the click posted (ButterKnife's debounce included). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers an account (password 123456) through the app's RequestUtils, lets the platform make
     * it a member when asked (test code playing the platform's part on the server's state), logs in
     * and saves the user as LoginActivity does.
     */
    public static User signIn(String phone, int roleId, boolean member) {
        call(cb -> RequestUtils.getInstance().getVerifyCode(4, phone, cb));
        String code = smsCode(4, phone);
        call(cb -> RequestUtils.getInstance().register(phone, "123456", "", code, roleId, publicKey(), cb));
        if (member) {
            account(phone).put("isMember", 1);
        }
        return login(phone);
    }

    /** The code in the SMS that the server sent to the phone (type 4 register, 1 password reset). */
    @SuppressWarnings("unchecked")
    public static String smsCode(int type, String phone) {
        try {
            Field shop = server.getClass().getDeclaredField("shop");
            shop.setAccessible(true);
            Object state = shop.get(server);
            Field sms = state.getClass().getDeclaredField("sms");
            sms.setAccessible(true);
            Map<String, JSONObject> sent = (Map<String, JSONObject>) sms.get(state);
            waitFor(() -> {
                synchronized (state) {
                    return sent.containsKey(type + ":" + phone);
                }
            });
            synchronized (state) {
                return sent.get(type + ":" + phone).getString("code");
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as LoginActivity does and saves the user (after the platform changed the account). */
    public static User login(String phone) {
        String data = call(cb -> RequestUtils.getInstance().login(phone, "123456", publicKey(), cb)).getString("data");
        User user = JSON.parseArray(data, User.class).get(0);
        UserMsgUtil.saveUserMsg(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** The server's record of an account. */
    public static JSONObject account(String phone) {
        return server.table("user").values().stream().filter(u -> phone.equals(u.getString("account"))).findFirst().get();
    }

    public static PublicKey publicKey() {
        return JSON.parseArray(call(cb -> RequestUtils.getInstance().getPublicKey(cb)).getString("data"), PublicKey.class).get(0);
    }

    /** Makes one request through RequestUtils and waits for its answer, which must succeed. */
    public static JSONObject call(Consumer<Callback.CommonCallback<String>> request) {
        String[] answer = new String[1];
        request.accept(new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                answer[0] = "{\"statusCode\":0,\"statusHint\":\"" + ex + "\"}";
            }

            public void onCancelled(CancelledException cex) {
            }

            public void onFinished() {
            }
        });
        waitFor(() -> answer[0] != null);
        JSONObject object = JSON.parseObject(answer[0]);
        if (object.getIntValue("statusCode") != 1) {
            fail(answer[0]);
        }
        return object;
    }

    /** A default address for the user, made through the app's request. */
    public static void address(int userId) {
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
    public static JSONObject order(int userId, int... goods) {
        WeChatPay pay = new WeChatPay();
        pay.setUserId(userId);
        pay.setPayWay(1);
        List<String> lines = new ArrayList<>();
        for (int n = 0; n < goods.length; n += 3) lines.add("{\"goodsId\":" + goods[n] + ",\"specsId\":" + goods[n + 1] + ",\"shopCount\":" + goods[n + 2] + "}");
        pay.setJsonStr(lines.toString());
        int id = call(cb -> RequestUtils.getInstance().pushProductsMsg(pay, publicKey(), 0, cb)).getJSONArray("data").getJSONObject(0).getJSONObject("order").getIntValue("orderId");
        return server.table("shop").values().stream().filter(s -> s.getIntValue("orderId") == id).findFirst().get();
    }

    /** Puts count of a spec in the user's cart through the app's request. */
    public static void cart(int userId, int goodsId, int specsId, int count, String note) {
        call(cb -> RequestUtils.getInstance().addProductToShoppingCar(userId, goodsId, specsId, count, note, cb));
    }

    /** The server's rows of a table that belong to a user. */
    public static List<JSONObject> rows(String table, int userId) {
        return server.table(table).values().stream().filter(r -> r.getIntValue("userId") == userId).collect(Collectors.toList());
    }

    /** A small PNG in the cache dir, as the gallery hands it back. */
    public static File png(String name, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return png(name, b);
    }

    /** A picture saved as a PNG in the cache dir. */
    public static File png(String name, Bitmap b) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The shown texts under a view, joined by "|". */
    public static String texts(View v) {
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

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row view at an adapter position, scrolled onto the screen. */
    public static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Waits for a list to show n rows and returns the view of row i, laid out on screen. */
    public static View row(RecyclerView list, int n, int i) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return row(list, i);
    }

    /** Scrolls to the last row, where loading more fails with the hint; then the fault goes and the user scrolls there again. */
    public static void failThenRetry(RecyclerView list, String hint, Runnable mend) {
        ShadowToast.reset();
        row(list, count(list) - 1);
        waitFor(() -> hint.equals(ShadowToast.getTextOfLatestToast()));
        mend.run();
        row(list, 0);
        row(list, count(list) - 1);
    }

    /** The same with the user's account away, so the server answers no success, until it is back. */
    public static void refusedThenRetry(RecyclerView list, int userId) {
        JSONObject account = server.table("user").remove(userId);
        failThenRetry(list, "用户不存在，请重新登录", () -> server.table("user").put(userId, account));
    }

    /** The same with the server out of reach, until it is back. */
    public static void offlineThenRetry(RecyclerView list) {
        System.setProperty("https.proxyPort", "1");
        failThenRetry(list, "网络异常，请稍后重试！", () -> System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort())));
    }

    /** Picks item i of the list dialog shown last. */
    public static void chooseItem(int i) {
        chooseItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), i);
    }

    public static void chooseItem(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
