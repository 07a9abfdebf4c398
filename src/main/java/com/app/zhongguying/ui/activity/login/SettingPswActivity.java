/*
 * Sets a new password for a phone number and verification code that arrive as Intent extras. The
 * change button stays disabled until the trimmed password is 6 to 20 characters long, and each
 * in-range value is kept in mCurrentPsw. Tapping the button asks getPublicKey with a
 * ResetPasswordEvent; onResetEvent then sends the forgetPassword request with the key that event
 * carries. A status of 1 from the server closes the screen.
 */
package com.app.zhongguying.ui.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.eventBus.ResetPasswordEvent;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SettingPswActivity extends BaseActivity {

    /**
     * Extra keys under which callers pass the phone number and verification code.
     */
    public static final String PHONE_NUM = "PHONE_NUM";
    public static final String PHONE_CODE = "PHONE_CODE";
    String mCurrentPhoneNum;
    String mCurrentPhoneCode;
    /**
     * Last trimmed password that was between 6 and 20 characters; it stays null until the field
     * first reaches that range.
     */
    String mCurrentPsw;

    @BindView(R.id.display_psw)
    ImageView mDisPlayPsw;

    @BindView(R.id.btn_change_psw)
    Button mBtnChangePsw;

    @BindView(R.id.new_psw)
    EditText mEtPsw;

    /**
     * False means the next icon tap reveals the text and true means it masks it; the flag is
     * flipped after each tap.
     */
    boolean isPswTextHide = false;

    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_setting_psw);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mCurrentPhoneNum = getIntent().getStringExtra(PHONE_NUM);
        mCurrentPhoneCode = getIntent().getStringExtra(PHONE_CODE);
        // 手机号不能为空
        if (mCurrentPhoneNum == null) {
            ToastDataException(this);
            finish();
        }
        // The button starts dimmed and disabled because the field starts empty.
        mBtnChangePsw.setClickable(false);
        mBtnChangePsw.setAlpha(0.5f);
        mEtPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "abc12" (5 characters) keeps the button disabled, "abc123" (6) enables
                // it and stores the value, and 21 characters disables it again.
                if (s.toString().trim().length() >= 6 && s.toString().trim().length() <= 20) {
                    mBtnChangePsw.setClickable(true);
                    mBtnChangePsw.setAlpha(1f);
                    mCurrentPsw = s.toString().trim();
                } else {
                    mBtnChangePsw.setClickable(false);
                    mBtnChangePsw.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    @OnClick({R.id.back, R.id.display_psw, R.id.btn_change_psw})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.display_psw:                   // 密码的显示或者隐藏
                if (isPswTextHide) {
                    mDisPlayPsw.setImageResource(R.mipmap.ic_password_hide);
                    mEtPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mDisPlayPsw.setImageResource(R.mipmap.ic_password_display);
                    mEtPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                if (mEtPsw.getText().toString().length() > 0) {
                    mEtPsw.setSelection(mEtPsw.getText().toString().length());
                }
                isPswTextHide = !isPswTextHide;
                break;
            case R.id.btn_change_psw:
                // Works like registration: the request is sent from onResetEvent once the event
                // arrives.
                getPublicKey(this, new ResetPasswordEvent());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetEvent(ResetPasswordEvent event) {
        // The null check covers a password that never reached the valid range.
        if (mCurrentPsw != null) {                                                                                                                                              // mCurrentPsw不能为空
            changePsw(mCurrentPhoneNum, mCurrentPsw, mCurrentPhoneCode, event.getPublicKey());
        } else {
            ToastDataException(this);
        }
    }

    public void changePsw(String phoneNum, String password, String phoneCode, PublicKey publicKey) {
        mLoadingDialog = new LoadingDialog(this, "正在修改...");
        mLoadingDialog.show();
        // The new password is sent through RequestUtils.forgetPassword together with the code
        // passed in through the Intent.
        RequestUtils.getInstance().forgetPassword(phoneNum, password, phoneCode, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "changePsw===========" + result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    int statusCode = object.getInt("statusCode");
                    String statusHint = object.getString("statusHint");
                    ToastUtil.toShortToast(getBaseContext(), statusHint);
                    // Any other status keeps the screen open, with statusHint already shown.
                    if (statusCode == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is reported with the generic data-error toast.
                    ToastDataException(SettingPswActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "changePsw-onError===========" + ex.toString());
                handleException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d(TAG, "changePsw-onCancelled===========" + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.d(TAG, "changePsw-onFinished===========");
                // onFinished follows every outcome, so the dialog is always closed here.
                mLoadingDialog.dismiss();
            }
        });
    }

}
