/*
 * Settings screen that shows the app version and total cache size, clears the cache after a
 * confirmation dialog, starts an update check, and logs the user out. Logout opens LoginActivity,
 * finishes every activity listed in ZGYApplication.mActivitys, clears the USER_MSG_SP preferences
 * and then closes this screen.
 */
package com.app.zhongguying.ui.activity.personal_msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.ZGYApplication;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.dialog.HintDailog;
import com.app.zhongguying.ui.activity.login.LoginActivity;
import com.app.zhongguying.utils.DataCleanManager;
import com.app.zhongguying.utils.SharedPreferencesUtil;
import com.app.zhongguying.utils.UpdateChecker;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity{

    @BindView(R.id.tv_cache_size)
    TextView mTvCacheSize;

    @BindView(R.id.version)
    TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_setting);
        initView();
    }

    /**
     * Reading the cache size can throw. The error is only logged, so the screen still opens with
     * the size label left unset.
     */
    private void initView() {
        mTvVersion.setText("V\t"+ UpdateChecker.getVersionName(this));
        try {
            mTvCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * After clearing, the size is read again so the label shows what remains rather than the old
     * total. "Cancel" only closes the dialog.
     */
    public void showClearCacheDialog(){

        final HintDailog dialog = new HintDailog(this);
        dialog.setContent("确认清除缓存?");
        dialog.setNeedOutAnim(false);
        dialog.setOnNoBtnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnYesBtnClickListener("立即清除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DataCleanManager.clearAllCache(getBaseContext());
                try {
                    mTvCacheSize.setText(DataCleanManager.getTotalCacheSize(getBaseContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    @OnClick({R.id.back, R.id.logout, R.id.tv_cache_size, R.id.check_update, R.id.version})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout:  //注销当前用户
                // LoginActivity is started before the loop, so finishing every tracked activity
                // still leaves a login screen open.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

                for(Activity activity:ZGYApplication.getInstance().mActivitys){
                    activity.finish();
                }
                // 清空用户数据
                SharedPreferencesUtil.clearSPData(this, "USER_MSG_SP");
                finish();
                break;
            case R.id.check_update: //检测更新
                UpdateChecker checker = new UpdateChecker(this, UpdateChecker.ClickUpdate);
                checker.updataApp();
                break;
            case R.id.tv_cache_size: //点击后显示警告框,清楚缓存
                showClearCacheDialog();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

}
