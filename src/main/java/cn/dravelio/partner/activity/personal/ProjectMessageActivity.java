/*
 * Lists the project notifications stored on the device for the current user, newest first, with a
 * clear-all button. onCreate reads rows from ProjectMessageDAO and copies them in reverse into
 * pmList. Each copy gets the user's head picture from UserDAO, then the adapter made in init() is
 * notified. The clear button checks the store first. When rows exist, a confirmation dialog opens,
 * and confirming empties both the screen list and the stored rows.
 */
package cn.dravelio.partner.activity.personal;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.ProjectMessageAdapter;
import cn.dravelio.partner.common.CommonMethod;
import cn.dravelio.partner.database.ProjectMessageDAO;
import cn.dravelio.partner.database.UserDAO;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.project.ProjectMessage;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;

/**
 * 项目通知界面
 */
public class ProjectMessageActivity extends BaseActivity
{
	private RelativeLayout project_message_title;
	private RelativeLayout project_message_title_back;
	private RelativeLayout clearRL;
	private PullToRefreshListView projectMessageList;
	/**
	 * Display copy of the stored notifications, held by pmAdapter; it is cleared in place so the
	 * adapter keeps seeing the same list.
	 */
	ArrayList<ProjectMessage> pmList = new ArrayList<ProjectMessage>();
	private ProjectMessageAdapter pmAdapter;
	ProjectMessageDAO pmd;
	String userId = Config.getUserId();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_message);
		setTitleBar(ProjectMessageActivity.this,
				R.id.project_message_title,
				false,
				true,
				R.drawable.back_bg,
				"项目通知",
				false,
				"",
				false,
				R.drawable.icon_bg,
				true,
				"清空");
		// init() must run before the copy loop because it creates pmAdapter, which the notify call
		// at the end needs.
		init();
		pmd = new ProjectMessageDAO(ProjectMessageActivity.this);
		UserDAO user = new UserDAO(ProjectMessageActivity.this);
		// The head picture is fetched once for the current user and set on every copied
		// notification.
		String head_pic = user.getHeadPic(userId);
		Log.i("头像链接", head_pic + "");
		ArrayList<ProjectMessage> projectMessageList = pmd.getProjectMessage(userId);
		Log.i("projectMessageList.size()", projectMessageList.size() + "");
		// 倒序复制，最新的通知在前
		for (int i = projectMessageList.size() - 1; i >= 0; i--)
		{
			ProjectMessage pm = new ProjectMessage();
			ProjectMessage temp = projectMessageList.get(i);
			pm.setProjectId(temp.getProjectId());
			pm.setOperation(temp.getOperation());
			pm.setTitle(temp.getTitle());
			pm.setSchoolName(temp.getSchoolName());
			pm.setDate(temp.getDate());
			pm.setProfession(temp.getProfession());
			pm.setHead_pic(head_pic);
			pmList.add(pm);

		}
		pmAdapter.notifyDataSetChanged();

	}

	// 初始化
	private void init()
	{
		projectMessageList = (PullToRefreshListView) findViewById(R.id.projectMessageList);
		ListView actual = projectMessageList.getRefreshableView();
		// Pull gestures are turned off; the pull-to-refresh view serves only as the list container
		// and holder of the empty view.
		projectMessageList.setMode(PullToRefreshBase.Mode.DISABLED);
		project_message_title = (RelativeLayout) findViewById(R.id.project_message_title);
		project_message_title_back = (RelativeLayout) project_message_title
				.findViewById(R.id.title_left_rl);
		clearRL = (RelativeLayout) project_message_title.findViewById(R.id.title_right_rl);
		clearRL.setOnClickListener(this);
		project_message_title_back.setOnClickListener(this);
		pmAdapter = new ProjectMessageAdapter(
				ProjectMessageActivity.this,
				pmList);
		actual.setAdapter(pmAdapter);

		/* item监听 */
		projectMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// 通过操作 判断 如果不是正在审核中则跳转我的项目
				TextView operation = (TextView) view
						.findViewById(R.id.operation);
				// The status is read from the tapped row's operation TextView, not from pmList;
				// any text other than this value opens MyProjectActivity.
				if (!operation.getText().equals("正在审核中") )
				{
					CommonMethod.startToActivity1(
							ProjectMessageActivity.this,
							MyProjectActivity.class);
				}
			}
		});
			// 初始化view
			RelativeLayout emptyView = (RelativeLayout) LayoutInflater.from(
					this).inflate(R.layout.without_msg_view, null);
			projectMessageList.setEmptyView(emptyView);
		}
	// 响应监听事件
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回
		case R.id.title_left_rl:
			finish();
			break;
		// 清空操作
		case R.id.title_right_rl:
			// A true result from checkById is taken as no stored rows, so only a toast shows;
			// otherwise the confirmation dialog opens.
			boolean clearDataorNot = pmd.checkById(Config.getUserId());
			if (clearDataorNot)
			{
				Toast.makeText(v.getContext(),"数据已经为空", 1000).show();
			} else
			{

				AlertDialog dialog = new AlertDialog.Builder(v.getContext())
						.create();
				showTipsClearWindow(dialog);

			}
			break;
		}
	}

	// 清空操作当前的dialog
	public void showTipsClearWindow(final AlertDialog dialog)
	{
		// The dialog is shown first so the custom layout replaces the content AlertDialog installs
		// on show; the cancel and trust buttons are then found in that layout.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.show_clear_tips_window);
		dialog.getWindow().findViewById(R.id.cancel)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
		dialog.getWindow().findViewById(R.id.trust)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						// The screen list is emptied and redrawn before the user's stored rows are
						// deleted.
						pmList.clear();
						pmAdapter.notifyDataSetChanged();
						pmd.deleteById(Config.getUserId());
					}
				});
	}

}
