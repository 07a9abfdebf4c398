/*
 * Binds a list of Product records to RecyclerView rows. Each row shows the description, version,
 * yieldly value, sales count and an optional price, loads the cover image with Glide, and passes
 * row taps to a registered OnItemClickListener. The flags isShowPrice and isIntegral decide how
 * the price label appears. Changing them, or replacing the list, does not redraw rows that are
 * already bound.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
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
import com.app.zhongguying.bean.Product;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ProductsListAdapter extends RecyclerView.Adapter<ProductsListAdapter.ViewHolder> {
    /**
     * Every bind and the item count read this list by position. setDatas swaps the reference
     * without notifying the RecyclerView.
     */
    public List<Product> datas = null;
    /**
     * Captured from the parent in onCreateViewHolder, so it is set before any bind uses it for
     * Glide and resources.
     */
    Context mContext;
    /**
     * When false, the price view is hidden whatever isIntegral says.
     */
    boolean isShowPrice = false;
    /**
     * Read only when isShowPrice is true, and switches the price from currency form to points
     * form.
     */
    boolean isIntegral = false;

    public ProductsListAdapter(List<Product> datas) {
        this.datas = datas;
    }

    public ProductsListAdapter() {
    }

    public List<Product> getDatas(){
        return datas;
    }

    public void setDatas(List<Product> datas){
        this.datas = datas;
    }

    public void setShowPrice(boolean showPrice){
        this.isShowPrice = showPrice;
    }

    public void setIntegral(boolean isIntegral){
        this.isIntegral = isIntegral;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_product_list, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        // Position i indexes datas directly, so a list must have been supplied through the
        // constructor or setDatas.
        final Product data = datas.get(i);

        holder.tv_product_title.setText(data.getGoodsDesc());
        holder.tv_product_content.setText("型号："+data.getVersion());
        holder.tv_address.setText(data.getYieldly());

        holder.tv_sale_count.setText("销量："+data.getSalesVolume());

        // With isShowPrice false the price is GONE. In points mode a null price shows "0积分" and
        // "120" shows "120积分". In currency mode a null or "0" price hides the view and "120" shows
        // "¥120".
        if (isShowPrice) {
            // VISIBLE is set first because a recycled holder may still carry GONE from an earlier
            // row.
            holder.tv_product_price.setVisibility(View.VISIBLE);
            if (isIntegral){
                if (data.getMarketPrice() == null){
                    holder.tv_product_price.setText("0"+"积分");
                }else {
                    holder.tv_product_price.setText(data.getMarketPrice() + "积分");
                }
            }else {
                // Only the exact text "0" hides the price, so a value such as "0.00" is still
                // displayed.
                if (data.getMarketPrice() == null || "0".equals(data.getMarketPrice())){
                    holder.tv_product_price.setVisibility(View.GONE);
                }else {
                    holder.tv_product_price.setText("¥" + data.getMarketPrice());
                }
            }
        }else {
            holder.tv_product_price.setVisibility(View.GONE);
        }

        // The cover path is appended to a fixed host prefix. One placeholder drawable covers both
        // loading and error, so a reused holder shows it instead of the old row's picture while
        // the new image loads.
        Glide.with(mContext).load("http://www.store.example"+data.getSurfacePic())
                .apply(new RequestOptions()
                        .placeholder(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                        .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_200)))
                .into(holder.iv_product_img);

        // A new listener is attached on each bind and captures this row's data and bind-time
        // position. The listener field is read only at click time, so it must be set before the
        // user taps.
        holder.ll_product_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(data, i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Needs datas to be non-null, as supplied by the constructor or setDatas.
        return datas.size();
    }

    /**
     * ButterKnife fills the annotated views from itemView when the holder is built, so they are
     * ready by the first bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_product_img)
        ImageView iv_product_img;
        @BindView(R.id.tv_product_price)
        TextView tv_product_price;
        @BindView(R.id.tv_product_title)
        TextView tv_product_title;
        @BindView(R.id.tv_product_content)
        TextView tv_product_content;
        @BindView(R.id.tv_address)
        TextView tv_address;
        @BindView(R.id.tv_sale_count)
        TextView tv_sale_count;
        @BindView(R.id.ll_product_item)
        LinearLayout ll_product_item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Single receiver of row taps; the setter replaces it rather than adding another.
     */
    OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(Product data, int position);
    }
}
