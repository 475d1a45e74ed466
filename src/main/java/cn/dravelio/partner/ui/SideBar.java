/*
 * Vertical index strip of 27 letters, # then A to Z, each given an equal slice of the view height.
 * The touch position picks a slice. The letter is shown in the optional hint TextView, and the
 * optional ListView moves to the row its adapter reports for that letter, unwrapping a
 * header-wrapped adapter first. Lifting or cancelling hides the hint. Both targets are set after
 * construction and each is skipped while null.
 */
package cn.dravelio.partner.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 右侧 #、A–Z 字母索引条。手指按到某个字母时，在提示TextView里显示该字母，
 * 并让列表跳到列表Adapter(SectionIndexer)给出的该字母的第一行。
 */
public class SideBar extends View {

    private static final char[] LETTERS = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    private ListView list;
    private TextView mDialogText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView list) {
        this.list = list;
    }

    public void setTextView(TextView mDialogText) {
        this.mDialogText = mDialogText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of the super call is ignored. Every branch returns true, so this view keeps
        // receiving moves after the down.
        super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mDialogText != null) {
                mDialogText.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        // Example: a height of 540 gives 20px per letter, and y=65 maps to 65/540*27 = 3.25, so
        // index 3, letter C. Moves above or below the view are clamped to # or Z.
        int idx = (int) (event.getY() / getHeight() * LETTERS.length);
        if (idx < 0) {
            idx = 0;
        } else if (idx >= LETTERS.length) {
            idx = LETTERS.length - 1;
        }
        if (mDialogText != null) {
            mDialogText.setVisibility(View.VISIBLE);
            mDialogText.setText(String.valueOf(LETTERS[idx]));
        }
        if (list == null) {
            return true;
        }
        ListAdapter adapter = list.getAdapter();
        // Header or footer views wrap the adapter, so the SectionIndexer sits on the inner one.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return true;
        }
        // The char widens to its code, so the adapter receives 65 for A rather than a section
        // index.
        int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[idx]);
        // -1 means the adapter has no row for that letter, so the list stays where it is.
        if (position == -1) {
            return true;
        }
        list.setSelection(position);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        // The text size is 80% of the smaller of slot height and view width, so letters fit both
        // ways.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // 文字基线放在每格中间偏下
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
        }
    }
}
