/*
 * Stand-in for com.dalimao.corelibrary.VerificationCodeInput (the published versions lack members
 * the app calls). Written from its caller ForgetPasswordActivity: a row of single-character
 * boxes for the SMS code, with public initViews() (called again after removeAllViews() to start
 * over), getFirstEditText(), getCurrentEditText() and setOnCompleteListener(Listener), whose
 * onComplete(String) gets the whole code once every box holds a character.
 * Built in code; needs no custom attributes. Four boxes.
 */
package com.dalimao.corelibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class VerificationCodeInput extends LinearLayout {

    public interface Listener {
        void onComplete(String content);
    }

    private static final int BOX_COUNT = 4;

    private Listener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initViews();
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Adds the empty boxes. After removeAllViews() this gives a fresh, empty input.
     */
    public void initViews() {
        int size = dp(44);
        int gap = dp(8);
        for (int i = 0; i < BOX_COUNT; i++) {
            final EditText box = new EditText(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            box.setLayoutParams(lp);
            box.setGravity(Gravity.CENTER);
            box.setSingleLine(true);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#333333"));
            box.setPadding(0, 0, 0, 0);
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke(dp(1), Color.parseColor("#CCCCCC"));
            frame.setCornerRadius(dp(4));
            box.setBackground(frame);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(box, s);
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete in an empty box clears the box before it and moves back there.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.getText().length() == 0) {
                        int index = indexOfChild(box);
                        if (index > 0) {
                            EditText previous = (EditText) getChildAt(index - 1);
                            previous.setText("");
                            previous.requestFocus();
                            return true;
                        }
                    }
                    return false;
                }
            });
            addView(box);
        }
    }

    public EditText getFirstEditText() {
        return getChildCount() > 0 ? (EditText) getChildAt(0) : null;
    }

    /**
     * The box that takes the next character: the focused one, else the first empty one, else the
     * last.
     */
    public EditText getCurrentEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).hasFocus()) {
                return (EditText) getChildAt(i);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            EditText box = (EditText) getChildAt(i);
            if (box.getText().length() == 0) {
                return box;
            }
        }
        return getChildCount() > 0 ? (EditText) getChildAt(getChildCount() - 1) : null;
    }

    /**
     * One character stays in each box; more (typed fast or pasted) move on to the next boxes.
     * A filled box hands the focus on, and the last filled box reports the code.
     */
    private void onBoxChanged(EditText box, Editable s) {
        int index = indexOfChild(box);
        if (index < 0 || s.length() == 0) {
            return;
        }
        if (s.length() > 1) {
            String rest = s.subSequence(1, s.length()).toString();
            s.delete(1, s.length());
            if (index + 1 < getChildCount()) {
                ((EditText) getChildAt(index + 1)).setText(rest);
            }
            return;
        }
        if (index + 1 < getChildCount()) {
            getChildAt(index + 1).requestFocus();
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            Editable text = ((EditText) getChildAt(i)).getText();
            if (text.length() == 0) {
                return;
            }
            code.append(text);
        }
        if (listener != null) {
            listener.onComplete(code.toString());
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
