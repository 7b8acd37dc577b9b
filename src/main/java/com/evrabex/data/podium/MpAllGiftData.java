/*
 * Decodes a gift item, then sets its count from the next packet int narrowed to short.
 */
package com.evrabex.data.podium;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class MpAllGiftData {
	
	public byte Type;

	public ItemValue giftItem;
	
	public byte aa;

	public MpAllGiftData(byte nType , Packet p) {
		Type = nType;
		giftItem = new ItemValue(p);
		giftItem.getItemBase().setCount((short) p.decodeInt());
	}
}
