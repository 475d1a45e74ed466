/*
 * EditText whose constructor adds an InputFilter that strips surrogate characters and the
 * U+2600–U+27BF block from inserted text; the static helper is shared with the auto-complete
 * field.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的EditText
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter(this);
    }

    /**
     * 在已有的过滤器(如maxLength)后面加上表情过滤
     */
    static void addEmojiFilter(android.widget.TextView textView) {
        // Copying keeps filters already set from XML, such as maxLength. A later setFilters call
        // would drop this filter, so it has to come after those.
        InputFilter[] old = textView.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        textView.setFilters(filters);
    }

    /**
     * 去掉表情：辅助平面字符(大部分emoji)和 U+2600–U+27BF 的符号
     */
    static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            // sb stays null until the first emoji, so text without any is returned as null and
            // accepted uncopied. Example: a, then a surrogate pair, then b gives "ab". The result
            // is a plain StringBuilder, so any spans in the source are lost.
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Both halves of a pair are surrogates, so each half is dropped on its own.
                boolean emoji = Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
                if (emoji && sb == null) {
                    sb = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && sb != null) {
                    sb.append(c);
                }
            }
            // null 表示原样接受
            return sb;
        }
    }
}
