/*
 * Reads one player's racing entry from a packet; fields are decoded in declaration order, which
 * must match the packet layout.
 */
package com.evrabex.data.Racing;

import com.evrabex.net.Packet;

public class RacingPlayerData {

	public int id;
	public short ranking;
	public String name;
	public int order;
	public byte flag;
	public short challengeConut;

	public RacingPlayerData(Packet p) {
		id = p.decodeInt();
		ranking = p.decodeShort();
		name = p.decodeString();
		order = p.decodeInt();
		flag = p.decodeByte();
		challengeConut = p.decodeShort();
	}
}
