/*
 * Lists the goods lines of a ProductOrder, reusing the item_order_for_good row layout to show a
 * picture, description, specs, unit price and quantity. Data comes from the constructor or
 * setDatas, and the context saved at row creation serves Glide during binding. A tap on a row's
 * content area reports only the goods item, not its position, to an OnViewsClickListener.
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
import com.app.zhongguying.bean.ProductOrder;
import com.app.zhongguying.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ProductOrderChildAdapter extends RecyclerView.Adapter<ProductOrderChildAdapter.ViewHolder> {

    Context mContext;
    OnViewsClickListener onViewsClickListener;

    public ProductOrderChildAdapter(List<ProductOrder.GoodsListBean> datas) {
        this.datas = datas;
    }

    public ProductOrderChildAdapter(){

    }

    /**
     * Null until set; getItemCount and onBindViewHolder read it directly, so it must hold a list
     * before the adapter is attached.
     */
    public List<ProductOrder.GoodsListBean> datas = null;

    public void setDatas(List<ProductOrder.GoodsListBean> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Needed later by onBindViewHolder for Glide and resource lookups.
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_order_for_good, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        ProductOrder.GoodsListBean data = datas.get(i);
        holder.tv_product_content.setText(data.getGoodsDesc());
        holder.tv_specs.setText(data.getSpecs());
        // The price is always shown as money; a unit price of 30 reads ¥30, and a count of 3 reads
        // x3.
        holder.tv_product_price.setText("¥" + data.getUnitPrice());
        holder.tv_count.setText("x" + data.getShopCount());
        // Loads from the fixed host plus the surface picture path, using the same drawable for
        // placeholder and error, and passes the image through GlideRoundTransform(5, false).
        Glide.with(mContext).load("http://www.shop.example" + data.getSurfacePic()).apply(new RequestOptions()
                .placeholder(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                .transform(new GlideRoundTransform(5, false))
                .skipMemoryCache(false)
                .dontAnimate()).into(holder.iv_product_pic);
        holder.ll_shop_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnViewsClickListener has to run before any
                // content area is tapped.
                onViewsClickListener.onItemContentClick(data);
            }
        });
    }
    @Override
    public int getItemCount() {
        return datas.size();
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
        /**
         * This view is looked up in item_order_for_good and carries the tap handler set in
         * onBindViewHolder.
         */
        @BindView(R.id.ll_shop_content)
        LinearLayout ll_shop_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnViewsClickListener(OnViewsClickListener onViewsClickListener) {
        this.onViewsClickListener = onViewsClickListener;
    }

    /**
     * Receives the tapped goods item; a caller that needs its position must find it in datas.
     */
    public interface OnViewsClickListener{
        void onItemContentClick(ProductOrder.GoodsListBean data);
    }
}
