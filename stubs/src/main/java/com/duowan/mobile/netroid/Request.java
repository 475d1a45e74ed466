/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 Request，无法从仓库获得 */
package com.duowan.mobile.netroid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 请求基类。POST 时 getParams() 的内容按表单写进请求体。
 * 设了 setCacheExpireTime 的请求，响应在磁盘缓存里保留这么久。
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private Listener<T> mListener;
    private Object mTag;
    private long mCacheExpireTime;

    public Request(int method, String url, Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Listener<T> getListener() {
        return mListener;
    }

    public void setListener(Listener<T> listener) {
        mListener = listener;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setCacheExpireTime(TimeUnit timeUnit, int amount) {
        mCacheExpireTime = timeUnit.toMillis(amount);
    }

    public long getCacheExpireTime() {
        return mCacheExpireTime;
    }

    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * 请求体：getParams() 按 UTF-8 表单编码；没有参数时为 null。
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * 在工作线程把响应转成结果；失败就抛出，交给 onError。
     */
    protected abstract T parseNetworkResponse(NetworkResponse response) throws Exception;
}
