/*
 * Reads one opponent summary from a packet: a short id first, then an item value decoded from the
 * same stream.
 */
package com.evrabex.data.athletics;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

/**
 * 记录从选择队员前几个对手界面上 请求下来的 1个对手数据 摘要数据
 * 
 */
public class ASCellData {

	public short id;
	
	public ItemValue itemValue;

	public ASCellData(Packet in) {
		id = in.decodeShort();
		itemValue = new ItemValue(in);
	}

}
