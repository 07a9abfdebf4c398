/*
 * Collects a real name and ID card number for the phone number passed in and checks that none of
 * the three is empty. It then requests a public key and, when the matching RealNameVerifyEvent
 * arrives, submits them to the server. On status 1 it opens the company upload screen or
 * PayVipActivity, depending on the IS_COMPANY extra, and closes itself. onCreate registers with
 * EventBus and onDestroy unregisters.
 */
package com.app.zhongguying.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.eventBus.RealNameVerifyEvent;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class RealNameVerifyActivity extends BaseActivity {

    /**
     * Intent extra keys read in initView: PHONE_NUM is the account shown and submitted, and
     * IS_COMPANY (default false) changes the step labels and the next screen.
     */
    public static final String PHONE_NUM = "PHONE_NUM";
    public static final String IS_COMPANY= "IS_COMPANY";
    @BindView(R.id.et_real_name)
    EditText mEtRealName;
    @BindView(R.id.et_idCard)
    EditText mEtIDCard;
    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNum;
    @BindView(R.id.step_second_name)
    TextView mTvStepSecondName;
    @BindView(R.id.step_third_name)
    TextView mTvStepThirdName;

    private String mPhoneNum;
    private int mUserId;
    private LoadingDialog mLoadingDialog;
    private boolean mIsCompany;
    public final String TAG = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_real_name_verify);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        mPhoneNum=stringIsNull(getIntent().getStringExtra(PHONE_NUM));
        mTvPhoneNum.setText(mPhoneNum);
        // Read once here and sent as a string in verifyRealName.
        mUserId=getLoginUserId();
        mIsCompany=getIntent().getBooleanExtra(IS_COMPANY, false);
        // The company flow relabels the second and third step indicators.
        if(mIsCompany){
            mTvStepSecondName.setText("上传企业信息");
            mTvStepThirdName.setText("提交支付证明");
        }
    }

    @OnClick({R.id.back, R.id.btn_verify_real_name})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_verify_real_name:
                // Checks run in order: phone, name, ID card. The first empty field toasts its
                // message and stops, so a key is requested only when all three hold text; only
                // length is tested.
                if (mPhoneNum.length() <= 0) {
                    ToastUtil.toShortToast(this, getResourcesStr(R.string.exception_phone_num));
                    return;
                }
                if (mEtRealName.getText().toString().length() <= 0) {
                    ToastUtil.toShortToast(this, getResourcesStr(R.string.error_real_name));
                    return;
                }
                if (mEtIDCard.getText().toString().length() <= 0) {
                    ToastUtil.toShortToast(this, getResourcesStr(R.string.error_id_card));
                    return;
                }
                // Submission continues in onRealNameVerifyEvent once the key event arrives.
                getPublicKey(this,new RealNameVerifyEvent());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealNameVerifyEvent(RealNameVerifyEvent event){
        // The fields are read when the event arrives, so edits made while the key request is
        // pending are what get sent.
        verifyRealName(mUserId, mPhoneNum, mEtRealName.getText().toString(),mEtIDCard.getText().toString(), event.getPublicKey());
    }

    public void verifyRealName(int userId, String account, String realName, String idCard, PublicKey publicKey) {
        mLoadingDialog = new LoadingDialog(this, "正在提交...");
        mLoadingDialog.show();
        RequestUtils.getInstance().verifyRealName(userId + "", account, realName, idCard, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "verifyRealName===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // The server hint is shown for every reply; only status 1 moves on.
                    ToastUtil.toShortToast(getBaseContext(),statusHint);
                    if(statusCode==1) {
                        mLoadingDialog.dismiss();
                        if(mIsCompany){
                            Intent intent=new Intent(getBaseContext(),UploadCompanyMsgActivity.class);
                            // Company users open the upload screen in its wait-submit state,
                            // others go to the payment screen; either way this screen finishes, so
                            // Back does not return here.
                            intent.putExtra(UploadCompanyMsgActivity.MSG_STATUS,UploadCompanyMsgActivity.MSG_WAIT_SUBMIT);
                            startActivity(intent);
                        }else{
                            startActivity(new Intent(getBaseContext(),PayVipActivity.class));
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "verifyRealName-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d(TAG, "verifyRealName-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "verifyRealName-onFinished===========");
                // Covers the error and cancel paths; the isDismiss check skips a dialog already
                // dismissed on success.
                if(!mLoadingDialog.isDismiss())
                    mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
