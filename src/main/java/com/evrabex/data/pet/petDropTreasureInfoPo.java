/*
 * Decodes an int count, then that many item records from a packet, into an array of that length.
 */
package com.evrabex.data.pet;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class petDropTreasureInfoPo {
	public int dropCount;
	public ItemValue[] arrayItemInfo;
	
	public petDropTreasureInfoPo(Packet pkg){
		dropCount 		= pkg.decodeInt();
		arrayItemInfo	= new ItemValue[dropCount];
		for(int i=0; i<dropCount; i++){
			arrayItemInfo[i] = new ItemValue(pkg);
		}
	}
	
}
