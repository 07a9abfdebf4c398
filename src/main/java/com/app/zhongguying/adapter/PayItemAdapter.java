/*
 * Shows a shared WaitPayItem list as selectable rows. The selection lives in each item's select
 * flag, not in the adapter. onBindViewHolder only reads isSelect to pick the circle image, and a
 * row tap passes the position and item to ViewItemClickListener without changing anything. So the
 * flag update and the refresh both happen on the listener's side.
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
import com.app.zhongguying.bean.WaitPayItem;
import com.app.zhongguying.listener.ViewItemClickListener;

import java.util.List;

/**
 * Pay items to choose from: title, amount and note, with a circle that mirrors the item's select
 * flag. A tap hands the item on; the screen keeps one item selected and notifies.
 */
public class PayItemAdapter extends RecyclerView.Adapter<PayItemAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<WaitPayItem> datas = null;
    ViewItemClickListener viewItemClickListener;

    public PayItemAdapter(List<WaitPayItem> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_pay_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final WaitPayItem data = datas.get(position);
        holder.tv_title.setText(data.getTitle());
        // The money gets a yuan sign and is otherwise shown as the bean holds it, with no rounding
        // or formatting.
        holder.tv_money.setText("¥" + data.getMoney());
        holder.tv_note.setText(data.getNote());
        // Both images are set on every bind because a recycled holder still shows the previous
        // row's circle.
        if (data.isSelect()) {
            holder.iv_choose_item.setImageResource(R.mipmap.ic_circle_selected);
        } else {
            holder.iv_choose_item.setImageResource(R.mipmap.ic_circle_normal);
        }
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewItemClickListener != null) {
                    // The position is fixed at bind time and stays correct only while the list is
                    // refreshed after each change.
                    viewItemClickListener.click(position, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The constructor's list must not be null, since its size is read here.
        return datas.size();
    }

    public void setViewItemClickListener(ViewItemClickListener listener) {
        this.viewItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_choose_item)
        ImageView iv_choose_item;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_money)
        TextView tv_money;
        @BindView(R.id.tv_note)
        TextView tv_note;
        @BindView(R.id.ll_item)
        LinearLayout ll_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
