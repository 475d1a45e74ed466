/*
 * Sends a POST request through NetdroidConnect with a return code and parameters, and the given
 * Handler is handed to that connection. The public no-argument execute calls doInBackground
 * directly. The short sleep and the request start therefore run on the calling thread, not on an
 * AsyncTask worker thread.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import cn.dravelio.partner.connectweb.NetdroidConnect;

import java.util.Map;

public class PullDownUp extends AsyncTask<Void, Void, Object> {
    private Context context;                                        //上下文
    private String url;                                                //连接
    private int returnCode;                                            //返回码
    private Map<String, String> mParams;
    private Handler mHandler;                                            //Handler用于处理请求完成后的功能

    public PullDownUp(Context context, String url, int returnCode, Handler mHandler, Map<String, String> mParams) {
        this.context = context;
        this.url = url;
        this.returnCode = returnCode;
        this.mHandler = mHandler;
        this.mParams = mParams;
    }

    @Override
    protected Object doInBackground(Void... Params) {
        try {
            // Pauses ten milliseconds before building the connection.
            Thread.sleep(10);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        NetdroidConnect connect = new NetdroidConnect(context, url, mHandler);
        // The return code goes to the request together with the parameters. Handling the response
        // through mHandler happens inside NetdroidConnect.
        connect.requestPostHttpUtil(returnCode, mParams);
        return null;
    }

    public void execute() {
        doInBackground();
    }
}
