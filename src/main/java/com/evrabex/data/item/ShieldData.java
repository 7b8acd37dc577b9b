/*
 * Decodes a shield from a packet in fixed order: a hole count, that many ShieldHoleData records, a
 * bound-skill string, then a max-hole byte.
 */
package com.evrabex.data.item;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class ShieldData {
	public byte holeSize;
	public ArrayList<ShieldHoleData> holeDatas;
	public String bindSkillInfo;
	public byte holeMax;

	public ShieldData(Packet packet) {
		holeSize = packet.decodeByte();
		if (holeDatas == null) {
			holeDatas = new ArrayList<ShieldHoleData>();
		} else {
			holeDatas.clear();
		}
		for (int i = 0; i < holeSize; i++) {
			holeDatas.add(new ShieldHoleData(packet));
		}
		bindSkillInfo = packet.decodeString();
		holeMax = packet.decodeByte();
	}

}
