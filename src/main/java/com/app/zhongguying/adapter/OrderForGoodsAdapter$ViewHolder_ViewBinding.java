package com.app.zhongguying.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.zhongguying.R;

/**
 * Binds the views of item_order_for_good for OrderForGoodsAdapter rows.
 */
public class OrderForGoodsAdapter$ViewHolder_ViewBinding<T extends OrderForGoodsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderForGoodsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or has another type. ll_product_item must be a
    // RelativeLayout here.
    target.iv_product_pic = Utils.findRequiredViewAsType(source, R.id.iv_product_pic, "field 'iv_product_pic'", ImageView.class);
    target.tv_product_content = Utils.findRequiredViewAsType(source, R.id.tv_product_content, "field 'tv_product_content'", TextView.class);
    target.tv_specs = Utils.findRequiredViewAsType(source, R.id.tv_specs, "field 'tv_specs'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_orderDesc = Utils.findRequiredViewAsType(source, R.id.tv_orderDesc, "field 'tv_orderDesc'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.ll_product_item = Utils.findRequiredViewAsType(source, R.id.ll_product_item, "field 'll_product_item'", RelativeLayout.class);
  }

  /**
   * Overrides in subclasses must call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_product_pic = null;
    target.tv_product_content = null;
    target.tv_specs = null;
    target.tv_product_price = null;
    target.tv_orderDesc = null;
    target.tv_count = null;
    target.ll_product_item = null;

    // Cleared last, after every field, so a later call hits the check above.
    this.target = null;
  }

}
