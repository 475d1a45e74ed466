/*
 * Extends EaseConstant, keeping its constants reachable through this type, and adds four string
 * keys: two item names and two action names.
 */
package cn.dravelio.partner.huanxin;

import com.hyphenate.easeui.EaseConstant;

/**
 * Constant definition in project
 */
public class Constant extends EaseConstant{
	
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	
	public static final String CHAT_ROOM = "item_chatroom";

	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    public static final String NEW_NOTIFICATION = "action_new_notofication";

}
