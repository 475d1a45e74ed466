/*
 * Runs one NetdroidConnect request for the given url and flag on an AsyncTask background thread,
 * after a 10 ms pause, and always returns null as the result. onPostExecute then sends message
 * code 32 to the same Handler on the main thread.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import cn.dravelio.partner.connectweb.NetdroidConnect;

public class GetDataTast extends AsyncTask<Void, Void, String[]> {
	private Context context;
	private String url;
	private Handler mHandler;
	private int flag;
	
	public GetDataTast(Context context, String url,
			Handler mHandler, int flag) {
		this.context = context;
		this.url = url;
		this.mHandler = mHandler;
		this.flag=flag;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		try {
			// An interrupted sleep is ignored and the request still runs.
			Thread.sleep(10);
		} catch (InterruptedException e) {
		}
		NetdroidConnect netConnect = new NetdroidConnect(context, url,
				mHandler);
		netConnect.requestHttpUtil(flag);
		return null;
	}

	@Override
	protected void onPostExecute(String[] result) {
		mHandler.obtainMessage(32).sendToTarget();
		super.onPostExecute(result);
	}
}
