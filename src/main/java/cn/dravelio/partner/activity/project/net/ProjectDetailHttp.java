/*
 * Builds and sends the server requests behind the project detail screen: loading details and
 * comments, liking, collecting and uncollecting, posting and deleting comments, and deleting,
 * activating or taking down a project. Each method follows the same path: check connectivity with
 * HttpUtil, pass each argument through HttpUtil.checkNull, fill an xUtils RequestParams with a
 * 15-second connect timeout, and hand it to HttpUtil.request with the caller's BaseCallback. When
 * offline, nothing is sent and the callback shows a toast. Only getProjectDetail, deleteProject,
 * activation and unshelve also call onError(null, true) in that case.
 */
package cn.dravelio.partner.activity.project.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * Has no fields, so calls on one instance share no state.
 */
public class ProjectDetailHttp {
    /**
     * 获取项目详情
     *
     * @param id
     * @param projectId
     * @param userId
     * @param context
     * @param callback
     */
    public void getProjectDetail(String id, String projectId, String userId, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (HttpUtil.isNetworkAvailable(context)) {
            // 0.1 处理参数
            id = HttpUtil.checkNull(id);
            userId = HttpUtil.checkNull(userId);
            projectId = HttpUtil.checkNull(projectId);
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/details.app");
            // 15000 ms connect timeout, the same value every request in this class uses.
            params.setConnectTimeout(15000);
            // id and projectId are sent as two separate parameters; this method does not choose
            // between them.
            params.addParameter("id", id);
            params.addParameter("projectId", projectId);
            params.addParameter("userId", userId);
            // 3.发送请求
            HttpUtil.request(params, callback);
        } else {
            callback.showToast("请检查网络连接！");
            // onError receives null as its first argument, so BaseCallback implementations must
            // accept null there.
            callback.onError(null, true);
        }

    }

    /**
     * 获取评论
     *
     * @param projectId
     * @param lastReplyId
     * @param context
     * @param callback
     */
    public void getProjectComment(String projectId, String lastReplyId, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (HttpUtil.isNetworkAvailable(context)) {
            // 0.1 处理参数
            projectId = HttpUtil.checkNull(projectId);
            lastReplyId = HttpUtil.checkNull(lastReplyId);
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/listReply.app");
            params.setConnectTimeout(15000);
            // This endpoint takes the project id under the name id, not projectId.
            params.addParameter("id", projectId);
            params.addParameter("lastReplyId", lastReplyId);
            // 3.发送请求
            HttpUtil.request(params, callback);
        } else {
            // Offline, only a toast is shown; the callback gets no onError call here, unlike
            // getProjectDetail.
            callback.showToast("请检查网络连接！");
        }
    }

    /**
     * 喜欢
     *
     * @param userId
     * @param projectId
     * @param context
     * @param callback
     */
    public void like(String userId, String projectId, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (HttpUtil.isNetworkAvailable(context)) {
            // 0.1 处理参数
            userId = HttpUtil.checkNull(userId);
            projectId = HttpUtil.checkNull(projectId);
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/agree.app");
            params.setConnectTimeout(15000);
            // like sends the same two parameters as collect and unCollect; only the endpoint path
            // differs.
            params.addParameter("userId", userId);
            params.addParameter("projectId", projectId);
            // 3.发送请求
            HttpUtil.request(params, callback);
        } else {
            callback.showToast("请检查网络连接！");
        }
    }

    /**
     * 收藏
     *
     * @param userId
     * @param projectId
     * @param context
     * @param callback
     */
    public void collect(String userId, String projectId, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            // 0.1 处理参数
            userId = HttpUtil.checkNull(userId);
            projectId = HttpUtil.checkNull(projectId);
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/collect.app");
            params.setConnectTimeout(15000);
            params.addParameter("userId", userId);
            params.addParameter("projectId", projectId);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 取消收藏
     *
     * @param userId
     * @param projectId
     * @param context
     * @param callback
     */
    public void unCollect(String userId, String projectId, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            // 0.1 处理参数
            userId = HttpUtil.checkNull(userId);
            projectId = HttpUtil.checkNull(projectId);
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/uncollect.app");
            params.setConnectTimeout(15000);
            params.addParameter("userId", userId);
            params.addParameter("projectId", projectId);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 评论
     *
     * @param sourceId
     * @param targetId
     * @param content
     * @param projectId
     * @param context
     * @param callback
     */
    public void comment(String sourceId, String targetId, String content, String projectId, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            // 0.1 处理参数
            sourceId = HttpUtil.checkNull(sourceId);
            targetId = HttpUtil.checkNull(targetId);
            content = HttpUtil.checkNull(content);
            projectId = HttpUtil.checkNull(projectId);
            // 0.1.5参数判断
            if (content.length() < 1) {
                callback.showToast("内容不能为空！");
            } else {
                // 无效的回复目标按空处理
                if (HttpUtil.StringToInt(targetId) < 1) {
                    targetId = "";
                }
                // 2.设置请求参数
                RequestParams params = new RequestParams("http://api.example/partner-web/project/reply.app");
                params.setConnectTimeout(15000);
                // sourceId is sent as checkNull returned it, with no range check like the one
                // applied to targetId.
                params.addParameter("sourceId", sourceId);
                params.addParameter("targetId", targetId);
                params.addParameter("content", content);
                params.addParameter("projectId", projectId);
                // 3.发送请求
                HttpUtil.request(params, callback);
            }

        }
    }

    /**
     * 取消评论
     *
     * @param replyId
     * @param userId
     * @param context
     */
    public void cancelComment(String replyId, String userId, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            // 0.1 处理参数
            replyId = HttpUtil.checkNull(replyId);
            userId = HttpUtil.checkNull(userId);
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/deleteReply.app");
            params.setConnectTimeout(15000);
            // Deleting a comment sends the reply id together with the user id; no project id is
            // included.
            params.addParameter("replyId", replyId);
            params.addParameter("userId", userId);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 删除项目
     *
     * @param id
     * @param context
     * @param callback
     */

    public void deleteProject(String id, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            // Offline, this method calls onError(null, true), the same as getProjectDetail,
            // activation and unshelve.
            callback.onError(null, true);
        } else {
            // 0.1 处理参数
            id = HttpUtil.checkNull(id);
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/delete.app");
            params.setConnectTimeout(15000);
            // Only the project id is sent. deleteProject, activation and unshelve differ only in
            // the endpoint path: delete.app, active.app and out.app.
            params.addParameter("id", id);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 激活项目
     *
     * @param id
     * @param context
     * @param callback
     */

    public void activation(String id, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            // The same offline handling as deleteProject: a toast, then onError(null, true).
            callback.onError(null, true);
        } else {
            // 0.1 处理参数
            id = HttpUtil.checkNull(id);
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/active.app");
            params.setConnectTimeout(15000);
            params.addParameter("id", id);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }
    }

    /**
     * 下架
     *
     * @param id
     * @param context
     * @param callback
     */

    public void unshelve(String id, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            // 0.1 处理参数
            id = HttpUtil.checkNull(id);
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/out.app");
            params.setConnectTimeout(15000);
            // The take-down request uses out.app with the same single id parameter as the other
            // state changes.
            params.addParameter("id", id);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }
    }

}
