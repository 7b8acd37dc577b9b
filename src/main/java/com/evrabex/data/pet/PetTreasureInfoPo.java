/*
 * Decodes one treasure-hunt stage entry from a packet. The stage and the drop count are bytes; the
 * drop ids, costs and rewards are ints, read in a fixed order.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

public class PetTreasureInfoPo {
	public byte stage;		//寻宝阶段
	public int dropID;		//掉落ID  1、2、3
	public int vipDropID;   //VIP 掉落ID
	/**
	 * Only the count is stored; no item records follow it in this entry.
	 */
	public byte dropCount;	//道具种类
	public int speedUpcost;
	public int treasureCost;
	public int treasureCostFood;
	public int gold;		//效果金币
	public int honor;		//效果荣誉
	public int exp;			//效果经验
	
	public PetTreasureInfoPo(Packet pkg){
		stage = pkg.decodeByte();
		dropID		= pkg.decodeInt();
		vipDropID	= pkg.decodeInt();
		dropCount  = pkg.decodeByte();
		speedUpcost = pkg.decodeInt();
		treasureCost = pkg.decodeInt();
		treasureCostFood = pkg.decodeInt();
		gold	= pkg.decodeInt();
		honor	= pkg.decodeInt();
		exp		= pkg.decodeInt();
	}

}
