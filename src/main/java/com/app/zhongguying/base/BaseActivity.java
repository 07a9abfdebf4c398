/*
 * Base activity that screens extend. On creation it makes the status bar transparent and registers
 * with ActivityCollector, and onDestroy unregisters it. The setContentView variants set up the
 * window and status bar, inflate and bind the layout, and adjust for a navigation bar. The
 * remaining helpers cover dp/px conversion, permission checks and requests, network-error toasts,
 * and a public key request whose parsed result is posted on EventBus inside the caller's event.
 * getResources is overridden so each resource lookup first resets the configuration to defaults.
 */
package com.app.zhongguying.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.app.zhongguying.R;
import com.app.zhongguying.bean.PublicKey;
import com.app.zhongguying.bean.eventBus.BasePublicKeyEvent;
import com.app.zhongguying.utils.ActivityCollector;
import com.app.zhongguying.utils.AndroidWorkaround;
import com.app.zhongguying.utils.Constants;
import com.app.zhongguying.utils.RequestUtils;
import com.app.zhongguying.utils.SharedPreferencesUtil;
import com.app.zhongguying.utils.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    public final String TAG = getClass().getName();
    public static int trueHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        // Paired with removeActivity in onDestroy, so ActivityCollector holds each instance only
        // while it is alive.
        ActivityCollector.addActivity(this);
    }

    /**
     * Sets dark status-bar text, then a black window background on API 21+, then inflates and
     * binds the layout, then a white status bar on API 23+, then navigation-bar handling.
     * ButterKnife.bind and handleSystemBottom must come after setContentView, because both look up
     * views that only exist once the layout is inflated.
     */
    public void setContentViewAndStatusBar(Activity activity, @LayoutRes int layoutResId){
        setStatusBarTextColorBlack(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(R.color.black);
        }
        setContentView(layoutResId);
        ButterKnife.bind(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            StatusBarUtil.setColor(activity, getResources().getColor(R.color.white),0);
        }
        handleSystemBottom(activity);
    }

    /**
     * Same sequence as the two-argument variant, but the status bar takes the caller's color
     * resource on API 23+.
     */
    public void setContentViewAndStatusBar(Activity activity, @LayoutRes int layoutResId, @ColorRes int bg_colorId){
        setStatusBarTextColorBlack(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(R.color.black);
        }
        setContentView(layoutResId);
        ButterKnife.bind(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            StatusBarUtil.setColor(activity, getResources().getColor(bg_colorId),0);
        }
        handleSystemBottom(activity);
    }

    /**
     * No status bar color is set, so the transparent bar from onCreate stays. On API 23+ the
     * layout-fullscreen flag from setStatusBarTextColorBlack lets content draw beneath it.
     */
    public void setContentViewAndBgFullScreen(Activity activity, @LayoutRes int layoutResId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(R.color.black);
        }
        setStatusBarTextColorBlack(activity);
        setContentView(layoutResId);
        ButterKnife.bind(activity);
        handleSystemBottom(activity);
    }

    /**
     * Passes the content root to AndroidWorkaround only when a navigation bar is detected. It must
     * run after setContentView so that android.R.id.content already holds the layout.
     */
    public void handleSystemBottom(Context context){
        if(AndroidWorkaround.checkDeviceHasNavigationBar(context)){
            AndroidWorkaround.assistActivity (findViewById(android.R.id.content));
        }
    }

    /**
     * Same check as the one-argument form, but it forwards is_right to assistActivity.
     */
    public void handleSystemBottom(Context context,boolean is_right){
        if(AndroidWorkaround.checkDeviceHasNavigationBar(context)){
            AndroidWorkaround.assistActivity (findViewById(android.R.id.content),is_right);
        }
    }

    /**
     * Same as the colored variant, except is_rightSystemBottom is forwarded to the two-argument
     * handleSystemBottom.
     */
    public void setContentViewAndStatusBar(Activity activity, @LayoutRes int layoutResId, @ColorRes int bg_colorId, boolean is_rightSystemBottom){
        setStatusBarTextColorBlack(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(R.color.black);
        }
        setContentView(layoutResId);
        ButterKnife.bind(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            StatusBarUtil.setColor(activity, getResources().getColor(bg_colorId),0);
        }
        handleSystemBottom(activity,is_rightSystemBottom);
    }

    /**
     * Below API 23 this does nothing. On API 23+ setSystemUiVisibility replaces the decor view's
     * flags rather than adding to them, so any earlier flags are dropped.
     */
    public void setStatusBarTextColorBlack(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Goes through the overridden getResources, so the configuration is reset before the string is
     * read.
     */
    public String getResourcesStr(@StringRes int res) {
        return getResources().getString(res);
    }

    /**
     * Scales by the display density, as the platform does. For example, density 2.0 and dp 10 give
     * 20 px. When
     * context is an activity of this class, its resources pass through the reset in getResources
     * first.
     */
    public int dp2Px(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    /**
     * Divides by density and rounds. For example, 30 px at density 2.0 gives 15 dp, and 3 px at
     * density 2.0 gives 2, because 1.5 rounds up.
     */
    public static int px2dp(Context context,float pxVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = Math.round(pxVal/scale);
        return px;
    }

    /**
     * xUtils框架网络请求 handleException方法统一网络异常处理和运行时异常处理
     *
     * @param ex
     */
    public void handleException(Throwable ex) {
        // HttpException, ConnectException and SocketTimeoutException show the network toast. Every
        // other throwable, runtime errors included, shows the server-busy toast. Both cases are
        // logged.
        if (ex instanceof HttpException || ex instanceof ConnectException || ex instanceof java.net.SocketTimeoutException) {
            ToastUtil.toShortToast(BaseActivity.this,"网络异常，请稍后重试！");
        } else {
            ToastUtil.toShortToast(BaseActivity.this,"服务器繁忙，请稍后重试。");
        }
        Log.d("handleException", "异常：" + ex.toString());
    }

    /**
     * 判断是否为null，为null时返回空字符串
     * @param string
     * @return
     */
    public String stringIsNull(String string) {
        if (string == null) {
            string = "";
        }
        return string;
    }

    /**
     * 专门判断TextView控件是否为null
     * @param textView
     * @return
     */
    public String textViewIsNull(TextView textView) {
        // A null view yields an empty string; otherwise the text goes through stringIsNull.
        String string = textView == null ? "" : stringIsNull(textView.getText().toString());
        return string;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances addActivity from onCreate.
        ActivityCollector.removeActivity(this);
    }

    /**
     * 关闭
     * @param v
     */
    public void back(View v) {
        // Its public void (View) signature is the one an android:onClick attribute in a layout
        // requires.
        finish();
    }


    /**
     * 对应请求权限
     * @param permission 权限
     * @return true已授权（6.0以下直接视为已授权）
     */
    public boolean isGranted(String permission) {
        // Below API 23 it returns true without checking, since permissions there are granted at
        // install time.
        return !isMarshmallow() || isGranted_(permission);
    }

    /**
     * 是否已授权
     */
    public boolean isGranted_(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    public boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 请求权限
     * @param permission 权限
     * @param requestCode 请求码
     */
    public void requestPermission(String permission, int requestCode) {
        // No dialog appears for a permission already held. When a request is made, the result
        // arrives in onRequestPermissionsResult with this requestCode.
        if (!isGranted(permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Requests only the missing permissions. For example, three permissions with one granted
     * produce a request for two. If none are missing, no request is made and
     * onRequestPermissionsResult is not called.
     */
    public void requestPermissionList(String[] permissions, int requestCode) {
        List<String> requestList = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if(!isGranted(permissions[i])){
                requestList.add(permissions[i]);
            }
        }
        if(requestList.size() > 0){
            ActivityCompat.requestPermissions(this, requestList.toArray(new String[requestList.size()]), requestCode);
        }
    }

    /**
     * 对应权限是否已经授权
     * @param context 上下文
     * @param permission 权限
     * @return true已经授权，false未授权
     */
    public static boolean checkPermission(Context context, String permission) {
        // Static and usable with any context; unlike isGranted, it has no shortcut below API 23.
        int Permission_flag = ContextCompat.checkSelfPermission(context, permission);
        return Permission_flag == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取设备屏幕宽高
     * @param activity
     */
    protected void getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display=activity.getWindowManager().getDefaultDisplay();//获取窗口信息
        display.getMetrics(dm);
        // Writes the size into shared Constants fields, so this must run before other code reads
        // them.
        Constants.EXACT_SCREEN_HEIGHT = dm.heightPixels;
        Constants.EXACT_SCREEN_WIDTH = dm.widthPixels;
    }

    /**
     * Toast服务器返回数据异常
     * @param mContext
     */
    protected void ToastDataException(Context mContext){
        ToastUtil.ToastDataException(mContext);
    }

    /**
     * Toast该页面功能正在完善中。。。
     * @param mContext
     */
    protected void ToastInDevelopment(Context mContext) {
        ToastUtil.ToastInDevelopment(mContext);
    }

    /**
     * 获取公钥
     * @param mContext
     * @param basePublicKeyEvent
     */
    public void getPublicKey(final Context mContext,final BasePublicKeyEvent basePublicKeyEvent) {
        // The response is expected to be JSON with statusCode, statusHint and a data array. Status
        // 1 with data parses the first element into PublicKey, stores it on the caller's event and
        // posts it on the default EventBus. Any other status shows statusHint as a toast. A
        // missing data field or a parse failure shows the data-error toast. A request failure goes
        // to handleException.
        RequestUtils.getInstance().getPublicKey(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getPublicKey_result====" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw JSONException when their key is absent, which
                    // leads to the data-error toast in the catch block.
                    int statusCode = jsonObject.getInt("statusCode");
                    String statusHint = jsonObject.getString("statusHint");
                    if (statusCode == 1) {
                        if (!jsonObject.isNull("data")) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            // Only the first array element is used. An empty array throws
                            // JSONException here, which shows the data error toast.
                            JSONObject dataJson = dataArray.getJSONObject(0);
                            PublicKey publicKey = JSON.parseObject(dataJson.toString(), PublicKey.class);

                            // The caller's own event object is filled and posted, so subscribers
                            // to its type receive the key through it.
                            basePublicKeyEvent.setPublicKey(publicKey);
                            EventBus.getDefault().post(basePublicKeyEvent);
                        } else {
                            ToastDataException(mContext);
                        }
                    } else {
                        // Shows the server's hint text for any status other than 1.
                        ToastUtil.toShortToast(getBaseContext(),statusHint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastDataException(mContext);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handleException(ex);
            }

            // Cancellation and completion take no action.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 每次返回资源前重置为默认配置，使资源不随系统字体等设置变化
     * @return
     */
    @Override
    public Resources getResources() {
        // Runs on every call: it builds a default Configuration and applies it to the returned
        // Resources object itself, not a copy, so settings such as the user's font scale don't
        // change dimensions or text sizes.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * 获取登录用户的id
     *
     * @return 用户id
     */
    public int getLoginUserId(){
        // Reads USER_ID from the USER_MSG_SP preferences file; whatever was stored at login is
        // returned as is.
        return SharedPreferencesUtil.getIntDataFromSP(this, "USER_MSG_SP", "USER_ID");
    }
}
