/*
 * Feeds a ListView with chat messages, reusing each inflated row through a ViewHolder stored in
 * the view's tag. getView picks one of three shapes per message: a withdrawal note when isWithdraw
 * is 1, the right bubble when senderType is 1, otherwise the left bubble. The unused shapes are
 * hidden each time because rows are recycled. Only the right bubble gets listeners, and both its
 * click and its long press call the same ViewItemClickListener.click, so the listener cannot tell
 * them apart.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.CustomBean;
import com.app.zhongguying.listener.ViewItemClickListener;

import java.util.List;

/**
 * Customer-service chat for a ListView: the user's messages on the right, the service's replies
 * on the left, each under its time. A click or long press on one of the user's own messages hands
 * its position and CustomBean to the ViewItemClickListener (withdraw or copy).
 */
public class CustomServiceAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Kept by reference; the screen adds older pages at the front and notifies.
     */
    List<CustomBean> datas;
    ViewItemClickListener viewItemClickListener;

    public CustomServiceAdapter(Context context, List<CustomBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public void setViewItemClickListener(ViewItemClickListener listener) {
        this.viewItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a message's id shifts when older pages are inserted at the front.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when the ListView offers none to reuse; otherwise the
        // holder saved in the tag is taken back, skipping the ButterKnife lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_service, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CustomBean data = datas.get(position);
        // The time is set before the withdraw check, so withdrawn messages keep their time line.
        holder.tv_time.setText(data.getCreateTime());

        // A withdrawn message shows only a note in its place.
        if (data.getIsWithdraw() == 1) {
            holder.ll_left.setVisibility(View.GONE);
            holder.ll_right.setVisibility(View.GONE);
            holder.tv_withdraw.setVisibility(View.VISIBLE);
            // senderType 1 is the user, any other value the service.
            if (data.getSenderType() == 1) {
                holder.tv_withdraw.setText("你撤回了一条消息");
            } else {
                holder.tv_withdraw.setText("客服撤回了一条消息");
            }
            // Returning here skips the listeners; the right bubble is hidden, so listeners left on
            // a recycled row cannot be reached.
            return convertView;
        }
        holder.tv_withdraw.setVisibility(View.GONE);

        if (data.getSenderType() == 1) {
            holder.ll_left.setVisibility(View.GONE);
            holder.ll_right.setVisibility(View.VISIBLE);
            holder.tv_right_content.setText(data.getContent());
            holder.tv_right_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewItemClickListener != null) {
                        viewItemClickListener.click(position, data);
                    }
                }
            });
            holder.tv_right_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (viewItemClickListener != null) {
                        viewItemClickListener.click(position, data);
                    }
                    // Returning true consumes the long press, so no click follows it and the
                    // listener is called once.
                    return true;
                }
            });
        } else {
            holder.ll_right.setVisibility(View.GONE);
            holder.ll_left.setVisibility(View.VISIBLE);
            // Service messages take no taps; a recycled row's right bubble keeps its old listeners
            // but stays hidden.
            holder.tv_left_content.setText(data.getContent());
        }
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.ll_left)
        LinearLayout ll_left;
        @BindView(R.id.tv_left_content)
        TextView tv_left_content;
        @BindView(R.id.ll_right)
        LinearLayout ll_right;
        @BindView(R.id.tv_right_content)
        TextView tv_right_content;
        @BindView(R.id.tv_withdraw)
        TextView tv_withdraw;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
