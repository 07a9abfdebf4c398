/*
 * Runs the update flow against the test server. Each test signs in, marks the installed package as
 * signed with KEY and copies the resource package to the file the server names for version 1.0. It
 * also mounts external storage, where the app is expected to save the download. Setting the
 * installed version code to 0 makes the offer appear. The download's key is then compared with the
 * installed one before the installer is started. Tests cover a matching key, a different key,
 * silence at start while the version is current, and a failed download; removeApk deletes the
 * served file after each test.
 */
package com.app.zhongguying.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.ui.activity.personal_msg.SettingActivity;
import com.app.zhongguying.utils.RequestUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import shopserver.ShopServer;

/**
 * The device holds build 0 of the app, signed with KEY; the server offers its newest version (1.0)
 * and serves, as its APK, the build's resource package (target/app.ap_, which carries the app's
 * manifest). Robolectric reads the package name from the downloaded archive but cannot collect an
 * archive's certificates, so the test hands PackageManager the certificate a signed APK would carry.
 */
public class UpdateTest extends MeCase {
    /**
     * Only their difference matters: with OTHER_KEY on the archive, the download is expected to be
     * refused.
     */
    static final Signature KEY = new Signature(new byte[]{1, 2, 3, 4}), OTHER_KEY = new Signature(new byte[]{5, 6, 7, 8});
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    PackageInfo installed;
    File served;
    File download;

    private void deviceAndServer(String phone) throws Exception {
        int me = signIn(phone, 3, true).getUserId();
        // This package info is changed in place, so later lookups by the app see the KEY signature
        // and any versionCode a test sets.
        installed = shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.signatures = new Signature[]{KEY};
        // versionUrl starts with /download/, and the rest of it names the file that the server
        // finds in its apk directory beside the ShopServer class.
        String url = call(cb -> RequestUtils.getInstance().getUpdateApkInfo(cb)).getJSONArray("data").getJSONObject(0).getString("versionUrl");
        served = new File(new File(ShopServer.class.getResource("ShopServer.class").toURI()).getParentFile(), "apk/" + url.substring("/download/".length()));
        served.getParentFile().mkdirs();
        // Files.copy with no options throws if the target already exists; removeApk deletes it
        // after each test.
        Files.copy(Paths.get("target/app.ap_"), served.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The expected save path is a folder named after the user id under zgy, holding
        // zgy(1.0).apk.
        download = new File(Environment.getExternalStorageDirectory(), "zgy/" + me + "/apk/zgy(1.0).apk");
    }

    @After
    public void removeApk() {
        // The parent directory is deleted only after the file is gone; File.delete removes a
        // directory only when it is empty.
        if (served != null && served.delete()) served.getParentFile().delete();
    }

    /** What the platform reads from the downloaded APK: its manifest (parsed here) and the key it was signed with. */
    private void archiveSignedWith(Signature key) {
        // The real manifest is parsed from the served package, its signatures are replaced, and
        // the result is registered under the download path, which is the path the app looks up.
        PackageInfo archive = pm.getPackageArchiveInfo(served.getPath(), 0);
        archive.signatures = new Signature[]{key};
        shadowOf(pm).setPackageArchiveInfo(download.getAbsolutePath(), archive);
    }

    /** Settings, "check update", and "update now" in the dialog that offers 1.0. */
    private SettingActivity updateFromSettings() {
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings.findViewById(R.id.check_update));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本1.0", shadowOf(offer).getTitle().toString());
        click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        return settings;
    }

    @Test
    public void newerVersionDownloadedCheckedAndHandedToInstaller() throws Exception {
        deviceAndServer("13800131801");
        // With version code 0, the server's 1.0 counts as newer and gets offered.
        installed.versionCode = 0;
        archiveSignedWith(KEY);
        updateFromSettings();
        // peek leaves the intent in the queue, so getNextStartedActivity below still returns the
        // installer intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download's parent folder is apk and its grandparent is the user-id folder; for user
        // 42 the URI would end in /apk/42/apk/zgy(1.0).apk.
        assertEquals("content://com.app.zhongguying.fileProvider/apk/" + download.getParentFile().getParentFile().getName() + "/apk/zgy(1.0).apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file matches the served one byte for byte, so the whole package was
        // downloaded.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(download.toPath()));
    }

    @Test
    public void otherKeyRefusedAndAtStartSilentWhenCurrent() throws Exception {
        deviceAndServer("13800131802");
        start(MainActivity.class, null);
        // One more update request is made and answered before the check, giving the main screen's
        // start-up check time to finish; while current, it shows no dialog.
        call(cb -> RequestUtils.getInstance().getUpdateApkInfo(cb));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        installed.versionCode = 0;
        start(MainActivity.class, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The archive now carries a key other than the installed one.
        archiveSignedWith(OTHER_KEY);
        updateFromSettings();
        waitFor(() -> "安装包校验失败，请重新下载".equals(toast()));
        // The refused file is deleted and no installer is started.
        assertFalse(download.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // A failed download closes the progress dialog and says so.
        served.delete();
        // Earlier dialogs are cleared, so getLatestAlertDialog at the end returns one from this
        // attempt.
        ShadowAlertDialog.reset();
        updateFromSettings();
        waitFor(() -> "下载失败，请检查网络后重试".equals(toast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
