/*
 * Reads one sort-limit entry from a packet, an id byte, a show-self flag and a priority byte,
 * logging each.
 */
package com.evrabex.data.citysuqare;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class SortLimit{
	public byte id;
	public boolean showSelf;
	public byte priority;
	
	public SortLimit(Packet in) {
		id = in.decodeByte();
		Debug.w("id : "+id);
		showSelf = in.decodeBoolean();
		Debug.w("showSelf : "+showSelf);
		priority = in.decodeByte();
		Debug.w("priority : "+priority);
	}
}
