/*
 * Parses server JSON about projects into model lists and reacts to save responses. The parse
 * methods append into lists handed in through the constructors, so each needs the constructor that
 * set its fields. collectAnalytical and analytical fill projectList with Project items, analytical
 * also rebuilds professionList, and myProjectListAnalytical fills myProjectList. The three
 * response handlers need a context that is an Activity. On success they copy the static Bimp image
 * state into ImagePathDAO, reset it and close the screen. A JSONException is printed and ends that
 * parse, leaving any items added before it in the list.
 */
package cn.dravelio.partner.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.database.ImagePathDAO;
import cn.dravelio.partner.model.project.Project;
import cn.dravelio.partner.model.project.ProjectMessage;
import cn.dravelio.partner.ui.MyToast;
import cn.dravelio.partner.utils.Bimp;
import cn.dravelio.partner.utils.Config;
import cn.dravelio.partner.utils.ShowWindows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListAnalytical {
	   /**
	    * Response object whose "projects" array is read, plus "agrees", "agree" or "professions"
	    * depending on the method.
	    */
	   private JSONObject projectJson;
	   Context context;
	/**
	 * Caller-owned list. The parse methods append without clearing, so parsing twice into the same
	 * list duplicates entries.
	 */
	private ArrayList<Project> projectList;
	ArrayList<ProjectMessage>  myProjectList ;
	List<Map<String, ?>> professionList; 
	/**
	 * Accumulates projectId/state pairs from the agree arrays. It is never cleared, so repeat
	 * calls on one instance still match ids from earlier responses.
	 */
	List<Map<String, Object>> agreeList= new ArrayList<Map<String, Object>>();
	/**
	 * Used with collectAnalytical; context and professionList stay null.
	 */
	public ProjectListAnalytical(JSONObject projectJson,
			ArrayList<Project> projectList) {
		super();
		this.projectJson = projectJson;
		this.projectList = projectList;
	}
	/**
	 * Used with myProjectListAnalytical; the context also serves the response handlers.
	 */
	public ProjectListAnalytical(Context context,JSONObject projectJson,
			ArrayList<ProjectMessage> myProjectList) {
		super();
		this.context=context;
		this.projectJson = projectJson;
		this.myProjectList = myProjectList;
	}
	/**
	 * Used with analytical, which clears and refills professionList and so needs it non-null.
	 */
	public ProjectListAnalytical(JSONObject projectJson,
			ArrayList<Project> projectList,List<Map<String, ?>> professionList) {
		super();
		this.projectJson = projectJson;
		this.projectList = projectList;
		this.professionList=professionList;
	}
	/**
	 * Used with the three response handlers, which read only context.
	 */
	public ProjectListAnalytical(Context context) {
		this.context=context;
	}

	/**
	 * Handles a list whose liked entries sit under "agrees". agreeList is filled before the
	 * projects are read so each project can be checked against it.
	 */
	public void collectAnalytical(){
			try {
				// The value is re-parsed from its string form into a JSONArray. A missing key
				// throws JSONException before anything is added.
				JSONArray jay = new JSONArray(projectJson.get("projects").toString());
				JSONArray agree_message = new JSONArray(projectJson.get("agrees")
						.toString());
				for (int i = 0; i < agree_message.length(); i++) {
					JSONObject temp = (JSONObject) agree_message.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("projectId", temp.get("PROJECT_ID").toString());
					map.put("state", temp.get("STATE").toString());
					agreeList.add(map);
				}
				for (int i = 0; i < jay.length(); i++) {
					JSONObject temp = (JSONObject) jay.get(i);
					Project project = new Project();
					// ID, PUBLISH_TIME, AGREE_SUM and REPLY_SUM go through getLong, which throws
					// on non-numeric values and so ends the whole parse. READ_SUM is kept as a
					// string.
					project.setId(temp.getLong("ID"));
					project.setUserId(temp.getString("TARGET_ID"));
					project.setTitle(temp.get("TITLE").toString());
					project.setType(temp.get("TYPE").toString());
					if (temp.get("USER_PIC_URL").toString()!=null) {
						// Inserts "_m" before the last dot, e.g. "u/a.jpg" becomes "u/a_m.jpg".
						project.setPic_url(temp.get("USER_PIC_URL").toString()
								.replaceFirst("\\.(\\w+)$", "_m.$1"));
					}
					
					project.setProfession(temp.get("PROFESSION").toString());
					project.setContent(temp.get("CONTENT").toString());
					project.setIsFull(temp.get("IS_FULL").toString());
					project.setPublishTime(temp.getLong("PUBLISH_TIME"));
					project.setAgreeSum(temp.getLong("AGREE_SUM"));
					project.setReplySum(temp.getLong("REPLY_SUM"));
					project.setSchool(temp.get("SCHOOL_NAME").toString());
					project.setReadSum(temp.getString("READ_SUM"));
					// The flag defaults to "0" and becomes "1" when this project's id matches any
					// projectId in agreeList. The match is on string forms, so ID 42 matches "42".
					project.setIsAgree("0");
					for (int j = 0; j < agreeList.size(); j++) {
						if (temp.get("ID").toString()
								.equals(agreeList.get(j).get("projectId").toString())) {
							project.setIsAgree("1");
						}
					}
					String pic_url = temp.get("PIC_URL").toString();
					String pic1;
					String pic2;
					String pic3;
					// PIC_URL is a comma-separated list of image paths. The text "null" (how a
					// JSON null prints) or an empty string means no images.
					String[] string = pic_url.split(",");
					if (!pic_url.equals("null")&&pic_url.length()>0) {
						// These checks do not form an if/else chain. For "a,b,c" the first two
						// blocks both run, giving pic1=a, pic2=b and pic3=c. For "a,b" only the
						// second runs, and for "a" only the third. Paths after the third are
						// ignored.
						if (string.length > 2) {
							pic3 = string[2];
							project.setPic3Url(pic3);
							pic1 = string[0];
							project.setPic1Url(pic1);
						}
						if (string.length > 1) {
							pic2 = string[1];
							project.setPic2Url(pic2);
							pic1 = string[0];
							project.setPic1Url(pic1);
						}
						if (string.length== 1) {
							pic1 = string[0];
							project.setPic1Url(pic1);
						}
					
					}
					projectList.add(project);
				}
			

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	
	
	/**
	 * Uses the same per-project parsing as collectAnalytical. Here the liked entries come from
	 * "agree", and the profession filter list is rebuilt first.
	 */
	public void analytical() {
			try {

				JSONArray jay = new JSONArray(projectJson.get("projects")
						.toString());
				JSONArray professionJson = new JSONArray(projectJson.get(
						"professions").toString());
				// The list restarts with an "all" entry at index 0, followed by one map per
				// profession name under "left_tv". For example, two professions give three
				// entries.
				professionList.clear();
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("left_tv", "全部");
				professionList.add(m);
				for (int i = 0; i < professionJson.length(); i++) {
					JSONObject temp = (JSONObject) professionJson.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("left_tv", temp.get("name").toString());
					professionList.add(map);

				}
				
				JSONArray agree_message = new JSONArray(projectJson.get("agree")
						.toString());
				for (int i = 0; i < agree_message.length(); i++) {
					JSONObject temp = (JSONObject) agree_message.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("projectId", temp.get("PROJECT_ID").toString());
					map.put("state", temp.get("STATE").toString());
					agreeList.add(map);
				}
				
			
				for (int i = 0; i < jay.length(); i++) {
					JSONObject temp = (JSONObject) jay.get(i);
					Project project = new Project();
					project.setId(temp.getLong("ID"));
					project.setUserId(temp.getString("TARGET_ID"));
					project.setTitle(temp.get("TITLE").toString());
					project.setType(temp.get("TYPE").toString());
					
					// Same "_m" thumbnail rewrite as in collectAnalytical. A value with no
					// trailing ".ext" is left unchanged by replaceFirst.
					String headUrl = temp.get("USER_PIC_URL").toString().replaceFirst("\\.(\\w+)$", "_m.$1");
					project.setPic_url(headUrl);
					
					project.setProfession(temp.get("PROFESSION").toString());
					project.setContent(temp.get("CONTENT").toString());
					project.setIsFull(temp.get("IS_FULL").toString());
					project.setPublishTime(temp.getLong("PUBLISH_TIME"));
					project.setAgreeSum(temp.getLong("AGREE_SUM"));
					project.setReplySum(temp.getLong("REPLY_SUM"));
					project.setSchool(temp.get("SCHOOL_NAME").toString());
					project.setReadSum(temp.getString("READ_SUM"));
					project.setIsAgree("0");
                    // Same string-based id match against agreeList as in collectAnalytical.
                    for (int j = 0; j < agreeList.size(); j++) {
                       if (temp.get("ID").toString().equals(agreeList.get(j).get("projectId").toString())) {
						project.setIsAgree("1");
					}
					}
                    
                    String pic_url = temp.get("PIC_URL").toString();
                    String pic1;
    				String pic2;
    				String pic3;
    				String[] string = pic_url.split(",");
    				// Same split of up to three image paths as in collectAnalytical.
    				if (!pic_url.equals("null")&&pic_url.length()>0) {
						if (string.length > 2) {
							pic3 = string[2];
							project.setPic3Url(pic3);
							pic1 = string[0];
							project.setPic1Url(pic1);
						}
						if (string.length > 1) {
							pic2 = string[1];
							project.setPic2Url(pic2);
							pic1 = string[0];
							project.setPic1Url(pic1);
						}
						if (string.length== 1) {
							pic1 = string[0];
							project.setPic1Url(pic1);
						}
					
					}
    				projectList.add(project);
				}
			

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	
	/**
	 * Builds entries for the user's own projects. The id is read under the lowercase key "id"
	 * here, while the other parsers read "ID".
	 */
	public void myProjectListAnalytical() {
			try {
				JSONArray jay = new JSONArray(projectJson.get("projects").toString());
				int length = jay.length();
				for(int i=0;i<length;i++){
					JSONObject temp = (JSONObject) jay.get(i);
					ProjectMessage pm = new ProjectMessage();
					pm.setProjectId(temp.getLong("id"));
					pm.setTitle(temp.getString("TITLE"));
					pm.setHead_pic(temp.getString("PIC_URL"));
					pm.setState(temp.getInt("STATE"));
					pm.setPublishTime(temp.getLong("PUBLISH_TIME"));
					// A missing ACTIVE_TIME key makes get throw and ends the parse. A JSON null
					// value is skipped, so the model keeps its default active time.
					if (temp.get("ACTIVE_TIME") != null
							&& !temp.get("ACTIVE_TIME").toString().equals("null")) {
						pm.setActiveTime(temp.getLong("ACTIVE_TIME"));
					}
					myProjectList.add(pm);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * The toast appears once the response says the project was saved. A "fail" key means the
	 * session is out of date.
	 */
	public void publishProjectAnalytical(final String response){
           try {
   			JSONObject json = new JSONObject(response);
   			// projectId is read before flag is checked, so a response without projectId throws
   			// here whatever its flag is.
   			if (!json.has("fail")) {
   				String projectId = json.get("projectId").toString();
   				if (json.get("flag").toString().equals("1")) {
   					new MyToast(context).createBigToast("您的项目已提交审核!", R.drawable.submit_check, 2000);
   					// Stores each picked image id with its path under this project and user.
   					// Bimp.imgIds and Bimp.drr are read by the same index, so drr needs at least
   					// as many entries as imgIds.
   					ImagePathDAO ipd=new ImagePathDAO(context);
   					for(int i=0;i<Bimp.imgIds.size();i++){
   						ipd.addPath(Bimp.imgIds.get(i), projectId, Config.getUserId(), Bimp.drr.get(i));
   					}
   					// The shared Bimp picker state is reset only after it has been saved, so the
   					// next editor starts with no images.
   					Bimp.drr.clear();
   					Bimp.bmp.clear();
   	        		Bimp.imgIds.clear();
   					Bimp.max = 0;
   					((Activity)context).finish();
   				}
   			}else{
   				// A "fail" response opens the out-of-date dialog instead. The context is used for
   				// the dialog and is cast to Activity on success, so it must be an Activity.
   				ShowWindows sw=new ShowWindows(context);
			    sw.showOutOfDateTips(new AlertDialog.Builder(context).create());
   				}
   		} catch (JSONException e) {
   			e.printStackTrace();
   		}	
    }
	/**
	 * Handles the save response for an edited project. On flag "1" it replaces the stored image
	 * paths, resets Bimp, broadcasts "succeedEdit" and closes the screen. Any other flag shows a
	 * failure toast.
	 */
	public void editProjectAnalytical(final String response){
        try {
			JSONObject json = new JSONObject(response);
			if (!json.has("fail")) {
				if (json.get("flag").toString().equals("1")) {
					new MyToast(context).createBigToast("您的项目已提交审核!", R.drawable.submit_check, 2000);
					Log.i("flag", json.get("flag").toString());
					Log.i("projectId", json.get("projectId").toString());
					String projectId = json.get("projectId").toString();
					ImagePathDAO ipd=new ImagePathDAO(context);
					// Deleting first makes the saved paths a replacement rather than a merge, so
					// images removed during the edit do not stay stored.
					ipd.deletePath(projectId, Config.getUserId());
					Log.i("Bimp.imgIds.size", Bimp.imgIds.size()+"");
					for(int i=0;i<Bimp.imgIds.size();i++){
	    					ipd.addPath(Bimp.imgIds.get(i), projectId, Config.getUserId(), Bimp.drr.get(i));
	    				}
					Bimp.drr.clear();
		        	Bimp.bmp.clear();
		        	Bimp.imgIds.clear();
		        	Bimp.max = 0;
					Intent intent = new Intent();
					// Receivers registered for the "succeedEdit" action are told the edit went
					// through.
					intent.setAction("succeedEdit");
					context.sendBroadcast(intent);
					((Activity)context).finish();
				
				}else{
					Toast.makeText(context, "修改失败", 1000).show();
				}
			}else{
				ShowWindows sw=new ShowWindows(context);
			    sw.showOutOfDateTips(new AlertDialog.Builder(context).create());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
        
    }
	/**
	 * Follows the same flow as editProjectAnalytical, except the submitted-for-review toast is
	 * shown before parsing. It therefore appears even for a "fail" or malformed response.
	 */
	public void informProjectAnalytical(final String response){
    	 new MyToast(context).createBigToast("您的项目已提交审核!", R.drawable.submit_check, 2000);
        try {
			JSONObject json = new JSONObject(response);
			if (!json.has("fail")) {
				if (json.get("flag").toString().equals("1")) {
					Log.i("flag", json.get("flag").toString());
					Log.i("projectId", json.get("projectId").toString());
					String projectId = json.get("projectId").toString();
					ImagePathDAO ipd=new ImagePathDAO(context);
					// Same delete-then-add replacement of stored image paths as in
					// editProjectAnalytical.
					ipd.deletePath(projectId, Config.getUserId());
					for(int i=0;i<Bimp.imgIds.size();i++){
	    					ipd.addPath(Bimp.imgIds.get(i), projectId, Config.getUserId(), Bimp.drr.get(i));
	    				}
					Bimp.drr.clear();
		        	Bimp.bmp.clear();
		        	Bimp.imgIds.clear();
		        	Bimp.max = 0;
					Intent intent = new Intent();
					intent.setAction("succeedEdit");
					context.sendBroadcast(intent);
			        ((Activity)context).finish();
				}else{
					Toast.makeText(context, "修改失败", 1000).show();
				}
			}else{
				ShowWindows sw=new ShowWindows(context);
			    sw.showOutOfDateTips(new AlertDialog.Builder(context).create());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
        
    }
	
}
