/*
 * Decodes one side of a hall-of-fame challenge from a single packet, in order. It reads basic
 * stats, equipment and weapon, then a fixed number of resource names. Each name becomes an
 * animation download and an image download, both queued on DoingManager. Optional clothes and
 * cloak items come last. The field order must match the sender.
 */
package com.evrabex.data.halloffame;

import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.EquipData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

/**
 * 名人堂挑战中一方玩家的信息
 */
public class HPlayerData {

	/**
	 * Number of resource names read from the packet, and the size of all three resource arrays.
	 */
	private byte option = 6;
	public String name;
	public short level;
	public byte gender;
	public int life;
	public short anger;
	public int fighting;
	
	public EquipData equip;
	public ItemValue weaponInfo;
	private String[] strRes;
	public DownloadAnimi[] aniRes;
	public DownloadImage[] imgRes;
	public ItemValue clothesInfo;
	public ItemValue cloakInfo; 

	public HPlayerData(Packet in) {
		name = in.decodeString();
		level = in.decodeShort();
		gender = in.decodeByte();
		life = in.decodeInt();
		anger = in.decodeShort();
		fighting = in.decodeInt();
		equip = new EquipData(in);
		weaponInfo = new ItemValue(in);
		// 下载资源
		strRes = new String[option];
		aniRes = new DownloadAnimi[option];
		imgRes = new DownloadImage[option];
		for (int i = 0; i < option; i++) {
			strRes[i] = in.decodeString();
			aniRes[i] = new DownloadAnimi((byte) 8, strRes[i] + ".ani");
			DoingManager.getInstance().put(aniRes[i]);
			imgRes[i] = new DownloadImage(true, (byte) 8, strRes[i] + ".png");
			DoingManager.getInstance().put(imgRes[i]);
		}
		// Each optional item is preceded by a boolean flag. When the flag is false the item is
		// absent and the field stays null.
		if (in.decodeBoolean()) {
			clothesInfo = new ItemValue(in);
		}
		if (in.decodeBoolean()) {
			cloakInfo = new ItemValue(in);
		}
	}
}
