/*
 * Both fields are mutable statics and read 0 until assigned.
 */
package com.app.zhongguying.utils;

/**
 * 常量
 */
public class Constants {
    //屏幕宽高(px)，BaseActivity中获取
    public static int EXACT_SCREEN_WIDTH;
    public static int EXACT_SCREEN_HEIGHT;
}
