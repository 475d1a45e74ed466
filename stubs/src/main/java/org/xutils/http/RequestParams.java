/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的请求参数, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

/** 请求地址和参数; 加了文件就按 multipart/form-data 发送 */
public class RequestParams {
    final String uri;
    final List<KeyValue> params = new ArrayList<>();
    final List<KeyValue> fileParams = new ArrayList<>();
    boolean multipart;
    int connectTimeout = 15 * 1000;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addParameter(String name, Object value) {
        params.add(new KeyValue(name, value));
    }

    public void addBodyParameter(String name, File value) {
        fileParams.add(new KeyValue(name, value));
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
