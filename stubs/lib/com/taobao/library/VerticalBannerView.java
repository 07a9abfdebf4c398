/*
 * Stand-in for com.taobao.library.VerticalBannerView, a one-line banner that rolls its items
 * upwards one after another. Written from the app's caller FirstPageFragment: setAdapter(adapter),
 * start() once the headlines arrive, stop() in onDestroy; the view itself is a click target.
 * Two item views from the adapter are reused: the shown one slides up and out while the next
 * slides in from below, every 4 s, wrapping round at the end. Built in code, no attributes.
 */
package com.taobao.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class VerticalBannerView extends FrameLayout {
    private static final long GAP = 4000;
    private static final long ANIM_DURATION = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter adapter;
    private View shownView;
    private View nextView;
    private int position;
    private boolean started;
    private boolean animating;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            roll();
            handler.postDelayed(this, GAP);
        }
    };

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's first item at once. A banner that was rolling stops; start() rolls the
     * new items.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(BaseBannerAdapter adapter) {
        stop();
        if (animating) {
            shownView.animate().cancel();
            nextView.animate().cancel();
            animating = false;
        }
        removeAllViews();
        this.adapter = adapter;
        position = 0;
        shownView = null;
        nextView = null;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        shownView = adapter.getView(this);
        nextView = adapter.getView(this);
        addView(shownView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(nextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter.setItem(shownView, adapter.getItem(0));
        nextView.setVisibility(INVISIBLE);
    }

    /** Starts rolling; one item alone does not roll. */
    public void start() {
        if (started || adapter == null || adapter.getCount() < 2) {
            return;
        }
        started = true;
        handler.removeCallbacks(rollTask);
        handler.postDelayed(rollTask, GAP);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(rollTask);
    }

    @SuppressWarnings("unchecked")
    private void roll() {
        if (adapter == null || adapter.getCount() < 2 || animating) {
            return;
        }
        final int next = (position + 1) % adapter.getCount();
        adapter.setItem(nextView, adapter.getItem(next));
        int height = getHeight();
        nextView.setTranslationY(height);
        nextView.setVisibility(VISIBLE);
        animating = true;
        shownView.animate().translationY(-height).setDuration(ANIM_DURATION).start();
        nextView.animate().translationY(0).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                finishRoll();
            }
        }).start();
    }

    /** The incoming view becomes the shown one; the outgoing one waits, hidden, for the next item. */
    private void finishRoll() {
        if (!animating) {
            return;
        }
        animating = false;
        View old = shownView;
        shownView = nextView;
        nextView = old;
        shownView.setTranslationY(0);
        nextView.setVisibility(INVISIBLE);
        nextView.setTranslationY(0);
        position = (position + 1) % adapter.getCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            handler.removeCallbacks(rollTask);
            handler.postDelayed(rollTask, GAP);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(rollTask);
        if (animating) {
            shownView.animate().cancel();
            nextView.animate().cancel();
            finishRoll();
        }
        super.onDetachedFromWindow();
    }
}
