package com.app.zhongguying.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间
 */
public class DateTimeUtil {

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return getDateFromTimeStamp(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return getDateFromTimeStamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 时间戳(毫秒)按格式转成字符串
     *
     * @param timeStamp
     * @param format    如 yyyy-MM-dd HH:mm
     * @return
     */
    public static String getDateFromTimeStamp(long timeStamp, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(timeStamp));
    }
}
