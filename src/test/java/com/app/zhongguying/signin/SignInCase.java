package com.app.zhongguying.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.zhongguying.AppTestCase;
import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Screens of the sign-in jobs: starting them as the app does, typing. */
abstract class SignInCase extends AppTestCase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The user has allowed what the login screen asks for. */
    @Before
    public void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Destroys the screens a test started, so their EventBus subscriptions end with the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            if (!c.get().isDestroyed()) {
                c.destroy();
            }
        }
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c;
    }

    /** Starts the screen that from started last, which must be of the given type. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent).get();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    private LoginActivity login;

    /** Logs in on the test's login screen (started once) and waits for the screen it starts. */
    LoginActivity logIn(String phone, String password) {
        if (login == null) {
            login = start(LoginActivity.class, null).get();
        }
        while (shadowOf(login).getNextStartedActivity() != null) {
            // screens started before this login
        }
        type(login, R.id.username, phone);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** A valid resident ID number made from 17 digits and its check digit. */
    static String idCard(String digits17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int n = 0; n < 17; n++) {
            sum += (digits17.charAt(n) - '0') * w[n];
        }
        return digits17 + "10X98765432".charAt(sum % 11);
    }
}
