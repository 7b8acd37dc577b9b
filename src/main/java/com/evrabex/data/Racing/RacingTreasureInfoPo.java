/*
 * Reads a drop list from a packet: getOption supplies the count, then that many ItemValue entries
 * are decoded in sequence.
 */
package com.evrabex.data.Racing;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class RacingTreasureInfoPo {

	public int dropCount;
	public ItemValue[] arrayItemInfo;

	public RacingTreasureInfoPo(Packet packet) {
		dropCount = packet.getOption();
		arrayItemInfo = new ItemValue[dropCount];
		for (int i = 0; i < dropCount; i++) {
			arrayItemInfo[i] = new ItemValue(packet);
		}
	}

}
