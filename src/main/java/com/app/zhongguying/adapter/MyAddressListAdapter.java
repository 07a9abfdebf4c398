/*
 * Binds the user's MyAddress list into swipeable rows and routes three taps to three optional
 * listeners. The content tap prefers OnContentClick over ViewItemClickListener, so setting
 * OnContentClick switches the list into picking without changing what the edit button does. Each
 * listener receives the position and address captured at bind time. The no-argument constructor
 * leaves datas null, so setDatas must run before the RecyclerView asks for the item count.
 */
package com.app.zhongguying.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

/**
 * The user's addresses. Swiping a row left shows its delete button (onSwipeListener). The edit
 * button opens the address (ViewItemClickListener); a tap on the content picks the address when
 * an OnContentClick is set (pick mode) and otherwise opens it too.
 */
public class MyAddressListAdapter extends RecyclerView.Adapter<MyAddressListAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. The list is kept by reference.
     */
    public List<MyAddress> datas = null;
    ViewItemClickListener viewItemClickListener;
    private onSwipeListener onSwipeListener;
    private OnContentClick onContentClick;

    public MyAddressListAdapter(List<MyAddress> datas) {
        this.datas = datas;
    }

    /**
     * Leaves datas null, and getItemCount throws until setDatas supplies a list.
     */
    public MyAddressListAdapter() {
    }

    public void setDatas(List<MyAddress> datas) {
        // Does not notify, so the caller refreshes the view after swapping the list.
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_my_address, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MyAddress data = datas.get(position);
        holder.tv_contact_name.setText(data.getContactName());
        holder.tv_contact_mobile.setText(data.getContactMobile());
        // The full address is the four parts joined with no separator. A null part would show up
        // as the text null.
        holder.tv_address.setText(data.getProvince() + data.getCity() + data.getTown() + data.getAddress());
        // Only the value 1 marks the default address; any other value hides the tag. Both branches
        // set visibility because holders are recycled.
        if (data.getIsDefault() == 1) {
            holder.tv_is_default.setVisibility(View.VISIBLE);
        } else {
            holder.tv_is_default.setVisibility(View.GONE);
        }

        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnContentClick takes priority. ViewItemClickListener handles a content tap only
                // when no OnContentClick is set.
                if (onContentClick != null) {
                    onContentClick.onClick(position, data);
                } else if (viewItemClickListener != null) {
                    viewItemClickListener.click(position, data);
                }
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewItemClickListener != null) {
                    viewItemClickListener.click(position, data);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwipeListener != null) {
                    // The adapter removes nothing itself; the listener gets the row's position and
                    // address.
                    onSwipeListener.onDeleteClick(position, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.swipe_menu_layout)
        SwipeMenuLayout swipeMenuLayout;
        @BindView(R.id.ll_content)
        LinearLayout ll_content;
        @BindView(R.id.tv_contact_name)
        TextView tv_contact_name;
        @BindView(R.id.tv_contact_mobile)
        TextView tv_contact_mobile;
        @BindView(R.id.tv_is_default)
        TextView tv_is_default;
        @BindView(R.id.tv_address)
        TextView tv_address;
        @BindView(R.id.tv_edit)
        TextView tv_edit;
        @BindView(R.id.btnDelete)
        Button delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setViewItemClickListener(ViewItemClickListener listener) {
        this.viewItemClickListener = listener;
    }

    public void setOnSwipeListener(onSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public void setOnContentClick(OnContentClick onContentClick) {
        this.onContentClick = onContentClick;
    }

    /**
     * info is the MyAddress of the row; pos its index in datas at bind time.
     */
    public interface onSwipeListener {
        void onDeleteClick(int pos, Object info);
    }

    public interface OnContentClick {
        void onClick(int pos, Object info);
    }
}
