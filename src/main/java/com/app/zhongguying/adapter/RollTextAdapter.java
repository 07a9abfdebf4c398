/*
 * Fills the rolling headline banner. getView inflates one item layout and stores a ViewHolder in
 * the view's tag. setItem reads that tag back and writes a GoodArticle's label and title into it,
 * plus a second label and title when there is one.
 */
package com.app.zhongguying.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.GoodArticle;
import com.taobao.library.BaseBannerAdapter;
import com.taobao.library.VerticalBannerView;

import java.util.List;

/**
 * Headlines for the home page's rolling banner: each item shows two article titles, each after
 * its label. An item whose second title is empty shows only the first line.
 */
public class RollTextAdapter extends BaseBannerAdapter<GoodArticle> {

    public RollTextAdapter(List<GoodArticle> datas) {
        super(datas);
    }

    @Override
    public View getView(VerticalBannerView parent) {
        // Inflating with attachToRoot false leaves adding the view to the banner itself; the
        // parent is only used for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_roll_text, parent, false);
        // setItem casts this tag back, so every view it receives must have been created by
        // getView.
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void setItem(View view, GoodArticle data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.tv_label.setText(data.getLabel());
        holder.tv_title.setText(data.getTitle());
        // Null and an empty string both count as no second headline. INVISIBLE rather than GONE
        // keeps the row's space, so every item keeps one height. The hidden row keeps whatever
        // texts it had. Both branches set the visibility, so a view passed through setItem more
        // than once always shows the right state.
        if (data.getTitle1() == null || data.getTitle1().length() == 0) {
            holder.ll_second.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_second.setVisibility(View.VISIBLE);
            holder.tv_label1.setText(data.getLabel1());
            holder.tv_title1.setText(data.getTitle1());
        }
    }

    class ViewHolder {
        @BindView(R.id.tv_label)
        TextView tv_label;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.ll_second)
        LinearLayout ll_second;
        @BindView(R.id.tv_label1)
        TextView tv_label1;
        @BindView(R.id.tv_title1)
        TextView tv_title1;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
