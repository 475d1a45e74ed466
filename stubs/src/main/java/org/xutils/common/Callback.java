/*
 * 替身 (stand-in): xUtils 3 (org.xutils) 的回调接口, 无法从仓库获得, 按调用方需要自写.
 */
package org.xutils.common;

/** 请求和图片加载的回调, 都在主线程调用 */
public interface Callback {

    /** 普通回调: 成功或失败, 最后 onFinished */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback: 异常是否出自 onSuccess 本身 */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** 带缓存的回调; 本替身没有磁盘缓存, 不会调用 onCache */
    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
        boolean onCache(ResultType result);
    }

    /** 可取消的任务 */
    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    /** 任务被取消 */
    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
