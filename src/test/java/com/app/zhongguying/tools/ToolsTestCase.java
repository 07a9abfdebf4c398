package com.app.zhongguying.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.AppTestCase;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the member tools' tests share: opening screens, reading what they show, the picker's part. */
abstract class ToolsTestCase extends AppTestCase {
    private static final AtomicInteger ids = new AtomicInteger(1_400_000);

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** What a user does to reach the end of a list: scroll to its last row. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(count(list) - 1);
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

    /** The gallery that the screen opened answers with these pictures. */
    static void pick(Activity screen, File... pictures) {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        Intent data = new Intent().setData(Uri.fromFile(pictures[0]));
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(pictures[0]));
        for (int n = 1; n < pictures.length; n++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(pictures[n])));
        }
        data.setClipData(clip);
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
