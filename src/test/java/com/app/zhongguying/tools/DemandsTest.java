/*
 * Checks the demand screens: creating a demand with text and two pictures, viewing those pictures
 * in the image dialog, refusing an empty topic, retrying a failed page load, and a refresh after
 * every demand is gone. The create screen is built from the intent that the list starts, and the
 * saved result is checked in the server's demand table and back on the list.
 */
package com.app.zhongguying.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.zhongguying.R;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.dialog.ShowImagesDialog;
import com.app.zhongguying.ui.activity.toolbox.CreateNewDemandActivity;
import com.app.zhongguying.ui.activity.toolbox.DemandListActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DemandsTest extends ToolsTestCase {

    /** A camera-sized photo (700x700 of noise, over a megabyte as PNG), drawn for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createWithTextAndPicturesThenViewThem() throws Exception {
        User u = signIn("13800140301", 3, true);
        ActivityController<DemandListActivity> controller = Robolectric.buildActivity(DemandListActivity.class).setup();
        DemandListActivity screen = controller.get();
        click(screen.findViewById(R.id.tv_create));
        // The create screen is built from the intent that the list's create button started.
        CreateNewDemandActivity create = Robolectric.buildActivity(CreateNewDemandActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView grid = create.findViewById(R.id.recyclerView);
        // Position 0 of the empty grid is the cell that starts the picture pick.
        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic));
        // The seed 7 makes the noise the same on every run; each int is one ARGB pixel of the 700
        // × 700 bitmap.
        int[] noise = new Random(7).ints(700 * 700).toArray();
        File photo = png("demand-a", Bitmap.createBitmap(noise, 700, 700, Bitmap.Config.ARGB_8888));
        assertTrue(photo.length() > 100 * 1024);
        // Two pictures, the noise photo and a solid blue one, are picked; the grid then holds
        // three cells.
        pick(create, photo, png("demand-b", Color.BLUE));
        assertEquals(3, count(grid));
        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic));
        // Tapping the first picture opens the viewer at 1 of 2.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1/2"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) create.findViewById(R.id.edit_content)).setText("求购不锈钢阀门200只");
        click(create.findViewById(R.id.btn_create_demand));
        waitFor(create::isFinishing);
        JSONObject saved = server.table("demand").values().stream().filter(d -> d.getIntValue("userId") == u.getUserId()).findFirst().get();
        assertEquals("求购不锈钢阀门200只", saved.getString("demandContent"));
        // The demand stores its picture URLs as one comma-separated string, so two pictures give
        // two parts.
        assertEquals(2, saved.getString("demandUrl").split(",").length);

        // After the restart the list reloads and shows the new demand with the 处理中 status.
        controller.pause().stop().restart().start().resume();
        RecyclerView list = screen.findViewById(R.id.XRecyclerView);
        waitFor(() -> count(list) == 1);
        assertTrue(texts(list).contains("处理中|求购不锈钢阀门200只|"));
        GridView pictures = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_pics);
        assertEquals(2, pictures.getAdapter().getCount());
        // A tap on the second picture opens the viewer at that picture, 2 of 2.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        ShowImagesDialog viewer = (ShowImagesDialog) ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_image_index)).getText().toString());
    }

    @Test
    public void emptyTopicIsNotSent() {
        signIn("13800140302", 3, true);
        CreateNewDemandActivity create = open(CreateNewDemandActivity.class);
        click(create.findViewById(R.id.btn_create_demand));
        // An empty topic gives a toast and the screen stays open.
        assertEquals("请输入要讨论的主题", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    /** 25 demands: page 2 first answers no success (account away), page 3 first meets no network; each comes on the next try. */
    @Test
    public void failedLoadMoreLoadsTheSamePageAgain() {
        User u = signIn("13800140303", 3, true);
        for (int n = 1; n <= 25; n++) {
            // 25 rows give pages of 10, 10 and 5; each helper fails the next page once before it
            // loads.
            row("demand", "demandId", "userId", u.getUserId(), "demandContent", "求购轴承" + n, "demandStatus", 0, "createTime", "2024-06-01 10:00:00");
        }
        XRecyclerView list = open(DemandListActivity.class).findViewById(R.id.XRecyclerView);
        waitFor(() -> count(list) == 10);
        refusedThenRetry(list, u.getUserId());
        waitFor(() -> count(list) == 20);
        offlineThenRetry(list);
        waitFor(() -> count(list) == 25);
    }

    @Test
    public void refreshAfterAllDemandsWentEmptiesTheList() {
        User u = signIn("13800140304", 3, true);
        row("demand", "demandId", "userId", u.getUserId(), "demandContent", "求购电机", "demandStatus", 0, "createTime", "2024-06-01 10:00:00");
        XRecyclerView list = open(DemandListActivity.class).findViewById(R.id.XRecyclerView);
        waitFor(() -> count(list) == 1);
        // The rows are removed on the server while the list still shows the old one.
        server.table("demand").values().removeIf(d -> d.getIntValue("userId") == u.getUserId());
        // The list's private `loadingListener` is called as a pull-to-refresh would call it; the
        // list must empty rather than keep the stale row.
        ReflectionHelpers.<XRecyclerView.LoadingListener>getField(list, "loadingListener").onRefresh();
        waitFor(() -> count(list) == 0);
    }
}
