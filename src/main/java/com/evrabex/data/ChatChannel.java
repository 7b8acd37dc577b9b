/*
 * Chat channel codes with their display names and colours, plus a per-channel visibility filter in
 * isChecked. The filter array is not allocated here, so it must be assigned with at least MAX_SIZE
 * entries before the filter methods run.
 */
package com.evrabex.data;

import com.evrabex.data.role.HeroData;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class ChatChannel {

	public static final byte MAX_SIZE = 8;
	public static final byte SYSTEM = 0; // 系统
	public static final byte COMMONALITY = 1; // 普通
	public static final byte CITYSUQARE = 2; // 城镇
	public static final byte SOCIATY = 3; // 公会
	public static final byte TEAM = 4; // 队伍
	public static final byte PRIVATE = 5; // 私聊
	public static final byte SYSSPECIAL = 6; // 系统特殊
	public static final byte ALLBUGLE = 7; //跨服喇叭
	
	public static final byte MAX_COUNT = 72; // 存储总消息条数
	
	public static boolean[] isChecked;

	/**
	 * SYSSPECIAL and any unknown code give an empty name, so prefixes built from it become "[]".
	 */
	public static String getName(byte channel) {
		String name = "";
		switch (channel) {
		case SYSTEM:
			name = Strings.getString(R.string.data_channel1);
			break;
		case COMMONALITY:
			name = Strings.getString(R.string.data_channel2);
			break;
		case CITYSUQARE:
			name = Strings.getString(R.string.data_channel3);
			break;
		case SOCIATY:
			name = Strings.getString(R.string.data_channel4);
			break;
		case TEAM:
			name = Strings.getString(R.string.data_channel5);
			break;
		case PRIVATE:
			name = Strings.getString(R.string.data_channel6);
			break;
		case SYSSPECIAL:
			name = "";
			break;
		case ALLBUGLE:
			name = Strings.getString(R.string.data_channel7); 
			break;
		}
		return name;
	}

	/**
	 * Unknown codes fall back to white. The guild channel turns grey when the hero has no guild;
	 * that grey value also sets the top alpha byte, unlike the other colours.
	 */
	public static int getColor(byte channel) {
		int color = 0xffffff;
		switch (channel) {
		case SYSTEM:
			color = 0xff0000;
			break;
		case COMMONALITY:
			color = 0xffdf00;
			break;
		case CITYSUQARE:
			color = 0xffffff;
			break;
		case SOCIATY:
			if (HeroData.getInstance().isHasSociaty()) {
				color = 0x02de0a;
			} else {
				color = 0xff888888;
			}
			break;
		case TEAM:
			color = 0x00f0ff;
			break;
		case PRIVATE:
			color = 0xfe00ba;
			break;
		case SYSSPECIAL:
			color = 0xff0000;
			break;
		case ALLBUGLE:
			color =  0xFF8400;
			break;
		}
		return color;
	}

	/**
	 * Sets the chosen channel to canShow and every other channel to the opposite. Example: (TEAM,
	 * true) leaves only index 4 true, and (TEAM, false) leaves all but index 4 true.
	 */
	public static void setOnlyShowOrNot(byte channel, boolean canShow) {
		for (int i = 0; i < MAX_SIZE; i++) {
			if (channel == i) {
				isChecked[i] = canShow;
			} else {
				isChecked[i] = !canShow;
			}
		}
	}

	/**
	 * Covers the whole array length, while the other two methods stop at MAX_SIZE.
	 */
	public static void setAllShowOrNot(boolean canShow) {
		for (int i = 0; i < isChecked.length; i++) {
			isChecked[i] = canShow;
		}
	}

	/**
	 * Counts the visible channels among the first MAX_SIZE entries; with all shown it returns 8.
	 */
	public static int getCanShowSize() {
		int canShowSize = 0;
		for (int i = 0; i < MAX_SIZE; i++) {
			if (isChecked[i] == true) {
				canShowSize += 1;
			}
		}
		return canShowSize;
	}
}
