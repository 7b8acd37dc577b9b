/*
 * Decodes battle physics factors from a packet. Each construction overwrites the static CONST_G
 * and CONST_BOMB_VMAX, so all readers of those fields see the latest decoded values.
 */
package com.evrabex.data.room;

import com.evrabex.net.Packet;

public class GameFactor {

	public static short CONST_G = 5;
	public static short CONST_BOMB_VMAX = 80;

	/**
	 * windAmplify默认为1，如果有需要增大丙种风的大小，则增大这个值。
	 * 即这个值决定了随机风最大值的大小。windFactor默认为0
	 */
	public byte windAmplify = 1;
	/** 风作用于角色，小球产生偏移的幅度，默认为0，表示没风 */
	public byte windFactor = 0;

	public GameFactor(Packet packet) {
		CONST_G = packet.decodeShort();
		CONST_BOMB_VMAX = packet.decodeShort();
		windAmplify = packet.decodeByte();
		windFactor = packet.decodeByte();
	}

	@Override
	public String toString() {

		return "";
	}
}
