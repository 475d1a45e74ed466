/*
 * Hosts one of two child fragments in a single frame: a partner page on the left and a dynamic
 * page on the right, swapped with replace transactions. The isLeft flag records the chosen side so
 * onCreateView can restore it each time the view is rebuilt. The refresh and publish calls reach a
 * child only while its side is shown, because the field for the other side still points at the
 * last instance created.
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
import cn.dravelio.partner.activity.main.dynamic.HomeDynamicFragment;
import cn.dravelio.partner.activity.main.partner.HomePartnerFragment;

public class PageRootFragmentFirst extends BaseFragment {

    private HomePartnerFragment partnerFragment;
    private HomeDynamicFragment dynamicFragment;

    /**
     * Starts true, so the first view built shows the left page.
     */
    private boolean isLeft = true;

    public static PageRootFragmentFirst newInstance(){
        return new PageRootFragmentFirst();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_root_fragment_first, container, false);
        if (isLeft) {
            this.setLeft();
        } else {
            this.setRight();
        }
        return view;
    }

    /**
     * Each call builds a new child and replaces whatever the frame held; commit only schedules the
     * transaction, so the child is not yet attached when this returns.
     */
    public void setLeft(){
        isLeft = true;
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        partnerFragment = HomePartnerFragment.newInstance();
        tran.replace(R.id.page_root_fragment_first_frame, partnerFragment);
        tran.commit();
    }

    public void setRight(){
        isLeft = false;
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        dynamicFragment = HomeDynamicFragment.newInstance();
        tran.replace(R.id.page_root_fragment_first_frame, dynamicFragment);
        tran.commit();
    }

    public void refreshLeft(){
        if (partnerFragment != null && isLeft){
        }
    }

    public void refreshRight(){
        if (dynamicFragment != null && !isLeft){
            dynamicFragment.refresh();
        }
    }

    /**
     * Forwards only while the right page is shown, because dynamicFragment may still hold an
     * earlier, replaced instance.
     */
    public void publishDynamic(){
        if (dynamicFragment != null && !isLeft){
            dynamicFragment.publishDynamic();
        }
    }
}
