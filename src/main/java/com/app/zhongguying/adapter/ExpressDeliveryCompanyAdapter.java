/*
 * Binds express delivery companies into rows of a BaseRecyclerAdapter. onCreate inflates
 * item_express_delivery_company into a MyViewHolder, and onBind copies the company's name and code
 * into that holder's two text views.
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
import com.app.zhongguying.bean.ExpressDeliveryCompany;

/**
 * One express company per row: its name and code. Row taps go through BaseRecyclerAdapter's
 * OnItemClickListener.
 */
public class ExpressDeliveryCompanyAdapter extends BaseRecyclerAdapter<ExpressDeliveryCompany> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_express_delivery_company, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, ExpressDeliveryCompany data) {
        // A holder that is not a MyViewHolder is left untouched instead of failing the cast.
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.tv_express_name.setText(data.getExpressName());
            holder.tv_express_code.setText(data.getExpressCode());
        }
    }

    public class MyViewHolder extends Holder {
        @BindView(R.id.tv_express_name)
        TextView tv_express_name;
        @BindView(R.id.tv_express_code)
        TextView tv_express_code;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Binding fills both @BindView fields from itemView, and it must run before onBind
            // reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
