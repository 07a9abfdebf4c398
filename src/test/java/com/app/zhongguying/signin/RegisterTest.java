/*
 * Tests the sign-up screens: registration with an SMS code, a password, a member type and an
 * invite code, the agreement page, and the password reset through ForgetPasswordActivity and
 * SettingPswActivity. Codes are read back from the test server through smsCode, so the tests can
 * type both the right code and a wrong one. After a registration the login screen is brought back
 * through restart, which fills the fields and logs in by itself; after a password reset the same
 * login screen is used with the old and new passwords.
 */
package com.app.zhongguying.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.ui.activity.login.AgreementActivity;
import com.app.zhongguying.ui.activity.login.ForgetPasswordActivity;
import com.app.zhongguying.ui.activity.login.LoginActivity;
import com.app.zhongguying.ui.activity.login.RegisterActivity;
import com.app.zhongguying.ui.activity.login.SettingPswActivity;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.UrlManager;
import com.dalimao.corelibrary.VerificationCodeInput;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class RegisterTest extends SignInCase {

    /** Register with an invite code; back on the login screen the fields are filled and login runs (issue 9: to the main screen with the server's products). */
    @Test
    public void registerThenLoginReachesMainScreenWithProducts() {
        User referee = signIn("13800110200", 3, true);
        // call turns a callback request into its JSON reply; the first entry's referralCode is the
        // invite code the new account will use.
        String invite = call(cb -> RequestUtils.getInstance().createInviteCode(referee.getUserId(), cb)).getJSONArray("data").getJSONObject(0).getString("referralCode");

        ActivityController<LoginActivity> login = start(LoginActivity.class, null);
        click(login.get(), R.id.register);
        RegisterActivity register = next(login.get(), RegisterActivity.class);
        // Pausing and stopping the login screen matches what the system does when the register
        // screen covers it, so that restart later runs its onRestart path.
        login.pause().stop();
        type(register, R.id.et_phone_num, "13800110201");
        click(register, R.id.tv_get_verify_code);
        // The code button is disabled while its countdown runs; the label reading 59s shows the
        // countdown has started.
        assertFalse(register.findViewById(R.id.tv_get_verify_code).isClickable());
        waitFor(() -> text(register, R.id.tv_get_verify_code).equals("59s"));
        type(register, R.id.et_verify_code, smsCode(4, "13800110201"));
        type(register, R.id.password, "abc123");
        type(register, R.id.et_invite_code, invite);
        click(register, R.id.tv_vip_type);
        chooseItem(0);
        assertEquals("普通会员", text(register, R.id.tv_vip_type));
        click(register, R.id.btn_register);
        waitFor(register::isFinishing);
        toast("注册成功");
        JSONObject account = account("13800110201");
        // The first item in the member type list registers the account with roleId 3, and the
        // invite code ties it to the referee.
        assertEquals(3, account.getIntValue("roleId"));
        assertEquals(referee.getUserId(), account.getIntValue("refereeId"));

        account.put("isMember", 1);
        // On restart the login screen fills in the new account's phone and password and clicks the
        // button itself, so no tap is needed.
        login.restart().start().resume();
        assertEquals("13800110201", text(login.get(), R.id.username));
        assertEquals("abc123", text(login.get(), R.id.password));
        waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        MainActivity main = next(login.get(), MainActivity.class);
        RecyclerView hot = main.findViewById(R.id.recyclerView_hot);
        // The hot list is filled after its own request; the test waits for an adapter with four
        // items and at least one child laid out.
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 4 && hot.getChildCount() > 0);
        // The first hot item's title must equal the goodsDesc of the first volume in the first
        // page the server returns for this user.
        String first = call(cb -> RequestUtils.getInstance().getAllProductListInFirstPage(account.getIntValue("userId"), cb))
                .getJSONArray("data").getJSONObject(0).getJSONArray("volumeList").getJSONObject(0).getString("goodsDesc");
        assertEquals(first, ((TextView) hot.getChildAt(0).findViewById(R.id.tv_product_title)).getText().toString());
    }

    @Test
    public void registerChecksPhoneCodePasswordTypeAndServerHint() {
        RegisterActivity register = start(RegisterActivity.class, null).get();
        // A number starting with 2 fails the phone check on the client, so no code is sent and the
        // button stays enabled.
        type(register, R.id.et_phone_num, "2380011020");
        click(register, R.id.tv_get_verify_code);
        assertEquals(register.getString(R.string.error_phone_num), lastToast());
        assertTrue(register.findViewById(R.id.tv_get_verify_code).isClickable());
        type(register, R.id.et_phone_num, "13800110202");
        click(register, R.id.tv_get_verify_code);
        String code = smsCode(4, "13800110202");
        waitFor(() -> text(register, R.id.tv_get_verify_code).equals("59s"));
        // The code request's reply does not contain the code sent to that number, so the app
        // cannot check the code itself.
        assertFalse(call(cb -> RequestUtils.getInstance().getVerifyCode(4, "13800110299", cb)).getJSONArray("data").getJSONObject(0).containsValue(smsCode(4, "13800110299")));
        // Adds one and wraps within four digits, giving a code that is always wrong: 0042 becomes
        // 0043 and 9999 becomes 0000.
        type(register, R.id.et_verify_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(register, R.id.btn_register);
        // The client checks the password and then the member type, but not the code.
        assertEquals(register.getString(R.string.input_new_password), lastToast());
        type(register, R.id.password, "abc123");
        click(register, R.id.btn_register);
        assertEquals(register.getString(R.string.choose_vip_type), lastToast());
        click(register, R.id.tv_vip_type);
        chooseItem(1);
        // The server checks the code.
        click(register, R.id.btn_register);
        toast("验证码错误");
        type(register, R.id.et_verify_code, code);
        type(register, R.id.et_invite_code, "ZZZZZZ");
        click(register, R.id.btn_register);
        // An unknown invite code is refused after the code is right; no user row exists for the
        // phone afterwards.
        toast("推荐码无效或已过期");
        assertFalse(register.isFinishing());
        assertTrue(server.table("user").values().stream().noneMatch(u -> "13800110202".equals(u.getString("account"))));
    }

    @Test
    public void agreementOpensFromRegisterScreen() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, null).get();
        click(register, R.id.tv_agreement);
        AgreementActivity agreement = next(register, AgreementActivity.class);
        WebView web = agreement.findViewById(R.id.webView);
        // The web view loads the agreement address, and the page found there holds the agreement
        // title.
        assertEquals(UrlManager.URL_AGREEMENT, shadowOf(web).getLastLoadedUrl());
        String page = new String(new URL(UrlManager.URL_AGREEMENT).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("服务协议"));
    }

    /** Forgotten password: the SMS code goes with the new password to the server, which refuses a wrong one; the right one sets the password, which then logs in. */
    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        signIn("13800110203", 3, true);
        LoginActivity login = start(LoginActivity.class, null).get();
        click(login, R.id.forget_password);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        // The login screen passes the saved phone number on, and the field shows it in groups of
        // 3, 4 and 4 digits.
        assertEquals("138 0011 0203", text(forget, R.id.et_phone_num));
        click(forget, R.id.send_authenticode);
        assertTrue(shown(forget, R.id.input_authenticode_ll));
        String code = smsCode(1, "13800110203");
        waitFor(() -> text(forget, R.id.resend).startsWith("59s"));
        VerificationCodeInput input = forget.findViewById(R.id.verificationCodeInput);
        // Filling the code input hands the code on to the password screen, which sends it to the
        // server only when the new password is submitted; a wrong code is refused there.
        input.getFirstEditText().setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertTrue(forget.isFinishing());
        SettingPswActivity wrong = next(forget, SettingPswActivity.class);
        type(wrong, R.id.new_psw, "newpass");
        click(wrong, R.id.btn_change_psw);
        toast("验证码错误");
        assertFalse(wrong.isFinishing());

        // A second attempt starts again from the same login screen, and a new code is requested.
        click(login, R.id.forget_password);
        ForgetPasswordActivity again = next(login, ForgetPasswordActivity.class);
        click(again, R.id.send_authenticode);
        waitFor(() -> text(again, R.id.resend).startsWith("59s"));
        ((VerificationCodeInput) again.findViewById(R.id.verificationCodeInput)).getFirstEditText().setText(code);
        assertTrue(again.isFinishing());
        SettingPswActivity setting = next(again, SettingPswActivity.class);
        // Five characters keep the button disabled; the seven-character newpass enables it.
        type(setting, R.id.new_psw, "12345");
        assertFalse(setting.findViewById(R.id.btn_change_psw).isClickable());
        type(setting, R.id.new_psw, "newpass");
        click(setting, R.id.btn_change_psw);
        waitFor(setting::isFinishing);
        toast("密码修改成功，请重新登录");

        // Once the password has been reset the old one is refused, and the new one opens the main
        // screen.
        type(login, R.id.password, "123456");
        click(login, R.id.btn_login);
        toast("密码错误");
        type(login, R.id.password, "newpass");
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
