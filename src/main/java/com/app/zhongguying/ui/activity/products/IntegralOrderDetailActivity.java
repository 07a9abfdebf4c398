/*
 * Shows one order fetched by getMyIntegralDetail: its delivery address, its item and its tracking
 * steps. initView reads the order id from the CONVERT_ID extra and, if it is present, sets up both
 * lists and calls getOrderDetail. That response fills the three address views, the item list and
 * the track list. MyIntegralGoodsListActivity starts this screen with that extra.
 */
package com.app.zhongguying.ui.activity.products;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.adapter.ExpressDeliveryAdapter;
import com.app.zhongguying.adapter.IntegralOrderAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.ExpressDeliveryDetail;
import com.app.zhongguying.bean.IntegralOrder;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralOrderDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the order id. Callers must put an int under it.
     */
    public static final String CONVERT_ID ="CONVERT_ID";

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;

    @BindView(R.id.tv_address)
    TextView tv_address;

    @BindView(R.id.tv_no_track_msg)
    TextView tv_no_track_msg;

    @BindView(R.id.recyclerView_product)
    RecyclerView mRecyclerViewProduct;
    @BindView(R.id.recyclerView_track)
    RecyclerView mRecyclerViewTrack;

    ArrayList<ExpressDeliveryDetail> mTrackList;
    List<IntegralOrder> mGoodList;

    LoadingDialog mLoadingDialog;
    int convertId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_integral_order_detail);
        initView();
    }

    private void initView() {
        convertId= getIntent().getIntExtra(CONVERT_ID,-1);
        // -1 is the default for a missing extra, so the screen shows the data error and closes
        // without making a request.
        if(convertId==-1){
            ToastDataException(this);
            finish();
        }else {
            mRecyclerViewProduct.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerViewTrack.setLayoutManager(new LinearLayoutManager(this));
            getOrderDetail(convertId);
        }
    }


    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail(int convertId) {
        // A new dialog is made for each request, and onFinished dismisses it.
        mLoadingDialog = new LoadingDialog(this,"正在加载...");
        RequestUtils.getInstance().getMyIntegralDetail(convertId, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getMyIntegralDetail" + "====" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    String statusHint = obj.getString("statusHint");
                    if (statusCode == 1) {
                        if(!obj.isNull("data")){
                            JSONArray array = obj.getJSONArray("data");
                            // Only the first element of data is read. An empty array makes
                            // getJSONObject throw JSONException, which the catch below only
                            // prints.
                            JSONObject detail = array.getJSONObject(0);
                            if(!detail.isNull("site")){
                                JSONObject site = detail.getJSONObject("site");
                                MyAddress myAddress = com.alibaba.fastjson.JSONObject.parseObject(site.toString(),MyAddress.class);
                                tv_name.setText(myAddress.getContactName());
                                tv_phone_num.setText(myAddress.getContactMobile());
                                // Province, city, town and street are joined with no separator.
                                tv_address.setText(myAddress.getProvince()+myAddress.getCity()+myAddress.getTown()+ myAddress.getAddress());
                            }
                            if(!detail.isNull("collect")){
                                mGoodList = new ArrayList<>();
                                JSONObject collect = detail.getJSONObject("collect");
                                // collect is a single object, wrapped in a one-item list because
                                // the adapter takes a list.
                                mGoodList.add(com.alibaba.fastjson.JSONObject.parseObject(collect.toString(),IntegralOrder.class));
                                if (mGoodList != null && mGoodList.size() > 0) {
                                    IntegralOrderAdapter adapter = new IntegralOrderAdapter(mGoodList);
                                    mRecyclerViewProduct.setAdapter(adapter);
                                }
                            }
                            // With no trackList, the track list gets no adapter and the no-track
                            // message view is shown instead.
                            if(!detail.isNull("trackList")){
                                JSONArray trackArray = detail.getJSONArray("trackList");
                                List<ExpressDeliveryDetail> list = com.alibaba.fastjson.JSONArray.parseArray(trackArray.toString(), ExpressDeliveryDetail.class);
                                mTrackList = new ArrayList<>();
                                mTrackList.addAll(list);
                                ExpressDeliveryAdapter trackAdapter = new ExpressDeliveryAdapter();
                                trackAdapter.setDatas(mTrackList);
                                mRecyclerViewTrack.setAdapter(trackAdapter);
                            }else {
                                tv_no_track_msg.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // Status 1 with null data is reported as a data error.
                            ToastDataException(getBaseContext());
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
                handleException(ex);
                Log.d(TAG, "getMyIntegralDetail" + "========" + ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getMyIntegralDetail" + "========");
                mLoadingDialog.dismiss();
            }
        });
    }

}
