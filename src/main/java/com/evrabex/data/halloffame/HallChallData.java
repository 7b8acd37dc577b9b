/*
 * Holds one entry of the hall-of-fame first page. Both constructors fill the fields, then queue on
 * DoingManager an image and an animation named after the helmet string plus .png and .ani.
 */
package com.evrabex.data.halloffame;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

/**
 * 名人堂第一页的数据
 */
public class HallChallData {

	public int id;
	public String name;
	public short level;
	public int ranking;
	public int fighting;
	public byte sex;
	public String helmet;
	public DownloadImage di;
	public DownloadAnimi animi;

	public HallChallData(Packet in) {
		id = in.decodeInt();
		name = in.decodeString();
		level = in.decodeShort();
		// The packet constructor reads no ranking, so ranking stays 0 here; only the second
		// constructor sets it.
		fighting = in.decodeInt();
		sex = in.decodeByte();
		helmet = in.decodeString();
		di = new DownloadImage((byte) 14, helmet + ".png");
		DoingManager.getInstance().put(di);
		animi = new DownloadAnimi((byte) 14, helmet + ".ani");
		DoingManager.getInstance().put(animi);
	}
	
	/**
	 * Builds an entry from values already known instead of a packet and queues the same two
	 * downloads.
	 */
	public HallChallData(int id, String name, short level, int ranking,
			int fighting, byte sex, String helmet) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.ranking = ranking;
		this.fighting = fighting;
		this.sex = sex;
		this.helmet = helmet;
		di = new DownloadImage((byte) 14, helmet + ".png");
		DoingManager.getInstance().put(di);
		animi = new DownloadAnimi((byte) 14, helmet + ".ani");
		DoingManager.getInstance().put(animi);
	}	
}
