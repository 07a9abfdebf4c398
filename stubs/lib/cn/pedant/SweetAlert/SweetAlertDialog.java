/*
 * Stand-in for cn.pedant.SweetAlert.SweetAlertDialog. The served
 * com.github.f0ris.sweetalert:library 1.6.2 has no setNeedOutAnim, which the app's XCYDialog
 * calls, and no other version is served. Written from XCYDialog, the only caller: a progress
 * dialog (PROGRESS_TYPE) with a title, getProgressHelper().setBarColor, setConfirmText,
 * changeAlertType, setNeedOutAnim, and the Dialog methods (show, setContentView, setCancelable,
 * setCanceledOnTouchOutside, dismiss). Its view is built in code: a wheel, a title and a confirm
 * button.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its view in code as a rounded white panel holding a wheel, a title and a confirm button.
 * updateViews shows the wheel for PROGRESS_TYPE and the button for any other type; setters called
 * before onCreate only store their values, since updateViews waits for the views. Unlike the
 * library, which inflates a layout and shows an animated icon for success, error and warning
 * types, this stub shows no icon for any type, and its confirm button only dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog {
    public static final int PROGRESS_TYPE = 5;

    private int alertType;
    private String titleText;
    private String confirmText;
    private boolean needOutAnim = true;
    private final ProgressHelper progressHelper;
    private TextView titleView;
    private Button confirmButton;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        progressHelper = new ProgressHelper(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        applyOutAnim();

        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(20);
        panel.setPadding(pad, pad, pad, pad);
        panel.setMinimumWidth(dp(240));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        panel.setBackground(bg);

        panel.addView(progressHelper.getWheel());

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        titleView.setTextColor(Color.parseColor("#575757"));
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp(10);
        panel.addView(titleView, titleLp);

        confirmButton = new Button(getContext());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLp.topMargin = dp(16);
        panel.addView(confirmButton, buttonLp);

        setContentView(panel);
        updateViews();
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    /**
     * PROGRESS_TYPE shows the spinning wheel; any other type shows the title with its confirm
     * button.
     */
    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        updateViews();
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    /**
     * Whether the window plays the dialog's exit animation when it goes; false makes it vanish at
     * once.
     */
    public void setNeedOutAnim(boolean needOutAnim) {
        this.needOutAnim = needOutAnim;
        applyOutAnim();
    }

    private void applyOutAnim() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(needOutAnim ? android.R.style.Animation_Dialog : 0);
        }
    }

    private void updateViews() {
        if (titleView == null) {
            return;
        }
        titleView.setText(titleText);
        titleView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        boolean progress = alertType == PROGRESS_TYPE;
        progressHelper.getWheel().setVisibility(progress ? View.VISIBLE : View.GONE);
        confirmButton.setText(confirmText == null ? "确定" : confirmText);
        confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
