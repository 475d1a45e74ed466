/*
 * Loads salon lists with xUtils POST requests, fills caller-owned collections in place, then tells
 * the caller's adapter to redraw. sharonHttpUtil reads the general list and the province names and
 * uses the adapter and name list from the first constructor. sharonHttpUtil2 reads the collected
 * list and uses the adapter from the second constructor, so each method needs the matching
 * constructor or it dereferences a null field. Parsed salons are only appended to sharon_list,
 * each flagged as agreed or collected by matching its ID against ID arrays in the same response.
 * Failed requests are ignored: no message and no refresh.
 */
package cn.dravelio.partner.connectweb;

import android.content.Context;

import cn.dravelio.partner.adapter.SharonAdapter;
import cn.dravelio.partner.adapter.SharonCollectAdapter;
import cn.dravelio.partner.model.sharon.Sharon;
import cn.dravelio.partner.utils.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xutils { 
    private String userId;
    private Context context;
    /**
     * Owned by the caller; both methods append to it and never clear it.
     */
    private ArrayList<Sharon> sharon_list;
    private SharonAdapter sharonAdapter;
    /**
     * Province names, rebuilt in place on each successful sharonHttpUtil response.
     */
    private List<String> nameList1;
    private SharonCollectAdapter sharonCollectAdapter;
    /**
     * Use this constructor for sharonHttpUtil; sharonCollectAdapter stays null.
     */
    public Xutils(String userId, Context context,
			ArrayList<Sharon> sharon_list, SharonAdapter sharonAdapter,
			List<String> nameList1) {
		super();
		this.userId = userId;
		this.context = context;
		this.sharon_list = sharon_list;
		this.sharonAdapter=sharonAdapter;
		this.nameList1=nameList1;
	}
    /**
     * Use this constructor for sharonHttpUtil2; sharonAdapter and nameList1 stay null.
     */
    public Xutils(String userId, Context context,
			ArrayList<Sharon> sharon_list, SharonCollectAdapter sharonCollectAdapter) {
		super();
		this.userId = userId;
		this.context = context;
		this.sharon_list = sharon_list;
		this.sharonCollectAdapter=sharonCollectAdapter;
	}
    
	/**
	 * Same request with no city filter, so the cityName field is left out of the body.
	 */
	public void sharonHttpUtil(String type, String pageNum) {
		sharonHttpUtil(type, pageNum, null);
	}

	/**
	 * cityName 不为 null 时只要这个城市的
	 */
	public void sharonHttpUtil(String type, String pageNum, String cityName) {
		// userId, type and pageNum are all sent as string body fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("type", type);
		params.addBodyParameter("pageNum", pageNum);
		if (cityName != null) {
			params.addBodyParameter("cityName", cityName);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Config.SHARONANDMATCH, params, 	
				new RequestCallBack<String>() {
					// Empty: on failure the list, the names and the adapter are left unchanged.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println(arg0.result);
						JSONObject jsonObject = new JSONObject();
						try { 
							
							// All four arrays are required; if any key is missing, getJSONArray
							// throws before any salon is added.
							jsonObject = new JSONObject(arg0.result);
							JSONArray sharonArray = jsonObject
									.getJSONArray("salonList");
							JSONArray agreeArray = jsonObject
									.getJSONArray("agrees");
							JSONArray collectArray = jsonObject
									.getJSONArray("collects");
							JSONArray provinceArray=jsonObject.getJSONArray("provinceList");
							
							
							// A missing field in one salon throws JSONException mid-loop: salons
							// already appended stay in sharon_list, but the province rebuild and
							// adapter refresh below are skipped.
							for (int i = 0; i < sharonArray.length(); i++) {
								Sharon sharon = new Sharon();
								String id = sharonArray.getJSONObject(i)
										.get("ID").toString();
								String pic = sharonArray.getJSONObject(i)
										.get("PIC_URL").toString();
								String title = sharonArray.getJSONObject(i)
										.get("TITLE").toString();
								String detail = sharonArray.getJSONObject(i)
										.getString("ACTIVITY_DETAIL").toString();
								String publishTime = sharonArray
										.getJSONObject(i).getString(
												"PUBLISH_TIME").toString();
								String collectSum = sharonArray.getJSONObject(i).getString("COLLECT_SUM");
								String agreeSum = sharonArray.getJSONObject(i).getString("AGREE_SUM");
								String replySum = sharonArray.getJSONObject(i).getString("REPLY_SUM");
								
								sharon.setId(id);
								sharon.setPicUrl(pic);
								sharon.setTitle(title);
								sharon.setDetial(detail);
								sharon.setPublishTime(publishTime);
								sharon.setAgreeSum(agreeSum);
								sharon.setReplySum(replySum);
								sharon.setCollectSum(collectSum);
								
								// Ends with "1" if any agree ID matches, since each earlier
								// non-match writes "0" and a match breaks out. With agrees 7 and 3
								// and a salon with ID 3, j=0 sets "0", then j=1 sets "1" and
								// breaks. An empty array gives "0".
								if (agreeArray.length()!=0) {
									for (int j = 0; j < agreeArray.length(); j++) {
										String agreeid = agreeArray
												.getJSONObject(j).get("ID")
												.toString();
										if (agreeid.equals(sharon.getId())) {
											sharon.setIsAgree("1");
											break;
										} else {
											sharon.setIsAgree("0");
										}
									}
								}else {
									sharon.setIsAgree("0");
								}
								
								// Same matching as for agrees, this time against the collect IDs.
								if (collectArray.length()!=0) {
									for (int k = 0; k < collectArray.length(); k++) {
										String collectid = collectArray
												.getJSONObject(k).get("ID")
												.toString();
										if (collectid.equals(id)) {
											sharon.setIsCollect("1");
											break;
										} else {
											sharon.setIsCollect("0");
										}
									}
								}else {
									sharon.setIsCollect("0");
								}
                                sharon_list.add(sharon);
							}
							// Province names are replaced, not appended, and the fixed entry "全部"
							// is then put first: provinces A and B give ["全部", "A", "B"].
							nameList1.clear();
							for (int j = 0; j < provinceArray.length(); j++) {
								String name=provinceArray.getJSONObject(j).getString("name");
								nameList1.add(name);
							}
							nameList1.add(0, "全部");
							// Reached only when the whole response parsed without a JSONException.
							sharonAdapter.notifyDataSetChanged();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
			 });
           }

	/**
	 * Fetches one page of the user's collected salons. The response keys differ from the general
	 * list: "salons" instead of "salonList", "DETAIL" instead of "ACTIVITY_DETAIL", and there are
	 * no collects or province arrays.
	 */
	public void sharonHttpUtil2(String pageNum) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNum", pageNum);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Config.SHARONCOLLECTLIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println(arg0.result);
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject = new JSONObject(arg0.result);
							JSONArray sharonArray = jsonObject
									.getJSONArray("salons");
							JSONArray agreeArray = jsonObject
									.getJSONArray("agrees");
							
							
							for (int i = 0; i < sharonArray.length(); i++) {
								Sharon sharon = new Sharon();
								String id = sharonArray.getJSONObject(i)
										.get("ID").toString();
								String pic = sharonArray.getJSONObject(i)
										.get("PIC_URL").toString();
								String title = sharonArray.getJSONObject(i)
										.get("TITLE").toString();
								String detail = sharonArray.getJSONObject(i)
										.getString("DETAIL").toString();
			
								String collectSum = sharonArray.getJSONObject(i).getString("COLLECT_SUM");
								String agreeSum = sharonArray.getJSONObject(i).getString("AGREE_SUM");
								String replySum = sharonArray.getJSONObject(i).getString("REPLY_SUM");
								
								sharon.setId(id);
								sharon.setPicUrl(pic);
								sharon.setTitle(title);
								sharon.setDetial(detail);
								sharon.setPublishTime(sharonArray.getJSONObject(i).getString("PUBLISH_TIME"));
								sharon.setAgreeSum(agreeSum);
								sharon.setReplySum(replySum);
								sharon.setCollectSum(collectSum);
								
								if (agreeArray.length()!=0) {
									for (int j = 0; j < agreeArray.length(); j++) {
										String agreeid = agreeArray
												.getJSONObject(j).get("ID")
												.toString();
										if (agreeid.equals(sharon.getId())) {
											sharon.setIsAgree("1");
											break;
										} else {
											sharon.setIsAgree("0");
										}
									}
								}else {
									sharon.setIsAgree("0");
								}
								
						    	// Every salon in this list is already collected, so isCollect is
						    	// set to "1" without a lookup.
						    	sharon.setIsCollect("1");
								sharon_list.add(sharon);
							}
							
							// As above, this is skipped whenever a JSONException occurs.
							sharonCollectAdapter.notifyDataSetChanged();
							
						} catch (JSONException e) {
							e.printStackTrace();
						} 
						
					}

				});
	}
	
}
