/*
 * Shows one product's reviews page by page, filtered by rating type. initView reads the product id
 * from the GOODS_ID extra, wires pull-to-refresh and load-more on the XRecyclerView, and requests
 * page 1 of all reviews. The filter buttons set mCurrentStatus and call refreshList, which resets
 * to page 1 and empties mList before requesting again. The getAppraiseList callback either
 * replaces mList (page 1) or appends to it (later pages). setRlAdapter builds the adapter on the
 * first data and wires photo taps to an image viewer. mList, mCurrentPage and mCurrentStatus are
 * shared by the listeners, the click handler and the network callbacks.
 */
package com.app.zhongguying.ui.activity.products;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.AppraiseListAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.Appraise;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.dialog.ShowImagesDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AppraiseListActivity extends BaseActivity {
    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;

    AppraiseListAdapter mAdapter;
    List<Appraise> mList;
    /**
     * Size of the last page that parsed to a list. When a page-1 response has null data, this
     * value decides whether load-more stays enabled.
     */
    int mCurrentPageListSize;
    /**
     * 1-based page number. Load-more raises it before the request, refreshList resets it to 1, and
     * a failed later page lowers it again.
     */
    private int mCurrentPage;
    private int mCurrentStatus;//0全部评价，1好评，2中评，3差评
    /**
     * Product id from the GOODS_ID extra; -1 means the extra was absent.
     */
    private int mCurrentGoodId;
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(AppraiseListActivity.this, R.layout.activity_appraise_list);
        initView();
    }

    private void initView() {
        getScreenSize(this);
        mCurrentGoodId = getIntent().getIntExtra("GOODS_ID", -1);
        if (mCurrentGoodId == -1) {
            ToastDataException(this);
            finish();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request so the callback's page argument is the new
                // number. For example, after page 1 a load-more asks for page 2, and if that fails
                // the callback steps mCurrentPage back to 1.
                mCurrentPage++;
                getAppraiseList(mCurrentStatus, mCurrentPage);
            }
        });

        mList = new ArrayList<>();
        mCurrentPage = 1;
        mCurrentStatus = 0;
        getAppraiseList(mCurrentStatus, mCurrentPage);
    }

    @OnClick({R.id.back, R.id.rbtn_all_appraise, R.id.rbtn_hao_ping, R.id.rbtn_zhong_ping, R.id.rbtn_cha_ping})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rbtn_all_appraise:
                mCurrentStatus = 0;
                refreshList();
                break;
            case R.id.rbtn_hao_ping:
                mCurrentStatus = 1;
                refreshList();
                break;
            case R.id.rbtn_zhong_ping:
                mCurrentStatus = 2;
                refreshList();
                break;
            case R.id.rbtn_cha_ping:
                mCurrentStatus = 3;
                refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * Resets paging and empties the shared list, then notifies the adapter so rows from the
     * previous filter disappear before the new page 1 arrives. mAdapter stays null until the first
     * data has been shown.
     */
    private void refreshList() {
        mCurrentPage = 1;
        if (mList != null) {
            mList.clear();
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
        getAppraiseList(mCurrentStatus, mCurrentPage);
    }


    //获取评价列表    status：0全部评价，1好评，2中评，3差评
    public void getAppraiseList(int status, final int page) {
        // A new dialog is made on every request; onFinished dismisses whichever one mLoadingDialog
        // refers to when it runs.
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();

        if (mList == null) mList = new ArrayList<>();
        Log.d("AAAAA", mCurrentGoodId + "===" + status + "=====" + page);
        RequestUtils.getInstance().getAppraiseList(mCurrentGoodId, status, page, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String str) {
                Log.d(TAG, "getAppraiseList===========" + str.toString());

                try {
                    JSONObject object = new JSONObject(str);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");

                    if (statusCode == 1) {//success
                        if (!object.isNull("data")) {
                            JSONArray array = object.getJSONArray("data");
                            // The data array is handed to fastjson as text and mapped to Appraise
                            // objects.
                            List<Appraise> tempList = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), Appraise.class);
                            if (tempList != null) mCurrentPageListSize = tempList.size();

                            // Page 1 replaces the list. setNoMore(false) and enabling load-more
                            // reopen paging after an earlier filter or page reached the end.
                            if (page == 1) {//第一页数据
                                mRecyclerView.setNoMore(false); //重置加载更多功能  开启上拉
                                mRecyclerView.setLoadingMoreEnabled(true);
                                mRecyclerView.refreshComplete(); //刷新完成（会停止刷新动画）
                                mList.clear();
                                mList.addAll(tempList);
                                setRlAdapter();
                            } else {
                                // A later page with fewer than 10 items is taken as the last. For
                                // example, 7 items calls setNoMore(true), while exactly 10 leaves
                                // load-more open for one more request.
                                if (tempList.size() < 10) {//已经到底部
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();//加载更多完成（会停止加载更多动画）
                                }
                                mList.addAll(tempList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Null data on page 1: if the last parsed page had items, only the
                            // load-more indicator is stopped; otherwise load-more is switched off.
                            if (page == 1) {//第一页数据
                                if (mCurrentPageListSize > 0) {
                                    mRecyclerView.loadMoreComplete();
                                } else {
                                    mRecyclerView.setLoadingMoreEnabled(false);
                                }
                            } else {
                                // Null data on a later page ends paging for this filter until the
                                // next refresh.
                                mRecyclerView.setNoMore(true);
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                        }
                    } else {
                        // Any status other than 1 shows the server's hint and leaves the list as
                        // it is; a failed later page is asked for again on the next load-more.
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                        if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getAppraiseList-onError===========" + ex.toString());
                handleException(ex);
                // As in the non-success branch, the page is rolled back so the next load-more asks
                // for the same page.
                if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getAppraiseList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getAppraiseList-onFinished===========");
                // Runs after success, error or cancel, so both the dialog and the pull-refresh
                // animation stop whatever the outcome.
                mLoadingDialog.dismiss();
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * The adapter wraps mList itself, the same object the callbacks clear and append to, so
     * notifyDataSetChanged reflects those changes. It is created once; later calls only notify.
     */
    private void setRlAdapter() {
        if (mAdapter == null) {
            mAdapter = new AppraiseListAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnPicClickListener(new AppraiseListAdapter.OnPicClickListener() {
                @Override
                public void onPicClick(ArrayList<String> photoList, int pos) {
                    ShowImagesDialog dialog = new ShowImagesDialog(AppraiseListActivity.this, photoList);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMyCurrentItem(pos);
                    dialog.show();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Stops the load-more animation once page 1 is shown.
        mRecyclerView.loadMoreComplete();
    }
}
