/*
 * Checks the customer service chat: newest page first, older pages on pull-down, sending,
 * withdrawing and copying a message, and refusing an empty one. Messages are seeded as consult
 * rows; `rowAt` scrolls a position into view before reading it, and `pull` performs the gesture
 * and then hands the refresh on to the listener itself.
 */
package com.app.zhongguying.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.User;
import com.app.zhongguying.ui.activity.toolbox.CustomServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

public class CustomServiceTest extends ToolsTestCase {

    @Test
    public void messagesOlderPagesSendWithdrawCopy() {
        User u = signIn("13800140401", 3, true);
        for (int n = 1; n <= 12; n++) {
            // Every third message (3, 6, 9, 12) is sent by sender type 2 and the rest by type 1;
            // the times run from 10:11 to 10:22.
            row("consult", "consultId", "userId", u.getUserId(), "content", "消息" + n, "senderType", n % 3 == 0 ? 2 : 1, "isWithdraw", 0, "createTime", "2024-06-01 10:" + (10 + n));
        }
        CustomServiceActivity screen = open(CustomServiceActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        // The first page is the newest ten, 消息3 to 消息12, with the newest at the bottom.
        waitFor(() -> list.getCount() == 10);
        assertTrue(texts(rowAt(list, 9)).contains("消息12|"));
        pull(list, swipe);
        waitFor(() -> list.getCount() == 12);
        assertTrue(texts(rowAt(list, 0)).contains("消息1|"));
        // A third pull finds nothing older, so the screen shows a toast and turns the pull off.
        pull(list, swipe);
        waitFor(() -> "没有更多数据了。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isEnabled());

        ((EditText) screen.findViewById(R.id.et_sendmessage)).setText("我的订单什么时候发货？");
        click(screen.findViewById(R.id.btn_send));
        // After the send, the list shows the newest ten of 13 again, with the new message last.
        waitFor(() -> list.getCount() == 10 && texts(rowAt(list, 9)).contains("我的订单什么时候发货？"));
        click(rowAt(list, 9).findViewById(R.id.tv_right_content));
        // Item 0 of the message menu withdraws the message; the server row must then carry
        // `isWithdraw` 1.
        chooseItem(0);
        waitFor(() -> texts(rowAt(list, 9)).contains("你撤回了一条消息"));
        assertTrue(server.table("consult").values().stream().anyMatch(c -> "我的订单什么时候发货？".equals(c.getString("content")) && c.getIntValue("isWithdraw") == 1));

        // The newest ten are now 消息4 to 消息12 and then the sent one, so position 7 is 消息11, a
        // sender type 1 message; item 1 copies it.
        click(rowAt(list, 7).findViewById(R.id.tv_right_content));
        chooseItem(1);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("消息11", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emptyMessageIsNotSent() {
        signIn("13800140402", 3, true);
        CustomServiceActivity screen = open(CustomServiceActivity.class);
        // The empty first load ends with the "no more" toast, which marks the screen as settled.
        waitFor(() -> "没有更多数据了。".equals(ShadowToast.getTextOfLatestToast()));
        click(screen.findViewById(R.id.btn_send));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    }

    /** The chat opens empty; twelve replies come; a pull shows the older page. */
    @Test
    public void olderPageAfterAnEmptyFirstPage() {
        User u = signIn("13800140403", 3, true);
        CustomServiceActivity screen = open(CustomServiceActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        waitFor(() -> "没有更多数据了。".equals(ShadowToast.getTextOfLatestToast()));
        for (int n = 1; n <= 12; n++) {
            row("consult", "consultId", "userId", u.getUserId(), "content", "回复" + n, "senderType", 2, "isWithdraw", 0, "createTime", "2024-06-01 11:" + (10 + n));
        }
        // The replies arrive after the empty first page; the pull asks for the next page, which
        // with 12 rows and pages of 10 holds 2.
        pull(list, swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, list.getCount());
    }

    /** The row of a chat position, scrolled into view (and so on the screen). */
    private static View rowAt(ListView list, int position) {
        // Selecting the position and then idling the main looper lays the row out before it is
        // read.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Child views are indexed from the first visible position, not from position 0.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(row.getTop() < list.getHeight());
        return row;
    }

    /**
     * Scrolls the chat to its top and drags it down, as a user asks for older messages. The drag
     * puts the layout into refreshing; it tells its listener when its spinner animation ends,
     * which the host never draws, so the test hands that on.
     */
    private static void pull(ListView list, SwipeRefreshLayout swipe) {
        // An empty list has no row to scroll to.
        if (list.getCount() > 0) rowAt(list, 0);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The drag runs from y = 50 to 650 in 20 px steps, far enough that the assertion below
        // finds the layout refreshing.
        for (int y = 60; y <= 650; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        assertTrue(swipe.isRefreshing());
        // The listener is read from the private field `mListener` by name.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }
}
