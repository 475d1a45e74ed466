/*
 * Builds the check-in label from a sign-in response.
 */
package cn.dravelio.partner.provider;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到工具类
 */
public class SignAnalytical {
    private Context context;

    public SignAnalytical(Context context) {
        this.context = context;
    }


    /**
     * Returns sign unchanged unless the flag is "1". Then it reports signSum plus one day, so "4"
     * gives 5. A non-numeric signSum throws an uncaught NumberFormatException.
     */
    public String analytical(String signJson, String sign, String signSum,
                             String location) {
        try {
            JSONObject json = new JSONObject(signJson);
            if (json.get("flag").toString().equals("1")) {
                sign = "已签到天数："
                        + (Integer.parseInt(signSum) + 1) + "天";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sign;

    }
}
