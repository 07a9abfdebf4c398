/*
 * assistActivity wraps the content view's first child in an instance that listens for global
 * layouts. On each layout it reads the window's visible frame, taking its right edge as the width
 * when isRight is set and its bottom as the height otherwise. The child is resized only when that
 * value differs from the last one applied.
 */
package com.app.zhongguying.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 底部虚拟导航栏遮挡界面内容的处理：把内容的高度（导航栏在右侧时为宽度）限制在可见区域内
 */
public class AndroidWorkaround {

    private final View mChildOfContent;
    private final boolean isRight;
    private int usableSizePrevious;

    /**
     * 设备是否有虚拟导航栏
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the framework has no such bool resource, and the method
        // then returns false without reading it.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }

    /**
     * @param content android.R.id.content
     */
    public static void assistActivity(View content) {
        // Defaults to a bottom bar, so only the height is changed.
        assistActivity(content, false);
    }

    /**
     * @param content android.R.id.content
     * @param isRight 导航栏在右侧
     */
    public static void assistActivity(View content, boolean isRight) {
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            new AndroidWorkaround(((ViewGroup) content).getChildAt(0), isRight);
        }
    }

    private AndroidWorkaround(View childOfContent, boolean isRight) {
        this.mChildOfContent = childOfContent;
        this.isRight = isRight;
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
        // For example, a 1920 px wide frame with a 126 px bar on the right gives r.right of 1794,
        // so the child becomes 1794 px wide.
        int usableSize = isRight ? r.right : r.bottom;
        // A frame edge of 0 is ignored, and an unchanged size ends the requestLayout loop.
        if (usableSize > 0 && usableSize != usableSizePrevious) {
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            if (isRight) {
                params.width = usableSize;
            } else {
                params.height = usableSize;
            }
            mChildOfContent.requestLayout();
            usableSizePrevious = usableSize;
        }
    }
}
