/*
 * Decodes one entry: id, contribution cost, a byte flag that is true only when it equals 1, then
 * the item record.
 */
package com.evrabex.data.sociaty;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class SPropData {
	public int id;
	public ItemValue itemValue;
	public int needContri;
	public boolean needTradeLevel;
	
	public SPropData(Packet p){
		id = p.decodeInt();
		needContri = p.decodeInt();
		needTradeLevel = (p.decodeByte() == 1) ? true : false;
		itemValue = new ItemValue(p);
	}

}
