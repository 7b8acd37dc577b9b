/*
 * Invite message whose fields are set by callers. init derives the display strings from mode, pass
 * id and difficulty, so it must run after those fields are filled.
 */
package com.evrabex.data.invite;

import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class InviteMsgVo {

	public String inviteFrom;
	public byte mode;// 模式
	public int passID; // 關卡id
	public int dif; // 难度
	public short roomId;
	public String difStr;
	public int senderId;
	public String senderName;

	public void init() {
		// 模式2为副本邀请
		if (mode == 2) {
			// Pass ids below 10 use the default dungeon. Otherwise the dungeon id is passID / 100;
			// for example, 1203 gives dungeon 12.
			if (passID < 10) {
				inviteFrom = MainlandDatas.getInstance().defaultDup.name;
			} else {
				inviteFrom = MainlandDatas.getInstance()
						.getDupDataByID(passID / 100).name;
			}
			difStr = MainlandDatas.getDifStr(dif)
					+ Strings.getString(R.string.difficulty);
		} else {
			inviteFrom = Strings.getString(R.string.arena_name);
		}
	}
}
