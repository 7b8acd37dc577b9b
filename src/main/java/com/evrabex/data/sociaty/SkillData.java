/*
 * Decodes a short skill entry (byte index, name, short image index) and queues its icon, named
 * from the image index plus .png, with DoingManager.
 */
package com.evrabex.data.sociaty;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class SkillData {
	public byte index; //index
	public String name;//名称
	public short imgIndex;//imgIndex
	public DownloadImage di;
	
	public SkillData(Packet p){
		index = p.decodeByte();
		name = p.decodeString();
		imgIndex = p.decodeShort();
		
		di = new DownloadImage(true, (byte) 11, imgIndex + ".png");
		DoingManager.getInstance().put(di);
	}

}
