/*
 * Reads one element-skill base record from a packet in fixed order (num, name, level, image index)
 * and builds a download handle for the image named after that index.
 */
package com.evrabex.data.elementskill;

import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

/**
 * 功能：元素技能底层数据
 * 
 */
public class EBaseData {
	public byte num;
	public String name;
	public byte level;
	public short imgIndex;
	public DownloadImage di;

	public EBaseData(Packet in) {
		num = in.decodeByte();
		name = in.decodeString();
		level = in.decodeByte();
		imgIndex = in.decodeShort();
		di = new DownloadImage(true, (byte) 11, imgIndex + ".png");
	}
}
