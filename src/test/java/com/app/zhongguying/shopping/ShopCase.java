package com.app.zhongguying.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.AppTestCase;
import com.app.zhongguying.R;
import com.app.zhongguying.ui.activity.products.ProductDetailActivity;

import java.io.File;
import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Screens of the shopping jobs: starts them as the app does and reads what they show. */
public abstract class ShopCase extends AppTestCase {
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the activity an intent names, with that intent. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A open(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
            started.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected <A extends Activity> A open(Class<A> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the activity started last, started in turn. */
    protected <A extends Activity> A follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing started from " + from);
        return open(next);
    }

    /** The platform's part: the order is paid and shipped with a track the catalogue knows. */
    protected static void ship(JSONObject shop) {
        shop.fluentPut("status", 4).fluentPut("expCode", "SF").fluentPut("expNo", "SF1000000001").fluentPut("shipTime", "2024-06-03 18:00:00");
    }

    /** Small PNG files in the app's cache, as a gallery hands them over. */
    protected static List<File> pngs(int n) throws IOException {
        List<File> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(png("pic" + i, 0));
        return l;
    }

    protected <A extends Activity> A detail(int goodsId) {
        A d = open(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("GOODS_ID", goodsId));
        TextView title = d.findViewById(R.id.tv_title);
        waitFor(() -> title.getText().length() > 0);
        return d;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void close() {
        for (int n = started.size() - 1; n >= 0; n--) {
            started.get(n).pause().stop().destroy();
        }
    }

    protected static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Fails, showing the texts, unless they hold every part. */
    protected static void has(String texts, String... parts) {
        for (String part : parts) if (!texts.contains(part)) throw new AssertionError("\"" + part + "\" not in " + texts);
    }
}
