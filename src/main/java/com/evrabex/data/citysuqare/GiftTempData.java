/*
 * Reads one gift entry from a packet, a count byte followed by an item name, and logs both values.
 */
package com.evrabex.data.citysuqare;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class GiftTempData {
	
	public byte itemCount;
	public String itemName;
	
	public GiftTempData(Packet in) {
		itemCount = in.decodeByte();
		Debug.w("个数:" + itemCount);
		itemName = in.decodeString();
		Debug.w("名字:" + itemName);
	}

}
