/*
 * Parses gossip data from server JSON and from push messages. analytical fills a list shown by a
 * GossipAdapter and refreshes the adapter. gossipDetailAnalytical builds one mixed list holding
 * the topic followed by its replies. messageAnalytical turns a contact notification into a Gossip
 * record and stores or updates it through GossipDAO. The first two act only when "state" is "1".
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.util.Log;

import cn.dravelio.partner.adapter.GossipAdapter;
import cn.dravelio.partner.database.GossipDAO;
import cn.dravelio.partner.model.Gossip;
import cn.dravelio.partner.model.reply.Reply;
import cn.dravelio.partner.utils.Util;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GossipAnalytical {
    /**
     * With isClear true the old items are removed before appending, so the list is replaced; with
     * false the new items are added after the existing ones. The adapter is notified only after
     * the whole array has parsed, so an exception midway leaves the appended items without a
     * refresh. notifyDataSetChanged must run on the UI thread.
     */
    public void analytical(ArrayList<Gossip> gossipList, String response, GossipAdapter mAdapter, boolean isClear) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("state").equals("1")) {// 请求成功
                if (isClear) {
                    gossipList.clear();
                }
                // "topics" is read as a string and then parsed again into a JSONArray.
                JSONArray jay = new JSONArray(json.getString("topics"));
                int l = jay.length();
                for (int i = 0; i < l; i++) {
                    Gossip gossip = new Gossip();
                    JSONObject temp_ = (JSONObject) jay.get(i);
                    gossip.setTopicId(temp_.getString("id"));
                    gossip.setGossipContent(temp_.getString("content"));
                    gossip.setSchoolName(temp_.getString("schoolName"));
                    gossip.setAgreeSum(temp_.getString("agreeSum"));
                    gossip.setReplySum(temp_.getString("replySum"));
                    gossip.setIsAgree(temp_.getString("isAgree"));
                    gossip.setUserId(temp_.getString("userId"));
                    gossipList.add(gossip);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                Log.e("", "吐槽列表请求失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout of the result: first the topic as a Gossip with no topic id set, then one Reply per
     * entry of "replies" in server order. All of these are added after anything already in
     * gossipList, so callers must tell the types apart by position.
     */
    public ArrayList<Object> gossipDetailAnalytical(ArrayList<Object> gossipList, String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("state").equals("1")) {// 请求成功
                JSONObject jsonObject = new JSONObject(json.getString("topic"));
                Gossip gossip = new Gossip();
                gossip.setGossipContent(jsonObject.getString("content"));
                gossip.setSchoolName(jsonObject.getString("schoolName"));
                gossip.setAgreeSum(jsonObject.getString("agreeSum"));
                gossip.setReplySum(jsonObject.getString("replySum"));
                gossip.setIsAgree(jsonObject.getString("isAgree"));
                gossip.setUserId(jsonObject.getString("userId"));
                gossipList.add(gossip);

                // For each reply, "sourceUserId" and "sourceUserName" give the author, and the
                // "targetUser" keys give the person being replied to.
                JSONArray jsonArray = new JSONArray(json.getString("replies"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Reply reply = new Reply();
                    reply.setId(Long.parseLong(object.getString("id")));
                    reply.setTargetUserId(object.getString("targetUserId"));
                    reply.setUserId(object.getString("sourceUserId"));
                    reply.setIsAgree(object.getString("isAgree"));
                    reply.setAgreeSum(object.getString("agreeSum"));
                    reply.setTargetUserName(object.getString("targetUserName"));
                    reply.setUserName(object.getString("sourceUserName"));
                    reply.setContent(object.getString("content"));
                    gossipList.add(reply);
                }
            } else {
                // Code "402" empties the list, so the caller sees no topic. A failure reply
                // without a "code" key throws here and ends up in the catch.
                if (json.getString("code").equals("402")) {
                    gossipList.clear();
                }
                Log.e("", "详情获取失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gossipList;
    }

    /**
     * messageContent must be a ContactNotificationMessage whose message text is JSON containing
     * "topicId", "content" and "operation".
     */
    public void messageAnalytical(Context context, MessageContent messageContent, Message message) {
        Log.i("json", ((ContactNotificationMessage) messageContent).getMessage());
        try {
            JSONObject json = new JSONObject(((ContactNotificationMessage) messageContent).getMessage());
            Gossip gossip = new Gossip();
            gossip.setTopicId(json.getString("topicId"));
            gossip.setGossipContent(json.getString("content"));
            Log.i("操作名", json.getString("operation"));
            gossip.setOperation(json.getString("operation"));
            gossip.setCurrentTime(Util.getTime());
            // Formats the sent time in the device's default time zone. For example, a message sent
            // on 3 May at 14:20 becomes "05月03日14时".
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH时");
            String time = sdf.format(new Date(message.getSentTime()));
            gossip.setTime(time);
            GossipDAO gd = new GossipDAO(context);
            // The stored count is one more than the DAO reports for this gossip, so the first
            // notification gets 1 when getCount returns 0.
            int count = gd.getCount(gossip);
            gossip.setCount(count + 1);
            // When checkByIdAndOpt returns true a new row is added. Otherwise the existing row's
            // count is updated with the value computed above.
            if (gd.checkByIdAndOpt(gossip)) {
                Log.i("数据库情况", "空，执行插入操作");
                gd.addGossip(gossip);
            } else {
                Log.i("数据库情况", "不为空，执行更新操作");
                gd.updateCount(gossip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
