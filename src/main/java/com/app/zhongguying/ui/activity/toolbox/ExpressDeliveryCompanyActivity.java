/*
 * Loads the full list of express delivery companies in one request and shows it in a plain
 * RecyclerView. When the user taps a row, the screen returns that company's code and name to the
 * caller under EXP_CODE and EXP_NAME with RESULT_OK, then finishes. getExpressDeliveryCompanyList
 * empties mList, shows a loading dialog and sends the request. Its callback fills mList and passes
 * it to setDataToView, which creates the adapter and click listener on the first call and only
 * refreshes after that.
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
import com.app.zhongguying.adapter.ExpressDeliveryCompanyAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.ExpressDeliveryCompany;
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
 * 工具箱——快递公司列表
 */
public class ExpressDeliveryCompanyActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    ExpressDeliveryCompanyAdapter mAdapter;
    ArrayList<ExpressDeliveryCompany> mList;

    /**
     * Intent extra keys under which the chosen company's code and name go back to the calling
     * activity.
     */
    public static final String EXP_CODE = "EXP_CODE";
    public static final String EXP_NAME = "EXP_NAME";
    /**
     * Created anew for each request and dismissed in onFinished.
     */
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_express_delivery_company);
        initView();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getExpressDeliveryCompanyList();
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
     * 获取快递公司名称
     */
    public void getExpressDeliveryCompanyList() {
        // The dialog stays up until onFinished, which also runs after errors and cancellation.
        mLoadingDialog = new LoadingDialog(this, "加载中...");
        mLoadingDialog.show();
        // Emptied before the request so that a repeated load cannot append a second copy of the
        // companies.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        RequestUtils.getInstance().getExpressDeliveryCompanyList(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getExpressDeliveryCompanyList===========" + result.toString());
                try {
                    JSONObject jsObject = new JSONObject(result);
                    int statusCode = jsObject.getInt("statusCode");
                    String statusHint = jsObject.getString("statusHint");
                    // If the status is not 1 or data is null, mList stays empty and the adapter is
                    // not touched.
                    if (statusCode == 1) {
                        if (!jsObject.isNull("data")) {
                            JSONArray dataJsonArray = jsObject.getJSONArray("data");
                            List<ExpressDeliveryCompany> datas;

                            // fastjson maps each element of the data array to an
                            // ExpressDeliveryCompany bean.
                            datas = com.alibaba.fastjson.JSONArray.parseArray(dataJsonArray.toString(), ExpressDeliveryCompany.class);
                            mList.addAll(datas);
                            // The whole list arrives at once, so the shared mList is handed over
                            // without paging.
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
                Log.d(TAG, "getExpressDeliveryCompanyList-onError===========" + ex.toString());

                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getExpressDeliveryCompanyList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getExpressDeliveryCompanyList-onFinished===========");
                mLoadingDialog.dismiss();
            }
        });
    }

    private void setDataToView(ArrayList<ExpressDeliveryCompany> list) {
        if (mAdapter == null) {
            // The first call builds the adapter and its click listener; later calls only replace
            // the data and notify.
            mAdapter = new ExpressDeliveryCompanyAdapter();
            mAdapter.setDatas(list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {

                    // The adapter delivers the row's item as a plain Object, so it is cast back to
                    // the bean type here.
                    ExpressDeliveryCompany company = (ExpressDeliveryCompany) data;
                    Intent intent = new Intent();
                    intent.putExtra(EXP_CODE, company.getExpressCode());
                    intent.putExtra(EXP_NAME, company.getExpressName());
                    // The result is set before finish so the caller receives it in
                    // onActivityResult with both extras.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            mAdapter.setDatas(list);
            mAdapter.notifyDataSetChanged();
        }
    }
}
