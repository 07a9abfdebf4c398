/*
 * Binds ProductAgreement beans into display-only rows. Each bind copies the contract number behind
 * a fixed label, the state name, the goods description and the creation time into four text views,
 * and attaches no listeners.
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
import com.app.zhongguying.bean.ProductAgreement;

import java.util.List;

/**
 * Product agreements: contract number, state, goods and time. Rows take no taps.
 */
public class ProductAgreementAdapter extends RecyclerView.Adapter<ProductAgreementAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<ProductAgreement> datas = null;

    public ProductAgreementAdapter(List<ProductAgreement> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_product_agreement, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductAgreement data = datas.get(position);
        // The label is added here in front of the bean's contract number.
        holder.tv_contract_num.setText("合同编号：" + data.getContractNum());
        holder.tv_stat_name.setText(data.getStatName());
        holder.tv_goods_desc.setText(data.getGoodsDesc());
        // The creation time is shown as the bean holds it, with no formatting.
        holder.tv_create_time.setText(data.getCreateTime());
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw.
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_contract_num)
        TextView tv_contract_num;
        @BindView(R.id.tv_stat_name)
        TextView tv_stat_name;
        @BindView(R.id.tv_goods_desc)
        TextView tv_goods_desc;
        @BindView(R.id.tv_create_time)
        TextView tv_create_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
