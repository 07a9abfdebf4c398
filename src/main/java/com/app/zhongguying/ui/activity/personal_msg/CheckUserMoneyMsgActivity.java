/*
 * Shows the logged-in user's two point figures and two money balances, and opens the recharge
 * screen. onCreate calls getPublicKey with a fresh CheckUserMoneyEvent and registers on the
 * default EventBus. The subscriber then passes the event's public key to getUserMoneyMsg, which
 * requests the figures and fills the four labels. The advance balance decides isCanAdvanceCharge,
 * which is handed to RechargeActivity. The static isRefresh flag, checked in onRestart, repeats
 * the same key-then-load sequence when the screen comes back.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.eventBus.CheckUserMoneyEvent;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CheckUserMoneyMsgActivity extends BaseActivity {

    @BindView(R.id.tv_valueAddedIntegral)
    TextView tv_valueAddedIntegral;
    @BindView(R.id.tv_consumptionIntegral)
    TextView tv_consumptionIntegral;
    @BindView(R.id.tv_walletBalance)
    TextView tv_walletBalance;
    @BindView(R.id.tv_advanceBalance)
    TextView tv_advanceBalance;

    private LoadingDialog mLoadingDialog;

    /**
     * Static, so it can be raised from outside this instance; it is reset to false in onCreate and
     * consumed in onRestart.
     */
    public static boolean isRefresh;
    /**
     * True only when the last reply carried an advance balance equal to zero; it starts false.
     */
    boolean isCanAdvanceCharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_check_user_money_msg);
        isRefresh = false;
        getPublicKey(this, new CheckUserMoneyEvent());
        EventBus.getDefault().register(this);

        isCanAdvanceCharge = false;
    }

    /**
     * 添加事件处理函数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUserMoneyEvent(CheckUserMoneyEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, which the loading dialog created in
        // getUserMoneyMsg needs.
        getUserMoneyMsg(event.getPublicKey());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that no further events reach this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.back, R.id.tv_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_recharge:
                Intent intent = new Intent(this, RechargeActivity.class);
                // Passes the flag as the last reply left it; before any reply arrives it is false.
                intent.putExtra(RechargeActivity.IS_CAN_ADVANCE_CHARGE, isCanAdvanceCharge);
                startActivity(intent);
                break;
        }
    }

    public void getUserMoneyMsg(PublicKey publicKey) {
        mLoadingDialog = new LoadingDialog(CheckUserMoneyMsgActivity.this, "正在加载...");
        mLoadingDialog.show();
        RequestUtils.getInstance().getUserMoneyMsg(getLoginUserId(), publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getUserMoneyMsg===========" + result.toString());
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.getInt("statusCode");
                    String statusHint = obj.getString("statusHint");
                    if (statusCode == 1) {
                        mLoadingDialog.dismiss();
                        if (!obj.isNull("data")) {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            // Only the first element of data is read. An empty array makes
                            // getJSONObject(0) throw JSONException, which is caught below and
                            // leaves the labels unchanged.
                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                            // Each figure is written only when present and non-null, so a missing
                            // field keeps the label's previous text.
                            if (!jsonObj.isNull("valueAddedIntegral")) {
                                tv_valueAddedIntegral.setText(jsonObj.getString("valueAddedIntegral"));
                            }
                            if (!jsonObj.isNull("consumptionIntegral")) {
                                tv_consumptionIntegral.setText(jsonObj.getString("consumptionIntegral"));
                            }
                            if (!jsonObj.isNull("walletBalance")) {
                                tv_walletBalance.setText(jsonObj.getString("walletBalance") + "元");
                            }
                            if (!jsonObj.isNull("advanceBalance")) {
                                // The same field is parsed again as a double: "0.00" gives 0.0 and
                                // allows advance charge, while "12.50" does not. A null field
                                // leaves the flag as it was.
                                tv_advanceBalance.setText(jsonObj.getString("advanceBalance") + "元");

                                // 等于0可以充值
                                if (jsonObj.getDouble("advanceBalance") == 0) {
                                    isCanAdvanceCharge = true;
                                } else {
                                    isCanAdvanceCharge = false;
                                }


                            }
                        }
                    } else {
                        // A non-success status only shows the server's hint; the dialog is closed
                        // in onFinished.
                        ToastUtil.toShortToast(CheckUserMoneyMsgActivity.this.getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getUserMoneyMsg-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getUserMoneyMsg-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getUserMoneyMsg-onFinished===========");
                // Closes the dialog after any outcome, unless the success path already dismissed
                // it.
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads once per raised flag, because the flag is cleared before the new key request
        // starts.
        if (isRefresh) {
            isRefresh = false;
            getPublicKey(this, new CheckUserMoneyEvent());
        }
    }
}
