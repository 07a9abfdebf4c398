/*
 * On create it lays out a three-column grid, attaches PhotoAdapter, then reads every picture path
 * from MediaStore into mList and refreshes the grid. The adapter reads mList by position, and each
 * cell's click listener captures that cell's path. The query runs synchronously inside onCreate,
 * on the UI thread.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本机图片列表. A tap returns the picture's file path as the "image" extra with RESULT_OK; back
 * returns no data.
 */
public class PhotoListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private List<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_photo_list);
        initView();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(new PhotoAdapter());
        // Must come after setAdapter, because loadPhotos calls
        // getAdapter().notifyDataSetChanged(), which fails when the adapter is null.
        loadPhotos();
    }

    /**
     * The device's pictures, newest first.
     */
    private void loadPhotos() {
        // Only the DATA column is requested, so column 0 of each row is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves mList empty and the grid blank.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mList.add(cursor.getString(0));
            }
            // Closed after all rows are read, once the paths have been copied into mList.
            cursor.close();
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @OnClick(R.id.back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_photo_list, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Declared final so the click listener below can capture this cell's path.
            final String path = mList.get(position);
            // Loads straight from the file path. centerCrop fills the cell, and bg_holder_200
            // shows while the picture loads or if loading fails.
            Glide.with(PhotoListActivity.this).load(new File(path))
                    .apply(new RequestOptions()
                            .error(getResources().getDrawable(R.mipmap.bg_holder_200))
                            .placeholder(R.mipmap.bg_holder_200)
                            .centerCrop())
                    .into(holder.iv_photo);
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("image", path);
                    // setResult comes before finish so that the caller receives RESULT_OK with the
                    // path.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_photo)
            ImageView iv_photo;

            public ViewHolder(View itemView) {
                super(itemView);
                // Binds iv_photo from the inflated item layout.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
