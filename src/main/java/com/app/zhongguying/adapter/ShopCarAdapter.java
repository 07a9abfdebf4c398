/*
 * Binds the cart list. onBindViewHolder fills each shop row from datas, then builds a fresh
 * ShopCarChildAdapter over that shop's goods. It relays the child adapter's clicks outward, adding
 * the group position and the child adapter so the receiver can update and refresh the right rows.
 * onViewsClickListener gets the group choose click and the quantity buttons;
 * onChildItemClickListener gets goods choose, content, delete and collect clicks. Every relay
 * checks its listener for null when the click happens, so a listener set after binding still gets
 * later clicks.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.ShopCarBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Cart groups: one row per shop, holding that shop's goods in a ShopCarChildAdapter. The choose
 * icons flip the select flag of the group or the goods before the listener is called; the
 * listeners own every other change to the data.
 */
public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<ShopCarBean> datas = null;
    /**
     * Set from the parent in onCreateViewHolder, which runs before any bind, and used by
     * onBindViewHolder for Glide and for resources.
     */
    Context mContext;

    public ShopCarAdapter(List<ShopCarBean> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_shop_car, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // position is captured by every callback below and passed on as the group position.
        final ShopCarBean data = datas.get(position);

        holder.tv_shop_name.setText(data.getCorporateName());
        // The shop picture path from data is appended to a fixed host. The same default icon is
        // shown while loading and on error, and dontAnimate turns off Glide's transition when the
        // image arrives.
        Glide.with(mContext).load("http://www.shop.example" + data.getHeadPortrait())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_default_personal_pic)
                        .error(mContext.getResources().getDrawable(R.mipmap.ic_default_personal_pic))
                        .dontAnimate())
                .into(holder.iv_shop_pic);

        // The icon is set in both branches because a recycled holder may still show the other
        // state.
        if (data.isSelect()) {
            holder.iv_choose_item.setImageResource(R.mipmap.ic_circle_selected);
        } else {
            holder.iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
        }
        holder.iv_choose_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the new flag and applies it to the group's goods.
                data.setSelect(!data.isSelect());
                if (onViewsClickListener != null) {
                    onViewsClickListener.onItemChooseClick(data, position);
                }
            }
        });

        // A new child adapter per bind, so it always shows this group's current goods.
        final ShopCarChildAdapter childAdapter = new ShopCarChildAdapter(data.getGoodsList());
        // A goods choose click flips that goods' select flag here before relaying. Only the goods,
        // the child adapter and the group position go on; childPos is dropped.
        childAdapter.setOnViewsClickListener(new ShopCarChildAdapter.OnViewsClickListener() {
            @Override
            public void onItemChooseClick(ShopCarBean.GoodsListBean product, int childPos) {
                product.setSelect(!product.isSelect());
                if (onChildItemClickListener != null) {
                    onChildItemClickListener.onChildItemClick(product, childAdapter, position);
                }
            }

            // Quantity clicks change nothing here. The listener gets both positions and the child
            // adapter, so it can apply the change and refresh the row.
            @Override
            public void onDecreaseClick(ShopCarBean.GoodsListBean product, int childPos) {
                if (onViewsClickListener != null) {
                    onViewsClickListener.onDecreaseClick(product, position, childPos, childAdapter);
                }
            }

            @Override
            public void onIncreaseClick(ShopCarBean.GoodsListBean product, int childPos) {
                if (onViewsClickListener != null) {
                    onViewsClickListener.onIncreaseClick(product, position, childPos, childAdapter);
                }
            }

            @Override
            public void onItemContentClick(ShopCarBean.GoodsListBean product, int childPos) {
                if (onChildItemClickListener != null) {
                    onChildItemClickListener.onChildItemContentClick(product);
                }
            }
        });
        // The swipe callbacks give the goods as Object. The cast to GoodsListBean relies on the
        // child adapter passing items from the goods list it was built with.
        childAdapter.setOnSwipeListener(new ShopCarChildAdapter.onSwipeListener() {
            @Override
            public void onDeleteClick(int childPos, Object child) {
                if (onChildItemClickListener != null) {
                    onChildItemClickListener.onChildItemDeleteClick((ShopCarBean.GoodsListBean) child, childAdapter, childPos, position);
                }
            }

            @Override
            public void onCollectClick(int childPos, Object child) {
                if (onChildItemClickListener != null) {
                    onChildItemClickListener.onChildItemCollectClick((ShopCarBean.GoodsListBean) child, childAdapter, childPos, position);
                }
            }
        });
        // Setting a new adapter on each bind replaces the previous group's adapter and callbacks
        // on a recycled holder.
        holder.recyclerView_child.setAdapter(childAdapter);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_choose_item)
        ImageView iv_choose_item;
        @BindView(R.id.iv_shop_pic)
        ImageView iv_shop_pic;
        @BindView(R.id.tv_shop_name)
        TextView tv_shop_name;
        @BindView(R.id.recyclerView_child)
        RecyclerView recyclerView_child;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The layout manager is set once per holder, not once per bind. With nested scrolling
            // off, the inner list does not take part in nested scrolling with the outer list.
            recyclerView_child.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recyclerView_child.setNestedScrollingEnabled(false);
        }
    }

    OnViewsClickListener onViewsClickListener;

    public void setOnViewsClickListener(OnViewsClickListener onViewsClickListener) {
        this.onViewsClickListener = onViewsClickListener;
    }

    /**
     * pos is the group's position; childPos the goods' position inside the group.
     */
    public interface OnViewsClickListener {
        void onItemChooseClick(ShopCarBean shopCarBean, int pos);

        void onDecreaseClick(ShopCarBean.GoodsListBean bean, int pos, int childPos, ShopCarChildAdapter adapter);

        void onIncreaseClick(ShopCarBean.GoodsListBean bean, int pos, int childPos, ShopCarChildAdapter adapter);
    }

    OnChildItemClickListener onChildItemClickListener;

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    /**
     * posFather is the group's position; posChild is the goods' position inside that group.
     */
    public interface OnChildItemClickListener {
        void onChildItemClick(ShopCarBean.GoodsListBean goodsListBean, ShopCarChildAdapter adapter, int posFather);

        void onChildItemDeleteClick(ShopCarBean.GoodsListBean goodsListBean, ShopCarChildAdapter adapter, int posChild, int posFather);

        void onChildItemCollectClick(ShopCarBean.GoodsListBean goodsListBean, ShopCarChildAdapter adapter, int posChild, int posFather);

        void onChildItemContentClick(ShopCarBean.GoodsListBean goodsListBean);
    }
}
