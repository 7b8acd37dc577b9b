/*
 * Decodes a registration error: which input failed and the message to show.
 */
package com.evrabex.data.welcome;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class RegErrorMsg {
	public static final byte TYPE_ACCOUNT = 0;
	public static final byte TYPE_PASS = 1;
	public static final byte TYPE_INVITE = 2;
	public String msg;
	public byte currType;

	public RegErrorMsg(Packet in) {
		// The wire value is 1-based, so 2 becomes TYPE_PASS (1).
		currType = (byte) (in.decodeByte() - 1);
		Debug.w("currType =" + currType);
		msg = in.decodeString();
		Debug.w("msg =" + msg);
	}
}
