/*
 * Reads, deletes and counts locally stored notifications across five bean tables. Every method
 * gets its DbManager from x.getDb with the application's DaoConfig, and catches every exception,
 * printing the stack trace. After a failure a getter returns an empty or partly filled list, a
 * delete or clear returns false, and a count returns 0. Reply records share one table: types 0–3
 * are comment notifications and types 4–5 are dynamic replies. Every query and clear on that table
 * therefore filters by type, while the single-purpose tables are cleared by dropping them.
 * getNoticCount and getDynamicCount report unread counts, where isRead is 0.
 */
package cn.dravelio.partner.activity.main.notice;

import android.util.Log;

import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.database.NotificationFriendDBBean;
import cn.dravelio.partner.database.NotificationLikeDBBean;
import cn.dravelio.partner.database.NotificationProjectDBBean;
import cn.dravelio.partner.database.NotificationReplyDBBean;
import cn.dravelio.partner.database.NotificationTeamDBBean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.x;

/**
 * Holds no fields, so callers can create a new instance per call, as the adapter and activity do.
 */
public class NoticeDBHelper {

    public List<NotificationLikeDBBean> getLikeList() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<NotificationLikeDBBean> likeDBBeanList;
        try {
            // The true argument orders by id descending, so the highest id comes first.
            likeDBBeanList = manager.selector(NotificationLikeDBBean.class).orderBy("id", true).findAll();
            // A null or empty result and a caught exception both end in a new empty ArrayList.
            // Callers therefore never get null, but cannot tell an error from having no rows.
            if (likeDBBeanList != null && likeDBBeanList.size() > 0) {
                return likeDBBeanList;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        likeDBBeanList = new ArrayList<>();
        return likeDBBeanList;
    }

    public boolean deleteLike(NotificationLikeDBBean bean) {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            // The row is matched by the bean's id, so the bean must carry the id it was loaded
            // with.
            manager.delete(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean clearLike() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            // The whole like table is dropped rather than emptied row by row.
            manager.dropTable(NotificationLikeDBBean.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<NotificationReplyDBBean> getReplyList() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<NotificationReplyDBBean> replyDBBeanList;
        try {
            // Only comment types 0–3, newest id first.
            replyDBBeanList = manager.selector(NotificationReplyDBBean.class)
                    .where("type", "in", new int[]{0, 1, 2, 3})
                    .orderBy("id", true).findAll();
            if (replyDBBeanList != null && replyDBBeanList.size() > 0) {
                return replyDBBeanList;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        replyDBBeanList = new ArrayList<>();
        return replyDBBeanList;
    }

    public List<NotificationReplyDBBean> getDynamicReplyList() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<NotificationReplyDBBean> replyDBBeanList;
        try {
            // Only dynamic types 4 and 5, from the same table that getReplyList reads.
            replyDBBeanList = manager.selector(NotificationReplyDBBean.class)
                    .where("type", "in", new int[]{4, 5})
                    .orderBy("id", true).findAll();
            if (replyDBBeanList != null && replyDBBeanList.size() > 0) {
                return replyDBBeanList;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        replyDBBeanList = new ArrayList<>();
        return replyDBBeanList;
    }

    public boolean deleteReply(NotificationReplyDBBean bean) {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            manager.delete(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean clearReply() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            // This deletes rows instead of dropping the table, because the table also holds
            // dynamic replies of types 4 and 5, which must survive.
            manager.delete(NotificationReplyDBBean.class,
                    WhereBuilder.b("type", "in", new int[]{0, 1, 2, 3}));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean clearDynamicReply() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            manager.delete(NotificationReplyDBBean.class,
                    WhereBuilder.b("type", "in", new int[]{4, 5}));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 对最新好友通知 进行分组
     */
    public List<NotificationFriendDBBean> getFriendList() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<NotificationFriendDBBean> friendDBBeanList = new ArrayList<>();
        // Raw SQL on the friend table, grouped by sourceId, so each source gives at most one row.
        // For columns outside the GROUP BY, SQLite takes the values from one row of each group.
        // Rows are ordered by id ascending, unlike the other getters.
        try {
            //获取分组查询结果
            List<DbModel> dbModels
                    = manager.findDbModelAll(new SqlInfo("select * from friend group by sourceId order by id"));

            //组装结果
            for (int i = 0; i < dbModels.size(); i++) {
                // Each result row's column map is turned into JSON and parsed into a bean, so
                // columns map to bean fields by name. An exception partway through leaves the rows
                // added so far in the returned list.
                friendDBBeanList.add(JSON.parseObject(JSON.toJSONString(dbModels.get(i).getDataMap()),
                        NotificationFriendDBBean.class));
            }
            // Writes both the raw rows and the parsed beans to the log under the tag "test".
            Log.i("test", JSON.toJSONString(dbModels));


            Log.i("test", JSON.toJSONString(friendDBBeanList));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendDBBeanList;
    }

    public boolean deleteFriend(NotificationFriendDBBean bean) {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            manager.delete(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean clearFriend() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            // Drops the friend table, which getFriendList queries by its name.
            manager.dropTable(NotificationFriendDBBean.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<NotificationTeamDBBean> getTeamList() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<NotificationTeamDBBean> teamDBBeanList;
        try {
            teamDBBeanList = manager.selector(NotificationTeamDBBean.class).orderBy("id", true).findAll();
            if (teamDBBeanList != null && teamDBBeanList.size() > 0) {
                return teamDBBeanList;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        teamDBBeanList = new ArrayList<>();
        return teamDBBeanList;
    }

    public boolean deleteTeam(NotificationTeamDBBean bean) {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            manager.delete(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean clearTeam() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            manager.dropTable(NotificationTeamDBBean.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<NotificationProjectDBBean> getProjectList() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        List<NotificationProjectDBBean> projectDBBeanList;
        try {
            projectDBBeanList = manager.selector(NotificationProjectDBBean.class).orderBy("id", true).findAll();
            if (projectDBBeanList != null && projectDBBeanList.size() > 0) {
                return projectDBBeanList;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        projectDBBeanList = new ArrayList<>();
        return projectDBBeanList;
    }

    public boolean deleteProject(NotificationProjectDBBean bean) {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            manager.delete(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean clearProject() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            manager.dropTable(NotificationProjectDBBean.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int[] getNoticCount() {
        // Index layout: 0 likes, 1 comments of types 0–3, 2 friend, 3 team, 4 project. The slots
        // are filled only after all five queries succeed, so a failure in any query returns all
        // zeros rather than a mix.
        int[] count = new int[5];
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            //赞
            long like = manager.selector(NotificationLikeDBBean.class)
                    .where("isRead", "=", "0").count();
            //评论
            long replay = manager.selector(NotificationReplyDBBean.class)
                    .where("isRead", "=", "0")
                    .and("type", "in", new int[]{0, 1, 2, 3})
                    .count();
            //好友
            long qualify = manager.selector(NotificationFriendDBBean.class)
                    .where("isRead", "=", "0")
                    .count();
            long member = manager.selector(NotificationTeamDBBean.class)
                    .where("isRead", "=", "0")
                    .count();
            long join = manager.selector(NotificationProjectDBBean.class)
                    .where("isRead", "=", "0")
                    .count();

            // The long counts are narrowed to int.
            count[0] = (int) like;
            count[1] = (int) replay;
            count[2] = (int) qualify;
            count[3] = (int) member;
            count[4] = (int) join;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getDynamicCount() {
        DbManager manager = x.getDb(PartnerApplication.getInstance().getDaoConfig());
        try {
            // Unread dynamic replies only, types 4 and 5. Returns 0 on any exception.
            long dynamic = manager.selector(NotificationReplyDBBean.class)
                    .where("isRead", "=", "0")
                    .and("type", "in", new int[]{4, 5})
                    .count();
            return (int) dynamic;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
