package com.evrabex.game.user.chat.allbugle;

/**
 * One received bugle message, queued by BugleDatas and shown by BugleTips.
 */
public class BugleSingleMsg {

	public String senderName;
	public String serverName;
	public String ui_str_name;
	public String content;
}
