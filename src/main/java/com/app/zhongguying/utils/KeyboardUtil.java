/*
 * Focuses an EditText and asks the input method manager to show the soft keyboard for it.
 */
package com.app.zhongguying.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyboardUtil {

    /**
     * 打开软键盘
     *
     * @param editText 输入框
     * @param context
     */
    public static void openKeybord(EditText editText, Context context) {
        // Focus comes first because showSoftInput targets this view; SHOW_IMPLICIT marks the
        // request as not forced by the user.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
