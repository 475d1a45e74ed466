/*
 * A fixed-layout warning dialog with two variants chosen by type. With 0 it shows a restriction
 * notice whose second button opens a chat with a helper contact. Any other value calls
 * CommonUtil.logout and shows a ban notice with a single button. setDialogContent stores type and
 * shows the dialog; onCreateView then reads type to fill the dialog_title_action layout. A
 * DimissListener, if set, is called before each dismiss.
 */
package cn.dravelio.partner.view.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.huanxin.DemoHelper;
import cn.dravelio.partner.huanxin.ui.ChatActivity;
import cn.dravelio.partner.utils.CommonUtil;

import com.hyphenate.easeui.domain.EaseUser;

public class AlertDialog extends DialogFragment {

	private TextView title,content,enter,cancel;
	/**
	 * Set by show, so the chat intent and the logout call have an activity. onCreate falls back to
	 * getActivity when show was not called on this instance.
	 */
	private BaseActivity activity;
	private int type=0;
	private DimissListener dimissListener;

	/**
	 * Any fragment already under the tag is removed in the same transaction that shows this one.
	 * addToBackStack lets Back pop the dialog. TitleActionDialog uses the same tag, so showing
	 * either one removes an attached copy of the other.
	 */
	public void show(BaseActivity activity) {
		this.activity=activity;
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag("TitleActionDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "TitleActionDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_title_action, null);
		title = (TextView) v.findViewById(R.id.dialog_title_action_title);
		content = (TextView) v.findViewById(R.id.dialog_title_action_content);
		enter = (TextView) v.findViewById(R.id.dialog_title_action_enter);
		cancel = (TextView) v.findViewById(R.id.dialog_title_action_cancel);
		if(type==0){
			setPrevent();
		}else{
			setProhibit();
		}

		return v;
	}

	private void setPrevent() {
		title.setText("屏蔽提示");
		content.setText("您近期的相关操作违背了大学合伙人相关条例，故我们将冻结您账号的部分功能，有任何疑问请联系合伙小助手");

		enter.setTextColor(0xff666666);
		enter.setBackgroundColor(0xffcccccc);
		enter.setText("确定");
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		cancel.setTextColor(Color.WHITE);
		cancel.setBackgroundColor(0xff538FF2);
		cancel.setText("联系小助手");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				// The contact is saved with this id before the chat opens, and the same id is
				// passed as the userId extra.
				EaseUser user=new EaseUser("8888");
				user.setAvatar("http://www.partner-app.example/partner-web/upload/0/3/67da94ce-e0aa-4732-a982-4e9a58cc1178_s.jpg");
				user.setNick("合伙小助手");
				DemoHelper.getInstance().saveContact(user);
				Intent intent=new Intent(activity,ChatActivity.class);
				intent.putExtra("userId","8888");
				activity.startActivity(intent);
			}
		});

	}

	private void setProhibit() {
		// Logout runs as soon as the view is built, before the user presses anything.
		CommonUtil.logout(activity);
		title.setText("封号提示");
		content.setText("您的账号严重违反大学合伙人平台相关条例，故我们将您的账号进行冻结处理");
		// INVISIBLE rather than GONE keeps the cancel button's space in the layout.
		cancel.setVisibility(View.INVISIBLE);

		enter.setText("确定");
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	/**
	 * type must be set before show, because onCreateView reads it when the view is built.
	 */
	public void setDialogContent(int type,BaseActivity activity) {
		this.type=type;
		show(activity);
	}

	public void setDimissListener(DimissListener dimissListener) {
		this.dimissListener=dimissListener;
	}

	@Override
	public void dismiss() {
		try {
			if(dimissListener != null){
				dimissListener.onDimiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}

	public interface DimissListener{
		void onDimiss();
	}

}
