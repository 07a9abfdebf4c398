/*
 * Shows the user's delivery addresses, loaded by RequestUtils.getMyAddressList, in a RecyclerView.
 * The list has swipe-delete behind a confirm dialog, tap-to-edit, and a button that opens
 * CreateMyAddressActivity. Edit and create both open that screen; edit passes the address as JSON
 * in ADDRESS_JSON. When IS_ORDER_FOR_GOOD is true, the list also acts as a picker: tapping an
 * entry's content returns that address as ADDRESS_JSON and finishes. After the first load, the
 * list reloads only in onRestart, and only when the static isRefresh flag is set, which
 * CreateMyAddressActivity does after a successful save.
 */
package com.app.zhongguying.ui.activity.my_address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.MyAddressListAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.dialog.HintDailog;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MyAddressListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    MyAddressListAdapter mAdapter;
    /**
     * The one list the adapter was given through setDatas. It is cleared and refilled in place on
     * reload and shortened on delete, and each change is followed by an adapter notify.
     */
    ArrayList<MyAddress> mList;
    /**
     * Read from IS_ORDER_FOR_GOOD. It turns on picker behaviour, meaning the content-click result
     * and the empty-list result on back.
     */
    boolean isOrderForGoods;
    /**
     * Used for deletes, while mLoadingDialog is used for list loads. Each is dismissed in its own
     * request's onFinished.
     */
    LoadingDialog loadingDialog;
    LoadingDialog mLoadingDialog;
    /**
     * Static so the create screen can set it. onRestart clears it after starting a reload.
     */
    public static boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_my_address_list);
        initView();
    }

    private void initView() {
        isOrderForGoods = getIntent().getBooleanExtra("IS_ORDER_FOR_GOOD", false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getMyAddressList();
    }

    @OnClick({R.id.back, R.id.tv_to_create})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // When picking for an order with no addresses, an empty ADDRESS_JSON is returned.
                // In any other case no result is set. mList is not null here because initView
                // already ran getMyAddressList.
                if (isOrderForGoods && mList.size() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("ADDRESS_JSON", "");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                finish();
                break;
            case R.id.tv_to_create:
                // Starts the edit screen without ADDRESS_JSON, so it opens in create mode. The
                // list picks up the new entry through isRefresh when this screen restarts.
                startActivity(new Intent(MyAddressListActivity.this, CreateMyAddressActivity.class));
                break;
        }
    }


    /**
     * 获取收货地址列表
     */
    public void getMyAddressList() {
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        // Reuses the existing list instance rather than replacing it, because the adapter holds a
        // reference to this same list.
        if (mList == null){
            mList = new ArrayList<>();
        }else {
            mList.clear();
        }
        RequestUtils.getInstance().getMyAddressList(getLoginUserId(), new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "getMyAddressList===========" + s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    if (statusCode == 1) {//成功
                        // An absent or null data field leaves mList empty, and setDataToView is
                        // not called.
                        if (!jsonObject.isNull("data")) {
                            JSONArray dataArr = jsonObject.getJSONArray("data");
                            // fastjson turns the data array into MyAddress objects, which are
                            // appended to the just-cleared mList.
                            List<MyAddress> list = com.alibaba.fastjson.JSONArray.parseArray(dataArr.toString(), MyAddress.class);
                            mList.addAll(list);
                            setDataToView(mList);
                        }
                    } else {
                        // A status other than 1 shows the server hint. A successful load shows no
                        // toast.
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "getMyAddressList-onError===========" + throwable.toString());
                handleException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.d(TAG, "getMyAddressList-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getMyAddressList-onFinished===========");
                // onFinished closes the loading dialog for this request whether it succeeded,
                // failed or was cancelled.
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * The first call creates the adapter and wires its listeners once. Later calls only hand over
     * the list and call notifyDataSetChanged.
     */
    private void setDataToView(final ArrayList<MyAddress> list) {
        if (mAdapter == null) {
            mAdapter = new MyAddressListAdapter();
            mAdapter.setDatas(list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnSwipeListener(new MyAddressListAdapter.onSwipeListener() {
                @Override
                public void onDeleteClick(int pos, Object info) {
                    MyAddress myAddress = (MyAddress) info;
                    // Deletion waits for confirmation and carries the record's siteId for the
                    // server and its position for the local removal.
                    showDeleteDialog(myAddress.getSiteId(), pos);
                }
            });
            // The content-click listener is registered only in picker mode.
            if (isOrderForGoods) {
                mAdapter.setOnContentClick(new MyAddressListAdapter.OnContentClick() {
                    @Override
                    public void onClick(int pos, Object info) {
                        MyAddress myAddress = (MyAddress) info;
                        Intent intent = new Intent();
                        // The picked address goes back as fastjson text under ADDRESS_JSON, the
                        // same key and format the edit screen reads.
                        intent.putExtra("ADDRESS_JSON", com.alibaba.fastjson.JSONObject.toJSON(myAddress).toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
            mAdapter.setViewItemClickListener(new ViewItemClickListener() {
                @Override
                public void click(int pos, Object data) {
                    MyAddress address = (MyAddress) data;

                    // Passing the address as JSON opens the edit screen in edit mode, prefilled,
                    // with an update on save.
                    Intent intent = new Intent(MyAddressListActivity.this, CreateMyAddressActivity.class);
                    intent.putExtra("ADDRESS_JSON", com.alibaba.fastjson.JSONObject.toJSON(address).toString());
                    startActivity(intent);
                }
            });
        } else {
            mAdapter.setDatas(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The cancel button only closes the dialog. The confirm button closes it first and then starts
     * the delete request.
     */
    public void showDeleteDialog(final int siteId, final int pos) {
        final HintDailog dialog = new HintDailog(MyAddressListActivity.this);
        dialog.setContent("删除该地址？");
        dialog.setNeedOutAnim(false);
        dialog.setOnNoBtnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnYesBtnClickListener("立即删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteMyAddress(siteId, pos);
            }
        });
        dialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when a save was flagged, then clears the flag so later restarts do not
        // reload again.
        if (isRefresh) {
            getMyAddressList();
            isRefresh = false;
        }
    }

    /**
     * Deletes on the server by siteId. On success it removes index pos from mList and refreshes
     * the whole adapter.
     */
    public void deleteMyAddress(final int siteId, final int pos) {
        loadingDialog = new LoadingDialog(this, "正在删除...");
        loadingDialog.show();
        RequestUtils.getInstance().deleteMyAddress(siteId, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "deleteMyAddress===========" + s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    if (statusCode == 1) {//成功
                        // The index is the position captured when the swipe was handled, and it is
                        // removed from the same list the adapter displays.
                        mList.remove(pos);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d(TAG, "deleteMyAddress-onError===========" + throwable.toString());
                handleException(throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.d(TAG, "deleteMyAddress-onCancelled===========" + e.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "deleteMyAddress-onFinished===========");
                loadingDialog.dismiss();
            }
        });
    }

}
