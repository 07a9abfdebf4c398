/*
 * Renders a shared list of IntegralOrder rows. onCreateViewHolder stores the parent's Context in
 * mContext, and onBindViewHolder uses it for Glide and resources, so binding relies on a holder
 * having been created first. Each bind sets the texts, loads the surface picture by appending its
 * path to a fixed host prefix, and attaches a row click listener that captures the bound position
 * and order.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.IntegralOrder;
import com.app.zhongguying.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Points orders: picture, goods, specs, points price and count. A row tap hands the order to the
 * OnChildItemClickListener when one is set (the detail screen sets none).
 */
public class IntegralOrderAdapter extends RecyclerView.Adapter<IntegralOrderAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<IntegralOrder> datas = null;
    /**
     * Set in each onCreateViewHolder call and null until the first holder is created.
     */
    Context mContext;
    OnChildItemClickListener onChildItemClickListener;

    public IntegralOrderAdapter(List<IntegralOrder> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Taken from the parent here because the constructor receives no Context.
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_integral_order, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final IntegralOrder data = datas.get(position);
        holder.tv_product_content.setText(data.getGoodsDesc());
        holder.tv_specs.setText(data.getSpecs());
        // The unit price gets a points suffix, not a currency sign.
        holder.tv_product_price.setText(data.getUnitPrice() + "积分");
        // The count is shown as x followed by the number, e.g. x2.
        holder.tv_count.setText("x" + data.getShopCount());
        // getSurfacePic is appended directly to the host prefix, so it has to carry its own
        // leading path. bg_holder_200 serves as both placeholder and error image, and
        // skipMemoryCache(false) leaves Glide's memory cache in use.
        Glide.with(mContext).load("http://www.shop.example" + data.getSurfacePic()).apply(new RequestOptions()
                .placeholder(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                .transform(new GlideRoundTransform(5, false))
                .skipMemoryCache(false)
                .dontAnimate()).into(holder.iv_product_pic);
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildItemClickListener != null) {
                    // position and data are captured at bind time, not read when the tap happens.
                    onChildItemClickListener.onItemClick(position, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read here.
        return datas.size();
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    public interface OnChildItemClickListener {
        void onItemClick(int pos, IntegralOrder data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_product_pic)
        ImageView iv_product_pic;
        @BindView(R.id.tv_product_content)
        TextView tv_product_content;
        @BindView(R.id.tv_specs)
        TextView tv_specs;
        @BindView(R.id.tv_product_price)
        TextView tv_product_price;
        @BindView(R.id.tv_count)
        TextView tv_count;
        @BindView(R.id.ll_item)
        LinearLayout ll_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
