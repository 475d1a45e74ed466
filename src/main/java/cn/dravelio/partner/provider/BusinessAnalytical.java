/*
 * Turns server JSON into article models for the business section. The three list parsers read an
 * "articles" array, build one Business per entry and append it to a list the caller passes in.
 * Each article is marked as collected when its id appears in the "articleCollects" array.
 * analytical also reads "ads" and wraps both lists in one result, and analyticalDetail reads the
 * url and collect flag of a single article. Every method catches JSONException itself, prints it
 * and returns whatever was built before the failure.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.util.Log;

import cn.dravelio.partner.model.advertisement.Advertisement;
import cn.dravelio.partner.model.business.Business;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAnalytical {
	/**
	 * Replaced at the start of every analytical call, so a list returned by an earlier call is not
	 * changed by a later one.
	 */
	private ArrayList<Object> returnList = new ArrayList<Object>();
	private ArrayList<String> adsList = new ArrayList<String>();
	/**
	 * Also replaced on each analytical call; it becomes the second element of returnList.
	 */
	private ArrayList<Advertisement> ads = new ArrayList<Advertisement>();
	private Context context;

	public BusinessAnalytical(Context context) {
		this.context = context;
	}

	/**
	 * The result has two elements: index 0 is businessList itself, the same object with new
	 * entries appended, and index 1 is the parsed ads. All three arrays are fetched before any
	 * loop runs. If "ads", "articles" or "articleCollects" is missing, nothing is appended and the
	 * result is still [businessList, empty ads].
	 */
	public ArrayList<Object> analytical(String businessJson,
			ArrayList<Business> businessList) {
		returnList = new ArrayList<Object>();
		ads = new ArrayList<Advertisement>();
		try {
			JSONObject jsonObject = new JSONObject(businessJson);
			JSONArray adsArray = jsonObject.getJSONArray("ads");
			JSONArray businessArray = jsonObject.getJSONArray("articles");
			JSONArray collectArrary = jsonObject.getJSONArray("articleCollects");
			for (int i = 0; i < businessArray.length(); i++) {
				Business business = new Business();
				JSONObject businessJsonObject = (JSONObject) businessArray.get(i);
				business.setId(businessJsonObject.getString("id"));// id
				business.setPublishTime(businessJsonObject.getString("PUBLISH_TIME").toString());// 发布时间
				business.setArticlePic(businessJsonObject.getString("PIC_URL"));// 图片地址
				business.setIntroduction(businessJsonObject.getString("INTRODUCTION"));
				business.setTitle(businessJsonObject.getString("TITLE"));// 标题
				// Set before the scan so that an empty "articleCollects" array still leaves the
				// article marked "0".
				business.setIsCollect("0");
				// Linear scan for each article. For example, article id "12" against collects
				// [{"ID":"7"},{"ID":"12"}] first sets "0", then "1", and stops. The match is exact
				// string equality of the lowercase "id" against the uppercase "ID".
				for(int j = 0;j<collectArrary.length();j++){
					JSONObject collectJsonObject = collectArrary.getJSONObject(j);
					if(businessJsonObject.getString("id").equals(collectJsonObject.getString("ID"))){
						business.setIsCollect("1");
						break;
					}else{
						business.setIsCollect("0");
					}
				}
				businessList.add(business);
			}
			// Ads are parsed after the articles, so a bad ad entry leaves every article appended
			// but ads holding only the entries before it.
			for (int j = 0; j < adsArray.length(); j++) {
				Advertisement advertisement = new Advertisement();
				JSONObject adsObject = adsArray.getJSONObject(j);
				advertisement.setLink(adsObject.getString("link"));
				advertisement.setUrl(adsObject.getString("url"));
				ads.add(advertisement);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		returnList.add(businessList);
		returnList.add(ads);
		return returnList;
	}

	/**
	 * Same article parsing as analytical but without ads; the caller's list is returned after
	 * appending.
	 */
	public ArrayList<Business> businessesAnalytical(String businessJson,
			ArrayList<Business> businessList) {
		try {
			JSONObject jsonObject = new JSONObject(businessJson);
			JSONArray businessArray = jsonObject.getJSONArray("articles");
			JSONArray collectArrary = jsonObject.getJSONArray("articleCollects");
			for (int i = 0; i < businessArray.length(); i++) {
				Business business = new Business();
				JSONObject businessJsonObject = (JSONObject) businessArray.get(i);
				business.setId(businessJsonObject.getString("id"));// id
				business.setPublishTime(businessJsonObject.getString("PUBLISH_TIME").toString());// 发布时间
				business.setArticlePic(businessJsonObject.getString("PIC_URL"));// 图片地址
				business.setIntroduction(businessJsonObject.getString("INTRODUCTION"));
				business.setTitle(businessJsonObject.getString("TITLE"));// 标题
				// isCollect is not preset here, so with an empty "articleCollects" array the
				// Business keeps whatever value its constructor gives.
				for(int j = 0;j<collectArrary.length();j++){
					JSONObject collectJsonObject = collectArrary.getJSONObject(j);
					if(businessJsonObject.getString("id").equals(collectJsonObject.getString("ID"))){
						business.setIsCollect("1");
						break;
					}else{
						business.setIsCollect("0");
					}
				}
				businessList.add(business);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return businessList;
	}

	/**
	 * Reads camelCase keys ("publishTime", "picURL", "introduction", "title") instead of the
	 * uppercase ones above, while the collect match still compares against "ID".
	 */
	public ArrayList<Business> collectAnalytical(String businessJson,
			ArrayList<Business> businessList) {
		try {
			JSONObject jsonObject = new JSONObject(businessJson);
			JSONArray businessArray = jsonObject.getJSONArray("articles");
			JSONArray collectArrary = jsonObject.getJSONArray("articleCollects");
			for (int i = 0; i < businessArray.length(); i++) {
				Business business = new Business();
				JSONObject businessJsonObject = (JSONObject) businessArray.get(i);
				business.setId(businessJsonObject.getString("id"));// id
				business.setPublishTime(businessJsonObject.getString("publishTime").toString());// 发布时间
				business.setArticlePic(businessJsonObject.getString("picURL"));// 图片地址
				business.setIntroduction(businessJsonObject.getString("introduction"));
				business.setTitle(businessJsonObject.getString("title"));// 标题
				for(int j = 0;j<collectArrary.length();j++){
					JSONObject collectJsonObject = collectArrary.getJSONObject(j);
					if(businessJsonObject.getString("id").equals(collectJsonObject.getString("ID"))){
						business.setIsCollect("1");
						break;
					}else{
						business.setIsCollect("0");
					}
				}
				businessList.add(business);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return businessList;
	}

	/**
	 * Returns {url, isCollect} as strings produced by toString, so a numeric or boolean isCollect
	 * becomes "1" or "true". If "url" is missing, both slots stay null. If only "isCollect" is
	 * missing, slot 0 holds the url and slot 1 stays null.
	 */
	public String[] analyticalDetail(String urlJson) {
		String[] returnArray = new String[2];
		try {
			JSONObject jsonObject = new JSONObject(urlJson);
			String url = jsonObject.get("url").toString();
			returnArray[0] = url;
			String isCollect = jsonObject.get("isCollect").toString();
			returnArray[1] = isCollect;
			Log.i("url", "url======" + url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnArray;
	}

}
