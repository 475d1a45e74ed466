/*
 * A TextView that can paint a small round badge near its top-right corner, on top of its normal
 * text. The badge's switch, colour, radius and offsets live in fields. Each setter calls
 * invalidate, so the next onDraw repaints with the new value.
 */
package cn.dravelio.partner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRedPoint extends TextView {

	/**
	 * point acts as a switch: onDraw paints the badge only when it equals 0, so with the default 8
	 * no badge shows. pointSize is the badge radius in pixels, offsetX moves the badge left from
	 * the right edge, and offsetY moves it down from the top.
	 */
	private int point=8,pointColor=Color.RED,pointSize=6,offsetX=0,offsetY=0;
	
	public TextViewRedPoint(Context context) {
		super(context);
	}

	public TextViewRedPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewRedPoint(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
		invalidate();
	}

	public int getPointColor() {
		return pointColor;
	}

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
		invalidate();
	}

	public int getPointSize() {
		return pointSize;
	}

	public void setPointSize(int pointSize) {
		this.pointSize = pointSize;
		invalidate();
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
		invalidate();
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(point==0){
			Paint paint=new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(Color.WHITE);
			// A white 1px ring of radius pointSize+1 is drawn first and acts as a border around
			// the filled circle. With width 100, pointSize 6 and zero offsets, both circles are
			// centred at (94, 6).
			canvas.drawCircle(getWidth()-pointSize-offsetX,pointSize+offsetY, pointSize+1, paint);
			paint.setStyle(Style.FILL_AND_STROKE);
			paint.setColor(pointColor);
			canvas.drawCircle(getWidth()-pointSize-offsetX,pointSize+offsetY, pointSize, paint);
		}
	}
	
}
