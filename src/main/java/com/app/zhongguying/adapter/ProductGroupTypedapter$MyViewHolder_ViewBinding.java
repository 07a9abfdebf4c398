package com.app.zhongguying.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.zhongguying.R;

/**
 * Binds the three views of item_product_group.
 */
public class ProductGroupTypedapter$MyViewHolder_ViewBinding<T extends ProductGroupTypedapter.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductGroupTypedapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent from the layout or the view has another type.
    target.tv_type_name = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'tv_type_name'", TextView.class);
    target.tv_type_english_name = Utils.findRequiredViewAsType(source, R.id.tv_type_english_name, "field 'tv_type_english_name'", TextView.class);
    target.iv_backgroup = Utils.findRequiredViewAsType(source, R.id.iv_backgroup, "field 'iv_backgroup'", ImageView.class);
  }

  /**
   * Overrides in subclasses must call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_type_name = null;
    target.tv_type_english_name = null;
    target.iv_backgroup = null;

    this.target = null;
  }

}
