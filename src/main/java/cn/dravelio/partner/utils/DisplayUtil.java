/*
 * Converts dp to whole pixels with the system display density, rounding to the nearest pixel: 3dp
 * at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
 */
package cn.dravelio.partner.utils;

import android.content.res.Resources;

/**
 * 尺寸转换
 */
public class DisplayUtil {

    /**
     * dp转px<br/>
     * <br/>
     *
     * @param dpValue
     * @return
     */
    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
