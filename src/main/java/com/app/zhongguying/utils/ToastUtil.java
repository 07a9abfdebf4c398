/*
 * Shows short or long toasts, plus two fixed short messages: one for a bad server answer and one
 * for a feature still in development.
 */
package com.app.zhongguying.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

    /**
     * Each call makes a new Toast.
     */
    public static void toShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 服务器返回数据异常
     *
     * @param context
     */
    public static void ToastDataException(Context context) {
        toShortToast(context, "数据异常，请稍后重试。");
    }

    /**
     * 功能开发中
     *
     * @param context
     */
    public static void ToastInDevelopment(Context context) {
        toShortToast(context, "该功能正在开发中，敬请期待。");
    }
}
