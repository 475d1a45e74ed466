/*
 * Handles reporting a partner. upload resizes one image and sends it as a file. report sends
 * sourceId, targetId, the cause text and a comma-joined string of ids. Both methods call onError
 * with a null throwable and false when offline, and both return results only through the
 * BaseCallback via HttpUtil.request.
 */
package cn.dravelio.partner.activity.partner.net;

import android.content.Context;
import android.graphics.Bitmap;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.application.SystemInfo;
import cn.dravelio.partner.utils.CommonUtil;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ImageUtil;

import java.io.File;

import org.xutils.http.RequestParams;

public class PartnerReportHttp {

    public void upload(String path, String index, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, false);
        } else {
            path = HttpUtil.checkNull(path);
            File attach = new File(path);
            // A missing file shows a toast and calls onError with false, and no request is sent.
            if (!attach.exists()) {
                callback.showToast("文件不存在！");
                callback.onError(null, false);
            } else {
                // The image is resized by ImageUtil.revitionImageSize and saved as a PNG named
                // from a timestamp plus index; for example, index "2" gives
                // realPath/<timestamp>2.png. attach switches to the saved file only after saving
                // returns, so if any step throws, the original file is uploaded unchanged.
                try {
                    Bitmap bitmap = ImageUtil.revitionImageSize(attach);
                    String saveFileName = SystemInfo.realPath + "/" + CommonUtil.getTimeStamp() + index + ".png";
                    ImageUtil.saveBitmap(bitmap, saveFileName);
                    attach = new File(saveFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // index is used raw in the file name above and is normalised by checkNull only
                // here, for the request parameter.
                index = HttpUtil.checkNull(index);
                RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/common/fileUpload.app");
                params.setConnectTimeout(15 * 1000);
                // Multipart is enabled so the file is sent as a body part named attach.
                params.setMultipart(true);
                params.addParameter("index", index);
                params.addBodyParameter("attach", attach);
                HttpUtil.request(params, callback);
            }
        }
    }

    public void report(String sourceId, String targetId, String cacus, String[] ids, Context context, BaseCallback callback) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            callback.showToast("请检查网络连接！");
            callback.onError(null, false);
        } else {
            sourceId = HttpUtil.checkNull(sourceId);
            targetId = HttpUtil.checkNull(targetId);
            cacus = HttpUtil.checkNull(cacus);
            String imgStr = "";
            // Joins the non-empty ids with commas. For example, {"3", "", "8"} builds "3,8,", and
            // the trim below turns it into "3,8". ids itself must be non-null, because its length
            // is read directly.
            for (int i = 0; i < ids.length; i++) {
                String temp = HttpUtil.checkNull(ids[i]);
                if (temp.length() > 0) {
                    imgStr = imgStr + temp + ",";
                }
            }
            // Any non-empty imgStr ends with a comma and has at least two characters, so this
            // removes exactly the trailing comma. When there are no ids, imgStr stays empty.
            if (imgStr.length() > 1) {
                imgStr = imgStr.substring(0, imgStr.length() - 1);
            }
            RequestParams params = new RequestParams("http://www.partner-app.example/partner-web/partner/report.app");
            params.setConnectTimeout(15 * 1000);
            params.addParameter("sourceId", sourceId);
            params.addParameter("targetId", targetId);
            // The cacus argument is sent under the parameter name cause.
            params.addParameter("cause", cacus);
            params.addParameter("ids", imgStr);
            HttpUtil.request(params, callback);
        }
    }
}
