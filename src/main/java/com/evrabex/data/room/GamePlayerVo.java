/*
 * Decodes one battle participant from a packet: a shared block of identity, position, combat stats
 * and size, then one of two tails chosen by playerType. Player and robot entries carry equipment,
 * pet, VIP, faction and profile data. Every other type carries optional monster data, image names,
 * scale, animation setup and health-bar settings. The inner AnimiActionInfo reads key/value action
 * pairs when animation is server-driven. The two branches consume different bytes, so the read
 * order must match the sender exactly.
 */
package com.evrabex.data.room;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.MonsterData;
import com.evrabex.data.battle.PlayerData;
import com.evrabex.data.role.EquipData;
import com.evrabex.net.Packet;

public class GamePlayerVo {

	/** 人物 */
	public static final byte TYPE_PLAYER = 0;
	/** 机器人 */
	public static final byte TYPE_ANDROID = -1;
	/** 怪物 */
	public static final byte TYPE_MONSTER = 2;

	/** 迷之boss */
	public static final byte TYPE_BOSS = 1;

	/** 浮空 */
	public static final byte TYPE_FLOAT = 4;
	/** 障碍物 */
	public static final byte TYPE_ELEMENT = GamePlayerVo.TYPE_BOSS + 2;

	public static final byte ANIMI_NORMAL = 0;

	/** 赤兔 */
	public static final byte ANIMI_SHEEP = 1;
	/** 知足猴 */
	public static final byte ANIMI_COW = 2;

	/** 千斤顶 */
	public static final byte ANIMI_GUN = 3;

	/** 定海神针 */
	public static final byte ANIMI_WUPO = 4;

	/** 蟠桃 */
	public static final byte ANIMI_APPLE = 5;

	/** 照妖镜 */
	public static final byte ANIMI_MIRROR = 6;

	/** 拨云镜 */
	public static final byte ANIMI_EYE = 7;

	/** 白骨精 */
	public static final byte ANIMI_WHITE_SNOW = 8;

	/** 车迟红毛怪 */
	public static final byte ANIMI_SPIDER = 9;

	/** 东海百灵兔 */
	public static final byte ANIMI_GBL = 10;

	/** 山魈-照妖镜 */
	public static final byte ANIMI_MIRROR2 = 11;

	/** 妖灵 */
	public static final byte ANIMI_MAGIC_BALL = 12;

	/** 服务器控制 */
	public static final byte ANIMI_SERVER = 13;

	/** 螃蟹 */
	public static final byte ANIMI_CRAB = 14;

	public int rid;
	public short level;
	public byte mapID;
	/** 0表示是左边一队，20表示右边一队 */
	public byte teamID;
	public short x;
	public short y;
	/** 内部小写，外部会0 or 1 */
	public byte direct;
	public String name;
	/** 1=boy,0=girl */
	public byte gender;
	public int hp;
	public int hpMax;
	/** 攻击力 */
	public int attack;
	/** 防御力 */
	public int defence;
	/** 怒气当前值 */
	public short anger;
	/** 怒气最大值 */
	public short angerMax;
	public boolean hide;
	public short angle;
	/** 角色类型GamePlayerVo.TYPE_ */
	public byte playerType;
	public short width;
	public short height;
	/** 攻击加成值，不是百分值 */
	public short damage;
	/** 伤害加成的百分比 */
	public short damagePercent;
	/** 吸收的伤害总值 */
	public byte absorb;
	public EquipData equip;
	public boolean isPet;
	public int petID;
	/** 宝宝五行 */
	public short petElementType;
	public String petImgName;
	public short vipLevel;
	public PlayerData playerData;
	/** 当前炸弹个数 */
	public byte bomb;
	public String factionName;
	/** 宝宝年龄 */
	public short age;
	/** 战力 */
	public int fighting;
	/** 怪物信息 */
	public MonsterData monsterData;
	/** 动作图名数量 */
	public byte imgCount;
	/** 动作图名称 */
	public String[] imgNames;
	/** 缩放值 */
	public float scale;
	/** 动画类型GamePlayerVo.ANIMI_ */
	public byte animiType;
	public byte animiActionsCount;

	public short headID;

	public AnimiActionInfo[] animiActions;
	/** true:表示单动作，false：表示多动作(站立+跑步) */
	public boolean newAnimi;
	public boolean throwOrFire;
	/** 能否加为好友 */
	public boolean canAddFriend;
	/** 0:閉關 1:待機 2:自動 */
	public byte waitSwitch;
	/** 宝宝星级 */
	public byte star;

	public boolean showBlood;
	public boolean offline;
	public byte loadPercent;

	public GamePlayerVo(Packet packet) {
		// Set before decoding because only the non-player branch reads showBlood; players and
		// robots keep true.
		showBlood = true;
		/** 角色ID */
		this.rid = packet.decodeInt();
		Debug.d("GamePlayerVo...rid = " + rid);
		/** 角色等级 */
		this.level = packet.decodeShort();
		Debug.d("GamePlayerVo...level = " + level);
		/** 地图类型 */
		this.mapID = packet.decodeByte();
		Debug.d("GamePlayerVo...mapID = " + mapID);
		/** 队伍ID */
		this.teamID = (byte) (mapID <= 20 ? 0 : 20);
		/** 中心x坐标 */
		this.x = packet.decodeShort();
		/** 中心y坐标 */
		this.y = packet.decodeShort();
		/** 方向 */
		this.direct = packet.decodeByte();
		/** 角色名 */
		this.name = packet.decodeString();
		Debug.d("GamePlayerVo...name = " + name);
		/** 性别 */
		this.gender = packet.decodeByte();
		/** 当前血量 */
		this.hp = packet.decodeInt();
		/** 血量上限 */
		this.hpMax = packet.decodeInt();
		/** 攻击力 */
		this.attack = packet.decodeInt();
		/** 防御力 */
		this.defence = packet.decodeInt();
		/** 怒气当前值 */
		this.anger = packet.decodeShort();
		/** 怒气最大值 */
		this.angerMax = packet.decodeShort();
		/** 隐身状态：true隐身，false不隐身 */
		this.hide = packet.decodeBoolean();
		/** 正抛物线或反抛物线角度：0-180 */
		this.angle = packet.decodeShort();
		/** 角色类型 */
		this.playerType = packet.decodeByte();
		Debug.d("GamePlayerVo...playerType = " + playerType);
		/** 角色宽 */
		this.width = packet.decodeShort();
		/** 角色高 */
		this.height = packet.decodeShort();
		/** 攻击加成值 */
		this.damage = packet.decodeShort();
		/** 伤害加成 */
		this.damagePercent = packet.decodeShort();
		/** 吸收的伤害总值 */
		this.absorb = packet.decodeByte();
		// Monsters, bosses, floating units, elements and any unknown type value all take the else
		// branch.
		if (playerType == TYPE_PLAYER || playerType == TYPE_ANDROID) {
			this.equip = new EquipData(packet);
			this.isPet = packet.decodeBoolean();
			// Pet fields are sent only for pets; otherwise petID stays 0 and petImgName null.
			if (isPet) {
				this.petID = packet.decodeInt();
				this.petElementType = packet.decodeShort();
				this.petImgName = packet.decodeString();
			}
			vipLevel = packet.decodeByte();
			Debug.d("vipLevel = " + vipLevel);
			this.playerData = new PlayerData(packet);
			this.bomb = packet.decodeByte();
			this.factionName = packet.decodeString();
			this.age = packet.decodeShort();
			this.star = packet.decodeByte();
			// The wire flag is inverted: a decoded true sets throwOrFire to false.
			this.throwOrFire = !packet.decodeBoolean(); // 是否投掷火球
			this.canAddFriend = packet.decodeBoolean();
			this.fighting = packet.decodeInt();
		} else {
			// When the flag is false no monster bytes follow and monsterData stays null.
			boolean readMonsterData = packet.decodeBoolean();
			if (readMonsterData) {
				this.monsterData = new MonsterData(packet);
			}
			this.imgCount = packet.decodeByte();
			this.imgNames = packet.decodeStrings(imgCount);
			byte iscale = packet.decodeByte();
			// Scale is sent in tenths: a byte of 15 gives 1.5f and 7 gives 0.7f, within -12.8 to
			// 12.7.
			scale = iscale / (float) 10;
			animiType = packet.decodeByte();
			Debug.d("GamePlayerVo....animiType = ", animiType);
			// Only server-controlled animation sends an action list; for other types animiActions
			// stays null and animiActionsCount 0.
			if (animiType == GamePlayerVo.ANIMI_SERVER) {
				this.animiActionsCount = packet.decodeByte();
				Debug.d("GamePlayerVo....animiActionsCount = ", animiActionsCount);
				// The count is a signed byte, so a negative value makes the array allocation throw
				// NegativeArraySizeException.
				this.animiActions = new AnimiActionInfo[animiActionsCount];
				for (int i = 0; i < animiActionsCount; i++) {
					animiActions[i] = new AnimiActionInfo(packet);
				}
			}
			this.showBlood = packet.decodeBoolean();
			// headID is present only when the health bar is shown.
			if (showBlood) {
				headID = packet.decodeShort();
				Debug.d("GamePlayerVo...headID = ", headID);
			}
			this.waitSwitch = packet.decodeByte();
			this.newAnimi = packet.decodeBoolean();
		}
	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing GamePlayerVo; it reads
	 * count, then count interleaved key and value bytes.
	 */
	public class AnimiActionInfo {
		public byte count;
		public byte[] keys;
		public byte[] values;
		public boolean doubleWait;

		public AnimiActionInfo(Packet packet) {
			count = packet.decodeByte();
			Debug.d("AnimiActionInfo....count = ", count);
			this.keys = new byte[count];
			this.values = new byte[count];
			for (int i = 0; i < count; i++) {
				keys[i] = packet.decodeByte();
				values[i] = packet.decodeByte();
				Debug.d("AnimiActionInfo....key = ", keys[i], ", value = ", values[i]);
			}
			// doubleWait becomes true only when keys hold both 0 and 1: keys {0, 1, 3} give true,
			// keys {0, 3} leave it false.
			if (contain((byte) 0) && contain((byte) 1)) {
				this.doubleWait = true;
			}
		}

		/**
		 * Linear scan over keys, returning on the first match.
		 */
		private boolean contain(byte key) {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
					return true;
				}
			}
			return false;
		}
	}
}
