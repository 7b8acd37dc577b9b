/*
 * Reads one shield hole: index, open flag and inlay flag, each flag true only when its byte is 1.
 */
package com.evrabex.data.item;

import com.evrabex.net.Packet;

public class ShieldHoleData {
	public String openLimit = "未开启";
	public byte index;
	private byte openState;
	private byte inlay;
	public ItemValue itemValue;
	
	public ShieldHoleData(Packet packet) {
		index = packet.decodeByte();	//从0开始
		openState=packet.decodeByte();		//1，已开启，0，未开启
		inlay=packet.decodeByte();		//1,已镶嵌，0,未镶嵌
		// The ItemValue is decoded only for inlaid holes.
		if(isInlay()){
			itemValue=new ItemValue(packet);
		}
	}
	
	public boolean isOpen(){
		return openState == 1;
	}
	
	public boolean isInlay() {
		return inlay == 1;
	}
	
}
