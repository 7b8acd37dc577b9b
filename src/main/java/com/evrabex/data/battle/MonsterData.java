/*
 * Reads a monster's weapon type, then two weapon effect names, from a packet.
 */
package com.evrabex.data.battle;

import com.evrabex.net.Packet;

public class MonsterData {
	public byte weaponType;
	public String weaponBomb;
	public String weaponExplosion;
	

	public MonsterData(Packet in) {
		weaponType = in.decodeByte();
		weaponBomb = in.decodeString();
		weaponExplosion = in.decodeString();
	}
}
