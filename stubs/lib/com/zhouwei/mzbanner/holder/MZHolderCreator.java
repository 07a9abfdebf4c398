/*
 * Stand-in for com.zhouwei.mzbanner.holder.MZHolderCreator. Written from the app's callers
 * (FirstPageFragment, ProductDetailActivity), which pass one to MZBannerView.setPages and return a
 * new ViewPagerHolder from createViewHolder; the banner asks for one holder per page.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
