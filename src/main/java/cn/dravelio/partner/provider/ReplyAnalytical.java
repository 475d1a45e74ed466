/*
 * Turns the server's response to posting a reply into a list holding that new reply. It combines
 * the user object from the response with the comment text and target name the caller already has.
 * On any other flag, or on a JSON error, the list comes back empty.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.util.Log;

import cn.dravelio.partner.model.reply.Reply;
import cn.dravelio.partner.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyAnalytical {
    private Context context;

    public ReplyAnalytical() {

    }

    public ReplyAnalytical(Context context) {
        this.context = context;
    }

    /**
     * Always returns a non-null list, either empty or with exactly one Reply.
     */
    public ArrayList<Reply> commentAnalytical(String json, String comments, String targetName) {
        ArrayList<Reply> list = new ArrayList<Reply>();
        try {
            JSONObject response = new JSONObject(json);
            Log.i("test", json);
            if (response.get("flag").toString().equals("1")) {
                // The "user" value is re-parsed from its string form into its own JSONObject.
                JSONObject userJson = new JSONObject(response.get("user").toString());
                Reply reply = new Reply();
                reply.setPic_url(userJson.get("PIC_URL").toString());
                reply.setContent(comments);
                reply.setTargetUserName(targetName);
                reply.setUserId(Config.getUserId());
                // Formats the epoch-millisecond "publicTime" using the device's default time zone,
                // keeping month, day and hour and dropping minutes.
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时");
                String publishTimeString = sdf.format(new Date(response.getLong("publicTime")));
                reply.setPublicTime(publishTimeString);
                reply.setUserName(userJson.get("NAME").toString());
                list.add(reply);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
