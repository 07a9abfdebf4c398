/*
 * Lets the user top up either a wallet (type 2, amount typed in) or a prepaid balance (type 1,
 * amount picked from a server list), and pay by WeChat (way 1) or Alipay (way 2). getVipPayItem
 * loads the chargeable items for the current type and sets mCurrentItemId and mCurrentPrice. The
 * pay button checks the input and calls getPublicKey with a PayPublicKeyEvent, which is the event
 * type onWeChatPayEvent subscribes to on the main thread. That handler builds the order from the
 * shared fields and hands it to weChatPay or aliPayProducts, which register it with the server and
 * open the chosen payment SDK. The EventBus registration in initView is matched by the unregister
 * in onDestroy.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.app.zhongguying.R;
import com.app.zhongguying.adapter.PayItemAdapter;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.PayResult;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.WaitPayItem;
import com.app.zhongguying.bean.WeChatPay;
import com.app.zhongguying.bean.eventBus.PayProductEvent;
import com.app.zhongguying.bean.eventBus.PayPublicKeyEvent;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.listener.ViewItemClickListener;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity {

    /**
     * Wallet amount entry. In wallet mode its whole-number value replaces the loaded item's price
     * when paying.
     */
    @BindView(R.id.et_money)
    EditText et_money;

    /**
     * Shows the prepaid items as a selectable list and is visible only in prepaid mode.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Container for the wallet amount entry, visible only in wallet mode.
     */
    @BindView(R.id.ll_recharge)
    LinearLayout ll_recharge;

    /**
     * Created again on each weChatPay call and used to send the payment request to WeChat.
     */
    IWXAPI mWxApi;

    /**
     * Intent extra key read in initView. It defaults to false when the caller omits it, and false
     * blocks prepaid top-ups.
     */
    public static String IS_CAN_ADVANCE_CHARGE = "IS_CAN_ADVANCE_CHARGE";
    boolean isCanAdvanceCharge; //是否允许预付款充值

    @BindView(R.id.rl_pay_way)
    RelativeLayout rl_pay_way;

    @BindView(R.id.rl_recharge)
    RelativeLayout rl_recharge;

    @BindView(R.id.tv_recharge_way)
    TextView tv_recharge_way;

    /**
     * Recharge type passed to getVipPayItem: 2 for wallet, 1 for prepaid. With any other value the
     * pay button does nothing.
     */
    private int mCurrentType;
    /**
     * Created by each getVipPayItem call. weChatPay's onFinished dismisses it without a null
     * check, relying on initView having already called getVipPayItem.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Items from the last getVipPayItem reply. In prepaid mode the adapter and its click handler
     * share this list, so the selection flags live on these objects.
     */
    List<WaitPayItem> mWaitPayItemList;
    /**
     * Both values stay -1 until an item list loads; onWeChatPayEvent copies them into the order.
     */
    private int mCurrentPrice = -1;
    private int mCurrentItemId = -1;

    @BindView(R.id.tv_pay_way)
    TextView tv_pay_way;

    boolean isChooseWechatPay;
    boolean isVipExpenses;
    String orderInfo;
    /**
     * 1 for WeChat, 2 for Alipay. Set in initView and by the pay-way dialog, and read only when
     * the public key event arrives.
     */
    int currentPayWay;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is the map returned by PayTask.payV2 in aliPayProducts.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.d("AAAAAAAAAA", payResult.toString());
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.toShortToast(getBaseContext(),"支付成功");
                        // The screen closes only on success; on failure the user stays and can try
                        // again.
                        finish();
                    } else {
                        ToastUtil.toShortToast(getBaseContext(),"支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_recharge);
        initView();
    }

    private void initView() {
        EventBus.getDefault().register(this);

        isCanAdvanceCharge = getIntent().getBooleanExtra(IS_CAN_ADVANCE_CHARGE,false);

        mCurrentType = 2;  //默认是钱包状态
        currentPayWay = 1; //默认微信支付
        getVipPayItem(mCurrentType);  //默认支付方式为充值钱包
    }

    /**
     * The choice only updates currentPayWay and the label. The pay button later starts the
     * payment, and onWeChatPayEvent reads currentPayWay when the key event arrives. Dismissing the
     * dialog without choosing leaves everything unchanged.
     */
    private void showPayWayDialog() {
        final String[] listItems = {"微信支付", "支付宝支付"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("请选择付款方式");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    currentPayWay = 1;
                    tv_pay_way.setText("微信支付");
                } else if (which == 1) {
                    currentPayWay = 2;
                    tv_pay_way.setText("支付宝支付");
                }
                // Passes a PayProductEvent, unlike the pay button, which passes a
                // PayPublicKeyEvent.
                getPublicKey(getBaseContext(), new PayProductEvent());
            }
        });
        listDialog.create().show();
    }

    //充值项目
    private void showRechargeDialog() {
        final String[] listItems = {"钱包", "预付款"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("请选择付款方式");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mCurrentType = 2;
                    getVipPayItem(2);
                    tv_recharge_way.setText("钱包");
                } else if (which == 1) {
                    mCurrentType = 1;
                    getVipPayItem(1);
                    tv_recharge_way.setText("预付款");
                }
            }
        });
        listDialog.create().show();
    }

    @OnClick({R.id.back, R.id.tv_to_pay, R.id.rl_recharge, R.id.rl_pay_way})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_pay_way:
                showPayWayDialog();
                break;
            case R.id.rl_recharge:
                showRechargeDialog();
                break;
            case R.id.tv_to_pay:
                // Wallet: the typed whole-yuan amount overrides the loaded item's price, while
                // mCurrentItemId stays the first wallet item's id. For example, "50" sends 50,
                // while "0" or "12.5" (the parse fails and gives 0) is rejected by the check
                // below.
                if(mCurrentType == 2){ //充值钱包
                    try {
                        mCurrentPrice = Integer.parseInt(et_money.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        // 未输入或输入无效时按0处理，提示金额过小
                        mCurrentPrice = 0;
                    }
                    if(mCurrentPrice < 1){
                        ToastUtil.toLongToast(this,"充值金额不能小于1元。");
                        return;
                    }
                    // Payment continues asynchronously in onWeChatPayEvent. The refresh flag is
                    // set as soon as the key request is made, whether or not the payment later
                    // succeeds.
                    getPublicKey(this, new PayPublicKeyEvent());
                    CheckUserMoneyMsgActivity.isRefresh = true;
                }else if(mCurrentType == 1){    //充值预付款
                    // Prepaid: the price is the selected list item's and the typed amount is
                    // ignored. A top-up is allowed only when the launching intent set
                    // IS_CAN_ADVANCE_CHARGE.
                    if(isCanAdvanceCharge){
                        getPublicKey(this, new PayPublicKeyEvent());
                        CheckUserMoneyMsgActivity.isRefresh = true;
                    }else{
                        ToastUtil.toLongToast(this,"您的预付款还有余额，请消费完再进行充值。");
                    }
                }

                break;
        }
    }

    /**
     * Shows a loading dialog, fetches the chargeable items for type (2 wallet, 1 prepaid) and sets
     * up the matching view; both modes preselect the first item's id and price. The dialog is
     * dismissed on success here and otherwise in onFinished, so error replies and failures do not
     * leave it showing.
     */
    public void getVipPayItem(int type) {
        mLoadingDialog = new LoadingDialog(this, "正在加载...");
        mLoadingDialog.show();
        RequestUtils.getInstance().getVipPayItem(getLoginUserId(), type, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getVipPayItem===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) { //请求成功的数据
                        mLoadingDialog.dismiss();
                        // A null data field leaves the previous list, views and price untouched.
                        // An empty list shows the data-error toast instead.
                        if (!object.isNull("data")) {
                            JSONArray array = object.getJSONArray("data");
                            // fastjson maps each element of the data array onto a WaitPayItem.
                            mWaitPayItemList = com.alibaba.fastjson.JSONArray.parseArray(array.toString(), WaitPayItem.class);
                            if (mWaitPayItemList != null && mWaitPayItemList.size() > 0) {

                                if (type == 2) {  // 钱包充值,处理方式
                                    mCurrentItemId = mWaitPayItemList.get(0).getItemId();
                                    mCurrentPrice = mWaitPayItemList.get(0).getMoney();
                                    ll_recharge.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else if (type == 1) { // 预付款充值处理方式

                                    ll_recharge.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                                    // Preselecting item 0 keeps the adapter's highlight in step
                                    // with mCurrentItemId and mCurrentPrice before any tap.
                                    mWaitPayItemList.get(0).setSelect(true);
                                    mCurrentItemId = mWaitPayItemList.get(0).getItemId();
                                    mCurrentPrice = mWaitPayItemList.get(0).getMoney();
                                    final PayItemAdapter adapter = new PayItemAdapter(mWaitPayItemList);
                                    adapter.setViewItemClickListener(new ViewItemClickListener() {
                                        @Override
                                        public void click(int pos, Object data) {
                                            // Keeps exactly one item selected. For example, with
                                            // items 0 to 2 and item 0 selected, tapping pos 2
                                            // clears item 0, selects item 2 and takes its id and
                                            // price for the next payment.
                                            for (int i = 0; i < mWaitPayItemList.size(); i++) {
                                                if (mWaitPayItemList.get(i).isSelect()) {
                                                    mWaitPayItemList.get(i).setSelect(false);
                                                }
                                            }
                                            mWaitPayItemList.get(pos).setSelect(true);
                                            mCurrentItemId = mWaitPayItemList.get(pos).getItemId();
                                            mCurrentPrice = mWaitPayItemList.get(pos).getMoney();
                                            adapter.notifyDataSetChanged();
                                        }
                                    });

                                    recyclerView.setAdapter(adapter);
                                }
                            } else {
                                ToastDataException(getBaseContext());
                            }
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
                Log.d(TAG, "getVipPayItem-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "getVipPayItem-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getVipPayItem-onFinished===========");
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Receives the public key on the main thread and builds the order from fields set earlier. If
     * currentPayWay is neither 1 nor 2, nothing is sent. The same WeChatPay bean also carries
     * Alipay orders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatPayEvent(final PayPublicKeyEvent event) {
        WeChatPay pay = new WeChatPay();
        pay.setUserId(getLoginUserId());
        pay.setItemId(mCurrentItemId);
        pay.setTotalPrice(mCurrentPrice);
        Log.d(TAG, "pay=========================" + pay.toString());
        if(currentPayWay == 1){
            pay.setPayWay(1);
            weChatPay(pay, event.getPublicKey());
        }else if(currentPayWay == 2){
            pay.setPayWay(2);
            aliPayProducts(pay, event.getPublicKey());
        }
    }

    /**
     * Registers the order with the server using the public key. When the reply carries WeChat
     * payment parameters, it builds a PayReq and hands it to the WeChat app through mWxApi.
     */
    public void weChatPay(WeChatPay pay, final PublicKey publicKey) {
        Log.d(TAG, "resigterVipPay====" + pay.toString());

        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        RequestUtils.getInstance().resigterVipPay(pay, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "weChatPay_result====" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    int statusKeyId = obj.getInt("keyId");
                    String statusHint = obj.getString("statusHint");
                    if (statusCode == 1) {
                        // With statusCode 1, a keyId of 1 means the first element of data holds
                        // the WeChat parameters. Any other keyId is reported as a completed
                        // payment, and the screen closes without opening WeChat.
                        if (statusKeyId == 1) {  //成功获取到微信支付参数。


                            if (!obj.isNull("data")) {
                                JSONObject obj_pay = obj.getJSONArray("data").getJSONObject(0);

                                PayReq req = new PayReq();
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = obj_pay.getString("partnerId");
                                req.prepayId = obj_pay.getString("prepayId");
                                // The server's field names differ from PayReq's: pack goes to
                                // packageValue and noncestr to nonceStr.
                                req.packageValue = obj_pay.getString("pack");
                                req.nonceStr = obj_pay.getString("noncestr");
                                req.timeStamp = obj_pay.getString("timestamp");
                                req.sign = obj_pay.getString("sign");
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
                Log.d(TAG, "weChatPay_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mLoadingDialog.dismiss();
            }
        });

    }

    /**
     * Registers the order the same way weChatPay does, then runs the Alipay SDK with the returned
     * orderInfo. Any loading dialog still showing is dismissed before the request.
     */
    public void aliPayProducts(WeChatPay pay, final PublicKey publicKey) {
        if (mLoadingDialog != null && !mLoadingDialog.isDismiss()) {
            mLoadingDialog.dismiss();
        }
        RequestUtils.getInstance().resigterVipPay(pay, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "aliPayProducts_result====" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    int statusKeyId = obj.getInt("keyId");
                    String statusHint = obj.getString("statusHint");
                    if (statusCode == 1) {
                        if (statusKeyId == 1) {


                            if (!obj.isNull("data")) {
                                JSONObject obj_pay = obj.getJSONArray("data").getJSONObject(0);

                                // A reply without orderInfo pays nothing, rather than an earlier
                                // order or none.
                                if (obj_pay.isNull("orderInfo")) {
                                    ToastDataException(getBaseContext());
                                    return;
                                }
                                // Kept in a field because the runnable below reads it on another
                                // thread.
                                orderInfo = obj_pay.getString("orderInfo");

                                Log.d(TAG, "aliPayProducts_orderInfo====" + orderInfo);
                                // PayTask.payV2 blocks until the user finishes in Alipay, so it
                                // runs on a new thread. The result map comes back through mHandler
                                // with what 1 and is checked on the main thread.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "aliPayProducts_payRunnable====");
                                        PayTask alipay = new PayTask(RechargeActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = 1;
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
                            // Same keyId rule as weChatPay: statusCode 1 with any keyId other than
                            // 1 is treated as already paid.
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
                Log.d(TAG, "aliPayProducts_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (mLoadingDialog != null && !mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
