/*
 * Decodes one member detail row. The field order must match the packet: int id, short level before
 * the name, then permission, contribution, an offLine int, fighting, the online flag and gender.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SociatyDetailVo {
	public int id;
	public short level;
	public String name;
	public byte permission;
	public int contribution;//贡献度
	public int offLine;
	public int fighting;
	public boolean online;//是否在线
	public byte gender; //性别
	
	public SociatyDetailVo(Packet p){
		id = p.decodeInt();
		level = p.decodeShort();
		name = p.decodeString();
		permission = p.decodeByte();
		contribution = p.decodeInt();
		offLine = p.decodeInt();
		fighting = p.decodeInt();
		online = p.decodeBoolean();
		gender = p.decodeByte();
	}

}
