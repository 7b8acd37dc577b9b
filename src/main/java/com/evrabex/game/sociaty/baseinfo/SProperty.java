/*
 * Gives each guild attribute its own single bit, from bit 0 to bit 24, so a set of attributes fits
 * in one int by OR-ing the POS values and can be tested with AND.
 */
package com.evrabex.game.sociaty.baseinfo;

/**
 * 公会属性标记位
 */
public enum SProperty {
	LEVEL(1 << 0),
	NEED_SOCIATY_WEATH(1 << 1), 
	LEADER(1 << 2),
	COUNT(1 << 3), 
	WEALTH(1 << 4),
	PERMISSION(1 << 5),
	CONTRIBUTION(1 << 6), 
	NOTICE(1 << 7),
	EVENTS(1 << 8), 
	TRADELEVEL(1 << 9),
	NEED_SHOP_WEATH(1 << 10), 
	STOR_CAPA_LEVEL(1 << 11),
	NEED_STORAGE_WEATH(1 << 12), 
	SACRIFICE_LEVEL(1 << 13), 
	NEED_SKILL_WEATH(1 << 14),
	STRENGTHEN_LEVEL(1 << 15), 
	NEED_STRENGTHEN_WEATH(1 << 16),
	STRENGTH_RATE(1 << 17),
	MULT_DUP_STATE(1 << 18),
	MULT_DUP_DEF_ID(1 << 19),
	EFFECTIVE_CONTRI(1 << 20),
	SHOPLEVEL(1 << 21),
	STORE_LEVEL(1 << 22), // 仓库等级
	OPEN_COUNT(1 << 23), // 公会开通数量
	SKILL_LEVEL(1 << 24); // 公会技能等级

	/**
	 * The one-bit mask; the highest bit used is 24, so every value is positive as an int.
	 */
	public int	POS;


	SProperty(final int pos) {
		this.POS = pos;
	}
}
