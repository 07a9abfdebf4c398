/*
 * Reads, writes and clears typed values in a named private SharedPreferences file, opening the
 * file by name on every call. Writes choose the put method from a numeric type code and save with
 * apply. Each getter returns a fixed default for keys that are absent.
 */
package com.app.zhongguying.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 * type 0代表int 2代表Boolean 3代表String
 */
public class SharedPreferencesUtil {

    /**
     * 存储数据
     *
     * @param context
     * @param fileName SharedPreferences文件名
     * @param key
     * @param value
     * @param type     0 int, 2 Boolean, 3 String
     */
    public static void setDataToSP(Context context, String fileName, String key, Object value, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        switch (type) {
            case 0:
                // The value must be the boxed type that matches the code; otherwise the cast
                // throws ClassCastException before anything is written.
                editor.putInt(key, (Integer) value);
                break;
            case 2:
                editor.putBoolean(key, (Boolean) value);
                break;
            case 3:
                editor.putString(key, (String) value);
                break;
        }
        // apply updates memory at once and writes to disk in the background; a type code other
        // than 0, 2 or 3 stores nothing.
        editor.apply();
    }

    /**
     * 没有存过时返回0
     */
    public static int getIntDataFromSP(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * 没有存过时返回空字符串
     */
    public static String getStringDataFromSP(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 没有存过时返回false
     */
    public static boolean getBooleanDataFromSP(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * 清空文件中的所有数据
     */
    public static void clearSPData(Context context, String fileName) {
        // The file stays, but every key in it is removed.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
