/*
 * Displays one image inside the browsing pager on an EasePhotoView. newInstance stores the URL in
 * a field. onCreateView inflates the page and asks the xUtils image loader for the drawable, with
 * memory caching on, and sets the result on the view from either the cache callback or the success
 * callback.
 */
package cn.dravelio.partner.activity.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dravelio.partner.activity.BaseFragment;
import cn.dravelio.partner.activity.R;

import com.hyphenate.easeui.widget.photoview.EasePhotoView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PageFragment extends BaseFragment {

    private EasePhotoView imageView;

    /**
     * Set only through setUrl, which newInstance calls before the fragment is added; onCreateView
     * loads from it.
     */
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public static PageFragment newInstance(String url) {
        PageFragment fragment = new PageFragment();
        fragment.setUrl(url);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_brown_item, container, false);
        imageView = (EasePhotoView) rootView.findViewById(R.id.image_brown_img);

        ImageOptions options = new ImageOptions.Builder()
                .setUseMemCache(true)
                .build();
        // The cached drawable is shown as soon as it is found, and a successful load also sets its
        // result on the same view.
        x.image().loadDrawable(url, options, new Callback.CacheCallback<Drawable>() {
            @Override
            public boolean onCache(Drawable result) {
                imageView.setImageDrawable(result);
                return false;
            }

            @Override
            public void onSuccess(Drawable result) {
                imageView.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        return rootView;
    }


    /**
     * Opens the given local file path and decodes it into a Bitmap; if the file cannot be opened
     * it prints the stack trace and returns null.
     */
    private Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
