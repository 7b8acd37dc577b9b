/*
 * Decodes a sign-in calendar and its gift packages. Three groups of day cells, sized by preDays,
 * curDays and nextDays, are read in that order into one list, each group preceded by its month and
 * count bytes. Only the middle group is flagged as the current month, and the index of today's
 * cell in the combined list is kept for the UI. Gift packages follow, flattened into one list and
 * tagged by package number starting at 1.
 */
package com.evrabex.data.podium;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class MpSignInData {
	
	public int id;

	/** 活动名称 */
	public String name;

	/** 活动标题 */
	public String title;

	/** 累计签到次数 */
	public int totalSignedCount;

	/** 今天是几号 */
	public byte currDay;
	
	/** 前一个月 */
	public byte preMonth;
	
	public byte preDays;
	
	public ArrayList<MpMonthData> mpMonthDatas;
	
	public byte currMonth;
	
	public byte curDays;
	
	public byte nextMonth;
	
	public byte nextDays;
	
	public ArrayList<Integer> needSignCount;
	
	public ArrayList<MpAllGiftData> mpAllGifItemDatas ;
	
	public byte signPackageCount;
	
	//确保ui能取得今天的信息
	public int currIndex;
	
	public boolean currSigined;

	public MpSignInData(Packet p) {
		id = p.decodeInt();
		name = p.decodeString();
		title = p.decodeString();
		totalSignedCount = p.decodeInt();
		currDay = p.decodeByte();
		preMonth = p.decodeByte();
		preDays = p.decodeByte();
		mpMonthDatas = new ArrayList<MpMonthData>();
		for (int i = 0 ; i < preDays ; i++) {
		    mpMonthDatas.add(new MpMonthData(p,false));
		}
		currMonth = p.decodeByte();
		curDays = p.decodeByte();
		for (int i = 0 ; i < curDays ; i++) {
            mpMonthDatas.add(new MpMonthData(p,true));
            // Only middle-group cells are matched against currDay. For example, with 3 earlier
            // cells, day 2 of the middle group lands at index 4. If no cell matches, currIndex
            // stays 0 and currSigined stays false.
            if ( mpMonthDatas.get(mpMonthDatas.size()-1).date == currDay) {
                currIndex = mpMonthDatas.size()-1;
                currSigined = mpMonthDatas.get(currIndex).signed == 1;
                Debug.w("mpMonthDatas.get(currIndex).signed:"+mpMonthDatas.get(currIndex).signed);
                Debug.w("currSigined:"+currSigined);
            }
        }
		nextMonth = p.decodeByte();
		nextDays = p.decodeByte();
		for (int i = 0 ; i < nextDays ; i++) {
            mpMonthDatas.add(new MpMonthData(p,false));
        }
		// These four thresholds are fixed here rather than read from the packet.
		needSignCount = new ArrayList<Integer>();
		needSignCount.add(Integer.valueOf(3));
		needSignCount.add(Integer.valueOf(9));
		needSignCount.add(Integer.valueOf(17));
		needSignCount.add(Integer.valueOf(26));
		mpAllGifItemDatas = new ArrayList<MpAllGiftData>();
		signPackageCount = p.decodeByte();
		
		for (int signNum = 1; signNum <= signPackageCount; signNum++) {
			byte itemTypeCount = p.decodeByte();
			for (int GiftNum = 0; GiftNum < itemTypeCount; GiftNum++) {
				mpAllGifItemDatas.add(new MpAllGiftData((byte)signNum, p));
			}
		}
	}
	
	
}
