package com.app.zhongguying.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.zhongguying.R;
import com.taobao.library.VerticalBannerView;
import com.zhouwei.mzbanner.MZBannerView;

/**
 * Binds the fragment's views and click targets from the given root and undoes this in unbind. Each
 * instance can be unbound only once.
 */
public class FirstPageFragment_ViewBinding<T extends FirstPageFragment> implements Unbinder {
  protected T target;

  private View view2131689985;

  private View view2131689990;

  private View view2131689993;

  private View view2131689987;

  private View view2131689984;

  /**
   * A missing id, or a view of the wrong type, throws here, so source must contain every id used
   * below.
   */
  @UiThread
  public FirstPageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mNormalViewPager = Utils.findRequiredViewAsType(source, R.id.normal_viewPager, "field 'mNormalViewPager'", MZBannerView.class);
    // banner_first is a field and a click target at once, so it is found once and cast to
    // VerticalBannerView.
    View view = Utils.findRequiredView(source, R.id.banner_first, "field 'mVerticalBannerViewFirst' and method 'onClick'");
    target.mVerticalBannerViewFirst = Utils.castView(view, R.id.banner_first, "field 'mVerticalBannerViewFirst'", VerticalBannerView.class);
    view2131689985 = view;
    // Every click bound here goes to target.onClick, which chooses the action by view id. The
    // debouncing listener ignores a click that arrives while another is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerViewHotProduct = Utils.findRequiredViewAsType(source, R.id.recyclerView_hot, "field 'mRecyclerViewHotProduct'", RecyclerView.class);
    target.mRecyclerViewNewProduct = Utils.findRequiredViewAsType(source, R.id.recyclerView_new, "field 'mRecyclerViewNewProduct'", RecyclerView.class);
    target.mRecyclerViewTrade = Utils.findRequiredViewAsType(source, R.id.recyclerView_trade, "field 'mRecyclerViewTrade'", RecyclerView.class);
    target.mRlTrade = Utils.findRequiredViewAsType(source, R.id.rl_trade, "field 'mRlTrade'", RelativeLayout.class);
    target.mRlHot = Utils.findRequiredViewAsType(source, R.id.rl_hot, "field 'mRlHot'", RelativeLayout.class);
    target.mRlNew = Utils.findRequiredViewAsType(source, R.id.rl_new, "field 'mRlNew'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_more_hot, "method 'onClick'");
    view2131689990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_new, "method 'onClick'");
    view2131689993 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_trade, "method 'onClick'");
    view2131689987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_custom_service, "method 'onClick'");
    view2131689984 = view;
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
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNormalViewPager = null;
    target.mVerticalBannerViewFirst = null;
    target.mRecyclerViewHotProduct = null;
    target.mRecyclerViewNewProduct = null;
    target.mRecyclerViewTrade = null;
    target.mRlTrade = null;
    target.mRlHot = null;
    target.mRlNew = null;

    // Detaching each listener drops the reference these views hold back to the fragment.
    view2131689985.setOnClickListener(null);
    view2131689985 = null;
    view2131689990.setOnClickListener(null);
    view2131689990 = null;
    view2131689993.setOnClickListener(null);
    view2131689993 = null;
    view2131689987.setOnClickListener(null);
    view2131689987 = null;
    view2131689984.setOnClickListener(null);
    view2131689984 = null;

    this.target = null;
  }
}
