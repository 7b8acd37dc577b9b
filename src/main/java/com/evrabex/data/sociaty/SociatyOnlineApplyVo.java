/*
 * Decodes one online application: id, short level, then name, in packet order.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

public class SociatyOnlineApplyVo {
	public int id;
	public short level;
	public String name;
	
	public SociatyOnlineApplyVo(Packet p){
		id = p.decodeInt();
		level = p.decodeShort();
		name = p.decodeString();
	}

}
