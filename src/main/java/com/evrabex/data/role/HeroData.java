/*
 * Keeps the local player's profile as one shared instance. setData fills every field from the
 * login packet, updateProperty later overwrites only the stats named by a bitmask, and
 * setEquipDataKey changes a slot and drives the on-screen figure. Reading depends on exact wire
 * order, since each decode consumes the next bytes. setData also writes static guide and room
 * settings and starts guide helpers. clean releases the avatars and drops the instance, so the
 * next getInstance builds a fresh one.
 */
package com.evrabex.data.role;

import com.evrabex.adapter.Debug;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.newhand.NewHandHelp;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.data.room.RoomConfig;
import com.evrabex.data.skill.SkillValue;
import com.evrabex.data.welcome.TProperty;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.window.control.invite.InviteMsgManager;

public class HeroData {
	public static final byte GENDER_MAN = 0;
	public static final byte GENDER_WOMAN = 1;
	public static final short MAX_LEVEL = 90;
	public static final byte MAX_VIP_LEVEL = 9;

	public int id;
	/** 名称 */
	public String name;
	/** 等级 */
	public short level;
	/** 性别 */
	public byte gender;
	/**地区和工会*/
	public String simpleArea;
	public String title;
	/** 军团经验 */
	public int rankExp;
	/** 军团等级 */
	public int rankLevel;
	/** 军衔升级经验 */
	public int rankMaxExp ;
	/** 战斗力 */
	public int fighting;
	/** 排名 */
	public int ranking;
	/** 胜率 */
	public byte winRate;
	/** 经验 */
	public int exp;
	/** 下一级经验值 */
	public int maxExp;
	/** 攻击力 */
	public int attack;
	/** 防御力 */
	public int defense;
	/** 敏捷 */
	public short agility;
	/** 幸运 */
	public short luck;
	/** 伤害 */
	public short hurt;
	/** 护甲 */
	public short armor;
	/** 暴击 */
	public short cirt;

	/**生命**/
	public int life;
	/**会心 降低对方的防御力 */
	public short ignoreDefAtt;
	/**穿透 忽略对手防御时对伤害的加成 */
	public short ignoreDefAttDam;
	/** 闪避 */
	public short dodge;
	/**攻速 */
	public short ias;
	/**怒气 */
	public short anger;
	/** 门票 */
	public int ticket;
	/**礼金*/
	public int gifts;
	/** 荣誉 */
	public int honor;
	/**金币*/
	public int gold;
	/**军团 */
	public String guildName;
	/** 职务*/
	public String job;
	/** 恋人 */
	public String lover;

	public String master;
	/** 技能点 */
	public short skillPoints;

	/**
	 * Replaced on each setData call. setEquipDataKey writes into its keys array, indexed by
	 * EquipData's POS constants.
	 */
	public EquipData equip;

	/** 武器气 */
	public byte weaponAnger;

	/**武器技能 */
	public SkillValue wuqiSkill;

	/** 必杀技能*/
	public SkillValue bishaSkill;

	/** 小头像 */
	public AvatarDownloadBin smallAvatar;

	/**vip */
	public boolean isVip;
	public byte vipLevel;
	public boolean doubleExp;
	public boolean doubleHonor;
	public int vipTime;
	public int doubleExpTime;
	public int doubleHonorTime;

	/**减免的伤害*/
	public int damAbsorb;
	
	public boolean hasAvatar;
	public short[] avatarProAdd;
	/**是否开启位置功能 */
	public boolean lbsOpen;
	
	public boolean noPrompt;

	public boolean refuseInvite;
	
	public String commentUrl;
	
	public short commentOpenLevel;
	
	/**
	 * True only when Region.CURRENT_REGION is 2, the level has reached commentOpenLevel and a
	 * non-empty URL was received. comment() empties the URL, so this turns false afterwards.
	 */
	public boolean isCanComment() {
		return Region.CURRENT_REGION == 2 && level >= commentOpenLevel && commentUrl.equals("") == false;
	}

	public void comment() {
		commentUrl = "";
	}

	public boolean curGuideTaskFinish;

	public int guideTaskIndex;

	public boolean isSetBagPassword;
	
	public byte marryStatus;
	
	/**
	 * Creates the instance on first call. After clean() a new, empty one is built.
	 */
	public static HeroData getInstance() {
		if (hero == null) {
			hero = new HeroData();
		}
		return hero;

	}

	private static HeroData hero;

	private HeroData() {
	}

	public void setData(Packet p) {
		// The id comes from p.getId(), so no bytes are consumed for it.
		id = p.getId();
		name = p.decodeString();
		level = p.decodeShort();
		gender = p.decodeByte();
		simpleArea = p.decodeString();
		title = p.decodeString();
		rankExp = p.decodeInt();
		rankLevel = p.decodeInt();
		rankMaxExp = p.decodeInt();
		Debug.i("HeroData.rankEXP=" + rankExp + "   rankMaxExp=" + rankMaxExp);
		fighting = p.decodeInt();
		ranking = p.decodeInt();
		winRate = p.decodeByte();
		exp = p.decodeInt();
		maxExp = p.decodeInt();
		// Forces exp to equal maxExp: a received exp of 500 becomes 501 of 501, and even 0 becomes
		// 1 of 1.
		if (level == MAX_LEVEL) {
			exp++;
			maxExp = exp;
		}

		attack = p.decodeInt();
		defense = p.decodeInt();
		agility = p.decodeShort();
		luck = p.decodeShort();
		hurt = p.decodeShort();
		armor = p.decodeShort();
		cirt = p.decodeShort();
		
		life = p.decodeInt();
		ignoreDefAtt = p.decodeShort();
		
		dodge = p.decodeShort();
		ias = p.decodeShort();
		ticket = p.decodeInt();
		gifts = p.decodeInt();
		honor = p.decodeInt();
		gold = p.decodeInt();
		guildName = p.decodeString();
		job = p.decodeString();
		lover = p.decodeString();
		master = p.decodeString();
		skillPoints = p.decodeShort();
		// EquipData's constructor decodes the equipment keys and flags in place, continuing from
		// the same packet position.
		equip = new EquipData(p);
		isVip = p.decodeBoolean();
		vipLevel = p.decodeByte();
		doubleExp = p.decodeBoolean();
		doubleHonor = p.decodeBoolean();
		// Reads four short bonuses. hasAvatar becomes true when any of them is positive and is
		// never cleared here, so a true flag from an earlier setData call on the same instance
		// stays.
		avatarProAdd = new short[4];
		for (int i = 0; i < avatarProAdd.length; i++) {
			avatarProAdd[i] = p.decodeShort();
			if (avatarProAdd[i] > 0) {
				hasAvatar = true;
			}

		}
		lbsOpen = p.decodeBoolean();
		noPrompt = p.decodeBoolean();
		refuseInvite = p.decodeBoolean();
		
		commentOpenLevel = p.decodeShort();
		commentUrl = p.decodeString();
		Debug.w("HeroData commentOpenLevel="+commentOpenLevel + ";  commentUrl="+commentUrl);
		
		// Stored in shared static state, not on this object. clean() does not reset it.
		NewhandGuide.guideOverStep = p.decodeByte();
		Debug.w("HeroData guideOverIndex="+NewhandGuide.guideOverStep);
		
		RoomConfig.openLocalOrInterService = p.decodeBoolean();
		Debug.w("HeroData RoomConfig.openLocalOrInterService="+RoomConfig.openLocalOrInterService);
		// Built from the id, so it must come after the id is set.
		smallAvatar = new AvatarDownloadBin(id, (byte) 0);

		// These two fields exist in the packet only while guideOverStep is 0, so the position of
		// every later field depends on that byte.
		if (NewhandGuide.guideOverStep == 0) {
			guideTaskIndex = p.decodeByte();
			curGuideTaskFinish = p.decodeBoolean();
			Debug.w("HeroData guideTaskIndex="+guideTaskIndex+"  curGuideTaskFinish="+curGuideTaskFinish);
		}
		
		// Runs after guideOverStep is stored. Invite-message adding is then enabled from
		// NewhandGuide's guide-over state.
		FristGuide.init();
		NewHandHelp.init();
		InviteMsgManager.getInstance().setCanAdd(NewhandGuide.getInstance().isGuideOver());


		// Read after the guide block, so taking the wrong branch on guideOverStep shifts these two
		// values.
		isSetBagPassword = p.decodeBoolean();
		marryStatus = p.decodeByte();
	}

	/**
	 * Reads an int bitmask, then one value per set bit, in the fixed order of the checks below,
	 * which must match the order the sender writes them. For example, a mask with the FIGHT and
	 * LEVEL bits reads an int for fighting, then a short for level. Unset bits consume nothing.
	 */
	public void updateProperty(Packet in) {
		
		int update = in.decodeInt();
		if ((TProperty.FIGHT.POS & update) == TProperty.FIGHT.POS) {
			fighting = in.decodeInt();
			Debug.i("HeroData.修改战斗力=" + fighting);
		}
		if ((TProperty.SHENGLV.POS & update) == TProperty.SHENGLV.POS) {
			winRate = in.decodeByte();
			Debug.i("HeroData.修改胜率" + winRate);
		}

		if ((TProperty.LEVEL.POS & update) == TProperty.LEVEL.POS) {
			level = in.decodeShort();
			// Notifies the listener registered through setUpgrade with the new level, after the
			// field is updated.
			if (upgrade != null) {
				upgrade.upgrade(level);
			}
			Debug.i("HeroData.修改等级" + level);
		}

		if ((TProperty.EXP.POS & update) == TProperty.EXP.POS) {
			exp = in.decodeInt();
			Debug.i("HeroData.修改经验" + exp);
		}

		if ((TProperty.EXP_MAX.POS & update) == TProperty.EXP_MAX.POS) {
			maxExp = in.decodeInt();
			Debug.i("HeroData.修改下一级经验值" + maxExp);
		}

		if ((TProperty.ANGER.POS & update) == TProperty.ANGER.POS) {
			anger = in.decodeShort();
			Debug.i("HeroData.修改怒气" + anger);
		}

		if ((TProperty.ATTACK.POS & update) == TProperty.ATTACK.POS) {
			attack = in.decodeInt();
			Debug.i("HeroData.修改攻击力" + attack);
		}

		if ((TProperty.DEFENSE.POS & update) == TProperty.DEFENSE.POS) {
			defense = in.decodeInt();
			Debug.i("HeroData.修改防御力" + defense);
		}

		if ((TProperty.AGILITY.POS & update) == TProperty.AGILITY.POS) {
			agility = in.decodeShort();
			Debug.i("HeroData.修改敏捷" + agility);
		}

		if ((TProperty.LUCK.POS & update) == TProperty.LUCK.POS) {
			luck = in.decodeShort();
			System.out.println("HeroData.修改幸运" + luck);
		}

		if ((TProperty.HURT.POS & update) == TProperty.HURT.POS) {
			hurt = in.decodeShort();
			Debug.i("HeroData.修改伤害" + hurt);
		}

		if ((TProperty.ARMOR.POS & update) == TProperty.ARMOR.POS) {
			armor = in.decodeShort();
			Debug.i("HeroData.护甲" + armor);
		}

		if ((TProperty.CRIT.POS & update) == TProperty.CRIT.POS) {
			cirt = in.decodeShort();
			Debug.i("HeroData.暴击" + cirt);
		}

		if ((TProperty.LIFE.POS & update) == TProperty.LIFE.POS) {
			life = in.decodeShort();
			Debug.i("HeroData.修改生命" + life);
		}

		if ((TProperty.KNOWING.POS & update) == TProperty.KNOWING.POS) {
			ignoreDefAtt = in.decodeShort();
			Debug.i("HeroData.修改会心" + ignoreDefAtt);
		}
		if ((TProperty.DODGE.POS & update) == TProperty.DODGE.POS) {
			dodge = in.decodeShort();
			Debug.i("HeroData.修改闪避" + dodge);
		}

		if ((TProperty.ATTACK_SPEED.POS & update) == TProperty.ATTACK_SPEED.POS) {
			ias = in.decodeShort();
			Debug.i("HeroData.修改攻速" + ias);
		}
		if ((TProperty.GOLD.POS & update) == TProperty.GOLD.POS) {
			gold = in.decodeInt();
			Debug.i("HeroData.修改金币" + gold);
		}
		if ((TProperty.COIN.POS & update) == TProperty.COIN.POS) {
			ticket = in.decodeInt();
			Debug.i("HeroData.修改点券" + ticket);
		}
		if ((TProperty.HONOR.POS & update) == TProperty.HONOR.POS) {
			honor = in.decodeInt();
			Debug.i("HeroData.修改荣誉" + honor);
		}
		if ((TProperty.GIFT.POS & update) == TProperty.GIFT.POS) {
			gifts = in.decodeInt();
			Debug.i("HeroData.修改礼金" + gifts);
		}
		if ((TProperty.RANKEXP.POS & update) == TProperty.RANKEXP.POS) {
			rankExp = in.decodeInt();
			Debug.i("HeroData.修改军衔经验" + rankExp);
		}
		if ((TProperty.RANKLEVEL.POS & update) == TProperty.RANKLEVEL.POS) {
			rankLevel = in.decodeInt();
			Debug.i("HeroData.修改军衔等级" + rankLevel);
		}
		if ((TProperty.RANKTITLE.POS & update) == TProperty.RANKTITLE.POS) {
			title = in.decodeString();
			Debug.i("HeroData.修改军衔称号" + title);
		}
		if ((TProperty.RANKMAXEXP.POS & update) == TProperty.RANKMAXEXP.POS) {
			rankMaxExp = in.decodeInt();
			Debug.i("HeroData.修改军衔升级经验" + rankMaxExp);
		}
		// The VIP bit carries two values: a boolean, then the level byte.
		if ((TProperty.VIP.POS & update) == TProperty.VIP.POS) {
			isVip = in.decodeBoolean();
			vipLevel = in.decodeByte();
			Debug.i("HeroData.修改vip" + isVip + " vip等级=" + vipLevel);
		}
		
		if ((TProperty.EXP2.POS & update) == TProperty.EXP2.POS) {
			doubleExp = in.decodeBoolean();
			Debug.i("HeroData.修改双倍经验" + doubleExp);
		}
		if ((TProperty.HONOR2.POS & update) == TProperty.HONOR2.POS) {
			doubleHonor = in.decodeBoolean();
			Debug.i("HeroData.修改双倍荣誉" + doubleHonor);
		}
	}

	/**
	 * Destroys the small avatar and the self avatar, then drops the shared instance. References
	 * held elsewhere still point at this object.
	 */
	public void clean() {
		if (smallAvatar != null) {
			smallAvatar.destroy();
			smallAvatar = null;
		}
		SelfAvatar.getInstance().destroy();

		hero = null;
	}

	/**
	 * The listener set here receives level changes from updateProperty.
	 */
	public void setUpgrade(RoleUpgrade upgrade) {
		this.upgrade = upgrade;
	}

	private RoleUpgrade upgrade;

	public RoleShowSelf getRoleShow() {
		return roleShow;
	}

	/**
	 * Ignored while isCanChangeRoleShow is false, so a figure set earlier stays until the flag is
	 * turned back on.
	 */
	public void setRoleShow(RoleShowSelf roleShow) {
		if (isCanChangeRoleShow){
			this.roleShow = roleShow;
			Debug.i("HeroDatas setRoleShow ="+roleShow);
		}
			
	}

	private RoleShowSelf roleShow;
	
	/**
	 * Starts true, so setRoleShow takes effect until setCanChangeRoleShow(false) is called.
	 */
	private boolean isCanChangeRoleShow = true;

	public boolean isCanChangeRoleShow() {
		return isCanChangeRoleShow;
	}

	public void setCanChangeRoleShow(boolean isCanChangeRoleShow) {
		this.isCanChangeRoleShow = isCanChangeRoleShow;
	}
	

	/**
	 * Needs guildName set by setData. An empty name means no guild.
	 */
	public boolean isHasSociaty() {
		return !guildName.equals("");
	}

	/**
	 * Stores the key first, then updates the figure only when one is set and it can animate that
	 * slot. Clearing the fashion key while drawFashionDress is on first switches the figure off
	 * fashion display. It then passes the slot, key and weaponFront to updatePos and plays the
	 * change animation.
	 */
	public void setEquipDataKey(byte type, String key) {
		equip.keys[type] = key;
		if(roleShow!=null && roleShow.isCanPlayAni(type)){
			if((key == null || "".equals(key)) && type == EquipData.POS_FASHION && equip.drawFashionDress){
				roleShow.setShowFashion(false, false);
				Debug.i("HeroData  卸载装备  卸载时装，切换成普通装");
			}
			roleShow.updatePos(type, key, equip.weaponFront);
			roleShow.playChangeEquipAni();
		}
	}

}
