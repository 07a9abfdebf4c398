package com.app.zhongguying.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.AppTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the member tools' tests share: opening screens, reading what they show, the picker's part. */
abstract class ToolsTestCase extends AppTestCase {
    private static final AtomicInteger ids = new AtomicInteger(1_400_000);

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The texts of the visible TextViews under a view, joined by '|'. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
                s.append(texts(((ViewGroup) v).getChildAt(n)));
            }
        }
        return s.toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** What a user does to reach the end of a list: scroll to its last row. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(count(list) - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an entry of the list dialog on top. */
    static void chooseItem(int which) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(which), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a wheel to a value, telling its listener as a user's turn does. */
    static void spin(Dialog dialog, int id, int value) {
        NumberPicker wheel = dialog.findViewById(id);
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /** A row the platform keeps in a server table (bills, agreements, service replies). */
    static JSONObject row(String table, String idKey, Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int n = 0; n < kv.length; n += 2) {
            o.put((String) kv[n], kv[n + 1]);
        }
        int id = ids.incrementAndGet();
        server.table(table).put(id, o.fluentPut(idKey, id));
        return o;
    }

    /** A small PNG in the cache dir, as the gallery hands it back. */
    static Uri png(String name, int color) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** The gallery that the screen opened answers with these pictures. */
    static void pick(Activity screen, Uri... pictures) {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        Intent data = new Intent().setData(pictures[0]);
        ClipData clip = ClipData.newRawUri("", pictures[0]);
        for (int n = 1; n < pictures.length; n++) {
            clip.addItem(new ClipData.Item(pictures[n]));
        }
        data.setClipData(clip);
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
