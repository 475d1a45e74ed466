/*
 * Drives an auto-advancing advertisement ViewPager and its row of indicator dots. The constructor
 * builds one small dot ImageView per ad into the given LinearLayout, with the first dot drawn
 * solid. Each onPageSelected call cancels the pending advance, queues a Handler message whose what
 * is the next page number, and redraws the dots. When that message arrives five seconds later, the
 * handler scrolls to that page, which selects it and so queues the following one. While the pager
 * is being dragged or settling, the surrounding SwipeRefreshLayout is disabled.
 */
package cn.dravelio.partner.activity.main.partner.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.bean.main.partner.AvdBean;

import java.util.List;

/**
 * MainHome页面中广告消息vpager的滑动监听类
 */
public class BannerOnPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * vpager任务切换的时间控制
     */
    private int runnable = 0;
    /**
     * vpager任务切换的时间控制
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Scrolling here triggers onPageSelected, which queues the advance to the page after
            // this one.
            viewPager.setCurrentItem(msg.what, true);
            // Clears any other pending message for this same page so it is not scrolled to twice.
            removeMessages(msg.what);
        }
    };
    /**
     * vpager切换原点的数组
     */
    private ImageView[] views;
    /**
     * 调用此类的页面
     */
    private Context context;
    /**
     * 设置滑动的VIewPager
     */
    private ViewPager viewPager;
    /**
     * VPager中要显示的数据
     */
    private List<AvdBean> list;
    /**
     * 数据的条数，即切换原点的个数
     */
    private int length;
    /**
     * 包含VPager的布局，在滑动的时候变为不可用，停止滑动的时候变为可用
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 初始化切换原点和部分参数
     * @param context 调用此类的页面
     * @param viewPager 设置滑动的VIewPager
     * @param list 滑动显示的数据
     * @param points 点点layout
     * @param swipeRefreshLayout 下拉刷新layout
     */
    public BannerOnPageChangeListener(Context context, ViewPager viewPager, List<AvdBean> list, LinearLayout points, SwipeRefreshLayout swipeRefreshLayout) {
        this.context = context;
        this.viewPager = viewPager;
        this.list = list;
        length = list.size();
        this.refreshLayout = swipeRefreshLayout;
        // One dot per ad item, so an empty list gives no dots.
        views = new ImageView[length];
        for (int i = 0; i < length; i++) {
            views[i] = new ImageView(this.context);
            // Each dot is 5x5 pixels, with a 6 pixel margin on each side.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(5, 5);
            views[i].setLayoutParams(params);
            views[i].setMaxWidth(5);
            views[i].setMaxHeight(5);
            if (i == 0) {
                views[i].setBackgroundResource(R.drawable.ic_circle_solid);
            } else {
                views[i].setBackgroundResource(R.drawable.ic_circle_empty);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 6;
            layoutParams.rightMargin = 6;
            points.addView(views[i], layoutParams);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Cancelling before rescheduling makes a manual swipe restart the five-second wait instead
        // of leaving a second timer running.
        handler.removeMessages(runnable);
        runnable = position+1;
        handler.sendEmptyMessageDelayed(runnable, 5000);
        // Maps the position onto a dot: with 3 dots, position 7 gives index 1, so the second dot
        // becomes solid.
        int index = position % views.length;
        for (int i = 0; i < length; i++) {
            if (i == index) {
                views[i].setBackgroundResource(R.drawable.ic_circle_solid);
            } else {
                views[i].setBackgroundResource(R.drawable.ic_circle_empty);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Refresh is allowed only when the pager is idle, so a horizontal swipe on the banner is
        // not taken as a pull-to-refresh.
        enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enable);
        }
    }
}
