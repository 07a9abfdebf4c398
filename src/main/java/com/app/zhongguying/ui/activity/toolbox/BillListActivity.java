/*
 * Shows the logged-in user's bill records for one month and one category, loaded page by page from
 * the server into an XRecyclerView. The fields type, month and mCurrentPage hold the current
 * query. The pull-to-refresh and load-more listener, the month picker and the category dialog all
 * change these fields and then call getBillList. A filter change clears mList and restarts at page
 * 1, while load-more raises the page number and appends. getBillList parses each reply, replaces
 * or extends mList, and sets the list's no-more and load-more flags from the page size and from
 * whether data came back.
 */
package com.app.zhongguying.ui.activity.toolbox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.BillListAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.BillBean;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.DateTimeUtil;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;
import com.app.zhongguying.widget.CustomDatePicker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class BillListActivity extends BaseActivity {

    @BindView(R.id.XRecyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.tv_month)
    TextView mTvMonth;
    @BindView(R.id.tv_type)
    TextView mTvType;

    CustomDatePicker mDatePicker;
    /**
     * Full date string last chosen. It is passed back to the picker so the picker opens on that
     * date.
     */
    String date;
    /**
     * Month sent to the server as the time filter: the first seven characters of date.
     */
    String month;
    /**
     * Category code sent to the server: -1 for all, or 1 to 5 for the dialog's other entries.
     */
    int type;
    /**
     * Page last requested, counting from 1.
     */
    int mCurrentPage;
    LoadingDialog mLoadingDialog;
    private List<BillBean> mList;
    BillListAdapter mAdapter;
    /**
     * Size of the last data array the server returned, kept across requests. It is read when page
     * 1 comes back without data.
     */
    int mCurrentPageListSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_bill_list);
        initView();
    }

    private void initView() {
        // Starts on the all-categories filter, which matches the dialog's first entry.
        type = -1;
        mTvType.setText("全部");
        date = DateTimeUtil.getCurrentDate();
        // Keeps the first seven characters; for a date in yyyy-MM-dd form, 2016-03-15 gives
        // 2016-03.
        month = date.substring(0, 7);
        mTvMonth.setText(month);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, so the reply replaces mList instead of
                // appending to it.
                mCurrentPage = 1;
                getBillList(type,month,mCurrentPage);
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; the failure paths lower it again when a
                // later page fails.
                mCurrentPage++;
                getBillList(type,month,mCurrentPage);
            }
        });

        // Created before the first request so the callbacks have a list to fill.
        mList = new ArrayList<>();
        mCurrentPage = 1;
        getBillList(type,month,mCurrentPage);

        // The picker range runs from the end of 2015 to the current minute. A chosen time switches
        // to page 1 of the new month.
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                date = time;
                month = time.substring(0, 7);
                mTvMonth.setText(month);

                // Clearing and notifying before the request keeps the old month's rows off screen
                // while the new month loads.
                mList.clear();
                if(mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentPage = 1;
                getBillList(type,month, mCurrentPage);
            }
        }, "2015-12-31 23:59", DateTimeUtil.getDateFromTimeStamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        mDatePicker.showSpecificTime(false, true);
        mDatePicker.setIsLoop(false);

    }


    @OnClick({R.id.back, R.id.tv_month,R.id.tv_type})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_month:
                // Opens the picker on the last chosen date rather than on today.
                mDatePicker.show(date);
                break;
            case R.id.tv_type:
               showListDialog();
                break;
        }
    }

    private void showListDialog() {

        // Each entry's index is the dialog's which value, and the switch below maps it to the
        // server code.
        final String[] listItems = { "全部","预付款", "钱包","增值积分" ,"消费积分","其他"};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("请选择分类");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        // Index 0 maps to -1, and indexes 1 to 5 map to the same number; choosing
                        // 消费积分 (index 4) sends type 4.
                        type = -1;
                        mTvType.setText("全部");
                        break;
                    case 1:
                        type = 1;
                        mTvType.setText("预付款");
                        break;
                    case 2:
                        type = 2;
                        mTvType.setText("钱包");
                        break;
                    case 3:
                        type = 3;
                        mTvType.setText("增值积分");
                        break;
                    case 4:
                        type = 4;
                        mTvType.setText("消费积分");
                        break;
                    case 5:
                        type = 5;
                        mTvType.setText("其他");
                        break;
                }
                // Same reset as the month picker: drop the old rows, go back to page 1 and reload
                // with the new type.
                mList.clear();
                if(mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentPage = 1;
                getBillList(type,month, mCurrentPage);
            }
        });
        listDialog.create().show();

    }

    //账单记录
    public void getBillList(int type, String time, final int page) {
        // A new dialog is made for each request. The field holds the latest one, and onFinished
        // dismisses it.
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        if (mList == null) {
            mList = new ArrayList<BillBean>();
        }
        // The request carries the stored user id, category code, month and page number. The
        // callback uses page to decide whether to replace mList or append to it.
        RequestUtils.getInstance().getBillList(UserMsgUtil.getUserId(BillListActivity.this),type,time,page, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getBillList===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // Only status 1 counts as success; any other code shows the server's hint.
                    if (statusCode == 1) {

                        if (!object.isNull("data")) {
                            JSONArray array = object.getJSONArray("data");
                            List<BillBean> list = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), BillBean.class);
                            // Records the page size for the page-1 no-data case below.
                            if(list!=null){
                                mCurrentPageListSize = list.size();
                            }
                            // Page 1 replaces the list, sets the no-more flag back to false and
                            // load-more on, so paging works again after a refresh or a filter change.
                            if (page == 1) {
                                mRecyclerView.setNoMore(false);
                                mRecyclerView.setLoadingMoreEnabled(true);
                                mRecyclerView.refreshComplete();
                                mList.clear();
                                mList.addAll(list);
                                setRlAdapter();
                            } else {

                                // A later page with fewer than 10 items is taken as the last. For
                                // example, 7 items sets no-more, while exactly 10 ends loading so
                                // another load-more can fire.
                                if (list.size() < 10) {
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();

                            }
                       }else {
                            // A missing data array on page 1 empties the list, and turns load-more
                            // off only when the last page that did return data was empty.
                            if(page==1){
                                mList.clear();
                                if(mAdapter!=null){
                                    mAdapter.notifyDataSetChanged();
                                }
                                if(mCurrentPageListSize>0){
                                    mRecyclerView.loadMoreComplete();
                                }else {
                                mRecyclerView.setLoadingMoreEnabled(false);
                                }
                            }else {
                                // A later page with no data ends paging for this query until a
                                // page-1 reply with data enables it again.
                                mRecyclerView.setNoMore(true);
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                        // Same page rollback as in onError, here for a non-success status.
                        if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getBillList-onError===========" + ex.toString());
             handleException(ex);
                // A failed later page is asked for again on the next load-more.
                if (page > 1) { mCurrentPage--; mRecyclerView.loadMoreComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "getBillList-onCancelled===========" + cex.toString());

            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getBillList-onFinished===========");
                // Runs after the request ends, so the loading dialog and the refresh spinner are
                // cleared on success, error or cancel.
                mLoadingDialog.dismiss();
                mRecyclerView.refreshComplete();
            }
        });

    }
    //适配器
    private void setRlAdapter() {
        // The adapter is built once, from mList, on the first page-1 result with data. Later calls
        // only notify it.
        if (mAdapter == null) {
            mAdapter = new BillListAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);
        }else {

            mAdapter.notifyDataSetChanged();
        }
      // Also ends any pending load-more state once page 1 is shown.
      mRecyclerView.loadMoreComplete();

    }
}
