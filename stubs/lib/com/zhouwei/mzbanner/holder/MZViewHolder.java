/*
 * Stand-in for com.zhouwei.mzbanner.holder.MZViewHolder, the page holder of MZBannerView.
 * Written from the app's ViewPagerHolder, which implements it: createView makes the page,
 * onBind fills it with the page's item.
 */
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
