package com.app.zhongguying.ui.activity.products;

import android.os.Bundle;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.ui.fragment.ShoppingCarFragment;

/**
 * Hosts the shopping cart as a ShoppingCarFragment added into R.id.frame_layout. The activity adds
 * no other logic.
 */
public class ShopCarActivity extends BaseActivity {

    ShoppingCarFragment shoppingCarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A fresh cart (with its back button) is added below, so the saved one is not restored too.
        if (savedInstanceState != null) savedInstanceState.remove("android:support:fragments");
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_shop_car);

        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, shoppingCarFragment = new ShoppingCarFragment(true)).commit();

    }
}
