/*
 * Stand-in for com.taobao.library.BaseBannerAdapter, the adapter base of the rolling headline
 * view VerticalBannerView. Written from the app's caller: FirstPageFragment builds the app's
 * RollTextAdapter with a list of headlines (new RollTextAdapter(List<GoodArticle>)) and hands it
 * to VerticalBannerView.setAdapter. A subclass makes an item view (getView) and fills it with
 * one item (setItem).
 */
package com.taobao.library;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> {
    private final List<T> datas;

    public BaseBannerAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Makes one empty item view; the banner asks for two and reuses them. */
    public abstract View getView(VerticalBannerView parent);

    /** Shows data in a view made by getView. */
    public abstract void setItem(View view, T data);
}
