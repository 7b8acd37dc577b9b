/*
 * Reads one ladder reward entry from a packet: id, rank, gold and chest id, decoded in that fixed
 * order.
 */
package com.evrabex.data.Racing;

import com.evrabex.net.Packet;

public class RacingLadderAward {

	public byte id;
	public short rank;
	public int gold;
	public int chestId;

	public RacingLadderAward(Packet p) {
		id = p.decodeByte();
		rank = p.decodeShort();
		gold = p.decodeInt();
		chestId = p.decodeInt();
	}
}
