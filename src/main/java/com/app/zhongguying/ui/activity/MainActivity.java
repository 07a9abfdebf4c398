/*
 * Hosts four tab fragments in one frame layout and switches between them by hiding and showing, so
 * each tab keeps its state. onCreate calls initFragment, which creates all four fragments but adds
 * only the first, and then starts an update check. onClick maps each tab button to an index and
 * calls replaceFragment, which adds a fragment the first time it is selected. The fragments array
 * and currentTabIndex are shared state: replaceFragment hides fragments[currentTabIndex], so
 * initFragment must run before any tab click. onRestart reloads the profile tab's head picture
 * when the public static flag is true, then resets the flag.
 */
package com.app.zhongguying.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.ZGYApplication;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.ui.fragment.FirstPageFragment;
import com.app.zhongguying.ui.fragment.MeFragment;
import com.app.zhongguying.ui.fragment.ProductGroupFragment;
import com.app.zhongguying.ui.fragment.ShoppingCarFragment;
import com.app.zhongguying.utils.UpdateChecker;

public class MainActivity extends BaseActivity {
    private FragmentManager mFragmentManager;

    private FirstPageFragment mFirstPageFragment;
    private ProductGroupFragment mProductGroupFragment;
    private ShoppingCarFragment mShoppingCarFragment;
    private MeFragment mMeFragment;

    int currentTabIndex;
    Fragment[] fragments;

    /**
     * Static and public, so the value is held outside any one activity instance; onRestart reads
     * it and resets it to false after reloading.
     */
    public static boolean isRefreshMeFragmentHeadpic = false;//是否重新加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initFragment adds fresh tab fragments, so the saved ones are not restored on top of them.
        if (savedInstanceState != null) savedInstanceState.remove("android:support:fragments");
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_main);

        ZGYApplication.getInstance().mActivitys.add(this);

        initFragment();

        // Runs in UpdateChecker.AutoUpdate mode each time the activity is created, including
        // recreation.
        new UpdateChecker(MainActivity.this,UpdateChecker.AutoUpdate).updataApp();
    }

    @OnClick({R.id.rbtn_first_page,R.id.rbtn_product_group,R.id.rbtn_shopping_car,R.id.rbtn_me})
    public void onClick(View v){
        // Each case skips the active tab, so the current fragment is never hidden and shown again
        // in one transaction; the indices 0 to 3 must match the order of the fragments array.
        switch (v.getId()){
            case R.id.rbtn_first_page:
                if (currentTabIndex != 0)
                    replaceFragment(0);
                break;
            case R.id.rbtn_product_group:
                if (currentTabIndex != 1)
                    replaceFragment(1);
                break;
            case R.id.rbtn_shopping_car:
                if (currentTabIndex != 2)
                    replaceFragment(2);
                break;
            case R.id.rbtn_me:
                if (currentTabIndex != 3)
                    replaceFragment(3);
                break;
        }
    }

    private void initFragment() {
        //1.创建四个总的Fragment
        mFirstPageFragment = new FirstPageFragment();
        mProductGroupFragment = new ProductGroupFragment();
        mShoppingCarFragment = new ShoppingCarFragment(false);
        mMeFragment = new MeFragment();

        //2.得到我们的兼容v4包下的管理器
        mFragmentManager = getSupportFragmentManager();

        //3.添加到集合
        fragments = new Fragment[]{mFirstPageFragment, mProductGroupFragment,mShoppingCarFragment, mMeFragment};

        //4.开启事务
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, mFirstPageFragment)
                .show(mFirstPageFragment).commit();
        // Must match the fragment just shown, because the next replaceFragment hides
        // fragments[currentTabIndex].
        currentTabIndex = 0;
    }

    /**
     * 替换Fragment
     *
     * @param position 要替换的fragment的位置
     */
    private void replaceFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //先隐藏当前的Fragment
        ft.hide(fragments[currentTabIndex]);
        //判断集合层有没有Fragment对象
        //如果没有就添加新的fragment
        if (!fragments[position].isAdded()) {
            ft.add(R.id.frame_layout, fragments[position]);
        }
        //显示出来
        ft.show(fragments[position]).commit();

        // Set as soon as the transaction is scheduled, even though commit runs asynchronously.
        currentTabIndex = position;
    }

        @Override
        protected void onRestart() {
            super.onRestart();
            // The flag is cleared after the reload, so one request causes one reload of the
            // picture.
            if(isRefreshMeFragmentHeadpic && mMeFragment != null){
                mMeFragment.loadHeadPic();
                isRefreshMeFragmentHeadpic = false;
            }
        }
}
