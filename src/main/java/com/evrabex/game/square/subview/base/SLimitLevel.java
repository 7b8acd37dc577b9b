/*
 * Singleton that holds, per feature id, the hero level needed to unlock that feature, as filled
 * from a server packet. getLimitLevel() is the lookup the other checks build on. checkOpen() also
 * requires newbie-guide progress for three features. The remaining methods detect a feature or
 * building that unlocks at exactly a given level.
 */
package com.evrabex.game.square.subview.base;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.GiftBag;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import vn.fenvomex.online.game.teenvtc.R;

public class SLimitLevel {
	public static SLimitLevel instance;

	private SLimitLevel() {
	}

	public static SLimitLevel getInstance() {
		if (instance == null) {
			instance = new SLimitLevel();
		}
		return instance;
	}

	// 系统设置的限制等级
	public static final byte FLAG_SHOP = 1; // 商店及礼包
	public static final byte FLAG_SELF = 2; // 个人信息
	public static final byte FLAG_MAIN_TASK = 3; // 主线任务开放
	public static final byte FLAG_NOTICE = 4;// 系统公告、邮件、系统、提示
	public static final byte FLAG_DASHI = 5;// 大使
	public static final byte FLAG_PAY = 6;// 充值
	public static final byte FLAG_VIP = 7;// vip等级提升
	public static final byte FLAG_ARENA = 8;// 竞技场
	public static final byte FLAG_SUB_TASK = 9;// 副本任务，经验副本任务
	public static final byte FLAG_BLACKTEMPLE = 10;// 魔化神殿
	public static final byte FLAG_MAIL = 11;// 邮箱
	public static final byte FLAG_SKILL = 12;// 技能
	public static final byte FLAG_SMITHY = 13;// 铁匠铺
	public static final byte FLAG_ENCHANTING = 14;// 附魔
	public static final byte FLAG_SOCIATY = 15;//殿堂，对应官员任命
	public static final byte FLAG_COMMUNITY = 16; // 公会
	public static final byte FLAG_AUCTION = 17; // 拍卖行
	public static final byte FLAG_HEAD_PORTRAIT = 18; // 更换头像
	public static final byte FLAG_HEROHALL = 19; // 英雄殿堂
	public static final byte FLAG_LBS = 20; // 万里红尘
	public static final byte FLAG_INLAY = 21; // 镶嵌
	public static final byte FLAG_SMELT = 22; // 熔炼
	public static final byte FLAG_TRANSFER = 23; // 转换
	public static final byte FLAG_CHARM = 24; // 魅力值
	public static final byte FLAG_COMMENT = 25; // 评论
	public static final byte FLAG_SELL_ITEM = 26; // 摆摊
	public static final byte FLAG_WEDDING = 27; // 婚姻
	public static final byte FLAG_SHIELD = 28;// 灵盾
	public static final byte FLAG_PET = 29;// 宠物
	public static final byte FLAG_RACING = 30;// 竞速赛

	/**
	 * Empty until setLimitLevel runs, so before that every lookup returns the default.
	 */
	private LevelKey[] limits = new SLimitLevel.LevelKey[] {};

	private class LevelKey {
		byte id;
		short level;
	}

	public int getLimitLevel(byte id) {
		// An id missing from the table needs level 90. With duplicate ids, the first entry wins.
		int level = 90;
		for (int i = 0; i < limits.length; i++) {
			if (limits[i].id == id) {
				level = limits[i].level;
				break;
			}
		}
		return level;
	}

	// 设置限制等级
	public void setLimitLevel(Packet pkt) {
		// Reads a count, then for each entry a byte id followed by a short level. The previous
		// table is replaced entirely.
		int len = pkt.getOption();
		limits = new LevelKey[len];
		for (int i = 0; i < limits.length; i++) {
			limits[i] = new LevelKey();
			limits[i].id = pkt.decodeByte();
			limits[i].level = pkt.decodeShort();
			Debug.i("SLimitLevel id =" + limits[i].id + ",  level=" + limits[i].level);
		}
	}

	public boolean checkOpen(byte id) {
		boolean open = false;
		if (id == FLAG_ARENA) {
			// Arena needs guide index not 0, the self screen needs index 2 or more, and black
			// temple needs 5 or more. All features also need the hero level to be at least the
			// limit. For example, with hero level 10, arena limit 8 and guide index 0, the result
			// is false.
			open = (NewhandGuide.getInstance().getCurGuideTaskIndex() != 0);
		} else if (id == FLAG_SELF) {
			open = (NewhandGuide.getInstance().getCurGuideTaskIndex() >= 2);
		} else if (id == FLAG_BLACKTEMPLE) {
			open = (NewhandGuide.getInstance().getCurGuideTaskIndex() >= 5);
		} else {
			open = true;
		}
		return open && HeroData.getInstance().level >= getLimitLevel(id);
	}

	public boolean checkEqual(byte id) {
		return HeroData.getInstance().level == getLimitLevel(id);
	}

	// 检查是否有开放建筑物
	public boolean checkBuildingOpen(int level) {
		for (int i = 0; i < limits.length; i++) {
			// 各分支无 break，依次贯穿检查后续建筑
			switch (limits[i].id) {
			case FLAG_ARENA:// 竞技场
				// If the only entry is smithy at 15, level 15 returns true, because that entry
				// enters the switch at the smithy case. Entries with unlisted ids check nothing.
				if (getLimitLevel(FLAG_ARENA) == level) {
					return true;
				}
			case FLAG_BLACKTEMPLE:// 魔化神殿
				if (getLimitLevel(FLAG_BLACKTEMPLE) == level) {
					return true;
				}
			case FLAG_SOCIATY:// 殿堂
				if (getLimitLevel(FLAG_SOCIATY) == level) {
					return true;
				}
			case FLAG_AUCTION:// 拍卖行
				if (getLimitLevel(FLAG_AUCTION) == level) {
					return true;
				}
			case FLAG_HEROHALL:// 英雄殿堂
				if (getLimitLevel(FLAG_HEROHALL) == level) {
					return true;
				}
			case FLAG_SMITHY:// 铁匠
				if (getLimitLevel(FLAG_SMITHY) == level) {
					return true;
				}
			}
		}
		return false;
	}

	public void openBuilding(byte id) {
		// Shows the new-building welcome and sets GiftBag.openShow only when the hero is exactly
		// at the limit and checkOpen also passes.
		if (getLimitLevel(id) == HeroData.getInstance().level && checkOpen(id)) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.welcome_open_new_building)));
			GiftBag.openShow = true;
		}
	}

	// 更新MenuLayre(人物头顶气泡)
	public boolean needUpdateMenu(int level) {
		// Level 3 and below never trigger a menu update. Above that, the result is true if the
		// level equals the limit of any of the seven listed features. Absent features default to
		// 90, so level 90 matches any of them that is missing.
		if (level <= 3)
			return false;
		return getLimitLevel(FLAG_SELF) == level || getLimitLevel(FLAG_SKILL) == level
				|| getLimitLevel(FLAG_MAIL) == level || getLimitLevel(FLAG_COMMUNITY) == level
				|| getLimitLevel(FLAG_SHOP) == level || getLimitLevel(FLAG_PAY) == level
				|| getLimitLevel(FLAG_PET) == level;
	}

}
