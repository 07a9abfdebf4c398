/*
 * Builds a buyer's order from goods passed in the intent, lets the user choose a delivery address,
 * and pays for the order with WeChat or Alipay. The flow runs through EventBus: initView parses
 * the goods and asks for a public key with a PushProductMsgEvent, and the matching subscriber
 * sends the draft-order request. That reply fills the address, order number and price views and
 * sets mCurrentOrderId. Pressing pay needs both mCurrentSiteId and mCurrentOrderId to differ from
 * -1; a dialog then sets currentPayWay and asks for a key again with a PayProductEvent, whose
 * subscriber calls the WeChat or Alipay method. Addresses come back through onActivityResult, and
 * an Alipay result travels from a worker thread to mHandler.
 */
package com.app.zhongguying.ui.activity.products;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.OrderForGoodsAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.MyAddress;
import com.app.zhongguying.bean.PayResult;
import com.app.zhongguying.bean.ProductPay;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.ShopCarBean;
import com.app.zhongguying.bean.WeChatPay;
import com.app.zhongguying.bean.eventBus.FinishEvent;
import com.app.zhongguying.bean.eventBus.PayProductEvent;
import com.app.zhongguying.bean.eventBus.PushProductMsgEvent;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.ui.activity.my_address.CreateMyAddressActivity;
import com.app.zhongguying.ui.activity.my_address.MyAddressListActivity;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.xutils.common.Callback;

public class CreateOrderForGoodsActivity extends BaseActivity {
    @BindView(R.id.rl_address)
    RelativeLayout rl_address;
    @BindView(R.id.tv_create_address)
    TextView tv_create_address;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.recyclerView_choose)
    RecyclerView mRecyclerView;
    LoadingDialog mLoadingDialog;
    @BindView(R.id.tv_order_num)
    TextView tv_order_num;
    @BindView(R.id.tv_total_price)
    TextView tv_total_price;
    @BindView(R.id.tv_wallet_money)
    TextView tv_wallet_money;
    @BindView(R.id.tv_advance_pay)
    TextView tv_advance_pay;
    @BindView(R.id.tv_integral)
    TextView tv_integral;
    @BindView(R.id.tv_all_price)
    TextView tv_all_price;
    /**
     * Site id of the delivery address now shown. -1 means none, and the pay button refuses to
     * continue while it holds -1.
     */
    private int mCurrentSiteId;
    /**
     * Id of the draft order taken from the server reply. It stays -1 until a reply carries an
     * orderId, which blocks paying.
     */
    private int mCurrentOrderId;
    /**
     * Goods parsed from the GOODS_DATA_JSON extra. Each entry becomes one ProductPay line in the
     * draft-order request.
     */
    List<ShopCarBean.GoodsListBean> mList;
    /**
     * Both request codes lead to setAddressToView in onActivityResult, so the list screen and the
     * create screen must return the address the same way.
     */
    public static final int ADDRESS_LIST_REQUEST_CODE = 2;
    public static final int CREATE_ADDRESS_REQUEST_CODE = 3;
    IWXAPI mWxApi;
    public static final String IS_FROM_SHOP_CAR = "IS_FROM_SHOP_CAR";
    /**
     * Starts as the GOODS_TOTAL_PRICE extra and is sent as totalPrice in the draft request. The
     * draft reply's underlineBalance then overwrites it.
     */
    double mCurrentTotalPrice;//当前订单的总金额
    /**
     * 1 when the IS_FROM_SHOP_CAR extra is true and 0 otherwise. It is passed as an int to
     * pushProductsMsg.
     */
    int isFromShopCar;
    /**
     * The what value of the Message that carries Alipay's result map from the pay thread to
     * mHandler.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * The handler is created with the activity on the main thread. The Alipay thread posts its
     * result here, so the toasts and finish() run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.d("AAAAAAAAAA", payResult.toString());

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.toShortToast(getBaseContext(), "支付成功");
                        // Only this branch closes the page. On failure the page stays open, so the
                        // user can press pay again.
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.toShortToast(getBaseContext(), "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * 1 for WeChat and 2 for Alipay, set by the dialog. It starts at 0, and any value other than 2
     * leads to the WeChat path.
     */
    int currentPayWay;
    /**
     * Kept in a field so the pay Runnable can read the Alipay order string after onSuccess has
     * returned.
     */
    String orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_create_order_for_goods);
        // Registration comes before initView, which requests a key with a PushProductMsgEvent that
        // this activity subscribes to.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        if (getIntent().getBooleanExtra(IS_FROM_SHOP_CAR, false)) {
            isFromShopCar = 1;
        } else {
            isFromShopCar = 0;
        }
        // Both ids start at the -1 sentinel, so pay stays blocked until an address and a draft
        // order exist.
        mCurrentSiteId = -1;
        mCurrentOrderId = -1;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without the GOODS_DATA_JSON extra the page only shows a data error and sends no request,
        // so pay stays blocked.
        if (getIntent().getStringExtra("GOODS_DATA_JSON") != null) {
            mList = JSONArray.parseArray(getIntent().getStringExtra("GOODS_DATA_JSON"), ShopCarBean.GoodsListBean.class);
            // The list gets its adapter only when at least one good was parsed.
            if (mList != null && mList.size() > 0) {
                OrderForGoodsAdapter adapter = new OrderForGoodsAdapter();
                adapter.setShowOrderDesc(false);
                adapter.setDatas(mList);
                mRecyclerView.setAdapter(adapter);
            }
            // The total defaults to 0 when the extra is missing. A value of 25.5 shows as "¥25.5".
            mCurrentTotalPrice = getIntent().getDoubleExtra("GOODS_TOTAL_PRICE", 0);
            tv_all_price.setText("¥" + mCurrentTotalPrice);
            // The draft order is requested only when at least one good exists, because
            // onPushProductMsgEvent loops over mList.
            if (mList != null && mList.size() > 0) {
                getPublicKey(this, new PushProductMsgEvent());
            } else {
                ToastUtil.toShortToast(this, "商品数据异常");
            }
        } else {
            ToastDataException(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 创建买家订单
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushProductMsgEvent(PushProductMsgEvent event) {
        // Builds the draft-order payload. The server reply is handled in pushProductMsg.
        WeChatPay pay = new WeChatPay();
        pay.setUserId(getLoginUserId());
        // The draft request always carries payWay 1. The method the user picks later goes
        // separately to payProducts.
        pay.setPayWay(1);
        pay.setTotalPrice(mCurrentTotalPrice);
        List<ProductPay> list = new ArrayList<>();
        for (ShopCarBean.GoodsListBean bean : mList) {
            ProductPay productPay = new ProductPay();
            productPay.setGoodsId(bean.getGoodsId());
            productPay.setShopCount(bean.getShopCount());
            productPay.setSpecsId(bean.getSpecsId());
            // Line total is unit price times count in double arithmetic. For example, 12.5 × 3
            // gives 37.5.
            productPay.setTotalPrice(bean.getUnitPrice() * bean.getShopCount());
            list.add(productPay);
        }
        // The lines go out as one JSON array string in jsonStr.
        pay.setJsonStr(JSONArray.toJSON(list).toString());
        Log.d(TAG, "pay=========================" + pay.toString());
        pushProductMsg(pay, event.getPublicKey());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        finish();
    }

    /**
     * 创建支付产品
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayProductEventEvent(PayProductEvent event) {
        // Dispatches on the choice made in showListDialog, passing the stored order and site ids
        // with the fresh key.
        if (currentPayWay == 2) {
            aliPayProducts(mCurrentOrderId, mCurrentSiteId, event.publicKey);
        } else {
            wechatPaytProducts(mCurrentOrderId, mCurrentSiteId, event.publicKey);
        }
    }

    @OnClick({R.id.back, R.id.tv_pay, R.id.rl_address, R.id.tv_create_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_address:
                // Opens the address list in order mode. The chosen address returns under
                // ADDRESS_LIST_REQUEST_CODE.
                Intent intent = new Intent(this, MyAddressListActivity.class);
                intent.putExtra("IS_ORDER_FOR_GOOD", true);
                startActivityForResult(intent, ADDRESS_LIST_REQUEST_CODE);
                break;
            case R.id.tv_create_address:
                // IS_BACK_DATA is set so the create screen can send the new address back under
                // CREATE_ADDRESS_REQUEST_CODE.
                Intent intent1 = new Intent(this, CreateMyAddressActivity.class);
                intent1.putExtra("IS_BACK_DATA", true);
                startActivityForResult(intent1, CREATE_ADDRESS_REQUEST_CODE);
                break;
            case R.id.tv_pay:

                // Address is checked before the order id, so a missing address is reported first.
                if (mCurrentSiteId == -1) {
                    ToastUtil.toShortToast(this, "请选择收货地址");
                } else if (mCurrentOrderId == -1) {
                    ToastUtil.toShortToast(this, "商品数据异常");
                } else {
                    showListDialog();
                }
                break;
        }
    }

    /**
     * Shows the address in ADDRESS_JSON and stores its site id. A missing or empty extra hides the
     * address block and resets the site id to -1, but only if the block was visible.
     */
    public void setAddressToView(Intent data) {
        if (data.getStringExtra("ADDRESS_JSON") != null && data.getStringExtra("ADDRESS_JSON").length() > 0) {
            MyAddress address = JSONObject.parseObject(data.getStringExtra("ADDRESS_JSON"), MyAddress.class);
            tv_name.setText("收货人：" + address.getContactName());
            tv_phone_num.setText(address.getContactMobile());
            tv_address.setText(address.getProvince() + address.getCity() + address.getTown() + address.getAddress());
            mCurrentSiteId = address.getSiteId();
            // The views swap only when the address block is hidden. Otherwise only the texts and
            // the id change.
            if (rl_address.getVisibility() == View.GONE) {
                tv_create_address.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
            }
        } else {
            // When the block is already hidden, nothing changes and mCurrentSiteId keeps its
            // value.
            if (rl_address.getVisibility() == View.VISIBLE) {
                tv_create_address.setVisibility(View.VISIBLE);
                rl_address.setVisibility(View.GONE);
                mCurrentSiteId = -1;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK, such as the user backing out, leaves the current address
        // as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CREATE_ADDRESS_REQUEST_CODE:
                    setAddressToView(data);
                    break;
                case ADDRESS_LIST_REQUEST_CODE:
                    setAddressToView(data);
                    break;
            }
        }
    }

    /**
     * 创建买家草稿订单接口
     */
    public void pushProductMsg(WeChatPay pay, PublicKey publicKey) {
        Log.d(TAG, "pushProductsMsg====" + pay.toString());
        // Sends the draft order with the key and the shop-car flag. The reply fills the page and
        // provides mCurrentOrderId.
        RequestUtils.getInstance().pushProductsMsg(pay, publicKey, isFromShopCar, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "pushProductsMsg_result====" + result);
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(result);
                    // A missing statusCode or statusHint throws JSONException, which ends in the
                    // data error toast below. statusCode 1 means success; any other value shows
                    // statusHint.
                    int statusCode = obj.getInt("statusCode");
                    String statusHint = obj.getString("statusHint");
                    if (statusCode == 1) {
                        if (!obj.isNull("data")) {
                            // Only the first element of data is read. It carries an optional
                            // "site" object and an optional "order" object.
                            org.json.JSONObject obj1 = obj.getJSONArray("data").getJSONObject(0);
                            // Without a site, the create-address button is shown and
                            // mCurrentSiteId keeps its value, so it stays -1 on a first load.
                            if (!obj1.isNull("site")) {
                                MyAddress address = JSONObject.parseObject(obj1.getJSONObject("site").toString(), MyAddress.class);
                                if (address != null) {
                                    tv_name.setText("收货人：" + address.getContactName());
                                    tv_phone_num.setText(address.getContactMobile());
                                    tv_address.setText(address.getProvince() + address.getCity() + address.getTown() + address.getAddress());
                                    mCurrentSiteId = address.getSiteId();
                                    tv_create_address.setVisibility(View.GONE);
                                    rl_address.setVisibility(View.VISIBLE);
                                } else {
                                    tv_create_address.setVisibility(View.VISIBLE);
                                    rl_address.setVisibility(View.GONE);
                                }
                            } else {
                                tv_create_address.setVisibility(View.VISIBLE);
                                rl_address.setVisibility(View.GONE);
                            }
                            // Each order field is optional. A reply without orderId leaves
                            // mCurrentOrderId at -1, and pay stays blocked.
                            if (!obj1.isNull("order")) {
                                org.json.JSONObject object = obj1.getJSONObject("order");
                                if (!object.isNull("orderId")) {
                                    //订单ID
                                    mCurrentOrderId = object.getInt("orderId");
                                }
                                if (!object.isNull("orderNo")) {
                                    //订单编号
                                    tv_order_num.setText(stringIsNull(object.getString("orderNo")));
                                }
                                if (!object.isNull("totalPrice")) {
                                    //实际支付金额
                                    tv_total_price.setText("¥" + stringIsNull(object.getDouble("totalPrice") + ""));
                                }
                                if (!object.isNull("walletBalance")) {
                                    //钱包余额使用金额
                                    tv_wallet_money.setText("— ¥" + stringIsNull(object.getDouble("walletBalance") + ""));
                                }
                                if (!object.isNull("advanceBalance")) {
                                    //预存款
                                    tv_advance_pay.setText("— ¥" + stringIsNull(object.getDouble("advanceBalance") + ""));
                                }
                                if (!object.isNull("rewardIntegral")) {
                                    //奖励积分
                                    tv_integral.setText(stringIsNull(object.getDouble("rewardIntegral") + ""));
                                }
                                if (!object.isNull("underlineBalance")) {
                                    //线下参考金额
                                    mCurrentTotalPrice = object.getDouble("underlineBalance");
                                    tv_all_price.setText("¥" + mCurrentTotalPrice);
                                }
                            }
                        } else {
                            ToastDataException(getBaseContext());
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing required key ends here with a data error toast,
                    // and the page is left as it was.
                    e.printStackTrace();
                    ToastDataException(getBaseContext());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server failure is passed to the shared handler. The ids stay -1, so
                // pay remains blocked.
                handleException(ex);
                Log.d(TAG, "pushProductsMsg_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showListDialog() {
        // Item index 0 maps to currentPayWay 1 and index 1 to 2, matching the test in
        // onPayProductEventEvent.
        final String[] listItems = {"微信支付", "支付宝支付"};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("请选择付款方式");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    currentPayWay = 1;
                } else if (which == 1) {
                    currentPayWay = 2;
                }
                // A fresh key is requested for every payment attempt. The PayProductEvent
                // subscriber then sends the pay request.
                getPublicKey(getBaseContext(), new PayProductEvent());
            }
        });
        listDialog.create().show();
    }

    public void wechatPaytProducts(int orderId, int siteId, PublicKey publicKey) {
        // Closes any open loading dialog before a new request starts.
        if (mLoadingDialog != null && !mLoadingDialog.isDismiss()) {
            mLoadingDialog.dismiss();
        }
        // The WeChat API is created and registered on each call, before the request, so sendReq
        // below has a registered instance.
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Pay method 1 asks the server for WeChat prepay data for this order and site.
        RequestUtils.getInstance().payProducts(orderId, siteId, 1, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "paytProducts_result====" + result);
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    // A missing keyId throws JSONException, so the reply is treated as malformed
                    // even when statusCode is 1.
                    int statusKeyId = obj.getInt("keyId");
                    String statusHint = obj.getString("statusHint");
                    //statusKeyId=1，说明订单还没支付，需发起支付；否则说明已支付，结束当前页面
                    if (statusCode == 1) {
                        // With statusCode 1, any keyId other than 1 counts as already paid and
                        // closes the page.
                        if (statusKeyId == 1) {
                            if (!obj.isNull("data")) {
                                // Only the first data element is used. Its pack, noncestr and
                                // timestamp fields map onto packageValue, nonceStr and timeStamp.
                                org.json.JSONObject obj_pay = obj.getJSONArray("data").getJSONObject(0);
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = obj_pay.getString("partnerId");
                                req.prepayId = obj_pay.getString("prepayId");
                                req.packageValue = obj_pay.getString("pack");
                                req.nonceStr = obj_pay.getString("noncestr");
                                req.timeStamp = obj_pay.getString("timestamp");
                                req.sign = obj_pay.getString("sign");
                                // The page stays open after sendReq. It closes through back,
                                // onFinishEvent, or a later pay reply whose keyId is not 1.
                                mWxApi.sendReq(req);
                            } else {
                                ToastDataException(getBaseContext());
                            }
                        } else {
                            ToastUtil.toShortToast(getBaseContext(), "支付成功。");
                            finish();
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastDataException(getBaseContext());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handleException(ex);
                Log.d(TAG, "paytProducts_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error and closes the loading dialog if it is still
                // showing.
                if (mLoadingDialog != null && !mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    public void aliPayProducts(int orderId, int siteId, PublicKey publicKey) {
        // Same dialog cleanup as the WeChat path before the request starts.
        if (mLoadingDialog != null && !mLoadingDialog.isDismiss()) {
            mLoadingDialog.dismiss();
        }
        // Pay method 2 asks the server for an Alipay order string for this order and site.
        RequestUtils.getInstance().payProducts(orderId, siteId, 2, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "aliPayProducts_result====" + result);
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    // Same status rules as the WeChat path: keyId is required, and a keyId other
                    // than 1 means already paid.
                    int statusKeyId = obj.getInt("keyId");
                    String statusHint = obj.getString("statusHint");
                    //statusKeyId=1，说明订单还没支付，需发起支付；否则说明已支付，结束当前页面
                    if (statusCode == 1) {
                        if (statusKeyId == 1) {
                            if (!obj.isNull("data")) {
                                org.json.JSONObject obj_pay = obj.getJSONArray("data").getJSONObject(0);
                                // A reply without "orderInfo" pays nothing, rather than an earlier
                                // order or none.
                                if (obj_pay.isNull("orderInfo")) {
                                    ToastDataException(getBaseContext());
                                    return;
                                }
                                // The order string is stored in a field so the Runnable can reach
                                // it.
                                orderInfo = obj_pay.getString("orderInfo");
                                // payV2 blocks until the Alipay flow ends, so it runs on its own
                                // thread instead of the UI thread.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(CreateOrderForGoodsActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        // The result map is wrapped with SDK_PAY_FLAG so
                                        // handleMessage can recognise it on the main thread.
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastDataException(getBaseContext());
                            }
                        } else {
                            // With statusCode 1 and a keyId other than 1, the server reports the
                            // order as paid, so the page closes without calling Alipay.
                            ToastUtil.toShortToast(getBaseContext(), "支付成功。");
                            finish();
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastDataException(getBaseContext());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure goes to the shared handler. The page stays open, and the user can pay
                // again from the dialog.
                handleException(ex);
                Log.d(TAG, "aliPayProducts_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs once the request ends, whatever its outcome, so a leftover loading dialog
                // is closed.
                if (mLoadingDialog != null && !mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }
}
