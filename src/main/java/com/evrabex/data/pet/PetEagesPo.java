/*
 * Decodes one pet egg entry from a packet, with its fields in a fixed order. It then queues an
 * icon image and an animation for download, both with type byte 19 and named from iconId with .png
 * and .ani.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class PetEagesPo {
	public byte eagIndex;//蛋的客户端索引
	public byte quality;//蛋颜色
	public String name;//名称
	public int life;//生命
	public int fight;//力量
	public int defense;//智力
	public int agile;//耐力
	public int lucky;//幸运
	public byte element;//五形
	public int elementLv;//五形等级
	public int price;//价格
	public int coolTime;
	public byte[] mainAttribute;
	public byte mainAttributeCount;
	public String iconId;
	public DownloadImage eagIconImage;
	public DownloadAnimi petEagAni;
	
	public PetEagesPo(Packet pk) {
		eagIndex = pk.decodeByte();
		quality = pk.decodeByte();
		name = pk.decodeString();
		life = pk.decodeInt();
		fight = pk.decodeInt();
		defense = pk.decodeInt();
		agile = pk.decodeInt();
		lucky = pk.decodeInt();
		element = pk.decodeByte();
		elementLv = pk.decodeInt();
		price = pk.decodeInt();
		coolTime = pk.decodeInt();
		// iconId arrives after coolTime in the stream. Both file names are built from it, so it
		// must be read before the downloads are created.
		iconId = pk.decodeString();
		eagIconImage = new DownloadImage(true, (byte) 19, iconId + ".png");
		// Each download object is registered with DoingManager right after it is created.
		DoingManager.getInstance().put(eagIconImage);
		petEagAni = new DownloadAnimi((byte) 19, iconId + ".ani");
		DoingManager.getInstance().put(petEagAni);
		
	}
	
}
