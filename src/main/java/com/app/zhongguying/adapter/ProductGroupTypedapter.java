/*
 * Renders ProductGroup entries as item_product_group rows through the BaseRecyclerAdapter hooks
 * onCreate and onBind. Each row shows the type name, the English name and a background picture
 * loaded with Glide.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.ProductGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ProductGroupTypedapter extends BaseRecyclerAdapter<ProductGroup>{

    Context context;
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Saved so that onBind can reach Glide and resources for the image.
        context = parent.getContext();
        return new MyViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_product_group, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, ProductGroup data) {
        // Only MyViewHolder rows are filled; any other holder type passed in is left untouched.
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder)viewHolder;
            holder.tv_type_name.setText(data.getTypeName());
            holder.tv_type_english_name.setText(data.getEnglishName());
            // Loads the type picture from the fixed host plus its path, using the bg_holder_800
            // drawable for placeholder and error, with no transform.
            Glide.with(context)
                    .load("http://www.shop.example" + data.getTypePic())
                    .apply(new RequestOptions()
                            .error(context.getResources().getDrawable(R.mipmap.bg_holder_800))
                            .placeholder(R.mipmap.bg_holder_800))
                    .into(holder.iv_backgroup);
        }
    }

    /**
     * Binds the three row views with ButterKnife when the holder is created.
     */
    public class MyViewHolder extends Holder {
        @BindView(R.id.tv_type_name)
        TextView tv_type_name;
        @BindView(R.id.tv_type_english_name)
        TextView tv_type_english_name;
        @BindView(R.id.iv_backgroup)
        ImageView iv_backgroup;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
