/*
 * Decodes a pet's next evolution step from a packet. If the leading flag is true, the pet is fully
 * evolved and nothing else is read, so the other fields keep their defaults. Otherwise the stats,
 * step count, required level, icon id and element level follow, and the icon image and animation
 * are queued for download.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class PetEvelovePo {

	public boolean isFinal;
	
	public boolean canEvelove;//能否进化
	public int fight;//力量
	public int defense;//智力
	public int agile;//耐力
	public int lucky;//幸运
	public int life;//生命
	public byte evloveStep;//进化次数
	public int needLevel;//进化等级
	public int elementLv;
	public String petIconId;
	public DownloadImage petIconImage;//宠物动画
	public DownloadAnimi petIconAni;//宠物动画
	
	public PetEvelovePo(Packet pkg){
		isFinal = pkg.decodeBoolean();
		if(!isFinal){
			canEvelove = pkg.decodeBoolean();
			fight = pkg.decodeInt();
			defense = pkg.decodeInt();
			agile = pkg.decodeInt();
			lucky = pkg.decodeInt();
			life = pkg.decodeInt();
			evloveStep = pkg.decodeByte();
			needLevel = pkg.decodeInt();
			petIconId = pkg.decodeString();
			// elementLv arrives after petIconId, unlike the field order above, so the reads must
			// stay in this order.
			elementLv = pkg.decodeInt();
			petIconImage = new DownloadImage(true, (byte) 19, petIconId + ".png");
			DoingManager.getInstance().put(petIconImage);
			petIconAni = new DownloadAnimi((byte) 19, petIconId + ".ani");
			DoingManager.getInstance().put(petIconAni);
		}
	}
	
	
}
