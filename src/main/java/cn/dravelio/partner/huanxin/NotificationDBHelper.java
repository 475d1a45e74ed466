/*
 * Turns pushed notification messages, given as JSON strings, into rows of the local database. Both
 * public entry points first parse the text as BaseNoticeBean and branch on its messageType string
 * plus its numeric type. getMessageType only maps that pair to a flat integer code, while
 * dealMessage hands the same text to one private saver per kind. Each saver parses the text again
 * into a richer bean, copies fields into a database bean with isRead 0 and saves it through the
 * shared dbManager field, reporting success as a boolean. getRecommenBean only parses text and
 * stores nothing.
 */
package cn.dravelio.partner.huanxin;

import android.util.Log;
import android.widget.Toast;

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

import com.alibaba.fastjson.JSON;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 推送等消息处理
 */
public class NotificationDBHelper {

    /**
     * Built when the helper is constructed, from the application's DAO config, so
     * PartnerApplication.getInstance() has to return a configured application before any instance
     * is created; every saver writes through this one reference.
     */
    DbManager dbManager = x.getDb(PartnerApplication.getInstance().getDaoConfig());


    /**
     * Returns a flat code for the message kind without touching the database: notice types 0 to 3
     * give 0, 13, 14 and 15; like 0 to 2 give 1 to 3; friend 0 gives 4; reply 0 to 5 give 5 to 10;
     * team gives 11 and project 12 whatever their type. For example messageType "reply" with type
     * 3 yields 8.
     */
    public int getMessageType(String msg) {
        // Stays -1 when parsing yields null or the messageType and type pair matches no case, for
        // example "like" with type 7.
        int result = -1;
        BaseNoticeBean notifictionBean = JSON.parseObject(msg, BaseNoticeBean.class);
        if (notifictionBean != null) {
            if (notifictionBean.getMessageType().equals("notice")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = 0;// 封号
                        break;
                    case 1:
                        result = 13;
                        break;
                    case 2:
                        result = 14;
                        break;
                    case 3:
                        result = 15;
                        break;
                }
            } else if (notifictionBean.getMessageType().equals("like")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = 1;//用户喜欢被喜欢
                        break;
                    case 1:
                        result = 2;//项目被喜欢
                        break;
                    case 2:
                        result = 3;//动态被喜欢
                        break;
                }
            } else if (notifictionBean.getMessageType().equals("friend")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = 4;//申请加邻居
                        break;
                }
            } else if (notifictionBean.getMessageType().equals("reply")) {
                switch (notifictionBean.getType()) {
                    case 0:
                        result = 5;//邻居评论
                        break;
                    case 1:
                        result = 6;
                        break;
                    case 2:
                        result = 7;//自己项目被邻居评论
                        break;
                    case 3:
                        result = 8;//项目评论评论
                        break;
                    case 4:
                        result = 9;//邻居动态被评论
                        break;
                    case 5:
                        result = 10;//评论被回复
                        break;
                }

            } else if (notifictionBean.getMessageType().equals("team")) {
                // Team and project messages ignore the numeric type, unlike every other branch.
                result = 11;//代表团队邀请
            } else if (notifictionBean.getMessageType().equals("project")) {
                result = 12;//代表项目小记
            }
        }
        return result;
    }

    //用于处理推送消息，并重新保存数据库里
    public boolean dealMessage(String msg) {
        // True only when a saver stored a row or a notice of a type other than 0 arrives; an
        // unknown messageType or type number falls through every branch and returns false.
        boolean result = false;
        Log.i("test", msg);
        // Parsed here only for routing; each saver parses msg again into its own bean type, so the
        // same text has to fit both shapes.
        BaseNoticeBean notifictionBean = JSON.parseObject(msg, BaseNoticeBean.class);
        // Branch order differs from getMessageType, but the like, friend, reply, team and project
        // pairs accepted are the same in both methods.
        if (notifictionBean.getMessageType().equals("like")) {
            switch (notifictionBean.getType()) {
                case 0:
                    result = userLike(msg);//用户喜欢被喜欢
                    break;
                case 1:
                    result = projectLike(msg);//项目被喜欢
                    break;
                case 2:
                    result = dynamicLike(msg);//动态被喜欢
                    break;
            }
        } else if (notifictionBean.getMessageType().equals("friend")) {
            switch (notifictionBean.getType()) {
                case 0:
                    result = askForFriend(msg);//申请加邻居
                    break;
            }
        } else if (notifictionBean.getMessageType().equals("reply")) {
            switch (notifictionBean.getType()) {
                case 0:
                    result = partnerComment(msg);//邻居评论
                    break;
                case 1:
                    result = partnerCommentReply(msg);
                    break;
                case 2:
                    result = projectComment(msg);//自己项目被邻居评论
                    break;
                case 3:
                    result = projectCommentReply(msg);//项目评论评论
                    break;
                case 4:
                    result = dynamicComment(msg);//邻居动态被评论
                    break;
                case 5:
                    result = dynamicCommentReply(msg);//回复评论
                    break;
            }
        } else if (notifictionBean.getMessageType().equals("team")) {
            result = team(msg);//代表团队邀请
        } else if (notifictionBean.getMessageType().equals("project")) {
            result = project(msg);//代表项目小记
        } else if (notifictionBean.getMessageType().equals("notice")) {
            // Notice type 0 shows a toast and logs out through CommonUtil, yet leaves result false
            // because nothing is saved; any other notice type returns true without a database
            // write.
            switch (notifictionBean.getType()) {
                case 0:
                    //封号
                    Toast.makeText(PartnerApplication.getInstance().applicationContext, "你已被封号!", Toast.LENGTH_SHORT).show();
                    CommonUtil.logout(PartnerApplication.getInstance().applicationContext);
                    break;
                default:
                    result = true;
                    break;
            }
        }
        return result;
    }


    //用户喜欢被喜欢
    private boolean userLike(String msg) {
        // Copies only the liker's id, name and picture plus type and time; unlike the project and
        // dynamic like savers it reads no nested map.
        boolean result = false;
        // The length value is discarded; the call only dereferences msg, so a null msg throws
        // here, outside the try, and reaches the caller instead of turning into false.
        msg.length();
        try {
            BaseLikeBean bean = JSON.parseObject(msg, BaseLikeBean.class);
            NotificationLikeDBBean dbBean = new NotificationLikeDBBean();
            dbBean.setType(bean.getType());
            // Every saver writes isRead 0 for a new row; nothing in this class sets it to another
            // value.
            dbBean.setIsRead(0);
            dbBean.setTime(bean.getTime());
            dbBean.setUserId(bean.getUserId());
            dbBean.setUserName(bean.getUserName());
            dbBean.setUserPic(bean.getUserPic());
            // result turns true only after save returns, so a failed parse, a null field access or
            // a DbException all leave it false.
            dbManager.save(dbBean);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //项目被喜欢
    private boolean projectLike(String msg) {
        boolean result = false;
        msg.length();
        try {
            ProjectLikeBean bean = JSON.parseObject(msg, ProjectLikeBean.class);
            NotificationLikeDBBean dbBean = new NotificationLikeDBBean();
            dbBean.setType(bean.getType());
            dbBean.setIsRead(0);
            dbBean.setTime(bean.getTime());
            dbBean.setUserPic(bean.getUserPic());
            dbBean.setUserName(bean.getUserName());
            dbBean.setUserId(bean.getUserId());
            // getMap() is dereferenced without a check; a payload with no map throws a
            // NullPointerException that the Exception handler catches, and nothing is saved
            // because save comes later.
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

    //动态被喜欢
    private boolean dynamicLike(String msg) {
        boolean result = false;
        msg.length();
        try {
            DynamicLikeBean bean = JSON.parseObject(msg, DynamicLikeBean.class);
            NotificationLikeDBBean dbBean = new NotificationLikeDBBean();
            dbBean.setType(bean.getType());
            dbBean.setIsRead(0);
            dbBean.setTime(bean.getTime());
            dbBean.setUserId(bean.getUserId());
            dbBean.setUserName(bean.getUserName());
            dbBean.setUserPic(bean.getUserPic());
            // Topic id, image and content come from the nested map; dynamic likes share the
            // NotificationLikeDBBean type with user and project likes and are told apart by type.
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

    //申请加邻居
    private boolean askForFriend(String msg) {
        boolean result = false;
        msg.length();
        try {
            FriendAddBean bean = JSON.parseObject(msg, FriendAddBean.class);
            NotificationFriendDBBean dbBean = new NotificationFriendDBBean();
            dbBean.setIsRead(0);
            dbBean.setType(bean.getType());
            dbBean.setTime(bean.getTime());
            dbBean.setSourceId(bean.getSourceId());
            // agree starts at 0 for every new friend request; no FriendAddBean field is read for
            // it.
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

    //邻居评论
    private boolean partnerComment(String msg) {
        boolean result = false;
        msg.length();
        try {
            UserReplyBean bean = JSON.parseObject(msg, UserReplyBean.class);
            NotificationReplyDBBean dbBean = new NotificationReplyDBBean();
            dbBean.setIsRead(0);
            dbBean.setType(bean.getType());
            dbBean.setTime(bean.getTime());
            dbBean.setSourceId(bean.getSourceId());
            dbBean.setSourceName(bean.getSourceName());
            dbBean.setContent(bean.getContent());
            dbBean.setTargetId(bean.getTargetId());
            dbBean.setTargetName(bean.getTargetName());
            // The commenter's picture, name and id come from the nested map rather than from
            // top-level fields.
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
     * Same body as partnerComment; the two rows differ only by the type value copied from the
     * message, 1 here rather than 0 when routed by dealMessage.
     */
    private boolean partnerCommentReply(String msg) {
        boolean result = false;
        msg.length();
        try {
            UserReplyBean bean = JSON.parseObject(msg, UserReplyBean.class);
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

    //自己项目被邻居评论
    private boolean projectComment(String msg) {
        // Project id, title and image come from the nested map; no user picture, name or id is
        // stored for project replies.
        boolean result = false;
        msg.length();
        try {
            ProjectReplyBean bean = JSON.parseObject(msg, ProjectReplyBean.class);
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

    //项目评论评论
    private boolean projectCommentReply(String msg) {
        // Identical to projectComment apart from the incoming type, 3 instead of 2 when routed by
        // dealMessage.
        boolean result = false;
        msg.length();
        try {
            ProjectReplyBean bean = JSON.parseObject(msg, ProjectReplyBean.class);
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

    //邻居动态被评论
    private boolean dynamicComment(String msg) {
        // Also keeps sourceUserPic, which the user and project reply savers leave unset, plus
        // topic id, content and image from the nested map.
        boolean result = false;
        msg.length();
        try {
            DynamicReplyBean bean = JSON.parseObject(msg, DynamicReplyBean.class);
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

    //回复评论
    private boolean dynamicCommentReply(String msg) {
        // Matches dynamicComment line for line; only the type copied from the message, 5 here
        // rather than 4 via dealMessage, tells the rows apart.
        boolean result = false;
        msg.length();
        try {
            DynamicReplyBean bean = JSON.parseObject(msg, DynamicReplyBean.class);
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

    //代表团队邀请
    private boolean team(String msg) {
        boolean result = false;
        msg.length();
        try {
            // Parses straight into the database bean, so every JSON property matching a
            // NotificationTeamDBBean field is kept without copying by hand.
            NotificationTeamDBBean bean = JSON.parseObject(msg, NotificationTeamDBBean.class);
            // isRead and agree are forced to 0 after parsing, overriding any values the payload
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

    //代表项目小记
    private boolean project(String msg) {
        boolean result = false;
        msg.length();
        try {
            // Same direct parse as team, but only isRead is reset; no agree value is touched.
            NotificationProjectDBBean bean = JSON.parseObject(msg, NotificationProjectDBBean.class);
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

    /**
     * Parses msg as a RecommendBean for the caller and writes nothing to the database; unlike the
     * savers, it catches no exception from the parse.
     */
    public RecommendBean getRecommenBean(String msg) {
        RecommendBean bean = JSON.parseObject(msg, RecommendBean.class);
        return bean;
    }
}
