/*
 * Shows the logged-in user's demands as a paged list with pull-to-refresh and load-more, and opens
 * the create screen from a button. getDemandList is the single loader: the refresh listener, the
 * load-more listener, initView and onRestart all set mCurrentPage and then call it. Its callback
 * replaces mList on page 1 and appends on later pages, then tells the adapter. setRlAdapter builds
 * the adapter lazily on the first page, so later pages expect it to exist. The static isRefresh
 * flag lets onRestart reload from page 1 when the user returns to this screen.
 */
package com.app.zhongguying.ui.activity.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.DemandListAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.ProductDemand;
import com.app.zhongguying.dialog.ShowImagesDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.widget.SpacesItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 需求列表
 */
public class DemandListActivity extends BaseActivity {

    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;
    DemandListAdapter mAdapter;
    /**
     * Rows behind mAdapter; page 1 replaces its contents and every later page appends to it.
     */
    ArrayList<ProductDemand> mList;
    /**
     * Page most recently requested. onLoadMore advances it before the request, and the failure
     * paths step it back so the next load-more asks for the same page.
     */
    int mCurrentPage = 1;
    /**
     * Row count parsed from the latest response. getDemandList resets it to 0 before each request,
     * and it is set again only when the response carries data.
     */
    private int mCurrentPageListSize;
    /**
     * Public static flag that is read and cleared in onRestart; while it is true, coming back to
     * this screen reloads from page 1.
     */
    public static boolean isRefresh = false;//是否刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_demand_list);
        initView();
    }

    private void initView() {
        getScreenSize(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(2, false);
        mRecyclerView.addItemDecoration(spacesItemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                getDemandList(mCurrentPage);
            }

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                getDemandList(mCurrentPage);
            }
        });
        // Must exist before the first request, because onSuccess clears and fills it without a
        // null check.
        mList = new ArrayList<>();
        mCurrentPage = 1;
        getDemandList(mCurrentPage);
    }

    @OnClick({R.id.back, R.id.tv_create})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_create://创建
                Intent intent = new Intent(this, CreateNewDemandActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取需求列表
     *
     * @param currentPage
     */
    public void getDemandList(final int currentPage) {
        // Switched back on at every request, because an empty first page turns load-more off
        // further down.
        mRecyclerView.setLoadingMoreEnabled(true);
        mCurrentPageListSize = 0;
        RequestUtils.getInstance().getDemandList( getLoginUserId(), currentPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getDemandList===========" + result.toString());
                try {
                    JSONObject jsObject = new JSONObject(result);
                    int statusCode = jsObject.getInt("statusCode");
                    String statusHint = jsObject.getString("statusHint");
                    if (statusCode == 1) {
                        if (!jsObject.isNull("data")) {
                            JSONArray dataJsonArray = jsObject.getJSONArray("data");
                            List<ProductDemand> datas;

                            // fastjson maps each element of the data array to a ProductDemand
                            // bean.
                            datas = com.alibaba.fastjson.JSONArray.parseArray(dataJsonArray.toString(), ProductDemand.class);
                            if (datas != null) {
                                mCurrentPageListSize = datas.size();
                            }
                            // Page 1 replaces the rows and clears the no-more footer; setRlAdapter
                            // creates the adapter on the first call and only notifies it after
                            // that.
                            if (currentPage == 1) {
                                mRecyclerView.setNoMore(false);
                                mList.clear();
                                mList.addAll(datas);
                                setRlAdapter();//刷新list数据
                            } else {
                                // A short page counts as the last one: for example, 7 rows on page
                                // 3 calls setNoMore(true), while 10 rows calls loadMoreComplete so
                                // the footer can fire again.
                                if (datas.size() < 10) {//返回的数据不足10条时，显示无更多数据
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(datas);
                                // Relies on page 1 having already created mAdapter through
                                // setRlAdapter.
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (currentPage == 1) {//第一页
                                // No demands left: the refresh empties the list.
                                mList.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                // The counter was reset to 0 when this request started and is only
                                // set on the data path, so here it is normally 0 and load-more is
                                // turned off for an empty list.
                                if (mCurrentPageListSize > 0) {
                                    mRecyclerView.loadMoreComplete();
                                } else {//无数据
                                    mRecyclerView.setLoadingMoreEnabled(false);
                                }
                            } else {//第N页
                                // A null data field on a later page means there is nothing more,
                                // so the footer shows the no-more state.
                                mRecyclerView.setNoMore(true);
                            }
                        }
                    } else {
                        // Any statusCode other than 1 shows the server's hint and leaves the list
                        // as it was; a failed later page is asked for again on the next load-more.
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                        if (currentPage > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getDemandList-onError===========" + ex.toString());

                handleException(ex);
                // Stops the footer spinner so load-more can be tried again, for the same page.
                if (currentPage > 1) mCurrentPage--;
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getDemandList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getDemandList-onFinished===========");
                // Runs after success, error and cancel alike, so the pull-to-refresh header stops
                // however the request ends.
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * 设置适配器
     */
    public void setRlAdapter() {
        if (mAdapter == null) {
            // The adapter is built from mList; later loads change mList and then call
            // notifyDataSetChanged.
            mAdapter = new DemandListAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnPicClickListener(new DemandListAdapter.OnPicClickListener() {
                @Override
                public void onPicClick(ArrayList<String> imgList, int position) {

                    // Opens the tapped demand's images in a dialog that starts at the tapped
                    // picture's position.
                    ShowImagesDialog dialog = new ShowImagesDialog(DemandListActivity.this, imgList);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMyCurrentItem(position);
                    dialog.show();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Called on both branches, so the load-more spinner stops after every first-page load.
        mRecyclerView.loadMoreComplete();//关闭加载动画
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 only when the flag was raised, then clears it so a later restart does not
        // reload again.
        if (isRefresh) {
            mCurrentPage = 1;
            getDemandList(mCurrentPage);
            isRefresh = false;
        }

    }
}
