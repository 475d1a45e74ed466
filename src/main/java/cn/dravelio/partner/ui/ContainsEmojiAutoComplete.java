/*
 * AutoCompleteTextView that appends the shared emoji InputFilter after its existing filters at
 * construction, so typed or pasted emoji are dropped.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 不能输入表情符号的AutoCompleteTextView
 */
public class ContainsEmojiAutoComplete extends AutoCompleteTextView {

    public ContainsEmojiAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        ContainsEmojiEditText.addEmojiFilter(this);
    }
}
