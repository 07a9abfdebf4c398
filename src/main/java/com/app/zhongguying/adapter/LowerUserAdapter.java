/*
 * Fills BaseRecyclerAdapter rows with LowerUser data. onCreate inflates item_lower_user into a
 * MyViewHolder, and onBind copies the name, account and registration time as given, with no
 * formatting.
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
import com.app.zhongguying.bean.LowerUser;

/**
 * Users who registered with this user's invite code: name, account and when they registered.
 */
public class LowerUserAdapter extends BaseRecyclerAdapter<LowerUser> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_lower_user, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, LowerUser data) {
        // A holder of any other type is left as it is instead of failing the cast.
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.tv_full_name.setText(data.getFullName());
            holder.tv_account.setText(data.getAccount());
            // The creation time is shown exactly as the bean holds it; no date formatting is done
            // here.
            holder.tv_create_time.setText(data.getCreateTime());
        }
    }

    public class MyViewHolder extends Holder {
        @BindView(R.id.tv_full_name)
        TextView tv_full_name;
        @BindView(R.id.tv_account)
        TextView tv_account;
        @BindView(R.id.tv_create_time)
        TextView tv_create_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
