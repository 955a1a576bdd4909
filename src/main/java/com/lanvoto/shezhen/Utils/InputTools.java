/*
 * Shows and hides the soft keyboard for a view through the InputMethodManager taken from that
 * view's context. KeyBoard only hides it for an EditText. Hiding goes by the view's window token
 * rather than by the view itself.
 */
package com.lanvoto.shezhen.Utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏
 */
public class InputTools {

    public static void ShowKeyboard(View v) {
        inputMethodManager(v).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void HideKeyboard(View v) {
        inputMethodManager(v).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void KeyBoard(EditText editText) {
        HideKeyboard(editText);
    }

    private static InputMethodManager inputMethodManager(View v) {
        return (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
