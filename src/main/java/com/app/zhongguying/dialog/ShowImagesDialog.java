/*
 * Builds the whole viewer in the constructor. It inflates dialog_show_images, binds the pager and
 * index label, attaches an adapter that makes one ImageView per URL, and registers a listener that
 * rewrites the label on each page change. setMyCurrentItem can then start it on a later picture.
 */
package com.app.zhongguying.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.widget.ShowImagesViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Full-screen picture viewer: one picture a page, "index/count" below, a tap on a picture closes
 * it. The callers pass full picture URLs.
 */
public class ShowImagesDialog extends Dialog {

    @BindView(R.id.vp_images)
    ShowImagesViewPager mViewPager;
    @BindView(R.id.tv_image_index)
    TextView mIndexText;

    private Context mContext;
    private ArrayList<String> mImgUrls;

    public ShowImagesDialog(Context context, ArrayList<String> imgUrls) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.mContext = context;
        // Keeps the caller's list by reference, and the adapter reads it on every call. Its size
        // is therefore both the page count and the total shown in the label.
        this.mImgUrls = imgUrls;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_images, null);
        // Binds the annotated fields against the inflated view before anything else uses them;
        // until then mViewPager and mIndexText are null.
        ButterKnife.bind(this, view);
        setContentView(view);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the key and the
                // view are compared directly.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Creates a fresh ImageView for each page with no recycling; destroyItem removes
                // it once the page leaves the pager's kept range.
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(mContext).load(mImgUrls.get(position)).apply(new RequestOptions()
                        .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_800))
                        .placeholder(R.mipmap.bg_holder_800)
                        .fitCenter())
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position counts from 0, so the first page reads 1/n, and position 2 of 5 shows
                // 3/5.
                mIndexText.setText((position + 1) + "/" + mImgUrls.size());
            }
        });
        mIndexText.setText(1 + "/" + mImgUrls.size());
    }

    /**
     * Opens the viewer on the picture at position.
     */
    public void setMyCurrentItem(int position) {
        // Passing false jumps straight to the page with no scroll animation. The label is also set
        // here so that it is right even when no page-change callback fires, as when position is
        // already the current page.
        mViewPager.setCurrentItem(position, false);
        mIndexText.setText((position + 1) + "/" + mImgUrls.size());
    }
}
