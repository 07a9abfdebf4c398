/*
 * Shows a checkout screen for goods paid with points. The goods list and total arrive in the
 * launching Intent as a JSON string and a number, and initView renders them once. When the goods
 * parse to a non-empty list, the user's address list is fetched and its first entry fills the
 * address card and sets mCurrentSiteId. Picking or creating an address in another screen comes
 * back through onActivityResult and setAddressToView, which can also clear the choice. The pay
 * button is blocked while mCurrentSiteId is -1; otherwise it sends one purchase request built from
 * the first goods entry and closes the screen when the server replies.
 */
package com.app.zhongguying.ui.activity.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.OrderForGoodsAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.bean.ShopCarBean;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.ui.activity.my_address.CreateMyAddressActivity;
import com.app.zhongguying.ui.activity.my_address.MyAddressListActivity;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

public class CreateOrderForIntegralGoodsActivity extends BaseActivity {

    @BindView(R.id.recyclerView_choose)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_create_address)
    TextView tv_create_address;
    @BindView(R.id.tv_all_price)
    TextView tv_all_price;

    @BindView(R.id.rl_address)
    RelativeLayout rl_address;

    /**
     * Selected delivery address id. -1 means none is chosen, and that is the value the pay button
     * checks before buying.
     */
    int mCurrentSiteId;
    /**
     * Total read from the Intent. It is only displayed and is not sent with the purchase.
     */
    double mCurrentTotalPrice;

    /**
     * Goods parsed from GOODS_DATA_JSON. It stays null when that extra is missing, and only its
     * first entry feeds the purchase request.
     */
    List<ShopCarBean.GoodsListBean> mList;

    /**
     * Each request method reassigns this field, and that request's onFinished dismisses whichever
     * dialog the field holds at that moment.
     */
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_create_order_for_integral_goods);

        initView();

    }

    private void initView() {
        // Reset before any branch, so a missing or empty goods list still leaves the pay button
        // blocked.
        mCurrentSiteId = -1;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (getIntent().getStringExtra("GOODS_DATA_JSON") != null) {
            // A null or empty parse result is checked below before the adapter is attached.
            mList = JSONArray.parseArray(getIntent().getStringExtra("GOODS_DATA_JSON"), ShopCarBean.GoodsListBean.class);
            if (mList != null && mList.size() > 0) {
                OrderForGoodsAdapter adapter = new OrderForGoodsAdapter();
                adapter.setDatas(mList);
                adapter.setIntegral(true);
                mRecyclerView.setAdapter(adapter);
            }

            // Falls back to 0.0 when the extra is absent. Concatenating a double prints its
            // decimal part, so 120 is shown as "120.0积分".
            mCurrentTotalPrice = getIntent().getDoubleExtra("GOODS_TOTAL_PRICE", 0.0d);
            tv_all_price.setText(mCurrentTotalPrice + "积分");

            // The address request is made only when there are goods to order. Otherwise an error
            // toast is shown and mCurrentSiteId stays -1.
            if (mList != null && mList.size() > 0)
                getMyAddressList();
            else
                ToastUtil.toShortToast(CreateOrderForIntegralGoodsActivity.this,"商品数据异常");

        } else
            ToastDataException(CreateOrderForIntegralGoodsActivity.this);
    }

    @OnClick({R.id.back, R.id.tv_pay, R.id.rl_address, R.id.tv_create_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_pay:
                // Nothing is sent until an address is chosen. After that, the request uses only
                // the spec id and count of mList's first entry, so other entries are not part of
                // it.
                if (mCurrentSiteId == -1) {
                    ToastUtil.toShortToast(CreateOrderForIntegralGoodsActivity.this,"请选择收货地址");
                    return;
                }

                // 购买积分商品
                buyIntegralGoods(mList.get(0).getSpecsId(), mCurrentSiteId, mList.get(0).getShopCount());
                break;
            case R.id.rl_address:
                // Request code 2 with the IS_ORDER_FOR_GOOD flag opens the address list for
                // picking, and onActivityResult handles the result.
                Intent intent1 = new Intent(CreateOrderForIntegralGoodsActivity.this, MyAddressListActivity.class);
                intent1.putExtra("IS_ORDER_FOR_GOOD", true);
                startActivityForResult(intent1, 2);
                break;
            case R.id.tv_create_address:
                // Request code 3 opens address creation with IS_BACK_DATA set. The new address
                // comes back through the same result path as a picked one.
                Intent intent2 = new Intent(CreateOrderForIntegralGoodsActivity.this, CreateMyAddressActivity.class);
                intent2.putExtra("IS_BACK_DATA", true);
                startActivityForResult(intent2, 3);
                break;
        }
    }

    /**
     * 获取我的地址列表
     */
    public void getMyAddressList() {

        // 加载中提示框
        mLoadingDialog = new LoadingDialog(CreateOrderForIntegralGoodsActivity.this, "加载中...");
        // Shown before the request starts and dismissed in onFinished, which runs after success,
        // error or cancellation.
        mLoadingDialog.show();

        // 请求地址
        RequestUtils.getInstance().getMyAddressList(getLoginUserId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getMyAddressList===========" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int statusCode = jsonObject.getInt("statusCode");// 获取状态码
                    String statusHint = jsonObject.getString("statusHint");// 获取状态提示

                    // Only status 1 updates the address views. Any other status shows the server's
                    // hint instead.
                    if (statusCode == 1) {
                        // A null data field leaves the views and mCurrentSiteId untouched.
                        if (!jsonObject.isNull("data")) {
                            org.json.JSONArray dataArr = jsonObject.getJSONArray("data");
                            // JSONObject微数组对象，默认取第一个
                            List<MyAddress> addressList = JSONArray.parseArray(dataArr.toString(),MyAddress.class);
                            // Only the first address is used. An empty list shows the
                            // create-address button and hides the card.
                            MyAddress myAddress = addressList != null && addressList.size() > 0 ? addressList.get(0) : null;
                            if (myAddress != null) {
                                tv_name.setText("收货人："+myAddress.getContactName());
                                tv_phone_num.setText(myAddress.getContactMobile());
                                // The parts are joined with no separator: province A, city B, town
                                // C and street D give "ABCD".
                                tv_address.setText(myAddress.getProvince()+myAddress.getCity()+myAddress.getTown()+myAddress.getAddress());
                                mCurrentSiteId = myAddress.getSiteId();
                                tv_create_address.setVisibility(View.GONE);
                                rl_address.setVisibility(View.VISIBLE);
                            }else {
                                tv_create_address.setVisibility(View.VISIBLE);
                                rl_address.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the views keep their previous state and
                    // the dialog still closes in onFinished.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getMyAddressList-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "getMyAddressList-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getMyAddressList-onFinished===========");
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Sends one points purchase for the given spec, address id and quantity, with a loading dialog
     * shown until the request ends.
     */
    public void buyIntegralGoods(int specsId, int siteId, int shopCount) {

        // 加载中提示框
        mLoadingDialog = new LoadingDialog(CreateOrderForIntegralGoodsActivity.this, "加载中...");
        mLoadingDialog.show();

        RequestUtils.getInstance().buyIntegralGoods(getLoginUserId(), specsId, siteId, shopCount, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "buyIntegralGoods===========" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int statusCode = jsonObject.getInt("statusCode");// 获取状态码
                    String statusHint = jsonObject.getString("statusHint");// 获取状态提示

                    // For any reply that parses, the server hint is shown and the screen is
                    // closed, whatever the status code is.
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "buyIntegralGoods-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "buyIntegralGoods-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "buyIntegralGoods-onFinished===========");
                mLoadingDialog.dismiss();
            }
        });
    }


    /**
     * Applies an address returned from the list screen or the create screen. The extras of data
     * are read directly, so data must be present.
     */
    public void setAddressToView(Intent data){
        // A present, non-empty ADDRESS_JSON fills the card and sets mCurrentSiteId from it.
        if (data.getStringExtra("ADDRESS_JSON") != null && data.getStringExtra("ADDRESS_JSON").length()>0) {
            MyAddress address = com.alibaba.fastjson.JSONObject.parseObject(data.getStringExtra("ADDRESS_JSON"), MyAddress.class);

            tv_name.setText("收货人："+address.getContactName());
            tv_phone_num.setText(address.getContactMobile());
            tv_address.setText(address.getProvince()+address.getCity()+address.getTown()+address.getAddress());
            mCurrentSiteId = address.getSiteId();

            // The card is swapped in only when it was hidden, for example after the list request
            // found no address.
            if (rl_address.getVisibility() == View.GONE){
                tv_create_address.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
            }

        }else {
            // A missing or empty address clears the selection back to -1 only while the card is
            // shown. If the card is already hidden, mCurrentSiteId is left as it is.
            if (rl_address.getVisibility() == View.VISIBLE){
                tv_create_address.setVisibility(View.VISIBLE);
                rl_address.setVisibility(View.GONE);
                mCurrentSiteId = -1;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current address stays.
        if (resultCode == Activity.RESULT_OK) {
            // Both request codes return the same ADDRESS_JSON extra, so both are routed to
            // setAddressToView.
            switch (requestCode) {
                case 2: // 点击地址列表
                    setAddressToView(data);
                    break;
                case 3: // 添加新地址
                    setAddressToView(data);
                    break;
            }
        }
    }
}
