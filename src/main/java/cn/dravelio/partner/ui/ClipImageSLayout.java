/*
 * Stacks a zoomable image view under a square crop border, with both filling this layout, and
 * keeps their horizontal padding equal so the border frame matches the region that is cut out.
 * Images go to the zoom view, and clipping is delegated to it.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageSLayout extends RelativeLayout
{
	private ClipZoomImageSquareView mZoomImageSquareView;
	private ClipImageBorderSquareView mClipImageView;

	/**
	 * 图片剪切框的水平边距，默认20dp
	 */
	private int mHorizontalPadding = 20;

	public ClipImageSLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 先实例化两个自定义的View
		mZoomImageSquareView = new ClipZoomImageSquareView(context);
		mClipImageView = new ClipImageBorderSquareView(context);
		ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 设置两个View的宽高都为填充父窗体
		this.addView(mZoomImageSquareView, lp);
		// The border view is added second, so it draws on top of the image.
		this.addView(mClipImageView, lp);
		// 计算padding的px
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources().getDisplayMetrics());
		// The default 20 is converted from dp to pixels before it is handed on; on a 3.0-density
		// screen both children receive 60.
		mZoomImageSquareView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}
	/**
	 * 设置剪切框与空间边缘的距离
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding){
		// Stores the value and passes it on to the child views.
		this.mHorizontalPadding = mHorizontalPadding;
		// This value is passed on as pixels with no dp conversion, unlike the constructor's
		// default.
		mZoomImageSquareView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}
	/**
	 * 裁剪图片
	 * @return 返回裁剪后的Bitmap
	 */
	public Bitmap clip()
	{	
		//执行裁剪并返回裁剪后的bitMap对象
		return mZoomImageSquareView.clip();
	}

	public void setBitmap(Bitmap bitmap)
	{
		// Only the zoom view takes the bitmap; the border view just draws the frame.
		mZoomImageSquareView.setImageBitmap(bitmap);
	}

}
