/*
 * Decodes one application record: role id, name, short level, int date, fighting and a gender
 * byte, read in exactly this order.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SociatyApplyVo {
	
	public int roleId;
	public String name;
	public short level;
	public int date;
	public int fighting;
	public byte gender; //性别
	
	public SociatyApplyVo(Packet p){
		roleId = p.decodeInt();
		name = p.decodeString();
		level = p.decodeShort();
		date = p.decodeInt();
		fighting = p.decodeInt();
		gender = p.decodeByte();
	}

}
