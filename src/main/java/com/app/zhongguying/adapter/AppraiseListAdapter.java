package com.app.zhongguying.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.Appraise;
import com.app.zhongguying.widget.CanDoBlankGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the reviews of a product: who, when, the rating, the text and the pictures named in
 * discussUrl (relative paths joined by commas). A picture tap hands all the review's picture URLs
 * and the tapped index to the OnPicClickListener.
 */
public class AppraiseListAdapter extends RecyclerView.Adapter<AppraiseListAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<Appraise> datas = null;
    OnPicClickListener onPicClickListener;

    public AppraiseListAdapter(List<Appraise> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_appraise_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Appraise data = datas.get(position);
        holder.tv_user_name.setText(data.getUserName());
        holder.tv_create_time.setText(data.getCreateTime());
        holder.tv_content.setText(data.getContent());
        // 1 good, 2 medium, 3 bad, as chosen on the review screen.
        switch (data.getDescMatching()) {
            case 1:
                holder.tv_desc_matching.setText("好评");
                break;
            case 2:
                holder.tv_desc_matching.setText("中评");
                break;
            case 3:
                holder.tv_desc_matching.setText("差评");
                break;
            default:
                holder.tv_desc_matching.setText("");
                break;
        }

        final ArrayList<String> photoList = DemandListAdapter.PicGridAdapter.urls(data.getDiscussUrl());
        DemandListAdapter.PicGridAdapter.show(holder.gv_pics, photoList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (onPicClickListener != null) {
                    onPicClickListener.onPicClick(photoList, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnPicClickListener(OnPicClickListener onPicClickListener) {
        this.onPicClickListener = onPicClickListener;
    }

    /**
     * photoList holds full picture URLs; pos is the tapped picture's index in it.
     */
    public interface OnPicClickListener {
        void onPicClick(ArrayList<String> photoList, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_user_name)
        TextView tv_user_name;
        @BindView(R.id.tv_create_time)
        TextView tv_create_time;
        @BindView(R.id.tv_desc_matching)
        TextView tv_desc_matching;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.gv_pics)
        CanDoBlankGridView gv_pics;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
