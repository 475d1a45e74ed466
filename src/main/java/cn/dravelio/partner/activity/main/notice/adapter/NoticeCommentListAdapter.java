/*
 * Shows comment and reply notifications in a list, one row per NotificationReplyDBBean taken from
 * a list shared with NoticeCommentActivity. getView inflates or recycles a row and hands the bean
 * to a Holder. The Holder formats the date and picks a user-style or project-style row from the
 * bean's type (0 to 3). A tap opens the commenter's personal page for types 0 and 1, or the
 * project page for types 2 and 3. A long press offers deletion: the record is removed through
 * NoticeDBHelper, dropped from the shared list, and the list is redrawn.
 */
package cn.dravelio.partner.activity.main.notice.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.notice.NoticeCommentActivity;
import cn.dravelio.partner.activity.main.notice.NoticeDBHelper;
import cn.dravelio.partner.activity.personal.main.PersonalDetailActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.database.NotificationReplyDBBean;
import cn.dravelio.partner.utils.DisplayUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.TextUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 评论通知适配器
 */
public class NoticeCommentListAdapter extends BaseAdapter {
    /**
     * Serves as the context for inflating rows, starting detail screens and showing the delete
     * dialog.
     */
    private NoticeCommentActivity activity;
    /**
     * Kept by reference, not copied, so a deletion here also removes the item from the caller's
     * list.
     */
    private List<NotificationReplyDBBean> data;
    /**
     * Shared by all rows and replaced on every long press; the delete button dismisses whichever
     * dialog was created last.
     */
    private TitleActionDialog dialog;
    private ImageOptions optionsProject,optionsUser;

    public NoticeCommentListAdapter(NoticeCommentActivity activity,List data) {
        this.activity=activity;
        this.data=data;
        // Avatar options for types 0 and 1: a 45dp circular image with the default header shown
        // while loading and on failure, cached in memory.
        optionsUser=new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45),DisplayUtil.dip2px(45))
                .setLoadingDrawableId(R.drawable.ic_default_header)
                .setFailureDrawableId(R.drawable.ic_default_header)
                .setCircular(true)
                .setUseMemCache(true)
                .build();
        // Project options for types 2 and 3: a 45dp square with a 4dp corner radius and the
        // project placeholder.
        optionsProject=new ImageOptions.Builder()
                .setSize(DisplayUtil.dip2px(45),DisplayUtil.dip2px(45))
                .setLoadingDrawableId(R.drawable.ic_default_project_header)
                .setFailureDrawableId(R.drawable.ic_default_project_header)
                .setSquare(true)
                .setRadius(DisplayUtil.dip2px(4))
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if(convertView==null){
            // A new row gets its Holder stored as the view tag, so a recycled row skips the view
            // lookups and listener setup.
            convertView= LayoutInflater.from(activity).inflate(R.layout.notice_comment_list_main_item,null);
            holder=new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        // Rebinding on every call makes a recycled row show the bean at the current position, not
        // the bean it showed before.
        holder.setView(data.get(i),i);
        return convertView;
    }
    /**
     * The row listeners are attached once but read the bean field at event time, so they always
     * act on the bean bound last.
     */
    class Holder implements View.OnClickListener, View.OnLongClickListener {
        private int position;
        private NotificationReplyDBBean bean;
        private TextView content,introduce,time;
        private ImageView icon;

        public Holder(View convertView){
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
            content= (TextView) convertView.findViewById(R.id.notice_comment_list_main_item_content);
            icon= (ImageView) convertView.findViewById(R.id.notice_comment_list_main_item_icon);
            introduce= (TextView) convertView.findViewById(R.id.notice_comment_list_main_item_introduce);
            time= (TextView) convertView.findViewById(R.id.notice_comment_list_main_item_time);
        }
        public void setView(NotificationReplyDBBean bean,int position){
            this.bean=bean;
            this.position=position;
            // If the bean is null nothing is rebound, and the row keeps whatever it showed before.
            if(this.bean!=null){
                Date date=bean.getTime();
                // Date.getYear counts years since 1900 and getMonth is zero-based. A month index
                // of 2 and day 7 gives "-3-7" at the end, with no zero padding.
                int year=date.getYear()+1900;
                int month=date.getMonth()+1;
                int day=date.getDate();
                time.setText(year+"-"+month+"-"+day);
                // 0: partner comment, 1: partner comment reply, 2: project comment, 3: project comment reply
                switch (bean.getType()){
                    // A type outside 0 to 3 matches no case, so the icon, introduce and content
                    // keep the recycled row's old values and only the time changes.
                    case 0:partnerComment();break;
                    case 1:partnerCommentReply();break;
                    case 2:projectComment();break;
                    case 3:projectCommentReply();break;
                }
            }
        }
        private void partnerComment(){
            // The picture path passes through HttpUtil.checkNull and is appended to a fixed server
            // prefix; the image loads with the circular user options.
            x.image().bind(icon,"http://www.app.example/partner-web"+HttpUtil.checkNull(bean.getUserPic()),optionsUser);
            introduce.setText(HttpUtil.checkNull(bean.getUserName()));
            // TextUtil.getHtml receives two style-code and text pairs: the source name with a
            // colon, then the comment body. The body is not passed through checkNull.
            content.setText(TextUtil.getHtml("f07436",HttpUtil.checkNull(bean.getSourceName())+":","000000",bean.getContent()));
        }
        private void partnerCommentReply(){
            x.image().bind(icon,"http://www.app.example/partner-web"+HttpUtil.checkNull(bean.getUserPic()),optionsUser);
            introduce.setText(HttpUtil.checkNull(bean.getUserName()));
            content.setText(TextUtil.getHtml("f07436",HttpUtil.checkNull(bean.getSourceName())+":","000000",bean.getContent()));
        }

        private void projectComment(){
            x.image().bind(icon,"http://www.app.example/partner-web"+HttpUtil.checkNull(bean.getProjectImg()),optionsProject);
            // Project types show the project title where the user types show the user name.
            introduce.setText(HttpUtil.checkNull(bean.getProjectTitle()));
            content.setText(TextUtil.getHtml("f07436",HttpUtil.checkNull(bean.getSourceName())+":","000000",bean.getContent()));
        }
        private void projectCommentReply(){
            x.image().bind(icon,"http://www.app.example/partner-web"+HttpUtil.checkNull(bean.getProjectImg()),optionsProject);
            introduce.setText(HttpUtil.checkNull(bean.getProjectTitle()));
            // This is the only layout with four pairs: the source name, "回复" (reply), "我:" (me),
            // then the content, so the row reads as the source replying to me.
            content.setText(TextUtil.getHtml("f07436",HttpUtil.checkNull(bean.getSourceName()),"000000","回复","f07436","我:","000000",bean.getContent()));
        }

        @Override
        public void onClick(View view) {
            // A tap is ignored for a null bean or a type outside 0 to 3.
            if(bean!=null){
                Intent intent;
                switch (bean.getType()){
                    case 0:
                        intent=new Intent(activity, PersonalDetailActivity.class);
                        intent.putExtra("userId",bean.getUserId());
                        activity.startActivity(intent);
                        break;
                    case 1:
                        intent=new Intent(activity, PersonalDetailActivity.class);
                        intent.putExtra("userId",bean.getUserId());
                        activity.startActivity(intent);
                        break;
                    case 2:
                        intent=new Intent(activity, ProjectDetailActivity.class);
                        // The project id is turned into a String by appending "", so
                        // ProjectDetailActivity receives for example "42" rather than a number.
                        intent.putExtra("projectId",bean.getProjectId()+"");
                        activity.startActivity(intent);
                        break;
                    case 3:
                        intent=new Intent(activity, ProjectDetailActivity.class);
                        intent.putExtra("projectId",bean.getProjectId()+"");
                        activity.startActivity(intent);
                        break;
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Each long press builds a new dialog. It asks whether to delete, hides the content
            // text, and labels its buttons cancel and delete.
            dialog=new TitleActionDialog();
            dialog.setInit(new TitleActionDialog.Init() {
                @Override
                public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                    title.setText("是否删除该通知?");
                    content.setVisibility(View.GONE);
                    cancel.setText("取消");
                    enter.setText("删除");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order is: close the dialog, delete the stored record, remove the
                            // bean from the list by equals, then notify. Notifying is what lets
                            // the ListView redraw without the row, instead of keeping a count that
                            // no longer matches the data.
                            dialog.dismiss();
                            new NoticeDBHelper().deleteReply(bean);
                            data.remove(bean);
                            NoticeCommentListAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });
            dialog.show(activity);
            // Returning true consumes the long press, so the row's tap listener does not also
            // fire.
            return true;
        }
    }
}
