/*
 * Decodes a login-reward record: header fields, then loginPackageCount packages, each a byte count
 * followed by that many gift items, all flattened into one list.
 */
package com.evrabex.data.podium;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class MpLoginData {
	
	public int activityId;

	/** 活动名称 */
	public String activityName;

	/** 活动标题 */
	public String title;

	/** true可领取 false不可领取 */
	public boolean hasAward;
	
	/** 累计登录次数 */
	public byte loginCount;
	
	/** 签到礼包数,0则没有 */
	public byte loginPackageCount;
	
	public ArrayList<MpAllGiftData> mpAllGifItemDatas ;
	
	public MpLoginData(Packet p) {
	    activityId = p.decodeInt();
	    activityName = p.decodeString();
	    title = p.decodeString();
	    hasAward = p.decodeBoolean();
	    loginCount = p.decodeByte();
	    loginPackageCount = p.decodeByte();
	    mpAllGifItemDatas = new ArrayList<MpAllGiftData>();
	    // Packages are numbered from 1, and each gift's type is that number plus 4, so package 1
	    // gives type 5 and package 3 gives type 7. A count of 0 or less reads no packages.
	    for (int signNum = 1; signNum <= loginPackageCount; signNum++) {
            byte itemTypeCount = p.decodeByte();
            for (int GiftNum = 0; GiftNum < itemTypeCount; GiftNum++) {
                int type = signNum + 4;
                Debug.w("................................... = "+type);
                mpAllGifItemDatas.add(new MpAllGiftData((byte)type, p));
            }
        }
	}
}
