/*
 * Shows one group's details from a JSON payload passed in the "groupDetail" intent extra, and lets
 * the user leave the group, apply to join it, or open its member list. initVariable parses the
 * payload into groupDetail. setView fills the header image, the text fields and the request button
 * from the payload's share event, and onClick acts on that same object, so both need initVariable
 * to have parsed it first. The response code stored with the payload decides the request button's
 * role: "200" makes it a quit action behind a confirmation dialog, "6021" makes it send a join
 * application, and "6022" labels it as already applied and attaches no click handler.
 */
package cn.dravelio.partner.activity.main.conversation;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.BaseHttpBean;
import cn.dravelio.partner.bean.contact.ActivityBean;
import cn.dravelio.partner.bean.contact.ActivityResultBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import com.alibaba.fastjson.JSON;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private LinearLayout memberLayout;
    private ImageView header;
    private TextView title;
    private TextView state;
    private TextView admin;
    private TextView member;
    private TextView introduce;
    private TextView request;
    private TextView hint;

    /**
     * Created in onClick when the request button is tapped, and kept as a field so the dialog's
     * inner listener can reach it.
     */
    private ConversationHttp http;

    /**
     * Parsed intent payload; setView and onClick read both its response code and its share event's
     * group id.
     */
    private ActivityResultBean groupDetail;

    /**
     * Held as a field so the quit request's onFinished callback can dismiss the dialog it was
     * started from.
     */
    private TitleActionDialog dialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.group_detail);
    }

    @Override
    protected void initVariable() {
        // A payload with no characters closes the screen before any parsing is attempted.
        String groupDetailStr = HttpUtil.checkNull(getIntent().getStringExtra("groupDetail"));
        if (groupDetailStr.length() < 1) {
            finish();
        } else {
            groupDetail = JSON.parseObject(groupDetailStr, ActivityResultBean.class);
            // The group id is required because the member list and both network calls are keyed on
            // it.
            if (groupDetail == null || groupDetail.getShareEvent() == null || groupDetail.getShareEvent().getGroupId() == null)
                finish();
        }
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.group_detail_toolbar);

        setSupportActionBar(toolbar);

        memberLayout = (LinearLayout) findViewById(R.id.group_detail_member_layout);
        header = (ImageView) findViewById(R.id.group_detail_header);
        title = (TextView) findViewById(R.id.group_detail_title);
        state = (TextView) findViewById(R.id.group_detail_state);
        admin = (TextView) findViewById(R.id.group_detail_admin);
        member = (TextView) findViewById(R.id.group_detail_member_count);
        introduce = (TextView) findViewById(R.id.group_detail_introduce);
        request = (TextView) findViewById(R.id.group_detail_request);
        hint = (TextView) findViewById(R.id.group_detail_hint);
    }

    @Override
    protected void setView() {
        ActivityBean activityBean = groupDetail.getShareEvent();
        if (activityBean == null)
            finish();
        else {
            // Group image is loaded at 45dp square, with the same default drawable shown while
            // loading and on failure.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
                    .setLoadingDrawableId(R.drawable.ic_activity_default_header)
                    .setFailureDrawableId(R.drawable.ic_activity_default_header)
                    .setUseMemCache(true).build();
            // The stored image path is appended to a fixed server prefix.
            x.image().bind(header, "http://app.example/partner-web" + activityBean.getGroupImg(), imageOptions);
            title.setText(HttpUtil.checkNull(activityBean.getSubject()));
            // Only state values 0, 1 and 2 set a label; any other value leaves the text as defined
            // in the layout.
            switch (activityBean.getState()) {
                case 0:
                    state.setText("筹备中");
                    break;
                case 1:
                    state.setText("进行中");
                    break;
                case 2:
                    state.setText("已结束");
                    break;
            }
            admin.setText(HttpUtil.checkNull(activityBean.getAdminName()));
            // Shown as current over maximum, e.g. current "3" and maximum 10 give "3/10".
            member.setText(HttpUtil.checkNull(activityBean.getCurrentUsers()) + "/" + activityBean.getMaxUsers());
            introduce.setText(HttpUtil.checkNull(activityBean.getIntroduction()));
            // Only codes "200" and "6021" attach the click listener, so with "6022" or any other
            // code a tap does nothing; the hint is hidden only for "200".
            if (groupDetail.getCode().equals("200")) {
                request.setOnClickListener(this);
                request.setText("退出");
                hint.setVisibility(View.GONE);
            } else if (groupDetail.getCode().equals("6022"))
                request.setText("已提交申请");
            else if (groupDetail.getCode().equals("6021"))
                request.setOnClickListener(this);
            // The member list stays reachable whatever the response code is.
            memberLayout.setOnClickListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes this screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_detail_member_layout:
                Intent intent = new Intent(this, GroupMemberActivity.class);
                // GroupMemberActivity closes itself if this "groupId" extra is missing.
                intent.putExtra("groupId", groupDetail.getShareEvent().getGroupId());
                startActivity(intent);
                break;
            case R.id.group_detail_request:
                // A new ConversationHttp is made on each tap of the request button.
                http = new ConversationHttp();
                if (groupDetail.getCode().equals("200")) {
                    dialog = new TitleActionDialog();
                    // The dialog hands its own views to this callback, which sets the texts and
                    // hides the content line, leaving only the question and two buttons.
                    dialog.setInit(new TitleActionDialog.Init() {
                        @Override
                        public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                            title.setText("是否退出分享？");
                            content.setVisibility(View.GONE);
                            cancel.setText("取消");
                            enter.setText("退出");

                            enter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request uses the logged-in user's id from
                                    // PartnerApplication together with this group's id.
                                    http.deleteUserFromGroup(PartnerApplication.userInfo.getUserId(),
                                            groupDetail.getShareEvent().getGroupId(), GroupDetailActivity.this, new BaseCallback(GroupDetailActivity.this) {
                                                @Override
                                                public void onSuccess(String result) {
                                                    BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                                                    // Only a reply code of "200" closes the screen; any
                                                    // other code shows the server's message and keeps
                                                    // the screen open.
                                                    if (httpBean.getCode().equals("200")) {
                                                        showToast("退出成功");
                                                        GroupDetailActivity.this.finish();
                                                    } else
                                                        showToast(HttpUtil.checkNull(httpBean.getMessage()));
                                                }

                                                @Override
                                                public void onFinished() {
                                                    super.onFinished();
                                                    // The dialog is dismissed in the finish step rather
                                                    // than in onSuccess, so the failure path also
                                                    // dismisses it.
                                                    GroupDetailActivity.this.dialog.dismiss();
                                                }
                                            });
                                }
                            });
                        }
                    });
                    dialog.show(this);
                } else if (groupDetail.getCode().equals("6021"))
                    http.groupApply(PartnerApplication.userInfo.getUserId(), groupDetail.getShareEvent().getGroupId(), GroupDetailActivity.this, new BaseCallback(GroupDetailActivity.this) {
                        @Override
                        public void onSuccess(String result) {
                            BaseHttpBean httpBean = JSON.parseObject(result, BaseHttpBean.class);
                            // Both "200" and "6012" count as accepted; the button is then made
                            // unclickable so a second application cannot be sent from this screen.
                            if (httpBean.getCode().equals("200") || httpBean.getCode().equals("6012")) {
                                showToast("请求成功");
                                request.setText("申请中");
                                request.setClickable(false);
                            } else
                                showToast(HttpUtil.checkNull(httpBean.getMessage()));
                        }
                    });
                break;
        }
    }

}
