/*
 * Decodes one skill record and works out unLock from the shared SociatyVo, so that singleton must
 * already hold current levels before decoding.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class SSkillData {

	public byte skillType; //0,建设 1,献祭
	public int skillId;
	private short imgIndex;
	public String skillName;
	public String describe;
	public int coin;
	public short unLockLevel;
	public short type;
	public boolean unLock;
	public boolean showTime;
	public int remainTime;
	public int maxTime;
	public boolean showSelf;
	public byte position;

	public SSkillData(Packet p) {
		skillType = p.decodeByte();
		skillId = p.decodeInt();
		imgIndex = p.decodeShort();
		skillName = p.decodeString();
		describe = p.decodeString();
		coin = p.decodeInt();
		unLockLevel = p.decodeShort();
		type = p.decodeShort();
		// skillType 0 compares against SociatyVo.level and 1 against sacrificeLevel; any other
		// type leaves unLock false. Example: unLockLevel 3 with level 3 unlocks.
		if (skillType == 0) {
			if (SociatyVo.getInstance().level >= unLockLevel) {
				unLock = true;
			} else {
				unLock = false;
			}
		} else if (skillType == 1) {
			if (SociatyVo.getInstance().sacrificeLevel >= unLockLevel) {
				unLock = true;
			} else {
				unLock = false;
			}
		}
		showTime = p.decodeBoolean();
		// remainTime is on the wire only when showTime is set, while maxTime always follows.
		if (showTime) {
			remainTime = p.decodeInt();
		}
		maxTime = p.decodeInt();
		showSelf = p.decodeBoolean();
		Debug.w("need showSelf " + showSelf);
		position = p.decodeByte();
	}

}
