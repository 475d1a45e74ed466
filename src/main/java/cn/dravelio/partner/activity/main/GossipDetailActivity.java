/*
 * Shows one anonymous gossip topic with its comments and lets the user post a comment, reply to an
 * entry or delete their own entry. onCreate reads topicId from the intent and requests the topic
 * details with message code 68. mHandler receives each server answer on the main thread, then
 * rebuilds or edits gossipList and notifies the adapter. gossipList holds the topic at index 0 and
 * reply entries after it. The shared request_list is cleared and refilled before each later
 * request, and reply keeps the entry last tapped so that later answers act on it.
 */
package cn.dravelio.partner.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.GossipDetailAdapter;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.model.Gossip;
import cn.dravelio.partner.model.reply.Reply;
import cn.dravelio.partner.provider.GossipAnalytical;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;
import cn.dravelio.partner.utils.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GossipDetailActivity extends BaseActivity {
    private RelativeLayout back;
    private RelativeLayout gossip_detail_title;
    private TextView delelteTV, praiseSumTV;
    private ImageView praiseIV;
    private RelativeLayout commentRL;
    private ListView gossip_List;
    private XutilsConnect connect;
    /**
     * Parameters for the next request, shared by every request in this class, so each sender after
     * onCreate clears it before adding its pairs.
     */
    ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();
    private String topicId;
    private GossipDetailAdapter mAdapter;
    /**
     * Element 0 is the Gossip topic and later elements are Reply entries; the adapter renders this
     * list and onItemClick indexes it by row position.
     */
    ArrayList<Object> gossipList = new ArrayList<Object>();
    private Gossip gossip;
    private ImageView gossipPraiseIV;
    private TextView gossipPrasieTV;
    /**
     * Entry last tapped in the list; the send button, the delete answer (71) and the 404 case of
     * the post answer (72) all act on it.
     */
    private Reply reply;
    private ShowWindows showWindows;
    private RelativeLayout commentInputRL;
    private EditText inputCommentET;
    private RelativeLayout sendRL;
    private SharedPreferences preferences;
    /**
     * Value read from the "firststart" preferences in onCreate and handed to the adapter; it is
     * null if nothing was stored.
     */
    private String shoolName;
    /**
     * Intent extra; the value "1" opens the comment input as soon as the screen starts.
     */
    private String isComments;

    /**
     * 该Activity中的所有页面布局的回调都进入此处
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        // msg.obj holds the JSON text of a server answer and msg.what tells which request
        // answered. Only 68 and 72 are requested in this file; 66, 69, 70 and 71 can only come
        // from the adapter or showReplyDelete, the other holders of mHandler. In every JSON case a
        // state of "1" takes the success branch.
        public void handleMessage(Message msg)
        {
            JSONObject jsonObject;
            switch (msg.what)
            {
                // 获得该匿名八卦的详情界面
                case 68:
                    // Clearing first stops a re-fetch from duplicating entries; the parser fills
                    // the list, and its return value replaces gossipList.
                    gossipList.clear();
                    Log.i("这是八卦详情",msg.obj.toString());
                    GossipAnalytical detailAnalytical=new GossipAnalytical();
                    gossipList=detailAnalytical.gossipDetailAnalytical(gossipList,msg.obj.toString());
                    // No parsed entries means no topic came back, so the screen closes.
                    if(gossipList.size()==0){
                        finish();
                        Toast.makeText(GossipDetailActivity.this,"该匿名八卦已删除", Toast.LENGTH_SHORT).show();
                    }else {
                        // 加载对该八卦内容的界面,评论的条数
                        gossip = (Gossip) gossipList.get(0);
                        // 加载评论列表
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 70:
                    try {
                        jsonObject
                                = new JSONObject(msg.obj.toString());
                        // Success closes this screen; any other state only shows a toast.
                        if(jsonObject.getString("state").equals("1")){
                            finish();
                        }else {
                        Toast.makeText(GossipDetailActivity.this, "当前网络不稳定,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 66:
                    try {
                        jsonObject
                                = new JSONObject(msg.obj.toString());
                        // On success the details are fetched again with code 68, so case 68
                        // rebuilds the whole list from the server's current data.
                        if (jsonObject.getString("state").equals("1")) {
                            Toast.makeText(GossipDetailActivity.this, "点赞成功",
                                    1000).show();
                            request_list.clear();
                            request_list.add(new BasicNameValuePair("topicId",
                                    topicId));
                            request_list.add(new BasicNameValuePair("userId",
                                    Config.getUserId()));
                            connect.requestHttpUtil(request_list,
                                    Config.TOPICDETAILS, 68,
                                    mHandler);
                        } else {
                            // The failure code picks the reaction: 402 closes the screen, 403
                            // opens the tips dialog, 404 re-fetches the details so the removed
                            // entry drops out, and any other code shows the network toast.
                            switch (jsonObject.getString("code")) {
                                case "402":
                                    finish();
                                    Toast.makeText(GossipDetailActivity.this, "该匿名八卦已删除", Toast.LENGTH_SHORT).show();
                                    break;
                                case "403":
                                    showWindows.showTipsWindow(new AlertDialog.Builder(GossipDetailActivity.this).create());
                                    break;
                                case "404":
                                    request_list.clear();
                                    request_list.add(new BasicNameValuePair("topicId",
                                            topicId));
                                    request_list.add(new BasicNameValuePair("userId",
                                            Config.getUserId()));
                                    connect.requestHttpUtil(request_list,
                                            Config.TOPICDETAILS, 68,
                                            mHandler);
                                    Toast.makeText(GossipDetailActivity.this, "该评论或回复已删除", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(GossipDetailActivity.this, "当前网络不稳定,请稍后再试", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Handled like 66, except that 404 has no case of its own and falls to the default
                // toast.
                case 69:
                    try {
                        jsonObject
                                = new JSONObject(msg.obj.toString());
                        if (jsonObject.getString("state").equals("1")) {
                            Toast.makeText(GossipDetailActivity.this, "点赞成功",
                                    1000).show();
                            request_list.clear();
                            request_list.add(new BasicNameValuePair("topicId",
                                    topicId));
                            request_list.add(new BasicNameValuePair("userId",
                                    Config.getUserId()));
                            connect.requestHttpUtil(request_list,
                                    Config.TOPICDETAILS, 68,
                                    mHandler);
                        } else {
                            switch (jsonObject.getString("code")) {
                                case "402":
                                    finish();
                                    Toast.makeText(GossipDetailActivity.this, "该匿名八卦已删除", Toast.LENGTH_SHORT).show();
                                    break;
                                case "403":
                                    showWindows.showTipsWindow(new AlertDialog.Builder(GossipDetailActivity.this).create());
                                    break;
                                default:
                                    Toast.makeText(GossipDetailActivity.this, "当前网络不稳定,请稍后再试", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 删除评论或回复
                case 71:
                    try {
                        jsonObject
                                = new JSONObject(msg.obj.toString());
                        if(jsonObject.getString("state").equals("1")){
                            // Drops the entry tapped before the delete dialog and lowers the reply
                            // count, which is kept as a string. For example, "5" is parsed,
                            // reduced to 4 and stored back as "4".
                            gossipList.remove(reply);
                            gossip.setReplySum(Integer.parseInt(gossip.getReplySum())-1+"");
                            mAdapter.notifyDataSetChanged();
                        }else {
                            switch (jsonObject.getString("code")) {
                                case "402":
                                    finish();
                                    Toast.makeText(GossipDetailActivity.this, "该匿名八卦已删除", Toast.LENGTH_SHORT).show();
                                    break;
                                case "403":
                                    showWindows.showTipsWindow(new AlertDialog.Builder(GossipDetailActivity.this).create());
                                    break;
                                default:
                                    Toast.makeText(GossipDetailActivity.this, "当前网络不稳定,请稍后再试", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 发表评论或回复
                case 72:
                    try {
                        jsonObject
                                = new JSONObject(msg.obj.toString());
                        // After a successful post the input hides and the list is emptied at once,
                        // then code 68 fetches the details again to refill it.
                        if (jsonObject.getString("state").equals("1")) {
                            commentInputRL.setVisibility(View.INVISIBLE);
                            gossipList.clear();
                            mAdapter.notifyDataSetChanged();
                            request_list.clear();
                            request_list.add(new BasicNameValuePair("topicId",
                                    topicId));
                            request_list.add(new BasicNameValuePair("userId",
                                    Config.getUserId()));
                            connect.requestHttpUtil(request_list,
                                    Config.TOPICDETAILS, 68,
                                    mHandler);
                        } else {
                            switch (jsonObject.getString("code")) {
                                case "402":
                                    finish();
                                    Toast.makeText(GossipDetailActivity.this, "该匿名八卦已删除", Toast.LENGTH_SHORT).show();
                                    break;
                                case "403":
                                    showWindows.showTipsWindow(new AlertDialog.Builder(GossipDetailActivity.this).create());
                                    break;
                                // The target reply no longer exists, so its entry is removed
                                // locally without a re-fetch.
                                case "404":
                                    gossipList.remove(reply);
                                    mAdapter.notifyDataSetChanged();
                                    Toast.makeText(GossipDetailActivity.this, "该评论或回复已删除", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(GossipDetailActivity.this, "当前网络不稳定,请稍后再试", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        };

    };


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning keeps the focused comment input visible above the soft keyboard instead of
        // resizing the layout.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.gossip_detail);
        setTitleBar(this, R.id.gossip_detail_title, false, true,
                R.drawable.back_bg, "八卦详情", false, "", false,
                R.drawable.icon_bg, false, "");
        // Must run before the isComments check below, because that check shows commentInputRL,
        // which is looked up here.
        initViews();
        preferences = getSharedPreferences("firststart", 0);
        shoolName = preferences.getString("firststart", null);
        Intent intent=getIntent();
        topicId = intent.getStringExtra("topicId");
        isComments = intent.getStringExtra("isComments");
        // The hint "评论：" marks comment mode; the send button compares the hint with it to tell a
        // comment from a reply.
        if(isComments.equals("1")){
            commentInputRL.setVisibility(View.VISIBLE);
            inputCommentET.setHint("评论：");
        }
        showWindows=new ShowWindows(this);
        gossip_List = (ListView) findViewById(R.id.gossip_detail_lv);
        // Touching the list hides the keyboard and the input panel; returning false lets the list
        // still scroll and receive item clicks.
        gossip_List.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hide(GossipDetailActivity.this);
                commentInputRL.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        gossip_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Row 0 is the topic, so only reply rows react, and the row position indexes
                // gossipList directly.
                if(arg2>0) {
                    reply = (Reply) gossipList.get(arg2);
                    // A user id of "0" gets the tips dialog. The author of the reply gets the
                    // delete dialog, with the reply's id and mHandler so the answer comes back as
                    // code 71. Anyone else gets the input with a hint naming the author.
                    if (Config.getUserId().equals("0")) {
                        showWindows.showTipsWindow(new AlertDialog.Builder(GossipDetailActivity.this).create());
                    } else if (Config.getUserId().equals(reply.getUserId())) {
                        showWindows.showReplyDelete(new AlertDialog.Builder(GossipDetailActivity.this).create(), reply.getId() + "", mHandler);
                    } else {
                        commentInputRL.setVisibility(View.VISIBLE);
                        inputCommentET.setHint("回复：" + reply.getUserName());
                    }
                }
            }
        });
        // Built before the first request, so the 68 answer always has an adapter to notify; it
        // receives gossipList, mHandler and the input panel.
        mAdapter=new GossipDetailAdapter(this, gossipList, topicId, mHandler,commentInputRL,shoolName);
        gossip_List.setAdapter(mAdapter);
        Log.i("topicId", topicId);
        Log.i("用户ID", Config.getUserId());
        // 获得该匿名八卦的详情界面
        connect = new XutilsConnect(this);
        // request_list is still empty at this point, so no clear is needed before the first detail
        // request.
        request_list.add(new BasicNameValuePair("topicId",
                topicId));
        request_list.add(new BasicNameValuePair("userId", Config
                .getUserId()));
        connect.requestHttpUtil(request_list, Config.TOPICDETAILS,
                68, mHandler);


    }

    /**
     * Finds the title, comment input and send views; the two row layouts are inflated only to look
     * up views inside them.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item1 = inflater.inflate(R.layout.gossip_item, null);
        View item2 = inflater.inflate(R.layout.gossip_detail_item1, null);
        gossip_detail_title = (RelativeLayout) findViewById(R.id.gossip_detail_title);
        back = (RelativeLayout) gossip_detail_title
                .findViewById(R.id.title_left_rl);
        back.setOnClickListener(this);
        delelteTV = (TextView) item1.findViewById(R.id.delete_tv);
        praiseIV = (ImageView) item1.findViewById(R.id.praise_iv);
        praiseSumTV = (TextView) item1.findViewById(R.id.praise_sum_tv);
        commentInputRL= (RelativeLayout) findViewById(R.id.comments_rl);;
        inputCommentET= (EditText) findViewById(R.id.input_comments);
        sendRL= (RelativeLayout) findViewById(R.id.click_comments);
        // Input made only of whitespace sends nothing, but the text is still cleared and the panel
        // hidden either way.
        sendRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果评论信息不为空
                if(!inputCommentET.getText().toString().trim().equals("")) {
                    request_list.clear();
                    request_list.add(new BasicNameValuePair("topicId", topicId));
                    request_list.add(new BasicNameValuePair("sourceUserId", Config.getUserId()));
                    // Any hint other than the comment hint means reply mode, so the author of the
                    // reply last tapped is added as the target.
                    if (!inputCommentET.getHint().equals("评论：")) {
                        request_list.add(new BasicNameValuePair("targetUserId", reply.getUserId()));
                        request_list.add(new BasicNameValuePair("targetUserName", reply.getUserName()));
                    }
                    request_list.add(new BasicNameValuePair("content", inputCommentET.getText().toString().trim()));
                    // The answer comes back to mHandler as code 72.
                    connect.requestHttpUtil(request_list, Config.TOPICREPLY, 72, mHandler);
                }
                inputCommentET.setText("");
                commentInputRL.setVisibility(View.INVISIBLE);
            }
        });
        commentRL= (RelativeLayout) item1.findViewById(R.id.comment_rl);
        gossipPraiseIV=(ImageView) item2.findViewById(R.id.gossip_praise_iv);
        gossipPrasieTV=(TextView) item2.findViewById(R.id.gossip_praise_tv);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_rl:
                // Hides the soft keyboard before the screen closes.
                Util.hide(v.getContext());
                finish();
                break;
        }
    }
}
