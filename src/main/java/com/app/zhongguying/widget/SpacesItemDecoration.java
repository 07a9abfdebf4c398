/*
 * Adds a fixed gap below each RecyclerView item and, if asked, the same gap on its left and right.
 */
package com.app.zhongguying.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean isLR;

    public SpacesItemDecoration(int space, boolean isLR) {
        this.space = space;
        this.isLR = isLR;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and right are set only when isLR is true; otherwise they keep outRect's existing
        // values, and top is never set.
        if (isLR) {
            outRect.left = space;
            outRect.right = space;
        }
        outRect.bottom = space;
    }

}
