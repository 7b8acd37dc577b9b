/*
 * Decodes one list row: id, name, leader, byte level and int count, then the applied byte and the
 * notice, then four level bytes for storage, shop, skill and tree, in that order.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SociatyListVo {
	
	public int id;
	public String name;
	public String leader;//会长
	public byte level;
	public int count;
	
	public byte applied;//是否申请
	public String notice;
	
	public byte storageLevel;//仓库等级
	public byte shopLevel;
	public byte skillLevel;
	public byte treeLevel;
	
	public SociatyListVo(Packet p){
		id = p.decodeInt();
		name = p.decodeString();
		leader = p.decodeString();
		level = p.decodeByte();
		count = p.decodeInt();
		
		applied = p.decodeByte();
		notice = p.decodeString();
		
		storageLevel = p.decodeByte();
		shopLevel = p.decodeByte();
		skillLevel = p.decodeByte();
		treeLevel = p.decodeByte();
	}

}
