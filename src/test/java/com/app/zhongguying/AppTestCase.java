package com.app.zhongguying;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.UserMsgUtil;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        String code = call(cb -> RequestUtils.getInstance().getVerifyCode(4, phone, cb)).getJSONArray("data").getJSONObject(0).getString("sendCode");
        call(cb -> RequestUtils.getInstance().register(phone, "123456", "", code, roleId, publicKey(), cb));
        if (member) {
            account(phone).put("isMember", 1);
        }
        JSONObject login = call(cb -> RequestUtils.getInstance().login(phone, "123456", publicKey(), cb));
        User user = JSON.parseArray(login.getString("data"), User.class).get(0);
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
}
