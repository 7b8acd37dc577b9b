/*
 * Holds one attack step of a hall-of-fame battle, decoded from a packet in fixed order: side flag,
 * attack type, then both sides' current life and anger.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

public class AttackData {

	public static final byte ATTACK_T1 = 1;
	public static final byte ATTACK_T2 = 2;
	public static final byte ATTACK_T3 = 3;

	public boolean isRight;
	public byte attackType;
	public int currLife1;
	public int currLife2;
	public short currAnger1;
	public short currAnger2;

	public AttackData(Packet in) {
		isRight = in.decodeBoolean();
		attackType = in.decodeByte();
		currLife1 = in.decodeInt();
		currLife2 = in.decodeInt();
		currAnger1 = in.decodeShort();
		currAnger2 = in.decodeShort();
	}

}
