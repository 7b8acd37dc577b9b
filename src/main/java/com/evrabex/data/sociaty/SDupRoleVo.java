/*
 * Decodes one role row in a fixed order: int id, name, short level, fighting, contribution. Each
 * value is logged through Debug.w right after it is read.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

public class SDupRoleVo {
	public int roleId;
	public String name;
	public short level;
	public int fighting;
	public int contribution;
	
	public SDupRoleVo(Packet p){
		Debug.w("--------------------");
		roleId = p.decodeInt();
		Debug.w("roleId:" + roleId);
		name = p.decodeString();
		Debug.w("name:" + name);
		level = p.decodeShort();
		Debug.w("level:" + level);
		fighting = p.decodeInt();
		Debug.w("fighting:" + fighting);
		contribution = p.decodeInt();
		Debug.w("contribution:" + contribution);
		
	}

}
