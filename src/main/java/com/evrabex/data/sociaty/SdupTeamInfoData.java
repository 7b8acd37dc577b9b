/*
 * Decodes one team member: role id, name, short level and fighting value, in packet order.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SdupTeamInfoData {
	public int roleId;
	public String name;
	public short level;
	public int fighting;
	
	public SdupTeamInfoData(Packet p){
		roleId = p.decodeInt();
		name = p.decodeString();
		level = p.decodeShort();
		fighting = p.decodeInt();
	}

}
