/*
 * Lists ShopCarBean goods lines in item_order_for_good rows, each with a picture, description,
 * specs, quantity and either a price or a note. Two flags, set before binding, choose the display:
 * isIntegral switches the price text from a ¥ prefix to a 积分 suffix, and isShowOrderDesc replaces
 * the price with the order note. The context stored at row creation feeds Glide at bind time. Row
 * taps are passed to an optional ViewItemClickListener.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.ShopCarBean;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.utils.DataUtil;
import com.app.zhongguying.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class OrderForGoodsAdapter extends RecyclerView.Adapter<OrderForGoodsAdapter.ViewHolder> {

    public List<ShopCarBean.GoodsListBean> datas = null;
    /**
     * When true, rows show the note line and hide the price; each branch leaves exactly one of the
     * two visible.
     */
    boolean isShowOrderDesc = false;
    /**
     * Selects the price format in onBindViewHolder; a unit price of 30 reads 30积分 when true and
     * ¥30 when false.
     */
    boolean isIntegral = false;
    Context mContext;
    ViewItemClickListener viewItemClickListener;

    public OrderForGoodsAdapter(List<ShopCarBean.GoodsListBean> datas) {
        this.datas = datas;
    }

    public OrderForGoodsAdapter(){

    }

    public void setDatas(List<ShopCarBean.GoodsListBean> datas) {
        this.datas = datas;
    }

    public void setShowOrderDesc(boolean isShowOrderDesc) {
        this.isShowOrderDesc = isShowOrderDesc;
    }

    public void setIntegral(boolean isIntegral) {
        this.isIntegral = isIntegral;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Stored for onBindViewHolder, which loads images and resources with it.
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_order_for_good, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShopCarBean.GoodsListBean data = datas.get(position);
        holder.tv_product_content.setText(data.getGoodsDesc());
        holder.tv_specs.setText(data.getSpecs());
        if(isIntegral){
            holder.tv_product_price.setText(data.getUnitPrice() + "积分");
        }else {
            holder.tv_product_price.setText("¥" + data.getUnitPrice());
        }
        if(isShowOrderDesc){
            holder.tv_orderDesc.setVisibility(View.VISIBLE);
            // The note passes through DataUtil.stringIsNull before the 备注： prefix is added.
            holder.tv_orderDesc.setText("备注：" + DataUtil.stringIsNull(data.getOrderDesc()));
            holder.tv_product_price.setVisibility(View.GONE);
        }else {
            holder.tv_orderDesc.setVisibility(View.GONE);
            holder.tv_product_price.setVisibility(View.VISIBLE);
        }
        // Quantity is shown as x followed by the count, so a count of 2 reads x2.
        holder.tv_count.setText("x" + data.getShopCount());
        // Placeholder and error both use the same drawable, and the image, loaded from the fixed
        // host plus the surface picture path, goes through GlideRoundTransform(5, false).
        Glide.with(mContext).load("http://www.shop.example" + data.getSurfacePic()).apply(new RequestOptions()
                .placeholder(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                .transform(new GlideRoundTransform(5, false))
                .skipMemoryCache(false)
                .dontAnimate()).into(holder.iv_product_pic);
        holder.ll_product_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if(viewItemClickListener != null){
                    viewItemClickListener.click(position, data);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // datas must be set, by the constructor or by setDatas, before the list is laid out.
        return datas.size();
    }

    public void setViewItemClickListener(ViewItemClickListener listener){
        this.viewItemClickListener = listener;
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
        @BindView(R.id.tv_orderDesc)
        TextView tv_orderDesc;
        @BindView(R.id.tv_count)
        TextView tv_count;
        @BindView(R.id.ll_product_item)
        RelativeLayout ll_product_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
