package com.evrabex.net;

import com.evrabex.tool.StreamIO;

/**
 * One message of the game protocol: a type ((protocol << 8) | subtype), an int id, an option
 * byte and a body. The header fields are read with getters and never move the body cursor.
 * Encoder turns it into a frame and back.
 */
public class Packet extends StreamIO {
	private int type;
	private int id;
	private byte option;

	public Packet() {
	}

	public Packet(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getOption() {
		return option;
	}

	public void setOption(byte option) {
		this.option = option;
	}

	/** n raw bytes; the count comes from the caller, not from the body. */
	public byte[] decodeBytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = decodeByte();
		}
		return b;
	}

	public int[] decodeInts(int n) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = decodeInt();
		}
		return a;
	}

	public String[] decodeStrings(int n) {
		String[] a = new String[n];
		for (int i = 0; i < n; i++) {
			a[i] = decodeString();
		}
		return a;
	}
}
