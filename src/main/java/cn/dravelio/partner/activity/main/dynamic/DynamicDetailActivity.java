/*
 * Shows one dynamic post with its replies, and lets the user like, comment, reply, delete their
 * own replies, share, report or delete the post. On start it sends two requests: getHeader fetches
 * the post into header, and loadMore fetches the first page of replies into data. Both feed one
 * DynamicDetailListviewAdapter, which calls back into the public like, clickComment, clickItem and
 * cancelComment methods. The targetId field decides whether the next comment() posts a top-level
 * comment (0) or a reply to a user. On exit it returns a result intent holding the caller's list
 * position and an action code: 3 with the updated post, or 2 when the post is gone.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.welcome.net.CommonHttp;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.main.dynamic.CancelReplyResultBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicDetailBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicLikeResultBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicReplyBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicReplyListBean;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ViewUtil;
import cn.dravelio.partner.utils.WetchatUtil;
import cn.dravelio.partner.view.dialog.AlertDialog;
import cn.dravelio.partner.view.dialog.BaseBottomDialog;
import cn.dravelio.partner.view.dialog.ClearMessageDialog;
import cn.dravelio.partner.view.dialog.ReportDialog;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailActivity extends BaseActivity{
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    /**
     * Stays null until getDetail returns code 200. Share, finish, refreshView and comment() check
     * it for null before use.
     */
    private DynamicBean header;
    /**
     * Replies with the newest at index 0. comment() inserts new ones at the front, and loadMore
     * appends older pages at the end.
     */
    private List<DynamicReplyBean> data;
    private DynamicDetailListviewAdapter adapter;

    private ReportDialog reportDialog;
    private ClearMessageDialog clearMessageDialog;

    private TextView commentSend;

    private EditText commentContent;

    private BaseBottomDialog bottomMenu;

    /**
     * A value of 1 in the "isComment" extra makes setView focus the input box and open the soft
     * keyboard right away.
     */
    private int showComment=0;

    private int dynamicId=-1;

    /**
     * The post's index in the caller's list. It is only echoed back in every result intent, so the
     * caller can update or remove that row.
     */
    private int position=0;

    private final int GET_TOP_SUCC=1;

    private DynamicHttp http;

    private Holder holder;

    /**
     * Kept as a string and turned into an int with HttpUtil.StringToInt whenever it is compared
     * with a numeric user id.
     */
    private String selfId="";

    /**
     * 0 means the next comment targets the post itself; any other value is sent as the id of the
     * user being replied to. targetName is only used to build the initial hint.
     */
    private int targetId=0;
    private String targetName="";

    /**
     * True only when the caller passed both a non-empty targetName and a targetId above 0. setView
     * then opens the screen already in reply mode.
     */
    private boolean hasTarget=false;

    @Override
    protected void initLayout() {
        setContentView(R.layout.dynamic_detail);
    }

    @Override
    protected void initVariable() {
        Intent intent=getIntent();
        // An id below 1 closes the screen. The rest of this method still runs, so every field is
        // set up either way.
        dynamicId=HttpUtil.StringToInt(HttpUtil.checkNull(intent.getStringExtra("id")));
        if(dynamicId<1){
            finish();
        }
        showComment=intent.getIntExtra("isComment", 0);
        position=intent.getIntExtra("position", 0);
        selfId= PartnerApplication.userInfo.getUserId();
        data=new ArrayList<>();
        http=new DynamicHttp();
        holder=new Holder();
        // The bottom sheet is built once, and its holder wires up the buttons when its view is
        // created.
        bottomMenu= BaseBottomDialog.newInstance(R.layout.dynamic_detail_bottom_menu, holder);
        targetName= HttpUtil.checkNull(intent.getStringExtra("targetName"));
        targetId= HttpUtil.StringToInt(intent.getStringExtra("targetId"));
        if(targetName.length()>0&&targetId>0){
            hasTarget=true;
        }
    }

    @Override
    protected void initView() {
        toolbar=(Toolbar)findViewById(R.id.main_home_fragment_dynamic_detail_toolbar);
        setSupportActionBar(toolbar);
        recyclerView=(RecyclerView)findViewById(R.id.main_home_fragment_dynamic_detail_recyclerview);
        commentSend=(TextView)findViewById(R.id.comment_send);
        commentContent=(EditText)findViewById(R.id.comment_content);
        // The comment box is limited to 140 characters.
        ViewUtil.maxTextCount(commentContent, 140);
    }

    @Override
    protected void setView() {
        adapter=new DynamicDetailListviewAdapter(recyclerView, data, this);
        recyclerView.setAdapter(adapter);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the item added in onCreateOptionsMenu (MenuId) opens the sheet. The
                // keyboard is hidden first so it does not cover the sheet.
                if(item.getItemId()==MenuId){
                    ViewUtil.hideKeyboard(DynamicDetailActivity.this);
                    bottomMenu.show(DynamicDetailActivity.this);
                    // Called after show because header may have arrived after the sheet's view was
                    // first created. This picks report or delete for the current owner.
                    holder.refreshView();
                }
                return true;
            }
        });
        adapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The load-more footer stays hidden until the first page arrives and sets it to LOAD_MORE
        // or NO_MORE_DATA.
        adapter.setState(RecyclerViewLoadMoreAdapter.HIDE);
        commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });
        if(showComment==1){
            commentContent.setFocusable(true);
            commentContent.requestFocus();
            InputMethodManager inputManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(commentContent,0);
        }
        // The post and the first reply page are requested together. Their callbacks can finish in
        // any order, since the header goes through the handler and the replies go through the
        // list.
        getHeader();
        loadMore();
        // Runs after the reply request has been sent, so only the input hint and targetId change;
        // nothing is cleared that a response depends on.
        if(hasTarget){
            setComment(targetId,"回复"+targetName+"：");
        }
    }


    /**
     * type 0 shares to a friend and type 1 to the timeline, as passed by Holder.onClick. Nothing
     * happens until header has loaded.
     */
    private void shareWechat(final int type){
        bottomMenu.dismiss();
        if(header==null){
            return;
        }
        // The user's state is checked before sharing. Only code 200 builds the link, title, text
        // and image from header and hands them to WetchatUtil.
        new CommonHttp(this).checkUserState(PartnerApplication.userInfo.getUserId(), this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                BaseHttpBean httpBean = JSON.parseObject(result,BaseHttpBean.class);
                if(httpBean.getCode().equals("200")){
                    String url = "http://www.app-host.example/partner-web/topic/webDetails.app?topicId="+header.getId();
                    String title = "分享动态《"+ HttpUtil.checkNull(header.getName()) +"》";
                    String content = HttpUtil.checkNull(header.getContent());
                    String img = "http://www.app-host.example/partner-web"+HttpUtil.checkNull(header.getUserPic());
                    new WetchatUtil(DynamicDetailActivity.this,url,title,content,img,type);
                }
                else if(httpBean.getCode().equals("203")){
                    new AlertDialog().setDialogContent(0,DynamicDetailActivity.this);
                }else if(httpBean.getCode().equals("204")){
                    new AlertDialog().setDialogContent(1,DynamicDetailActivity.this);
                }
                else{
                    showToast(httpBean.getMessage());
                }
            }
        });

    }

    @Override
    public void finish() {
        if(header==null){
            super.finish();
        }else{
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("action", 3);
            intent.putExtra("dynamic",JSON.toJSONString(header));
            intent.putExtra("like", header.getIsAgree());
            intent.putExtra("collect",header.getIsCollect());
            setResult(RESULT_OK, intent);
            super.finish();
        }

    }

    private final int MenuId=1;

    /**
     * Applies the header to the adapter on the main thread. getHeader only stores the bean and
     * posts GET_TOP_SUCC.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_TOP_SUCC:
                    // Any other queued GET_TOP_SUCC is dropped, so the adapter is set once per
                    // message being handled.
                    handler.removeMessages(msg.what);
                    adapter.setTOP(header);
                    break;
            }

        }
    };

    /**
     * Binds the bottom sheet buttons. Its refreshView reads the outer header and selfId, so it
     * must run again whenever the sheet is shown.
     */
    class Holder extends BaseBottomDialog.DialogHolder implements View.OnClickListener{
        private TextView wechatFriend;
        private TextView wechatTimeline;
        private TextView report;
        private TextView delete;

        @Override
        public void createView(View contentView) {
            wechatFriend=(TextView)contentView.findViewById(R.id.share_wechat_friend);
            wechatTimeline=(TextView)contentView.findViewById(R.id.share_wechat_timeline);
            report=(TextView)contentView.findViewById(R.id.bottom_menu_report);
            delete=(TextView)contentView.findViewById(R.id.bottom_menu_delete);
            wechatFriend.setOnClickListener(this);
            wechatTimeline.setOnClickListener(this);
            report.setOnClickListener(this);
            delete.setOnClickListener(this);
            // Both owner-dependent buttons start hidden, then refreshView reveals exactly one of
            // them.
            report.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            refreshView();
        }

        @Override
        public void onClick(View v) {
            int id=v.getId();
            switch (id){
                case R.id.share_wechat_friend:
                    shareWechat(0);
                    break;
                case R.id.share_wechat_timeline:
                    shareWechat(1);
                    break;
                case R.id.bottom_menu_report:
                    report();
                    break;
                case R.id.bottom_menu_delete:
                    delete();
                    break;
            }
        }

        /**
         * Does nothing until createView has run. If header is not loaded yet it falls back to
         * showing report.
         */
        public void refreshView(){
            if(report==null||delete==null){
                return;
            }
            if(header!=null){
                // Example: selfId "12" and header.getUserId() 12 show delete; any other owner
                // shows report.
                if(HttpUtil.StringToInt(selfId)==header.getUserId()){
                    report.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                }else{
                    report.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                }
            }else{
                report.setVisibility(View.VISIBLE);
                delete.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar item's id is MenuId, the value the toolbar click listener checks for.
        menu.add(0, MenuId, 1, "菜单")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the overridden finish, so it returns the action 3
        // result.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the toolbar's overflow menu
        if (keyCode==KeyEvent.KEYCODE_MENU){
            toolbar.showOverflowMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The report request is sent only when the dialog returns a non-empty reason; an empty or null
     * reason does nothing.
     */
    private void report(){
        bottomMenu.dismiss();
        reportDialog=new ReportDialog();
        reportDialog.setSucc(new ReportDialog.SelectSucc() {
            @Override
            public void succ(String str, TextView enter) {
                if(HttpUtil.checkNull(str).length()>0){
                    http.report(dynamicId+"", selfId, str, DynamicDetailActivity.this, new BaseCallback(DynamicDetailActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            BaseHttpBean httpBean= JSON.parseObject(result,BaseHttpBean.class);
                            if(httpBean.getCode().equals("200")){
                                showToast("举报成功！");
                                // Success closes the screen through the overridden finish, so the
                                // caller gets action 3 with the current post.
                                DynamicDetailActivity.this.finish();
                            }
                            else{
                                showToast(httpBean.getMessage());
                            }
                        }
                    });

                }
            }
        });
        reportDialog.show(DynamicDetailActivity.this);
    }

    /**
     * Asks for confirmation, then deletes the post for the current user.
     */
    private void delete(){
        bottomMenu.dismiss();
        clearMessageDialog=new ClearMessageDialog();
        clearMessageDialog.setInit(new ClearMessageDialog.Init() {
            @Override
            public void init(TextView hint, final TextView enter, TextView cancel) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearMessageDialog.dismiss();
                    }
                });
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearMessageDialog.dismiss();
                        http.delete(dynamicId+"", PartnerApplication.userInfo.getUserId(), DynamicDetailActivity.this, new BaseCallback(DynamicDetailActivity.this) {
                            @Override
                            public void onSuccess(String result) {
                                BaseHttpBean httpBean= JSON.parseObject(result,BaseHttpBean.class);
                                if(httpBean.getCode().equals("200")){
                                    showToast("删除成功!");
                                    Intent intent = new Intent();
                                    intent.putExtra("position", position);
                                    intent.putExtra("action",2);
                                    setResult(RESULT_OK, intent);
                                    // super.finish skips the overridden finish. Otherwise the
                                    // action 2 result set just above would be replaced by action 3
                                    // with the deleted post.
                                    DynamicDetailActivity.super.finish();
                                }else{
                                    showToast(httpBean.getMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
        clearMessageDialog.show(DynamicDetailActivity.this);
    }


    /**
     * Uses the first entry of the returned topics as the post. Any code other than 200 shows the
     * message and closes with action 2, so the caller drops the row.
     */
    private void getHeader(){
        http.getDetail(selfId,dynamicId+"",this, new BaseCallback(DynamicDetailActivity.this) {
            @Override
            public void onSuccess(String result) {
                DynamicDetailBean detailBean=JSON.parseObject(result,DynamicDetailBean.class);
                if(detailBean.getCode().equals("200")){
                    // The header is applied to the adapter through the handler, and refreshView
                    // picks it up the next time the sheet is shown.
                    header=detailBean.getTopics().get(0);
                    handler.sendEmptyMessage(GET_TOP_SUCC);
                }else{
                    showToast(detailBean.getMessage());
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("action",2);
                    setResult(RESULT_OK, intent);
                    // super.finish is used here too, so the overridden finish cannot replace the
                    // action 2 result.
                    DynamicDetailActivity.super.finish();
                }
            }
        });
    }

    /**
     * The paging cursor is the id of the last loaded reply (the oldest so far); the server sends
     * the replies older than it. With none loaded, the request carries no reply id.
     */
    private void loadMore(){
        // Example: with 20 replies loaded and the last one having id 57, the request carries "57".
        String replyId="";
        if(data.size()>0&&data.get(data.size()-1)!=null){
            replyId=""+data.get(data.size()-1).getId();
        }
        http.getDynamicReply(dynamicId+"", replyId, this, new BaseCallback(this) {
            @Override
            public void onSuccess(String result) {
                final DynamicReplyListBean bean= JSON.parseObject(result,DynamicReplyListBean.class);
                if(bean.getCode().equals("200")){
                    // The new page is added after a 500 ms delay on the RecyclerView. Responses
                    // with codes other than 200 leave the footer state unchanged.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            data.addAll(bean.getReplies());
                            // Example: 20 replies before and 10 received, so data grows to 30 and
                            // the inserted range starts at 30 - 10 = 20 and covers 10 items.
                            adapter.mNotifyItemRangeInserted(data.size()-bean.getReplies().size(),bean.getReplies().size());
                            // isLast stops further paging by switching the footer to NO_MORE_DATA.
                            // Otherwise LOAD_MORE lets the adapter call onLoadMore again.
                            if(bean.isLast()){
                                adapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
                            }else{
                                adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
                            }
                        }
                    },500);

                }
            }
        });

    }

    /**
     * Called from the adapter. On code 200 the local count and flag are updated without fetching
     * the post again, and finish sends them back to the caller.
     */
    public void like(){
        http.like(selfId, dynamicId + "", this, new BaseCallback(DynamicDetailActivity.this) {
            @Override
            public void onSuccess(String result) {
                DynamicLikeResultBean resultBean = JSON.parseObject(result,DynamicLikeResultBean.class);
                if(resultBean.getCode().equals("200")){
                    header.setAgreeCount(header.getAgreeCount()+1);
                    header.setIsAgree(1);
                    adapter.setLike(header);
                    showToast("点赞成功!");
                }else{
                    showToast(resultBean.getMessage());
                }
            }
        });
    }

    /**
     * Called from the adapter to switch to a plain comment on the post. It clears targetId and any
     * draft text, then opens the keyboard.
     */
    public void clickComment(){
        targetId=0;
        commentContent.setFocusable(true);
        commentContent.setHint("评论：");
        commentContent.setText("");
        commentContent.requestFocus();
        InputMethodManager inputManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager. showSoftInput(commentContent,0);
    }

    /**
     * Switches to replying to the reply's author. targetId becomes that author's id, and the hint
     * shows their name.
     */
    public void clickItem(DynamicReplyBean bean){
        targetId=HttpUtil.StringToInt(""+bean.getSourceId());
        commentContent.setText("");
        commentContent.setHint("回复"+bean.getSourceName()+":");
    }

    /**
     * Used only for the reply target passed in by the caller at start.
     */
    private void setComment(int id,String str){
        targetId=id;
        commentContent.setText("");
        commentContent.setHint(str);
    }

    /**
     * The text is read first because the box is cleared and reset to plain comment mode before the
     * request is sent. Empty text is still sent.
     */
    private void comment(){
        String commentContentStr=commentContent.getText().toString();
        CommonUtil.hideInput(DynamicDetailActivity.this,commentContent);
        commentContent.setText("");
        commentContent.setHint("评论：");
        http.comment(selfId,targetId+"",dynamicId+"",commentContentStr,this, new BaseCallback(DynamicDetailActivity.this) {
            @Override
            public void onSuccess(String result) {
                DynamicReplyListBean bean=JSON.parseObject(result,DynamicReplyListBean.class);
                if(bean.getCode().equals("200")){
                    // The server returns the new reply as the first entry of replies. It goes at
                    // index 0 to keep the newest first.
                    data.add(0, bean.getReplies().get(0));
                    adapter.mNotifyItemInserted(0);
                    if(header!=null){
                        header.setReplyCount(header.getReplyCount() + 1);
                        adapter.setComment(header);
                    }
                    showToast("评论成功!");
                }else if(bean.getCode().equals("203")){
                    new AlertDialog().setDialogContent(0,DynamicDetailActivity.this);
                }else if(bean.getCode().equals("204")){
                    new AlertDialog().setDialogContent(1,DynamicDetailActivity.this);
                }
                else{
                    showToast(bean.getMessage());
                }
            }
        });
        // Reset once the request is sent; targetId was already put into the request as a string,
        // so the next comment defaults to the post.
        targetId = 0;
    }

    /**
     * Called from the adapter with the reply and its row index. Nothing happens unless the current
     * user wrote the reply, which is checked by comparing getSourceId with selfId.
     */
    public void cancelComment(final DynamicReplyBean bean, final int position){
        if(bean.getSourceId()==HttpUtil.StringToInt(selfId)){
            clearMessageDialog=new ClearMessageDialog();
            clearMessageDialog.setInit(new ClearMessageDialog.Init() {
                @Override
                public void init(TextView hint, TextView enter, TextView cancel) {
                    hint.setText("是否删除您发布的该条评论留言?");
                    cancel.setText("取消");
                    enter.setText("删除");
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearMessageDialog.dismiss();
                        }
                    });
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearMessageDialog.dismiss();
                            http.cancelComment(""+bean.getId(), "" + selfId, DynamicDetailActivity.this, new BaseCallback(DynamicDetailActivity.this) {
                                @Override
                                public void onSuccess(String result) {
                                    CancelReplyResultBean bean = JSON.parseObject(result, CancelReplyResultBean.class);
                                    if (bean.getCode().equals("200")) {
                                        showToast("删除成功");
                                        // The adapter is notified first and then the reply is
                                        // removed from data at the same index, so both end up
                                        // without the row.
                                        adapter.mNotifyItemRemoved(position);
                                        data.remove(position);
                                        // Keeps the post's reply count matching the list after
                                        // deletion, then updates the adapter.
                                        header.setReplyCount(header.getReplyCount() - 1);
                                        adapter.setComment(header);
                                    } else {
                                        showToast(bean.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
            });
            clearMessageDialog.show(DynamicDetailActivity.this);
        }
    }
}
