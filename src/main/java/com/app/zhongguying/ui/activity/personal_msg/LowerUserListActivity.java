/*
 * Loads the logged-in user's lower-level users from the server and lists them in a vertical
 * RecyclerView. onCreate sets the layout manager and starts the request. The reply's data array is
 * parsed with fastjson into LowerUser objects, appended to the list kept in the activity and
 * handed to the adapter. The adapter is created and attached on the first fill, and on later fills
 * it is only told that the data changed.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.LowerUserAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.LowerUser;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 下级用户界面
 */
public class LowerUserListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created on the first request and kept for the activity's life. Each successful reply is
     * appended to it rather than replacing it.
     */
    ArrayList<LowerUser> mList;
    LowerUserAdapter mAdapter;
    /**
     * A new dialog is made on every request, and onFinished closes the latest one.
     */
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_lower_user_list);
        initView();
    }

    private void initView() {
        // The layout manager is set before the request starts, so it is in place before any
        // adapter fills the list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getLowerUserList();
    }

    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 获取下级用户信息
     */
    public void getLowerUserList() {
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        if (mList == null) {
            mList = new ArrayList<>();
        }
        RequestUtils.getInstance().getLowerUserList(getLoginUserId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "getLowerUserList===========" + s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    // Only non-1 statuses show the server's hint. A status-1 reply with null data
                    // changes nothing and shows no message.
                    if (statusCode == 1) {
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // The org.json array is turned back into text so fastjson can map each
                            // element onto LowerUser fields.
                            List<LowerUser> lowerUserList = com.alibaba.fastjson.JSONArray.parseArray(jsonArray.toString(), LowerUser.class);
                            mList.addAll(lowerUserList);
                            // The same list object is passed every time, so the adapter holds the
                            // accumulated entries.
                            setDataToView(mList);
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "getLowerUserList-onError===========" + throwable.toString());
                handleException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.d(TAG, "getLowerUserList-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getLowerUserList-onFinished===========");
                // Runs after success, error and cancel, so the dialog is closed on every outcome.
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 数据填充
     *
     * @param list
     */
    private void setDataToView(ArrayList<LowerUser> list) {
        // The first successful reply attaches the adapter. An empty data array still attaches one,
        // with no rows.
        if (mAdapter == null) {
            mAdapter = new LowerUserAdapter();
            mAdapter.setDatas(list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setDatas(list);
            mAdapter.notifyDataSetChanged();
        }
    }

}
