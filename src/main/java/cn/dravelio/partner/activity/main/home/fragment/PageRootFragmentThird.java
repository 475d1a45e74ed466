/*
 * Hosts a conversation list on the left or a notice page on the right in one frame, swapped with
 * replace transactions. The isLeft flag is reapplied in onCreateView so a rebuilt view shows the
 * last chosen side. Refresh calls reach a child only while its side is shown.
 */
package cn.dravelio.partner.activity.main.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.conversation.ConversationListFragment;
import cn.dravelio.partner.activity.main.notice.HomeNoticeFragment;

public class PageRootFragmentThird extends BaseFragment {

    /**
     * Each field keeps the last instance created for its side, even after the other side has
     * replaced it in the frame.
     */
    private ConversationListFragment conversationListFragment;
    private HomeNoticeFragment noticeFragment;

    private boolean isLeft = true;

    public static PageRootFragmentThird newInstance(){
        return new PageRootFragmentThird();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_root_fragment_third, container, false);
        if (isLeft) {
            this.setLeft();
        } else {
            this.setRight();
        }
        return view;
    }

    /**
     * Each call creates a new list and replaces the frame content; commit schedules the change
     * rather than running it at once.
     */
    public void setLeft(){
        isLeft = true;
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        conversationListFragment = new ConversationListFragment();
        tran.replace(R.id.page_root_fragment_third_frame, conversationListFragment);
        tran.commit();
    }

    public void setRight(){
        isLeft = false;
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        noticeFragment = HomeNoticeFragment.newInstance();
        tran.replace(R.id.page_root_fragment_third_frame, noticeFragment);
        tran.commit();
    }

    /**
     * Both the null check and the side flag must pass, so a refresh is skipped before the first
     * setLeft and while the notice page is showing.
     */
    public void refreshLeft(){
        if (conversationListFragment != null && isLeft){
            conversationListFragment.refresh();
        }
    }

    /**
     * Mirrors refreshLeft for the notice page: it runs only when a notice instance exists and the
     * right side is active.
     */
    public void refreshRight(){
        if (noticeFragment != null && !isLeft){
           noticeFragment.refresh();
        }
    }
}
