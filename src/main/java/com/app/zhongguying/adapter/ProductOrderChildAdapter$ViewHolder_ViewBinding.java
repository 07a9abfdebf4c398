package com.app.zhongguying.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.zhongguying.R;

/**
 * Binds ProductOrderChildAdapter rows from item_order_for_good.
 */
public class ProductOrderChildAdapter$ViewHolder_ViewBinding<T extends ProductOrderChildAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductOrderChildAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or of another type. ll_shop_content must be a
    // LinearLayout.
    target.iv_product_pic = Utils.findRequiredViewAsType(source, R.id.iv_product_pic, "field 'iv_product_pic'", ImageView.class);
    target.tv_product_content = Utils.findRequiredViewAsType(source, R.id.tv_product_content, "field 'tv_product_content'", TextView.class);
    target.tv_specs = Utils.findRequiredViewAsType(source, R.id.tv_specs, "field 'tv_specs'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.ll_shop_content = Utils.findRequiredViewAsType(source, R.id.ll_shop_content, "field 'll_shop_content'", LinearLayout.class);
  }

  /**
   * Overrides in subclasses must call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_product_pic = null;
    target.tv_product_content = null;
    target.tv_specs = null;
    target.tv_product_price = null;
    target.tv_count = null;
    target.ll_shop_content = null;

    this.target = null;
  }

}
