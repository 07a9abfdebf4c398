package com.app.zhongguying.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers of the "me" tab's tests: log in again, start screens, read lists, toasts and pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class MeCase extends AppTestCase {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the activity that a screen started last, which must be of the given type. */
    static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return intent;
    }

    /** Starts the activity that the screen asked for, with the intent it built. */
    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup();
    }

    static <T extends Activity> T next(Class<T> type) {
        return open(type).get();
    }

    /** The user comes back to a screen that another one covered. */
    static void back(ActivityController<?> screen) {
        screen.restart().resume();
    }

    /** Waits until the screen's loading dialog has closed (its request answered). */
    static void settled() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A view of the dialog shown last. */
    static <V extends View> V dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static JSONObject keys(JSONObject row, String keys) {
        JSONObject o = new JSONObject();
        for (String k : keys.split(" ")) o.put(k, row.get(k));
        return o;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Swipes a row of a list to the left, as a finger does, and lets its menu slide open. */
    static void swipe(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 112, MotionEvent.ACTION_UP, x - 300, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The colour at the centre of the picture an ImageView shows (0 if none is shown yet). */
    static int centre(ImageView view) {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The centre colour of the picture the server makes for a picture path (see ShopServer.png). */
    static int served(String path) {
        java.awt.Color c = java.awt.Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.75f);
        return Color.rgb(c.getRed(), c.getGreen(), c.getBlue());
    }
}
