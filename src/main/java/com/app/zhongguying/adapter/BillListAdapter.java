/*
 * Binds BillBean entries into rows of R.layout.item_bill_list: onBindViewHolder writes the title
 * and time as given, shows the amount with an explicit sign and maps the numeric currency type to
 * its Chinese account label. The adapter holds no listener and no state beyond the list reference
 * passed to the constructor.
 */
package com.app.zhongguying.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.BillBean;

import java.util.List;

/**
 * Lists bill lines: title, account kind, time and amount. Rows take no taps.
 */
public class BillListAdapter extends RecyclerView.Adapter<BillListAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<BillBean> datas = null;

    public BillListAdapter(List<BillBean> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_bill_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every text view is set on each bind, because recycled holders still carry the previous
        // row's values.
        BillBean data = datas.get(position);
        holder.tv_title.setText(data.getTitle());
        holder.tv_create_time.setText(data.getCreateTime());
        // Incomes get a plus sign; spendings come with their own minus.
        if (data.getMoney() > 0) {
            // Only strictly positive amounts get the plus; an amount of 0 falls to the else branch
            // and shows with no sign, and the text is Java's own string form of the number.
            holder.tv_money.setText("+" + data.getMoney());
        } else {
            holder.tv_money.setText("" + data.getMoney());
        }
        // The same kinds as the bill list's filter.
        switch (data.getCurrencyType()) {
            case 1:
                holder.tv_currency_type.setText("预付款");
                break;
            case 2:
                holder.tv_currency_type.setText("钱包");
                break;
            case 3:
                holder.tv_currency_type.setText("增值积分");
                break;
            case 4:
                holder.tv_currency_type.setText("消费积分");
                break;
            // Any code outside 1 to 4, such as 0 or 5, shows the generic label, so unknown codes
            // still display something.
            default:
                holder.tv_currency_type.setText("其他");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_currency_type)
        TextView tv_currency_type;
        @BindView(R.id.tv_create_time)
        TextView tv_create_time;
        @BindView(R.id.tv_money)
        TextView tv_money;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
