/*
 * Holds one room's summary, filled either from a room-list entry by createForList or from a join
 * reply by createForJoin, each reading its own field order. Static helpers classify a mode byte as
 * arena-style and map it to a label from the room_mode_texts array loaded at class initialization.
 * For dungeon rooms both readers derive the map id from the pass id and look up dungeon and pass
 * data in MainlandDatas.
 */
package com.evrabex.data.room;

import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.duplicate.data.DuplicateData;
import com.evrabex.data.duplicate.data.PassData;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class RoomInfo {

	public static String[] modeTexts = Strings.getStringArray(R.array.room_mode_texts);

	public static final byte MODLE_ARENA = 0;
	public static final byte BATTLE_MODL_FIRE = 1;
	public static final byte MODLE_DUP = 2;
	public static final byte BATTLE_MODL_GUILD = 5;
	public static final byte BATTLE_MODL_INTEGRAL = 6;

	/**
	 * True for modes 0, 1, 5 and 6; MODLE_DUP and any other value give false.
	 */
	public static boolean isRoomInArena(byte model) {
		if (model == MODLE_ARENA || model == BATTLE_MODL_FIRE || model == BATTLE_MODL_GUILD
				|| model == BATTLE_MODL_INTEGRAL) {
			return true;
		}
		return false;
	}

	/**
	 * Modes 1, 5 and 6 map to labels 1, 2 and 3; mode 0, MODLE_DUP and unknown modes all fall back
	 * to label 0, so the array needs at least four entries.
	 */
	public static String getRoomMode(byte model) {
		switch (model) {
		case MODLE_ARENA:
			return modeTexts[0];
		case BATTLE_MODL_FIRE:
			return modeTexts[1];
		case BATTLE_MODL_GUILD:
			return modeTexts[2];
		case BATTLE_MODL_INTEGRAL:
			return modeTexts[3];
		default:
			return modeTexts[0];
		}
	}

	public static final byte TYPE_CRATER = 0;
	public static final byte TYPE_NAME = 1;
	public short id;
	public boolean isFull;
	/** #状态 */
	public byte states;
	/** #当前人数 */
	public byte currentPCount;
	/** #所有人数 */
	public byte allPCounts;
	/** #名字 */
	public String name;
	/** #房主等级 */
	public short masterLevel;
	/** #地图ID */
	public short mapId;
	/** #是否地洞 */
	public boolean isCrater;
	/** #是否单人 */
	public boolean isLoacl;
	/** #是否开始 */
	public boolean isStartGame;
	public int masterId;
	public byte model;
	public int passId;
	public byte dupDif;
	public DuplicateData dd;
	public PassData pd;
	public boolean isHasModeGuide;
	public boolean isWatch;
	/**
	 * One flag per seat, all false until set.
	 */
	public boolean[] seatStates = new boolean[3];

	public RoomInfo() {
	}

	public RoomInfo(short id, byte model, byte currentPCount, byte allPCount) {
		this.id = id;
		this.model = model;
		this.currentPCount = currentPCount;
		this.allPCounts = allPCount;
	}

	public void createForList(Packet packet) {
		this.id = packet.decodeShort();
		this.isStartGame = packet.decodeBoolean();
		this.currentPCount = packet.decodeByte();
		this.allPCounts = packet.decodeByte();
		this.name = packet.decodeString();
		this.masterLevel = packet.decodeShort();
		// Derived from the counts: 3 of 4 gives false, and 4 of 4 or more gives true.
		this.isFull = this.currentPCount >= this.allPCounts;
		this.model = packet.decodeByte();
		if (model == MODLE_DUP) {
			passId = packet.decodeShort();
			// Integer division: pass 305 gives map 3. Passes below 100 give map 0, which selects
			// defaultDup and leaves pd unchanged.
			mapId = (short) (passId / 100);
			dupDif = packet.decodeByte();

			if (mapId > 0) {
				dd = MainlandDatas.getInstance().getDupDataByID(mapId);
				pd = MainlandDatas.getInstance().getPassDataByID(passId);
			} else {
				dd = MainlandDatas.getInstance().defaultDup;
			}
		}
	}

	/**
	 * Returns this so the call can be chained, and resets isWatch to false.
	 */
	public RoomInfo createForJoin(Packet packet) {
		this.id = packet.decodeShort();
		this.masterId = packet.decodeInt();
		// For dungeon rooms this value is replaced by passId / 100 below.
		this.mapId = packet.decodeShort();
		this.model = packet.decodeByte();
		this.name = packet.decodeString();
		this.isCrater = packet.decodeBoolean();
		this.isLoacl = packet.decodeBoolean();
		isWatch = false;
		if (model == MODLE_DUP) {
			passId = packet.decodeShort();
			mapId = (short) (passId / 100);
			dupDif = packet.decodeByte();
			if (mapId > 0) {
				dd = MainlandDatas.getInstance().getDupDataByID(mapId);
				pd = MainlandDatas.getInstance().getPassDataByID(passId);
			} else {
				dd = MainlandDatas.getInstance().defaultDup;
			}
		}
		// These two fields come after the optional dungeon block, so they sit last on the wire.
		isHasModeGuide = packet.decodeBoolean();
		currentPCount = packet.decodeByte();
		return this;
	}

}
