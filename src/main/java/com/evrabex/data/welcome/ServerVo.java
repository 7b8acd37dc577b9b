/*
 * Decodes one server list entry; currPlayer, maxPlayer, domian and desc are not read here.
 */
package com.evrabex.data.welcome;

import com.evrabex.net.Packet;

public class ServerVo {

	// 无/Low/Mid/High
	public static final byte STATE_CLOSE = 0;
	public static final byte STATE_LOW = 1;
	public static final byte STATE_MID = 2;
	public static final byte STATE_HEIGHT = 3;

	// 无/荐/新
	public static final byte LABLE_COMMON = 0;
	public static final byte LABLE_RECOMMOND = 1;
	public static final byte LABLE_NEW = 2;

	public short serverID;
	public String name;
	public int ip;
	public int port;
	public byte state;
	public byte lable;
	public short currPlayer;
	public short maxPlayer;

	public String domian;
	public String desc;

	public ServerVo(Packet in) {
		serverID = in.decodeShort();
		name = in.decodeString();
		ip = in.decodeInt();
		port = in.decodeInt();
		state = in.decodeByte();
		lable = in.decodeByte();
	}

	/**
	 * The IPv4 address is packed big-endian; for example, 0x0A000001 gives 10.0.0.1. The & 0xFF
	 * mask undoes sign extension, so a top byte of 0xC0 prints 192 instead of -64.
	 */
	public String getHost() {
		return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
	}
}
