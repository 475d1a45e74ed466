/*
 * Shows the current user's collected partners in a pull-to-refresh list, filled page by page from
 * Config.USERCOLLECT. onCreate sends page 1 through XutilsConnect with code 52, and the handler
 * replaces the list contents. A pull-up sends the current pageNum through PullDownUp with code 32,
 * and the handler parses that page into the same list. Code 45 shows a no-internet placeholder.
 * Tapping a row opens PartnerDetailsActivity, and an OK result reloads from page 1.
 */
package cn.dravelio.partner.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.adapter.CollectPartnerAdapter;
import cn.dravelio.partner.connectweb.XutilsConnect;
import cn.dravelio.partner.library.PullToRefreshBase;
import cn.dravelio.partner.library.PullToRefreshListView;
import cn.dravelio.partner.model.project.Partner;
import cn.dravelio.partner.provider.PartnerAnalytical;
import cn.dravelio.partner.provider.PullDownUp;
import cn.dravelio.partner.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的收藏
 */
public class PartnerCollectActivity extends BaseActivity
{
	private RelativeLayout titleRL;
	private RelativeLayout backRL;
	private ListView partnerList;
	private PullToRefreshListView partnerListPTFLV;
	private CollectPartnerAdapter mAdapter;
	/**
	 * Rows the adapter shows; the handler passes it to PartnerAnalytical and keeps whatever list
	 * that returns.
	 */
	private ArrayList<Partner> partner_list;
	private String userId;
	Map<String, String> mParams = new HashMap<String, String>();

	private ArrayList<NameValuePair> request_list = new ArrayList<NameValuePair>();

	PartnerAnalytical analytical = new PartnerAnalytical(
			PartnerCollectActivity.this);

	/**
	 * Page number sent by the next pull-up: 2 after the first page arrives, then one more per
	 * pull-up reply, e.g. pull sends 2, reply makes it 3, next pull sends 3.
	 */
	private int pageNum = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

			// 加载上拉加载数据
			case 32:
				pageNum++;
				partner_list = analytical.partnerInfoAnalytical(msg.obj
						.toString(), partner_list);
				// A list that is still empty after parsing gets the no-message placeholder as its
				// empty view.
				if (partner_list.size()==0)
				{
					RelativeLayout with_business_view = (RelativeLayout) LayoutInflater
							.from(PartnerCollectActivity.this).inflate(
									R.layout.without_msg_view, null);
					partnerListPTFLV.setEmptyView(with_business_view);
				}
				mAdapter.notifyDataSetChanged();
				partnerListPTFLV.onRefreshComplete();
				break;

			// 加载合作人收藏数据
			case 52:
				Log.i("合伙人收藏", msg.obj.toString());
				pageNum = 2;
				partner_list.clear();
				partner_list = analytical.partnerInfoAnalytical(
						msg.obj.toString(), partner_list);
				if (partner_list.size()==0)
				{
					RelativeLayout with_business_view = (RelativeLayout) LayoutInflater
							.from(PartnerCollectActivity.this).inflate(
									R.layout.without_msg_view, null);
					partnerListPTFLV.setEmptyView(with_business_view);
				}
				mAdapter.notifyDataSetChanged();
				break;
			// 网络无连接
			case 45:
				RelativeLayout with_internet_view = (RelativeLayout) LayoutInflater
						.from(PartnerCollectActivity.this).inflate(
								R.layout.without_internet_view, null);
				partnerListPTFLV.setEmptyView(with_internet_view);
				partnerListPTFLV.onRefreshComplete();
				break;
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_collect);
		userId = Config.getUserId();
		titleRL = (RelativeLayout) findViewById(R.id.partner_collect_title);
		backRL = (RelativeLayout) titleRL.findViewById(R.id.title_left_rl);
		backRL.setOnClickListener(this);
		setTitleBar(PartnerCollectActivity.this,
				R.id.partner_collect_title,
				false,
				true,
				R.drawable.back_bg,
				"合伙人收藏",
				false,
				"",
				false,
				R.drawable.search_bg,
				false,
				"");

		partnerListPTFLV = (PullToRefreshListView) findViewById(R.id.partner_list_PTFLV);
		partnerList = partnerListPTFLV.getRefreshableView();

		partner_list = new ArrayList<Partner>();
		mAdapter = new CollectPartnerAdapter(PartnerCollectActivity.this,
				partner_list, userId);
		partnerList.setAdapter(mAdapter);
		// 加载数据
		request_list.add(new BasicNameValuePair("userId", userId));
		request_list.add(new BasicNameValuePair("pageNum", pageNum + ""));
		XutilsConnect connect = new XutilsConnect(
				PartnerCollectActivity.this);
		connect.requestHttpUtil(request_list, Config.USERCOLLECT,
				52, mHandler);
		// 点击跳转详情
		partnerListPTFLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(PartnerCollectActivity.this,
						PartnerDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", Config.getUserId());
				bundle.putString(
						"partnerId",
						partner_list.get(position - 1).getUserId());
				intent.putExtras(bundle);
				// Request code 39 is matched in onActivityResult to reload the list.
				startActivityForResult(intent, 39);
			}

		});
		// 上拉事件
		partnerListPTFLV
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
				{
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						// mParams is reused, so each pull overwrites the previous userId and
						// pageNum; code 32 routes the reply to the case that does not clear the
						// list.
						mParams.put("userId", userId);
						mParams.put("pageNum",
								pageNum + "");
						PullDownUp pullDownUp = new PullDownUp(
								PartnerCollectActivity.this,
								Config.USERCOLLECT,
								32, mHandler, mParams);
						pullDownUp.execute();
					}
				});

	}

	/**
	 * 实现接口的方法
	 */
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		// 返回 
		case R.id.title_left_rl:
			finish();
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			// 跳转详情后刷新界面
			case 39:
				// The reload restarts at page 1. It clears request_list, which still holds the
				// onCreate parameters, before adding fresh ones.
				pageNum = 1;
				request_list.clear();
				request_list.add(new BasicNameValuePair("userId", userId));
				request_list.add(new BasicNameValuePair("pageNum", pageNum
						+ ""));
				XutilsConnect connect = new XutilsConnect(
						PartnerCollectActivity.this);
				connect.requestHttpUtil(request_list, Config.USERCOLLECT,
						52, mHandler);
				break;
			}
		}
	}

}
