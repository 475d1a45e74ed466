package cn.dravelio.partner.connectweb;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.ImageRequest;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

import java.util.concurrent.TimeUnit;

/**
 * The app's image loader: builds plain image requests that stay in the disk cache for 10 days,
 * the same expiry as Netroid.download.
 */
public class SelfImageLoader extends ImageLoader {
	public SelfImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

	@Override
	public ImageRequest buildRequest(String requestUrl, int maxWidth, int maxHeight) {
		ImageRequest request = new ImageRequest(requestUrl, maxWidth, maxHeight);
		request.setCacheExpireTime(TimeUnit.DAYS, 10);
		return request;
	}
}
