/*
 * Loading indicator view shown through an XCYDialog, with an optional message. isDismiss records
 * whether show or dismiss ran last and starts as true.
 */
package com.app.zhongguying.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.zhongguying.R;

public class LoadingDialog extends LinearLayout {
    /**
     * Null means no message, and show then leaves the layout's text untouched.
     */
    private String strContent = null;
    private TextView tvContent;
    private boolean isDismiss = true;
    private Context context;
    private XCYDialog xcyDialog;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        xcyDialog = new XCYDialog(context);
    }

    public LoadingDialog(Context context, String content) {
        super(context);
        this.context = context;
        xcyDialog = new XCYDialog(context);
        strContent = content;
    }

    /**
     * The layout is inflated into this view on the first call only. The message text is only looked
     * up and filled when a content string was supplied.
     */
    public void show() {

        if (xcyDialog != null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // When inflating, the layout is attached to this, so inflate returns this view and
            // both branches hand the same view to the dialog.
            View view = getChildCount() > 0 ? this : inflater.inflate(R.layout.loading_dialog_layout, this);
            xcyDialog.showWithView(view, false, false);
            if (strContent != null){
                tvContent = (TextView) view.findViewById(R.id.contentTv);
                tvContent.setText(strContent);
            }
            // Set only when xcyDialog exists; otherwise isDismiss keeps its earlier value.
            isDismiss = false;
        }
    }

    public void dismiss() {
        if (xcyDialog != null){
            xcyDialog.dismiss();
            isDismiss = true;
        }
    }

    /**
     * True before the first show and after each dismiss, and false after a show.
     */
    public boolean isDismiss(){
        return isDismiss;
    }
}
