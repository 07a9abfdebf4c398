/*
 * Binds ProductDemand entries into rows of R.layout.item_demand_list, each with a nested picture
 * grid. onBindViewHolder turns the comma list in demandUrl into full URLs with
 * PicGridAdapter.urls, then PicGridAdapter.show gives the grid a fresh PicGridAdapter and a tap
 * handler that hands the same URL list and the tapped index to the OnPicClickListener.
 * AppraiseListAdapter calls the same static helpers the same way. Pictures load through Glide with
 * a placeholder, center-cropped and without animation.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.ProductDemand;
import com.app.zhongguying.utils.Constants;
import com.app.zhongguying.widget.CanDoBlankGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's demands: time, state, text and the pictures named in demandUrl (relative
 * paths joined by commas). A picture tap hands all the row's picture URLs and the tapped index
 * to the OnPicClickListener.
 */
public class DemandListAdapter extends RecyclerView.Adapter<DemandListAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<ProductDemand> datas = null;
    OnPicClickListener onPicClickListener;

    public DemandListAdapter(List<ProductDemand> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_demand_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductDemand data = datas.get(position);
        holder.tv_create_time.setText(data.getCreateTime());
        holder.tv_demand_content.setText(data.getDemandContent());
        // 1 means the demand has been handled; every other value is still open.
        if (data.getDemandStatus() == 1) {
            holder.tv_demand_status.setText("已处理");
        } else {
            holder.tv_demand_status.setText("处理中");
        }

        // imgList is final so the click handler made on this bind reports the list that belongs to
        // this row.
        final ArrayList<String> imgList = PicGridAdapter.urls(data.getDemandUrl());
        PicGridAdapter.show(holder.gv_pics, imgList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The listener is read at tap time, so it may be set after binding; without one,
                // taps do nothing.
                if (onPicClickListener != null) {
                    onPicClickListener.onPicClick(imgList, pos);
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
     * imgList holds full picture URLs; position is the tapped picture's index in it.
     */
    public interface OnPicClickListener {
        void onPicClick(ArrayList<String> imgList, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_create_time)
        TextView tv_create_time;
        @BindView(R.id.tv_demand_status)
        TextView tv_demand_status;
        @BindView(R.id.tv_demand_content)
        TextView tv_demand_content;
        @BindView(R.id.gv_pics)
        CanDoBlankGridView gv_pics;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Square picture cells, four to a line of the screen width measured by the list screen.
     */
    static class PicGridAdapter extends BaseAdapter {
        Context mContext;
        List<String> urls;

        PicGridAdapter(Context context, List<String> urls) {
            this.mContext = context;
            this.urls = urls;
        }

        /** Full picture URLs of a comma list of relative paths. */
        static ArrayList<String> urls(String paths) {
            ArrayList<String> urls = new ArrayList<>();
            if (paths != null) {
                // Each piece is trimmed and empty pieces are skipped, so " /a.jpg,,/b.jpg " gives
                // two URLs, each the fixed host followed by the path; a null string gives an empty
                // list.
                for (String path : paths.split(",")) {
                    if (path.trim().length() > 0) {
                        urls.add("http://www.shop.example" + path.trim());
                    }
                }
            }
            return urls;
        }

        /** Shows the pictures in the grid, or hides the grid when there are none. */
        static void show(GridView gv_pics, List<String> urls, AdapterView.OnItemClickListener listener) {
            // An empty list hides the grid and leaves its previous adapter and listener in place,
            // unseen.
            gv_pics.setVisibility(urls.size() > 0 ? View.VISIBLE : View.GONE);
            if (urls.size() > 0) {
                // A new adapter per bind is needed because a recycled row's grid still holds the
                // previous row's pictures.
                gv_pics.setAdapter(new PicGridAdapter(gv_pics.getContext(), urls));
                gv_pics.setOnItemClickListener(listener);
            }
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Size is set only on fresh cells; reused cells keep the square size they were given.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_pic, parent, false);
                // The cell side is a quarter of the screen width less 60 dp; at width 1080 and
                // density 3, (1080 - 180) / 4 = 225 pixels.
                int side = (Constants.EXACT_SCREEN_WIDTH - (int) (60 * mContext.getResources().getDisplayMetrics().density)) / 4;
                // When the width is smaller than the margin, for example 0, side is not positive
                // and the cell keeps its layout's own size.
                if (side > 0) {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(side, side));
                }
            }
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // The same placeholder shows while loading and on failure; dontAnimate drops Glide's
            // transition so recycled cells swap pictures at once.
            Glide.with(mContext).load(urls.get(position))
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.bg_holder_200)
                            .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                            .centerCrop()
                            .dontAnimate())
                    .into(iv_pic);
            return convertView;
        }
    }
}
