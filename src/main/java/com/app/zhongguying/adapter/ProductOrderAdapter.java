/*
 * Binds a shared ProductOrder list, and each row nests its own RecyclerView of goods. A row's
 * texts come from its order. Which buttons and choose circle appear depends on the adapter-wide
 * status set by setStatus, combined with the order's own status on the all tab. setButton hides a
 * button whose text is null, and the button bar is hidden when both texts are null. Every tap,
 * including a goods tap from the child adapter, goes to the single OnChildItemClickListener along
 * with the position and order captured at bind time.
 */
package com.app.zhongguying.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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

import java.util.List;

/**
 * Product orders, each with its goods in a ProductOrderChildAdapter. Which buttons a row shows
 * depends on the list's tab (setStatus): 2 waiting for payment shows the choose circle, cancel
 * and pay; 4 shows confirm receipt; 5 shows review; 0 (all) shows cancel on orders still waiting
 * for payment. Every tap is handed to the OnChildItemClickListener.
 */
public class ProductOrderAdapter extends RecyclerView.Adapter<ProductOrderAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<ProductOrder> datas = null;
    /**
     * The tab's order status. Read at bind time, so callers notify after changing it.
     */
    int status = 0;
    /**
     * Optional; while it is null, every tap does nothing.
     */
    OnChildItemClickListener onChildItemClickListener;

    public ProductOrderAdapter(List<ProductOrder> datas) {
        this.datas = datas;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_product_order, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ProductOrder data = datas.get(position);
        holder.tv_corporate_name.setText(data.getCorporateName());
        // statusText maps the order's own status, independent of the tab.
        holder.tv_order_status.setText(statusText(data.getOrderStatus()));
        // The total price gets a label and a yuan sign and is otherwise shown as the bean holds
        // it.
        holder.tv_total_price.setText("合计：¥" + data.getTotalPrice());

        // A new child adapter is made on every bind, so a recycled holder's nested list always
        // shows the current order's goods.
        ProductOrderChildAdapter childAdapter = new ProductOrderChildAdapter(data.getGoodsList());
        childAdapter.setOnViewsClickListener(new ProductOrderChildAdapter.OnViewsClickListener() {
            @Override
            public void onItemContentClick(ProductOrder.GoodsListBean goods) {
                if (onChildItemClickListener != null) {
                    // A goods tap passes only the goods bean, with no order position.
                    onChildItemClickListener.onItemClick(goods);
                }
            }
        });
        holder.recyclerView_goods.setAdapter(childAdapter);

        // Buttons by tab.
        String leftText = null;
        // Both start as null, so any tab not handled below (e.g. status 3) shows no buttons and
        // the bar is hidden.
        String rightText = null;
        if (status == 2) {
            leftText = "取消订单";
            rightText = "去付款";
        } else if (status == 4) {
            rightText = "确认收货";
        } else if (status == 5) {
            rightText = "去评价";
        } else if (status == 0 && data.getOrderStatus() == 2) {
            leftText = "取消订单";
        }
        setButton(holder.tv_left, leftText);
        setButton(holder.tv_right, rightText);
        // Example: on tab 4 the left text is null and the right text is set, so the bar shows with
        // only the right button.
        holder.ll_buttons.setVisibility(leftText == null && rightText == null ? View.GONE : View.VISIBLE);

        // Orders are chosen for paying together only on the waiting-for-payment tab.
        if (status == 2) {
            holder.iv_choose_item.setVisibility(View.VISIBLE);
            // The selection is held in the order's isChoose flag. The adapter only reads it, so a
            // change shows only after a rebind.
            holder.iv_choose_item.setImageResource(data.isChoose() ? R.mipmap.ic_circle_selected : R.mipmap.ic_circle_normal);
        } else {
            holder.iv_choose_item.setVisibility(View.GONE);
        }

        // The listener is attached even when the circle is GONE, but a gone view receives no taps.
        holder.iv_choose_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildItemClickListener != null) {
                    onChildItemClickListener.onChooseClick(position, data);
                }
            }
        });
        holder.tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildItemClickListener != null) {
                    onChildItemClickListener.onLeftClick(position, data);
                }
            }
        });
        holder.tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildItemClickListener != null) {
                    // The right button means pay, confirm receipt or review depending on the tab,
                    // so the handler tells them apart by the status it set.
                    onChildItemClickListener.onRightClick(position, data);
                }
            }
        });
    }

    /**
     * Visibility is set in both branches because recycled holders keep the previous row's buttons.
     */
    private void setButton(TextView button, String text) {
        if (text == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
        }
    }

    /**
     * Maps 1 to 5 to their labels. Any other value, including 0 or an unknown code, shows the
     * completed label.
     */
    private String statusText(int orderStatus) {
        switch (orderStatus) {
            case 1:
                return "已取消";
            case 2:
                return "待付款";
            case 3:
                return "待发货";
            case 4:
                return "待收货";
            case 5:
                return "待评价";
            default:
                return "已完成";
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    /**
     * pos is the order's position in datas at bind time; onItemClick gets the tapped goods.
     */
    public interface OnChildItemClickListener {
        void onLeftClick(int pos, ProductOrder data);

        void onRightClick(int pos, ProductOrder data);

        void onChooseClick(int pos, ProductOrder data);

        void onItemClick(ProductOrder.GoodsListBean data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_choose_item)
        ImageView iv_choose_item;
        @BindView(R.id.tv_corporate_name)
        TextView tv_corporate_name;
        @BindView(R.id.tv_order_status)
        TextView tv_order_status;
        @BindView(R.id.recyclerView_goods)
        RecyclerView recyclerView_goods;
        @BindView(R.id.tv_total_price)
        TextView tv_total_price;
        @BindView(R.id.ll_buttons)
        LinearLayout ll_buttons;
        @BindView(R.id.tv_left)
        TextView tv_left;
        @BindView(R.id.tv_right)
        TextView tv_right;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder here because the nested list is reused across binds and only its
            // adapter is swapped.
            recyclerView_goods.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // With nested scrolling off, scroll gestures on the goods are handled by the outer
            // list.
            recyclerView_goods.setNestedScrollingEnabled(false);
        }
    }
}
