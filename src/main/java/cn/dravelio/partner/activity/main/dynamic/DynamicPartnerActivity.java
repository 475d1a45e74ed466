/*
 * Shows one user's feed of posts in a paged load-more list, where the user's id comes from the
 * "userId" intent extra. Page 1 is fetched once the views are set up. Each scroll to the end
 * raises currentPage and fetches the next page. Results are appended to the list the adapter also
 * holds, so the adapter sees each change after a notify call. Rows open a detail screen for a
 * result, and its reply either removes or refreshes the matching row.
 */
package cn.dravelio.partner.activity.main.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.application.PartnerApplication;
import cn.dravelio.partner.bean.main.dynamic.DynamicBean;
import cn.dravelio.partner.bean.main.dynamic.DynamicListBean;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.view.listview.RecyclerViewLoadMoreAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class DynamicPartnerActivity extends BaseActivity {

	private ImageView emptyView;
	private RecyclerView listview;
	private Toolbar toolbar;
	
	private DynamicHttp http;
	private List<DynamicBean> data;
	private int currentPage = 1;
	private int userId;
	
	private DynamicPartnerAdapter adapter;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.dynamic_partner);
	}

	@Override
	protected void initVariable() {
		// An id below 1 ends the activity; the id is later sent as text with every page request.
		userId = HttpUtil.StringToInt(getIntent().getStringExtra("userId"));
		if (userId < 1) {
			finish();
		}
		http = new DynamicHttp();
		data = new ArrayList<>();
	}

	@Override
	protected void initView() {
		toolbar = (Toolbar) findViewById(R.id.dynamic_partner_toolbar);
		emptyView = (ImageView) findViewById(R.id.emptyview);
		listview = (RecyclerView) findViewById(R.id.dynamic_partner_listview);
	}

	@Override
	protected void setView() {
		setSupportActionBar(toolbar);
		
		adapter = new DynamicPartnerAdapter(listview, data, this);
		listview.setAdapter(adapter);
		// The page is raised before the request because loadMore always sends currentPage as it
		// stands.
		adapter.setOnLoadMoreListener(new RecyclerViewLoadMoreAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				currentPage++;
				loadMore();
			}
		});
		// First request, for page 1; the adapter is already set so the callback can change its
		// state.
		loadMore();
	}

	private void loadMore() {
		http.getPartnerDynamic(PartnerApplication.userInfo.getUserId(), "" + userId, "" + currentPage, this, new BaseCallback(this){
			@Override
			public void onSuccess(String result) {
				DynamicListBean bean = JSON.parseObject(result, DynamicListBean.class);
				if (bean.getCode().equals("200")) {
					if (bean.isLast()) {
						adapter.setState(RecyclerViewLoadMoreAdapter.NO_MORE_DATA);
					} else {
						adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
					}
					data.addAll(bean.getTopics());
					adapter.notifyDataSetChanged();
				} else {
					// The failed page is asked for again on the next scroll.
					if (currentPage > 1) {
						currentPage--;
						adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
					}
					showToast(bean.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Same rollback as for a non-200 code: if page 3 fails, currentPage goes back to 2
				// and the next scroll asks for 3 again; page 1 is never lowered.
				if (currentPage > 1) {
					currentPage--;
					adapter.setState(RecyclerViewLoadMoreAdapter.LOAD_MORE);
				}
			}
		});
	}
	
	public void toDetail(DynamicBean bean, int isComment, int position){
		Intent intent = new Intent(this, DynamicDetailActivity.class);
		intent.putExtra("id", ""+bean.getId());
		intent.putExtra("isComment", isComment);
		intent.putExtra("position", position);
		// Request code 1 is the one onActivityResult checks, and the position sent here comes back
		// in the reply to pick the row.
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			// The Intent parameter hides the field, so the list is reached as this.data; action 2
			// removes the row, 3 refreshes it, and anything else, including the -1 default, does
			// nothing.
			int action = data.getIntExtra("action", -1);
			switch (action) {
			case 2://删除
				int positionD = data.getIntExtra("position", -1);
				if (positionD > -1 && positionD < this.data.size()) {
					this.data.remove(positionD);
					adapter.notifyItemRemoved(positionD);
				}
				break;
			case 3://修改
				int position = data.getIntExtra("position", -1);
				String dynamicString = HttpUtil.checkNull(data.getStringExtra("dynamic"));
				if (position > -1 && position < this.data.size() && dynamicString.length() > 0) {
					// Only the two counts come from the returned JSON; the like and collect flags
					// come from separate extras and fall back to 0 when absent.
					DynamicBean returnBean = JSON.parseObject(dynamicString, DynamicBean.class);
					DynamicBean bean = this.data.get(position);
					bean.setReplyCount(returnBean.getReplyCount());
					bean.setAgreeCount(returnBean.getAgreeCount());
					bean.setIsAgree(data.getIntExtra("like", 0));
					bean.setIsCollect(data.getIntExtra("collect", 0));
					adapter.notifyItemChanged(position);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
