/*
 * NumberPicker subclass that only passes the XML constructor through and adds no behaviour of its
 * own.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 年份选择用的NumberPicker
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
