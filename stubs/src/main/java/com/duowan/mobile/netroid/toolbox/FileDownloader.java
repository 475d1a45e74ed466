/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 FileDownloader，无法从仓库获得 */
package com.duowan.mobile.netroid.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 文件下载：最多 parallelTaskCount 个同时进行。先写到 "路径.tmp"，下完改名为目标路径。
 * 回调在主线程：onPreExecute，然后 onSuccess(null) 或 onError，最后 onFinish。
 */
public class FileDownloader {

    private static final int TIMEOUT = 10 * 1000;

    private final ExecutorService mExecutor;

    public FileDownloader(RequestQueue queue, int parallelTaskCount) {
        // 下载不经过请求队列，自己开连接，queue 不使用
        mExecutor = Executors.newFixedThreadPool(parallelTaskCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "netroid-download");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public DownloadController add(final String storeFilePath, final String url, final Listener<Void> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPreExecute();
                    }
                });
                try {
                    download(storeFilePath, url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(null);
                            listener.onFinish();
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new NetroidError(e));
                            listener.onFinish();
                        }
                    });
                }
            }
        });
        // The returned controller has no methods in this stub, so a download cannot be paused or
        // discarded as Netroid's controller allows.
        return new DownloadController();
    }

    private static void download(String storeFilePath, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + " : " + url);
            }
            File target = new File(storeFilePath);
            File tmp = new File(storeFilePath + ".tmp");
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            // The temp file is rewritten from its start on every download, while Netroid's
            // downloader resumes a partial temp file with a Range request.
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            target.delete();
            if (!tmp.renameTo(target)) {
                throw new IOException("无法保存文件: " + storeFilePath);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * add 返回的下载任务句柄（调用方只保存它）。
     */
    public class DownloadController {
    }
}
