/*
 * Small helpers for input views: hiding the soft keyboard from the focused view, capping an
 * EditText's length, and moving its cursor to the end.
 */
package cn.dravelio.partner.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 控件工具
 */
public class ViewUtil {

    /**
     * 隐藏当前获得焦点控件的软键盘<br/>
     * <br/>
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 限制最多输入字数<br/>
     * <br/>
     *
     * @param editText
     * @param max
     */
    public static void maxTextCount(EditText editText, int max) {
        // setFilters replaces every filter already on the EditText, so any earlier filters are
        // dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    /**
     * 光标移到文字末尾<br/>
     * <br/>
     *
     * @param editText
     */
    public static void setEditTextCursorLocation(EditText editText) {
        // Selecting at the text length puts the caret after the last character; call this after
        // setText.
        editText.setSelection(editText.getText().length());
    }
}
