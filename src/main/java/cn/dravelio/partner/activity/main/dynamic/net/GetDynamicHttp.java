/*
 * Builds and sends the feed's post requests: listing pages, liking, fetching one post and its
 * replies, replying, deleting a reply or post, and reporting. Every method follows the same steps.
 * If the network is down it shows a toast on the callback and sends nothing, and no error callback
 * is made. Otherwise it passes each string through HttpUtil.checkNull, builds RequestParams with a
 * 15-second connect timeout, and hands them to HttpUtil.request with the caller's callback. The
 * server's reply reaches only that callback; nothing is stored here.
 */
package cn.dravelio.partner.activity.main.dynamic.net;

import android.content.Context;

import cn.dravelio.partner.activity.BaseCallback;
import cn.dravelio.partner.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class GetDynamicHttp {

	/**
	 * Fetches one page of the feed for this user; the page number is passed through as a string.
	 */
	public void getDynamic(String userId,String pageNum,Context context,BaseCallback callback){
		String url = "http://api.example/partner-web/topic/list.app";
		if(!HttpUtil.isNetworkAvailable(context)){
			callback.showToast("请检查网络连接！");
		}else{
			userId = HttpUtil.checkNull(userId);
			pageNum = HttpUtil.checkNull(pageNum);

			RequestParams params = new RequestParams(url);
			params.setConnectTimeout(15000);
			params.addParameter("userId", userId);
			params.addParameter("pageNum", pageNum);

			HttpUtil.request(params, callback);
		}
	}

	/**
	 * Registers a like by this user on one post; the adapter's row only updates itself once the
	 * response code is "200".
	 */
	public void like(String userId,String topicId,Context context,BaseCallback callback){
		String url = "http://api.example/partner-web/topic/agree.app";
		if(!HttpUtil.isNetworkAvailable(context)){
			callback.showToast("请检查网络连接！");
		}else{
			userId = HttpUtil.checkNull(userId);
			topicId = HttpUtil.checkNull(topicId);

			RequestParams params = new RequestParams(url);
			params.setConnectTimeout(15000);
			params.addParameter("userId", userId);
			params.addParameter("topicId", topicId);

			HttpUtil.request(params, callback);
		}
	}

	/**
	 * The post id is sent under the same "topicId" key the other post calls use.
	 */
	public void getDetail(String userId,String dynamicId,Context context,BaseCallback callback){
		String url = "http://api.example/partner-web/topic/details.app";
		if(!HttpUtil.isNetworkAvailable(context)){
			callback.showToast("请检查网络连接！");
		}else{
			userId = HttpUtil.checkNull(userId);
			dynamicId = HttpUtil.checkNull(dynamicId);

			RequestParams params = new RequestParams(url);
			params.setConnectTimeout(15000);
			params.addParameter("userId", userId);
			params.addParameter("topicId", dynamicId);

			HttpUtil.request(params, callback);
		}
	}

	/**
	 * Replies are paged by the id of the last reply already held instead of a page number, so the
	 * caller passes the last id it has.
	 */
	public void getDynamicReply(String dynamicId,String lastReplyId,Context context,BaseCallback callback){
		String url = "http://api.example/partner-web/topic/listReply.app";
		if(!HttpUtil.isNetworkAvailable(context)){
			callback.showToast("请检查网络连接！");
		}else{
			dynamicId = HttpUtil.checkNull(dynamicId);
			lastReplyId = HttpUtil.checkNull(lastReplyId);

			RequestParams params = new RequestParams(url);
			params.setConnectTimeout(15000);
			params.addParameter("topicId", dynamicId);
			params.addParameter("lastReplyId", lastReplyId);

			HttpUtil.request(params, callback);
		}
	}

	/**
	 * Posts a reply from userId to the post. byUserId names the user being answered; a value that
	 * parses below 1 is sent as an empty targetId, so the reply goes to the post itself.
	 */
	public void comment(String userId,String byUserId,String dynamicId,String content ,Context context,BaseCallback callback){
		String url = "http://api.example/partner-web/topic/reply.app";
		if(!HttpUtil.isNetworkAvailable(context)){
			callback.showToast("请检查网络连接！");
		}else{
			if(HttpUtil.StringToInt(byUserId)<1){
				byUserId = "";
			}
			userId = HttpUtil.checkNull(userId);
			byUserId = HttpUtil.checkNull(byUserId);
			dynamicId= HttpUtil.checkNull(dynamicId);
			// Content is trimmed before the length check, so text made only of spaces counts as
			// empty and no request goes out.
			content = HttpUtil.checkNull(content).trim();
			if(content.length()<1){
				callback.showToast("内容不能为空!");
			}else{
				RequestParams params = new RequestParams(url);
				params.setConnectTimeout(15000);
				params.addParameter("sourceId", userId);
				params.addParameter("targetId", byUserId);
				params.addParameter("topicId", dynamicId);
				params.addParameter("content", content);

				HttpUtil.request(params, callback);
			}
		}
	}

	/**
	 * Removes one reply; the caller's own id goes as "selfId" next to the reply id.
	 */
	public void cancelComment(String commentId,String userId,Context context,BaseCallback callback){
		String url = "http://api.example/partner-web/topic/deleteReply.app";
		if(!HttpUtil.isNetworkAvailable(context)){
			callback.showToast("请检查网络连接！");
		}else{
			commentId = HttpUtil.checkNull(commentId);
			userId = HttpUtil.checkNull(userId);

			RequestParams params = new RequestParams(url);
			params.setConnectTimeout(15000);
			params.addParameter("topicReplyId", commentId);
			params.addParameter("selfId", userId);

			HttpUtil.request(params, callback);
		}
	}

	/**
	 * Deletes a whole post for the given user.
	 */
	public void delete(String dynamicId,String userId,Context context,BaseCallback callback){
		String url = "http://api.example/partner-web/topic/delete.app";
		if(!HttpUtil.isNetworkAvailable(context)){
			callback.showToast("请检查网络连接！");
		}else{
			dynamicId = HttpUtil.checkNull(dynamicId);
			userId = HttpUtil.checkNull(userId);

			RequestParams params = new RequestParams(url);
			params.setConnectTimeout(15000);
			params.addParameter("topicId",dynamicId);
			params.addParameter("userId", userId);

			HttpUtil.request(params, callback);
		}
	}

	/**
	 * The caller's text is sent as the report's "cause". It is not trimmed, and empty text is
	 * still sent.
	 */
	public void report(String dynamicId,String userId,String content,Context context,BaseCallback callback){
		String url = "http://api.example/partner-web/topic/report.app";
		if(!HttpUtil.isNetworkAvailable(context)){
			callback.showToast("请检查网络连接！");
		}else{
			dynamicId = HttpUtil.checkNull(dynamicId);
			userId = HttpUtil.checkNull(userId);
			content = HttpUtil.checkNull(content);

			RequestParams params = new RequestParams(url);
			params.setConnectTimeout(15000);
			params.addParameter("topicId",dynamicId);
			params.addParameter("userId", userId);
			params.addParameter("cause", content);

			HttpUtil.request(params, callback);
		}
	}
}
