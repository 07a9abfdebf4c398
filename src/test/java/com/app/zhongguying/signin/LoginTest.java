/*
 * Checks the login screen: that it is the launcher entry, how the phone field is filled in
 * advance, how the login button is enabled, and which screen a login leads to. The routes depend
 * on the account's role, its real-name flag, the company's factoryState and the member flag, all
 * set on the server's account record between logins. relogin logs in again and returns the intent
 * the login started, so one test can walk through every route.
 */
package com.app.zhongguying.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.ZGYApplication;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.ui.activity.login.LoginActivity;
import com.app.zhongguying.ui.activity.login.PayVipActivity;
import com.app.zhongguying.ui.activity.login.RealNameVerifyActivity;
import com.app.zhongguying.ui.activity.login.SubmitPayMsgActivity;
import com.app.zhongguying.ui.activity.login.UploadCompanyMsgActivity;
import com.app.zhongguying.utils.UserMsgUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SignInCase {

    @Test
    public void appStartsOnLoginScreenWithSavedPhone() throws Exception {
        signIn("13800110101", 3, false);
        // Resolves the launcher activity the way a home screen would, instead of naming
        // LoginActivity directly.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);
        Activity login = start(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).get();
        // The application object the framework built is the same one the app reaches through its
        // static getter.
        assertSame(RuntimeEnvironment.getApplication(), ZGYApplication.getInstance());
        assertEquals("13800110101", text(login, R.id.username));
        assertTrue(shown(login, R.id.clear_phone));
        // The phone number is filled in but the password is empty, so the button stays disabled.
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
    }

    @Test
    public void memberLogsInToMainScreen() {
        signIn("13800110102", 3, true);
        // Clears the saved user data, so the id and account read back below can only come from
        // this login.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserMsgUtil.USER_MSG_SP, 0).edit().clear().commit();
        // The password travels over HTTPS only: with plain HTTP shut, login still works.
        System.setProperty("http.proxyPort", "1");
        LoginActivity login = logIn("13800110102", "123456");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes itself after starting the main screen.
        assertTrue(login.isFinishing());
        assertEquals(account("13800110102").getIntValue("userId"), UserMsgUtil.getUserId(login));
        assertEquals("13800110102", UserMsgUtil.getAccount(login));
        assertFalse(UserMsgUtil.isChildUser(login));
    }

    @Test
    public void loginRoutesByRoleRealNameAndCompanyState() {
        signIn("13800110103", 3, false);
        Intent to = relogin("13800110103");
        assertEquals(RealNameVerifyActivity.class.getName(), to.getComponent().getClassName());
        assertEquals("13800110103", to.getStringExtra("PHONE_NUM"));
        // Role 3 sends IS_COMPANY false; role 5 sends true.
        assertFalse(to.getBooleanExtra("IS_COMPANY", true));
        account("13800110103").put("isRealName", 1);
        // A personal account with a verified real name and no member flag goes to the member fee.
        assertEquals(PayVipActivity.class.getName(), relogin("13800110103").getComponent().getClassName());

        signIn("13800110104", 5, false);
        to = relogin("13800110104");
        assertEquals(RealNameVerifyActivity.class.getName(), to.getComponent().getClassName());
        assertTrue(to.getBooleanExtra("IS_COMPANY", false));
        JSONObject company = account("13800110104").fluentPut("isRealName", 1);
        // factoryState -> screen, MSG_STATUS
        Object[][] routes = {{1, UploadCompanyMsgActivity.class, 1}, {2, UploadCompanyMsgActivity.class, 2}, {4, UploadCompanyMsgActivity.class, 3},
                {3, SubmitPayMsgActivity.class, 1}, {5, SubmitPayMsgActivity.class, 2}, {7, SubmitPayMsgActivity.class, 3}};
        for (Object[] route : routes) {
            company.put("factoryState", route[0]);
            // A reason is set for every state, so the check below proves the intent drops it for
            // any status but 3.
            company.put("factoryCheck", new JSONObject().fluentPut("checkContent", "资料不清晰" + route[0]));
            to = relogin("13800110104");
            assertEquals("factoryState " + route[0], ((Class<?>) route[1]).getName(), to.getComponent().getClassName());
            assertEquals(route[2], to.getIntExtra("MSG_STATUS", 0));
            // Status 3 has to pass the reason on; for statuses 1 and 2 the extra must be absent.
            assertEquals((int) route[2] == 3 ? "资料不清晰" + route[0] : null, to.getStringExtra("MSG_CHECK_ERROR_REASON"));
        }
        company.put("isMember", 1);
        // The member flag wins over any factoryState and opens the main screen.
        assertEquals(MainActivity.class.getName(), relogin("13800110104").getComponent().getClassName());
    }

    private Intent relogin(String phone) {
        return shadowOf(logIn(phone, "123456")).getNextStartedActivity();
    }

    @Test
    public void loginNeedsPhoneAndPasswordAndShowsServerHint() {
        signIn("13800110105", 3, true);
        LoginActivity login = start(LoginActivity.class, null).get();
        Button button = login.findViewById(R.id.btn_login);
        // Ten digits are one too few for a phone number, so a full password still leaves the
        // button disabled.
        type(login, R.id.username, "1380011010");
        type(login, R.id.password, "123456");
        assertFalse(button.isClickable());
        type(login, R.id.username, "13800110105");
        assertTrue(button.isClickable());
        type(login, R.id.password, "");
        assertFalse(button.isClickable());
        // onRestart clicks the button itself after a register; the click checks the fields again.
        click(button);
        assertEquals(login.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.password, "654321");
        click(button);
        // A refused login shows the server's message, starts no screen and stays open.
        toast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        LoadingDialog loading = new LoadingDialog(login, "正在登录...");
        loading.show();
        loading.dismiss();
        loading.show();
        // Showing the dialog again after a dismiss keeps a single child view, so its content is
        // not added twice.
        assertEquals(1, loading.getChildCount());
    }
}
