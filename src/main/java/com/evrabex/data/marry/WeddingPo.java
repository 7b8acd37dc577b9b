/*
 * Decodes a wedding record: id and ring icon, then level, name, area and gender for sender and
 * receiver, remaining gift count and days, gift price, and a red-packet ItemValue read from the
 * same packet.
 */
package com.evrabex.data.marry;

import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class WeddingPo {
	public int id;
	public short ringIconId;
	public int sender;
	public short leve;
	public String name;
	public String area;
	public byte gender;
	public int receiver;
	public short leve2;
	public String name2;
	public String area2;
	public byte gender2;
	public int remainGiftCount;
	public int remainDays;
	public int giftPrice;
	public ItemValue redPacketItem;
	public DownloadImage ringImage;

	public WeddingPo(Packet p) {
		id = p.decodeInt();
		ringIconId = p.decodeShort();
		sender = p.decodeInt();
		leve = p.decodeShort();
		name = p.decodeString();
		area = p.decodeString();
		gender = p.decodeByte();
		receiver = p.decodeInt();
		leve2 = p.decodeShort();
		name2 = p.decodeString();
		area2 = p.decodeString();
		gender2 = p.decodeByte();
		remainGiftCount = p.decodeInt();
		remainDays = p.decodeInt();
		giftPrice = p.decodeInt();
		redPacketItem = new ItemValue(p);
		// The ring image, named ring icon id plus ".png", is put into the DoingManager singleton
		// as each record is built.
		ringImage = new DownloadImage(true, (byte) 1, ringIconId + ".png");
		DoingManager.getInstance().put(ringImage);
	}

}
