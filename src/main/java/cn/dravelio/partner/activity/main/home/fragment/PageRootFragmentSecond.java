/*
 * Shows a project page on the left or a hot page on the right inside one frame, chosen by the
 * isLeft flag, which onCreateView reapplies each time the view is built. No references to the
 * children are kept. So this root has no refresh methods, and every switch creates a fresh child.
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
import cn.dravelio.partner.activity.main.hot.HomeHotFragment;
import cn.dravelio.partner.activity.main.project.HomeProjectFragment;

public class PageRootFragmentSecond extends BaseFragment {

    /**
     * Starts true, so the project page appears first.
     */
    private boolean isLeft = true;

    public static PageRootFragmentSecond newInstance(){
        return new PageRootFragmentSecond();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_root_fragment_second, container, false);
        if (isLeft) {
            this.setLeft();
        } else {
            this.setRight();
        }
        return view;
    }

    /**
     * Replace removes the current child from the frame, so even a repeated call discards the old
     * instance and adds a new one.
     */
    public void setLeft(){
        isLeft = true;
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.replace(R.id.page_root_fragment_second_frame, HomeProjectFragment.newInstance());
        tran.commit();
    }

    public void setRight(){
        isLeft = false;
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.replace(R.id.page_root_fragment_second_frame, HomeHotFragment.newInstance());
        tran.commit();
    }
}
