/*
 * Decodes a whole challenge scene in order: challenger, receiver, a byte count of attack steps,
 * the steps themselves, then the final result flag.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 挑战場景数据 包括人物双方信息，切磋双方战斗数据
 */
public class RoleBattleData {

	public HPlayerData challenger;
	public HPlayerData receiver;
	public byte attackCount;
	public boolean result;
	public ArrayList<AttackData> attacks = new ArrayList<AttackData>();

	public RoleBattleData(Packet in) {
		challenger = new HPlayerData(in);
		receiver = new HPlayerData(in);
		// The count is a signed byte, so it also bounds the loop below.
		attackCount = in.decodeByte();
		for (int i = 0; i < attackCount; i++) {
			attacks.add(new AttackData(in));
		}
		result = in.decodeBoolean();
	}
}
