/*
 * Shows a paged, searchable list of articles and opens a tapped article in
 * CreateNewArticleActivity. Every load goes through getAllArticle with the current keyword and
 * page. Pull-to-refresh, clearing the search box and the search button all restart at page 1,
 * while load-more advances mCurrentPage. The response callback replaces mList on page 1 or appends
 * to it on later pages, and sets the view's refresh, load-more and no-more states. mList is shared
 * with the adapter, which setRlAdapter creates on the first successful page 1; after that the
 * adapter is only notified.
 */
package com.app.zhongguying.ui.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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

public class ArticleListActivity extends BaseActivity {

    @BindView(R.id.XRecyclerView)XRecyclerView mRecyclerView;
    @BindView(R.id.edittext_search) EditText mEtSearch;

    List<Article> mList;
    /**
     * Size of the most recent page that came back with non-null data; read when a page-1 response
     * has null data to decide whether load-more stays on.
     */
    int mCurrentPageListSize;
    /**
     * 1-based page number; it is incremented before a load-more request and decremented again when
     * that request fails.
     */
    private int mCurrentPage;
    /**
     * Starts null, so the first load sends no keyword; after the box is emptied it is the empty
     * string instead.
     */
    String mkeyword;
    LoadingDialog mLoadingDialog;
    ArticleListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_article_list);
        initView();
    }

    private void initView(){
        mkeyword = null;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                getAllArticle(mkeyword,mCurrentPage);
            }

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                getAllArticle(mkeyword,mCurrentPage);
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The keyword is updated on every keystroke, but only an emptied box starts a
                // request; non-empty text waits for the search button.
                mkeyword = charSequence.toString();
                if(mkeyword.length() == 0){
                    if(mList!=null)
                        mList.clear();
                    if(mAdapter!=null)
                        mAdapter.notifyDataSetChanged();

                    mCurrentPage=1;
                    getAllArticle(mkeyword,mCurrentPage);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mList=new ArrayList<>();
        mCurrentPage=1;
        getAllArticle(mkeyword,mCurrentPage);
    }

    @OnClick({R.id.back, R.id.tv_search})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_search:
                // Does nothing for a null or empty keyword, because emptying the box has already
                // reloaded page 1 from onTextChanged.
                if(mkeyword != null && mkeyword.length() > 0) {
                    if(mList!=null)
                        mList.clear();
                    if(mAdapter!=null)
                        mAdapter.notifyDataSetChanged();

                    mCurrentPage=1;
                    getAllArticle(mkeyword,mCurrentPage);
                }
                break;
        }
    }

    public void getAllArticle(String fuzzyKey, final int page){
        mLoadingDialog = new LoadingDialog(ArticleListActivity.this,"加载中...");
        mLoadingDialog.show();
        // Creates the list if needed, so the callback can always clear it and append to it.
        if(mList == null)
            mList = new ArrayList<>();

        Log.d(TAG, "getAllArticle==========="+"logId:"+getLoginUserId()+",page:"+page);
        RequestUtils.getInstance().getAllArticle(-1, -1, fuzzyKey, page, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getAllArticle==========="+result.toString());
                try {
                    JSONObject object=new JSONObject(result);
                    // A statusCode of 1 counts as success; any other code shows statusHint as a
                    // toast.
                    int statusCode=object.getInt("statusCode");
                    String statusHint=object.getString("statusHint");
                    if(statusCode == 1){
                        if(!object.isNull("data")){
                            JSONArray dataArray= object.getJSONArray("data");
                            // fastjson maps the array's JSON text onto Article beans.
                            List<Article> list = com.alibaba.fastjson.JSONArray.parseArray(dataArray.toString(), Article.class);
                            if(list != null){
                                 mCurrentPageListSize = list.size();
                             }
                            // A first page clears the no-more state and turns load-more on so later
                            // pulls can load again, then replaces the whole list.
                            if(page == 1){
                                mRecyclerView.setNoMore(false);
                                mRecyclerView.setLoadingMoreEnabled(true);
                                mRecyclerView.refreshComplete();
                                mList.clear();
                                mList.addAll(list);
                                setRlAdapter();
                            }else{
                                // A later page with fewer than 10 items is taken as the last page.
                                // For example, 7 items on page 3 sets no-more, while 10 items ends
                                // the footer animation and allows another load-more.
                                if(list.size() < 10){
                                    mRecyclerView.setNoMore(true);
                                }else{
                                    mRecyclerView.loadMoreComplete();
                                }
                                 mList.addAll(list);
                                // Relies on setRlAdapter having created mAdapter during an earlier
                                // page-1 load.
                                mAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // Null data on page 1 empties the list and keeps load-more on only if
                            // the previous page had items. On later pages it ends paging.
                            if(page == 1){
                                mList.clear();
                                if(mAdapter!=null)
                                    mAdapter.notifyDataSetChanged();
                                if ( mCurrentPageListSize > 0) {
                                    mRecyclerView.loadMoreComplete();
                                } else {
                                    mRecyclerView.setLoadingMoreEnabled(false);
                                }
                            }else{
                                mRecyclerView.setNoMore(true);
                                mRecyclerView.setLoadingMoreEnabled(false);
                             }
                        }
                    }else {
                        ToastUtil.toShortToast(getBaseContext(),statusHint);
                        // Rolling back the page means the next load-more asks for the same page
                        // again.
                        if(page > 1){ mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getAllArticle-onError==========="+ex.toString());
                handleException(ex);
                // A failed later page is asked for again on the next load-more.
                if(page > 1){ mCurrentPage--; mRecyclerView.loadMoreComplete(); }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getAllArticle-onCancelled==========="+cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getAllArticle-onFinished===========");
                mLoadingDialog.dismiss();
                mRecyclerView.refreshComplete();
            }
        });
    }

    private void setRlAdapter(){
        // The adapter is built once around the same mList reference, so later loads only need to
        // notify it.
        if(mAdapter == null){
            mAdapter = new ArticleListAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);//给recyclerView添加适配器
            mAdapter.setViewItemClickListener(new ViewItemClickListener() {
                @Override
                public void click(int position, Object data) {
                    // The adapter passes the tapped Article as data; its fields travel as extras
                    // together with ARTICLE_STATUS_FINISH.
                    Article article = (Article) data;
                    Intent intent = new Intent(ArticleListActivity.this,CreateNewArticleActivity.class);
                    intent.putExtra(CreateNewArticleActivity.ARTICLE_STATUS,CreateNewArticleActivity.ARTICLE_STATUS_FINISH);
                    intent.putExtra(CreateNewArticleActivity.ARTICLE_TITLE,article.getTitle());
                    intent.putExtra(CreateNewArticleActivity.ARTICLE_TIME,article.getCreateTime());
                    intent.putExtra(CreateNewArticleActivity.ARTICLE_CONTENT,article.getContent());
                    intent.putExtra(CreateNewArticleActivity.ARTICLE_TYPE_NAME,article.getChildTypeName());
                    startActivity(intent);
                }
            });
        }else {
            mAdapter.notifyDataSetChanged();
        }
        // Called after every page-1 load to reset the load-more footer.
        mRecyclerView.loadMoreComplete();
    }


}
