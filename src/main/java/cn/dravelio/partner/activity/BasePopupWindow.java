/*
 * Base for popup windows owned by a BaseActivity. The layout constructor inflates the layout and
 * sets it as the content. The other constructor leaves contentView null for a subclass to set.
 * findViewById searches only contentView, so contentView must be set before it is called.
 */
package cn.dravelio.partner.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗基类<br/>
 * <br/>
 *
 */
public abstract class BasePopupWindow extends PopupWindow {

	protected BaseActivity activity;

	private LayoutInflater inflater;

	protected View contentView;

	public BasePopupWindow(BaseActivity context){
		super(context);
		this.activity = context;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public BasePopupWindow(BaseActivity context, int layoutId) {
		super(context);
		this.activity = context;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent, so the root's XML layout parameters are not
		// applied.
		this.contentView = this.inflater.inflate(layoutId, null);
		this.setContentView(this.contentView);
	}

	public View findViewById(int viewId){
		return this.contentView.findViewById(viewId);
	}

	public void setBackgroundColor(int color){
		// Wraps the color int in a ColorDrawable and sets it as the popup background.
		this.setBackgroundDrawable(new ColorDrawable(color));
	}

}
