package cn.dravelio.partner.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.dravelio.partner.activity.brown.WebActivity;
import cn.dravelio.partner.activity.main.dynamic.DynamicDetailActivity;
import cn.dravelio.partner.activity.main.dynamic.DynamicNoticeActivity;
import cn.dravelio.partner.activity.main.home.HomeActivity;
import cn.dravelio.partner.activity.main.notice.NoticeCommentActivity;
import cn.dravelio.partner.activity.main.notice.NoticeFriendActivity;
import cn.dravelio.partner.activity.main.notice.NoticeLikeActivity;
import cn.dravelio.partner.activity.main.notice.NoticeProjectActivity;
import cn.dravelio.partner.activity.main.notice.NoticeTeamActivity;
import cn.dravelio.partner.activity.project.main.ProjectDetailActivity;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.notice.BaseNoticeBean;
import cn.dravelio.partner.bean.notice.comment.DynamicReplyBean;
import cn.dravelio.partner.bean.notice.comment.ProjectReplyBean;
import cn.dravelio.partner.bean.notice.comment.UserReplyBean;
import cn.dravelio.partner.bean.notice.friend.FriendAddBean;
import cn.dravelio.partner.bean.notice.like.BaseLikeBean;
import cn.dravelio.partner.bean.notice.like.DynamicLikeBean;
import cn.dravelio.partner.bean.notice.like.ProjectLikeBean;
import cn.dravelio.partner.bean.notice.recommend.RecommendBean;
import cn.dravelio.partner.database.NotificationFriendDBBean;
import cn.dravelio.partner.database.NotificationLikeDBBean;
import cn.dravelio.partner.database.NotificationProjectDBBean;
import cn.dravelio.partner.database.NotificationReplyDBBean;
import cn.dravelio.partner.database.NotificationTeamDBBean;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * JPush助手类
 */
public class JPushHelper {
    /********* 基础类型 *********/
    private final int TYPE_ERROR = 0;//推送Json解析出错

    /********* 公告 *********/
    private final int TYPE_NOTICE_0 = 4 << 10;//账号封停
    /**
     * Each code packs a category above bit 10 and a subtype into the low 10 bits. For example, 16
     * << 10 | 3 = 16384 + 3 = 16387. Subtypes must stay below 1024 and categories must differ, or
     * two codes collide and the case labels in dealPush and getPushIntent become duplicates that
     * do not compile. TYPE_ERROR (0) never equals a real code because every category is nonzero.
     */
    private final int TYPE_NOTICE_1 = 4 << 10 | 1;//推送公告
    private final int TYPE_NOTICE_2 = 4 << 10 | 2;//项目推荐
    private final int TYPE_NOTICE_3 = 4 << 10 | 3;//动态推荐

    /********* 赞 *********/
    private final int TYPE_LIKE_0 = 8 << 10;//伙伴赞
    private final int TYPE_LIKE_1 = 8 << 10 | 1;//项目赞
    private final int TYPE_LIKE_2 = 8 << 10 | 2;//动态赞

    /********* 请求好友 *********/
    private final int TYPE_FRIEND_0 = 12 << 10;

    /********* 评论 *********/
    private final int TYPE_REPLY_0 = 16 << 10;//发表的评论
    private final int TYPE_REPLY_1 = 16 << 10 | 1;//在评论下回复
    private final int TYPE_REPLY_2 = 16 << 10 | 2;//评论项目
    private final int TYPE_REPLY_3 = 16 << 10 | 3;//在评论的项目下回复
    private final int TYPE_REPLY_4 = 16 << 10 | 4;//评论动态
    private final int TYPE_REPLY_5 = 16 << 10 | 5;//在评论的动态下回复

    /********* 团队 *********/
    private final int TYPE_TEAM_0 = 20 << 10;//主动加入团队
    private final int TYPE_TEAM_1 = 20 << 10 | 1;//被拉入团队
    private final int TYPE_TEAM_2 = 20 << 10 | 2;//同意加入
    private final int TYPE_TEAM_3 = 20 << 10 | 3;//拒绝加入
    private final int TYPE_TEAM_4 = 20 << 10 | 4;//被移出团队
    private final int TYPE_TEAM_5 = 20 << 10 | 5;//团队解散

    /********* 项目 *********/
    private final int TYPE_PROJECT_0 = 24 << 10;//项目新留言
    private final int TYPE_PROJECT_1 = 24 << 10 | 1;//项目进度更新
    private final int TYPE_PROJECT_2 = 24 << 10 | 2;//目标完成
    private final int TYPE_PROJECT_3 = 24 << 10 | 3;//新成员
    private final int TYPE_PROJECT_4 = 24 << 10 | 4;//关注他人/被他人关注

    /**
     * This is the only message code mHandler acts on; messages with any other what are ignored.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private static JPushHelper pushHelper;

    private Context context;
    private DbManager dbManager;

    /**
     * 获取JPush助手类
     */
    public static JPushHelper getPushHelper() {
        // The first call runs the field initializers, and new Handler() with no Looper binds to
        // the calling thread. That thread must therefore have a Looper, such as the main thread,
        // or construction throws. The constructor also reads PartnerApplication's context and DAO
        // config, so both must be set before this first call.
        if (pushHelper == null) {
            pushHelper = new JPushHelper();
        }
        return pushHelper;
    }

    private JPushHelper() {
        // The application context is held, so keeping it in the singleton does not hold on to an
        // Activity.
        this.context = PartnerApplication.applicationContext;
        // Every handler below saves through this one DbManager.
        this.dbManager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
    }

    /**
     * 获取消息类型
     *
     * @param msg JPush消息体
     * @return 消息类型int值
     */
    public int getPushType(String msg) {
        // TYPE_ERROR is also the result for an unknown category string or for a subtype with no
        // case below.
        int result = TYPE_ERROR;

        // The base bean is read only for messageType and type. Each handler later parses msg again
        // into its own bean class.
        BaseNoticeBean notifictionBean = JSON.parseObject(msg, BaseNoticeBean.class);
        if (notifictionBean != null) {
            String messageType = notifictionBean.getMessageType();
            if (messageType.equals("notice")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = TYPE_NOTICE_0;
                        break;
                    case 1:
                        result = TYPE_NOTICE_1;
                        break;
                    case 2:
                        result = TYPE_NOTICE_2;
                        break;
                    case 3:
                        result = TYPE_NOTICE_3;
                        break;
                    default:
                        break;
                }
            } else if (messageType.equals("like")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = TYPE_LIKE_0;
                        break;
                    case 1:
                        result = TYPE_LIKE_1;
                        break;
                    case 2:
                        result = TYPE_LIKE_2;
                        break;
                    default:
                        break;
                }
            } else if (messageType.equals("friend")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = TYPE_FRIEND_0;
                        break;
                    default:
                        break;
                }
            } else if (messageType.equals("reply")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = TYPE_REPLY_0;
                        break;
                    case 1:
                        result = TYPE_REPLY_1;
                        break;
                    case 2:
                        result = TYPE_REPLY_2;
                        break;
                    case 3:
                        result = TYPE_REPLY_3;
                        break;
                    case 4:
                        result = TYPE_REPLY_4;
                        break;
                    case 5:
                        result = TYPE_REPLY_5;
                        break;
                    default:
                        break;
                }
            } else if (messageType.equals("team")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = TYPE_TEAM_0;
                        break;
                    case 1:
                        result = TYPE_TEAM_1;
                        break;
                    case 2:
                        result = TYPE_TEAM_2;
                        break;
                    case 3:
                        result = TYPE_TEAM_3;
                        break;
                    case 4:
                        result = TYPE_TEAM_4;
                        break;
                    case 5:
                        result = TYPE_TEAM_5;
                        break;
                    default:
                        break;
                }
            } else if (messageType.equals("project")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = TYPE_PROJECT_0;
                        break;
                    case 1:
                        result = TYPE_PROJECT_1;
                        break;
                    case 2:
                        result = TYPE_PROJECT_2;
                        break;
                    case 3:
                        result = TYPE_PROJECT_3;
                        break;
                    case 4:
                        result = TYPE_PROJECT_4;
                        break;
                    default:
                        break;
                }
            }
        }

        return result;
    }

    /**
     * 处理不须交给用户的消息
     *
     * @param msg JPush消息体
     * @return true-交给用户处理，false-不交给用户处理
     */
    public boolean dealPush(String msg) {
        int type = getPushType(msg);
        return dealPush(msg, type);
    }

    /**
     * 处理不须交给用户的消息
     *
     * @param msg  JPush消息体
     * @param type int值类型
     * @return true-进行下一步处理，false-不进行下一步处理
     */
    public boolean dealPush(String msg, int type) {
        boolean result = false;
        // The handlers' own boolean results are discarded here. Their effect is the row they save.
        switch (type) {
            case TYPE_ERROR:
                result = false;
                break;
            // A ban notice logs the user out at once rather than waiting for the notification to
            // be opened.
            case TYPE_NOTICE_0:
                kickAccount();
                break;
            // Announcements and recommendations store nothing; they are acted on only through
            // getPushIntent.
            case TYPE_NOTICE_1:
            case TYPE_NOTICE_2:
            case TYPE_NOTICE_3:
                break;
            case TYPE_LIKE_0:
                userLike(msg);
                break;
            case TYPE_LIKE_1:
                projectLike(msg);
                break;
            case TYPE_LIKE_2:
                dynamicLike(msg);
                break;
            case TYPE_FRIEND_0:
                askForFriend(msg);
                break;
            case TYPE_REPLY_0:
                partnerComment(msg);
                break;
            case TYPE_REPLY_1:
                partnerCommentReply(msg);
                break;
            case TYPE_REPLY_2:
                projectComment(msg);
                break;
            case TYPE_REPLY_3:
                projectCommentReply(msg);
                break;
            case TYPE_REPLY_4:
                dynamicComment(msg);
                break;
            case TYPE_REPLY_5:
                dynamicCommentReply(msg);
                break;
            case TYPE_TEAM_0:
            case TYPE_TEAM_1:
            case TYPE_TEAM_2:
            case TYPE_TEAM_3:
            case TYPE_TEAM_4:
            case TYPE_TEAM_5:
                team(msg);
                break;
            case TYPE_PROJECT_0:
            case TYPE_PROJECT_1:
            case TYPE_PROJECT_2:
            case TYPE_PROJECT_3:
            case TYPE_PROJECT_4:
                project(msg);
                break;
            default:
                result = false;
        }
        return result;
    }

    //创建不同的Intent
    public Intent getPushIntent(Context context, String msg) {
        // HomeActivity is the fallback for TYPE_ERROR, the ban notice, and a recommendation whose
        // body parses to null.
        Intent result = new Intent(context, HomeActivity.class);

        // The type is derived again from msg, independently of any earlier dealPush call.
        int type = getPushType(msg);

        switch (type) {
            case TYPE_NOTICE_1:
                RecommendBean noticeBean1 = JSON.parseObject(msg, RecommendBean.class);
                if (noticeBean1 != null) {
                    result = new Intent(context, WebActivity.class);
                    result.putExtra("url", noticeBean1.getLink());
                }
                break;
            case TYPE_NOTICE_2:
                RecommendBean noticeBean2 = JSON.parseObject(msg, RecommendBean.class);
                if (noticeBean2 != null) {
                    result = new Intent(context, ProjectDetailActivity.class);
                    result.putExtra("projectId", noticeBean2.getProjectId());
                }
                break;
            case TYPE_NOTICE_3:
                RecommendBean noticeBean3 = JSON.parseObject(msg, RecommendBean.class);
                if (noticeBean3 != null) {
                    result = new Intent(context, DynamicDetailActivity.class);
                    result.putExtra("id", noticeBean3.getTopicId());
                }
                break;
            case TYPE_LIKE_0:
            case TYPE_LIKE_1:
            case TYPE_LIKE_2:
                result = new Intent(context, NoticeLikeActivity.class);
                break;
            case TYPE_FRIEND_0:
                result = new Intent(context, NoticeFriendActivity.class);
                break;
            case TYPE_REPLY_0:
            case TYPE_REPLY_1:
            case TYPE_REPLY_2:
            case TYPE_REPLY_3:
                result = new Intent(context, NoticeCommentActivity.class);
                break;
            // Dynamic replies open a different screen from the other reply subtypes.
            case TYPE_REPLY_4:
            case TYPE_REPLY_5:
                result = new Intent(context, DynamicNoticeActivity.class);
                break;
            case TYPE_TEAM_0:
            case TYPE_TEAM_1:
            case TYPE_TEAM_2:
            case TYPE_TEAM_3:
            case TYPE_TEAM_4:
            case TYPE_TEAM_5:
                result = new Intent(context, NoticeTeamActivity.class);
                break;
            case TYPE_PROJECT_0:
            case TYPE_PROJECT_1:
            case TYPE_PROJECT_2:
            case TYPE_PROJECT_3:
            case TYPE_PROJECT_4:
                result = new Intent(context, NoticeProjectActivity.class);
                break;
        }
        return result;
    }

    /**
     * 踢出账户方法
     */
    private void kickAccount() {
        // The application context is used because no Activity is available in this class. Toast
        // must be shown from a thread with a Looper.
        Toast.makeText(PartnerApplication.getInstance().applicationContext, "你已被封号!", Toast.LENGTH_SHORT).show();
        CommonUtil.logout(PartnerApplication.getInstance().applicationContext);
    }

    /**
     * 用户相关的赞
     *
     * @param msg JPush消息体
     */
    private boolean userLike(String msg) {
        boolean result = false;
        // Any failure is caught below and leaves no row saved, with false returned. This includes
        // a parse that yields null, a missing nested map, or a database error. DbException must
        // stay ahead of the general catch, since a broader catch placed first would make it
        // unreachable.
        try {
            BaseLikeBean bean = JSON.parseObject(msg, BaseLikeBean.class);

            //添加新的赞
            NotificationLikeDBBean dbBean = new NotificationLikeDBBean();
            dbBean.setType(bean.getType());
            // Every stored like starts unread (0).
            dbBean.setIsRead(0);
            dbBean.setTime(bean.getTime());
            dbBean.setUserId(bean.getUserId());
            dbBean.setUserName(bean.getUserName());
            dbBean.setUserPic(bean.getUserPic());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 项目相关的赞
     *
     * @param msg JPush消息体
     */
    private boolean projectLike(String msg) {

        boolean result = false;
        try {
            ProjectLikeBean bean = JSON.parseObject(msg, ProjectLikeBean.class);

            //添加新的赞
            NotificationLikeDBBean dbBean = new NotificationLikeDBBean();
            dbBean.setType(bean.getType());
            dbBean.setIsRead(0);
            dbBean.setTime(bean.getTime());
            dbBean.setUserPic(bean.getUserPic());
            dbBean.setUserName(bean.getUserName());
            dbBean.setUserId(bean.getUserId());
            // The project fields come from the nested map; without it the catch skips the save.
            dbBean.setProjectId(bean.getMap().getProjectId());
            dbBean.setProjectTitle(bean.getMap().getProjectTitle());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 动态相关的赞
     *
     * @param msg JPush消息体
     */
    private boolean dynamicLike(String msg) {
        boolean result = false;
        try {
            DynamicLikeBean bean = JSON.parseObject(msg, DynamicLikeBean.class);

            //添加新的赞
            NotificationLikeDBBean dbBean = new NotificationLikeDBBean();
            dbBean.setType(bean.getType());
            dbBean.setIsRead(0);
            dbBean.setTime(bean.getTime());
            dbBean.setUserId(bean.getUserId());
            dbBean.setUserName(bean.getUserName());
            dbBean.setUserPic(bean.getUserPic());
            // The topic fields come from the nested map; without it the catch skips the save.
            dbBean.setTopicId(bean.getMap().getTopicId());
            dbBean.setTopicImg(bean.getMap().getTopicImg());
            dbBean.setTopicContent(bean.getMap().getTopicContent());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 请求成为好友
     *
     * @param msg JPush消息体
     */
    private boolean askForFriend(String msg) {
        boolean result = false;
        try {
            FriendAddBean bean = JSON.parseObject(msg, FriendAddBean.class);

            //添加消息
            NotificationFriendDBBean dbBean = new NotificationFriendDBBean();
            dbBean.setIsRead(0);
            dbBean.setType(bean.getType());
            dbBean.setTime(bean.getTime());
            dbBean.setSourceId(bean.getSourceId());
            // agree starts at 0 for every stored friend request.
            dbBean.setAgree(0);
            dbBean.setSourceName(bean.getSourceName());
            dbBean.setContent(bean.getContent());
            dbBean.setSourcePic(bean.getSourcePic());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 自己的评论
     *
     * @param msg JPush消息体
     */
    private boolean partnerComment(String msg) {
        boolean result = false;
        try {
            UserReplyBean bean = JSON.parseObject(msg, UserReplyBean.class);

            //添加消息
            NotificationReplyDBBean dbBean = new NotificationReplyDBBean();
            dbBean.setIsRead(0);
            dbBean.setType(bean.getType());
            dbBean.setTime(bean.getTime());
            dbBean.setSourceId(bean.getSourceId());
            dbBean.setSourceName(bean.getSourceName());
            dbBean.setContent(bean.getContent());
            dbBean.setTargetId(bean.getTargetId());
            dbBean.setTargetName(bean.getTargetName());
            // The user fields come from the nested map, not the top level of the message.
            dbBean.setUserPic(bean.getMap().getUserPic());
            dbBean.setUserName(bean.getMap().getUserName());
            dbBean.setUserId(bean.getMap().getUserId());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 自己的评论下新回复
     *
     * @param msg JPush消息体
     */
    private boolean partnerCommentReply(String msg) {
        boolean result = false;
        try {
            UserReplyBean bean = JSON.parseObject(msg, UserReplyBean.class);

            //添加消息
            NotificationReplyDBBean dbBean = new NotificationReplyDBBean();
            dbBean.setIsRead(0);
            dbBean.setType(bean.getType());
            dbBean.setTime(bean.getTime());
            dbBean.setSourceId(bean.getSourceId());
            dbBean.setSourceName(bean.getSourceName());
            dbBean.setContent(bean.getContent());
            dbBean.setTargetId(bean.getTargetId());
            dbBean.setTargetName(bean.getTargetName());

            dbBean.setUserPic(bean.getMap().getUserPic());
            dbBean.setUserName(bean.getMap().getUserName());
            dbBean.setUserId(bean.getMap().getUserId());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 项目的评论
     *
     * @param msg JPush消息体
     */
    private boolean projectComment(String msg) {
        boolean result = false;
        try {
            ProjectReplyBean bean = JSON.parseObject(msg, ProjectReplyBean.class);

            //添加消息
            NotificationReplyDBBean dbBean = new NotificationReplyDBBean();
            dbBean.setIsRead(0);
            dbBean.setType(bean.getType());
            dbBean.setTime(bean.getTime());
            dbBean.setSourceId(bean.getSourceId());
            dbBean.setSourceName(bean.getSourceName());
            dbBean.setContent(bean.getContent());
            dbBean.setTargetId(bean.getTargetId());
            dbBean.setTargetName(bean.getTargetName());

            // The project fields come from the nested map, not the top level of the message.
            dbBean.setProjectId(bean.getMap().getProjectId());
            dbBean.setProjectTitle(bean.getMap().getProjectTitle());
            dbBean.setProjectImg(bean.getMap().getProjectImg());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 项目评论下新回复
     *
     * @param msg JPush消息体
     */
    private boolean projectCommentReply(String msg) {
        boolean result = false;
        try {
            ProjectReplyBean bean = JSON.parseObject(msg, ProjectReplyBean.class);

            //添加消息
            NotificationReplyDBBean dbBean = new NotificationReplyDBBean();
            dbBean.setIsRead(0);
            dbBean.setType(bean.getType());
            dbBean.setTime(bean.getTime());
            dbBean.setSourceId(bean.getSourceId());
            dbBean.setSourceName(bean.getSourceName());
            dbBean.setContent(bean.getContent());
            dbBean.setTargetId(bean.getTargetId());
            dbBean.setTargetName(bean.getTargetName());

            dbBean.setProjectId(bean.getMap().getProjectId());
            dbBean.setProjectTitle(bean.getMap().getProjectTitle());
            dbBean.setProjectImg(bean.getMap().getProjectImg());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 自己的动态评论
     *
     * @param msg JPush消息体
     */
    private boolean dynamicComment(String msg) {
        boolean result = false;
        try {
            DynamicReplyBean bean = JSON.parseObject(msg, DynamicReplyBean.class);

            //添加消息
            NotificationReplyDBBean dbBean = new NotificationReplyDBBean();
            dbBean.setIsRead(0);
            dbBean.setType(bean.getType());
            dbBean.setTime(bean.getTime());
            dbBean.setSourceId(bean.getSourceId());
            dbBean.setSourceName(bean.getSourceName());
            // Only the dynamic reply handlers copy sourceUserPic.
            dbBean.setSourceUserPic(bean.getSourceUserPic());
            dbBean.setContent(bean.getContent());
            dbBean.setTargetId(bean.getTargetId());
            dbBean.setTargetName(bean.getTargetName());

            dbBean.setTopicId(bean.getMap().getTopicId());
            dbBean.setTopicContent(bean.getMap().getTopicContent());
            dbBean.setTopicImg(bean.getMap().getTopicImg());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 自己的动态评论下新回复
     *
     * @param msg JPush消息体
     */
    private boolean dynamicCommentReply(String msg) {
        boolean result = false;
        try {
            DynamicReplyBean bean = JSON.parseObject(msg, DynamicReplyBean.class);

            //添加消息
            NotificationReplyDBBean dbBean = new NotificationReplyDBBean();
            dbBean.setIsRead(0);
            dbBean.setType(bean.getType());
            dbBean.setTime(bean.getTime());
            dbBean.setSourceId(bean.getSourceId());
            dbBean.setSourceName(bean.getSourceName());
            dbBean.setSourceUserPic(bean.getSourceUserPic());
            dbBean.setContent(bean.getContent());
            dbBean.setTargetId(bean.getTargetId());
            dbBean.setTargetName(bean.getTargetName());

            dbBean.setTopicId(bean.getMap().getTopicId());
            dbBean.setTopicContent(bean.getMap().getTopicContent());
            dbBean.setTopicImg(bean.getMap().getTopicImg());
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 团队消息
     *
     * @param msg JPush消息体
     */
    private boolean team(String msg) {
        boolean result = false;
        try {
            // The push JSON is mapped straight onto the table bean, so its field names must match
            // the bean's property names.
            NotificationTeamDBBean bean = JSON.parseObject(msg, NotificationTeamDBBean.class);
            // isRead and agree are set to 0 after parsing, overriding any value the message
            // carried.
            bean.setIsRead(0);
            bean.setAgree(0);
            dbManager.save(bean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 项目消息
     *
     * @param msg JPush消息体
     */
    private boolean project(String msg) {
        boolean result = false;
        try {
            NotificationProjectDBBean bean = JSON.parseObject(msg, NotificationProjectDBBean.class);
            // isRead is set to 0 after parsing, overriding any value the message carried.
            bean.setIsRead(0);
            dbManager.save(bean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //Handler
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // The alias arrives as msg.obj, set by obtainMessage in the alias callback.
                    String alias = (String) msg.obj;
                    Log.d("test", "jpush别名设置线程");
                    JPushInterface.setAliasAndTags(PartnerApplication.applicationContext, alias, null, mAliasCallback);
                    break;
            }
        }

    };

    //Alias回调
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // Code 0 ends the cycle; no further attempt is queued.
                case 0://成功
                    Log.i("test", "jpush别名设置成功");
                    break;
                // 6002 is the only code retried; every other nonzero code is only logged.
                case 6002://失败
                    Log.i("test", "jpush别名设置失败，60秒后重试");
                    if (HttpUtil.isNetworkAvailable(context)) {
                        // Each 6002 result queues another attempt 60000 ms (1000 * 60) later, with
                        // the alias carried in msg.obj. Retries therefore repeat for as long as
                        // 6002 keeps coming back.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i("test", "没有网络");
                    }
                    break;
                default:
                    Log.e("test", "错误代码=" + code);
            }
        }

    };

    public void setAlias(String alias) {
        // The first attempt is made directly; only retries are delayed through mHandler.
        JPushInterface.setAliasAndTags(context, alias, null, mAliasCallback);
    }

}
