/*
 * Describes one player in a room, built either from the local hero's data or from a packet. Each
 * instance owns two display resources: a medal image download and a RoleShow figure drawn at 0.7
 * scale. destroy releases both and clears the references. resume rebuilds whichever is missing
 * from the stored fields, so a destroy followed by a resume restores the visuals.
 */
package com.evrabex.data.room;

import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.role.EquipData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.show.RoleShow;

public class PlayerRoomInfo {

	public static final byte FLAG_READY = 0;
	public static final byte FLAG_WAIT = 1;

	public int id;
	public byte vip;
	public short level;
	public String name;
	public String guildName;
	public int ranking;
	/** 胜场 */
	public int winCount;
	/** 团队总胜场 */
	public int battleCount;
	/** 位置 */
	public byte seat;
	/** 0=ready,1=wait */
	public byte state;
	/** 战力 */
	public int fighting;
	/** 1=男,0=女 */
	public byte gender;
	public EquipData equipData;
	public byte attackEquipStrengthLevel;
	public byte defenseEquipStrengthLevel;
	public HeroData hero;
	public int medalImgIndex;
	public DownloadImage di;
	public RoleShow rsa;

	/**
	 * Copies the local hero from HeroData.getInstance(); vip, win counts and seat start at 0, and
	 * state starts as FLAG_WAIT.
	 */
	public PlayerRoomInfo() {
		hero = HeroData.getInstance();
		this.id = hero.id;
		this.vip = 0;
		this.level = hero.level;
		this.name = hero.name;
		this.guildName = hero.guildName;
		this.ranking = hero.ranking;
		this.winCount = 0;
		this.battleCount = 0;
		this.seat = 0;
		this.state = FLAG_WAIT;
		this.fighting = hero.fighting;
		this.gender = hero.gender;
		this.equipData = hero.equip;

		// Attack strength comes from slot 1, while defense takes the highest of slots 4, 3 and 5.
		// For example, with levels 2, 5 and 3, temp1 becomes 5 after slot 3 and stays 5 after slot
		// 5.
		this.attackEquipStrengthLevel = EquipedItems.getInstance().getEquipStrLv((byte) 1);
		byte temp1 = EquipedItems.getInstance().getEquipStrLv((byte) 4);
		if (temp1 <= EquipedItems.getInstance().getEquipStrLv((byte) 3)) {
			temp1 = EquipedItems.getInstance().getEquipStrLv((byte) 3);
		}
		if (temp1 <= EquipedItems.getInstance().getEquipStrLv((byte) 5)) {
			temp1 = EquipedItems.getInstance().getEquipStrLv((byte) 5);
		}
		this.defenseEquipStrengthLevel = temp1;
		// Slot 11 supplies the medal image; an empty slot gives 0.
		if (EquipedItems.getInstance().getByKey((short) 11) != null) {
			medalImgIndex = EquipedItems.getInstance().getByKey((short) 11).getItemBase().getImgIndex();
		} else {
			medalImgIndex = 0;
		}
		// A download starts only for a positive index, named index plus ".png", so 12 gives
		// "12.png".
		if (medalImgIndex > 0) {
			di = new DownloadImage(true, (byte) 1, medalImgIndex + ".png");
		} else {
			di = null;
		}

		rsa = new RoleShow(gender, equipData, level);
		rsa.initEquipShow(attackEquipStrengthLevel, defenseEquipStrengthLevel);
		rsa.setScale(0.7f);
	}

	public PlayerRoomInfo(Packet packet) {
		this.id = packet.decodeInt();
		this.vip = packet.decodeByte();
		this.level = packet.decodeShort();
		this.name = packet.decodeString();
		this.guildName = packet.decodeString();
		this.ranking = packet.decodeInt();
		this.winCount = packet.decodeInt();
		this.battleCount = packet.decodeInt();
		this.fighting = packet.decodeInt();
		this.seat = packet.decodeByte();
		// Gender is normalized: any byte other than 1 becomes 0.
		this.gender = packet.decodeByte() == 1 ? (byte) 1 : (byte) 0;
		this.attackEquipStrengthLevel = packet.decodeByte();
		this.defenseEquipStrengthLevel = packet.decodeByte();
		this.medalImgIndex = packet.decodeInt();
		if (medalImgIndex > 0) {
			di = new DownloadImage(true, (byte) 1, medalImgIndex + ".png");
		} else {
			di = null;
		}
		// state comes after the medal index and before the equipment block, which EquipData then
		// reads.
		this.state = packet.decodeByte();

		this.equipData = new EquipData(packet);
		rsa = new RoleShow(gender, equipData, level);
		rsa.initEquipShow(attackEquipStrengthLevel, defenseEquipStrengthLevel);
		rsa.setScale(0.7f);
	}

	public void resume() {
		if (rsa == null) {
			rsa = new RoleShow(gender, equipData, level);
			rsa.initEquipShow(attackEquipStrengthLevel, defenseEquipStrengthLevel);
			rsa.setScale(0.7f);
		}
		if (this.di == null && medalImgIndex > 0) {
			this.di = new DownloadImage(true, (byte) 1, medalImgIndex + ".png");
		}
	}

	/**
	 * Safe to call repeatedly, since each resource is released once and then set to null.
	 */
	public void destroy() {
		if (di != null) {
			di.destroy();
			di = null;
		}
		if (rsa != null) {
			rsa.destroy();
			rsa = null;
		}
	}

}
