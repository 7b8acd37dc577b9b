/*
 * A friend or nearby-player entry decoded from a packet, plus a text describing when the player
 * was last online. Fields are read in a fixed order. Type 1 packets carry a distance, and offline
 * entries carry a day count after the other fields.
 */
package com.evrabex.game.square.community;

import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class FriendVo extends PeopleVo {
	public int liDay = 0;
	public SmallAvatar smallAvatar = null;

	public FriendVo() {}
	
	public FriendVo(Packet rePacket, byte type) {
		
		id = rePacket.decodeInt();
		name = rePacket.decodeString();
		gender = rePacket.decodeByte();
		level = rePacket.decodeShort();
		location = rePacket.decodeString();
		online = rePacket.decodeBoolean();
		
		// type 1: the packet carries a distance
		if (type == 1)
			distance = rePacket.decodeString();
		else
			distance = "";
		
		// The day count is present only for offline players. Online players keep liDay at 0.
		if (!online)
			liDay = rePacket.decodeInt();
		
		smallAvatar = new SmallAvatar(id, gender);
	}
	
	public FriendVo(Packet rePacket) {
		this(rePacket, (byte) 0);
	}
	
	public String getLiDay() {
		String liDayStr = Strings.getString(R.string.square_text18);
		// Picks one text per range: up to 1, 2, 3, 4 to 30 (e.g. 12 gives "12" plus its unit
		// text), 31 to 365, and over 365.
		if (liDay <= 1) {
			liDayStr += Strings.getString(R.string.square_text19);
		} else if (liDay > 1 && liDay <= 2) {
			liDayStr += Strings.getString(R.string.square_text20);
		} else if (liDay > 2 && liDay <= 3) {
			liDayStr += Strings.getString(R.string.square_text21);
		} else if (liDay > 3 && liDay <= 30) {
			liDayStr += liDay + Strings.getString(R.string.square_text22);
		} else if (liDay > 30 && liDay <= 365) {
			liDayStr += Strings.getString(R.string.square_text23);
		} else {
			liDayStr += Strings.getString(R.string.square_text24);
		}
		return liDayStr;
	}
}
