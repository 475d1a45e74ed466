/*
 * Sends new feed posts in two steps: upload sends one picture at a time, and publish then sends
 * the text with the ids of the uploaded images. Before upload sends a picture, it writes a resized
 * PNG copy and sends that copy. If resizing or saving throws, it sends the original file instead.
 * Unlike publish, upload also calls onError when the network is down or the file is missing, so
 * callers waiting on each upload still get a result.
 */
package cn.dravelio.partner.activity.main.dynamic.net;

import android.content.Context;
import android.graphics.Bitmap;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.application.SystemInfo;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;

import java.io.File;

import org.xutils.http.RequestParams;

public class PublishDynamicHttp {

    /**
     * The index is sent with the image and also used in the temporary file name, so uploads
     * started in the same timestamp still get separate files.
     */
    public void upload(String path, String userId, String index, Context context, BaseCallback callback) {
        //上传图片
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            // onError with a null argument marks a local failure, not a server reply.
            callback.onError(null, false);
        } else {
            path = HttpUtil.checkNull(path);

            File attach = new File(path);
            if (!attach.exists()) {
                callback.showToast("文件不存在！");
                callback.onError(null, false);
            } else {
                Bitmap bitmap;
                try {
                    bitmap = ImageUtil.revitionImageSize(attach);
                    String bmpName = SystemInfo.realPath + "/"
                            + CommonUtil.getTimeStamp() + index
                            + ".png";
                    ImageUtil.saveBitmap(bitmap, bmpName);
                    // attach is replaced only after the save returns, so any exception leaves it
                    // pointing at the original file.
                    attach = new File(bmpName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                userId = HttpUtil.checkNull(userId);
                index = HttpUtil.checkNull(index);


                RequestParams params = new RequestParams("http://api.example/partner-web/topic/uploadImg.app");
                params.setConnectTimeout(15000);
                params.setMultipart(true);
                params.addParameter("userId", userId);
                params.addParameter("index", index);
                params.addBodyParameter("attach", attach);

                HttpUtil.request(params, callback);
            }
        }
    }

    /**
     * Sends the post text, author, school and a comma-joined list of image ids.
     */
    public void publish(String[] imgIds, String content, String userId, String schoolId, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
        } else {
            content = HttpUtil.checkNull(content);
            userId = HttpUtil.checkNull(userId);
            schoolId = HttpUtil.checkNull(schoolId);
            String imgStr = "";
            // Null or empty ids are skipped, so gaps left by failed uploads do not add empty
            // entries. For example, ["12", null, "15"] builds "12,15," before trimming.
            for (int i = 0; i < imgIds.length; i++) {
                String temp = HttpUtil.checkNull(imgIds[i]);
                if (temp.length() > 0) {
                    imgStr += temp + ",";
                }
            }
            // Drops the trailing comma, giving "12,15"; with no images the string stays empty and
            // is sent as is.
            if (imgStr.length() > 1) {
                imgStr = imgStr.substring(0, imgStr.length() - 1);
            }
            RequestParams params = new RequestParams("http://api.example/partner-web/topic/add.app");
            params.setConnectTimeout(15000);
            params.addParameter("imgIds", imgStr);
            params.addParameter("content", content);
            params.addParameter("userId", userId);
            params.addParameter("schoolId", schoolId);

            HttpUtil.request(params, callback);
        }
    }
}
