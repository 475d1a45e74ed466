/*
 * Backs the home feed list of posts: each row shows the author's avatar, name, a month-day publish
 * label, text, school, like and reply counts, and up to three image thumbnails. The adapter reads
 * rows from a list it shares with the owning HomeDynamicFragment, and recycled rows keep an
 * ItemHolder in the view tag so views are looked up once per inflated row. ItemHolder binds one
 * DynamicBean at a time and handles taps on its row. A like tap goes through GetDynamicHttp and
 * updates the shared bean. A reply tap hands the bean and its list index back to the fragment, and
 * an avatar tap opens the author's profile.
 */
package cn.dravelio.partner.activity.main.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.dynamic.HomeDynamicFragment;
import cn.dravelio.partner.activity.main.dynamic.net.GetDynamicHttp;
import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.dynamic.DynamicBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicLikeResultBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeDynamicListViewAdapter extends BaseAdapter {

    private Context context;
    private List<DynamicBean> data;

    private Drawable unLikeDrawable;
    private Drawable likeDrawable;

    private ImageOptions options;

    private ImageOptions headerOptions;

    private HomeDynamicFragment fragment;

    private String userId;

    /**
     * The list is kept by reference, not copied, so changes the fragment makes to it show up on
     * the next redraw. The user id is read once here, so the like requests from this adapter use
     * whoever was signed in when it was built.
     */
    public HomeDynamicListViewAdapter(Context context, List data, HomeDynamicFragment fragment) {
        this.context = context;
        this.data = data;
        this.fragment = fragment;

        // Bounds are set by hand because setCompoundDrawables draws nothing for a drawable whose
        // bounds are empty; each icon gets its own minimum size.
        unLikeDrawable = context.getResources().getDrawable(R.drawable.ic_like_36);
        unLikeDrawable.setBounds(0, 0, unLikeDrawable.getMinimumWidth(), unLikeDrawable.getMinimumHeight());

        likeDrawable = context.getResources().getDrawable(R.drawable.ic_like_36_selected);
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());

        // Thumbnails are decoded at 60dp square and avatars at 45dp and cropped to a circle. The
        // loading placeholder is also used on failure, so a broken link keeps showing it.
        options = new ImageOptions.Builder().setSize(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60))
                .setLoadingDrawableId(R.drawable.ic_project_loadding)
                .setFailureDrawableId(R.drawable.ic_project_loadding).setUseMemCache(true).build();

        headerOptions = new ImageOptions.Builder().setSize(DisplayUtil.dip2px(45), DisplayUtil.dip2px(45))
                .setFailureDrawableId(R.drawable.ic_default_header).setLoadingDrawableId(R.drawable.ic_default_header)
                .setCircular(true).setUseMemCache(true).build();

        userId = PartnerApplication.userInfo.getUserId();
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
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            // A null convertView means no row is free for reuse; the new holder is stored in the
            // tag so the next reuse of this view skips the findViewById calls.
            convertView = LayoutInflater.from(context).inflate(R.layout.main_home_fragment_dynamic_item, null, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.setView(data.get(position));
        return convertView;
    }

    /**
     * Linear scan that gives the index of the first non-null bean matching the id, or -1 when no
     * bean matches.
     */
    private int getPosistion(Long id) {
        for (int i = 0; i < data.size(); i++) {
            DynamicBean temp = data.get(i);
            if (temp != null) {
                if (id == temp.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    class ItemHolder implements View.OnClickListener {

        private ImageView header;
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView school;
        private TextView like;
        private TextView comment;

        /**
         * Three fixed thumbnail slots; any image past the third in a bean's list is never shown.
         */
        private ImageView[] img = new ImageView[3];

        public ItemHolder(View convertView) {
            header = (ImageView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_header);

            img[0] = (ImageView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_img1);
            img[1] = (ImageView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_img2);
            img[2] = (ImageView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_img3);

            name = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_name);
            time = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_time);
            content = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_content);
            school = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_school);
            like = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_like);
            comment = (TextView) convertView.findViewById(R.id.main_home_fragment_dynamic_item_comment);

            like.setOnClickListener(this);
            comment.setOnClickListener(this);
            header.setOnClickListener(this);
        }

        private DynamicBean bean;

        /**
         * Called on every getView, including for recycled holders, so every view is reset here to
         * match the new bean.
         */
        private void setView(DynamicBean bean) {
            this.bean = bean;
            name.setText(HttpUtil.checkNull(bean.getName()));
            Date date = bean.getPublishTime();
            // Date months start at 0, hence the +1; a post published on 5 March gives month 2 and
            // the label "3月5日". Year and time of day are dropped.
            String timeStr = (date.getMonth() + 1) + "月" + date.getDate() + "日";
            time.setText(timeStr);
            content.setText(HttpUtil.checkNull(bean.getContent()));
            school.setText(HttpUtil.checkNull(bean.getSchool()));
            like.setText("" + bean.getAgreeCount());
            if (bean.isAgree()) {
                like.setCompoundDrawables(likeDrawable, null, null, null);
            } else {
                like.setCompoundDrawables(unLikeDrawable, null, null, null);
            }
            comment.setText("" + bean.getReplyCount());
            x.image().bind(header, "http://api.example/partner-web" + bean.getUserPic(), headerOptions);

            // The slots are hidden first because a recycled row may still show images from its
            // previous bean; only slots with a path are shown again.
            img[0].setVisibility(View.GONE);
            img[1].setVisibility(View.GONE);
            img[2].setVisibility(View.GONE);

            // The image field holds comma-separated relative paths. For "a.png,,c.png", slots 0
            // and 2 load and slot 1 stays hidden because its segment is empty. An empty string
            // splits into a single empty segment, so no slot is shown.
            String[] text = HttpUtil.checkNull(bean.getImgurl()).split(",");
            for (int i = 0; i < 3; i++) {
                if (i < text.length) {
                    if (text[i].length() != 0) {
                        img[i].setVisibility(View.VISIBLE);
                        x.image().bind(img[i], "http://api.example/partner-web" + text[i], options);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_home_fragment_dynamic_item_like:
                    // A post already liked sends no request, so a tap cannot count twice. There is
                    // no unlike path.
                    if (!bean.isAgree()) {
                        // The bean is captured because the holder may be rebound to another row
                        // before the reply arrives.
                        final DynamicBean likedBean = bean;
                        GetDynamicHttp http = new GetDynamicHttp();
                        http.like(userId, likedBean.getId() + "", context, new BaseCallback(context) {
                            @Override
                            public void onSuccess(String result) {
                                DynamicLikeResultBean resultBean = JSON.parseObject(result, DynamicLikeResultBean.class);
                                if (resultBean.getCode().equals("200")) {
                                    // The shared bean is updated, so the new count and icon also
                                    // survive a later redraw of this row.
                                    likedBean.setAgreeCount(likedBean.getAgreeCount() + 1);
                                    likedBean.setIsAgree(true);
                                    // The visible views are touched only if this holder still
                                    // shows the liked bean. Otherwise the change appears when that
                                    // bean's row is next bound.
                                    if (bean == likedBean) {
                                        like.setCompoundDrawables(likeDrawable, null, null, null);
                                        like.setText(likedBean.getAgreeCount() + "");
                                    }
                                    Toast.makeText(context, "点赞成功!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, resultBean.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    break;
                case R.id.main_home_fragment_dynamic_item_comment:
                    // The list index is found by id here, not kept in the holder, because holders
                    // move between positions as rows are recycled.
                    fragment.toDetail(bean, 1, getPosistion(bean.getId()));
                    break;
                case R.id.main_home_fragment_dynamic_item_header:
                    Intent intent = new Intent(context, PersonalDetailActivity.class);
                    intent.putExtra("userId", bean.getUserId().intValue());
                    context.startActivity(intent);
                    break;
            }
        }

    }

}
