/*
 * Base fragment that keeps its hidden or shown state across recreation: onSaveInstanceState stores
 * isHidden() in the bundle and onCreate reapplies it with a fragment transaction. It also offers
 * the same network-error toasts and permission helpers as the activity base, acting through the
 * host activity.
 */
package com.app.zhongguying.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.app.zhongguying.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.xutils.ex.HttpException;

public class BaseFragment extends Fragment {
    /**
     * A fixed string, so every subclass logs under the same tag.
     */
    public final String TAG = "BaseFragment";
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation. The restored fragment is hidden or shown to match what was saved. A
        // bundle without the key gives false, so the fragment is shown.
        if(savedInstanceState != null){
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if(isSupportHidden) {
                ft.hide(this);
            }else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    /**
     * xUtils框架网络请求 handleException方法统一网络异常处理和运行时异常处理
     * @param ex
     */
    public void handleException(Throwable ex) {
        // Same classification as the activity version: connection-level failures show the network
        // toast, and everything else shows the server-busy toast.
        if (ex instanceof HttpException || ex instanceof ConnectException || ex instanceof java.net.SocketTimeoutException) {
            ToastUtil.toShortToast(getContext(),"网络异常，请稍后重试！");
        } else {
            ToastUtil.toShortToast(getContext(),"服务器繁忙，请稍后重试。");
        }
        Log.d("handleException", "异常：" + ex.toString());
    }

    // 记录Fragment是否隐藏or显示
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that onCreate reads back.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    /**
     * 对应请求权限
     * @param permission 权限
     * @return true已授权（6.0以下直接视为已授权）
     */
    public boolean isGranted(String permission) {
        return !isMarshmallow() || isGranted_(permission);
    }

    /**
     * 是否已授权
     */
    public boolean isGranted_(String permission) {
        // Checks against the host activity.
        return ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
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
        if (!isGranted(permission)) {
            // The request goes through the host activity, so the result is delivered to the
            // activity's onRequestPermissionsResult, not the fragment's.
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }

    /**
     * 对应权限是否已经授权
     * @param context 上下文
     * @param permission 权限
     * @return true已经授权，false未授权
     */
    public static boolean checkPermission(Context context, String permission) {
        // Static and usable with any context; it has no shortcut below API 23.
        int Permission_flag = ContextCompat.checkSelfPermission(context, permission);
        return Permission_flag == PackageManager.PERMISSION_GRANTED;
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
}
