/*
 * Runs the sign-up screen: it checks the phone number, password and chosen member type, sends a
 * verification code, and submits the registration. Choosing the member type sets mCurrentRoleId,
 * and the register button refuses to go on while that is still -1. Getting a code starts a
 * one-second Timer whose ticks update the code label on the main thread until the countdown runs
 * out. Registration is split in two steps: the click asks getPublicKey with a RegisterEvent, and
 * the request itself is sent only when onRegisterEvent receives a RegisterEvent over EventBus. On
 * success the mobile and password are left in LoginActivity's static fields before the screen
 * closes.
 */
package com.app.zhongguying.ui.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.eventBus.RegisterEvent;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.AndroidBug5497Workaround;
import com.app.zhongguying.utils.CheckCellPhoneNumUtil;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class RegisterActivity extends BaseActivity {
    public final String TAG = getClass().getName();

    /**
     * Labels for the member-type dialog; their order decides the role id that showListDialog
     * assigns.
     */
    private static final String PERSON_VIP = "普通会员";
    private static final String COMPANY_VIP = "企业会员";

    /**
     * Seconds left in the code countdown: each tick shows it and then decrements it, and it is set
     * back to 60 once it reaches 0.
     */
    int mCurrentSecond = 60;

    /**
     * Stays -1 until a member type is picked; the register click rejects the form while it is -1.
     */
    int mCurrentRoleId = -1;

    @BindView(R.id.tv_get_verify_code)
    TextView mTvVerifyCode;

    @BindView(R.id.tv_agreement)
    TextView mTvAgreement;

    @BindView(R.id.tv_vip_type)
    TextView mTvVipType;

    @BindView(R.id.show_password)
    ToggleButton mToggleButton;

    @BindView(R.id.password)
    EditText mEtPassword;

    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;

    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;

    @BindView(R.id.et_invite_code)
    EditText mEtInviteCode;

    private LoadingDialog mLoadingDialog;

    /**
     * Both are created only by startSecondTimer, so onDestroy treats a non-null mTimerTask as
     * proof that mTimer exists and can be cancelled.
     */
    TimerTask mTimerTask;
    Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_register);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation changes; an
                // empty field is skipped.
                if (mEtPassword.getText().toString().length() > 0) {
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());
                }
            }
        });

        // Html.fromHtml turns the font tag into styled text, so only the agreement name is shown
        // in blue.
        String content = "注册即表示同意<font color=\"#328BDC\">示例平台服务协议</font>";
        mTvAgreement.setText(Html.fromHtml(content));
    }

    @OnClick({R.id.back, R.id.btn_register, R.id.tv_get_verify_code, R.id.tv_vip_type, R.id.tv_agreement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_get_verify_code:                                               // 获取手机验证码
                // Only a valid number sends the request, starts the countdown and disables the
                // label; "60s" is set at once so the label changes as soon as it is tapped.
                if (CheckCellPhoneNumUtil.checkPhoneNum(mEtPhoneNum.getText().toString().trim())) {
                    getVerifyCode(mEtPhoneNum.getText().toString());
                    startSecondTimer();
                    mTvVerifyCode.setText("60s");
                    mTvVerifyCode.setAlpha(0.5f);
                    mTvVerifyCode.setClickable(false);
                } else {
                    ToastUtil.toShortToast(this, getResourcesStr(R.string.error_phone_num));
                }
                break;
            case R.id.tv_vip_type:                                                      // 选择会员类型
                showListDialog(mTvVipType);
                break;
            case R.id.btn_register:                                                     // 用户注册
                // Checks run in order and the first failure shows its toast and stops; the
                // verification and invite codes are not checked here and are sent as typed.
                if (!CheckCellPhoneNumUtil.checkPhoneNum(mEtPhoneNum.getText().toString().trim())) {
                    ToastUtil.toShortToast(this, getResourcesStr(R.string.error_phone_num));
                } else if (mEtPassword.getText().toString().trim().length() == 0) {
                    ToastUtil.toShortToast(this, getResourcesStr(R.string.input_new_password));
                } else if (mCurrentRoleId == -1) {
                    ToastUtil.toShortToast(this, getResourcesStr(R.string.choose_vip_type));
                } else {
                    // Nothing is sent to the server here; the register call runs later in
                    // onRegisterEvent.
                    getPublicKey(this, new RegisterEvent());
                }
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so it can read the EditTexts; their values are read when the event
     * arrives, not when the button was tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent event) {
        register(mEtPhoneNum.getText().toString(), mEtVerifyCode.getText().toString(), mEtPassword.getText().toString(), mEtInviteCode.getText().toString(), mCurrentRoleId, event.getPublicKey());
    }

    // 启动一个每秒更新一次的倒计时
    private void startSecondTimer() {
        // Timer runs the task on its own thread, so each tick hands the view changes to the UI
        // thread with runOnUiThread.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: tick 1 shows "60s" and leaves 59, tick 60 shows "1s" and leaves
                        // 0, and tick 61, about 60 s after the tap, restores the label, stops the
                        // Timer and re-enables clicks.
                        if (mCurrentSecond == 0) {
                            mTvVerifyCode.setText(getResourcesStr(R.string.get_verify_code));
                            mTvVerifyCode.setAlpha(1f);
                            // A cancelled Timer cannot be scheduled again, which is why each
                            // countdown builds a new Timer below.
                            mTimer.cancel();
                            mTvVerifyCode.setClickable(true);
                            mCurrentSecond = 60;
                        } else {
                            mTvVerifyCode.setText(mCurrentSecond + "s");
                            mCurrentSecond--;
                        }
                    }
                });
            }
        };
        mTimer = new Timer();
        // Zero delay makes the first tick run straight away, then one tick every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    // 展示选择会员类型列表的对话框
    private void showListDialog(final TextView tv) {
        final String[] listItems = {PERSON_VIP, COMPANY_VIP};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("选择会员类型");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                tv.setText(listItems[pos]);
                tv.setTextColor(getResources().getColor(R.color.color_3));
                // Position 0 (普通会员) sets role id 3 and any other position sets 5.
                if (pos == 0) {
                    mCurrentRoleId = 3;
                } else {
                    mCurrentRoleId = 5;
                }

            }
        });
        listDialog.create().show();
    }

    public void getVerifyCode(final String mobile) {
        // The 4 is passed to RequestUtils as it is, along with the untrimmed phone text.
        RequestUtils.getInstance().getVerifyCode(4, mobile, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getVerifyCode===========");
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    // Status 1 needs no UI change; any other status shows the server's statusHint.
                    // The countdown keeps running in both cases.
                    if (statusCode == 1) {
                        // 验证码只发到手机，由服务器在注册时校验。
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getVerifyCode-onError===========" + ex.toString());
                // On a transport error, handleException runs and a fixed failure toast is also
                // shown.
                handleException(ex);
                ToastUtil.toShortToast(getBaseContext(), "发送验证码失败。");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "getVerifyCode-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "getVerifyCode-onFinished===========");
            }
        });
    }

    public void register(final String mobile, String verifyCode, final String password, String inviteCode, int roleId, PublicKey publicKey) {
        // A new dialog is made for each submit and kept in the field so the callbacks can dismiss
        // it.
        mLoadingDialog = new LoadingDialog(this, "正在提交...");
        mLoadingDialog.show();
        RequestUtils.getInstance().register(mobile, password, inviteCode, verifyCode, roleId, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "register===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    // The server's statusHint is shown for every reply that parses; only status 1
                    // closes the screen and passes the mobile and password to LoginActivity.
                    if (statusCode == 1) {
                        mLoadingDialog.dismiss();
                        LoginActivity.isRegisterSuccess = true;
                        LoginActivity.currentPassword = password;
                        LoginActivity.currentUserName = mobile;
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "register-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "register-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "register-onFinished===========");
                // onFinished runs after success, error or cancel; the isDismiss check skips a
                // second dismiss when the success path has already closed the dialog.
                if (!mLoadingDialog.isDismiss()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer is cancelled only if a countdown was ever started, so pending ticks stop once
        // the screen is destroyed.
        if (mTimerTask != null) {
            mTimer.cancel();
        }
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
