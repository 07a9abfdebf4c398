/*
 * Renders article type groups as rows whose child types are inflated into a nested LinearLayout
 * rather than a nested list. Each bind rebuilds the group's children from getChildList according
 * to isOpen. The adapter never changes isOpen itself, so the OnOpenClickListener has to flip the
 * flag and notify the adapter before the arrow and child rows change. Group taps and child taps go
 * to two separate listeners, both read at tap time.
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
import com.app.zhongguying.bean.ChooseArticleType;
import com.app.zhongguying.listener.ViewItemClickListener;

import java.util.List;

/**
 * Article type groups. A group's child types show while the group is open; tapping the group
 * hands it to the OnOpenClickListener (which flips the flag), tapping a child type hands the
 * ChildListBean to the ViewItemClickListener.
 */
public class ChooseArticleTypeAdapter extends RecyclerView.Adapter<ChooseArticleTypeAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<ChooseArticleType> datas = null;
    ViewItemClickListener viewItemClickListener;
    OnOpenClickListener onOpenClickListener;

    public ChooseArticleTypeAdapter(List<ChooseArticleType> datas) {
        this.datas = datas;
    }

    /**
     * Leaves datas null; setDatas must be called before the list asks for getItemCount, which
     * would otherwise throw.
     */
    public ChooseArticleTypeAdapter() {
    }

    /**
     * Replaces the reference only; the caller notifies the adapter afterwards.
     */
    public void setDatas(List<ChooseArticleType> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_choose_article_type, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChooseArticleType data = datas.get(position);
        holder.tv_type_name.setText(data.getTypeName());
        holder.ll_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOpenClickListener != null) {
                    onOpenClickListener.onOpenRecyclerViewClick(data);
                }
            }
        });

        // The child rows are made again on every bind, so they always match the group.
        holder.ll_children.removeAllViews();
        // An open group whose child list is null is drawn as closed, with the down arrow and no
        // children.
        if (data.isOpen() && data.getChildList() != null) {
            holder.iv_open.setImageResource(android.R.drawable.arrow_up_float);
            holder.ll_children.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
            for (int i = 0; i < data.getChildList().size(); i++) {
                // childPos is the index inside this group's child list, not the adapter position;
                // with two groups, the first child of each reports 0, so listeners tell them apart
                // by the ChildListBean.
                final int childPos = i;
                final ChooseArticleType.ChildListBean child = data.getChildList().get(i);
                // Inflating with the container as parent but not attached gives the child view the
                // container's layout params before addView appends it in list order.
                View childView = inflater.inflate(R.layout.item_choose_article_type_child, holder.ll_children, false);
                TextView tv_child_name = (TextView) childView.findViewById(R.id.tv_child_name);
                tv_child_name.setText(child.getTypeName());
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewItemClickListener != null) {
                            viewItemClickListener.click(childPos, child);
                        }
                    }
                });
                holder.ll_children.addView(childView);
            }
        } else {
            // Arrow and visibility are set in both branches because a recycled holder may come
            // from an open group.
            holder.iv_open.setImageResource(android.R.drawable.arrow_down_float);
            holder.ll_children.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setViewItemClickListener(ViewItemClickListener listener) {
        this.viewItemClickListener = listener;
    }

    public void setOnOpenClickListener(OnOpenClickListener onOpenClickListener) {
        this.onOpenClickListener = onOpenClickListener;
    }

    public interface OnOpenClickListener {
        void onOpenRecyclerViewClick(ChooseArticleType data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_group)
        LinearLayout ll_group;
        @BindView(R.id.tv_type_name)
        TextView tv_type_name;
        @BindView(R.id.iv_open)
        ImageView iv_open;
        @BindView(R.id.ll_children)
        LinearLayout ll_children;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
