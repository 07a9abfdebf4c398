/*
 * Yes/no prompt view that inflates its layout into itself once in the constructor and is shown
 * through an XCYDialog. Callers set the title, the content and each button's label and listener.
 * The title row becomes visible only through setTitle. show and dismiss forward to the XCYDialog
 * and skip the call when it is null.
 */
package com.app.zhongguying.dialog;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.zhongguying.R;

public class HintDailog extends LinearLayout {
    private XCYDialog xcyDialog;
    private View view;
    private Context context;
    private TextView titleTv;
    private TextView contentTv;
    private TextView yesBtn;
    private TextView noBtn;
    private LinearLayout titleLl;


    public HintDailog(Context context) {
            super(context);
            this.context = context;
            xcyDialog = new XCYDialog(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Because the layout is attached to this, inflate returns this view, so the lookups
            // below search it and show passes it to the dialog.
            view = inflater.inflate(R.layout.hint_dialog_layout, this);
            titleLl = (LinearLayout) view.findViewById(R.id.title_ll);
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            contentTv = (TextView) view.findViewById(R.id.contentTv);
            yesBtn = (TextView) view.findViewById(R.id.yesBtn);
            noBtn = (TextView) view.findViewById(R.id.noBtn);
    }

    public void show() {

            if (xcyDialog != null){
                xcyDialog.showWithView(view,false,true);
            }
    }

    public void dismiss() {
            if (xcyDialog != null){
                xcyDialog.dismiss();
            }
    }

    public void setNeedOutAnim(boolean isNeedOutAnim){
            xcyDialog.setNeedOutAnim(isNeedOutAnim);
    }

    public void setTitle(String title){
        titleTv.setText(title);
        // The title row is made visible here only, and nothing in this class hides it again.
        titleLl.setVisibility(VISIBLE);
    }

    public void setContent(String content){
        this.contentTv.setText(content);
    }

    /**
     * Each call replaces the button's previous listener and label.
     */
    public void setOnYesBtnClickListener(String content, OnClickListener onClickListener){
        this.yesBtn.setOnClickListener(onClickListener);
        yesBtn.setText(content);
    }

    public void setOnNoBtnClickListener(String content, OnClickListener onNoClickListener){
        this.noBtn.setOnClickListener(onNoClickListener);
        noBtn.setText(content);
    }

    public void setOnYesBtnClickListener(String content,@ColorRes int color, OnClickListener onClickListener){
        this.yesBtn.setOnClickListener(onClickListener);
        yesBtn.setText(content);
        // color is a colour resource id resolved through this view's Resources, not a colour
        // value.
        yesBtn.setTextColor(getResources().getColor(color));
    }

    /**
     * Same as the two-argument form, plus a text colour taken from the given resource id.
     */
    public void setOnNoBtnClickListener(String content,@ColorRes int color, OnClickListener onNoClickListener){
        this.noBtn.setOnClickListener(onNoClickListener);
        noBtn.setText(content);
        noBtn.setTextColor(getResources().getColor(color));
    }
}
