/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的 HTTP 实现, 无法从仓库获得, 按调用方需要自写.
 * 用 HttpURLConnection 在后台线程发请求 (JVM 的 http.proxyHost/Port 因此生效), 回调回到主线程.
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;

public final class HttpManagerImpl implements HttpManager {
    private static final String CHARSET = "UTF-8";

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public <T> Callback.Cancelable post(RequestParams entity, Callback.CommonCallback<T> callback) {
        HttpTask<T> task = new HttpTask<>(entity, callback);
        executor.execute(task);
        return task;
    }

    private static class HttpTask<T> implements Runnable, Callback.Cancelable {
        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        HttpTask(RequestParams params, Callback.CommonCallback<T> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = null;
            Throwable error = null;
            try {
                result = execute();
            } catch (Throwable ex) {
                error = ex;
            }
            final String finalResult = result;
            final Throwable finalError = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(finalResult, finalError);
                }
            });
        }

        @SuppressWarnings("unchecked")
        private void deliver(String result, Throwable error) {
            if (cancelled) {
                callback.onCancelled(new Callback.CancelledException("cancelled by user"));
            } else if (error != null) {
                callback.onError(error, false);
            } else {
                try {
                    // 结果就是回复正文
                    callback.onSuccess((T) result);
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                }
            }
            callback.onFinished();
        }

        private String execute() throws IOException, HttpException {
            // This stub neither stores nor sends cookies between requests. xUtils keeps them in
            // its own database-backed cookie store.
            HttpURLConnection conn = (HttpURLConnection) new URL(params.uri).openConnection();
            connection = conn;
            try {
                conn.setConnectTimeout(params.connectTimeout);
                // The read timeout is fixed at 15 seconds here. xUtils takes it from
                // RequestParams.setReadTimeout.
                conn.setReadTimeout(15 * 1000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                byte[] body;
                if (params.multipart || !params.fileParams.isEmpty()) {
                    String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipartBody(boundary);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
                    body = formBody().getBytes(CHARSET);
                }
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();

                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new HttpException(code, conn.getResponseMessage());
                }
                InputStream in = conn.getInputStream();
                try {
                    return new String(readAll(in), CHARSET);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        }

        private String formBody() throws UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            for (KeyValue kv : params.params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(kv.key, CHARSET)).append('=')
                        .append(URLEncoder.encode(String.valueOf(kv.value), CHARSET));
            }
            return sb.toString();
        }

        private byte[] multipartBody(String boundary) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (KeyValue kv : params.params) {
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + kv.key + "\"\r\n"
                        + "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n"
                        + kv.value + "\r\n").getBytes(CHARSET));
            }
            for (KeyValue kv : params.fileParams) {
                File file = (File) kv.value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + kv.key
                        + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n")
                        .getBytes(CHARSET));
                InputStream in = new FileInputStream(file);
                try {
                    out.write(readAll(in));
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes(CHARSET));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
            return out.toByteArray();
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
