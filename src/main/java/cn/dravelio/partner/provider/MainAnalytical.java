/*
 * Parses the home-screen JSON into a list read by position. It holds the ads from "adPic", the
 * sign-in state, a display text built from "signSum", and the raw sum.
 */
package cn.dravelio.partner.provider;

import android.content.Context;

import cn.dravelio.partner.model.advertisement.Advertisement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAnalytical {
	private ArrayList<Object> list = new ArrayList<Object>();
	private Context context;
	
	public MainAnalytical(Context context){
		this.context = context;
	}
	
	/**
	 * The list is appended in this order: 0 ads, 1 Boolean, 2 text, 3 sum. For example, signSum 5
	 * gives "已签到天数：5天" and "5". A missing key stops parsing at that point, so callers cannot
	 * assume all four entries are present.
	 */
	public ArrayList<Object> analytical(String mainJson,String signSum,String sign,boolean isSign,String location) {
		ArrayList<Advertisement> ads = new ArrayList<Advertisement>();
		try {
			JSONObject jsonObject = new JSONObject(mainJson);
			JSONArray adArray = jsonObject.getJSONArray("adPic");
			for(int i = 0;i<adArray.length();i++){
				Advertisement advertisement = new Advertisement();
				JSONObject adObject = adArray.getJSONObject(i);
				advertisement.setLink(adObject.getString("link"));
				advertisement.setUrl(adObject.getString("url"));
				ads.add(advertisement);
			}
			list.add(ads); //0--广告
			boolean booleanValue = (Boolean) jsonObject.get("signState");
			list.add(booleanValue); //1--签到状态
			String sum = jsonObject.get("signSum").toString();
			String signText = "已签到天数："+ sum +"天";
			list.add(signText); //2--签到提示文字
			list.add(sum); //3--签到天数
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
