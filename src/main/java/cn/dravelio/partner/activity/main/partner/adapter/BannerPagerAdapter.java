package cn.dravelio.partner.activity.main.partner.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.bean.main.partner.AvdBean;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 主页banner滚动图片的adapter
 */
public class BannerPagerAdapter
        extends PagerAdapter {
    private Context context;
    private List<AvdBean> list;
    private ImageOptions options;
    private int length;
    private ImageView[] imageViews;
    private OnItemClick itemClick;

    public BannerPagerAdapter(Context context, List<AvdBean> list, OnItemClick itemClick) {
        this.context = context;
        this.list = list;
        this.itemClick = itemClick;
        options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.pic_banner1)
                .setFailureDrawableId(R.drawable.pic_banner1)
                .setUseMemCache(true)
                .build();
        // One view per entry, built up front and reused for every page that maps onto it
        // when the list has three or more entries.
        imageViews = new ImageView[this.list.size()];
        for (int i = 0; i < imageViews.length; i++) {
            // Captures the list index so the callback gets 0..size-1, not the large pager
            // position.
            final int k = i;
            imageViews[i] = new ImageView(this.context);
            //获取bitmap

            final String url = "http://www.app.example/partner-web" + this.list.get(i).getUrl();
            x.image().bind(imageViews[i], url, options);
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.itemClick(k);
                }
            });
        }
        length = imageViews.length;
    }

    @Override
    public int getCount() {
        // The page count is effectively unbounded, so the user can keep swiping both ways.
        // instantiateItem wraps each position back into the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (length < 3) {
            container.removeView((View) object);
        }
    }

    private ImageView createView(final int index) {
        ImageView view = new ImageView(context);
        x.image().bind(view, "http://www.app.example/partner-web" + list.get(index).getUrl(), options);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(index);
            }
        });
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container,
                                  int position) {
        // The list must be non-empty: a length of 0 makes this modulo throw. Java's % keeps the
        // sign of the left operand, so -3 % 5 is -3, and adding 5 gives 2.
        position %= length;
        if (position < 0) {
            position += length; //防止下标越界
        }
        // With fewer than three entries adjacent live pages would share a view, so each page gets
        // its own.
        ImageView view = length < 3 ? createView(position) : imageViews[position];
        // Otherwise the same view serves many positions, so it may still be attached to the container from
        // an earlier page. It must be detached before addView, or addView throws.
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        // Stops parent views from taking the horizontal swipe away from the pager.
        container.requestDisallowInterceptTouchEvent(true);
        //添加view
        container.addView(view);
        return view;
    }

    public interface OnItemClick {
        void itemClick(int position);
    }
}
