/*
 * Holds received bugle messages as a queue in a lazily created shared instance. addBugle appends
 * at the end, and readers take and remove the head at index 0. clean drops the instance without
 * clearing the list, so the next getInstance starts with an empty one.
 */
package com.evrabex.game.user.chat.allbugle;

import java.util.ArrayList;

public class BugleDatas {
	private static BugleDatas instance;
	private ArrayList<BugleSingleMsg> bugleLists;

	public BugleDatas() {
		bugleLists = new ArrayList<BugleSingleMsg>();
	}

	public static final BugleDatas getInstance() {
		if (instance == null) {
			instance = new BugleDatas();
		}
		return instance;
	}

	/**
	 * 添加数据
	 */
	public void addBugle(String sender_name, String server_Name, String ui_str_name, String content) {
		BugleSingleMsg bSingleMsg = new BugleSingleMsg();
		bSingleMsg.senderName = sender_name;
		bSingleMsg.serverName = server_Name;
		bSingleMsg.ui_str_name = ui_str_name;
		bSingleMsg.content = content;
		bugleLists.add(bSingleMsg);
	}

	/**
	 * 移除数据
	 * 
	 */

	public void removeBugle(BugleSingleMsg bSingleMsg) {
		// Matches by reference identity, not equals.
		for (int i = 0; i < bugleLists.size(); i++) {
			if (bSingleMsg == bugleLists.get(i)) {
				bugleLists.remove(i);
			}
		}
	}

	/**
	 * 清空实例
	 */

	public void clean() {
		instance = null;
	}

	public int getSize() {
		return bugleLists.size();
	}

	public ArrayList<BugleSingleMsg> getBugleLists() {
		return bugleLists;
	}
}
