/*
 * Login screen that lets the user log in only when the account field holds exactly 11 characters
 * and the password is non-empty. Login takes two stages: the button hands a new LoginEvent to
 * getPublicKey, and onLoginEvent, subscribed on the main thread, sends the current field text and
 * the event's public key to RequestUtils.login. A successful response is parsed into a User, saved
 * through UserMsgUtil, and routed to a follow-up screen chosen from membership, role, real-name
 * status and factory state. The static register fields let a restart refill the fields and log in
 * automatically, and storage and phone-state permissions are requested at create and at every
 * restart.
 */
package com.app.zhongguying.ui.activity.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.app.zhongguying.bean.User;
import com.app.zhongguying.bean.eventBus.LoginEvent;
import com.app.zhongguying.dialog.LoadingDialog;
import com.app.zhongguying.ui.activity.MainActivity;
import com.app.zhongguying.utils.AndroidBug5497Workaround;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.SharedPreferencesUtil;
import com.app.zhongguying.utils.ToastUtil;
import com.app.zhongguying.utils.UserMsgUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.username)
    EditText mEtUserName;

    @BindView(R.id.password)
    EditText mEtPassword;

    @BindView(R.id.btn_login)
    Button mBtnLogin;

    @BindView(R.id.clear_phone)
    ImageView mImgClearUserName;

    @BindView(R.id.clear_password)
    ImageView mImgClearPassword;

    /**
     * getClass() is resolved at runtime, so a subclass would log under its own class name.
     */
    public final String TAG = getClass().getName();

    /**
     * Replaced on every login call; onError and onFinished dismiss whichever dialog was created
     * last.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * When true at onRestart, the two strings below are copied into the fields and a login is
     * triggered; onRestart resets it to false so this happens once per setting.
     */
    public static boolean isRegisterSuccess = false;
    public static String currentUserName = "";
    public static String currentPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_login);
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        // Must be registered before any LoginEvent is posted, or onLoginEvent is never reached;
        // onDestroy unregisters it so a destroyed activity is not called.
        EventBus.getDefault().register(this);
        requestPermissionList(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, 0);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isRegisterSuccess) {
            mEtUserName.setText(currentUserName);
            mEtUserName.setSelection(currentUserName.length());

            mEtPassword.setText(currentPassword);
            mEtPassword.setSelection(currentPassword.length());
            isRegisterSuccess = false;
            // performClick goes through onClick, which checks the account length and password
            // again, so values that are too short produce a toast instead of a request.
            mBtnLogin.performClick();
        }
        // Asked on every restart as well as in onCreate, so a user returning from the settings
        // page gets a fresh result in onRequestPermissionsResult.
        requestPermissionList(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // Starts disabled and half transparent; only the two text watchers below re-enable it.
        mBtnLogin.setAlpha(0.5F);
        mBtnLogin.setClickable(false);

        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    mImgClearUserName.setVisibility(View.VISIBLE);
                } else {
                    mImgClearUserName.setVisibility(View.GONE);
                }
                // Both watchers apply the same rule from opposite sides: this one tests its new
                // text against the password's current text. For example, typing the 11th digit
                // with a password already entered sets alpha 1.0 and makes the button clickable,
                // and deleting one digit back to 10 disables it again.
                if (charSequence.toString().length() == 11 && mEtPassword.getText().toString().length() > 0) {
                    mBtnLogin.setAlpha(1.0F);
                    mBtnLogin.setClickable(true);
                } else {
                    mBtnLogin.setAlpha(0.5F);
                    mBtnLogin.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    mImgClearPassword.setVisibility(View.VISIBLE);
                } else {
                    mImgClearPassword.setVisibility(View.GONE);
                }
                // Mirror of the account watcher: the new password text must be non-empty and the
                // account text must be exactly 11 characters long.
                if (charSequence.toString().length() > 0 && mEtUserName.getText().toString().length() == 11) {
                    mBtnLogin.setAlpha(1.0F);
                    mBtnLogin.setClickable(true);
                } else {
                    mBtnLogin.setAlpha(0.5F);
                    mBtnLogin.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The watchers are attached before this restore, so setText fires the account watcher and
        // shows the clear icon for a saved account; the button stays disabled because the password
        // is still empty.
        String account = SharedPreferencesUtil.getStringDataFromSP(this, "USER_MSG_SP", "ACCOUNT");
        if (account.length() > 0) {
            mEtUserName.setText(account);
            mEtUserName.setSelection(account.length());
        }
    }

    @OnClick({R.id.back, R.id.register, R.id.clear_phone, R.id.clear_password, R.id.forget_password, R.id.btn_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.clear_phone:
                mEtUserName.setText("");
                break;
            case R.id.clear_password:
                mEtPassword.setText("");
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.btn_login:
                // Needed because performClick from onRestart reaches this branch without the
                // watchers' gate; this check only requires at least 11 characters, while the
                // watchers require exactly 11.
                if (mEtUserName.getText().toString().length() < 11) {
                    ToastUtil.toShortToast(LoginActivity.this, getResourcesStr(R.string.error_phone_num));
                } else if (mEtPassword.getText().toString().length() <= 0) {
                    ToastUtil.toShortToast(LoginActivity.this, getResourcesStr(R.string.error_password));
                } else {
                    // No login request is sent here; it starts in onLoginEvent once a LoginEvent
                    // carrying the public key is delivered on the bus.
                    getPublicKey(LoginActivity.this, new LoginEvent());
                }
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // The fields are read when the event arrives, so any edits made while the key was being
        // fetched are what gets sent.
        login(mEtUserName.getText().toString(), mEtPassword.getText().toString(), event.getPublicKey());
    }

    private void login(String logAccount, String logPassword, PublicKey publicKey) {
        mLoadingDialog = new LoadingDialog(this, "正在登录...");
        mLoadingDialog.show();
        RequestUtils.getInstance().login(logAccount, logPassword, publicKey, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "login_result===================" + result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int statusCode = jsonObj.getInt("statusCode");
                    // Only status 1 counts as success; any other value shows the server's
                    // statusHint text as a toast.
                    if (statusCode == 1) {
                        if (!jsonObj.isNull("data") && jsonObj.getJSONArray("data") != null) {
                            JSONArray data = jsonObj.getJSONArray("data");
                            // Only the first element of data becomes the logged-in user; the same
                            // element is read again below from the raw JSON to get the
                            // factoryCheck reason.
                            User user = com.alibaba.fastjson.JSONArray.parseArray(data.toString(), User.class).get(0);
                            // Saved before any routing, so every destination screen is started
                            // after the user has been stored.
                            UserMsgUtil.saveUserMsg(getBaseContext(), user);
                            // Members skip every other check, and this is the only branch that
                            // finishes the login screen, so from the others Back returns here. A
                            // role other than 3 or 5, or role 5 with an unlisted factory state,
                            // starts nothing; the user stays here and onFinished closes the
                            // dialog.
                            if (user.getIsMember() == 1) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            } else if (user.getRoleId() == 3) {
                                if (user.getIsRealName() == 0) {
                                    Intent intent = new Intent(LoginActivity.this, RealNameVerifyActivity.class);
                                    intent.putExtra("PHONE_NUM", user.getAccount());
                                    intent.putExtra("IS_COMPANY", false);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, PayVipActivity.class);
                                    startActivity(intent);
                                }
                            } else if (user.getRoleId() == 5) {
                                if (user.getIsRealName() == 0) {
                                    Intent intent = new Intent(LoginActivity.this, RealNameVerifyActivity.class);
                                    intent.putExtra("PHONE_NUM", user.getAccount());
                                    intent.putExtra("IS_COMPANY", true);
                                    startActivity(intent);
                                } else if (user.getFactoryState() == 1) {
                                    Intent intent = new Intent(getBaseContext(), UploadCompanyMsgActivity.class);
                                    intent.putExtra("MSG_STATUS", 1);
                                    startActivity(intent);
                                } else if (user.getFactoryState() == 2) {
                                    Intent intent = new Intent(getBaseContext(), UploadCompanyMsgActivity.class);
                                    intent.putExtra("MSG_STATUS", 2);
                                    startActivity(intent);
                                } else if (user.getFactoryState() == 4) {
                                    Intent intent = new Intent(getBaseContext(), UploadCompanyMsgActivity.class);
                                    intent.putExtra("MSG_STATUS", 3);
                                    // The reason is added only when factoryCheck and its
                                    // checkContent are both present and non-null, so the receiving
                                    // screen can get a MSG_STATUS of 3 without
                                    // MSG_CHECK_ERROR_REASON.
                                    if (!data.getJSONObject(0).isNull("factoryCheck") && !data.getJSONObject(0).getJSONObject("factoryCheck").isNull("checkContent")) {
                                        intent.putExtra("MSG_CHECK_ERROR_REASON", data.getJSONObject(0).getJSONObject("factoryCheck").getString("checkContent"));
                                    }
                                    startActivity(intent);
                                } else if (user.getFactoryState() == 3) {
                                    Intent intent = new Intent(getBaseContext(), SubmitPayMsgActivity.class);
                                    intent.putExtra("MSG_STATUS", 1);
                                    startActivity(intent);
                                } else if (user.getFactoryState() == 5) {
                                    Intent intent = new Intent(getBaseContext(), SubmitPayMsgActivity.class);
                                    intent.putExtra("MSG_STATUS", 2);
                                    startActivity(intent);
                                } else if (user.getFactoryState() == 7) {
                                    Intent intent = new Intent(getBaseContext(), SubmitPayMsgActivity.class);
                                    intent.putExtra("MSG_STATUS", 3);
                                    if (!data.getJSONObject(0).isNull("factoryCheck") && !data.getJSONObject(0).getJSONObject("factoryCheck").isNull("checkContent")) {
                                        intent.putExtra("MSG_CHECK_ERROR_REASON", data.getJSONObject(0).getJSONObject("factoryCheck").getString("checkContent"));
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                    } else {
                        ToastUtil.toShortToast(getBaseContext(), jsonObj.getString("statusHint"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged: no toast is shown, and onFinished still
                    // closes the dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Also dismissed in onFinished, which the xUtils callback runs after onError as
                // well.
                mLoadingDialog.dismiss();
                handleException(ex);
                Log.d(TAG, "login_error===================" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.d(TAG, "login_Finish===================");
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the request code used by both requestPermissionList calls; any other code is
        // handed to the superclass.
        if (requestCode == 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if ((grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_DENIED) && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    new android.support.v7.app.AlertDialog.Builder(this).setMessage("您未授权存储空间权限，请前往设置权限页面设置允许权限。(否则会影响各别功能的使用)").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            goSystemSetting();
                        }
                    }).show();
                }
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Shown when the first result is not granted. The positive button opens this app's
                // settings page through goSystemSetting, and the negative one only closes the
                // dialog.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage("您未授权存储空间权限，请前往设置权限页面设置允许权限。(否则会影响各别功能的使用)").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goSystemSetting();
                    }
                }).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On API 9 and later it opens the system app-details page for this package through a package
     * URI. On API 8 and earlier it targets the settings app's InstalledAppDetails class, passing
     * the package name as an extra.
     */
    public void goSystemSetting() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction("android.intent.action.VIEW");
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    this.getPackageName());
        }
        startActivity(localIntent);
    }

}
