/*
 * Keeps the running Application in a static field for getInstance and sets up xUtils at start;
 * mActivitys holds the screens to close on logout.
 */
package com.app.zhongguying;

import android.app.Activity;
import android.app.Application;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化xUtils，保存需要在退出登录时一起关闭的界面
 */
public class ZGYApplication extends Application {

    private static ZGYApplication instance;

    //退出登录时要关闭的界面
    public List<Activity> mActivitys = new ArrayList<>();

    public static ZGYApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        //初始化xUtils，网络请求都依赖它
        x.Ext.init(this);
    }
}
