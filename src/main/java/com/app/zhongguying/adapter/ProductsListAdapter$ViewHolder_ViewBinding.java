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
 * Binds each ViewHolder field to its view in the row. findRequiredViewAsType throws if an id is
 * missing or the view has another type, so the layout and the field types must stay in step.
 */
public class ProductsListAdapter$ViewHolder_ViewBinding<T extends ProductsListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductsListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_product_img = Utils.findRequiredViewAsType(source, R.id.iv_product_img, "field 'iv_product_img'", ImageView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_product_title = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tv_product_title'", TextView.class);
    target.tv_product_content = Utils.findRequiredViewAsType(source, R.id.tv_product_content, "field 'tv_product_content'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_sale_count = Utils.findRequiredViewAsType(source, R.id.tv_sale_count, "field 'tv_sale_count'", TextView.class);
    target.ll_product_item = Utils.findRequiredViewAsType(source, R.id.ll_product_item, "field 'll_product_item'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once. A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_product_img = null;
    target.tv_product_price = null;
    target.tv_product_title = null;
    target.tv_product_content = null;
    target.tv_address = null;
    target.tv_sale_count = null;
    target.ll_product_item = null;

    // Releasing target drops the references to the holder and its views, and marks this binding as
    // cleared.
    this.target = null;
  }
}
