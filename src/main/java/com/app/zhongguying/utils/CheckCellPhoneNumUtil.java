/*
 * One static phone-number check.
 */
package com.app.zhongguying.utils;

/**
 * 手机号校验
 */
public class CheckCellPhoneNumUtil {

    /**
     * 大陆手机号：1开头的11位数字
     *
     * @param phoneNum
     * @return
     */
    public static boolean checkPhoneNum(String phoneNum) {
        // Null gives false. matches must cover the whole string, so a +86 prefix fails.
        return phoneNum != null && phoneNum.matches("1\\d{10}");
    }
}
