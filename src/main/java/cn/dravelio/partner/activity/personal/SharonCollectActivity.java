/*
 * Lists the Sharon items the user has collected and loads further pages on pull-up. onCreate
 * builds the list and adapter, wires item clicks to SharonDetailActivity, and asks Xutils to fill
 * sharon_list through mAdapter with page "0". Each pull-up runs GetDataTask, which raises pageNum
 * and requests that page, then refreshes the adapter and ends the pull animation on the main
 * thread.
 */
package cn.dravelio.partner.activity.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.activity.main.SharonDetailActivity;
import cn.dravelio.partner.adapter.SharonCollectAdapter;
import cn.dravelio.partner.connectweb.Xutils;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.sharon.Sharon;

import java.util.ArrayList;

public class SharonCollectActivity extends BaseActivity {
	private PullToRefreshListView pullsSharonList; // 刷新视图对象
	private ListView sharonList;
	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private ArrayList<Sharon> sharon_list = new ArrayList<Sharon>();
	private SharonCollectAdapter mAdapter;
	private String userId;
	private String TAG;
	/**
	 * Starts at 1 and is raised before each request, so the first pull-up asks for page "2"; the
	 * initial load passes "0" directly.
	 */
	int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharon_collect);

		// Read before init, because the adapter is constructed with userId.
		userId = getIntent().getStringExtra("userId");
		init();

		pullsSharonList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(SharonCollectActivity.this,
								SharonDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userId", userId);
						// Click positions are taken as one past the data index, so row 1 opens
						// sharon_list.get(0).
						bundle.putString("sharonId", sharon_list.get(
								position - 1).getId());
						intent.putExtras(bundle);
						startActivity(intent);
					}

				});
		setTitleBar(this, R.id.sharon_collect_title, false, true,
				R.drawable.back_bg, "创业沙龙与大赛收藏", false, "", false,
				R.drawable.search_bg, false, "");
		Log.i(TAG, "创业大赛：id==" + userId);

		// Xutils is handed the same list and adapter the screen uses, so the rows it loads appear
		// in this list.
		new Xutils(userId, this, sharon_list, mAdapter).sharonHttpUtil2("0");
		pullsSharonList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});

	}

	public void init() {

		pullsSharonList = (PullToRefreshListView) findViewById(R.id.sharon_collect_ptrlv);
		// Pull-up only, which is what triggers onPullUpToRefresh and GetDataTask.
		pullsSharonList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		sharonList = pullsSharonList.getRefreshableView();
		mAdapter = new SharonCollectAdapter(this, sharon_list,
				R.layout.sharon_list_model, userId);
		sharonList.setAdapter(mAdapter);
		titleRL = (RelativeLayout) findViewById(R.id.sharon_collect_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {

			}
			// Runs on the background thread; this is the only place pageNum is raised.
			pageNum++;
			new Xutils(userId, SharonCollectActivity.this, sharon_list,
					mAdapter).sharonHttpUtil2(String.valueOf(pageNum));
			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the main thread once doInBackground returns, redrawing the rows and stopping
			// the refresh indicator.
			mAdapter.notifyDataSetChanged();
			pullsSharonList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
