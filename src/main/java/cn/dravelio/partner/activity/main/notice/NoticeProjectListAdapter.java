/*
 * Turns project notification beans into list rows for NoticeProjectActivity, reading from the same
 * list object the activity fills page by page. getView reuses row views and their Holder, and
 * Holder.setView picks the message text, icon and reason link from the bean's type code. Tapping
 * the reason link opens a dialog with the check reason. Long-pressing a row asks for confirmation,
 * then deletes that notification from the database and from the shared list.
 */
package cn.dravelio.partner.activity.main.notice;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.database.NotificationProjectDBBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.dialog.TitleActionDialog;

import java.util.Date;
import java.util.List;

public class NoticeProjectListAdapter extends BaseAdapter{
    private NoticeProjectActivity activity;
    /**
     * The same instance as the activity's data list; this adapter reads it and removes deleted
     * beans from it.
     */
    private List<NotificationProjectDBBean> data;
    private Drawable drawableSubmit;
    private Drawable drawablePass;
    private Drawable drawableNoPass;
    private Drawable drawableUndercarriage;
    private TitleActionDialog dialog;
    private TitleActionDialog reasonDialog;

    /**
     * The four state icons are loaded once here and shared by every row instead of being loaded
     * per bind.
     */
    public NoticeProjectListAdapter(NoticeProjectActivity activity, List data){
        this.activity = activity;
        this.data = data;
        drawableSubmit = activity.getResources().getDrawable(R.drawable.ic_project_state_submit);
        drawablePass = activity.getResources().getDrawable(R.drawable.ic_project_state_pass);
        drawableNoPass = activity.getResources().getDrawable(R.drawable.ic_project_state_no_pass);
        drawableUndercarriage = activity.getResources().getDrawable(R.drawable.ic_project_state_undercarriage);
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
        // Position is used as the id, so ids shift when a row above is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when there is no recycled view; its Holder rides on the
        // view's tag, so recycled rows skip the findViewById calls.
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.notice_project_list_main_item,null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Rebinding on every call matters because a recycled Holder still points at whatever bean
        // it showed before.
        holder.setView(data.get(position),position);
        return convertView;
    }

    /**
     * One Holder per row view listens both to taps on the reason view and to long presses on the
     * whole row; both handlers act on the bean field from the latest bind.
     */
    class Holder implements View.OnClickListener,View.OnLongClickListener{
        private TextView content; //内容
        private ImageView icon; //图标
        private TextView introduce; //介绍
        private TextView time; //时间
        private TextView reason; //原因
        private int position;
        private NotificationProjectDBBean bean;

        public Holder(View convertView) {
            convertView.setOnLongClickListener(this);
            content = (TextView) convertView.findViewById(R.id.notice_project_list_main_item_content);
            icon = (ImageView) convertView.findViewById(R.id.notice_project_list_main_item_icon);
            introduce = (TextView) convertView.findViewById(R.id.notice_project_list_main_item_introduce);
            time = (TextView) convertView.findViewById(R.id.notice_project_list_main_item_time);
            reason = (TextView) convertView.findViewById(R.id.notice_project_list_main_item_reason);
            reason.setOnClickListener(this);
        }

        public void setView(NotificationProjectDBBean bean,int position){
            this.bean = bean;
            this.position = position;
            introduce.setText(HttpUtil.checkNull(bean.getOneWords()));
            Date date = bean.getTime();
            // Date's getYear counts from 1900 and getMonth from 0, hence the +1900 and +1; the
            // parts are joined with no zero padding, so single-digit months and days print as one
            // digit.
            int year = date.getYear()+1900;
            int month = date.getMonth()+1;
            int day = date.getDate();
            time.setText(String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day));
            // Type codes 0 to 4 each set the text, icon and reason visibility; any other code sets
            // none of them, so a recycled row keeps the previous row's content.
            switch (bean.getType()){
                case 0:
                    submit();
                    break;
                case 1:
                    pass();
                    break;
                case 2:
                    noPass();
                    break;
                case 3:
                    officalOut();
                    break;
                case 4:
                    autoOut();
                    break;
            }
        }

        private void submit(){
            content.setText("您的项目已提交审核，我们将在一个工作日内将结果告知您。");
            // Each state sets the reason visibility explicitly because the view may come from a
            // row where it was visible.
            reason.setVisibility(View.GONE);
            icon.setImageDrawable(drawableSubmit);
        }
        private void pass(){
            content.setText("您的项目已通过审核。在坐等志同道合的创客找上门的同时，也可以点击分享让身边的小伙伴也知道哦。");
            reason.setVisibility(View.GONE);
            icon.setImageDrawable(drawablePass);
        }
        private void noPass(){
            content.setText("您的项目未通过审核，点击右下方可查看原因。");
            // Only the rejected (2) and officially removed (3) states show the reason link that
            // opens the check-reason dialog.
            reason.setVisibility(View.VISIBLE);
            icon.setImageDrawable(drawableNoPass);
        }
        private void officalOut(){
            content.setText("您的项目已被官方下架，点击右下方可查看原因。");
            reason.setVisibility(View.VISIBLE);
            icon.setImageDrawable(drawableUndercarriage);
        }
        private void autoOut(){
            content.setText("您的项目已自动下架。");
            reason.setVisibility(View.GONE);
            // The automatic removal state uses the same icon as official removal but has no reason
            // link.
            icon.setImageDrawable(drawableUndercarriage);
        }

        @Override
        public void onClick(View v) {
            // A fresh dialog is built on each tap and stored in the adapter field, so its button
            // dismisses the most recently opened reason dialog.
            reasonDialog = new TitleActionDialog();
            reasonDialog.setInit(new TitleActionDialog.Init() {
                @Override
                public void init(TextView title, TextView content, TextView enter, TextView cancel) {
                    title.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                    content.setText(HttpUtil.checkNull(bean.getCheckReason()));
                    enter.setText("确定");
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reasonDialog.dismiss();
                        }
                    });
                }
            });
            reasonDialog.show(activity);
        }

        @Override
        public boolean onLongClick(View v) {
            // The delete dialog is kept in the adapter field so the enter button's listener can
            // dismiss it.
            dialog = new TitleActionDialog();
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
                            dialog.dismiss();
                            // The row is removed from the database first, then from the shared
                            // list by List.remove(Object), which drops the first element equal to
                            // the bean.
                            new NoticeDBHelper().deleteProject(bean);
                            data.remove(bean);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            dialog.show(activity);
            // Returning false marks the long press as not consumed.
            return false;
        }
    }
}
