/*
 * Wraps two platform calls: a short toast of a message, and hiding the soft keyboard tied to a
 * view's window token.
 */
package com.dalteren.aole.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 提示与键盘
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** 收起 view 弹出的软键盘 */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 puts no conditions on the hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
