/*
 * Lists the current user's product agreements as a paged list filtered by the keyword typed into
 * the search box. Pull-to-refresh and the search button both empty mList, go back to page 1 and
 * call getProductAgreemet with the trimmed search text. Load-more asks for the next page with the
 * same text. The callback replaces rows on page 1 and appends on later pages, with fewer than 10
 * rows ending paging. A loading dialog covers every request, including load-more.
 */
package com.app.zhongguying.ui.activity.toolbox;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ProductAgreementAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.ProductAgreement;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 产品协议
 */
public class ProductAgreementListActivity extends BaseActivity {

    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;
    ProductAgreementAdapter mAdapter;
    ArrayList<ProductAgreement> mList;

    /**
     * Page most recently requested. onLoadMore advances it first, and the failure paths step it
     * back so the same page is asked for again.
     */
    int mCurrentPage;
    /**
     * Row count of the last response that carried data. It is not reset between requests, so a
     * stale value can steer the empty-data branch.
     */
    int mCurrentPageListSize;
    /**
     * Replaced by a new dialog at every request and dismissed in onFinished.
     */
    LoadingDialog mLoadingDialog;
    @BindView(R.id.edittext_search)
    EditText mEtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_product_agreement_list);
        initView();
    }

    private void initView() {
        mCurrentPage = 1;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                // Clearing and notifying before the request makes the old rows disappear at once
                // instead of after the reply.
                if (mList != null) {
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The current box text is sent each time, so a refresh keeps whatever filter is
                // typed.
                getProductAgreemet(mCurrentPage, mEtSearch.getText().toString().trim());
            }

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                getProductAgreemet(mCurrentPage, mEtSearch.getText().toString().trim());
            }
        });
        // Must exist before the first request, because onSuccess adds to it without a null check.
        mList = new ArrayList<>();

        mCurrentPage = 1;
        getProductAgreemet(mCurrentPage, mEtSearch.getText().toString().trim());
    }

    @OnClick({R.id.back, R.id.img_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_search://搜索
                // A new search resets paging and empties the list so that results for the old
                // keyword are not mixed in.
                mCurrentPage = 1;
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                getProductAgreemet(mCurrentPage, mEtSearch.getText().toString().trim());
                break;
        }

    }

    /**
     * 获取合约列表
     *
     * @param currentPage 当前搜索的页数
     * @param s           搜索内容
     */
    public void getProductAgreemet(final int currentPage, String s) {
        // Shown for load-more as well as for refresh and search; onFinished dismisses it.
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        RequestUtils.getInstance().getProductAgreemet(UserMsgUtil.getUserId(this), s, currentPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getProductAgreemet===========" + result.toString());
                try {
                    JSONObject jsObject = new JSONObject(result);
                    int statusCode = jsObject.getInt("statusCode");
                    String statusHint = jsObject.getString("statusHint");
                    if (statusCode == 1) {
                        if (!jsObject.isNull("data")) {
                            JSONArray dataJsonArray = jsObject.getJSONArray("data");
                            List<ProductAgreement> datas;

                            // fastjson maps each element of the data array to a ProductAgreement
                            // bean.
                            datas = com.alibaba.fastjson.JSONArray.parseArray(dataJsonArray.toString(), ProductAgreement.class);
                            if (datas != null) {
                                mCurrentPageListSize = datas.size();
                            }
                            // Page 1 clears the no-more state, turns load-more on and stops the
                            // refresh header before replacing the rows.
                            if (currentPage == 1) {
                                mRecyclerView.setNoMore(false);
                                mRecyclerView.setLoadingMoreEnabled(true);
                                mRecyclerView.refreshComplete();
                                mList.clear();
                                mList.addAll(datas);
                                setRlAdapter();//刷新list数据
                            } else {
                                // For example, 10 rows on page 2 keeps load-more available through
                                // loadMoreComplete, while 4 rows marks the end.
                                if (datas.size() < 10) {//返回的数据不足10条时，显示无更多数据
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(datas);
                                // Relies on page 1 having created mAdapter through setRlAdapter.
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (currentPage == 1) {//第一页
                                // The count is left over from the last response with data. A first
                                // load that returns null data sees 0 and turns load-more off,
                                // while a refresh that follows a full page of 10 sees 10 and only
                                // stops the spinner.
                                if (mCurrentPageListSize > 0) {
                                    mRecyclerView.loadMoreComplete();
                                } else {//无数据
                                    mRecyclerView.setLoadingMoreEnabled(false);
                                }
                            } else {//第N页
                                // A later page with null data ends paging and also hides the
                                // footer.
                                mRecyclerView.setNoMore(true);
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                        }
                    } else {
                        // Any statusCode other than 1 shows the server's hint text; a failed later
                        // page is asked for again on the next load-more.
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                        if (currentPage > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getProductAgreemet-onError===========" + ex.toString());
                handleException(ex);
                // On a network error the failed later page is stepped back so the next load-more
                // tries it again.
                if (currentPage > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getProductAgreemet-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getProductAgreemet-onFinished===========");
                // Runs however the request ends, so the dialog and the refresh header are always
                // closed.
                mLoadingDialog.dismiss();
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * 设置适配器
     */
    private void setRlAdapter() {
        if (mAdapter == null) {
            // The adapter is built once from mList; later loads change mList and then only notify.
            mAdapter = new ProductAgreementAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.loadMoreComplete();//关闭加载动画
    }
}
