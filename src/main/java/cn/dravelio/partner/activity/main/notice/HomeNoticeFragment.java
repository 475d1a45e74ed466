/*
 * Shows five notice categories, each with an unread badge, and opens the matching notice screen
 * when a category is tapped. Badge counts are read from NoticeDBHelper.getNoticCount inside the
 * handler. refresh only posts message 1, and handling that message reads the counts and writes
 * them into the badges. onResume calls refresh, so the badges update whenever the fragment becomes
 * visible again.
 */
package cn.dravelio.partner.activity.main.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;

public class HomeNoticeFragment extends BaseFragment {

    private RelativeLayout layoutLike;
    private RelativeLayout layoutComment;
    private RelativeLayout layoutFriend;
    private RelativeLayout layoutProject;
    private RelativeLayout layoutTeam;

    private TextView likeTextView;
    private TextView commentTextView;
    private TextView friendTextView;
    private TextView projectTextView;
    private TextView teamTextView;

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs the fragment. Badge updates run on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                {
                    // The array order is like, comment, friend, team, project. Team is index 3 and
                    // project index 4, the reverse of the field order.
                    int[] count = new NoticeDBHelper().getNoticCount();
                    setTextViewCount(likeTextView,count[0]);
                    setTextViewCount(commentTextView,count[1]);
                    setTextViewCount(friendTextView,count[2]);
                    setTextViewCount(teamTextView,count[3]);
                    setTextViewCount(projectTextView,count[4]);
                    // Drops any further queued refresh messages, so several refresh calls made
                    // close together collapse into one database read.
                    handler.removeMessages(msg.what);
                    break;
                }
            }
        }
    };

    public static HomeNoticeFragment newInstance() {
        return new HomeNoticeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_notice, container, false);
        layoutLike = (RelativeLayout)rootView.findViewById(R.id.main_home_fragment_notice_main_like_layout);
        layoutComment = (RelativeLayout)rootView.findViewById(R.id.main_home_fragment_notice_main_comment_layout);
        layoutFriend = (RelativeLayout)rootView.findViewById(R.id.main_home_fragment_notice_main_friend_layout);
        layoutProject = (RelativeLayout)rootView.findViewById(R.id.main_home_fragment_notice_main_project_layout);
        layoutTeam = (RelativeLayout)rootView.findViewById(R.id.main_home_fragment_notice_main_team_layout);

        likeTextView = (TextView)rootView.findViewById(R.id.main_home_fragment_notice_main_like_count);
        commentTextView = (TextView)rootView.findViewById(R.id.main_home_fragment_notice_main_comment_count);
        friendTextView = (TextView)rootView.findViewById(R.id.main_home_fragment_notice_main_friend_count);
        projectTextView = (TextView)rootView.findViewById(R.id.main_home_fragment_notice_main_project_count);
        teamTextView = (TextView)rootView.findViewById(R.id.main_home_fragment_notice_main_team_count);

        // Each of the five rows opens its own notice activity through the BaseFragment helper
        // myStartActivity.
        layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myStartActivity(NoticeLikeActivity.class);
            }
        });

        layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myStartActivity(NoticeCommentActivity.class);
            }
        });

        layoutFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myStartActivity(NoticeFriendActivity.class);
            }
        });

        layoutProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myStartActivity(NoticeProjectActivity.class);
            }
        });

        layoutTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myStartActivity(NoticeTeamActivity.class);
            }
        });

        return rootView;
    }

    /**
     * Only queues the work. The counts are read later on the handler's thread, not inside this
     * call.
     */
    public void refresh(){
        handler.sendEmptyMessage(1);
    }

    /**
     * Sets a badge from a count. Counts above 99 show "99+", counts from 1 to 99 show the number,
     * and zero or less hides the badge. For example, 150 gives "99+", 7 gives "7" and 0 hides it.
     * A null view is skipped, which covers a refresh handled before onCreateView has found the
     * views.
     */
    private void setTextViewCount(TextView textView,int count){
        if (textView!=null){
            if (count>0){
                textView.setVisibility(View.VISIBLE);
                if (count>99){
                    textView.setText("99+");
                }else {
                    textView.setText(""+count);
                }
            }else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads counts each time the fragment resumes, so counts changed on a notice screen
        // show when the user comes back.
        refresh();
    }
}
