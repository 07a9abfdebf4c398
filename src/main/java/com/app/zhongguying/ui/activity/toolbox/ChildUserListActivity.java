/*
 * Lists the sub-users of the logged-in account and opens the edit screen for one when it is
 * tapped. getChildUserList empties mList, fetches the list from the server and binds the result
 * through setDataToView. setDataToView builds the adapter once and afterwards only hands it the
 * data again. The static isRefresh flag links this screen to CreateChildUserActivity: that screen
 * sets it after a successful save. onRestart reloads the list only when the flag is set, then
 * clears it.
 */
package com.app.zhongguying.ui.activity.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.BaseRecyclerAdapter;
import com.app.zhongguying.adapter.ChildUserAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.ChildUser;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ChildUserListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    ChildUserAdapter mAdapter;
    ArrayList<ChildUser> mList;
    LoadingDialog mLoadingDialog;
    /**
     * Static so another activity can set it without a reference to this one. It is reset to false
     * in initView and before each reload from onRestart.
     */
    public static boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_child_user_list);
        initView();
    }

    private void initView() {
        // Clears a value left by an earlier instance, since the static field outlives any one
        // activity.
        isRefresh = false;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        getChildUserList();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from the stopped state, for example on
        // return from the edit screen. The flag limits reloads to returns that follow a successful
        // save.
        if(isRefresh){
            isRefresh = false;
            getChildUserList();
        }
    }

    @OnClick({R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }


    /**
     * 获取子用户列表
     */
    public void getChildUserList() {
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        if (mList == null) {
            mList = new ArrayList<ChildUser>();
        }else {
            // Old rows are cleared and the adapter notified before the request, so a failed reload
            // shows an empty list rather than stale rows.
            mList.clear();
            if(mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
        }
        RequestUtils.getInstance().getChildUserList(getLoginUserId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getChildUserList===========" + result.toString());

                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) {

                        // A null data field leaves the list empty.
                        if(!object.isNull("data")){
                            JSONArray array = object.getJSONArray("data");
                            List<ChildUser> list = com.alibaba.fastjson.JSONArray.parseArray(array.toString(),ChildUser.class);
                            // Appends to the list cleared above, so each reload shows only the
                            // latest reply.
                            mList.addAll(list);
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
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getChildUserList-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "getChildUserList-onCancelled===========" + cex.toString());

            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getChildUserList-onFinished===========");
                mLoadingDialog.dismiss();
            }
        });

    }


    /**
     * Creates the adapter and its click listener on the first call. Later calls pass the list in
     * again and notify.
     */
    private void setDataToView(ArrayList<ChildUser> list){
        if(mAdapter==null){
            mAdapter = new ChildUserAdapter();
            mAdapter.setDatas(list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    ChildUser bean = (ChildUser) data;

                    // Role id and name are always passed. The account is added only when it is
                    // non-null, and its presence puts the edit screen into update mode instead of
                    // create mode.
                    Intent i = new Intent(ChildUserListActivity.this,CreateChildUserActivity.class);
                    i.putExtra(CreateChildUserActivity.ROLE_ID,bean.getRoleId());
                    i.putExtra(CreateChildUserActivity.ROLE_NAME,bean.getRoleName());
                    if(bean.getLogAccount()!=null){
                        i.putExtra(CreateChildUserActivity.ACCOUNT,bean.getLogAccount());
                    }
                    startActivity(i);

                }
            });
        }
        else {
            mAdapter.setDatas(list);
            mAdapter.notifyDataSetChanged();
        }
    }
}
