/*
 * assistActivity wraps the content view's first child in an instance with a global-layout
 * listener. On each layout, the listener compares the visible frame's bottom with the last height
 * it applied and resizes the child when they differ.
 */
package com.app.zhongguying.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏（透明状态栏）界面中adjustResize不起作用、软键盘遮挡输入框的处理（Android issue 5497）：
 * 布局变化时把内容的高度设为可见区域的底边，软键盘弹出时内容随之变矮
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * @param content android.R.id.content
     */
    public static void assistActivity(View content) {
        // Does nothing when content is not a ViewGroup or has no child.
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            new AndroidBug5497Workaround(((ViewGroup) content).getChildAt(0));
        }
    }

    private AndroidBug5497Workaround(View childOfContent) {
        mChildOfContent = childOfContent;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // This check stops a loop: requestLayout fires another global layout, and an unchanged
        // bottom ends it. For example, on a 1920 px screen an 800 px keyboard gives a bottom of
        // 1120, so the child gets 1120; when the keyboard closes, it goes back to 1920.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            mChildOfContent.getLayoutParams().height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
