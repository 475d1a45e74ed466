/*
 * Maps partner records from the server into Partner objects. partnerAnalytical reads a top-level
 * JSON array keyed by "USER_ID" and returns a new list. partnerInfoAnalytical reads the "users"
 * array of an object keyed by "ID" and appends to the caller's list. Both insert "_m" before the
 * picture file's extension. Both stop at the first JSONException and keep the partners parsed
 * before it.
 */
package cn.dravelio.partner.provider;

import android.content.Context;

import cn.dravelio.partner.model.project.Partner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerAnalytical {
	private Context context;
	
	public PartnerAnalytical(Context context){
		this.context = context;
	}
	
	public ArrayList<Partner> partnerAnalytical(String partnerJson) {
		ArrayList<Partner> partnerList = new ArrayList<Partner>();
		try {
			JSONArray jsonArray = new JSONArray(partnerJson.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temp_ = (JSONObject) jsonArray.get(i);
				Partner partner = new Partner();
				partner.setUserId(temp_.getString("USER_ID"));
				partner.setName(temp_.getString("NAME"));
				partner.setGrade(temp_.getString("GRADE"));
				partner.setMajor(temp_.getString("MAJOR"));
				partner.setSchool(temp_.getString("SCHOOL_NAME"));
				// "SEX" must be a number or a numeric string; getInt turns "1" into 1 and throws
				// on anything else.
				partner.setSex(temp_.getInt("SEX"));
				partner.setDescription(temp_.getString("SITUATION"));
				// getString throws when the key is missing, so a partner without "PIC_URL" ends
				// the loop and only the earlier partners are returned.
				if(temp_.getString("PIC_URL") != null){
					// Only the last dot gets "_m" before it: "p/a.jpg" becomes "p/a_m.jpg", and "a.v2.png"
					// becomes "a.v2_m.png".
					partner.setPic_url(temp_.getString("PIC_URL").replaceFirst("\\.(\\w+)$", "_m.$1"));
				}
				// IS_FULL is read with get and then toString, so a boolean true becomes "true" and
				// a number 1 becomes "1".
				partner.setIsFull(temp_.get("IS_FULL").toString());
				partner.setSkill(temp_.getString("ABILITY"));
				partner.setLevel_grade(temp_.getInt("LEAVE_GRADE"));
				partnerList.add(partner);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return partnerList;
	}
	
	public ArrayList<Partner> partnerInfoAnalytical(String partnerJson, ArrayList<Partner> partnerList){
		try {
			JSONObject jsonObject = new JSONObject(partnerJson);
			JSONArray jsonArray = jsonObject.getJSONArray("users");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temp_ = (JSONObject) jsonArray.get(i);
				Partner partner = new Partner();
				partner.setUserId(temp_.getString("ID"));
				partner.setName(temp_.getString("NAME"));
				partner.setGrade(temp_.getString("GRADE"));
				partner.setMajor(temp_.getString("MAJOR"));
				partner.setSchool(temp_.getString("SCHOOL_NAME"));
				partner.setSex(temp_.getInt("SEX"));
				partner.setDescription(temp_.getString("SITUATION"));
				if(temp_.getString("PIC_URL") != null){
					partner.setPic_url(temp_.getString("PIC_URL").replaceFirst("\\.(\\w+)$", "_m.$1"));
				}
				partner.setIsFull(temp_.get("IS_FULL").toString());
				partner.setSkill(temp_.getString("ABILITY"));
				partner.setLevel_grade(temp_.getInt("LEVEL_GRADE"));
				partnerList.add(partner);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return partnerList;
	}
}
