/*
 * Parses server replies about the user's experience entries. One method reports the outcome of a
 * save with a toast and returns the "flag" value. The other turns an "experiences" array into
 * Experience objects appended to the caller's list. Both log the raw JSON first and swallow
 * JSONException.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.dravelio.partner.model.user.Experience;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceAnalytical {
	private Context context;

	public ExperienceAnalytical(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the reply has a "fail" key or cannot be parsed. Otherwise it returns
	 * "flag" as text and shows the success toast only for "1". Toast needs a thread with a Looper,
	 * so call this from the UI thread.
	 */
	public String experienceSaveAnalytical(String experienceInfoJson) {
		String flag = null;
		try {
			Log.i("光辉岁月保存", experienceInfoJson);
			JSONObject jsonObject = new JSONObject(experienceInfoJson);
			if (!jsonObject.has("fail")) {
				flag = jsonObject.get("flag").toString();
				if (flag.equals("1")) {
					Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "绑定失败", Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Appends to the list passed in and returns that same list. Entries before a malformed one
	 * stay appended.
	 */
	public ArrayList<Experience> experienceListAnalytical(String experienceInfoJson, ArrayList<Experience> experienceList) {
		try {
			Log.i("光辉岁月列表", experienceInfoJson);
			JSONObject jsonObject = new JSONObject(experienceInfoJson);
			JSONArray jsonArray = jsonObject.getJSONArray("experiences");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				Experience experience = new Experience();
				experience.setId(jo.getString("id"));
				experience.setTeamName(jo.getString("teamName"));
				experience.setStartTime(jo.getString("startTime"));
				experience.setEndTime(jo.getString("endTime"));
				experience.setDescription(jo.getString("description"));
				experience.setPosition(jo.getString("position"));
				experienceList.add(experience);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return experienceList;
	}
}
