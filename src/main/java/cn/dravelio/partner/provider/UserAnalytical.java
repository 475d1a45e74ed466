/*
 * Turns the server's JSON reply strings into lists, arrays and single strings that the user
 * screens read by position or key. Each method parses only its own argument and keeps no state
 * between calls. The Context is used only to show toasts after a profile save. A JSONException is
 * caught and printed inside each method, so callers get an empty, partly filled or null result
 * instead of an exception.
 */
package cn.dravelio.partner.provider;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.dravelio.partner.activity.personal.Skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回的用户信息
 */
public class UserAnalytical {

	/**
	 * Used only by informationSaveAnalytical to show its result toasts.
	 */
	private Context context;
	
	public UserAnalytical(Context context){
		this.context=context;
	}
	
	/**
	 * 注册信息解析
	 * @param str
	 * @return
	 */
	public ArrayList<Object> registerAnalytical(String str){
		
		// Index 0 is the user id; when that id is not "-1", indexes 1 to 3 hold token, code and
		// myToken in that order. A missing key after userId leaves a one-element list, so callers
		// should check the size before reading past index 0.
		ArrayList<Object>returnList = new ArrayList<Object>();
		
		if(!str.equals("-1")){
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(str);

				String uid = jsonObj.getString("userId");//User ID
				returnList.add(uid);

				// A user id of "-1" stops here, giving a one-element list just like the "-1" input
				// branch.
				if(!uid.equals("-1")){
					String tk = jsonObj.getString("token");
					String cd = jsonObj.getString("code");//个人编号
					String mt=jsonObj.getString("myToken");

					returnList.add(tk);
					returnList.add(cd);
					returnList.add(mt);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			returnList.add("-1");
		}

		return returnList;
	}

	/**
	 * 用户信息解析，解析出logo,name,sex,level,major,grade,skill,st,school,profess,hobby,jj,isFull
	 * @param str
	 * @return
	 */
	public ArrayList<String> userInfoAnalytical(String str){
		Log.i("json", str+"");
		// The list stays empty if any required key or array is missing, because every read happens
		// before the first add.
		ArrayList<String> userInfoList = new ArrayList<String>();//用户列表

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(str);//总返回JSON
			
			JSONObject jsonObj1 = new JSONObject(str);//返回User JSON
			
			JSONObject jsonObj2 = new JSONObject(str);//返回Email JSON
		
			JSONArray user_array = jsonObj1.getJSONArray("user");//User数组
			// Only the first user record is read; an empty "user" array throws and returns the
			// empty list.
			JSONObject u_object = user_array.getJSONObject(0);//返回User数组第一个
			
			JSONArray email_array = jsonObj.getJSONArray("emailAndPhone");//Email数组
			// The "emailAndPhone" array must be present and non-empty for the method to produce
			// any result at all.
			JSONObject e_object = email_array.getJSONObject(0);//返回Email数组第一个
			
			// getString renders a JSON null as the text "null"; that text and an empty string are
			// both turned into Java null below, so callers test a single case for "not filled in".
			String name = u_object.getString("NAME");
			if(name.equals("null")||name.equals("")) name = null;
			String school = u_object.getString("SCHOOL_NAME");
			if(school.equals("null")||school.equals("")) school = null;
			String grade = u_object.getString("GRADE");
			if(grade.equals("null")||grade.equals("")) grade = null;
			String major = u_object.getString("MAJOR");
			if(major.equals("null")||major.equals("")) major = null;
			String profession = u_object.getString("PROFESSION");
			if(profession.equals("null")||profession.equals("")) profession = null;
			String hobby = u_object.getString("HOBBY");
			if(hobby.equals("null")||hobby.equals("")) hobby = null;
			String jj = u_object.getString("DESCRIPTION");
			if(jj.equals("null")||jj.equals("")) jj = null;
			String logo = u_object.getString("PIC_URL");
			if(logo.equals("null")||logo.equals("")) logo = null;
			String sex = u_object.getString("SEX");
			if(sex.equals("null")||sex.equals("")) sex = null;
			String isFull = u_object.getString("IS_FULL");
			if(isFull.equals("null")||isFull.equals("")) isFull = null;
			String skill = u_object.getString("ABILITY");
			if(skill.equals("null")||skill.equals("")) skill = null;
			String st = u_object.getString("SITUATION");
			if(st.equals("null")||st.equals("")) st = null;
			String level = u_object.getString("LEVEL_GRADE");
			if(level.equals("null")||level.equals("")) level = null;			

			// The 13 entries are always added together in this fixed order, and callers read them
			// by index, so reordering these adds shifts every field on the screen.
			userInfoList.add(logo);
			userInfoList.add(name);
			userInfoList.add(sex);
			userInfoList.add(level);
			userInfoList.add(major);
			userInfoList.add(grade);
			userInfoList.add(skill);
			userInfoList.add(st);
			userInfoList.add(school);
			userInfoList.add(profession);
			userInfoList.add(hobby);
			userInfoList.add(jj);
			userInfoList.add(isFull);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInfoList;
	}

	
	/**
	 * 用户头像URL上传成功后的返回携带的返回值
	 * @param json
	 * @return
	 */
	public String userHeadAnalytical(String json){
		// Stays null when the reply cannot be parsed or has no "attach" entry.
		String userHeadID = null;
		
		JSONObject jsonObj1;
		try {
			jsonObj1 = new JSONObject(json);
			
			JSONArray attachArray = jsonObj1.getJSONArray("attach");//返回attach数组
			JSONObject json_result=attachArray.getJSONObject(0);
			// toString accepts a numeric or string id alike, so a reply id of 42 comes back as
			// "42".
			userHeadID = json_result.get("id").toString();//返回JSON第一条
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userHeadID;
	}
	
	/**
	 * 用户头像上传成功后的URL，由用户上传头像地址上传得到
	 * @param json
	 * @return
	 */
	public String bindingHeadAnalytical(String json){
		String userHead = null;
		
		JSONObject jsonObj1;
		try {
			jsonObj1 = new JSONObject(json);
			
			// A "fail" key marks a failed upload; the method then returns null without reading
			// "url".
			if(!jsonObj1.has("fail"))
				userHead = jsonObj1.get("url").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userHead;
	}
	
	/**
	 * 学校筛选列表
	 * @param jsonStr
	 * @return
	 */
	public String[] schoolChoiceAnalytical(String jsonStr){
		// Null is returned only when the text is not a JSON array; if element 2 of 5 fails, the
		// array is still returned with indexes 2 to 4 left null.
		String[] schoolList = null;
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonStr);//jsonArray
			schoolList = new String[jsonArray.length()];
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				schoolList[i] = obj.getString("name").toString();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return schoolList;
	}
	
	/**
	 * 技能筛选列表
	 * @param jsonStr
	 * @return
	 */
	public ArrayList<Skill> abilityListAnalytical(String jsonStr,ArrayList<Skill> skill_list,List<String> skillList){
		// Appends one Skill per array element to the caller's skill_list and returns that same
		// list, so repeated calls keep adding. A skill is marked "1" when its name is in
		// skillList, otherwise "0"; for names ["Java","UI"] and skillList ["UI"], Java gets "0"
		// and UI gets "1". Skills parsed before a JSON error stay in the list.
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonStr);//jsonArray

			for(int i=0;i<jsonArray.length();i++){
				Skill skill = new Skill();
				JSONObject obj = jsonArray.getJSONObject(i);
				String skill_name = obj.get("name").toString();
				skill.setName(skill_name);              // 设置技能名称
				
				if(!skillList.isEmpty()){
					for(int j=0;j<skillList.size();j++){
						if(skillList.contains(skill_name)){
							skill.setIsChecked("1");      // 设置技能选择状态
							break;
						}else
							skill.setIsChecked("0");      // 设置技能选择状态
					}
				}else
					skill.setIsChecked("0");              // 设置技能选择状态

				skill_list.add(skill);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return skill_list;
	}
	
	/**
	 * 展示行业的列表
	 * @param jsonStr
	 * @return
	 */
	public List<Map<String, ?>> fieldListAnalytical(String jsonStr,List<Map<String, ?>> fieldList){
		// Each name is wrapped in a one-entry map under "field_tv", the key the list adapter binds
		// to its text view. Rows are appended to the caller's list, which is also the return
		// value.
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonStr);//jsonArray

			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				String field = obj.get("name").toString();
				Map<String, Object> map_feild = new HashMap<String, Object>();
				map_feild.put("field_tv", field);
				fieldList.add(map_feild);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fieldList;
	}
	
	/**
	 * 展示状态的列表
	 * @param jsonStr
	 * @return
	 */
	public List<Map<String, ?>> situationListAnalytical(String jsonStr,List<Map<String, ?>> sitautionList){
		// Same shape as fieldListAnalytical, but under the "situation_tv" key.
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonStr);//jsonArray

			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				String situation = obj.get("name").toString();
				Map<String, Object> map_situation = new HashMap<String, Object>();
				map_situation.put("situation_tv", situation);
				sitautionList.add(map_situation);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sitautionList;
	}
	
	/**
	 * 用户信息保存后的信息解析
	 * @param json
	 */
	public String[] informationSaveAnalytical(String json){
		String flag = null;
		String isFull = null;
		// s[0] holds the flag; s[1] holds isFull only when the flag is "1" and is null otherwise.
		// If parsing fails both stay null.
		String[] s = new String[2];
		
		JSONObject jsonObj;
		try {
			Log.i("用户信息保存", json);
			jsonObj = new JSONObject(json);
			// The flag is compared as text, so a numeric 1 and a string "1" both count as success.
			flag = jsonObj.get("flag").toString();
			if(flag.equals("1")){
				isFull = jsonObj.get("isFull").toString();
				s[0] = flag;
				s[1] = isFull;
				// Toast.makeText needs a thread with a Looper, such as the main thread, so this
				// method must be called from one.
				Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
			}else{
				s[0] = flag;
				s[1] = isFull;
				Toast.makeText(context, "绑定失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * 解析登录信息，得到用户信息、user ID、token
	 * @param response
	 * @return
	 */
	public ArrayList<Object> loginAnalytical(String response){
		// On success the list has 17 entries: index 0 is "1", 1 to 3 are userId, token and
		// myToken, and 4 to 16 are the detail fields in the order added below. Any other flag
		// gives ["-1"]. Unlike userInfoAnalytical, JSON nulls stay as the text "null", and the
		// field order differs.
		ArrayList<Object> userDetail = new ArrayList<Object>();
		
		JSONObject j;
		try {
			j = new JSONObject(response);
			int flag = j.getInt("flag");
			if(flag == 1){//登陆成功
				userDetail.add("1");//成功标志
				
				JSONObject jobj = (JSONObject) j.get("result");
				userDetail.add(jobj.get("userId").toString());//userId
				userDetail.add(jobj.get("token").toString());//token
				userDetail.add(jobj.get("myToken").toString());//myToken
				
				JSONObject jobj1 = (JSONObject) j.get("detail");
				userDetail.add(jobj1.get("NAME").toString());//用户姓名
				userDetail.add(jobj1.get("SCHOOL_NAME").toString());//用户学校
				userDetail.add(jobj1.get("GRADE").toString());//年级
				userDetail.add(jobj1.get("MAJOR").toString());//专业
				userDetail.add(jobj1.get("SEX").toString());//性别
				userDetail.add(jobj1.get("LEVEL_GRADE").toString());//等级
				userDetail.add(jobj1.get("PIC_URL").toString());//图片地址
				userDetail.add(jobj1.get("ABILITY").toString());//能力
				userDetail.add(jobj1.get("SITUATION").toString());//状态
				userDetail.add(jobj1.get("DESCRIPTION").toString());//个人介绍
				userDetail.add(jobj1.get("IS_FULL").toString());//信息完善度
				userDetail.add(jobj1.get("PROFESSION").toString());//职业
				userDetail.add(jobj1.get("HOBBY").toString());//爱好
			}else{
				userDetail.add("-1");//解析失败标志
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userDetail;
	}
	
	/**
	 * 用于判断是否成功的单一解析方法
	 * @param str
	 * @return
	 */
	public boolean isSucess(String str){
		// True only when there is no "fail" key and flag equals 1; a "fail" key, any other flag,
		// or an unparseable reply or missing flag all give false.
		boolean result = true;
		JSONObject jsObj;
		try {
			jsObj = new JSONObject(str);
			if(jsObj.has("fail"))
				result = false;
			else{
				int flag = jsObj.getInt("flag");
				if(flag != 1) result = false;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
