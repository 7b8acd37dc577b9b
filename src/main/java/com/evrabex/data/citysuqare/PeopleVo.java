/*
 * Reads a player summary from a packet. When type is 1, a distance string follows; otherwise
 * distance is set to empty.
 */
package com.evrabex.data.citysuqare;

import com.evrabex.net.Packet;

public class PeopleVo {
	public int id;
	public String name;
	public byte gender;
	public short level;
	public String location;
	public boolean online;
	public String distance = "10Km";
	public PeopleVo(){}
	public PeopleVo(Packet in, byte type) {
		id = in.decodeInt();
		name = in.decodeString();
		gender = in.decodeByte();
		level = in.decodeShort();
		location = in.decodeString();
		online = in.decodeBoolean();
		if(type==1){
			distance = in.decodeString();
		}else{
			distance = "";
		}
	}
	
	/**
	 * Passes type 0, so no distance is read and distance becomes empty.
	 */
	public PeopleVo(Packet in){
		this(in,(byte) 0);
	}
}
