/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 RequestQueue，无法从仓库获得 */
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.cache.DiskCache;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列：start() 之后由 threadPoolSize 个工作线程取出请求执行，回调回到主线程。
 * start() 之前加入的请求先排队等着。
 */
public class RequestQueue {

    private final Network mNetwork;
    private final int mThreadPoolSize;
    private final DiskCache mCache;
    private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();

    public RequestQueue(Network network, int threadPoolSize, DiskCache cache) {
        mNetwork = network;
        mThreadPoolSize = threadPoolSize;
        mCache = cache;
    }

    public void start() {
        for (int i = 0; i < mThreadPoolSize; i++) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        Request<?> request;
                        try {
                            request = mQueue.take();
                        } catch (InterruptedException e) {
                            return;
                        }
                        perform(request);
                    }
                }
            }, "netroid-dispatcher-" + i);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * This stub cannot cancel requests: it has no cancel call, every queued request runs, and
     * Listener.onCancel is never called. Netroid's queue can cancel requests, for example by tag.
     */
    public <T> Request<T> add(Request<T> request) {
        mQueue.add(request);
        return request;
    }

    /**
     * Each worker thread checks the disk cache itself before it goes to the network. Netroid, like
     * Volley, serves cache hits from a separate cache dispatcher thread.
     */
    private <T> void perform(Request<T> request) {
        final Listener<T> listener = request.getListener();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPreExecute();
            }
        });
        try {
            NetworkResponse response = null;
            long expireTime = request.getCacheExpireTime();
            if (expireTime > 0) {
                response = mCache.get(request.getUrl());
            }
            if (response == null) {
                response = mNetwork.performRequest(request);
                if (expireTime > 0) {
                    mCache.put(request.getUrl(), response, expireTime);
                }
            }
            final T result = request.parseNetworkResponse(response);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                    listener.onFinish();
                }
            });
        } catch (Exception e) {
            final NetroidError error = e instanceof NetroidError ? (NetroidError) e : new NetroidError(e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                    listener.onFinish();
                }
            });
        }
    }
}
