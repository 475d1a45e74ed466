/*
 * Sends the requests behind publishing and editing a project: uploading project images and a logo,
 * creating a project, updating it, and fetching the list of partner types. Each method checks
 * connectivity with HttpUtil and stops with a toast when offline. Otherwise it normalises
 * arguments with HttpUtil.checkNull, builds an xUtils RequestParams with a 15-second connect
 * timeout, and passes it with the caller's BaseCallback to HttpUtil.request. Both upload methods
 * first check that the local file exists and call onError(null, false) when it does not.
 * uploadProjectImg also re-encodes the image into SystemInfo.realPath before sending.
 */
package cn.dravelio.partner.activity.project.net;

import android.content.Context;
import android.graphics.Bitmap;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.application.SystemInfo;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;

import java.io.File;

import org.xutils.http.RequestParams;

public class ProjectPublishHttp {

    /**
     * 上传项目图片
     *
     * @param path
     * @param userId
     * @param index
     * @param context
     * @param callback
     */

    public void uploadProjectImg(String path, String userId, String index, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            // 0.2 创建文件
            File attach = new File(HttpUtil.checkNull(path));
            // path goes through checkNull before the File is built. A path that does not exist on
            // disk ends the call with a toast and onError(null, false), and nothing is sent.
            if (!attach.exists()) {
                callback.showToast("文件不存在！");
                callback.onError(null, false);
            } else {
                // 0.3压缩图片
                try {
                    // The image is reduced through revitionImageSize and written as a PNG named
                    // from a timestamp plus index; for example, timestamp T and index "2" give
                    // realPath/T2.png. attach points at the new file only after saving returns.
                    Bitmap bitmap = ImageUtil.revitionImageSize(attach);
                    String imgPath = SystemInfo.realPath + "/" + CommonUtil.getTimeStamp() + index + ".png";
                    ImageUtil.saveBitmap(bitmap, imgPath);
                    attach = new File(imgPath);
                } catch (Exception e) {
                    // A failure while compressing or saving is only logged. attach still points at
                    // the original file, so the uncompressed image is uploaded instead.
                    e.printStackTrace();
                }

                userId = HttpUtil.checkNull(userId);
                index = HttpUtil.checkNull(index);
                // 2.设置请求参数
                RequestParams params = new RequestParams("http://api.example/partner-web/project/uploadImg.app");
                params.setConnectTimeout(15000);

                // Multipart mode carries the File body parameter. userId and index travel as
                // ordinary parameters of the same request.
                params.setMultipart(true);
                params.addBodyParameter("attach", attach);
                params.addParameter("userId", userId);
                params.addParameter("index", index);
                // 3.发送请求
                HttpUtil.request(params, callback);
            }
        }
    }


    /**
     * 上传项目logo
     */
    public void uploadProjectLogo(String path, String userId, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            // 0.2 创建文件
            File attach = new File(HttpUtil.checkNull(path));
            // Unlike uploadProjectImg, the logo is sent as the original file, with no compression
            // and no index, to the same uploadImg endpoint.
            if (!attach.exists()) {
                callback.showToast("文件不存在！");
                callback.onError(null, false);
            } else {
                userId = HttpUtil.checkNull(userId);
                // 2.设置请求参数
                RequestParams params = new RequestParams("http://api.example/partner-web/project/uploadImg.app");
                params.setConnectTimeout(15000);

                params.setMultipart(true);
                params.addBodyParameter("attach", attach);
                params.addParameter("userId", userId);
                // 3.发送请求
                HttpUtil.request(params, callback);
            }
        }
    }

    /**
     * 发布项目
     *
     * @param schoolId
     * @param fieldId
     * @param periodId
     * @param userId
     * @param title
     * @param requirements
     * @param introduction
     * @param words
     * @param imgIds
     * @param imgId
     * @param visions
     * @param painPoints
     * @param marketSpace
     * @param targetUser
     * @param teamId
     * @param context
     */

    public void publishProject(String schoolId, String fieldId, String periodId,
                               String userId, String title, String requirements,
                               String introduction, String words, String imgIds,
                               String imgId, String visions, String painPoints,
                               String marketSpace, String targetUser, String teamId,
                               Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            // 0.1 处理数据
            schoolId = HttpUtil.checkNull(schoolId);
            fieldId = HttpUtil.checkNull(fieldId);
            periodId = HttpUtil.checkNull(periodId);
            userId = HttpUtil.checkNull(userId);
            title = HttpUtil.checkNull(title);
            requirements = HttpUtil.checkNull(requirements);
            introduction = HttpUtil.checkNull(introduction);
            words = HttpUtil.checkNull(words);
            imgIds = HttpUtil.checkNull(imgIds);
            imgId = HttpUtil.checkNull(imgId);
            visions = HttpUtil.checkNull(visions);
            painPoints = HttpUtil.checkNull(painPoints);
            marketSpace = HttpUtil.checkNull(marketSpace);
            targetUser = HttpUtil.checkNull(targetUser);
            teamId = HttpUtil.checkNull(teamId);

            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/add.app");
            params.setConnectTimeout(15000);
            params.addParameter("schoolId", schoolId);
            params.addParameter("fieldId", fieldId);
            params.addParameter("periodId", periodId);
            params.addParameter("userId", userId);
            params.addParameter("title", title);
            params.addParameter("requirements", requirements);
            params.addParameter("introduction", introduction);
            params.addParameter("words", words);
            params.addParameter("imgIds", imgIds);
            // imgIds and imgId are sent as separate string parameters. updateProject instead takes
            // imgId as an int.
            params.addParameter("imgId", imgId);
            params.addParameter("visions", visions);
            params.addParameter("painPoints", painPoints);
            params.addParameter("marketSpace", marketSpace);
            params.addParameter("targetUser", targetUser);
            params.addParameter("teamId", teamId);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }
    }


    /**
     * 更新项目
     *
     * @param schoolId
     * @param fieldId
     * @param periodId
     * @param userId
     * @param title
     * @param requirements
     * @param introduction
     * @param words
     * @param imgIds
     * @param imgId
     * @param visions
     * @param painPoints
     * @param marketSpace
     * @param targetUser
     * @param teamId
     * @param context
     * @param callback
     */

    public void updateProject(String id, String schoolId, String fieldId, String periodId,
                              String userId, String title, String requirements,
                              String introduction, String words, String imgIds,
                              int imgId, String visions, String painPoints,
                              String marketSpace, String targetUser, String teamId,
                              Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            // 0.1 处理数据
            id = HttpUtil.checkNull(id);
            schoolId = HttpUtil.checkNull(schoolId);
            fieldId = HttpUtil.checkNull(fieldId);
            periodId = HttpUtil.checkNull(periodId);
            userId = HttpUtil.checkNull(userId);
            title = HttpUtil.checkNull(title);
            requirements = HttpUtil.checkNull(requirements);
            introduction = HttpUtil.checkNull(introduction);
            words = HttpUtil.checkNull(words);
            imgIds = HttpUtil.checkNull(imgIds);
            visions = HttpUtil.checkNull(visions);
            painPoints = HttpUtil.checkNull(painPoints);
            marketSpace = HttpUtil.checkNull(marketSpace);
            targetUser = HttpUtil.checkNull(targetUser);
            teamId = HttpUtil.checkNull(teamId);

            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/update.app");
            params.setConnectTimeout(15000);
            // Exactly one of imgId and teamId is sent. A positive imgId such as 5 is added as the
            // string "5" and teamId is dropped. An imgId of 0 or less sends teamId instead and no
            // imgId.
            if (imgId > 0) {
                params.addParameter("imgId", imgId + "");
            } else {
                params.addParameter("teamId", teamId);
            }
            // id is the one parameter here that publishProject does not send; otherwise the field
            // names match add.app, apart from the imgId/teamId choice above.
            params.addParameter("id", id);
            params.addParameter("schoolId", schoolId);
            params.addParameter("fieldId", fieldId);
            params.addParameter("periodId", periodId);
            params.addParameter("userId", userId);
            params.addParameter("title", title);
            params.addParameter("requirements", requirements);
            params.addParameter("introduction", introduction);
            params.addParameter("words", words);
            params.addParameter("imgIds", imgIds);
            params.addParameter("visions", visions);
            params.addParameter("painPoints", painPoints);
            params.addParameter("marketSpace", marketSpace);
            params.addParameter("targetUser", targetUser);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }
    }


    /**
     * 获取合伙人类型
     *
     * @param context
     * @param callback
     */

    public void getCallType(Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/partnerType/list.app");
            // The request carries no parameters beyond the timeout; the list is delivered through
            // the callback.
            params.setConnectTimeout(15000);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }
    }

}
