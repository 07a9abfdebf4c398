/*
 * A GridView that measures itself to the height of all its rows and lets a listener handle touches
 * that land outside every item. onMeasure swaps the height spec for the largest AT_MOST bound, so
 * the grid is not limited to a scrolled window. onTouchEvent maps each event's point to an item
 * position. When the point hits no item and a listener is set, default handling still runs, but
 * the listener's return value decides whether the event is consumed.
 */
package com.app.zhongguying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 可对空白区域进行动作的GridView
 *
 */
public class CanDoBlankGridView extends GridView {

    public CanDoBlankGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CanDoBlankGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanDoBlankGridView(Context context) {
        this(context, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits carry the mode. AT_MOST with this bound lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public interface OnTouchInvalidPositionListener {
        /**
         * 点击空白区域时的响应。
         *
         * @param motionEvent 点击事件的动作(getActionMasked)
         * @return onTouchEvent的返回值
         */
        public boolean onTouchInvalidPosition(int motionEvent);

    }

    /**
     * While this is null, onTouchEvent behaves like a plain GridView.
     */
    OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public void setOnTouchInvalidPositionListener(
            OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (mTouchInvalidPosListener == null) {
            // if there is no registered callback, do default
            flag = super.onTouchEvent(event);
        } else {
            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }
            // Each event is mapped on its own. A gesture that starts on an item and moves into
            // blank space switches from the first branch to the second partway through.
            final int motionPosition = pointToPosition((int) event.getX(),
                    (int) event.getY());
            if (motionPosition == INVALID_POSITION) {
                // The grid still gets the event, so its own touch handling sees the whole gesture,
                // but this result is dropped in favor of the listener's.
                super.onTouchEvent(event);
                // The listener gets only the masked action, such as ACTION_DOWN or ACTION_UP, and
                // no coordinates.
                flag = mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
            } else
                flag = super.onTouchEvent(event);
        }
        return flag;
    }
}
