package com.app.zhongguying.ui.activity.toolbox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.zhongguying.R;

/**
 * Binds the activity's views and click handlers from the given root and releases them in unbind.
 * Each instance can be unbound only once.
 */
public class UpgradeTechnologistActivity_ViewBinding<T extends UpgradeTechnologistActivity> implements Unbinder {
  protected T target;

  private View view2131689910;

  private View view2131689671;

  private View view2131689916;

  private View view2131689918;

  /**
   * Each findRequired call throws if the id is absent from source or has another type, so the
   * layout must hold every id used here.
   */
  @UiThread
  public UpgradeTechnologistActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEtCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'mEtCompanyName'", EditText.class);
    target.mEtTrade = Utils.findRequiredViewAsType(source, R.id.et_trade, "field 'mEtTrade'", EditText.class);
    target.mEtYear = Utils.findRequiredViewAsType(source, R.id.et_year, "field 'mEtYear'", EditText.class);
    target.mEtReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'mEtReason'", EditText.class);
    target.mIvDiploma = Utils.findRequiredViewAsType(source, R.id.iv_diploma, "field 'mIvDiploma'", ImageView.class);
    target.mIvTechnologist = Utils.findRequiredViewAsType(source, R.id.iv_technologist, "field 'mIvTechnologist'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mTvStatusDetail = Utils.findRequiredViewAsType(source, R.id.tv_status_detail, "field 'mTvStatusDetail'", TextView.class);
    // tv_confirm is both a field and a click target, so it is looked up once and then cast.
    View view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    view2131689910 = view;
    // All four click targets call the same target.onClick, which has to tell them apart by view
    // id. The debouncing listener ignores a click that arrives while another is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131689671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_diploma, "method 'onClick'");
    view2131689916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_technologist, "method 'onClick'");
    view2131689918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here. Only the first call clears anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtCompanyName = null;
    target.mEtTrade = null;
    target.mEtYear = null;
    target.mEtReason = null;
    target.mIvDiploma = null;
    target.mIvTechnologist = null;
    target.mTvTitle = null;
    target.mTvStatusDetail = null;
    target.mTvConfirm = null;

    // Listeners are detached as well as fields cleared, so these views no longer reach the
    // activity.
    view2131689910.setOnClickListener(null);
    view2131689910 = null;
    view2131689671.setOnClickListener(null);
    view2131689671 = null;
    view2131689916.setOnClickListener(null);
    view2131689916 = null;
    view2131689918.setOnClickListener(null);
    view2131689918 = null;

    this.target = null;
  }
}
