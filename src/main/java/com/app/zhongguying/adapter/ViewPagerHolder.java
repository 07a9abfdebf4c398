/*
 * Supplies banner pages to an MZBanner view. createView inflates one page layout and keeps its
 * image view, then onBind loads the item's promo image into that view with Glide. onBind writes
 * into the stored mImageView, so createView must already have run on the same holder instance.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.BannerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class ViewPagerHolder implements MZViewHolder<BannerItem> {
    private ImageView mImageView;
    private TextView mTitle;
    private TextView mDesc;

    @Override
    public View createView(Context context) {
        // 返回页面布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_banner_item,null);
        // Stored so that onBind can load into it without looking the view up again.
        mImageView = (ImageView) view.findViewById(R.id.normal_banner_image);

        return view;
    }

    /**
     * DiskCacheStrategy.ALL caches both the source and the resized image, and dontTransform loads
     * the picture without applying any transformation.
     */
    @Override
    public void onBind(Context context, int position, BannerItem data) {
        // 数据绑定
        Glide.with(context).load("http://www.store.example"+data.getPromoUrl())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.bg_holder_800)
                        .error(R.mipmap.bg_holder_800)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontTransform())
                .into(mImageView);
    }
}
