/*
 * Decodes one pet skill from a packet, including a counted list of effect resource names, and
 * queues its downloads. The skill icon is named from iconId. When at least one effect name exists,
 * it also queues an animation from the first name and one image for each name, all with type byte
 * 21.
 */
package com.evrabex.data.pet;

import com.evrabex.common.DoingManager;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class PetSkillValue {
	public short type;// 图标位置
	public int skillId;// id--多穴位使用
	public short iconId;// 图标id
	public String name;// 技能名称
	public byte leve;// 技能等级。 0表示未学技能
	public String discription;// 技能描述
	public byte skillImageCount;
	public String[] skillImageName;
	public DownloadImage skillImage;
	public DownloadImage[] skillEffectImg;
	public DownloadAnimi skillEffectAni;

	public PetSkillValue(Packet pkg) {
		type = pkg.decodeShort();
		skillId = pkg.decodeInt();
		iconId = pkg.decodeShort();
		name = pkg.decodeString();
		leve = pkg.decodeByte();
		discription = pkg.decodeString();
		skillImageCount = pkg.decodeByte();
		// A count of 0 gives an empty array and leaves skillEffectAni and skillEffectImg null.
		skillImageName = new String[skillImageCount];
		for (int i = 0; i < skillImageCount; i++) {
			skillImageName[i] = pkg.decodeString();
		}
		skillImage = new DownloadImage(true, (byte) 21, iconId
				+ ".png");
		DoingManager.getInstance().put(skillImage);
		if (skillImageCount > 0) {
			skillEffectAni = new DownloadAnimi((byte) 21,
					skillImageName[0] + ".ani");
			DoingManager.getInstance().put(skillEffectAni);
			skillEffectImg = new DownloadImage[skillImageCount];
			for (int i = 0; i < skillImageCount; i++) {
				skillEffectImg[i] = new DownloadImage(true,
						(byte) 21, skillImageName[i] + ".png");
				DoingManager.getInstance().put(skillEffectImg[i]);

			}
		}
	}

}
