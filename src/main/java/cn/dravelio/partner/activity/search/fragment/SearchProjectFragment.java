/*
 * Renders hot project search words as rows of up to three tappable labels, and a tap hands the
 * label's text to SearchActivity.searchProject. Data and view can arrive in either order. setView
 * keeps the list in words and returns early until onCreateView has found layout. onCreateView then
 * calls setView again with the kept list. Unlike the partner fragment, setActivity here is public,
 * so the activity can also be set after newInstance.
 */
package cn.dravelio.partner.activity.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.search.SearchActivity;
import cn.dravelio.partner.bean.search.ProjectWordsBean;

import java.util.List;

public class SearchProjectFragment extends BaseFragment {

    private LinearLayout layout;
    // 热词可能在视图建好之前就到了, 先留着, 建好视图再放上去
    private List<ProjectWordsBean> words;

    /**
     * Needed by every label's click handler. It is filled by newInstance or setActivity.
     */
    private SearchActivity activity;

    public void setActivity(SearchActivity activity) {
        this.activity = activity;
    }

    public static SearchProjectFragment newInstance(SearchActivity activity) {
        SearchProjectFragment searchProjectFragment = new SearchProjectFragment();
        searchProjectFragment.setActivity(activity);
        return searchProjectFragment;
    }

    public void setView(final List<ProjectWordsBean> data) {
            words = data;
            // The list is stored before this check, so a call made before the view exists is kept
            // and not lost.
            if (layout == null) return;
            // Rows are ceil(size / 3.0), so for example 4 words give 2 rows and 3 words give 1
            // row. The floating-point divisor stops the partial last row from being dropped.
            int row = (int) Math.ceil(data.size() / 3.0);
            // j indexes the data list across rows, while i only bounds the number of rows.
            for (int i = 0, j = 0; i < row; i++) {
                // Each pass inflates one three-slot row and adds it to the container before any
                // slot is filled.
                View temp = LayoutInflater.from(getContext()).inflate(R.layout.search_hot_item, null);
                layout.addView(temp);

                final TextView textView1 = (TextView) temp.findViewById(R.id.search_hot_item_textview1);
                textView1.setText(data.get(j).getName());
                textView1.setVisibility(View.VISIBLE);
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is read at the moment of the click, so the search uses whatever
                        // the label shows.
                        activity.searchProject(textView1.getText().toString());
                    }
                });

                j++;
                // Leaves the loop once every word has a slot. For 4 words, the second row fills
                // slot 1 with index 3 and then exits with slots 2 and 3 unset.
                if (j == data.size()) break;

                final TextView textView2 = (TextView) temp.findViewById(R.id.search_hot_item_textview2);
                textView2.setText(data.get(j).getName());
                textView2.setVisibility(View.VISIBLE);
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.searchProject(textView2.getText().toString());
                    }
                });

                j++;
                if (j == data.size()) break;

                final TextView textView3 = (TextView) temp.findViewById(R.id.search_hot_item_textview3);
                textView3.setText(data.get(j).getName());
                textView3.setVisibility(View.VISIBLE);
                textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.searchProject(textView3.getText().toString());
                    }
                });

                j++;
                if (j == data.size()) break;

            }
    }

    /**
     * Finding layout here is what lets later setView calls build rows. Any list set earlier is
     * rendered right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_hot, container, false);
        layout = (LinearLayout) view.findViewById(R.id.search_hot_layout);
        if (words != null) setView(words);

        return view;
    }
}
