/*
 * Binds a list of Article beans into rows of R.layout.item_article_list, one row per entry, with
 * the views found by ButterKnife in the ViewHolder. onBindViewHolder fills the three text views
 * and sets a click handler on the row's outer layout. The handler forwards to whatever
 * ViewItemClickListener is set at tap time, so setViewItemClickListener may be called before or
 * after binding.
 */
package com.app.zhongguying.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.Article;
import com.app.zhongguying.listener.ViewItemClickListener;

import java.util.List;

/**
 * Lists articles: title, type and time. A row tap hands the Article on.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference, so the
     * caller notifies the adapter after changing it.
     */
    public List<Article> datas = null;
    ViewItemClickListener viewItemClickListener;

    public ArticleListAdapter(List<Article> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_article_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Article data = datas.get(position);
        holder.tv_title.setText(data.getTitle());
        holder.tv_type_name.setText(data.getChildTypeName());
        holder.tv_create_time.setText(data.getCreateTime());
        // The position passed on is the one from bind time; if entries are inserted or removed
        // without a rebind, the tap reports the old index, while data is still the Article the row
        // shows.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewItemClickListener != null) {
                    viewItemClickListener.click(position, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws if datas is null, so a list must be given before the adapter is attached.
        return datas.size();
    }

    public void setViewItemClickListener(ViewItemClickListener listener) {
        this.viewItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_type_name)
        TextView tv_type_name;
        @BindView(R.id.tv_create_time)
        TextView tv_create_time;
        @BindView(R.id.ll_item)
        LinearLayout ll_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
