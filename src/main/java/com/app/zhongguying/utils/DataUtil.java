/*
 * Null-to-empty helper; a non-null string comes back as the same instance.
 */
package com.app.zhongguying.utils;

/**
 * 数据处理
 */
public class DataUtil {

    /**
     * 为null时返回空字符串
     *
     * @param string
     * @return
     */
    public static String stringIsNull(String string) {
        if (string == null) {
            string = "";
        }
        return string;
    }
}
