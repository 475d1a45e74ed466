/*
 * Holds two text helpers. One checks for 11 digits that start with 1. The other turns alternating
 * color and text arguments into styled text through HTML font tags.
 */
package cn.dravelio.partner.utils;

import android.text.Html;
import android.text.Spanned;

/**
 * 文本工具
 */
public class TextUtil {

    /**
     * 是否为手机号：1开头的11位数字<br/>
     * <br/>
     *
     * @param phone
     * @return
     */
    public static boolean matchPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 按"颜色, 文字, 颜色, 文字..."拼成带颜色的文本<br/>
     * 颜色为6位十六进制，如"f07436"<br/>
     *
     * @param colorAndText
     * @return
     */
    public static Spanned getHtml(String... colorAndText) {
        StringBuilder html = new StringBuilder();
        // The loop runs only while i + 1 < length, so a trailing color with no text is ignored.
        // The text is HTML-escaped and null text becomes empty, while the color is inserted
        // exactly as given.
        for (int i = 0; i + 1 < colorAndText.length; i += 2) {
            html.append("<font color=\"#").append(colorAndText[i]).append("\">")
                    .append(Html.escapeHtml(HttpUtil.checkNull(colorAndText[i + 1])))
                    .append("</font>");
        }
        return Html.fromHtml(html.toString());
    }
}
