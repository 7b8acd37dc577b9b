/*
 * Decodes a friend invite from a packet in fixed order: inviter id and name, then guild name and
 * guild level.
 */
package com.evrabex.data.invite;

import com.evrabex.net.Packet;

/**
 * 功能：好友间邀请 [共通]
 */
public class SInviteMessage {
	public int inviterId; // 邀请方玩家ID
	public String inviterName; // 邀请者名字
	public String sociatyName; // 公会名字
	public int sociatyLevel; // 公会等级

	public SInviteMessage(Packet in) {
		inviterId = in.decodeInt();
		inviterName = in.decodeString();
		sociatyName = in.decodeString();
		sociatyLevel = in.decodeInt();
	}
}
