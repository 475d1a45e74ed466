/*
 * Renders the details tab of a project: a message to partners, four optional text sections, up to
 * three photos and a block of requirement labels. onCreateView builds the placeholder image and
 * finds the views; setView then fills them from a ProjectDetailBean and can be called again for
 * new data, since it resets the labels and photos each time. Labels are packed into horizontal
 * rows against a character-count budget, and a photo tap opens ImageBrownActivity on the
 * three-entry URL array starting at the tapped index.
 */
package cn.dravelio.partner.activity.project.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.image.ImageBrownActivity;
import cn.dravelio.partner.bean.project.main.ProjectDetailBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 项目详情的主页面
 */
public class ProjectDetailLeftFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout callTypeLayout;//需要的人才类别
    private LinearLayout targetUserLayout;//目标用户布局
    private LinearLayout marketSpaceLayout;//市场空间布局
    private LinearLayout painPointsLayout;//行业痛点布局
    private LinearLayout visionsLayout;//未来交易布局
    private TextView sayTextView;//想对合伙人说
    private TextView targetUserTextView;//目标用户
    private TextView marketSpaceTextView;//市场空间
    private TextView painPointsTextView;//行业痛点
    private TextView visionsTextView;//未来交易
    private ImageView[] imageView;//图片
    private String[] imgURL;//图片路径
    private ImageOptions options;//加载图片的配置
    private Drawable defaultImg;//默认加载的图片

    /**
     * Row budget in characters: a label costs its length plus 3, and a row accepts it only while
     * the running total stays below 23.
     */
    private final int labelLine = 23;//每行标签最大长度
    /**
     * At most 8 label rows are created; labels that fit none of them are dropped.
     */
    private final int labelMaxCount = 8;//标签行数

    public ProjectDetailLeftFragment() {

    }

    public static ProjectDetailLeftFragment newInstance() {
        ProjectDetailLeftFragment fragment = new ProjectDetailLeftFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.project_detail_main_fragment_left, container, false);
        // The placeholder is the top-left 160dp square of the background drawable;
        // Bitmap.createBitmap throws IllegalArgumentException if the decoded bitmap is smaller
        // than that in either dimension.
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_project_background);
        Bitmap newbmp = Bitmap.createBitmap(originalBitmap, 0, 0, DisplayUtil.dip2px(160), DisplayUtil.dip2px(160));
        defaultImg = new BitmapDrawable(null, newbmp);
        // Project photos load at 80dp and show that cropped placeholder while loading and on
        // failure.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(80), DisplayUtil.dip2px(80))
                .setLoadingDrawable(defaultImg)
                .setFailureDrawable(defaultImg)
                .setUseMemCache(true)
                .build();
        // Both arrays hold exactly three slots, matching the three ImageViews; initPic and onClick
        // index them by 0 to 2.
        imgURL = new String[3];
        imageView = new ImageView[3];
        callTypeLayout = (LinearLayout) rootView.findViewById(R.id.project_detail_main_fragment_call_type);
        targetUserLayout = (LinearLayout) rootView.findViewById(R.id.project_detail_main_fragment_target_user_layout);
        marketSpaceLayout = (LinearLayout) rootView.findViewById(R.id.project_detail_main_fragment_marketspace_layout);
        painPointsLayout = (LinearLayout) rootView.findViewById(R.id.project_detail_main_fragment_painpoints_layout);
        visionsLayout = (LinearLayout) rootView.findViewById(R.id.project_detail_main_fragment_visions_layout);
        sayTextView = (TextView) rootView.findViewById(R.id.project_detail_main_fragment_say);
        targetUserTextView = (TextView) rootView.findViewById(R.id.project_detail_main_fragment_target_user_text);
        marketSpaceTextView = (TextView) rootView.findViewById(R.id.project_detail_main_fragment_marketspace_text);
        painPointsTextView = (TextView) rootView.findViewById(R.id.project_detail_main_fragment_painpoints_text);
        visionsTextView = (TextView) rootView.findViewById(R.id.project_detail_main_fragment_visions_text);
        imageView[0] = (ImageView) rootView.findViewById(R.id.project_detail_main_fragment_image1);
        imageView[1] = (ImageView) rootView.findViewById(R.id.project_detail_main_fragment_image2);
        imageView[2] = (ImageView) rootView.findViewById(R.id.project_detail_main_fragment_image3);
        return rootView;
    }

    /**
     * 设置所有的内容
     * @param bean
     * @return
     */
    public boolean setView(ProjectDetailBean bean) {
        // Returns false without touching anything when the views are not yet inflated or the
        // fragment has no context, telling the caller that nothing was shown.
        if (callTypeLayout == null || targetUserLayout == null || marketSpaceLayout == null
                || painPointsLayout == null || visionsLayout == null || getContext() == null) {
            return false;
        }
        // The words line is always shown, with a black label and grey text; an empty value leaves
        // only the label.
        sayTextView.setText(TextUtil.getHtml("000000", "想对合伙人说：", "666666", HttpUtil.checkNull(bean.getWords())));
        String targetUser = HttpUtil.checkNull(bean.getTargetUser());
        // Each optional section is hidden with GONE when its text is empty and made visible again
        // otherwise, so showing another bean does not leave stale sections.
        if (targetUser.length() > 0) {
            targetUserTextView.setText(targetUser);
            targetUserLayout.setVisibility(View.VISIBLE);
        }
        else {
            targetUserLayout.setVisibility(View.GONE);
        }
        String marketSpace = HttpUtil.checkNull(bean.getMarketSpace());
        if (marketSpace.length() > 0) {
            marketSpaceTextView.setText(marketSpace);
            marketSpaceLayout.setVisibility(View.VISIBLE);
        }
        else {
            marketSpaceLayout.setVisibility(View.GONE);
        }
        String painPoints = HttpUtil.checkNull(bean.getPainPoints());
        if (painPoints.length() > 0) {
            painPointsTextView.setText(painPoints);
            painPointsLayout.setVisibility(View.VISIBLE);
        }
        else {
            painPointsLayout.setVisibility(View.GONE);
        }
        String visions = HttpUtil.checkNull(bean.getVisions());
        if (visions.length() > 0) {
            visionsTextView.setText(visions);
            visionsLayout.setVisibility(View.VISIBLE);
        }
        else {
            visionsLayout.setVisibility(View.GONE);
        }
        initPic(HttpUtil.checkNull(bean.getImgurl()));
        initLabel(HttpUtil.checkNull(bean.getRequirements()));
        return true;
    }

    /**
     * 初始化所有的标签
     * @param str
     */
    private void initLabel(String str) {
        // Old rows are removed first so repeated calls rebuild the labels rather than appending to
        // them.
        callTypeLayout.removeAllViews();
        // Empty segments, from input like a,,b or an empty string, are skipped below; String.split
        // already drops trailing empty ones.
        String[] text = str.split(",");
        int[] lineLength = new int[labelMaxCount];
        LinearLayout[] layout = new LinearLayout[labelMaxCount];
        for (int i = 0; i < text.length; i++) {
            if (text[i].length() != 0) {
                TextView tempTextView = createItem(text[i]);
                // First-fit placement: the label goes into the lowest-numbered row with room, and
                // a row whose length is still 0 is created and attached on first use. For example,
                // 产品经理 costs 4+3=7 and starts row 0; 设计师 then costs 3+3=6, and 6+7=13 is below 23,
                // so it joins row 0. A 20-character label costs 23, fits no row even when empty,
                // and its TextView is discarded.
                for (int j = 0; j < labelMaxCount; j++) {
                    if (text[i].length() + 3 + lineLength[j] < labelLine) {
                        if (lineLength[j] == 0) {
                            layout[j] = createLayout();
                            callTypeLayout.addView(layout[j]);
                        }
                        layout[j].addView(tempTextView);
                        lineLength[j] += text[i].length() + 3;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 创建一个标签行初始化布局
     * @return
     */
    private LinearLayout createLayout() {
        // Each row is horizontal, wraps its content, and sits 16dp below the one before it.
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DisplayUtil.dip2px(16), 0, 0);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    /**
     * 创建每个标签,返回一个textView
     * @param text
     * @return
     */
    private TextView createItem(String text) {
        // Labels are grey 12sp text with a 12dp right gap and the shared label background
        // drawable.
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DisplayUtil.dip2px(12), 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.partner_detail_main_fragment_left_label));
        return textView;
    }

    private void initPic(String str) {
        // All three photos are hidden first so images from an earlier bean do not remain.
        imageView[0].setVisibility(View.GONE);
        imageView[1].setVisibility(View.GONE);
        imageView[2].setVisibility(View.GONE);
        String[] text = str.split(",");
        // Segment i maps to slot i, only the first three segments count, and an empty segment
        // leaves its slot hidden; for a,,b only slots 0 and 2 show. The click listener is set only
        // on slots that are shown.
        for (int i = 0; i < 3 && i < text.length; i++) {
            if (text[i].length() != 0) {
                imageView[i].setVisibility(View.VISIBLE);
                imgURL[i] = "http://www.app-host.example/partner-web" + text[i];
                imageView[i].setOnClickListener(this);
                x.image().bind(imageView[i], imgURL[i], options);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every case passes the whole three-entry URL array, the tapped slot index as start, and 0
        // for isLocal; taps on any other view do nothing.
        Intent intent = new Intent(getContext(), ImageBrownActivity.class);
        switch (v.getId()) {
            case R.id.project_detail_main_fragment_image1:
                intent.putExtra("url", imgURL);
                intent.putExtra("start", 0);
                intent.putExtra("isLocal", 0);
                startActivity(intent);
                break;
            case R.id.project_detail_main_fragment_image2:
                intent.putExtra("url", imgURL);
                intent.putExtra("start", 1);
                intent.putExtra("isLocal", 0);
                startActivity(intent);
                break;
            case R.id.project_detail_main_fragment_image3:
                intent.putExtra("url", imgURL);
                intent.putExtra("start", 2);
                intent.putExtra("isLocal", 0);
                startActivity(intent);
                break;
        }
    }

}
