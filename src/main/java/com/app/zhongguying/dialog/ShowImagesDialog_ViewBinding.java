package com.app.zhongguying.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.zhongguying.R;
import com.app.zhongguying.widget.ShowImagesViewPager;

/**
 * Binds the view pager and index text by id. Both are required, and the lookup throws if either is
 * missing.
 */
public class ShowImagesDialog_ViewBinding<T extends ShowImagesDialog> implements Unbinder {
  protected T target;

  @UiThread
  public ShowImagesDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'mViewPager'", ShowImagesViewPager.class);
    target.mIndexText = Utils.findRequiredViewAsType(source, R.id.tv_image_index, "field 'mIndexText'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // unbind() works once; a second call throws because target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mIndexText = null;

    this.target = null;
  }
}
