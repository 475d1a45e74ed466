/*
 * Sends the two requests needed to report a project: uploading evidence images one at a time, and
 * submitting the report with the cause and the image ids. upload calls onError(null, false) when
 * offline or when the file is missing, while report calls onError(null, true) when offline. upload
 * re-encodes the image into SystemInfo.realPath before a multipart post. report joins the ids
 * array into one comma-separated string.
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

public class ProjectReportHttp {

    /**
     * 上传项目举报证明
     *
     * @param path
     * @param context
     * @param callback
     */

    public void upload(String path, String index, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, false);
        } else {
            // 0.1 处理数据
            path = HttpUtil.checkNull(path);
            // 0.2 创建文件
            File attach = new File(path);
            // A missing file stops the call before compression, with a toast and onError(null,
            // false).
            if (!attach.exists()) {
                callback.showToast("文件不存在！");
                callback.onError(null, false);
            } else {
                // 0.3压缩图片
                try {
                    Bitmap bitmap = ImageUtil.revitionImageSize(attach);
                    String imgPath = SystemInfo.realPath + "/" + CommonUtil.getTimeStamp() + index + ".png";
                    ImageUtil.saveBitmap(bitmap, imgPath);
                    attach = new File(imgPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                index = HttpUtil.checkNull(index);
                // 2.设置请求参数
                RequestParams params = new RequestParams("http://api.example/partner-web/common/fileUpload.app");
                params.setConnectTimeout(15000);
                params.setMultipart(true);
                // index is sent with the upload as a plain parameter alongside the multipart file.
                params.addParameter("index", index);
                params.addBodyParameter("attach", attach);
                // 3.发送请求
                HttpUtil.request(params, callback);
            }
        }


    }

    /**
     * 项目举报
     *
     * @param userId
     * @param projectId
     * @param cause
     * @param ids
     * @param context
     * @param callback
     */

    public void report(String userId, String projectId, String cause, String[] ids, Context context, final BaseCallback callback) {
        // 1.检查网络连接
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, true);
        } else {
            // 0.1 处理参数
            userId = HttpUtil.checkNull(userId);
            projectId = HttpUtil.checkNull(projectId);
            cause = HttpUtil.checkNull(cause);

            String imgStr="";
            String tempStr="";

            // 拼接非空图片id，逗号分隔
            for(int i=0;i<ids.length;i++){
                tempStr=ids[i];
                tempStr=HttpUtil.checkNull(tempStr);
                if (tempStr.length()>0){
                    imgStr+=tempStr+",";
                }
            }

            // Removes the trailing comma, so "3,7," becomes "3,7". Any non-empty result has at
            // least two characters, so it is always trimmed; with no usable ids, imgStr is sent as
            // an empty string.
            if(imgStr.length()>1){
                imgStr=imgStr.substring(0,imgStr.length()-1);
            }

            // 2.设置请求参数
            RequestParams params = new RequestParams("http://api.example/partner-web/project/report.app");
            params.setConnectTimeout(15000);
            params.addParameter("userId", userId);
            params.addParameter("projectId", projectId);
            params.addParameter("cause", cause);
            params.addParameter("imgStr", imgStr);
            // 3.发送请求
            HttpUtil.request(params, callback);
        }

    }

}
