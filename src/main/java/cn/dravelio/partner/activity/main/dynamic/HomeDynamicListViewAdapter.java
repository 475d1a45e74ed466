/*
 * Fills a RecyclerView with rows built from the DynamicBean list passed in, through the
 * mOnCreateViewHolder, mOnBindViewHolder and mGetItemCount hooks of RecyclerViewLoadMoreAdapter.
 * On each bind, ItemHolder first fills the fields every row shares: name, time, school, content,
 * like and reply counts, and the avatar. It then switches on the bean type to show either up to
 * three images or a share card under a tag label. Clicks either go back to the fragment, start an
 * activity, or send a like request whose callback updates the bean and, if the row still shows
 * that bean, the row. The like drawables, image options and user id are built once in the
 * constructor and shared by every holder.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.collection.EntrepreneurshipBrowseActivity;
import cn.dravelio.partner.activity.partner.main.PartnerDetailActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.dynamic.DynamicBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicLikeResultBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicVariableBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeDynamicListViewAdapter extends RecyclerViewLoadMoreAdapter{


    private HomeDynamicFragment fragment;
    private List<DynamicBean> data;
    private Context context;
    private Drawable likeDrawable;
    private Drawable unLikeDrawable;
    private ImageOptions options;
    private ImageOptions options1;
    private ImageOptions headerOptions;
    private ImageOptions sharePicOption;
    private String userId;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show once rows are rebound. The fragment's context is read here for resources and is also
     * used later for toasts and for starting activities.
     */
    public HomeDynamicListViewAdapter(RecyclerView recyclerView, List data, HomeDynamicFragment fragment){
        super(recyclerView);
        this.data = data;
        this.fragment = fragment;
        context = fragment.getContext();
        // setCompoundDrawables, used when binding, draws a drawable with its current bounds, so
        // each drawable gets its minimum size as bounds once here and is then shared by every row.
        unLikeDrawable = context.getResources().getDrawable(R.drawable.ic_like_24);
        // 这一步必须要做,否则不会显示.
        unLikeDrawable.setBounds(0, 0, unLikeDrawable.getMinimumWidth(), unLikeDrawable.getMinimumHeight());
        likeDrawable = context.getResources().getDrawable(R.drawable.ic_like_24_selected);
        // 这一步必须要做,否则不会显示.
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        // options is for the multi-image grid at 70dp square. options1 below is for a lone image
        // at 210x140dp, headerOptions crops the 45dp avatar to a circle, and sharePicOption is for
        // the 40dp share-card picture.
        options = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(70),DisplayUtil.dip2px(70)) //图片大小
                .setLoadingDrawableId(R.drawable.ic_default_img_120x120)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_default_img_120x120)//加载失败后默认显示图片
                .setUseMemCache(true)//设置使用缓存
                .build();
        options1 = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(210),DisplayUtil.dip2px(140)) //图片大小
                .setLoadingDrawableId(R.drawable.ic_default_img_420x280)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_default_img_420x280)//加载失败后默认显示图片
                .setUseMemCache(true)//设置使用缓存
                .build();
        headerOptions = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45),DisplayUtil.dip2px(45)) //图片大小
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setCircular(true) //设置圆形显示
                .setUseMemCache(true)//设置使用缓存
                .build();
        sharePicOption = new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(40),DisplayUtil.dip2px(40)) //图片大小
                .setLoadingDrawableId(R.drawable.ic_default_img_80x80)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_default_img_80x80)//加载失败后默认显示图片
                .setUseMemCache(true)//设置使用缓存
                .build();

        // Captured once at construction, so every like request from any row sends this same id.
        userId = PartnerApplication.userInfo.getUserId();
    }


    @Override
    public RecyclerView.ViewHolder mOnCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the XML are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_fragment_dynamic_item, parent, false);

        return new ItemHolder(v);
    }

    @Override
    public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        DynamicBean item = data.get(position);
        ItemHolder h1 = (ItemHolder) holder;
        h1.setView(item);

        // Tags the row with its bean, so holding the row view is enough to reach the bean it
        // shows.
        h1.itemView.setTag(item);
    }

    @Override
    public int mGetItemCount()
    {
        return data.size();
    }

    /**
     * Scans the list in order and returns the index of the first non-null bean whose id matches,
     * or -1 when none does. The click handlers use it in place of the holder's adapter position,
     * so the index passed on is where a bean with that id sits in the current list.
     */
    private int getPosistion(int id){
        for (int i = 0; i < data.size(); i++){
            DynamicBean temp = data.get(i);
            if(temp != null && id == temp.getId()){
                return i;
            }
        }
        return -1;
    }

    /**
     * A holder is reused for many beans, so setView rewrites each view it uses and stores the
     * bound bean in a field. The one listener, registered on five views, reads that field at click
     * time, so a click acts on whichever bean the row shows at that moment.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;
        private TextView time;
        private TextView content;
        private TextView school;
        private TextView like;
        private TextView comment;

        private  LinearLayout type0;
        private ImageView img[] = new ImageView[3];
        private String urls[] = new String[3];

        private LinearLayout type1;
        private ImageView shareImg;
        private TextView shareTitle;
        private TextView typeText;

        private DynamicBean bean;
        private DynamicVariableBean variableBean;
        private ImageView header;

        /**
         * Set on each bind in initCommont: options1 when the image string splits into one entry,
         * options otherwise.
         */
        private ImageOptions imgOptions;

        public ItemHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < 3; i++){
                urls[i] = "";
            }
            header = (ImageView)itemView.findViewById(R.id.dynamic_detail_header);
            name = (TextView)itemView.findViewById(R.id.dynamic_detail_name);
            school = (TextView)itemView.findViewById(R.id.dynamic_detail_school);
            content = (TextView)itemView.findViewById(R.id.dynamic_detail_content);
            type0 = (LinearLayout) itemView.findViewById(R.id.dynamic_detail_type0);
            img[0] = (ImageView)itemView.findViewById(R.id.dynamic_detail_img1);
            img[1] = (ImageView)itemView.findViewById(R.id.dynamic_detail_img2);
            img[2] = (ImageView)itemView.findViewById(R.id.dynamic_detail_img3);

            type1 = (LinearLayout) itemView.findViewById(R.id.dynamic_detail_type1);
            shareImg = (ImageView)itemView.findViewById(R.id.dynamic_detail_share_img);
            shareTitle = (TextView)itemView.findViewById(R.id.dynamic_detail_share_title);

            typeText = (TextView)itemView.findViewById(R.id.dynamic_detail_type_text);

            time = (TextView)itemView.findViewById(R.id.dynamic_detail_time);
            like = (TextView)itemView.findViewById(R.id.dynamic_detail_like);
            comment = (TextView)itemView.findViewById(R.id.dynamic_detail_comment);

            like.setOnClickListener(this);
            comment.setOnClickListener(this);
            header.setOnClickListener(this);
            type1.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        //设置值
        private void setView(DynamicBean bean){
            this.bean = bean;
            // A null bean leaves every view as the previous bind left it.
            if(this.bean != null){
                name.setText(HttpUtil.checkNull(bean.getName()));
                Date date = bean.getPublishTime();
                if(date != null){
                    // Shows hour and minute followed by month and day, with no year. When the
                    // publish time is null the time text is cleared.
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MM-dd");
                    String timeStr = formatter.format(date);
                    time.setText(timeStr);
                }else{
                    time.setText("");
                }

                content.setText(HttpUtil.checkNull((bean.getContent())));
                school.setText(HttpUtil.checkNull(bean.getSchool()));
                // The count is joined with an empty string so setText receives text; an int
                // argument would be read as a string resource id.
                like.setText(bean.getAgreeCount() + "");
                // Only isAgree == 1 shows the selected icon; any other value shows the plain one.
                // The click handler sends a like only when the value is 0.
                if(bean.getIsAgree() == 1){
                    like.setCompoundDrawables(likeDrawable,null,null,null);
                }else{
                    like.setCompoundDrawables(unLikeDrawable,null,null,null);
                }
                comment.setText(bean.getReplyCount() + "");
                x.image().bind(header,"http://www.host.example/partner-web" + bean.getUserPic(),headerOptions);

                // Each handled type sets the visibility of both type0 and type1 and re-anchors the
                // time text, because a reused holder may last have shown another type.
                switch (bean.getType()){
                    case 0: //普通动态
                        initCommont();
                        break;
                    case 1: //项目分享
                        initProject();
                        break;
                    case 2: //创投说分享
                        initEntrepreneurship();
                        break;
                    default:

                        break;
                }
            }
        }

        private void initCommont(){
            type0.setVisibility(View.VISIBLE);
            type1.setVisibility(View.GONE);
            typeText.setVisibility(View.GONE);

            img[0].setVisibility(View.GONE);
            img[1].setVisibility(View.GONE);
            img[2].setVisibility(View.GONE);

            // Image paths arrive as one comma-separated string. For example, "/a.jpg,/b.jpg" gives
            // two entries, and a string with no comma gives one. String.split drops trailing empty
            // entries, so "/a.jpg," also gives one.
            String text[] = HttpUtil.checkNull(bean.getImgurl()).split(",");

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The time text goes below the image row when the first entry is non-empty, and
            // otherwise below the content text. An empty image string splits into a single empty
            // entry, so the time ends up under the content.
            if(text.length > 0 && HttpUtil.isNotEmpty(text[0])){
                lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.dynamic_detail_type0);
                lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_type0);
            }else{
                lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.dynamic_detail_content);
                lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_content);
            }
            lp.setMargins(0, DisplayUtil.dip2px(16),0,0);
            time.setLayoutParams(lp);

            // One entry selects the single-image look: img[0] becomes 210x140dp, centered, with no
            // margin, and uses options1. Otherwise img[0] is set back to a 70dp square with a 6dp
            // right margin and FIT_XY. Only img[0] is resized because it is the one view that
            // changes size between the two modes.
            if(text.length == 1){
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        DisplayUtil.dip2px(210),
                        DisplayUtil.dip2px(140));
                lp1.setMargins(0,0,0,0);
                img[0].setScaleType(ImageView.ScaleType.CENTER);
                img[0].setLayoutParams(lp1);
                imgOptions = options1;
            }else{
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        DisplayUtil.dip2px(70),
                        DisplayUtil.dip2px(70));
                lp1.setMargins(0,0,DisplayUtil.dip2px(6),0);
                img[0].setScaleType(ImageView.ScaleType.FIT_XY);
                img[0].setLayoutParams(lp1);
                imgOptions = options;
            }

            // Binds at most three entries and skips empty ones, so their views stay hidden. For
            // "/a.jpg,/b.jpg,/c.jpg,/d.jpg", img[0] to img[2] show the first three paths and the
            // fourth is ignored.
            for(int i = 0; i < 3 && i < text.length; i++){
                if(text[i].length() != 0){
                    img[i].setVisibility(View.VISIBLE);
                    x.image().bind(img[i],"http://www.host.example/partner-web" + text[i],imgOptions);
                }

            }
        }

        /**
         * Hides the image row, shows the share card with a fixed tag label, and moves the time
         * text 12dp below that label.
         */
        private void initProject(){
            type0.setVisibility(View.GONE);
            type1.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.VISIBLE);

            typeText.setText("#项目分享");

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_type_text);
            lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.dynamic_detail_type_text);
            lp.setMargins(0, DisplayUtil.dip2px(12),0,0);
            time.setLayoutParams(lp);

            // Any exception while parsing the variable JSON or filling the card hides the share
            // card but leaves the tag label visible. variableBean keeps the parsed result, which
            // toShare reads on a card click.
            try {
                variableBean = JSON.parseObject(HttpUtil.checkNull(bean.getVariable()), DynamicVariableBean.class);
                shareTitle.setText(HttpUtil.checkNull(variableBean.getTitle()));
                x.image().bind(shareImg, "http://www.host.example/partner-web" + HttpUtil.checkNull(variableBean.getImg()),
                        sharePicOption);
            } catch (Exception e) {
                e.printStackTrace();
                type1.setVisibility(View.GONE);
            }
        }

        /**
         * Does the same work as initProject, parsing the same variable JSON shape; only the tag
         * text differs.
         */
        private void initEntrepreneurship(){
            type0.setVisibility(View.GONE);
            type1.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.VISIBLE);

            typeText.setText("#创业说分享");

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.dynamic_detail_type_text);
            lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.dynamic_detail_type_text);
            lp.setMargins(0, DisplayUtil.dip2px(12),0,0);
            time.setLayoutParams(lp);

            try {
                variableBean = JSON.parseObject(HttpUtil.checkNull(bean.getVariable()), DynamicVariableBean.class);
                shareTitle.setText(HttpUtil.checkNull(variableBean.getTitle()));
                x.image().bind(shareImg, "http://www.host.example/partner-web" + HttpUtil.checkNull(variableBean.getImg()),
                        sharePicOption);
            } catch (Exception e) {
                e.printStackTrace();
                type1.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch(id){
                case R.id.dynamic_detail_comment:
                    // A click on the comment count passes 1 as the second argument to
                    // fragment.toDetail, while a click on the row itself, in the default branch,
                    // passes 0. Both pass the bean's index found by id, which is -1 if the bean is
                    // no longer in the list.
                    fragment.toDetail(bean, 1, getPosistion(bean.getId()));
                    break;
                case R.id.dynamic_detail_like:
                    // There is no unlike path, so clicking an already liked row does nothing.
                    if(bean.getIsAgree() == 0){
                        // The callback may arrive after this holder has been rebound to another
                        // bean, so the bean being liked is captured here rather than read from the
                        // field later.
                        final DynamicBean likedBean = bean;
                        new DynamicHttp().like(userId, ""+ bean.getId(), context, new BaseCallback(context) {
                            @Override
                            public void onSuccess(String result) {
                                DynamicLikeResultBean resultBean = JSON.parseObject(result,DynamicLikeResultBean.class);
                                // On code "200" the captured bean's count and flag are updated
                                // before the view check, so the bean shows the new state the next
                                // time it is bound; for example, a count of 4 becomes 5. The row's
                                // views change only if the holder still shows that bean. Any other
                                // code shows the server's message in a toast instead.
                                if(resultBean.getCode().equals("200")){
                                    likedBean.setAgreeCount(likedBean.getAgreeCount() + 1);
                                    likedBean.setIsAgree(1);
                                    if(bean == likedBean){
                                        like.setCompoundDrawables(likeDrawable,null,null,null);
                                        like.setText(likedBean.getAgreeCount() + "");
                                    }
                                    Toast.makeText(context,"点赞成功!",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(context,resultBean.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                    break;
                case R.id.dynamic_detail_header:
                    // A click on the avatar opens the poster's detail page, passing the bean's
                    // user id under the "userId" extra.
                    Intent intent = new Intent(context, PartnerDetailActivity.class);
                    intent.putExtra("userId",bean.getUserId());
                    context.startActivity(intent);
                    break;
                case R.id.dynamic_detail_type1:
                    toShare();
                    break;
                default:
                    fragment.toDetail(bean, 0, getPosistion(bean.getId()));
                    break;
            }
        }

        /**
         * Uses the variableBean parsed by initProject or initEntrepreneurship during this holder's
         * latest bind. Type 1 sends both variableId and projectId as strings under two extras,
         * type 2 sends only variableId, and other types do nothing.
         */
        private void toShare(){
            switch (bean.getType()){
                case 1:
                    Intent intent = new Intent(context, ProjectDetailActivity.class);
                    intent.putExtra("projectId", variableBean.getVariableId() + "");
                    intent.putExtra("projectId2", variableBean.getProjectId() + "");
                    context.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(context, EntrepreneurshipBrowseActivity.class);
                    intent.putExtra("EntrepreneurshipId",variableBean.getVariableId() + "");
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    }

}
