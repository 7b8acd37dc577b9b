/*
 * Decodes a battle result packet in a fixed order: the win flag, base and extra experience, coins
 * and honor, the award flags, the lottery items, then optional pet progress. When a pet is
 * present, its icon download is queued with the shared DoingManager.
 */
package com.evrabex.data.battle;

import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class GameOverData {

	public byte option;
	public boolean win;
	public short baseExp;
	public short extraExp;
	public short baseJinbi;
	public short extraJinbi;
	public short baseHonor;
	public short extraHonor;
	public byte[] awards;
	public byte awardCount;
	public byte lotteryItemsCount;
	public ItemValue[] lotteryItems;
	
	/**
	 * 是否有宠物
	 */
	public boolean isPet;
	
	public int petExp;
	
	public String petIconId;
	public int petLevel;
	/**
	 * 头像
	 */
	public DownloadImage petIconImage;
	
	public int petMaxExp;

	public GameOverData(Packet in) {
		option = in.getOption();
		win = in.decodeBoolean();
		baseExp = in.decodeShort();
		extraExp = in.decodeShort();
		baseJinbi = in.decodeShort();
		extraJinbi = in.decodeShort();
		baseHonor = in.decodeShort();
		extraHonor = in.decodeShort();
		// Six flags are always read. The indices of the true flags are packed at the front, and
		// awardCount marks how many are valid. For example, the flags
		// false,true,false,true,false,false give {1,3} and a count of 2.
		awards = new byte[6];
		for (byte i = 0; i < 6; ++i) {
			if (in.decodeBoolean()) {
				awards[awardCount++] = i;
			}
		}
		lotteryItemsCount = in.decodeByte();
		lotteryItems = new ItemValue[lotteryItemsCount];
		for (byte i = 0; i < lotteryItemsCount; ++i) {
			lotteryItems[i] = new ItemValue(in);
		}
		
		isPet = in.decodeBoolean();
		// The pet fields appear in the packet only when this flag is true; otherwise they stay
		// zero or null.
		if(isPet){
			petExp = in.decodeInt();
			petIconId = in.decodeString();
			petLevel = in.decodeInt();
			petMaxExp = in.decodeInt();
			
			petIconImage = new DownloadImage(true, (byte) 19, petIconId + ".png");
	        DoingManager.getInstance().put(petIconImage);
		}
		
	}
	
}
