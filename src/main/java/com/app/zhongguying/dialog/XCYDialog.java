/*
 * Wraps a SweetAlertDialog progress dialog. show starts a background thread that changes the bar
 * colour every 800 ms for as long as isStop is false. FinishWithType, showWithView and dismiss set
 * isStop to end that loop and reset or close the dialog. FinishWithType posts the change of alert
 * type through the caller's Handler. One SweetAlertDialog is created per instance and reused
 * across show calls.
 */
package com.app.zhongguying.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.app.zhongguying.R;

public class XCYDialog {
    private SweetAlertDialog pDialog;
    /**
     * volatile so the colour thread sees a stop written by the thread calling finish, showWithView
     * or dismiss.
     */
    private volatile boolean isStop;
    private Context context;


    public XCYDialog(Context context) {
        super();
        isStop = false;
        this.context = context;
        pDialog = new SweetAlertDialog(context,SweetAlertDialog.PROGRESS_TYPE);
    }
    /**
     * Step counter for the colour cycle. Only values 0–6 change the colour, so after seven steps
     * (5.6 s) the colour holds until colorStep is reset to -1.
     */
    int colorStep = -1;
    public void show() {
        // Cleared so that show after an earlier finish starts a new colour thread.
        isStop = false;
        pDialog.setTitleText("Loading");
        pDialog.show();
        // The loading state cannot be cancelled with the back key.
        pDialog.setCancelable(false);
        // A new thread is started on each call; it ends only when isStop becomes true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked only between sleeps, so after a stop the thread can still
                // apply one more colour step.
                while (!isStop) {
                    try {
                        // The first colour change happens 800 ms after show, with step 0.
                        Thread.sleep(800);
                        // 每隔800毫秒切换进度条颜色
                        colorStep++;
                        switch (colorStep) {
                            case 0:
                                pDialog.getProgressHelper()
                                        .setBarColor(context.getResources()
                                                .getColor(R.color.blue_btn_bg_color));
                                break;
                            case 1:
                                pDialog.getProgressHelper()
                                        .setBarColor(context.getResources()
                                                .getColor(R.color.material_deep_teal_50));
                                break;
                            case 2:
                                pDialog.getProgressHelper()
                                        .setBarColor(context.getResources()
                                                .getColor(R.color.success_stroke_color));
                                break;
                            case 3:
                                pDialog.getProgressHelper()
                                        .setBarColor(context.getResources()
                                                .getColor(R.color.material_deep_teal_20));
                                break;
                            case 4:
                                pDialog.getProgressHelper()
                                        .setBarColor(context.getResources()
                                                .getColor(R.color.material_blue_grey_80));
                                break;
                            case 5:
                                pDialog.getProgressHelper()
                                        .setBarColor(context.getResources()
                                                .getColor(R.color.warning_stroke_color));
                                break;
                            case 6:
                                pDialog.getProgressHelper()
                                        .setBarColor(context.getResources()
                                                .getColor(R.color.success_stroke_color));
                                break;
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 结束
     * @param alertType 样式，参照：SweetAlertDialog
     * @param title 标题
     * @param btnText 按钮文字
     * @param mHandler 当前线程的Handler
     */
    public void FinishWithType(final int alertType,final String title,final String btnText,Handler mHandler){
        // Reset so the next show starts the colour cycle from step 0.
        colorStep = -1;
        isStop = true;
        // Posted so the title, button and type change run on the Handler's thread instead of the
        // caller's.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pDialog.setTitleText(title)
                        .setConfirmText(btnText)
                        .changeAlertType(alertType);
            }
        });
    }

    /**
     * Stops the colour loop, then shows the dialog with a custom content view and the given cancel
     * behaviour.
     */
    public void showWithView( View view, boolean mCancelabel, boolean mCanceledOnTouchOutside){
        colorStep = -1;
        isStop = true;

        pDialog.show();

        pDialog.setContentView(view);
        pDialog.setCancelable(mCancelabel);
        pDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
    }

    public void setNeedOutAnim(boolean needOutAnim) {
        pDialog.setNeedOutAnim(needOutAnim);
    }

    public SweetAlertDialog getSweetAlertDialog() {
        return pDialog;
    }

    public void dismiss() {
        // Setting isStop here also ends the colour thread started by show.
        if (pDialog != null) {
            isStop = true;
            pDialog.dismiss();
        }
    }
}
