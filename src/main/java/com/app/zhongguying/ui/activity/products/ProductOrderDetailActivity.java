/*
 * Shows one order's delivery address, goods and shipment tracking, loaded from the server by the
 * id passed in the SHOP_ID extra. onCreate inflates the layout and calls initView. initView
 * rejects a missing id, gives both lists a layout manager and then calls getOrderDetail. The
 * request callback fills the address text views and sets a new adapter on each list from the first
 * element of the response's data array. A loading dialog is created for each request and dismissed
 * once the request ends.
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
import com.app.zhongguying.adapter.OrderForGoodsAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.ExpressDeliveryDetail;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.bean.ShopCarBean;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ProductOrderDetailActivity extends BaseActivity {

    @BindView(R.id.recyclerView_product)
    RecyclerView mRecyclerViewProduct;
    @BindView(R.id.recyclerView_track)
    RecyclerView mRecyclerViewTrack;

    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(R.id.tv_no_track_msg)
    TextView tv_no_track_msg;

    /**
     * Order id read from the intent; -1 stands for a missing extra.
     */
    int shopId;
    /**
     * Intent extra key for the order id as an int; the caller must set it, since a missing extra
     * closes the screen at once.
     */
    public final static String SHOP_ID = "SHOP_ID";

    List<ShopCarBean.GoodsListBean> mGoodList;
    /**
     * Tracking entries from the response are appended to this list rather than replacing its
     * contents.
     */
    ArrayList<ExpressDeliveryDetail> mTrackList = new ArrayList<>();
    /**
     * Held in a field so onFinished can dismiss the dialog of this request.
     */
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_product_order_detail);
        initView();
    }

    private void initView() {
        // A missing extra and an order whose id is really -1 are treated alike: the screen shows a
        // data error and closes.
        shopId = getIntent().getIntExtra(SHOP_ID, -1);
        if (shopId == -1) {
            ToastDataException(this);
            finish();
            return;
        }

        // Both lists get their layout managers before the request, so the adapters set in the
        // callback can lay out right away.
        mRecyclerViewProduct.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewTrack.setLayoutManager(new LinearLayoutManager(this));
        getOrderDetail(shopId);
    }

    @OnClick({R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    //获取订单详情
    public void getOrderDetail(int shopId) {
        mLoadingDialog = new LoadingDialog(this, "正在加载...");
        RequestUtils.getInstance().getOrderDetail(shopId, 0, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "getOrderDetail====" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    // Only statusCode 1 counts as success; any other code shows the server's
                    // statusHint as a toast and leaves the views empty.
                    if (statusCode == 1) {
                        if (!jsonObject.isNull("data")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Only the first element of data is used. An empty data array makes
                            // getJSONObject(0) throw a JSONException, which is caught below,
                            // logged and shown as a data error.
                            JSONObject object = array.getJSONObject(0);
                            if (!object.isNull("site")) {
                                // The address line joins province, city, town and street address
                                // with no separators, so the parts "A", "B", "C" and "D" show as
                                // "ABCD".
                                MyAddress myAddress = com.alibaba.fastjson.JSONObject.parseObject(object.getJSONObject("site").toString(), MyAddress.class);
                                tv_name.setText(myAddress.getContactName());
                                tv_phone_num.setText(myAddress.getContactMobile());
                                tv_address.setText(myAddress.getProvince() + myAddress.getCity() + myAddress.getTown() + myAddress.getAddress());
                            }
                            if (!object.isNull("goodsList")) {
                                JSONArray jsonArray = object.getJSONArray("goodsList");
                                mGoodList = com.alibaba.fastjson.JSONArray.parseArray(jsonArray.toString(), ShopCarBean.GoodsListBean.class);
                                // An empty or unparsable goods list leaves the product list
                                // without an adapter.
                                if (mGoodList != null && mGoodList.size() > 0) {
                                    OrderForGoodsAdapter adapter = new OrderForGoodsAdapter();
                                    adapter.setDatas(mGoodList);
                                    mRecyclerViewProduct.setAdapter(adapter);
                                }
                            }
                            // When trackList is absent or null, no track adapter is set and the
                            // "no tracking" message is shown instead.
                            if (!object.isNull("trackList")) {
                                JSONArray jsonArray = object.getJSONArray("trackList");
                                List<ExpressDeliveryDetail> list = com.alibaba.fastjson.JSONArray.parseArray(jsonArray.toString(), ExpressDeliveryDetail.class);
                                mTrackList.addAll(list);
                                ExpressDeliveryAdapter trackAdapter = new ExpressDeliveryAdapter();
                                trackAdapter.setDatas(mTrackList);
                                mRecyclerViewTrack.setAdapter(trackAdapter);
                            }else{
                                tv_no_track_msg.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastDataException(getBaseContext());
                        }
                    } else
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Catches a failure to parse any field read above, including a missing
                    // statusCode or an empty data array.
                    ToastDataException(getBaseContext());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                handleException(throwable);
                Log.d(TAG, "getOrderDetail========" + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getOrderDetail_onFinished========");
                // onFinished runs once the request has ended, whether it succeeded or failed, so
                // the dialog is dismissed in both cases.
                mLoadingDialog.dismiss();
            }
        });

    }
}
