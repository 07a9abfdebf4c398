/*
 * Goes through the settings screen. It checks the version label, and a cache size of 2048 bytes
 * that is shown, then cleared through a confirm dialog. It checks the update check's "already
 * newest" message. It then logs out from settings opened on the "me" tab, which must close both
 * screens, open login and clear the saved user.
 */
package com.app.zhongguying.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.ui.activity.login.LoginActivity;
import com.app.zhongguying.ui.activity.personal_msg.SettingActivity;
import com.app.zhongguying.utils.UserMsgUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends MeCase {

    @Test
    public void versionCacheUpdateCheckAndLogout() throws Exception {
        signIn("13800131601", 3, true);
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
        // 2048 bytes are 2 KB, so the label is expected to read 2.00KB.
        Files.write(junk.toPath(), new byte[2048]);
        SettingActivity settings = start(SettingActivity.class, null);
        assertEquals("V\t1.0", text(settings, R.id.version));
        assertEquals("2.00KB", text(settings, R.id.tv_cache_size));
        click(settings.findViewById(R.id.tv_cache_size));
        // Confirming the dialog deletes the cache file, and the label drops to 0B.
        click(dialogView(R.id.yesBtn));
        assertEquals("0B", text(settings, R.id.tv_cache_size));
        assertFalse(junk.exists());

        click(settings.findViewById(R.id.check_update));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The installed version code is left as set up, so the server's version is not offered as
        // newer.
        assertEquals("该版本已是最新版本！！", shadowOf(dialog).getMessage().toString());

        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.rbtn_me));
        click(main.findViewById(R.id.setting));
        SettingActivity fromMe = next(SettingActivity.class);
        click(fromMe.findViewById(R.id.logout));
        LoginActivity login = next(LoginActivity.class);
        // Logout finishes both the main screen and the settings screen it came from.
        assertTrue(main.isFinishing() && fromMe.isFinishing());
        // With the stored user cleared, the id reads 0 and the login form starts empty.
        assertEquals(0, UserMsgUtil.getUserId(login));
        assertEquals("", text(login, R.id.username));
    }
}
