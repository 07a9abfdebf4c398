/*
 * Grid layout manager for a RecyclerView placed inside a ScrollView; it adds no behaviour and only
 * passes span count, orientation and reverse flag to GridLayoutManager.
 */
package com.app.zhongguying.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 在ScrollView中显示全部行的GridLayoutManager。
 * RecyclerView 28 的GridLayoutManager默认开启自动测量，wrap_content时按所有行的高度测量，
 * 所以这里只需沿用父类。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
