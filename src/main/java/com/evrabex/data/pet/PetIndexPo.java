/*
 * Decodes a pet's id, slot index and icon id from a packet and queues the icon image for download.
 * It then reads the current evolution stage that follows in the stream.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class PetIndexPo {

	public int petId;
	public byte petIndex;
	public String petIconId;
	public DownloadImage petIconImage;//宠物动画
	public byte petCurrentStage;//当前进化次数
	
	public PetIndexPo(Packet pkg){
		petId = pkg.decodeInt();
		petIndex = pkg.decodeByte();
		petIconId = pkg.decodeString();
		petIconImage = new DownloadImage(true, (byte) 19, petIconId + ".png");
		DoingManager.getInstance().put(petIconImage);
		petCurrentStage = pkg.decodeByte();
	}
	
}
