/*
 * Follows the profile screens as a user would. Each screen is opened from the intent its caller
 * started, and a covered screen is paused and stopped, then restarted on return. The first test
 * renames the nickname on the edit screen and then picks a head picture from a gallery that the
 * Photos provider fills. The new picture must then show on the picture screen, the profile and the
 * main tab. The second test checks that the email editor rejects bad and empty input and closes
 * when it has no type. The third hands the picture screen a result directly and leaves the profile
 * with the device back key.
 */
package com.app.zhongguying.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.ui.activity.personal_msg.ChangeUserMsgActivity;
import com.app.zhongguying.ui.activity.personal_msg.PersonalMsgActivity;
import com.app.zhongguying.ui.activity.personal_msg.PersonalPicActivity;
import com.app.zhongguying.ui.activity.personal_msg.PhotoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ProfileTest extends MeCase {
    /**
     * Path of the one picture the gallery lists. A test sets it before it registers the provider,
     * and every query reads it.
     */
    static String photo;

    /** The device's pictures: one, at the path the test wrote. */
    public static class Photos extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Whatever filter and order are asked for, the result is a single row holding photo, so
         * the gallery lists exactly the file the test wrote.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{photo});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void editNicknameAndChangeHeadPicture() throws Exception {
        signIn("13800131101", 3, true);
        account("13800131101").fluentPut("fullName", "李明").fluentPut("diploma", "本科").put("vocation", "工程师");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.rbtn_me));
        click(main.get().findViewById(R.id.rl_personal_msg));
        // The main screen is stopped as if the profile covered it; back(main) at the end restarts
        // it, and the new picture must then be on it.
        main.pause().stop();
        ActivityController<PersonalMsgActivity> profile = open(PersonalMsgActivity.class);
        // The profile fills in when its request answers; while no nickname is set, the name field
        // shows the account's phone number.
        waitFor(() -> text(profile.get(), R.id.tv_user_name).equals("13800131101"));
        // No email is set on the account, so that field shows the 无 placeholder.
        assertEquals("李明 本科 工程师 无", text(profile.get(), R.id.tv_real_name) + " " + text(profile.get(), R.id.tv_qualifications) + " "
                + text(profile.get(), R.id.tv_professional_title) + " " + text(profile.get(), R.id.tv_email));

        click(profile.get().findViewById(R.id.rl_user_name));
        profile.pause().stop();
        ChangeUserMsgActivity edit = next(ChangeUserMsgActivity.class);
        // The nickname row opens the shared edit screen with the 昵称 title.
        assertEquals("昵称", text(edit, R.id.title));
        type(edit, R.id.edittext, "小李");
        click(edit.findViewById(R.id.btn_change));
        // The screen finishes only once the save has been answered, so the server record is
        // checked only after that.
        waitFor(edit::isFinishing);
        assertEquals("小李", account("13800131101").getString("userName"));
        // Restarting the profile makes it load again, which is how the new nickname reaches it.
        back(profile);
        waitFor(() -> text(profile.get(), R.id.tv_user_name).equals("小李"));

        Bitmap red = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A solid red 120 by 120 picture whose centre pixel is easy to recognise; its file path
        // becomes the gallery's only photo.
        photo = png("photo", red).getPath();
        // Registered under the media store authority, so the gallery's queries reach Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        click(profile.get().findViewById(R.id.rl_personal_pic));
        profile.pause().stop();
        PersonalPicActivity picture = next(PersonalPicActivity.class);
        click(picture.findViewById(R.id.btn_choose_pic));
        // The intent is kept so that the gallery's result can later be delivered against this same
        // request.
        Intent choose = started(PhotoListActivity.class);
        PhotoListActivity photos = start(PhotoListActivity.class, choose);
        click(row(photos.findViewById(R.id.recyclerView), 1, 0).findViewById(R.id.iv_photo));
        assertTrue(photos.isFinishing());
        assertEquals(photo, shadowOf(photos).getResultIntent().getStringExtra("image"));
        // Robolectric does not carry a finished activity's result back to its caller, so the
        // gallery's result intent is handed to the picture screen here.
        shadowOf(picture).receiveResult(choose, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        ImageView shown = picture.findViewById(R.id.img_personal_pic);
        // Red at the centre shows that the chosen file is displayed; the toast reports that the
        // upload succeeded.
        waitFor(() -> centre(shown) == Color.RED);
        assertEquals("头像上传成功", toast());

        picture.finish();
        back(profile);
        // Each covered screen is brought back in turn, the profile and then the main screen, and
        // each must show the red picture.
        waitFor(() -> centre(profile.get().findViewById(R.id.img_personal_pic)) == Color.RED);
        click(profile.get().findViewById(R.id.back));
        back(main);
        waitFor(() -> centre(main.get().findViewById(R.id.personal_pic)) == Color.RED);
    }

    @Test
    public void editChecksTheValue() {
        signIn("13800131102", 3, true);
        // Type 4 with this title makes the shared edit screen edit the email address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeUserMsgActivity.class).putExtra("TITLE", "电子邮箱").putExtra("TYPE", 4);
        ChangeUserMsgActivity edit = start(ChangeUserMsgActivity.class, intent);
        type(edit, R.id.edittext, "li.example.com");
        click(edit.findViewById(R.id.btn_change));
        // Input without an @ fails the format check: a toast appears, the screen stays open and
        // the account gets no email.
        waitFor(() -> "电子邮箱格式有误".equals(toast()));
        assertFalse(edit.isFinishing());
        assertNull(account("13800131102").get("email"));
        // Empty input gets a different toast, which asks for a value.
        type(edit, R.id.edittext, "");
        click(edit.findViewById(R.id.btn_change));
        assertEquals("请输入电子邮箱", toast());

        // Started with no TYPE extra, the screen finishes straight away.
        ChangeUserMsgActivity noType = start(ChangeUserMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeUserMsgActivity.class));
        assertTrue(noType.isFinishing());
    }

    @Test
    public void newHeadPictureReachesTheMainScreenAfterTheDeviceBackKey() throws Exception {
        signIn("13800131103", 3, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.rbtn_me));
        click(main.get().findViewById(R.id.rl_personal_msg));
        main.pause().stop();
        ActivityController<PersonalMsgActivity> profile = open(PersonalMsgActivity.class);
        // The profile's loading dialog must close before the profile is covered, so that its load
        // has been answered.
        settled();
        click(profile.get().findViewById(R.id.rl_personal_pic));
        profile.pause().stop();
        PersonalPicActivity picture = next(PersonalPicActivity.class);
        click(picture.findViewById(R.id.btn_choose_pic));
        Bitmap blue = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // The gallery is skipped. A result is built by hand, carrying the blue picture's path in
        // the same image extra the gallery sets.
        Intent chosen = new Intent().putExtra("image", png("blue", blue).getPath());
        shadowOf(picture).receiveResult(started(PhotoListActivity.class), Activity.RESULT_OK, chosen);
        waitFor(() -> "头像上传成功".equals(toast()));

        picture.finish();
        back(profile);
        waitFor(() -> centre(profile.get().findViewById(R.id.img_personal_pic)) == Color.BLUE);
        // The device back key is used instead of the back view, and the main screen must still
        // pick up the new picture.
        profile.get().onBackPressed();
        back(main);
        waitFor(() -> centre(main.get().findViewById(R.id.personal_pic)) == Color.BLUE);
    }
}
