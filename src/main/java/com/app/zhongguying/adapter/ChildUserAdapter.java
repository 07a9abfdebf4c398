package com.app.zhongguying.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.ChildUser;

/**
 * One row per child role: the role's name and the account made for it, or a hint to make one.
 * Row taps go through BaseRecyclerAdapter's OnItemClickListener.
 */
public class ChildUserAdapter extends BaseRecyclerAdapter<ChildUser> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_child_user, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, ChildUser data) {
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.tv_role_name.setText(data.getRoleName());
            // A role without an account has no child user yet.
            if (data.getLogAccount() != null) {
                holder.tv_account.setText(data.getLogAccount());
            } else {
                holder.tv_account.setText("未创建，点击创建");
            }
        }
    }

    public class MyViewHolder extends Holder {
        @BindView(R.id.tv_role_name)
        TextView tv_role_name;
        @BindView(R.id.tv_account)
        TextView tv_account;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
