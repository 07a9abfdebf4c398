package com.app.zhongguying.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.zhongguying.R;

/**
 * Binds RealNameVerifyActivity's views and click listeners; unbind() reverses every step.
 */
public class RealNameVerifyActivity_ViewBinding<T extends RealNameVerifyActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View verifyRealNameView;

  @UiThread
  public RealNameVerifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type.
    target.mEtRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'mEtRealName'", EditText.class);
    target.mEtIDCard = Utils.findRequiredViewAsType(source, R.id.et_idCard, "field 'mEtIDCard'", EditText.class);
    target.mTvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'mTvPhoneNum'", TextView.class);
    target.mTvStepSecondName = Utils.findRequiredViewAsType(source, R.id.step_second_name, "field 'mTvStepSecondName'", TextView.class);
    target.mTvStepThirdName = Utils.findRequiredViewAsType(source, R.id.step_third_name, "field 'mTvStepThirdName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // Debouncing ignores a repeat click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Both buttons route to the same onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.btn_verify_real_name, "method 'onClick'");
    verifyRealNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtRealName = null;
    target.mEtIDCard = null;
    target.mTvPhoneNum = null;
    target.mTvStepSecondName = null;
    target.mTvStepThirdName = null;

    // Listeners are cleared and references dropped so the views no longer hold the activity.
    backView.setOnClickListener(null);
    backView = null;
    verifyRealNameView.setOnClickListener(null);
    verifyRealNameView = null;

    this.target = null;
  }
}
