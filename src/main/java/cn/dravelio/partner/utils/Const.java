/*
 * Gathers app-wide constants: distinct integer codes named for UI events, request results and
 * screen returns, file paths on external storage, HTTP cache sizes, and two static fields holding
 * mutable state. The paths are built once, when the class loads, from the external storage root,
 * so they reflect that root as it was at load time.
 */
package cn.dravelio.partner.utils;

import android.os.Environment;

import java.io.File;

/**
 * No instance members are declared; the class only holds static values.
 */
public class Const {

	/**
	 * Codes run from 0 to 75 with no value repeated, so a switch over them can give each its own
	 * case; 9 and 20 are not assigned to any name. Some names share a meaning in their comments,
	 * such as IMAGE_COMPLETE and SELECT_COMPLETE, or TOPICAGREE and GOSSIPAGREE, yet carry
	 * different numbers, so a receiver must test for the exact one the sender used.
	 */
	public static final int USERINFO_COMPLETE = 0;
	public static final int CHOICE_LOCATION = 1;
	public static final int LOCATION = 2;
	public static final int NEW_MESSAGE = 3;
	public static final int MSG_UPDATE = 4;
	public static final int PHOTOZOOM = 5; // 相册
	public static final int PHOTOTAKE = 6; // 拍照
	public static final int IMAGE_COMPLETE = 7; // 图片选择完成
	public static final int CROPREQCODE = 8;// 剪切图片
	public static final int GRADE_COMPLETE = 10; // 等级设定完成
	public static final int ABITLITY_COMPLETE = 11; // 能力设定完成
	public static final int SITUATION_COMPLETE = 12; // 行业经验设定完成
	public static final int FIELD_COMPLETE = 13; // 参与项目设定完成
	public static final int EXPERIENCE_COMPLETE = 14; // 个人经历设定完成
	public static final int UPLOAD_HEAD = 15; // 更新头像
	public static final int BINDING_HEAD = 16; // 绑定头像
	public static final int SCHOOL_LIST = 17; // 学校下拉列表
	public static final int ABILITY_LIST = 18; // 能力开始编辑
	public static final int ABILITY_UPDATE = 19; // 能力项编辑保存
	public static final int INFORMATION_SAVE = 21; // 个人资料保存
	public static final int SITUATION_LIST = 22; // 行业经验编辑
	public static final int EXPERIENCE_EDITOR = 23; // 编辑个人经历
	public static final int EXPERIENCE_SAVE = 24; // 个人经历保存
	public static final int EXPERIENCE_TIME = 25; // 开始时间、结束时间设定
	public static final int EXPERIENCE_LIST = 26; // 个人经历list
	public static final int EXPERIENCE_UPDATE = 27; // 个人经历更新
	public static final int MAIN_RETURN = 28; // 主界面刷新
	public static final int MSG_SUCCESS = 29; // 消息命令成功
	public static final int SIGN_RETURN = 30; // 签到界面返回
	public static final int MSG_PULLDOWN = 31; // 下拉刷新
	public static final int MSG_PULLUP = 32; // 加载更多
	public static final int MSG_BUSINESS = 33; // 上传商户列表
	public static final int MSG_BUSINESSDETAIL = 34; // 上传商户列表详情点赞
	public static final int MSG_LOGIN = 35; // 登录成功
	public static final int MSG_REGISTER = 36; // 注册成功
	public static final int MSG_LOGINMSG = 37; // 获取头像成功
	public static final int MSG_AGREE = 38; // 点赞成功
	public static final int MSG_COLLECT = 39; // 收藏成功
	public static final int MSG_UNCOLLECT = 40; // 取消收藏成功
	public static final int MSG_ACTIVE = 41; // 发布邀请项目经理报到成功
	public static final int MSG_INFORMCOMMIT = 42; // 发布举报成功
	public static final int MSG_HOLDOUT = 43; // 撤销项目
	public static final int MSG_SUGGESTION = 44; // 用户意见返回
	public static final int MSG_FAILE = 45; // 返回切换
	public static final int MSG_COMMENT = 46; // 添加评论成功
	public static final int MSG_SCHOOLSEARCH = 47; // 搜索学校
	public static final int COLLECTLIST = 48; // 收藏列表
	public static final int GETHOTKEY = 49; // 获取热词
	public static final int PARTNERSEARCH = 50; // 伙伴搜索
	public static final int PROJECTSEARCH = 51; // 项目搜索
	public static final int PARTNER_COLLECT = 52; // 收藏伙伴动作
	public static final int FIRSTLOCATION = 53; // 一键定位
	public static final int CHANGEPASSWORD = 54; // 修改密码
	public static final int PROJECTLOCATION = 55; // 项目定位
	public static final int DELETEFRIEND = 56; // 好友关系解除
	public static final int ISFRIEND = 57; // 是否是好友
	public static final int SELECT_COMPLETE = 58; // 图片选择完成
	public static final int LOCATION_ERROR = 59; // 定位失败
	public static final int LOCATION_UNRESULT = 60; // 未定位
	public static final int LOCATION_GPS = 61; // 开启gps
	public static final int DELETEEXPERIENCE = 62; // 删除经历
	public static final int ISUPDATE = 63; // 检查更新回调
	public static final int UPLOADPIC = 64; // 上传图片返回
	public static final int MSG_ADDFRIEND = 65; // 成为好友成功
	public static final int TOPICAGREE = 66; // 说说点赞
	public static final int MSG_TOPICLIST = 67; // 评论列表
	public static final int MSG_TOPICDETAILS = 68; // 说说详情
	public static final int GOSSIPAGREE = 69; // 说说点赞
	public static final int DELETE = 70; //删除成功
	public static final int REPLYDELETE =71;
	public static final int REPLY =72;
	public static final int FRIENDMESSAGE =73;
	public static final int HADREAD =74;
	public static final int UPLOADPICItem =75;


	public static final String PACKAGENAME = "cn.dravelio.partner.activity";
	/**
	 * Root of external storage with a trailing separator, so a file name can be appended directly.
	 * getExternalStorageDirectory is read only once, during class initialization.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator;
	/**
	 * Resolves to PATH + "partnerOldToNew.apk", a file directly in the storage root.
	 */
	public static final String NEW_APK_PATH = PATH + "partnerOldToNew"
			+ ".apk";
	/**
	 * Resolves to PATH + "partner.patch", in the same directory as NEW_APK_PATH.
	 */
	public static final String PATCH_PATH = PATH + "partner"
			+ ".patch";

	/**
	 * Mutable shared int with no initializer, so it reads 0 until something assigns it.
	 */
	public static int isFull;

	// 本地SQLite数据库相关变量定义
	public static final int dbVersion = 3; // SQLite数据库版本号
	
	public static final String USER_AGENT = "http://203.0.113.10";

	/**
	 * Fixed absolute directory string, not built from PATH or PACKAGENAME.
	 */
	public static final String HTTP_DISK_CACHE_DIR_NAME = "/data/data/com.example.test/cache";

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes, well within int range.
	 */
	public static final int HTTP_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 最大容量50M

	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes, one twenty-fifth of the disk cache size.
	 */
	public static final int HTTP_MEMORY_CACHE_SIZE = 2 * 1024 * 1024;

	/**
	 * Shared mutable token holder, null until some code assigns it.
	 */
	public static String myToken;
}
