package com.evrabex.data.welcome;

/**
 * Each constant is a distinct single bit, so properties can be OR-ed into one mask.
 */
public enum TProperty {
	/** 战力 */
	FIGHT(0x00000001),
	/** 胜率 */
	SHENGLV(0x00000002),
	/** 等级 */
	LEVEL(0x00000004),
	/** 经验 */
	EXP(0x00000008), EXP_MAX(0x00000010),
	/** 怒气 */
	ANGER(0x00000020),
	/** 攻击 */
	ATTACK(0x00000040),
	/** 防御 */
	DEFENSE(0x00000080),
	/** 敏捷 */
	AGILITY(0x00000100),
	/** 幸运 */
	LUCK(0x00000200),
	/** 伤害 */
	HURT(0x00000400),
	/** 护甲 */
	ARMOR(0x00000800),
	/** 暴击 */
	CRIT(0x00001000),
	/** 生命 */
	LIFE(0x00002000),
	KNOWING(0x00004000),
	/** 闪避 */
	DODGE(0x00008000),
	/** 攻速 */
	ATTACK_SPEED(0x00010000),
	/** 金币 */
	GOLD(0x00020000),
	COIN(0x00040000),
	/** 荣誉 */
	HONOR(0x00080000),
	/** 礼券 */
	GIFT(0x00100000),
	/** 排名经验 */
	RANKEXP(0x00200000),
	/** 排名等级 */
	RANKLEVEL(0x00400000),
	/** 排名头衔 */
	RANKTITLE(0x00800000),
	/** 排名经验上限 */
	RANKMAXEXP(0x01000000),
	/** VIP */
	VIP(0x02000000),
	EXP2(0x04000000),
	/**
	 * 1 << 27 is 0x08000000, the next bit after EXP2.
	 */
	HONOR2(1 << 27);
	
	/**
	 * The bit this property occupies in a mask.
	 */
	public int POS;

	private TProperty(int pos) {
		POS = pos;
	}
}
