/*
 * Holds one map element decoded from a packet: its id, image id, position and size, element type,
 * and animation and visibility flags. The packet constructor reads the fields in a fixed order, so
 * the sender's layout must match it. The no-argument constructor sets only drawable, which leaves
 * every other field for the caller to fill.
 */
package com.evrabex.data.room;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class ElementVo {

	public static final byte TYPE_BACKGROUND = 0;

	public static final byte TYPE_FRONT = 1;

	public static final byte TYPE_DROP = 2;

	public static final byte TYPE_FADE_OUT = 3;

	public static final byte TYPE_BLOCK = 4;
	/** A+30% */
	public static final byte TYPE_APLUS30 = 5;

	public static final byte TYPE_DAMAGE10 = 6;

	public static final byte TYPE_DROP_BOMB = 7;

	public static final byte TYPE_WEATHER = 8;

	public static final short ID_STONE = -1;

	/** 晴天折射/天气 */
	public static final short WEATHER_IMGID_MIRROR = 1;

	/** 雷雨 */
	public static final short WEATHER_IMGID_THUNDER = 2;

	/** 流火 */
	public static final short WEATHER_IMGID_FIRE = 3;

	/** 夜晚月光 */
	public static final short WEATHER_IMGID_MOON = 4;

	/** 日蚀 */
	public static final short WEATHER_IMGID_ECLIPSE = 5;

	/** 流星雨 */
	public static final short WEATHER_IMGID_METEORITE = 6;

	/** 神赐 */
	public static final short WEATHER_IMGID_MANNA = 7;

	/** 台风 */
	public static final short WEATHER_IMGID_TYPHOON = 8;

	/** 陷阱 */
	public static final short WEATHER_IMGID_HOLE = 9;

	/** 镜面反射 */
	public static final short WEATHER_IMGID_MIRROR2 = 10;

	public short id;
	/** 背景aoe效果图片id */
	public short imgid;
	public short x;
	public short y;
	public short w;
	public short h;
	/** 元素背景效果TYPE_ */
	public byte elementType;
	/** 是否有序列动画 */
	public boolean animi;
	public boolean visible;
	/** 是否绘制 */
	public boolean drawable;
	/** animi为true时有效，帧序列动画播放延时 */
	public byte splashTime;

	/**
	 * All other fields keep their defaults, so elementType is TYPE_BACKGROUND and visible is false
	 * until set.
	 */
	public ElementVo() {
		drawable = true;
	}

	public ElementVo(Packet packet) {
		this.id = packet.decodeShort();
		this.imgid = packet.decodeShort();
		this.x = packet.decodeShort();
		this.y = packet.decodeShort();
		this.w = packet.decodeShort();
		this.h = packet.decodeShort();
		this.elementType = packet.decodeByte();
		this.animi = packet.decodeBoolean();
		this.visible = packet.decodeBoolean();
		// Only a weather element with image WEATHER_IMGID_MIRROR2 is decoded but not drawn; a
		// weather element with WEATHER_IMGID_MIRROR, or any other type, stays drawable.
		if (elementType == ElementVo.TYPE_WEATHER && imgid == ElementVo.WEATHER_IMGID_MIRROR2) {
			drawable = false;
		} else {
			drawable = true;
		}
		// splashTime is on the wire only when animi is true; otherwise it stays 0 and no byte is
		// consumed.
		if (animi) {
			this.splashTime = packet.decodeByte();
		}
		Debug.v("ElementVo...id = ", id, ", elementType = ", elementType, ",imgid = ", imgid);
	}

}
