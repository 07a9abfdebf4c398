/*
 * Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView (com.jcodecraeer:xrecyclerview, refused
 * by the registry here). Written from the app's list screens, which call setLoadingListener
 * (onRefresh / onLoadMore), refreshComplete, loadMoreComplete, setNoMore, setLoadingMoreEnabled,
 * setPullRefreshEnabled and setLoadingMoreProgressStyle, plus RecyclerView's own methods.
 *
 * A RecyclerView whose adapter is the app's own (not wrapped, so positions stay the app's):
 * - pull-to-refresh: dragging the list down while it is at its top opens a header above the
 *   first item; letting go past the header's height calls onRefresh and keeps the header
 *   ("正在刷新...") until refreshComplete().
 * - load-more: when the list, longer than the screen, is scrolled to its last item, with
 *   loading-more enabled, not noMore, not already loading and not refreshing, it shows a footer
 *   ("正在加载...") below the last item and calls onLoadMore; loadMoreComplete() ends that.
 *   setNoMore(true) ends loading and shows "没有更多了"; setNoMore(false) clears it and, as the
 *   screens' comments say ("重置加载更多功能 开启上拉"), switches pull-up loading on again.
 * Header and footer are drawn in code in space made by the list's padding.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private int loadingMoreProgressStyle;

    private final int headerHeight;
    private final int footerHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int basePaddingTop;
    private int basePaddingBottom;
    private int pullDistance;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = dp(50);
        footerHeight = dp(44);
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        // Header and footer are drawn in the padding, which scrolls with the items.
        setClipToPadding(false);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
        if (!enabled && !refreshing) {
            setPullDistance(0);
        }
    }

    /** Switching loading-more off also ends a load in progress and hides the footer. */
    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        updateFooter();
    }

    /**
     * Kept for the callers; the footer here is a line of text, so the style of its progress
     * animation has nothing to change.
     */
    public void setLoadingMoreProgressStyle(int style) {
        this.loadingMoreProgressStyle = style;
    }

    /** Ends the pull-down refresh and closes the header. */
    public void refreshComplete() {
        refreshing = false;
        setPullDistance(0);
    }

    /** Ends a load-more; the next scroll to the last item can load again. */
    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    /**
     * true: the last page has come; the footer says so and no more loads start.
     * false: load-more is reset and switched on again, so a later page can load.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        if (!noMore) {
            loadingMoreEnabled = true;
        }
        updateFooter();
    }

    // ---- load-more ----

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (loadingListener == null || !loadingMoreEnabled || noMore || loadingMore || refreshing) {
            return;
        }
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        int childCount = layoutManager.getChildCount();
        if (itemCount == 0 || childCount == 0 || childCount >= itemCount) {
            // Empty, or every item already on screen: there is nothing to scroll to.
            return;
        }
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            lastVisible = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        }
        if (lastVisible < itemCount - 1) {
            return;
        }
        loadingMore = true;
        updateFooter();
        // Called after the scroll or layout pass that found the end, not in the middle of it.
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingMore && loadingListener != null) {
                    loadingListener.onLoadMore();
                }
            }
        });
    }

    private void updateFooter() {
        boolean show = loadingMoreEnabled && (loadingMore || noMore);
        int bottom = basePaddingBottom + (show ? footerHeight : 0);
        if (getPaddingBottom() != bottom) {
            super.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
        }
        invalidate();
    }

    // ---- pull-to-refresh ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && loadingListener != null
                        && !canScrollVertically(-1) && (dy > 0 || pullDistance > 0)) {
                    // Half the finger's travel, like a stretched spring.
                    setPullDistance(Math.max(0, pullDistance + (int) (dy / 2)));
                    if (pullDistance > 0) {
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && pullDistance > 0) {
                    if (pullDistance >= headerHeight && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        setPullDistance(headerHeight);
                        loadingListener.onRefresh();
                    } else {
                        setPullDistance(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void setPullDistance(int distance) {
        pullDistance = distance;
        int top = basePaddingTop + distance;
        if (getPaddingTop() != top) {
            super.setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
        }
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        basePaddingTop = top;
        basePaddingBottom = bottom;
        super.setPadding(left, top + pullDistance, right,
                bottom + (loadingMoreEnabled && (loadingMore || noMore) ? footerHeight : 0));
    }

    // ---- header and footer, drawn in code ----

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Adapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        float centerX = getWidth() / 2f;

        if (pullDistance > 0) {
            // Above the first item, in the space the pull has opened.
            int firstTop = getPaddingTop();
            View first = findItemView(0);
            if (first != null) {
                firstTop = first.getTop();
            }
            if (count == 0 || first != null) {
                String text = refreshing ? "正在刷新..." : pullDistance >= headerHeight ? "释放立即刷新" : "下拉刷新";
                canvas.drawText(text, centerX, firstTop - pullDistance / 2f - textOffset, textPaint);
            }
        }

        if (count > 0 && loadingMoreEnabled && (loadingMore || noMore)) {
            // Below the last item, once it is on screen.
            View last = findItemView(count - 1);
            if (last != null) {
                int bottom = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    bottom = Math.max(bottom, getChildAt(i).getBottom());
                }
                String text = loadingMore ? "正在加载..." : "没有更多了";
                canvas.drawText(text, centerX, bottom + footerHeight / 2f - textOffset, textPaint);
            }
        }
    }

    private View findItemView(int adapterPosition) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildAdapterPosition(child) == adapterPosition) {
                return child;
            }
        }
        return null;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
