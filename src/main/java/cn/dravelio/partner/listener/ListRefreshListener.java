/*
 * Starts a new GetDataTast with the same url, handler and code on both pull-down and pull-up, so
 * both directions send an identical request. All four values are fixed at construction.
 */
package cn.dravelio.partner.listener;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;

import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.provider.GetDataTast;

/**
 * 列表上拉、下拉时请求url：结果以code发给handler，之后发32（见GetDataTast）
 */
public class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private Context context;
    private String url;
    private Handler mHandler;
    private int code;

    public ListRefreshListener(Context context, String url, Handler mHandler, int code) {
        this.context = context;
        this.url = url;
        this.mHandler = mHandler;
        this.code = code;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A new task is built for each pull, and nothing here cancels one that is still running.
        new GetDataTast(context, url, mHandler, code).execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No page or offset is passed, so a pull-up repeats exactly the request a pull-down makes.
        new GetDataTast(context, url, mHandler, code).execute();
    }
}
