/*
 * Builds and sends the team-related server requests: logo upload, team creation, team details,
 * member list, leaving, member removal, disbanding, editing, inviting, and a project team check.
 * Every method first checks network availability through HttpUtil. When offline, it stops there
 * with a toast on the callback. Otherwise it fills an xUtils RequestParams for one endpoint and
 * hands it, with the caller's BaseCallback, to HttpUtil.request. The class keeps no state, so its
 * methods can be called in any order.
 */
package cn.dravelio.partner.activity.team.net;

import android.content.Context;
import android.graphics.Bitmap;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.application.SystemInfo;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * 团队模块的网络请求
 */

public class TeamHttp {
    //上传团队Logo
    public void uploadLogo(File attach, Context mContext, BaseCallback callBack) {
        // When offline, no request is built and showToast is the only call this method makes on
        // the callback.
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            callBack.showToast("请检查网络连接！");
        } else {
            try {
                // The picked image is shrunk by ImageUtil.revitionImageSize and saved again as a
                // PNG named by timestamp under SystemInfo.realPath. attach is then pointed at that
                // copy, so the smaller file is the one uploaded.
                Bitmap bitmap = ImageUtil.revitionImageSize(attach);
                String fileurl = SystemInfo.realPath + "/" + CommonUtil.getTimeStamp() + ".png";
                ImageUtil.saveBitmap(bitmap, fileurl);
                attach = new File(fileurl);
            } catch (Exception e) {
                // If the resize or save throws, the exception is only printed. attach is
                // reassigned only after both succeed, so in that case the upload goes ahead with
                // the original file.
                e.printStackTrace();
            }

            RequestParams params = new RequestParams("http://www.partner-server.example/partner-web/team/uploadLogo.app");
            // Multipart mode makes the File in the attach body parameter go out as file content.
            // Unlike the other requests, no connect timeout is set here.
            params.setMultipart(true);
            params.addBodyParameter("attach", attach);
            HttpUtil.request(params, callBack);
        }
    }

    //新增团队
    public void addTeam(String name, String logoId, String introduction, String ownerId, Context mContext, BaseCallback callBack) {
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            callBack.showToast("请检查网络连接！");
        } else {
            name = HttpUtil.checkNull(name);
            logoId = HttpUtil.checkNull(logoId);
            introduction = HttpUtil.checkNull(introduction);
            ownerId = HttpUtil.checkNull(ownerId);

            RequestParams params = new RequestParams("http://www.partner-server.example/partner-web/team/add.app");
            // 15000 ms connect timeout, the same value every request in this class uses except the
            // logo upload.
            params.setConnectTimeout(15000);
            params.addParameter("name", name);
            params.addParameter("logoId", logoId);
            params.addParameter("introduction", introduction);
            params.addParameter("ownerId", ownerId);
            HttpUtil.request(params, callBack);
        }
    }

    //我的团队
    public void myTeam(String teamId, String teamUserId, Context mContext, BaseCallback callBack) {
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            callBack.showToast("请检查网络连接！");
        } else {
            teamId = HttpUtil.checkNull(teamId);

            RequestParams entity = new RequestParams("http://www.partner-server.example/partner-web/team/details.app");
            entity.setConnectTimeout(15000);
            entity.addParameter("teamId", teamId);
            entity.addParameter("teamUserId", teamUserId);
            HttpUtil.request(entity, callBack);
        }
    }

    //团队成员列表
    public void teamMember(String teamId, Context mContext, BaseCallback callBack) {
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            callBack.showToast("请检查网络连接！");
        } else {
            teamId = HttpUtil.checkNull(teamId);

            RequestParams entity = new RequestParams("http://www.partner-server.example/partner-web/team/users.app");
            entity.setConnectTimeout(15000);
            entity.addParameter("teamId", teamId);
            HttpUtil.request(entity, callBack);
        }
    }

    //退出团队
    public void outTeam(String teamId, String userId, Context mContext, BaseCallback callBack) {
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            callBack.showToast("请检查网络连接！");
        } else {
            teamId = HttpUtil.checkNull(teamId);
            userId = HttpUtil.checkNull(userId);

            RequestParams entity = new RequestParams("http://www.partner-server.example/partner-web/team/out.app");
            entity.setConnectTimeout(15000);
            entity.addParameter("teamId", teamId);
            entity.addParameter("userId", userId);
            HttpUtil.request(entity, callBack);
        }
    }

    //移除团队成员
    public void removeMember(String teamId, String userId, String ownerId, Context mContext, BaseCallback callBack) {
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            callBack.showToast("请检查网络连接！");
        } else {
            teamId = HttpUtil.checkNull(teamId);
            userId = HttpUtil.checkNull(userId);
            ownerId = HttpUtil.checkNull(ownerId);

            RequestParams entity = new RequestParams("http://www.partner-server.example/partner-web/team/remove.app");
            entity.setConnectTimeout(15000);
            entity.addParameter("teamId", teamId);
            entity.addParameter("userId", userId);
            entity.addParameter("ownerId", ownerId);
            HttpUtil.request(entity, callBack);
        }
    }

    //解散团队
    public void deleteTeam(String teamId, String userId, Context mContext, BaseCallback callBack) {
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            callBack.showToast("请检查网络连接！");
        } else {
            teamId = HttpUtil.checkNull(teamId);
            userId = HttpUtil.checkNull(userId);

            RequestParams entity = new RequestParams("http://www.partner-server.example/partner-web/team/delete.app");
            entity.setConnectTimeout(15000);
            entity.addParameter("teamId", teamId);
            entity.addParameter("userId", userId);
            HttpUtil.request(entity, callBack);
        }
    }

    //编辑团队信息
    public void updateTeam(String teamId, String name, String instroduction, int logoId, String userId, Context mContext, BaseCallback callBack) {
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            callBack.showToast("请检查网络连接！");
        } else {
            teamId = HttpUtil.checkNull(teamId);
            name = HttpUtil.checkNull(name);
            instroduction = HttpUtil.checkNull(instroduction);
            userId = HttpUtil.checkNull(userId);

            RequestParams entity = new RequestParams("http://www.partner-server.example/partner-web/team/update.app");
            entity.setConnectTimeout(15000);
            entity.addParameter("teamId", teamId);
            entity.addParameter("name", name);
            // The instroduction argument is sent under the key introduction, the same key addTeam
            // uses.
            entity.addParameter("introduction", instroduction);
            // logoId is sent only when positive, so 0 or a negative value leaves the parameter out
            // entirely. For example, 12 adds logoId="12", while 0 adds nothing.
            if (logoId > 0) {
                entity.addParameter("logoId", logoId + "");
            }
            entity.addParameter("userId", userId);
            HttpUtil.request(entity, callBack);
        }
    }

    //邀请成员
    public void invateMember(String teamId, String sourceId, String targetId, Context mContext, BaseCallback callBack) {
        if (!HttpUtil.isNetworkAvailable(mContext)) {
            callBack.showToast("请检查网络连接！");
        } else {
            teamId = HttpUtil.checkNull(teamId);
            sourceId = HttpUtil.checkNull(sourceId);
            targetId = HttpUtil.checkNull(targetId);

            RequestParams entity = new RequestParams("http://www.partner-server.example/partner-web/team/invate.app");
            entity.setConnectTimeout(15000);
            entity.addParameter("teamId", teamId);
            entity.addParameter("sourceId", sourceId);
            entity.addParameter("targetId", targetId);
            HttpUtil.request(entity, callBack);
        }
    }

    public void checkTeam(String userId, Context context, BaseCallback callBack) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callBack.showToast("请检查网络连接！");
            // Unlike the other methods, the offline path also calls onError with a null throwable
            // and isOnCallback true. This lets a caller waiting on a result learn that the call
            // ended.
            callBack.onError(null, true);
        } else {
            userId = HttpUtil.checkNull(userId);
            RequestParams entity = new RequestParams("http://www.partner-server.example/partner-web/project/checkTeam.app");
            entity.setConnectTimeout(15000);
            entity.addParameter("userId", userId);
            HttpUtil.request(entity, callBack);
        }
    }
}
