/*
 * Runs the first half of password recovery: the user confirms or types an 11-character phone
 * number, asks for an SMS code, enters it, and is forwarded to SettingPswActivity with the number
 * and the code. initView either shows the stored account grouped and read-only, or leaves the
 * field editable with the send button enabled only at 11 characters. Pressing send swaps the phone
 * panel for the code panel, resets the code boxes through handler and calls sendCode. sendCode
 * starts a 60-second resend countdown, requests the code and installs the completion listener.
 * mCurrentPhone carries the ungrouped number through all of these steps.
 */
package com.app.zhongguying.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.utils.KeyboardUtil;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.SharedPreferencesUtil;
import com.app.zhongguying.utils.ToastUtil;
import com.dalimao.corelibrary.VerificationCodeInput;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.phoneNum)
    TextView mTvPhoneNum;
    @BindView(R.id.resend)
    TextView mReSend;
    /**
     * Ungrouped number to send. It is set from the stored account, or when the typed text reaches
     * 11 characters, and is read by both send and resend.
     */
    String mCurrentPhone;
    @BindView(R.id.input_phone_num_ll)
    LinearLayout mInputPhoneNum;
    @BindView(R.id.input_authenticode_ll)
    LinearLayout mInputAuthenticode;
    @BindView(R.id.verificationCodeInput)
    VerificationCodeInput mInput;
    @BindView(R.id.send_authenticode)
    Button mBtnSendCode;
    /**
     * False while the stored number is shown read-only. The first tap on the field sets it true
     * and makes the field editable, so later taps on the field do nothing.
     */
    boolean isShouldCheckNum;

    /**
     * Any message clears and rebuilds the code boxes, then, 50 ms later, opens the keyboard on the
     * first box so the rebuilt box is the one that gets focus.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mInput.removeAllViews();
            mInput.initViews();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //打开键盘
                    KeyboardUtil.openKeybord(mInput.getFirstEditText(), ForgetPasswordActivity.this);
                }
            }, 50);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_forget_password);
        initView();
    }

    private void initView() {
        mTitle.setText("发送验证码");
        // A null or empty ACCOUNT value in USER_MSG_SP means no stored number, which selects the
        // editable branch below.
        String phoneNum = SharedPreferencesUtil.getStringDataFromSP(this, "USER_MSG_SP", "ACCOUNT");
        if (phoneNum != null && phoneNum.length() > 0) {
            // 显示这个手机號
            mBtnSendCode.setClickable(true);
            mBtnSendCode.setAlpha(1.0f);
            mCurrentPhone = phoneNum;
            // The account is split into 3-4-4 groups, e.g. 12345678901 becomes "123 4567 8901";
            // characters after the eleventh are not shown.
            String phoneStart = phoneNum.substring(0, 3);
            String phoneMiddle = phoneNum.substring(3, 7);
            String phoneLast = phoneNum.substring(7, 11);
            phoneNum = phoneStart + " " + phoneMiddle + " " + phoneLast;

            mEtPhoneNum.setText(phoneNum);

            // With focus disabled, a tap reaches the et_phone_num case of onClick instead of
            // editing the grouped text; that case restores the raw number.
            mEtPhoneNum.setCursorVisible(false);
            mEtPhoneNum.setFocusable(false);
            mEtPhoneNum.setFocusableInTouchMode(false);

            isShouldCheckNum = false;
        } else {
            // 不显示这个手机號
            isShouldCheckNum = true;

            mEtPhoneNum.setFocusable(true);
            mEtPhoneNum.setCursorVisible(true);
            mEtPhoneNum.setFocusableInTouchMode(true);
/* 获取焦点 */
            mEtPhoneNum.requestFocus();

            // The button stays disabled and dimmed to half opacity until exactly 11 characters are
            // typed.
            mBtnSendCode.setClickable(false);
            mBtnSendCode.setAlpha(0.5f);

            mEtPhoneNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Only the length is checked. After further edits mCurrentPhone keeps its last
                    // 11-character value, but the button is disabled again.
                    if (charSequence.length() == 11) {
                        mBtnSendCode.setClickable(true);
                        mBtnSendCode.setAlpha(1.0f);
                        mCurrentPhone = charSequence.toString();
                    } else {
                        mBtnSendCode.setClickable(false);
                        mBtnSendCode.setAlpha(0.5f);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    @OnClick({R.id.cover, R.id.send_authenticode, R.id.back, R.id.et_phone_num, R.id.resend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.et_phone_num:

                // Runs on the first tap only; it turns the read-only stored number into an
                // editable field.
                if (!isShouldCheckNum) {
                    isShouldCheckNum = true;
                    // Replaces the grouped text with the raw digits and moves the cursor to the
                    // end so the user can edit from there.
                    mEtPhoneNum.setText(mCurrentPhone);
                    if (mCurrentPhone != null) {
                        mEtPhoneNum.setSelection(mCurrentPhone.length());
                    }

                    mEtPhoneNum.setFocusable(true);
                    mEtPhoneNum.setCursorVisible(true);
                    mEtPhoneNum.setFocusableInTouchMode(true);
/* 获取焦点 */
                    mEtPhoneNum.requestFocus();

                    // The button is enabled at once because the restored number is the one that
                    // was already accepted.
                    mBtnSendCode.setClickable(true);
                    mBtnSendCode.setAlpha(1.0f);

                    mEtPhoneNum.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            if (charSequence.length() == 11) {
                                mBtnSendCode.setClickable(true);
                                mBtnSendCode.setAlpha(1.0f);
                                mCurrentPhone = charSequence.toString();
                            } else {
                                mBtnSendCode.setClickable(false);
                                mBtnSendCode.setAlpha(0.5f);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });

                    KeyboardUtil.openKeybord(mEtPhoneNum, this);

                }

                break;
            case R.id.send_authenticode:
                // The length is checked again before switching panels; otherwise a toast reports a
                // bad number and the phone panel stays.
                if (mCurrentPhone.length() == 11) {
                    mInputAuthenticode.setVisibility(View.VISIBLE);
                    mInputPhoneNum.setVisibility(View.GONE);
                    mTvPhoneNum.setText("验证码已发送至手机：+86 " + mCurrentPhone);
                    // Resets the code boxes and refocuses them through handler before the request
                    // is sent.
                    handler.sendEmptyMessage(0);
                    mTitle.setText("输入验证码");
                    sendCode(mCurrentPhone);
                } else {
                    ToastUtil.toShortToast(this, "手机号有误。");
                }
                break;
            // A tap on the cover reopens the keyboard on whichever code box is current, after a 50
            // ms delay.
            case R.id.cover:
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //打开键盘
                        KeyboardUtil.openKeybord(mInput.getCurrentEditText(), ForgetPasswordActivity.this);

                    }
                }, 50);
                break;
            // Resend is clickable only after stopTimer has ended the countdown, because sendCode
            // makes it unclickable.
            case R.id.resend:
                sendCode(mCurrentPhone);
                break;
        }
    }


    /**
     * Countdown state. timer and timerTask are null whenever no countdown is running, which is
     * what lets startTimer build fresh ones.
     */
    private int secondsLeft;
    private Timer timer;
    private TimerTask timerTask;

    private void startTimer() {
        // The label starts at 60. Each one-second tick decrements the count and shows 59 down to
        // 1; the tick that reaches 0 calls stopTimer instead, so the wait is about 60 seconds.
        secondsLeft = 60;
        mReSend.setTextColor(getResources().getColor(R.color.color_9));
        mReSend.setText(secondsLeft+ "s后可重新获取");
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on its own thread, so the decrement and the view update are
                    // posted to the UI thread.
                    ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            secondsLeft--;
                            if (secondsLeft <= 0) {
                                stopTimer();
                            } else {
                                mReSend.setText(secondsLeft+ "s后可重新获取");
                            }
                        }
                    });
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes after 1000 ms, and the ticks then repeat every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Cancels and nulls both the timer and the task so the next startTimer starts from scratch. It
     * also restores the main colour and the resend text and makes resend clickable again.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        //设置倒计时结束之后的按钮样式
        mReSend.setTextColor(getResources().getColor(R.color.main_color));
        mReSend.setText("重新获取");
        mReSend.setClickable(true);
    }
    /**
     * Resend is locked before the countdown starts, and each call replaces the completion listener
     * so it captures the current phoneNum.
     */
    public void sendCode(final String phoneNum){
        //启动计时器
        mReSend.setClickable(false);
        startTimer();
        getVerifyCode(phoneNum);
        //输入框监听：
        mInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String code) {
                //验证码由服务器在重置密码时校验，打开下一页的界面。
                stopTimer();
                Intent intent = new Intent(ForgetPasswordActivity.this,SettingPswActivity.class);
                intent.putExtra(SettingPswActivity.PHONE_NUM,phoneNum);
                intent.putExtra(SettingPswActivity.PHONE_CODE,code);
                startActivity(intent);
                finish();

            }
        });
        //换个焦点
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //打开键盘
                KeyboardUtil.openKeybord(mInput.getFirstEditText(), ForgetPasswordActivity.this);
            }
        }, 100);
    }


    /**
     * 网络请求
     */
    public void getVerifyCode(final String mobile) {
        // Only failures reach the user: a non-1 status shows statusHint, and a transport error
        // goes to handleException plus a toast. The countdown started in sendCode keeps running
        // either way.
        RequestUtils.getInstance().getVerifyCode(1,mobile,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // the response may carry the verification code, so it is not logged
                Log.d(TAG, "getVerifyCode===========");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    int statusCode = resultJson.getInt("statusCode");
                    String statusHint = resultJson.getString("statusHint");

                    if (statusCode == 1) {
                        //获取成功，验证码只发到手机，由服务器校验。
                    } else {
                        ToastUtil.toShortToast(getBaseContext(),statusHint);
                    }

                } catch (JSONException e) {
                    // A malformed response is only printed; no toast is shown and the countdown
                    // keeps running.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "getVerifyCode-onError===========" + ex.toString());
                handleException(ex);
                ToastUtil.toShortToast(getBaseContext(),"发送验证码失败。");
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
}
