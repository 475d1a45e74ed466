/*
 * Binds a list of ProjectBean records to recycled list rows, each showing title, check date,
 * school, introduction, like and reply counts, period/field, a rounded header image loaded through
 * xUtils, and requirement labels. getView inflates a row once and keeps an ItemHolder in its tag.
 * Each later call runs setView, which fills the texts, binds the image with the options built in
 * the constructor, clears the old labels and lays out the comma-separated requirements through
 * setLabel. setLabel arranges the rows and chips that createLayout and createItem build.
 */
package cn.dravelio.partner.activity.main.project.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.bean.main.project.ProjectBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeProjectListViewAdapter extends BaseAdapter{


    /**
     * Caches the row's child views so a recycled row needs no new findViewById lookups; as an
     * inner class it reads the adapter's options, label limits and view factories.
     */
    class ItemHolder{
        private LinearLayout labelLayout;
        private TextView nameText;
        private TextView timeText;
        private TextView schoolText;
        private TextView introduceText;
        private TextView likeText;
        private TextView commentText;
        private TextView statusText;
        private ImageView headerImg;

        private ItemHolder(View convertView){
            headerImg = (ImageView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_icon);
            nameText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_name);
            timeText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_date);
            schoolText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_school);
            introduceText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_introduce);
            likeText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_like);
            commentText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_comment);
            statusText = (TextView) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_status);
            labelLayout = (LinearLayout) convertView.findViewById(R.id.main_home_fragment_project_main_project_item_label_layout);
        }

        private void setView(ProjectBean bean){
            nameText.setText(HttpUtil.checkNull(bean.getTitle()));
            Date time = bean.getCheckTime();
            String timeFormat = "";
            if (time != null){
                // Date.getMonth is zero-based, hence the +1: a check time of 5 March gives
                // getMonth() 2 and the text 3月5日, while a null time leaves the field empty.
                timeFormat += (time.getMonth() + 1) + "月" + time.getDate() + "日";
            }
            timeText.setText(timeFormat);
            schoolText.setText(HttpUtil.checkNull(bean.getSchool()));
            introduceText.setText(HttpUtil.checkNull(bean.getIntroduction()));
            likeText.setText(String.valueOf(bean.getAgreeCount()));
            commentText.setText(String.valueOf(bean.getReplyCount()));
            statusText.setText(HttpUtil.checkNull(bean.getPeriod()) + "/" + HttpUtil.checkNull(bean.getField()));
            // The bean's image path is appended to a fixed server base, and the rounded default
            // icon shows while loading or on failure.
            x.image().bind(headerImg,"http://www.app-host.example/partner-web" + bean.getImg(),options);
            // Rows are recycled, so the previous item's labels must be removed first or they would
            // pile up.
            labelLayout.removeAllViews();
            setLabel(HttpUtil.checkNull(bean.getRequirements()));
        }

        /**
         * Packs labels first-fit into at most labelMaxCount rows, measured in characters: each
         * label costs its length plus 2, and a row's total must stay below labelLine. Example:
         * "Java" (6) and "Android" (9) share row 0 at 15; "Design" (8) would make 23, so it opens
         * row 1. Empty segments, as in "a,,b", are skipped. A label of 18 or more characters, or
         * one that fits no row once all 8 are full, is dropped.
         */
        private void setLabel(String string) {
            String []labelStringArray = string.split(",");
            int []lineLenghtArray = new int[labelMaxCount];
            LinearLayout[] linearLayouts = new LinearLayout[labelMaxCount];
            for (int i = 0; i < labelStringArray.length; i++){
                if (labelStringArray[i].length() != 0) {
                    TextView textView = createItem(labelStringArray[i]);
                    // put the label into the first row that still has room for it
                    for (int j = 0; j < labelMaxCount; j++) {
                        if (labelStringArray[i].length() + 2 + lineLenghtArray[j] < labelLine) {
                            // Zero length means the row does not exist yet; earlier rows with room
                            // always win, so rows are created and added to labelLayout in index
                            // order.
                            if (lineLenghtArray[j] == 0) {
                                linearLayouts[j] = createLayout();
                                labelLayout.addView(linearLayouts[j]);
                            }
                            linearLayouts[j].addView(textView);
                            lineLenghtArray[j] += labelStringArray[i].length() + 2;
                            break;
                        }
                    }
                }
            }
        }
    }

    private Context context;
    private List<ProjectBean> data;
    private ImageOptions options;
    private Drawable defaultHeader;

    private final int labelLine = 20;
    private final int labelMaxCount = 8;

    public HomeProjectListViewAdapter(Context context,List<ProjectBean> list){
        this.context = context;
        this.data = list;
        // One placeholder with 8dp rounded corners serves as both the loading and the failure
        // image; every row shares these options, which decode at 60dp square and use the memory
        // cache.
        defaultHeader = ImageUtil.getRadiuDrawable(context, R.drawable.ic_my_team_icon,DisplayUtil.dip2px(8));
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(60),DisplayUtil.dip2px(60))
                .setLoadingDrawable(defaultHeader)
                .setFailureDrawable(defaultHeader)
                .setRadius(DisplayUtil.dip2px(8))
                .setUseMemCache(true)
                .build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        // Only a new row is inflated and given a holder; a recycled row returns its holder through
        // the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.main_home_fragment_project_main_project_item,null);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        }else{
            itemHolder = (ItemHolder) convertView.getTag();
        }
        itemHolder.setView(data.get(position));
        return convertView;
    }

    /**
     * Horizontal row for label chips, with 8dp below it to space successive rows.
     */
    private LinearLayout createLayout(){
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0, DisplayUtil.dip2px(8));
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Builds one label chip: grey 10sp text on the label background, with an 8dp right margin
     * separating it from the next chip.
     */
    private TextView createItem(String string){
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,DisplayUtil.dip2px(8),0);
        textView.setLayoutParams(params);
        textView.setText(string);
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_home_fragment_project_main_project_item_label));
        return textView;
    }

}
