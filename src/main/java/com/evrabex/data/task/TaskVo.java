/*
 * Holds one task as decoded from server packets. The constructor reads only the summary: id, name
 * and the new, recommended and finished flags. setDetailedInfo later reads the full record from a
 * second packet, in a fixed field order that must match the server. The arrays start empty so
 * callers can loop over them before the details arrive.
 */
package com.evrabex.data.task;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class TaskVo {
	public static final byte STATE_OK = 1;
	public static final byte STATE_NEW = 2;
	public static final byte STATE_RECOM = 4;
	public static final byte JUMP_NULL = 0;
	public static final byte JUMP_ARENA = 1;
	public static final byte JUMP_DUP = 2;
	public byte type;
	public int id;
	public String name;
	public boolean isNew;
	public boolean isRecom;
	public boolean isOk;
	public byte state;
	public String intro;
	public short quickFinishCount;
	/** 快速跳转 */
	public short quickJumpType;
	public boolean isExpired;
	public int awardExp;
	public int awardGold;
	public int awardGift;
	public int awardCoin;
	public byte chooseCount;
	public byte mustCount;
	public int awardHonor;
	public int awardContribution;
	public ItemValue[] awardMustItems;
	public byte dupPassDif;
	public boolean isChoose;
	public ConditionVo[] cvs;
	public boolean isAddDetailInfo;

	public TaskVo(Packet in) {
		id = in.decodeInt();
		name = in.decodeString();
		// The wire flag is inverted: false on the wire means new.
		isNew = !in.decodeBoolean();
		isRecom = in.decodeBoolean();
		isOk = in.decodeBoolean();
		awardMustItems = new ItemValue[0];
		cvs = new ConditionVo[0];
	}

	public void setDetailedInfo(Packet in) {
		// Loading details marks the task as seen.
		isNew = false;
		state = in.decodeByte();
		byte count = in.decodeByte();
		cvs = new ConditionVo[count];
		for (int i = 0; i < count; i++) {
			cvs[i] = new ConditionVo();
			cvs[i].id = in.decodeShort();
			cvs[i].info = in.decodeString();
			cvs[i].process = in.decodeString();
		}
		awardExp = in.decodeInt();
		awardGold = in.decodeInt();
		awardGift = in.decodeInt();
		awardCoin = in.decodeInt();
		awardHonor = in.decodeInt();// 荣誉
		awardContribution = in.decodeInt();// 贡献度
		// Expired unless the byte is exactly 1.
		isExpired = in.decodeByte() != 1;
		isChoose = in.decodeBoolean();// 是否为选做任务
		mustCount = in.decodeByte();// 必得的物品数量
		awardMustItems = new ItemValue[mustCount];
		if (mustCount > 0)
			for (int i = 0; i < mustCount; i++) {
				awardMustItems[i] = new ItemValue(in);
			}
		intro = in.decodeString();
		quickJumpType = in.decodeShort();
		// The difficulty byte is present only for jump types above JUMP_ARENA, such as JUMP_DUP;
		// reading it for other types would shift every later field.
		if (quickJumpType > JUMP_ARENA) {
			dupPassDif = in.decodeByte();
		}
		quickFinishCount = in.decodeShort();
		isAddDetailInfo = true;
	}

	public class ConditionVo {
		public short id;
		public String info;
		public String process;
	}
}
