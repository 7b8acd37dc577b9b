/*
 * Decodes a pet's treasure-hunt state from a packet: the pet id, VIP flag, current and finish
 * times, then a byte count followed by that many stage entries.
 */
package com.evrabex.data.pet;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class petDropInfoPo {
	public int petID;
	public byte  isVip;		//是否为VIP  0非VIP 1为VIP
	public int currentTime;  //当前时间
	public int finnishTime;	 //结束时间
	public byte treasureCount;
	public ArrayList<PetTreasureInfoPo> petTreasureInfo;
	
	public petDropInfoPo(Packet pkg){
		petID    = pkg.decodeInt();
		isVip    = pkg.decodeByte();
		currentTime = pkg.decodeInt();
		finnishTime = pkg.decodeInt();
		treasureCount =  pkg.decodeByte();
		petTreasureInfo = new ArrayList<PetTreasureInfoPo>() ;
		petTreasureInfo.clear();
		// Each entry is decoded from the same packet in turn; a count of zero or less leaves the
		// list empty.
		for(int i=0; i<treasureCount; i++){
			petTreasureInfo.add(new PetTreasureInfoPo(pkg)) ;
		}
	}

}
