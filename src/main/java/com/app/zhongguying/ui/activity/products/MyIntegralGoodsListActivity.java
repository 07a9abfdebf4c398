/*
 * Lists the user's integral orders in pages, filtered by a status chosen with two radio buttons.
 * initView and refreshList start from page 1, load more asks for the next page, and each result
 * lands in mList, which a single adapter shows. The click handler, the list listener and the
 * callbacks all share mCurrentStatus and mCurrentPage, so a status change goes through refreshList
 * to reset the page. Tapping a row opens IntegralOrderDetailActivity with that order's convert id.
 */
package com.app.zhongguying.ui.activity.products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.IntegralOrderAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.IntegralOrder;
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

public class MyIntegralGoodsListActivity extends BaseActivity {
    @BindView(R.id.rbtn_all_order)
    RadioButton mRbtnAll;
    @BindView(R.id.rbtn_wait_send)
    RadioButton mRbtnWaitSend;
    @BindView(R.id.radiagroup)
    RadioGroup mRadiagroup;
    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;

    /**
     * Sent as order_status: 0 for the all-orders button and 2 for the wait-send button.
     */
    int mCurrentStatus;
    int mCurrentPage;
    /**
     * Holds the size of the most recently parsed data array, and only the null-data branch reads
     * it.
     */
    int mCurrentPageListSize;
    private List<IntegralOrder> mList;
    IntegralOrderAdapter mAdapter;
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_my_integral_goods_list);
        initView();
    }

    private void initView() {
        mCurrentStatus = 0;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and a failed later page takes it back.
                mCurrentPage++;
                getMyIntegralList(mCurrentStatus, mCurrentPage);
            }
        });
        mList = new ArrayList<>();
        mCurrentPage = 1;
        getMyIntegralList(mCurrentStatus, mCurrentPage);
    }

    @OnClick({R.id.back, R.id.rbtn_all_order, R.id.rbtn_wait_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rbtn_all_order:
                mCurrentStatus = 0;
                refreshList();
                break;
            case R.id.rbtn_wait_send:
                mCurrentStatus = 2;
                refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the rows and notifies the adapter before fetching, so rows for the old status are not
     * shown while page 1 loads.
     */
    private void refreshList() {
        mCurrentPage = 1;
        if (mList != null) {
            mList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        getMyIntegralList(mCurrentStatus, mCurrentPage);
    }

    public void getMyIntegralList(int order_status, int page) {
        // A new dialog is made for each request, and onFinished dismisses the one held in the
        // field.
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        // Covers any caller that runs before initView has built the list.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        RequestUtils.getInstance().getMyIntegralList(UserMsgUtil.getUserId(this), order_status, page, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getMyIntegralList" + "===========" + result.toString());
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    String statusHint = obj.getString("statusHint");
                    if (statusCode == 1) {
                        if (!obj.isNull("data")) {
                            JSONArray array = obj.getJSONArray("data");
                            List<IntegralOrder> list = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), IntegralOrder.class);
                            if (list != null) {
                                mCurrentPageListSize = list.size();
                            }
                            // Page 1 resets the end flag and turns load more back on, because an
                            // earlier page with null data may have turned it off.
                            if (page == 1) {
                                mRecyclerView.setNoMore(false);
                                mRecyclerView.setLoadingMoreEnabled(true);
                                mRecyclerView.refreshComplete();
                                mList.clear();
                                mList.addAll(list);
                                setRlAdapter();
                            } else {
                                // Pages hold 10 rows. Four rows on page 2 ends paging, while 10
                                // rows lets the next scroll load page 3.
                                if (list.size() < 10) {
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // mCurrentPageListSize is not reset per request, so it holds the last
                            // size parsed. If an earlier response had 8 rows and page 1 now has
                            // null data, load more stays on. If it was 0, load more is turned off.
                            if (page == 1) {
                                if (mCurrentPageListSize > 0) {
                                    mRecyclerView.loadMoreComplete();
                                } else {
                                    mRecyclerView.setLoadingMoreEnabled(false);
                                }
                            } else {
                                // A later page with null data ends paging and turns load more off
                                // until a page 1 turns it back on.
                                mRecyclerView.setNoMore(true);
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                        // Any status other than 1 shows the hint. If page 3 fails, the counter
                        // goes back to 2 so the next load more asks for page 3 again.
                        if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getMyIntegralList" + "-onError===========" + ex.toString());
                handleException(ex);
                // A network error gets the same rollback and also stops the load-more footer.
                if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Log.d(TAG, "getMyIntegralList" + "-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getMyIntegralList" + "-onFinished===========");
                mLoadingDialog.dismiss();
                // onFinished runs after success, error or cancel, so the loading dialog and the
                // refresh header stop in each case.
                mRecyclerView.refreshComplete();
            }
        });
    }


    /**
     * Creates the adapter once around mList itself. refreshList and the callbacks change mList in
     * place and then only notify the adapter.
     */
    private void setRlAdapter() {
        if (mAdapter == null) {
            mAdapter = new IntegralOrderAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnChildItemClickListener(new IntegralOrderAdapter.OnChildItemClickListener() {
                @Override
                public void onItemClick(int pos, IntegralOrder data) {
                    Intent intent = new Intent(MyIntegralGoodsListActivity.this,IntegralOrderDetailActivity.class);
                    // The detail screen closes at once if this extra is missing, so the convert id
                    // must be put as an int.
                    intent.putExtra(IntegralOrderDetailActivity.CONVERT_ID,data.getConvertId());
                    startActivity(intent);
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.loadMoreComplete();
    }

}
