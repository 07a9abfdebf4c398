/*
 * Renders shopping-cart goods as RecyclerView rows and routes every action on a row out through
 * two callbacks. Binding fills description, specs, price and count, loads the cover image, and
 * picks the selection icon from each item's select flag. Taps on the select circle, minus, plus
 * and content area go to OnViewsClickListener, while the delete and collect buttons go to
 * onSwipeListener. The adapter itself changes no count or selection, so any change shows only
 * after the list is rebound. Both listeners are read when a click happens, so they must be set
 * before the rows are tapped.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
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
import com.app.zhongguying.bean.ShopCarBean;
import com.app.zhongguying.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class ShopCarChildAdapter extends RecyclerView.Adapter<ShopCarChildAdapter.ViewHolder> {
    /**
     * Cart items indexed by adapter position. setDatas swaps the reference without notifying the
     * RecyclerView.
     */
    public List<ShopCarBean.GoodsListBean> datas = null;
    /**
     * Set in onCreateViewHolder from the parent, before any bind uses it for Glide and resources.
     */
    Context mContext;
    boolean isShowPrice = false;

    public ShopCarChildAdapter(List<ShopCarBean.GoodsListBean> datas) {
        this.datas = datas;
    }

    boolean isFirst;
    public ShopCarChildAdapter() {

    }

    public void setDatas(List<ShopCarBean.GoodsListBean> datas){
        this.datas = datas;
    }

    public void setShowPrice(boolean showPrice){
        this.isShowPrice = showPrice;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        isFirst = true;
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_shop_car_child, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        // Items are read live from datas, so the select flag and count shown are those held in the
        // list at bind time.
        final ShopCarBean.GoodsListBean data = datas.get(i);

        holder.tv_product_content.setText(data.getGoodsDesc());
        holder.tv_specs.setText(data.getSpecs());
        // Goods of type 1 show no price; the text is cleared, because holders are reused across rows.
        if (data.getGoodsType() != 1){
            // The unit price is concatenated as-is with no formatting; for example, 12.5 becomes
            // "¥12.5".
            holder.tv_product_price.setText("¥" + data.getUnitPrice());
        } else {
            holder.tv_product_price.setText("");
        }
        // The empty-string prefix turns the count into text; an int passed straight to setText
        // would be treated as a string resource id.
        holder.tv_count.setText("" + data.getShopCount());

        // The cover uses the same host prefix as the product list and passes through
        // GlideRoundTransform(5, false). dontAnimate stops the fade-in, so recycled rows swap
        // images without a transition.
        Glide.with(mContext).load("http://www.store.example" + data.getSurfacePic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.bg_holder_200)
                        .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                        .transform(new GlideRoundTransform(5, false))
                        .skipMemoryCache(false)
                        .dontAnimate()
                )
                .into(holder.iv_product_pic);

        // The icon is set in both branches so a reused holder never keeps the previous row's
        // selection.
        if (data.isSelect()) {
            holder.iv_choose_item.setImageResource(R.mipmap.ic_circle_selected);
        } else {
            holder.iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
        }
        // Each click listener below captures this bind's item and position i, and reads its
        // listener field only when clicked.
        holder.iv_choose_item.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            onViewsClickListener.onItemChooseClick(data, i);
                                                        }
                                                    });

        holder.iv_decrease_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewsClickListener.onDecreaseClick(data, i);

            }
        });

        // At a count of 1 the minus icon is dimmed to 20% opacity. Otherwise it is restored to
        // full opacity, because holders are reused across rows. This follows setOnClickListener,
        // which would make the icon clickable again.
        if (data.getShopCount() == 1) {
            holder.iv_decrease_count.setAlpha(0.2f);
            holder.iv_decrease_count.setClickable(false);
        } else {
            holder.iv_decrease_count.setAlpha(1f);
            holder.iv_decrease_count.setClickable(true);
        }

        // No upper limit on the count is checked here; every tap on plus is forwarded.
        holder.iv_increase_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewsClickListener.onIncreaseClick(data, i);
            }
        });

        // Taps on the row body go to the same listener as the select and count buttons, through
        // onItemContentClick.
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewsClickListener.onItemContentClick(data, i);
            }
        });

        // Delete and collect pass the position first and the item typed as Object, so a receiver
        // needs a cast to use it as a GoodsListBean.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwipeListener.onDeleteClick(i, data);
            }
        });

        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwipeListener.onCollectClick(i, data);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Needs datas to be non-null, as supplied by the constructor or setDatas.
        return datas.size();
    }

    /**
     * ButterKnife binds the views once per holder, and the holder is reused across rows, so each
     * bind must reset every view state it sets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_choose_item)
        ImageView iv_choose_item;
        @BindView(R.id.iv_product_pic)
        ImageView iv_product_pic;
        @BindView(R.id.tv_product_content)
        TextView tv_product_content;
        @BindView(R.id.tv_specs)
        TextView tv_specs;
        @BindView(R.id.tv_product_price)
        TextView tv_product_price;
        @BindView(R.id.iv_decrease_count)
        ImageView iv_decrease_count;
        @BindView(R.id.iv_increase_count)
        ImageView iv_increase_count;
        @BindView(R.id.tv_count)
        TextView tv_count;
        @BindView(R.id.rl_content)
        RelativeLayout rl_content;
        @BindView(R.id.btnDelete)
        Button delete;
        @BindView(R.id.btnCollect)
        Button collect;
        @BindView(R.id.swipe_menu_layout)
        SwipeMenuLayout swipeMenuLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    OnViewsClickListener onViewsClickListener;

    public void setOnViewsClickListener(OnViewsClickListener onViewsClickListener) {
        this.onViewsClickListener = onViewsClickListener;
    }

    public interface OnViewsClickListener {
        void onItemChooseClick(ShopCarBean.GoodsListBean product, int position);

        void onDecreaseClick(ShopCarBean.GoodsListBean product, int position);

        void onIncreaseClick(ShopCarBean.GoodsListBean product, int position);

        void onItemContentClick(ShopCarBean.GoodsListBean product, int position);
    }


    /**
     * Receives the delete and collect button taps, separate from the row's other actions.
     */
    private onSwipeListener onSwipeListener;

    public void setOnSwipeListener(onSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public interface onSwipeListener {
        void onDeleteClick(int position, Object data);

        void onCollectClick(int position, Object data);
    }

}
