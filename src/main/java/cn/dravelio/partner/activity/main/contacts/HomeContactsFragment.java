/*
 * Contacts home fragment that inflates its layout and offers two swaps of the
 * page_root_fragment_third_frame container: setLeft puts a fresh HomeContactsFragment there and
 * setRight a HomeNoticeFragment. Both use the fragment manager that holds this fragment.
 */
package cn.dravelio.partner.activity.main.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.notice.HomeNoticeFragment;

/**
 * HomeContactsFragment 通讯录主界面
 */

public class HomeContactsFragment extends BaseFragment {

    public static HomeContactsFragment newInstance() {
        return new HomeContactsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view; the container only
        // supplies layout parameters.
        View rootView = inflater.inflate(R.layout.main_home_fragment_contacts_main, container, false);
        return rootView;
    }

    /*左滑*/
    public void setLeft() {
        // replace removes whatever fragment is in the frame, this one included if it is there, and
        // commit schedules the change rather than applying it at once.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.page_root_fragment_third_frame, HomeContactsFragment.newInstance());
        transaction.commit();
    }

    /*右滑*/
    public void setRight() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.page_root_fragment_third_frame, HomeNoticeFragment.newInstance());
        transaction.commit();
    }

}
