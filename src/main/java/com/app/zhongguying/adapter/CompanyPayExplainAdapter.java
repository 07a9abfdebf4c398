/*
 * Fills rows of R.layout.item_company_pay_explain with a CompanyPayExplain's name and value; list
 * storage, item count and row taps all come from BaseRecyclerAdapter, which calls onCreate and
 * onBind here.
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
import com.app.zhongguying.bean.CompanyPayExplain;

/**
 * Name and value lines of the company payment explanation (pay items, then the bank details).
 * Row taps go through BaseRecyclerAdapter's OnItemClickListener.
 */
public class CompanyPayExplainAdapter extends BaseRecyclerAdapter<CompanyPayExplain> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_company_pay_explain, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, CompanyPayExplain data) {
        // onCreate only returns MyViewHolder, so this check always passes here; it only guards the
        // cast.
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.tv_const_name.setText(data.getConstName());
            holder.tv_const_value.setText(data.getConstValue());
        }
    }

    public class MyViewHolder extends Holder {
        @BindView(R.id.tv_const_name)
        TextView tv_const_name;
        @BindView(R.id.tv_const_value)
        TextView tv_const_value;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
