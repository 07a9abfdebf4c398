/*
 * Shows a list of Collect items in a RecyclerView, one item_collect row each, with a picture, a
 * description, an optional price and an optional selection circle. The list comes in through the
 * constructor or setDatas, and the choose mode comes in through setShowChooseIv; both are read
 * again on every bind. The context kept when rows are created is reused when they are bound, to
 * load images with Glide. Row taps and delete-button taps go out to two separate listeners set by
 * the caller.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.Collect;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHolder>{

    public List<Collect> datas = null;
    /**
     * When true, each bound row shows a circle that mirrors its item's select flag; changing it
     * affects rows only as they are rebound.
     */
    boolean isShowChooseIv = false;
    Context mContext;
    ViewItemClickListener viewsClickListener;
    private onSwipeListener onSwipeListener;

    public CollectAdapter(List<Collect> datas) {
        this.datas = datas;
    }

    public CollectAdapter(){

    }

    public void setDatas(List<Collect> datas) {
        this.datas = datas;
    }

    public boolean isShowChooseIv() {
        return isShowChooseIv;
    }

    public void setShowChooseIv(boolean showChooseIv) {
        isShowChooseIv = showChooseIv;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Kept for onBindViewHolder, which needs it for Glide and resources; RecyclerView creates
        // a holder before binding it, so it is set by then.
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_collect, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        Collect data = datas.get(i);
        holder.tv_product_content.setText(data.getGoodsDesc());
        // The price text is built even when it will be hidden; a total of 12.5 reads ¥12.5, and it
        // stays visible only when payWay is 1.
        holder.tv_product_price.setText("¥" + data.getTotalPrice());
        if(data.getPayWay() == 1){
            holder.tv_product_price.setVisibility(View.VISIBLE);
        }else {
            holder.tv_product_price.setVisibility(View.GONE);
        }

        // The surface picture path is appended to the fixed host, with the same drawable shown
        // while loading and on error, and the image is passed through GlideRoundTransform(5,
        // false).
        Glide.with(mContext).load("http://www.shop.example" + data.getSurfacePic()).apply(new RequestOptions()
                .placeholder(R.mipmap.bg_holder_200)
                .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                .transform(new GlideRoundTransform(5, false))
                .skipMemoryCache(false)
                .dontAnimate()).into(holder.iv_product_pic);
        if(isShowChooseIv){
            holder.iv_choose_item.setVisibility(View.VISIBLE);
            if(data.isSelect()){
                holder.iv_choose_item.setImageResource(R.mipmap.ic_circle_selected);
            }else {
                holder.iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
            }
        }else {
            holder.iv_choose_item.setVisibility(View.GONE);
        }
        // The listener captures the position and item as they were at bind time;
        // viewsClickListener is called without a null check, so it has to be set before rows can
        // be tapped.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewsClickListener.click(i, data);
            }
        });
        // Delete taps go to the swipe listener, which must likewise be set before the button is
        // pressed.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwipeListener.onDeleteClick(i, data);
            }
        });
    }

    @Override
    public int getItemCount() {
        // datas is null after the no-argument constructor, so setDatas must run before the
        // RecyclerView asks for a count.
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_choose_item)
        ImageView iv_choose_item;
        @BindView(R.id.iv_product_pic)
        ImageView iv_product_pic;
        @BindView(R.id.tv_product_content)
        TextView tv_product_content;
        @BindView(R.id.tv_product_price)
        TextView tv_product_price;
        @BindView(R.id.rl_item)
        RelativeLayout rl_item;
        @BindView(R.id.btnDelete)
        Button delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setViewItemClickListener(ViewItemClickListener listener){
        this.viewsClickListener = listener;
    }

    public interface onSwipeListener {
        void onDeleteClick(int pos, Object data);
    }

    public void setOnSwipeListener(CollectAdapter.onSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }
}
