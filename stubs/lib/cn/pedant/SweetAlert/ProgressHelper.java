/*
 * Stand-in for cn.pedant.SweetAlert.ProgressHelper (SweetAlertDialog's progress wheel). The served
 * com.github.f0ris.sweetalert:library 1.6.2 lacks SweetAlertDialog.setNeedOutAnim, so the dialog
 * and this helper are stand-ins. Written from the app's caller XCYDialog, which calls
 * setBarColor(int) from a background thread every 800 ms.
 */
package cn.pedant.SweetAlert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

public class ProgressHelper {
    private final Wheel wheel;

    ProgressHelper(Context context) {
        wheel = new Wheel(context);
    }

    View getWheel() {
        return wheel;
    }

    /**
     * Safe from any thread: the colour is stored, the arc turns on by a step, and the wheel
     * redraws on the main thread.
     */
    public void setBarColor(int barColor) {
        wheel.barColor = barColor;
        wheel.start = (wheel.start + 45) % 360;
        wheel.postInvalidate();
    }

    /** An open arc, drawn in code; it turns each time its colour changes. */
    private static class Wheel extends View {
        volatile int barColor = 0xFF97C4E0;
        volatile float start = 0;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private final int size;

        Wheel(Context context) {
            super(context);
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(size / 12f);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = paint.getStrokeWidth();
            float side = Math.min(getWidth(), getHeight());
            oval.set(inset, inset, side - inset, side - inset);
            paint.setColor(barColor);
            canvas.drawArc(oval, start, 270, false, paint);
        }
    }
}
