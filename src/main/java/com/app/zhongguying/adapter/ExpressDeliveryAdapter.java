/*
 * Fills rows of R.layout.item_express_delivery with one tracking step's place and time;
 * BaseRecyclerAdapter holds the list and calls onCreate and onBind, passing the row position as
 * RealPosition. Only the text colour depends on position.
 */
package com.app.zhongguying.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.ExpressDeliveryDetail;

/**
 * A parcel's track, one step per row: where it was and when. The first row, the newest step in
 * the list as received, is shown in the main colour.
 */
public class ExpressDeliveryAdapter extends BaseRecyclerAdapter<ExpressDeliveryDetail> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_express_delivery, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, ExpressDeliveryDetail data) {
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.tv_accept_station.setText(data.getAcceptStation());
            holder.tv_accept_time.setText(data.getAcceptTime());
            // The colour is set for every row, not just the first, because a recycled holder that
            // showed row 0 would otherwise keep the main colour.
            int color = holder.itemView.getResources().getColor(
                    RealPosition == 0 ? R.color.main_color : R.color.color_3);
            holder.tv_accept_station.setTextColor(color);
        }
    }

    public class MyViewHolder extends Holder {
        @BindView(R.id.tv_accept_station)
        TextView tv_accept_station;
        @BindView(R.id.tv_accept_time)
        TextView tv_accept_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
