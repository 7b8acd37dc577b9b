/*
 * Decodes one entry of the defeated list on the hall-of-fame main screen: id, name, fighting power
 * and ranking, in that order.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

/**
 * 名人堂主界面击败列表
 */
public class RoleChallengeData {

	public int id;
	public String name;
	public int fighting;
	public int ranking;

	public RoleChallengeData(Packet in) {
		id = in.decodeInt();
		name = in.decodeString();
		fighting = in.decodeInt();
		ranking = in.decodeInt();
	}

}
