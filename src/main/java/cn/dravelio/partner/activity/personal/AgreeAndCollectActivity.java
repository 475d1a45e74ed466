/*
 * Lists the like and comment notices stored locally for the current user, with a back control and
 * a clear action in the title bar. init() finds the views, disables pull-to-refresh, binds
 * AgreeAndCollectAdapter to the list field and sets the empty view. onCreate then fills that list
 * from AgreeAndCollectDAO and refreshes the adapter, which must happen after init() because init()
 * creates the adapter. Clearing is confirmed through a dialog that empties both the shown list and
 * the stored rows.
 */
package cn.dravelio.partner.activity.personal;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.AgreeAndCollectAdapter;
import cn.dravelio.partner.database.AgreeAndCollectDAO;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.agreeAndCollect.ACMessage;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;

public class AgreeAndCollectActivity extends BaseActivity implements
		android.widget.AdapterView.OnItemClickListener {
	private RelativeLayout titleRL, backRL, clearRL;
	private PullToRefreshListView agreeCollectListView;
	private AgreeAndCollectAdapter mAdapter;
	private ArrayList<ACMessage> list = new ArrayList<ACMessage>();
	AgreeAndCollectDAO ad;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agree_and_collect_message);
		setTitleBar(this, R.id.agree_collect_title, false, true,
				R.drawable.back_bg, "点赞评论通知", false, "", false,
				R.drawable.search_bg, true, "清空");
		init();
		ad = new AgreeAndCollectDAO(this);
		// Loads the current user's stored messages, the same rows that clearing removes.
		ArrayList<ACMessage> acmList = ad.getMessageList(Config.getUserId());
		// Copies each stored message into a new ACMessage, walking from the last element to the
		// first, so the shown order is the reverse of the DAO's.
		for (int i = acmList.size() - 1; i >= 0; i--) {
			ACMessage acm = new ACMessage();
			acm.setUserId(acmList.get(i).getUserId());
			acm.setProjectId(acmList.get(i).getProjectId());
			acm.setUserName(acmList.get(i).getUserName());
			acm.setOperation(acmList.get(i).getOperation());
			acm.setHeadUrl(acmList.get(i).getHeadUrl());
			acm.setDate(acmList.get(i).getDate());
			acm.setMessage(acmList.get(i).getMessage());
			list.add(acm);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void init() {
		titleRL = (RelativeLayout) findViewById(R.id.agree_collect_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		clearRL = (RelativeLayout) titleRL.findViewById(R.id.title_right_rl);
		clearRL.setOnClickListener(this);
		backRL.setOnClickListener(this);
		agreeCollectListView = (PullToRefreshListView) findViewById(R.id.agreeCollectListView);
		agreeCollectListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualList = agreeCollectListView.getRefreshableView();

		agreeCollectListView.setOnItemClickListener(this);
		mAdapter = new AgreeAndCollectAdapter(this, list);
		actualList.setAdapter(mAdapter);

		// The empty view is set before any data is loaded, and the list shows it whenever the
		// adapter has no rows.
		RelativeLayout emptyView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.without_msg_view, null);
		agreeCollectListView.setEmptyView(emptyView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_rl) {
			finish();
		}
		if (v.getId() == R.id.title_right_rl) {
			// When checkById reports true for the user, only the empty-data toast appears; any
			// other result opens the confirmation dialog.
			if (ad.checkById(Config.getUserId()) == true) {
				Toast.makeText(v.getContext(), "数据已经为空", 1000).show();
			} else {
				AlertDialog dialog = new AlertDialog.Builder(v.getContext())
						.create();
				showTipsClearWindow(dialog);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void showTipsClearWindow(final AlertDialog dialog) {
		dialog.show();
		// The custom layout is applied after show(), replacing the dialog's content, and the
		// cancel and confirm buttons are then found in that layout.
		dialog.getWindow().setContentView(R.layout.show_clear_tips_window);
		dialog.getWindow().findViewById(R.id.cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getWindow().findViewById(R.id.trust)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirming dismisses the dialog, empties the shown list at once, and
						// then deletes the user's rows through the DAO; cancel only dismisses.
						dialog.dismiss();
						list.clear();
						mAdapter.notifyDataSetChanged();
						ad.deleteById(Config.getUserId());
					}
				});
	};
}
