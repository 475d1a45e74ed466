/*
 * Stacks a RecyclerView with any number of full-size overlay views in one frame and shows either
 * the list or at most one overlay. Overlays are added hidden and kept in a list, and showIndex
 * records which one is visible, with -1 meaning the list is showing. showFullView hides the
 * current overlay and the list and reveals the chosen one; hideFullView reverses this.
 */
package cn.dravelio.partner.view.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewFullView extends FrameLayout {

    private LayoutInflater inflater;
    private Context context;
    private RecyclerView recyclerView;
    private List<View> views;
    /**
     * Index into views of the visible overlay, or -1 while the RecyclerView is shown.
     */
    private int showIndex = -1;

    public RecyclerViewFullView(Context context) {
        super(context);
        initView();
    }

    public RecyclerViewFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecyclerViewFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The RecyclerView is added first, so overlays added later are drawn above it.
     */
    private void initView() {
        context = getContext();
        inflater = LayoutInflater.from(context);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        views = new ArrayList<>();
    }

    /**
     * Returns false instead of throwing if adding fails, with the stack trace printed.
     */
    public boolean addFullView(View view) {
        boolean result = false;
        try {
            view.setVisibility(GONE);
            views.add(view);
            addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean addFullView(View view, ViewGroup.LayoutParams layoutParams) {
        boolean result = false;
        try {
            view.setVisibility(GONE);
            views.add(view);
            addView(view, layoutParams);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inserting at or before the shown overlay moves it one place on, so showIndex is raised to
     * keep pointing at the same view; an index out of range throws inside the try and the method
     * returns false.
     */
    public boolean addFullView(View view, int index) {
        boolean result = false;
        try {
            view.setVisibility(GONE);
            views.add(index, view);
            if (showIndex >= index) {
                showIndex++;
            }
            addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false for a view that was never added through addFullView.
     */
    public boolean showFullView(View view) {
        int index = views.indexOf(view);
        if (index < 0) {
            return false;
        }
        return showFullView(index);
    }

    /**
     * Out-of-range indexes return false and change nothing on screen.
     */
    public boolean showFullView(int index) {
        boolean result = false;
        if (index < 0 || index >= views.size()) {
            result = false;
        } else {
            if (showIndex > -1 && showIndex <= views.size()) {
                views.get(showIndex).setVisibility(GONE);
            }
            recyclerView.setVisibility(GONE);
            views.get(index).setVisibility(VISIBLE);
            showIndex = index;
            result = true;
        }
        return result;
    }

    public int getShowIndex() {
        return showIndex;
    }

    /**
     * Returns true only if an overlay was hidden; with none shown it still makes the list visible
     * and returns false.
     */
    public boolean hideFullView() {
        boolean result = false;
        if (showIndex == -1) {
            recyclerView.setVisibility(VISIBLE);
        } else {
            views.get(showIndex).setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            showIndex = -1;
            result = true;
        }
        return result;
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
