/*
 * Loads the membership items offered to the logged-in user, shows the first item's price, title
 * and note, and lets the user pay for it by WeChat or Alipay. onCreate registers with EventBus and
 * starts getVipPayItem, which records the first item's price and id. The pay button checks that an
 * item was loaded and asks getPublicKey for a key, and onWeChatPayEvent picks up each
 * PayPublicKeyEvent on the main thread. It builds the order from mCurrentItemId and mCurrentPrice
 * and routes it to weChatPay or aliPayProducts according to isChooseWechatPay. An Alipay result
 * comes back from a worker thread through mHandler.
 */
package com.app.zhongguying.ui.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.PayResult;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.WaitPayItem;
import com.app.zhongguying.bean.WeChatPay;
import com.app.zhongguying.bean.eventBus.PayPublicKeyEvent;
import com.app.zhongguying.dialog.LoadingDialog;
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

public class PayVipActivity extends BaseActivity {

    /**
     * What-code that tags the Alipay result posted from the payment thread; handleMessage ignores
     * messages with any other code.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Used both to register with the WeChat API and as each PayReq's appId, so one value serves
     * both calls.
     */
    private static final String WECHAT_APP_APP_ID = "YOUR_WECHAT_APP_ID";

    @BindView(R.id.tv_vip_expenses)
    TextView mTvVipExpenses;
    @BindView(R.id.vip_recharge_ll)
    LinearLayout mLLVipReCharge;
    @BindView(R.id.tv_vip_recharge)
    TextView mTvVipRecharge;
    @BindView(R.id.tv_vip_expenses_explain)
    TextView mTvVipExpensesExplain;
    @BindView(R.id.tv_vip_recharge_explain)
    TextView mTvVipRechargeExplain;
    @BindView(R.id.contractPrice)
    TextView mTvContractPrice;
    @BindView(R.id.tv_note)
    TextView mTvNote;
    @BindView(R.id.wechat_choose)
    ImageView mImgWeChatPay;
    @BindView(R.id.alipay_choose)
    ImageView mImgAliPay;

    /**
     * Items parsed from the getVipPayItem reply; only element 0 is shown and paid for.
     */
    List<WaitPayItem> mWaitPayItemList;
    IWXAPI mWxApi;
    /**
     * isChooseWechatPay decides the route in onWeChatPayEvent: true (the initView default) sends
     * the order through WeChat, false through Alipay.
     */
    boolean isVipExpenses, isChooseWechatPay;
    /**
     * Signed order string from the latest Alipay reply, read later by the payment thread; each new
     * reply overwrites it.
     */
    String orderInfo;
    /**
     * Created in getVipPayItem and dismissed again by the payment callbacks.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Both stay -1 until an item loads; to_pay refuses while either is -1, and both go into the
     * WeChatPay order.
     */
    private int mCurrentPrice = -1;
    private int mCurrentItemId = -1;

    public final String TAG = getClass().getName();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.d("AAAAAAAAAA",payResult.toString());
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only an exact match of the status string succeeds and closes the screen; any
                    // other value, null included, toasts a failure and leaves the screen open to
                    // try again.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.toShortToast(getBaseContext(), "支付成功");
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.toShortToast(getBaseContext(), "支付失败");
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_pay_vip);
        // Must be registered before the first pay click, or the key event never reaches
        // onWeChatPayEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        isVipExpenses = true;
        isChooseWechatPay = true;
        // Requests the items at once with isInitiate 1; until the reply arrives, price and id stay
        // -1.
        getVipPayItem(1);
    }

    @OnClick({R.id.back, R.id.tv_vip_expenses, R.id.vip_recharge_ll, R.id.wechat_choose, R.id.alipay_choose, R.id.to_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.to_pay:
                // Both values are still -1 after an empty data array, an error reply or a failed
                // request, so pressing pay then only shows the data error toast.
                if (mCurrentItemId == -1 || mCurrentPrice == -1) {
                    ToastDataException(this);
                    return;
                }
                // No payment starts here; the order is built in onWeChatPayEvent once the
                // PayPublicKeyEvent arrives.
                getPublicKey(this, new PayPublicKeyEvent());
                break;
            case R.id.wechat_choose:
                // Each branch swaps the two icons only when the choice actually changes, so
                // tapping the method already chosen does nothing.
                if (!isChooseWechatPay) {
                    mImgWeChatPay.setImageResource(R.mipmap.ic_circle_selected);
                    mImgAliPay.setImageResource(R.mipmap.ic_circle_normal);
                    isChooseWechatPay = true;
                }
                break;
            case R.id.alipay_choose:
                if (isChooseWechatPay) {
                    mImgWeChatPay.setImageResource(R.mipmap.ic_circle_normal);
                    mImgAliPay.setImageResource(R.mipmap.ic_circle_selected);
                    isChooseWechatPay = false;
                }
                break;
        }
    }

    /**
     * Shows a loading dialog and requests the items for the logged-in user. Status 1 fills the
     * views from the first item; any other status shows the server's hint; a malformed reply is
     * only logged. onFinished closes the dialog on the error and cancel paths too.
     */
    public void getVipPayItem(int isInitiate) {
        mLoadingDialog = new LoadingDialog(this, "正在提交...");
        mLoadingDialog.show();
        RequestUtils.getInstance().getVipPayItem(getLoginUserId(), isInitiate, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getVipPayItem===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    if (statusCode == 1) {
                        // Dismissed early on success; the isDismiss check in onFinished then skips
                        // a second dismiss.
                        mLoadingDialog.dismiss();
                        // When data is null or empty, price and id stay at -1, so to_pay shows the
                        // data error toast.
                        if (!object.isNull("data") && object.getJSONArray("data").length() > 0) {
                            JSONArray array1 = object.getJSONArray("data");
                            // fastjson maps the array to beans. For example, data
                            // [{money:198,itemId:3,...}] gives mCurrentPrice 198, mCurrentItemId 3
                            // and price texts "198".
                            mWaitPayItemList = com.alibaba.fastjson.JSONArray.parseArray(array1.toString(), WaitPayItem.class);
                            // The "" + prefix turns the int into text; setText(int) would treat
                            // the number as a string resource id.
                            mTvVipRecharge.setText("" + mWaitPayItemList.get(0).getMoney());
                            mTvVipRechargeExplain.setText(mWaitPayItemList.get(0).getTitle());
                            mTvNote.setText(mWaitPayItemList.get(0).getNote());
                            mTvContractPrice.setText("" + mWaitPayItemList.get(0).getMoney());

                            mCurrentPrice = mWaitPayItemList.get(0).getMoney();
                            mCurrentItemId = mWaitPayItemList.get(0).getItemId();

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
                if (!mLoadingDialog.isDismiss())
                    mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds the order for both payment methods from the loaded item and the logged-in user, then
     * hands it over with the public key carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatPayEvent(PayPublicKeyEvent event) {
        WeChatPay pay = new WeChatPay();
        pay.setUserId(getLoginUserId());
        pay.setItemId(mCurrentItemId);
        pay.setTotalPrice(mCurrentPrice);
        Log.d(TAG, "pay=========================" + pay.toString());
        if (isChooseWechatPay) {
            pay.setPayWay(1);//1：微信支付 ；2：阿里支付宝
            weChatPay(pay, event.getPublicKey());
        } else {
            pay.setPayWay(2);//1：微信支付 ；2：阿里支付宝
            aliPayProducts(pay, event.getPublicKey());
        }
    }

    /**
     * Registers with the WeChat API and sends the order to the server. With statusCode 1 and keyId
     * 1, the first data element fills a PayReq for the WeChat app. With statusCode 1 and another
     * keyId, the order counts as paid and the screen closes. Other codes show the server hint, and
     * missing fields show the data error toast.
     */
    public void weChatPay(WeChatPay pay, PublicKey publicKey) {
        Log.d(TAG, "resigterVipPay====" + pay.toString());
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.registerApp(WECHAT_APP_APP_ID);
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
                        if (statusKeyId == 1) {
                            if (!obj.isNull("data")) {
                                JSONArray array = obj.getJSONArray("data");
                                // Only the first element is read; an empty array throws
                                // JSONException, which the catch below turns into the data error
                                // toast.
                                JSONObject obj_pay = array.getJSONObject(0);
                                PayReq req = new PayReq();
                                req.appId = WECHAT_APP_APP_ID;
                                req.partnerId = obj_pay.getString("partnerId");
                                req.prepayId = obj_pay.getString("prepayId");
                                req.packageValue = obj_pay.getString("pack");
                                req.nonceStr = obj_pay.getString("noncestr");
                                req.timeStamp = obj_pay.getString("timestamp");
                                req.sign = obj_pay.getString("sign");
                                // Hands the request to the WeChat app; the payment outcome does
                                // not come back through this callback.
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
     * Sends the order to the server and branches on statusCode and keyId the same way weChatPay
     * does. A keyId 1 reply yields an orderInfo string that PayTask.payV2 handles on a new thread,
     * because that call blocks until the Alipay flow ends. Its result map reaches mHandler.
     */
    public void aliPayProducts(WeChatPay pay, PublicKey publicKey) {
        // Closes any loading dialog still showing from earlier; this path shows none of its own.
        if (mLoadingDialog != null && !mLoadingDialog.isDismiss()) mLoadingDialog.dismiss();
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
                        if (statusKeyId == 1) {//转到阿里支付的页面
                            if (!obj.isNull("data")) {
                                JSONArray array = obj.getJSONArray("data");
                                JSONObject obj_pay = array.getJSONObject(0);
                                // A reply without orderInfo pays nothing, rather than an earlier
                                // order or none.
                                if (obj_pay.isNull("orderInfo")) {
                                    ToastDataException(getBaseContext());
                                    return;
                                }
                                orderInfo = obj_pay.getString("orderInfo");
                                Log.d(TAG, "aliPayProducts_orderInfo====" + orderInfo);
                                //通过线程去处理阿里支付
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "aliPayProducts_payRunnable====");
                                        PayTask alipay = new PayTask(PayVipActivity.this);
                                        // Blocks this worker thread until the Alipay flow returns
                                        // its result map.
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // The map goes through mHandler because the toasts and
                                        // finish in handleMessage must run on the main thread.
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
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
                Log.d(TAG, "aliPayProducts_error========" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Dismisses only a dialog that exists and is still showing.
                if (mLoadingDialog != null && !mLoadingDialog.isDismiss())
                    mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
