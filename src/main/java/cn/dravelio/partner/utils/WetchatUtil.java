/*
 * Shares a web page link to WeChat as a chat message or a Moments post, and each constructor
 * performs the share at once. The URL-thumbnail constructor downloads the image on a new thread,
 * then posts to the main thread to share. The Bitmap constructor shares directly on the calling
 * thread. share builds a web page message with title, description and an optional 150x150
 * thumbnail, and sends it through the IWXAPI obtained from WeChatUtil.
 */
package cn.dravelio.partner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享网页到微信<br/>
 * type 0：微信好友  1：朋友圈
 */
public class WetchatUtil {

    /**
     * Read by share to obtain the API object. Both constructors set it before share runs.
     */
    private Context context;

    /**
     * 缩略图为网络图片，下载后再分享<br/>
     * <br/>
     *
     * @param context
     * @param url     点击后打开的网址
     * @param title   标题
     * @param content 描述
     * @param img     缩略图地址
     * @param type    0：微信好友  1：朋友圈
     */
    public WetchatUtil(Context context, final String url, final String title, final String content, final String img, final int type) {
        this.context = context;
        // The handler is bound to the main looper, so share runs on the UI thread whichever thread
        // built this object.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // download returns null on any failure, and share then sends the message without a
                // thumbnail.
                final Bitmap bitmap = download(img);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        share(url, title, content, bitmap, type);
                    }
                });
            }
        }).start();
    }

    /**
     * 缩略图为本地Bitmap<br/>
     * <br/>
     *
     * @param context
     * @param url     点击后打开的网址
     * @param title   标题
     * @param content 描述
     * @param img     缩略图
     * @param type    0：微信好友  1：朋友圈
     */
    public WetchatUtil(Context context, String url, String title, String content, Bitmap img, int type) {
        this.context = context;
        share(url, title, content, img, type);
    }

    private void share(String url, String title, String content, Bitmap img, int type) {
        // A new API object is obtained from WeChatUtil for each share.
        IWXAPI api = new WeChatUtil(context).regToWx();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // 缩略图取不到时不带图分享
        if (img != null) {
            // Scaled to exactly 150x150 whatever the source aspect ratio; the filter flag smooths
            // the result.
            msg.setThumbImage(Bitmap.createScaledBitmap(img, 150, 150, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, which differs between shares
        // unless two happen in the same millisecond.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only type 1 goes to Moments; 0 and any other value go to a chat.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    // 下载缩略图，失败返回null
    private Bitmap download(String img) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(img).openConnection();
            // Connect and read each wait up to 15 seconds, so a stalled download can hold back the
            // share by that long per phase.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, and share treats that
                // like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // disconnect runs after the stream is closed, on success or failure.
                connection.disconnect();
            }
        }
    }
}
