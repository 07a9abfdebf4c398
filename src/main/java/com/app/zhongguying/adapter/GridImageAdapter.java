/*
 * Shows a list of LocalMedia as picture cells, plus an optional add cell at the end. getItemCount
 * and getItemViewType together decide the layout from list.size() and selectMax. onBindViewHolder
 * loads each picture with Glide and wires three taps: the add cell calls the
 * onAddPicClickListener, the delete badge removes its picture in place and reports what is left,
 * and a picture tap reports its position. setList and setSelectMax change what is counted but do
 * not notify, so the caller refreshes the view afterwards.
 */
package com.app.zhongguying.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.zhongguying.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked pictures, followed by an add cell while fewer than selectMax are picked.
 * The list is kept by reference, so a delete also removes the picture from the caller's list.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View type of the trailing add cell. Both types inflate the same layout and differ only in
     * how they are bound.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PICTURE = 2;

    Context mContext;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Upper bound on pictures. With 9 picked out of 9, no add cell is shown.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mContext = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // Example: with selectMax 9, 3 pictures give 4 cells (3 plus the add cell), and 9 pictures
        // give 9 cells with no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell always sits after the last picture.
        if (position == list.size()) {
            return TYPE_ADD;
        } else {
            return TYPE_PICTURE;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_grid_image, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.iv_pic.setImageResource(R.mipmap.ic_add_pic);
            // Holders are recycled, so the delete badge a picture cell left visible is hidden
            // here. INVISIBLE keeps its layout space, unlike GONE.
            holder.iv_del.setVisibility(View.INVISIBLE);
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
        } else {
            LocalMedia media = list.get(position);
            // The compressed file is what gets uploaded, so it is shown when there is one.
            String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
            // The placeholder shows while loading and the same image shows on failure. centerCrop
            // fills the cell without stretching.
            Glide.with(mContext).load(path)
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.bg_holder_200)
                            .error(mContext.getResources().getDrawable(R.mipmap.bg_holder_200))
                            .centerCrop()
                            .dontAnimate())
                    .into(holder.iv_pic);
            holder.iv_del.setVisibility(View.VISIBLE);
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position, since earlier deletes shift the cells.
                    int index = holder.getAdapterPosition();
                    // Ignores a tap that arrives while the holder is detached (NO_POSITION) or
                    // whose index points past the list.
                    if (index != RecyclerView.NO_POSITION && index < list.size()) {
                        list.remove(index);
                        notifyItemRemoved(index);
                        // Rebinds the cells after the removed one so each cell picks up its new
                        // position and list entry.
                        notifyItemRangeChanged(index, list.size());
                        if (mItemClickListener != null) {
                            mItemClickListener.onDelItemClick(list);
                        }
                    }
                }
            });
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // The position is read at tap time and can be NO_POSITION if the holder is
                        // detached.
                        mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                    }
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_pic)
        ImageView iv_pic;
        @BindView(R.id.iv_del)
        ImageView iv_del;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * onDelItemClick gets the pictures left after a delete.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);

        void onDelItemClick(List<LocalMedia> list);
    }

    /**
     * Called when the add cell is tapped. The adapter adds no picture itself.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
