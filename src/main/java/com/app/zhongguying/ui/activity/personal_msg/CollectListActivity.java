/*
 * Shows the user's collected products as a paged, pull-to-refresh list with a manage mode for
 * selecting and deleting entries. getCollectList fetches one page into mList, the list the
 * CollectAdapter is built on, and each change is shown by notifying the adapter. mCurrentPage
 * tracks the last requested page: refresh resets it to 1, load-more increments it before the
 * request, and a failed later page steps it back. Selection lives both in each Collect's select
 * flag and in mChoosedCollectList. The select-all toggle, row taps, leaving manage mode and
 * deletions keep the two in step.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.CollectAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.Collect;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.ui.activity.products.ProductDetailActivity;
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

public class CollectListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.rl_collect_bottom)
    RelativeLayout mRlBottom;
    @BindView(R.id.tv_manage)
    TextView mTvManage;
    @BindView(R.id.iv_choose_item)
    ImageView mIvChooseItem;

    /**
     * Mirrors the select-all icon. It is set when every row is selected, and cleared by leaving
     * manage mode, toggling select-all off or deselecting a row.
     */
    boolean isSelectAll;

    CollectAdapter mAdapter;

    /**
     * List handed to the adapter; pages are cleared into it or appended to it, and the adapter is
     * then notified.
     */
    ArrayList<Collect> mList;
    LoadingDialog mLoadingDialog;
    /**
     * Collects currently marked for deletion, a subset of mList that the contains checks keep free
     * of duplicates.
     */
    private List<Collect> mChoosedCollectList;
    /**
     * Page number of the last request, starting at 1.
     */
    int mCurrentPage;
    /**
     * Size of the most recently parsed non-null page, reused when page 1 comes back without data.
     */
    int mCurrentPageListSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_collect_list);
        initView();
    }

    private void initView() {
        isSelectAll = false;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(7);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1. The list and the chosen list are cleared and the
                // adapter notified before the request, so no stale rows stay on screen while it loads.
                mCurrentPage = 1;
                if (mList != null) {
                    mList.clear();
                    mChoosedCollectList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }


                getCollectList(mCurrentPage);
            }

            @Override
            public void onLoadMore() {
                // The counter moves before the request so the callback sees the page it asked for;
                // the failure paths undo the step.
                mCurrentPage++;
                getCollectList(mCurrentPage);
            }
        });

        // Initial load of page 1, taking the same page-1 path as a refresh.
        mList = new ArrayList<>();
        mCurrentPage = 1;
        getCollectList(mCurrentPage);

        mChoosedCollectList = new ArrayList<>();
    }

    @OnClick({R.id.back, R.id.tv_manage, R.id.tv_delete_all, R.id.ll_choose_item})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_manage:


                // The label text itself holds the mode. While it shows the manage label, a tap
                // enters manage mode and shows the bottom bar and the adapter's selection icons;
                // any other label exits.
                if ("管理".equals(mTvManage.getText())) {
                    mTvManage.setText("完成");
                    mRlBottom.setVisibility(View.VISIBLE);
                    if (mAdapter != null) {

                        mAdapter.setShowChooseIv(true);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mTvManage.setText("管理");
                    mRlBottom.setVisibility(View.GONE);
                    // Leaving manage mode clears every row's select flag, the select-all state and
                    // the chosen list, so re-entering starts with nothing chosen.
                    isSelectAll = false;
                    mIvChooseItem.setImageResource(R.mipmap.ic_circle_normal);
                    if (mAdapter != null) {

                        for (int i = 0; i < mList.size(); i++) {
                            Collect collect = mList.get(i);
                            collect.setSelect(false);
                        }
                        mAdapter.setShowChooseIv(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    mChoosedCollectList.clear();
                }

                break;

            case R.id.ll_choose_item:
                setAllChoose();


                break;
            case R.id.tv_delete_all:
                // Joins the chosen ids with commas, for example ids 12, 30 and 7 give "12,30,7".
                // Position -1 is passed because the batch path in deleteCollect does not read it.
                if (mChoosedCollectList.size() > 0) {
                    String ids = "";
                    for (Collect collect : mChoosedCollectList) {
                        if ("".equals(ids)) {
                            ids += collect.getCollectId();
                        } else {
                            ids += "," + collect.getCollectId();
                        }
                    }
                    deleteCollect(ids, -1, false);
                } else {
                    ToastUtil.toShortToast(CollectListActivity.this, "您还没选择商品。");
                }


                break;

        }
    }

    /**
     * Turning select-all on marks every row and adds each row not yet chosen. Turning it off
     * unmarks every row and removes each one from the chosen list.
     */
    public void setAllChoose() {
        if (isSelectAll) {
            isSelectAll = false;
            mIvChooseItem.setImageResource(R.mipmap.ic_circle_normal);

            for (int i = 0; i < mList.size(); i++) {
                Collect collect = mList.get(i);
                collect.setSelect(false);
                if (mChoosedCollectList.contains(collect)) {
                    mChoosedCollectList.remove(collect);
                }
            }


            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            isSelectAll = true;
            mIvChooseItem.setImageResource(R.mipmap.ic_circle_selected);
            for (int i = 0; i < mList.size(); i++) {
                Collect collect = mList.get(i);
                collect.setSelect(true);
                if (!mChoosedCollectList.contains(collect)) {
                    mChoosedCollectList.add(collect);
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    public void getCollectList(int currentPage) {

        // Each call creates and shows a new dialog and replaces the reference to the previous one;
        // onFinished dismisses whichever one the field holds then.
        mLoadingDialog = new LoadingDialog(CollectListActivity.this, "加载中...");
        mLoadingDialog.show();

        // Ensures a list exists before the callback clears it or appends to it.
        if (mList == null) {
            mList = new ArrayList<>();
        }


        RequestUtils.getInstance().getProductCollectList(UserMsgUtil.getUserId(CollectListActivity.this), 1, currentPage, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getProductCollectList===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) {


                        if (!object.isNull("data")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            // fastjson maps the data array to Collect objects, and this page's
                            // count is remembered for the null-data branch below.
                            List<Collect> getsList = com.alibaba.fastjson.JSONArray.parseArray(jsonArray.toString(), Collect.class);

                            if (getsList != null) {
                                mCurrentPageListSize = getsList.size();
                            }

                            // Page 1 replaces the list. No-more and load-more are reset so paging
                            // can start again, and setRlAdapter creates the adapter on the first
                            // load or notifies it afterwards.
                            if (currentPage == 1) {
                                mRecyclerView.setNoMore(false);
                                mRecyclerView.setLoadingMoreEnabled(true);
                                mRecyclerView.refreshComplete();
                                mList.clear();
                                mList.addAll(getsList);
                                setRlAdapter();
                            } else {
                                // A later page with fewer than 10 entries is treated as the last
                                // one. For example, page 3 with 4 entries sets no-more, while a
                                // full 10 only ends the spinner so another page can be requested.
                                if (getsList.size() < 10) {
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(getsList);
                                mAdapter.notifyDataSetChanged();
                            }

                        } else if (currentPage == 1) {

                            // Page 1 without data: if the last parsed page had entries, only the
                            // spinner ends; otherwise load-more is switched off.
                            if (mCurrentPageListSize > 0) {
                                mRecyclerView.loadMoreComplete();
                            } else {
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                        } else {

                            // A later page without data ends paging.
                            mRecyclerView.setNoMore(true);
                            mRecyclerView.setLoadingMoreEnabled(false);
                        }
                    } else {
                        ToastUtil.toShortToast(CollectListActivity.this.getBaseContext(), statusHint);
                        // A failed later page is asked for again by the next load-more.
                        if (currentPage > 1) {
                            mCurrentPage--;
                            mRecyclerView.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getProductCollectList-onError===========" + ex.toString());
                handleException(ex);
                // onError applies the same rollback, keeping mCurrentPage on the last page that
                // loaded, for example 3 back to 2.
                if (currentPage > 1) {
                    mCurrentPage--;
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getProductCollectList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getProductCollectList-onFinished===========");
                // Runs after every outcome, so the dialog and the refresh spinner close even when
                // parsing throws.
                mLoadingDialog.dismiss();
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * The adapter and its two listeners are built only on the first page-1 response; later calls
     * just notify it.
     */
    private void setRlAdapter() {
        if (mAdapter == null) {
            mAdapter = new CollectAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnSwipeListener(new CollectAdapter.onSwipeListener() {
                @Override
                public void onDeleteClick(int pos, Object data) {
                    // Swipe-delete sends the one id with the row position, taking the single-item
                    // path in deleteCollect.
                    deleteCollect("" + mList.get(pos).getCollectId(), pos, true);
                }
            });

            mAdapter.setViewItemClickListener(new ViewItemClickListener() {
                @Override
                public void click(int pos, Object data) {
                    Collect collect = (Collect) data;
                    // In manage mode a tap flips the row's select flag and adds the row to the
                    // chosen list or removes it. Otherwise the tap opens the product detail screen
                    // with the row's goods id.
                    if (mAdapter.isShowChooseIv()) {

                        mList.get(pos).setSelect(!collect.isSelect());
                        if (collect.isSelect()) {
                            if (!mChoosedCollectList.contains(collect)) {
                                mChoosedCollectList.add(collect);
                            }
                        } else {
                            mChoosedCollectList.remove(collect);
                        }
                        mAdapter.notifyDataSetChanged();

                        // After a selection, the loop counts selected rows and returns from the
                        // handler at the first unselected one. The select-all icon therefore turns
                        // on only when every row is selected, for example 3 of 3; a deselection
                        // always turns it off.
                        if (collect.isSelect()) {
                            int k = 0;
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).isSelect()) {
                                    k++;
                                } else {
                                    return;
                                }
                            }
                            if (k == mList.size()) {
                                isSelectAll = true;
                                mIvChooseItem.setImageResource(R.mipmap.ic_circle_selected);
                            }
                        } else {
                            isSelectAll = false;
                            mIvChooseItem.setImageResource(R.mipmap.ic_circle_normal);
                        }

                    } else {

                        Intent intent = new Intent(CollectListActivity.this, ProductDetailActivity.class);
                        intent.putExtra("GOODS_ID", collect.getGoodsId());
                        startActivity(intent);

                    }
                }
            });


        } else {
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.loadMoreComplete();
    }

    /**
     * Sends the comma-separated ids and, on status 1, removes the deleted rows locally. The single
     * path uses pos; the batch path removes each chosen Collect from mList by equality, then
     * empties the chosen list. Other statuses only show the hint.
     */
    public void deleteCollect(String collectIds, int pos, final boolean isSingle) {
        Log.d(TAG, "deleteCollect===========" + collectIds.toString());


        RequestUtils.getInstance().deleteCollect(collectIds, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "deleteCollect===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    ToastUtil.toShortToast(CollectListActivity.this.getBaseContext(), statusHint);
                    if (statusCode == 1) {
                        if (isSingle) {
                            // remove(int) removes by index, using the position captured when the
                            // swipe was made; the item also leaves the chosen list.
                            mChoosedCollectList.remove(mList.remove(pos));
                        } else {
                            for (Collect collect : mChoosedCollectList) {
                                if (mList.contains(collect)) {
                                    mList.remove(collect);
                                }
                            }
                            mChoosedCollectList.clear();
                        }


                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "deleteCollect-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "deleteCollect-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "deleteCollect-onFinished===========");
                // Dismisses the dialog held from the last getCollectList call, since this method
                // shows none of its own.
                mLoadingDialog.dismiss();
            }
        });
    }

}
