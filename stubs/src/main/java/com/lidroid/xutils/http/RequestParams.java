/* 替身 (stand-in): xUtils 2 (com.lidroid.xutils) 的 RequestParams，无法从仓库获得 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求体参数。只有文本参数时按表单 (x-www-form-urlencoded) 发送，加了文件就按 multipart 发送。
 */
public class RequestParams {

    private static final String CHARSET = "UTF-8";

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        bodyParams.addAll(nameValuePairs);
    }

    /**
     * 替身内部用：HttpUtils 用它把参数写进连接的请求体。
     */
    public void writeTo(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        if (fileParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (NameValuePair pair : bodyParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
                }
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            OutputStream out = conn.getOutputStream();
            out.write(sb.toString().getBytes(CHARSET));
            out.close();
            return;
        }

        String boundary = "----xutils" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (NameValuePair pair : bodyParams) {
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + pair.getName() + "\"\r\n"
                    + "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n";
            out.write(head.getBytes(CHARSET));
            if (pair.getValue() != null) {
                out.write(pair.getValue().getBytes(CHARSET));
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            File file = entry.getValue();
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            out.write(head.getBytes(CHARSET));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
    }
}
