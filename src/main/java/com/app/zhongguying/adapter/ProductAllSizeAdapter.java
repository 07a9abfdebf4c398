/*
 * Renders a shared list of ProductAllSize specs, and rows respond to taps only when a
 * ViewItemClickListener is set. isShowShopCar is read at bind time, so setShowShopCar must either
 * come before the list is shown or be followed by a refresh. Each bind resets the icon's
 * visibility, so recycled rows never keep a stale icon.
 */
package com.app.zhongguying.adapter;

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
import com.app.zhongguying.bean.ProductAllSize;
import com.app.zhongguying.listener.ViewItemClickListener;

import java.util.List;

/**
 * One spec of a goods item per row, each value under its label: version, specs, brand,
 * material, use and price. The shopping car icon shows only after setShowShopCar(true).
 */
public class ProductAllSizeAdapter extends RecyclerView.Adapter<ProductAllSizeAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<ProductAllSize> datas = null;
    /**
     * Defaults to false, so the shopping car icon stays hidden unless a screen turns it on.
     */
    boolean isShowShopCar = false;
    ViewItemClickListener viewItemClickListener;

    public ProductAllSizeAdapter(List<ProductAllSize> datas) {
        this.datas = datas;
    }

    public void setShowShopCar(boolean showShopCar) {
        // Does not notify, so rows already bound keep their old icon visibility until they are
        // rebound.
        this.isShowShopCar = showShopCar;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_product_all_size, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ProductAllSize data = datas.get(position);
        holder.tv_version_num.setText(data.getVersionNum());
        holder.tv_specs.setText(data.getSpecs());
        holder.tv_brand.setText(data.getBrand());
        holder.tv_material.setText(data.getMaterial());
        holder.tv_industry_use.setText(data.getIndustryUse());
        // The market price gets a yuan sign and is otherwise shown as the bean holds it.
        holder.tv_market_price.setText("¥" + data.getMarketPrice());
        // Both branches are needed because holders are recycled. GONE also frees the icon's space
        // in the row.
        if (isShowShopCar) {
            holder.iv_shop_car.setVisibility(View.VISIBLE);
        } else {
            holder.iv_shop_car.setVisibility(View.GONE);
        }
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are read-only until a listener is set.
                if (viewItemClickListener != null) {
                    // position and data are the values captured when this row was bound.
                    viewItemClickListener.click(position, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setViewItemClickListener(ViewItemClickListener listener) {
        this.viewItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_version_num)
        TextView tv_version_num;
        @BindView(R.id.tv_specs)
        TextView tv_specs;
        @BindView(R.id.tv_brand)
        TextView tv_brand;
        @BindView(R.id.tv_material)
        TextView tv_material;
        @BindView(R.id.tv_industry_use)
        TextView tv_industry_use;
        @BindView(R.id.tv_market_price)
        TextView tv_market_price;
        @BindView(R.id.iv_shop_car)
        ImageView iv_shop_car;
        @BindView(R.id.ll_item)
        LinearLayout ll_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
