/*
 * Decodes one application history entry: id, name, then an int time, in packet order.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class ApplyHistroyVo {
	public int id;
	public String name;
	public int appTime;
	public ApplyHistroyVo(Packet p){
		id = p.decodeInt();
		name = p.decodeString();
		appTime = p.decodeInt();
		
	}

}
