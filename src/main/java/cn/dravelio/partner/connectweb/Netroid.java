/*
 * Holds one process-wide Netroid setup in static fields: a request queue, plus an image loader and
 * a file downloader built on that same queue. init must run once before any other method, since
 * every other method dereferences these fields and they stay null until then; a second call throws
 * IllegalStateException. The display methods bind image URLs to views through the shared loader.
 * The many named request methods simply enqueue a request the caller has already built, and they
 * ignore their url argument.
 */
package cn.dravelio.partner.connectweb;

import android.content.Context;
import android.widget.ImageView;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.ui.ClipZoomImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.BitmapImageCache;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.duowan.mobile.netroid.request.ImageRequest;
import com.duowan.mobile.netroid.request.JsonObjectRequest;
import com.duowan.mobile.netroid.request.StringRequest;
import com.duowan.mobile.netroid.stack.HurlStack;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

import io.rong.imkit.widget.AsyncImageView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class Netroid { 
	/**
	 * No instances are created; everything is used through the static members.
	 */
	private Netroid(){
	
	}
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;
	private static FileDownloader mFileDownloader;

	public static void init(Context ctx) {
		// Makes init one-shot, so a running queue is never replaced by a second setup.
		if (mRequestQueue != null)
			throw new IllegalStateException("initialized");

		// Requests go out over HttpURLConnection via HurlStack, with UTF-8 as the default charset
		// given to BasicNetwork.
		Network network = new BasicNetwork(new HurlStack("http://203.0.113.59",null),"UTF-8");

		// Four dispatcher threads, and a disk cache capped at 50 * 1024 * 1024 = 52,428,800 bytes.
		// File(parent, child) treats the child as relative, so this absolute-looking path ends up
		// nested inside ctx.getCacheDir().
		mRequestQueue = new RequestQueue(
				network,
				4,
				new DiskCache(new File(ctx.getCacheDir(),
						"/data/data/com.example.test/cache"), 50 * 1024 * 1024));
		// In-memory bitmap cache of 2 * 1024 * 1024 = 2,097,152 bytes.
		mImageLoader = new SelfImageLoader(mRequestQueue, new BitmapImageCache(2 * 1024 * 1024));
		// The downloader runs one download task at a time on the shared queue.
		mFileDownloader = new FileDownloader(mRequestQueue, 1);
		// Starting last means the dispatchers begin only after all three static fields are
		// assigned.
		mRequestQueue.start();
	}

	public static void displayImage(String url, ImageView imageView) {

		// Resource id 0 for both the default and error images means the view gets no placeholder
		// and no error image; maxWidth and maxHeight of 0 ask for the bitmap unscaled.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
		mImageLoader.get(url, listener, 0, 0);
	}
	
	public static void displayBannerImage(String url, ImageView imageView) {

		// The banner shows banner_bg both while loading and on failure.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.banner_bg, R.drawable.banner_bg);
		mImageLoader.get(url, listener, 0, 0);
	} 
	
	public static void 	displayCircleImage(String url, AsyncImageView imageView) {
		// Shows empty_head while loading but sets nothing on error.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.empty_head, 0);
		mImageLoader.get(url, listener, 0, 0);
	}
	public static void displayClipZoomImage(String url, ClipZoomImageView imageView) {
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
		mImageLoader.get(url, listener, 0, 0);
	}
	/**
	 * Unlike the other display helpers, width and height are passed to the loader as the maximum
	 * size; ic_launcher covers both loading and failure.
	 */
	public static void getImg(String url,ImageView img,int width,int height) {

		ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, R.drawable.ic_launcher, R.drawable.ic_launcher);
		mImageLoader.get(url, listener, width, height);
	}

	/**
	 * The NetworkImageView runs its own load once it has the URL and the shared loader.
	 */
	public static void displayImage(String url, NetworkImageView imageView) {
		imageView.setImageUrl(url, mImageLoader);
	}

	/**
	 * The file is written to storeFilePath; the returned controller lets the caller track or stop
	 * that task.
	 */
	public static FileDownloader.DownloadController addFileDownload(String storeFilePath, String url, Listener<Void> listener) {
		return mFileDownloader.add(storeFilePath, url, listener);
	}
	
	public static void add(JsonObjectRequest r){
		Netroid.mRequestQueue.add(r);
	}
	
	public static void add(ImageRequest r){
		Netroid.mRequestQueue.add(r);
	}
	
	/**
	 * The tag "json-request" lets these requests be matched by tag on the queue; the url argument
	 * is unused because the request carries its own URL.
	 */
	public static void user_login(String url,PostByParamsRequest pr){	
		pr.setTag("json-request");
		mRequestQueue.add(pr);
	}	
	/**
	 * Like the other named methods that follow, this only enqueues the given request.
	 */
	public static void searchPartner(String url,JsonObjectRequest pr){	
		mRequestQueue.add(pr);
	}
	public static void requestHttp(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	public static void project_appAdd(String url,StringRequest sr){
		mRequestQueue.add(sr);
	}
	public static void projectCollect(String url,StringRequest sr){
		mRequestQueue.add(sr);
	}
	public static void projectAgree(String url,StringRequest sr){
		mRequestQueue.add(sr);
	}
	public static void projectDetails(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	public static void partnerAgree(String url,StringRequest sr){
		mRequestQueue.add(sr);
	}
	public static void sendFriendInvite(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	
	public static void project_appList(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	
	/**
	 * Sets a 10-day cache expiry before enqueuing, so within that window the image can be served
	 * from the disk cache.
	 */
	public static void download(ImageRequest jsonRequest){
		jsonRequest.setCacheExpireTime(TimeUnit.DAYS, 10);
		mRequestQueue.add(jsonRequest);
	}
	public static void parentAgree(String url,StringRequest sr){
		mRequestQueue.add(sr);
	}
	public static void hotProjectList(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	public static void requestMessage(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	/**
	 * Tagged "json-request" like user_login.
	 */
	public static void pRequest(String url,PostByParamsRequest ppr){	
		ppr.setTag("json-request");
		mRequestQueue.add(ppr);
	}
	public static void replyRequet(String url, JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	
	public static void partnerDetails(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	public static void getToken(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	public static void register(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	public static void sendFriendMessage(String url,StringRequest sr){
		mRequestQueue.add(sr);
	}
	public static void getMessage(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	/**
	 * File-parameter posts get the same "json-request" tag.
	 */
	public static void requestPost(String url,PostFileParamsRequest ppr){	
		ppr.setTag("json-request");
		mRequestQueue.add(ppr);
	}
	public static void updatePassword(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
	public static void getSharonList(String url,JsonObjectRequest jsonRequest){
		mRequestQueue.add(jsonRequest);
	}
}
