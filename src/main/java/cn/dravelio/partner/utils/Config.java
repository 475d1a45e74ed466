/*
 * Holds the server endpoint URLs the app calls, plus the current user's id as shared mutable
 * state. Each endpoint is a static string built by joining one shared base prefix with a path,
 * once, when the class is first loaded, so every endpoint depends on the value preUrl had at that
 * moment. The user id is written through setUserId or the public field, and read back through
 * getUserId or the field, from anywhere in the app; both routes touch the same single value.
 */
package cn.dravelio.partner.utils;

/**
 * Every member is static and non-final, so any code may reassign an endpoint or the id, and each
 * reassignment is then seen by every reader of that field. Some constants point at the same path
 * under different names, such as ATTACHMENTADD and ATTACHEMENTPIC, UPDATEPASSWORD and
 * RESETPASSWORD, or SALONCOLLECT and SHARONCOLLECTLIST. Each is its own field, so changing one
 * leaves the other as it was.
 */
public class Config {
	/**
	 * Base prefix joined to each endpoint path during static initialization; for example LOGIN
	 * becomes preUrl followed by "/user_login.do". Because that joining happens only once,
	 * assigning a new value to preUrl later does not change any endpoint field already built, and
	 * each would have to be rebuilt by hand. The three WECHAT_ fields end in a query parameter
	 * name and an equals sign, so callers append the id directly, as in WECHAT_PROJECT +
	 * projectId.
	 */
	public static String preUrl = "http://www.app-host.example/service";

	/** 登入 */
	public static String LOGIN = preUrl+"/user_login.do";

	/** 注册用户 */
	public static String REGISTER = preUrl+"/user_register.do";

	/** 发送验证码 */
	public static String SENDPHHONECODE = preUrl+"/user_sendPhoneCode.do";

	/**验证验证码**/
	public static String CHECKCODE = preUrl+"/user_checkCode.do";

	/**获取所有项目列表**/
	public static String PROJECTLIST = preUrl+"/project_appList.do";

	/**获取最新发布的项目**/
	public static String PROJECTNEWLIST = preUrl+"/project_appNewList.do";
	
	/**获取学校列表**/
	public static String SCHOOLLIST = preUrl+"/school_appList.do";
	
	/** 更新个人信息 **/
	public static String USERADD =preUrl+"/user_appUpdate.do";
	
	/** 获取上传图片地址 **/
	public static String ATTACHMENTADD =preUrl+"/attachment_add.do";
	
	/**保存图片id值**/
	public static String PICADD =preUrl+"/user_appPicAdd.do";
	
	/** 获取行业列表 **/
	public static String PROFESSIONLIST =preUrl+"/profession_appList.do";
	
	/** 保存完善个人资料参与项目 **/
	public static String ADVANTAGEADD=preUrl+"/user_appAdvantageAdd.do";
	
	/** 发布项目 **/
	public static String PUBLISHPROJECT=preUrl+"/project_appAdd.do";
	
	/** 上传图片 **/
	public static String ATTACHEMENTPIC =preUrl+"/attachment_add.do";
	
	/**我的（项目）**/
	public static String OWNPROJECTLIST =preUrl+"/user_appOwnProjectList.do";
	
	/** 我的（项目收藏） **/
	public static String PROJECTCOLLECTION =preUrl+"/user_appProjectCollectList.do";
	
	/** 我的（伙伴收藏） **/
	public static String USERCOLLECT =preUrl+"/user_appUserCollectList.do";
	
	/** 我的（商家收藏） **/
	public static String ARTICLECOLLECT =preUrl+"/user_appArticleCollectList.do";
	
	/**收藏文章**/
	public static String COLLECTARTICLE =preUrl+"/article_appCollect.do";
	
	/**收藏项目**/
	public static String PROJECTCOLLECT =preUrl+"/project_appCollect.do";
	
	/**（项目点赞）**/
	public static String PROJECTAGREE=preUrl+"/project_appAgree.do";
	
	/** 伙伴列表 **/
	public static String SEARCHPARTNER =preUrl+"/user_appList.do";
	
	/**取消收藏**/
	public static String UNCOLLECT =preUrl+"/article_appUnCollect.do";
	
	/**商家点赞**/
	public static String ARTICLEAGREE=preUrl+"/article_appAgree.do";
	
	/**收藏用户**/
	public static String SEARCHCOLLECT=preUrl+"/user_appCollect.do";
	
	/**伙伴点赞**/
	public static String SEARCHAGREE=preUrl+"/user_appAgree.do";
	
	/**获取火热项目**/
	public static String HOTPROJECT=preUrl+"/project_appHotList.do";
	
	/**获取项目详情信息**/
	public static String PROJECTDEATILS=preUrl+"/project_appDetail.do";
	
	/**评论项目**/
	public static String PROJECTREPLY =preUrl+"/project_appReply.do";
	
	/** 文章列表 **/
	public static String ARTICLELIST =preUrl+"/article_appList.do";
	
	/**沙龙收藏列表**/
	public static String SALONCOLLECT=preUrl+"/user_appSalonCollectList.do";
	
	/**商家详情**/
	public static String BUSINESSDETAIL=preUrl+"/article_appDetail.do";
	
	/**沙龙列表**/
	public static String SHARONANDMATCH=preUrl+"/salon_appList.do";
	
	/**伙伴详情**/
	public static String PARTNERDETAILS=preUrl+"/user_appDetail.do";
	
	/**评论用户**/
	public static String DETAILSCOMMENTS =preUrl+"/user_appReply.do";
	
	/**沙龙点赞**/
	public static String SHARONAGREE=preUrl+"/salon_appAgree.do";
	
	/**沙龙收藏**/
	public static String SHARONCOLLECT=preUrl+"/salon_appCollect.do";
	
	/**取消沙龙收藏**/
	public static String SHARONUNCOLLECT =preUrl+"/salon_appUnCollect.do";
	
	/**沙龙详情**/
	public static String SHARONDETAIL =preUrl+"/salon_appShow.do";
	
	/**沙龙评论**/
	public static String SHARONREPLY =preUrl+"/salon_appReply.do";
	
	/**沙龙列表_我的收藏列表**/
	public static String SHARONCOLLECTLIST =preUrl+"/user_appSalonCollectList.do";
	
	/**城市管理接口**/
	public static String CITYLIST =preUrl+"/city_listByName.do";
	
	/**发送邀请**/
	public static String FRIENDINVITE =preUrl+"/user_appInvite.do";
	
	/**获取被邀请信息**/
	public static String REQUESTMESSAGE =preUrl+"/user_appGetMsg.do";
	
	/**获取token**/
	public static String GETTOKEN =preUrl+"/user_appToken.do";
	
	/**我的名片**/
	public static String MYCARD =preUrl+"/user_appCardDetail.do";
	
	/**用户意见**/
	public static String SUGGESTION =preUrl+"/user_appLeaveWord.do";
	
	/**修改密码**/
	public static String UPDATEPASSWORD =preUrl+"/user_appUpdatePassword.do";
	
	/**对方确定关系**/
	public static String SENDFRIENDMSG =preUrl+"/user_appSucceedInvite.do";
	
	/**查看关注列表**/
	public static String GETMESSAGE =preUrl+"/user_appFocusList.do";
	
	/**首页**/
	public static String INDEXLIST =preUrl+"/index_appList.do";
	
	/**签到**/
	public static String SIGN =preUrl+"/user_appSign.do";
	
	/**登入后个人信息**/
	public static String LOGINMSG =preUrl+"/user_appInformation.do";
	
	/**能力列表**/
	public static String ABILITYLIST =preUrl+"/ability_appList.do";
	
	/**能力项修改**/
	public static String ABILITYUPDATE =preUrl+"/user_appAbilityUpdate.do";
	
	/**重设密码**/
	public static String RESETPASSWORD =preUrl+"/user_appUpdatePassword.do";
	
	/**行业经历列表**/
	public static String SITUATIONLIST =preUrl+"/situation_appList.do";
	
	/**添加经历**/
	public static String EXPERIENCEADD =preUrl+"/user_appExperienceAdd.do";
	
	/**邀请项目经理报到**/
	public static String ACTIVE =preUrl+"/project_appActive.do";
	
	/**项目举报**/
	public static String PROJECTREPORT =preUrl+"/project_appReport.do";
	
	/**伙伴举报**/
	public static String PARTNERREPORT =preUrl+"/user_appReport.do";
	
	/**修改项目**/
	public static String EDITPROJECT =preUrl+"/project_appUpdate.do";
	
	/**联系我们**/
	public static String CONTACTUS =preUrl+"/systemInfo_appDetail.do";
	
	/**经历列表**/
	public static String EXPERIENCELIST =preUrl+"/user_appExperienceList.do";
	
	/**经历更新**/
	public static String EXPERIENCEUPDATE =preUrl+"/user_appExperienceUpdate.do";
	
	/**搜索学校列表**/
	public static String SCHOOLSEARCH =preUrl+"/school_appSearch.do";
	
	/**上传定位**/
	public static String FIRSTLOCATION =preUrl+"/user_appLocation.do";
	
	/**项目撤销**/
	public static String PROJECTHOLDOUT =preUrl+"/project_appAbolish.do";
	
	/**热词**/
	public static String HOTKEYWORD =preUrl+"/systemInfo_appDetails.do";
	
	/**伙伴搜索**/
	public static String PARTNERSEARCH =preUrl+"/user_appSearch.do";
	
	/**项目搜索**/
	public static String PROJECTSEARCH =preUrl+"/project_appSearch.do";
	
	/**删除好友**/
	public static String DELETEFRIEND =preUrl+"/user_appFriendDelete.do";
	
	/**删除经历**/
	public static String EXPERIENCEDELETE =preUrl+"/user_appExperienceDelete.do";
	
	/**注册协议和隐私声明**/
	public static String PROTOCOL =preUrl+"/production_appDetail.do";
	
	/**apk是否最新**/
	public static String ISUPDATE =preUrl+"/APK_isNew.do";
	
	/**个人相册照片添加**/
	public static String ADDPIC =preUrl+"/attachment_adds.do";
	
	/**点赞**/
	public static String HIGHPRAISE =preUrl+"/product_good.do";
	
	/**发布说说**/
	public static String ADDTOPIC =preUrl+"/topic_appAdd.do";
	
	/**删除说说**/
	public static String DELETETOPIC =preUrl+"/topic_appDelete.do";
	
	/**说说列表**/
	public static String TOPICLIST =preUrl+"/topic_appList.do";
	
	/**说说点赞**/
	public static String TOPICAGREE =preUrl+"/topic_appAgree.do";
	
	/**说说评论点赞**/
	public static String TOPICREPLYAGREE =preUrl+"/topicReply_appAgree.do";
	
	/**评论说说**/
	public static String TOPICREPLY =preUrl+"/topic_appReply.do";
	
	/**说说详情**/
	public static String TOPICDETAILS =preUrl+"/topic_appDetails.do";
	
	/**删除评论**/
	public static String REPLYDELETE =preUrl+"/topicReply_appDelete.do";
	/**项目网页详情**/
	public static String WECHAT_PROJECT =preUrl+"/project_webDetails.do?projectId=";
	/**伙伴网页详情**/
	public static String WECHAT_PARTNER =preUrl+"/user_webDetails.do?userId=";
	/**商家网页详情**/
	public static String WECHAT_BUSINESS =preUrl+"/article_show.do?articleId=";
	/**获取个人图片列表**/
	public static String GETPIC =preUrl +"/attachment_list.do";

	/** 获取项目列表图片 **/
	public static String GETPROJECT_PIC =preUrl +"/project_picUrl.do";


	/**
	 * Id of the current user, null until something assigns it, since it has no initializer. The
	 * setter and direct assignment both write this one static field, so there is a single shared
	 * value for the whole app.
	 */
	public static String userId;

	
	/**
	 * Returns whatever was last stored, which is null if setUserId was never called and the field
	 * was never assigned directly.
	 */
	public static String getUserId() {
		return userId;
	}

	/**
	 * Assigns through the class name because the parameter shadows the static field; a bare userId
	 * = userId would only rewrite the parameter and leave the field unchanged.
	 */
	public static void setUserId(String userId) {
		Config.userId = userId;
	}


}
