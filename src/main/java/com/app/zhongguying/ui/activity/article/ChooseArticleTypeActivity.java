/*
 * Loads the article type tree and lets the user pick a child type, which it returns to the calling
 * screen. getClassList requests the list, parses the data array into ChooseArticleType beans and
 * passes them to setSingleChooseDataToView. That method builds a new adapter with two listeners.
 * Tapping a child returns its typeId and typeName under CreateNewArticleActivity's extra keys with
 * RESULT_OK and closes the screen. Tapping a group toggles its open flag and redraws the list. The
 * back button finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.app.zhongguying.ui.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ChooseArticleTypeAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.ChooseArticleType;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 *选择文章类型
 */
public class ChooseArticleTypeActivity extends BaseActivity {

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    LoadingDialog mLoadingDialog;
    ArrayList<ChooseArticleType> mList;
    ChooseArticleTypeAdapter mAdapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_choose_article_type);
        initView();
    }

    private void initView(){
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpacesItemDecoration decoration=new SpacesItemDecoration(1,false);
        mRecyclerView.addItemDecoration(decoration);

        getClassList();
    }

    @OnClick({R.id.back})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    public void getClassList() {
        mLoadingDialog = new LoadingDialog(ChooseArticleTypeActivity.this, "加载中...");
        mLoadingDialog.show();
        if (mList != null)
            mList.clear();
        // The list is rebuilt on each call, so it only holds the latest response.
        mList = new ArrayList<>();

        RequestUtils.getInstance().getArticleTypeList(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getClassList===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // A null data field on success leaves the list empty and sets no adapter; only
                    // a non-1 status shows statusHint.
                    if (statusCode == 1) {
                        if (!object.isNull("data")) {
                            JSONArray dataArray = object.getJSONArray("data");
                            List<ChooseArticleType> typeList = com.alibaba.fastjson.JSONArray.parseArray(dataArray.toString(), ChooseArticleType.class);
                            // A null or empty parse adds nothing, but an adapter is still set, so
                            // the view shows an empty list.
                            if (typeList != null && typeList.size() > 0)
                                mList.addAll(typeList);
                            setSingleChooseDataToView();
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getClassList-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getClassList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getClassList-onFinished===========");
                // Runs whatever the outcome, so the loading dialog never stays open after the
                // request ends.
                mLoadingDialog.dismiss();
            }
        });
    }

    private void setSingleChooseDataToView(){
        // A new adapter is built on each call rather than being reused.
        mAdapter = new ChooseArticleTypeAdapter();
        mAdapter.setDatas(mList);
        mRecyclerView.setAdapter(mAdapter);//给recyclerView添加适配器
        mAdapter.setViewItemClickListener(new ViewItemClickListener() {
            @Override
            public void click(int position, Object data) {
                // The item listener receives a child type, not a group, so the cast relies on the
                // adapter passing ChildListBean.
                ChooseArticleType.ChildListBean bean = (ChooseArticleType.ChildListBean) data;
                Intent intent=new Intent();
                intent.putExtra(CreateNewArticleActivity.ARTICLE_TYPE,bean.getTypeId());
                intent.putExtra(CreateNewArticleActivity.ARTICLE_TYPE_NAME,bean.getTypeName());

                // The caller reads ARTICLE_TYPE and ARTICLE_TYPE_NAME from this intent when it
                // gets RESULT_OK.
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        mAdapter.setOnOpenClickListener(new ChooseArticleTypeAdapter.OnOpenClickListener() {
            @Override
            public void onOpenRecyclerViewClick(ChooseArticleType data) {
                // The open flag is changed on the bean inside mList, and notifyDataSetChanged
                // rebinds every row so the group expands or collapses.
                data.setOpen(!data.isOpen());
                mAdapter.notifyDataSetChanged();
            }
        });

    }


}
