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

/**
 * Looks up each row view by id when the holder is built.
 */
public class CollectAdapter$ViewHolder_ViewBinding<T extends CollectAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CollectAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from item_collect or the view has another type.
    target.iv_choose_item = Utils.findRequiredViewAsType(source, R.id.iv_choose_item, "field 'iv_choose_item'", ImageView.class);
    target.iv_product_pic = Utils.findRequiredViewAsType(source, R.id.iv_product_pic, "field 'iv_product_pic'", ImageView.class);
    target.tv_product_content = Utils.findRequiredViewAsType(source, R.id.tv_product_content, "field 'tv_product_content'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.rl_item = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rl_item'", RelativeLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'delete'", Button.class);
  }

  /**
   * Subclasses that override this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_choose_item = null;
    target.iv_product_pic = null;
    target.tv_product_content = null;
    target.tv_product_price = null;
    target.rl_item = null;
    target.delete = null;

    // Dropping the target marks the bindings as cleared.
    this.target = null;
  }

}
