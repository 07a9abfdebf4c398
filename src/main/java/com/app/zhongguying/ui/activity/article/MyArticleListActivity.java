/*
 * Lists the logged-in user's articles in pages, switching between the waiting-for-review and
 * approved lists with two buttons. refreshList resets to page 1 and clears the list, and load-more
 * advances mCurrentPage; both go through getMyArticleList. Its callback replaces the list for page
 * 1 or appends later pages, and sets the XRecyclerView's refresh and no-more state. Tapping a row
 * opens CreateNewArticleActivity in update mode while the waiting list is shown, or in read-only
 * detail mode otherwise, as isWaitCheck decides. The static isRefresh flag, set by that screen
 * after a successful save, makes onRestart reload page 1.
 */
package com.app.zhongguying.ui.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ArticleListAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.Article;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MyArticleListActivity extends BaseActivity {

    /**
     * Status values sent to the server as the list filter; ARTICLE_STATUS_ALL is only the field's
     * initial value, because initView switches to the waiting list before the first request.
     */
    public static final int ARTICLE_STATUS_ALL = 0;
    public static final int ARTICLE_STATUS_CHECK_FINISH = 1;
    public static final int ARTICLE_STATUS_WAIT_CHECK = 2;


    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;

    /**
     * True while the waiting-for-review list is shown; picks update mode over detail mode when a
     * row is tapped.
     */
    boolean isWaitCheck;
    /**
     * Backing list handed to the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<Article> mList;
    ArticleListAdapter mAdapter;
    private int mCurrentStatus = ARTICLE_STATUS_ALL;
    /**
     * 1-based number of the last requested page; stepped back when a later page fails, so the next
     * load-more asks for the same page again.
     */
    private int mCurrentPage;

    LoadingDialog mLoadingDialog;

    /**
     * Size of the last non-null parsed page; used only when page 1 comes back with null data, to
     * choose between finishing load-more and turning it off.
     */
    int mCurrentPageListSize;

    /**
     * Static so CreateNewArticleActivity can set it without a reference to this activity; cleared
     * in initView so a flag left set earlier causes no extra reload.
     */
    public static boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_my_article_list);
        initView();
    }

    private void initView() {
        isRefresh = false;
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
                // The page advances before the request, and the callback steps it back on failure.
                mCurrentPage++;
                getMyArticleList(mCurrentStatus, mCurrentPage);
            }
        });
        mList = new ArrayList<>();
        mCurrentPage = 1;
        // Starts on the waiting list, to match isWaitCheck = true.
        mCurrentStatus = ARTICLE_STATUS_WAIT_CHECK;
        isWaitCheck = true;
        getMyArticleList(mCurrentStatus, mCurrentPage);
    }

    @OnClick({R.id.back, R.id.tv_create, R.id.rbtn_wait_check, R.id.rbtn_finish_check})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_create:
                Intent intent = new Intent(MyArticleListActivity.this, CreateNewArticleActivity.class);
                startActivity(intent);

                break;
            case R.id.rbtn_wait_check:
                //待审核文章
                mCurrentStatus = ARTICLE_STATUS_WAIT_CHECK;
                isWaitCheck = true;
                refreshList();
                break;
            case R.id.rbtn_finish_check:
                //已通过文章
                mCurrentStatus = ARTICLE_STATUS_CHECK_FINISH;
                refreshList();
                // refreshList only starts an asynchronous request, so the flag is already false
                // when the results arrive and rows can be tapped.
                isWaitCheck = false;
                break;

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isRefresh) {
            isRefresh = false;
            refreshList();
        }
    }

    /**
     * Empties the rows on screen at once, before the reply, so items from the previous filter do
     * not stay visible while page 1 loads.
     */
    private void refreshList() {
        mCurrentPage = 1;
        if (mList != null) {
            mList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        getMyArticleList(mCurrentStatus, mCurrentPage);
    }

    /**
     * Fetches one page for the given status. A null or missing "data" field on page 1 turns
     * load-more off unless the last parsed page was non-empty, and on a later page it marks the
     * end. Any statusCode other than 1 toasts the hint and leaves the list as it is.
     */
    public void getMyArticleList(int status, int page) {

        mLoadingDialog = new LoadingDialog(MyArticleListActivity.this, "加载中...");
        mLoadingDialog.show();
        if (mList == null) {
            mList = new ArrayList<>();
        }
        Log.d(TAG, "getMyArticleList===========" + "logId:" + getLoginUserId() + ",status:" + status + "page:" + page);
        RequestUtils.getInstance().getMyArticleList(getLoginUserId(), status, page, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getMyArticleList===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) {
                        if (!object.isNull("data")) {
                            JSONArray array = object.getJSONArray("data");
                            // fastjson maps each element of the array to an Article.
                            List<Article> list = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), Article.class);
                            if (list != null) {
                                mCurrentPageListSize = list.size();
                            }
                            // Page 1 replaces the list, turns the no-more marker off and
                            // load-more on again. Later pages are added to the end.
                            if (page == 1) {
                                mRecyclerView.setNoMore(false);
                                mRecyclerView.setLoadingMoreEnabled(true);
                                mRecyclerView.refreshComplete();
                                mList.clear();
                                mList.addAll(list);
                                setRlAdapter();
                            } else {
                                // A later page with fewer than 10 items is taken as the last one.
                                // Example: page 3 returning 4 items appends them and shows the
                                // no-more footer, while 10 items leaves load-more available.
                                if (list.size() < 10) {
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }

                        } else {
                            if (page == 1) {
                                if (mCurrentPageListSize > 0) {
                                    mRecyclerView.loadMoreComplete();
                                } else {
                                    mRecyclerView.setLoadingMoreEnabled(false);
                                }

                            } else {
                                mRecyclerView.setNoMore(true);
                                mRecyclerView.setLoadingMoreEnabled(false);

                            }
                        }
                    } else {
                        // Any other statusCode shows the server hint and leaves the list
                        // unchanged; a failed later page is asked for again on the next load-more.
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                        if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed is only printed; onFinished still dismisses
                    // the dialog and ends the refresh animation.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getMyArticleList-onError===========" + ex.toString());
                handleException(ex);
                // A failure on page 1 keeps mCurrentPage at 1. A failed later page goes back one
                // step: a failed page 3 sets it to 2, so the next load-more asks for page 3 again.
                if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "getMyArticleList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getMyArticleList-onFinished===========");
                mLoadingDialog.dismiss();
                // Called after every outcome, so the pull-to-refresh header stops even when the
                // request fails.
                mRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * Builds the adapter and its click listener once, on the first page-1 result; later calls only
     * notify it, because mList stays the same object. Every call also ends the load-more footer
     * state.
     */
    private void setRlAdapter() {
        if (mAdapter == null) {
            mAdapter = new ArticleListAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setViewItemClickListener(new ViewItemClickListener() {
                @Override
                public void click(int pos, Object data) {
                    Article article = (Article) data;
                    Intent intent = new Intent(MyArticleListActivity.this, CreateNewArticleActivity.class);
                    // isWaitCheck is read when the row is tapped, so the mode follows the list
                    // shown at that moment.
                    if (isWaitCheck) {

                        // Update mode gets the id and the category id that a resubmit needs;
                        // detail mode below gets only the fields it displays.
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_STATUS, CreateNewArticleActivity.ARTICLE_STATUS_UPDATE);
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_ID, article.getArticleId());
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_TITLE, article.getTitle());
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_TIME, article.getCreateTime());
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_CONTENT, article.getContent());
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_TYPE, article.getChildType());
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_TYPE_NAME, article.getChildTypeName());
                    } else {
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_STATUS, CreateNewArticleActivity.ARTICLE_STATUS_FINISH);
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_TITLE, article.getTitle());
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_TIME, article.getCreateTime());
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_CONTENT, article.getContent());
                        intent.putExtra(CreateNewArticleActivity.ARTICLE_TYPE_NAME, article.getChildTypeName());

                    }
                    startActivity(intent);
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.loadMoreComplete();
    }

}
