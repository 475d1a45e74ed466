/*
 * Builds and sends the topic requests to the partner-web server: listing topics and one owner's
 * topics, liking, fetching details and replies, replying and deleting replies, deleting and
 * reporting topics, uploading an image and adding a topic. Each method first checks network
 * availability through HttpUtil with the given Context, and when offline it reports back through
 * the caller's BaseCallback without sending anything. Otherwise it passes its String arguments
 * through HttpUtil.checkNull, fills an xUtils RequestParams with a 15-second connect timeout, and
 * hands it to HttpUtil.request along with the same callback. The class keeps no state, so the
 * methods can be called in any order.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.content.Context;
import android.graphics.Bitmap;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.application.SystemInfo;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;

import java.io.File;

import org.xutils.http.RequestParams;

public class DynamicHttp {

    /**
     * Requests one page of the topic list for userId. When offline it calls onError(null, true)
     * before the toast; only this method, share and getPartnerDynamic pass true, upload passes
     * false, and the rest call no onError at all.
     */
    public void getDynamic(String userId, String pageNum, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.onError(null, true);
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            pageNum = HttpUtil.checkNull(pageNum);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/list.app");
            // The connect timeout is in milliseconds, so 15 * 1000 is 15 seconds; every request in
            // this class uses the same value.
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("pageNum", pageNum);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Sends a like on topicId by userId. When offline it only shows the toast, so the callback's
     * onError is never called.
     */
    public void like(String userId, String topicId, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            topicId = HttpUtil.checkNull(topicId);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/agree.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("topicId", topicId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Fetches one topic's details, sending the viewer's userId along with topicId.
     */
    public void getDetail(String userId, String topicId, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
        } else {
            userId = HttpUtil.checkNull(userId);
            topicId = HttpUtil.checkNull(topicId);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/details.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("topicId", topicId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Fetches the replies of topicId and sends lastReplyId with them; unlike the list calls, it
     * takes no page number.
     */
    public void getDynamicReply(String topicId, String lastReplyId, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
        } else {
            topicId = HttpUtil.checkNull(topicId);
            lastReplyId = HttpUtil.checkNull(lastReplyId);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/listReply.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("topicId", topicId);
            params.addParameter("lastReplyId", lastReplyId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Posts a reply to topicId from sourceId, addressed to targetId when one is given.
     */
    public void comment(String sourceId, String targetId, String topicId, String content, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
        } else {
            // A targetId whose HttpUtil.StringToInt value is below 1 becomes an empty string
            // before the null check, so "0" is sent as "" and a zero or negative id never goes out
            // as a target.
            targetId = HttpUtil.StringToInt(targetId) < 1 ? "" : targetId;
            sourceId = HttpUtil.checkNull(sourceId);
            targetId = HttpUtil.checkNull(targetId);
            topicId = HttpUtil.checkNull(topicId);
            // The content is trimmed before the length test so that whitespace-only text counts as
            // empty. An empty reply stops here with a toast, sends no request and calls no
            // onError.
            content = HttpUtil.checkNull(content).trim();
            if (content.length() < 1) {
                callback.showToast("内容不能为空!");
                return;
            }
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/reply.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("sourceId", sourceId);
            params.addParameter("targetId", targetId);
            params.addParameter("topicId", topicId);
            params.addParameter("content", content);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Deletes reply topicReplyId; the caller's selfId is sent under the parameter name userId.
     */
    public void cancelComment(String topicReplyId, String selfId, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
        } else {
            topicReplyId = HttpUtil.checkNull(topicReplyId);
            selfId = HttpUtil.checkNull(selfId);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/deleteReply.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("topicReplyId", topicReplyId);
            params.addParameter("userId", selfId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Deletes topicId on behalf of userId.
     */
    public void delete(String topicId, String userId, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
        } else {
            topicId = HttpUtil.checkNull(topicId);
            userId = HttpUtil.checkNull(userId);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/delete.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("topicId", topicId);
            params.addParameter("userId", userId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Reports topicId with the given cause text on behalf of userId.
     */
    public void report(String topicId, String userId, String cause, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
        } else {
            topicId = HttpUtil.checkNull(topicId);
            userId = HttpUtil.checkNull(userId);
            cause = HttpUtil.checkNull(cause);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/report.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("topicId", topicId);
            params.addParameter("userId", userId);
            params.addParameter("cause", cause);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Uploads one image file as a multipart form. When the device is offline or the file at path
     * does not exist, it shows a toast and then calls onError(null, false).
     */
    public void upload(String path, String userId, String index, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, false);
        } else {
            path = HttpUtil.checkNull(path);
            File attach = new File(path);
            if (!attach.exists()) {
                callback.showToast("文件不存在！");
                callback.onError(null, false);
            } else {
                try {
                    // shrink the image and upload the resized copy instead of the original
                    Bitmap bitmap = ImageUtil.revitionImageSize(attach);
                    // The resized copy is named under SystemInfo.realPath from the current
                    // timestamp followed by index. For example, timestamp T and index 2 give
                    // realPath/T2.png.
                    path = SystemInfo.realPath + "/" + CommonUtil.getTimeStamp() + index + ".png";
                    ImageUtil.saveBitmap(bitmap, path);
                    // attach is only repointed after saveBitmap returns. If resizing or saving
                    // throws, the catch leaves attach on the original file, and that file is
                    // uploaded instead.
                    attach = new File(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userId = HttpUtil.checkNull(userId);
                index = HttpUtil.checkNull(index);
                RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/uploadImg.app");
                params.setConnectTimeout(15 * 1000);
                // Multipart mode lets addBodyParameter carry the File as a file part, while userId
                // and index go along as plain fields.
                params.setMultipart(true);
                params.addParameter("userId", userId);
                params.addParameter("index", index);
                params.addBodyParameter("attach", attach);
                HttpUtil.request(params, callback);
            }
        }
    }

    /**
     * Adds a new topic with its text content and the ids of images uploaded earlier, joined into
     * one comma-separated string.
     */
    public void publish(String[] imgIds, String content, String userId, String schoolId, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
        } else {
            content = HttpUtil.checkNull(content);
            userId = HttpUtil.checkNull(userId);
            schoolId = HttpUtil.checkNull(schoolId);
            String imgStr = "";
            // Blank ids are skipped. For example, {"3", "", "7"} builds "3,7," before the trailing
            // comma is cut.
            for (int i = 0; i < imgIds.length; i++) {
                String temp = imgIds[i];
                temp = HttpUtil.checkNull(temp);
                if (temp.length() > 0) {
                    imgStr = imgStr + temp + ",";
                }
            }
            // This removes the one trailing comma. When no id was kept, the string stays empty and
            // is sent as it is.
            if (imgStr.length() > 1) {
                imgStr = imgStr.substring(0, imgStr.length() - 1);
            }
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/add.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("imgIds", imgStr);
            params.addParameter("content", content);
            params.addParameter("userId", userId);
            params.addParameter("schoolId", schoolId);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Posts to the same add.app endpoint as publish, but sends variableId and type instead of
     * imgIds. When offline it shows the toast and then calls onError(null, true).
     */
    public void share(String userId, String schoolId, String content, String variableId, String type, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            userId = HttpUtil.checkNull(userId);
            schoolId = HttpUtil.checkNull(schoolId);
            content = HttpUtil.checkNull(content);
            variableId = HttpUtil.checkNull(variableId);
            type = HttpUtil.checkNull(type);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/add.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("userId", userId);
            params.addParameter("schoolId", schoolId);
            params.addParameter("content", content);
            params.addParameter("variableId", variableId);
            params.addParameter("type", type);
            HttpUtil.request(params, callback);
        }
    }

    /**
     * Requests one page from listOwner.app, sending sourceId and the viewer's userId with pageNum.
     * When offline it calls onError(null, true) before the toast, as getDynamic does.
     */
    public void getPartnerDynamic(String sourceId, String userId, String pageNum, Context context, BaseCallback callback) {
        boolean isNetwork = HttpUtil.isNetworkAvailable(context);
        if (!isNetwork) {
            callback.onError(null, true);
            callback.showToast("请检查网络连接！");
        } else {
            sourceId = HttpUtil.checkNull(sourceId);
            userId = HttpUtil.checkNull(userId);
            pageNum = HttpUtil.checkNull(pageNum);
            RequestParams params = new RequestParams("http://www.app-host.example/partner-web/topic/listOwner.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("sourceId", sourceId);
            params.addParameter("userId", userId);
            params.addParameter("pageNum", pageNum);
            HttpUtil.request(params, callback);
        }
    }

}
