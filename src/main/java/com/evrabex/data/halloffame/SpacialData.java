/*
 * Decodes a special-ranking slot. Id, name and level are read only when the leading existence flag
 * is true.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

/**
 * 名人堂主界面，特殊排名
 */
public class SpacialData {

	public boolean isExisted;
	public int id;
	public String name;
	public short level;

	public SpacialData(Packet in) {
		isExisted = in.decodeBoolean();
		if(isExisted){
			id = in.decodeInt();
			name = in.decodeString();
			level = in.decodeShort();
		}
	}

}
