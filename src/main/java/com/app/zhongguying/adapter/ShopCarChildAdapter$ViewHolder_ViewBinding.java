package com.app.zhongguying.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.zhongguying.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * Binds each cart ViewHolder field to a view in the row. Every id is required, so removing an id
 * from the layout or changing its view type throws when the holder is built.
 */
public class ShopCarChildAdapter$ViewHolder_ViewBinding<T extends ShopCarChildAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShopCarChildAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_choose_item = Utils.findRequiredViewAsType(source, R.id.iv_choose_item, "field 'iv_choose_item'", ImageView.class);
    target.iv_product_pic = Utils.findRequiredViewAsType(source, R.id.iv_product_pic, "field 'iv_product_pic'", ImageView.class);
    target.tv_product_content = Utils.findRequiredViewAsType(source, R.id.tv_product_content, "field 'tv_product_content'", TextView.class);
    target.tv_specs = Utils.findRequiredViewAsType(source, R.id.tv_specs, "field 'tv_specs'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.iv_decrease_count = Utils.findRequiredViewAsType(source, R.id.iv_decrease_count, "field 'iv_decrease_count'", ImageView.class);
    target.iv_increase_count = Utils.findRequiredViewAsType(source, R.id.iv_increase_count, "field 'iv_increase_count'", ImageView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    // The field is named delete while its id is btnDelete. The quoted string names the field in
    // the error message.
    target.delete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'delete'", Button.class);
    // The view with this id must be a SwipeMenuLayout, because the lookup is checked against that
    // class.
    target.swipeMenuLayout = Utils.findRequiredViewAsType(source, R.id.swipe_menu_layout, "field 'swipeMenuLayout'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Each binding can be cleared once. A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_choose_item = null;
    target.iv_product_pic = null;
    target.tv_product_content = null;
    target.tv_specs = null;
    target.tv_product_price = null;
    target.iv_decrease_count = null;
    target.iv_increase_count = null;
    target.tv_count = null;
    target.rl_content = null;
    target.delete = null;
    target.swipeMenuLayout = null;

    // Cleared after every field, so the null check above trips only once all views are released.
    this.target = null;
  }
}
