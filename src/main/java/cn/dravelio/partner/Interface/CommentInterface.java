/*
 * Callback that receives a Reply to show as a comment.
 */
package cn.dravelio.partner.Interface;

import cn.dravelio.partner.model.reply.Reply;

/**
 * @Description: 发起评论的回调接口
 */

public interface CommentInterface {
	void showComment(Reply rp);
}
