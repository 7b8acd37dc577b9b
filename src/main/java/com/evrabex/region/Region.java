/*
 * Holds region and channel codes, mutable version and channel settings, and fixed region checks
 * for the rest of the program to read. The region checks return constants rather than reading
 * CURRENT_REGION, so the two must be kept in step by hand.
 */
package com.evrabex.region;

public class Region {
	public static final byte REGION_CN = 0;// 大陆
	public static final byte REGION_TW = 1;// 台湾
	public static final byte REGION_EN = 2;// 英文
	public static final byte REGION_VN = 3;// 越南

	public static final int CHANNEL_17MO = 693;// 17mo
	public static final int CHANNEL_17MONEW = 887;// 17monew
	public static final int CHANNEL_360 = 360;// 360
	public static final int CHANNEL_OPPO = 876;// oppo
	public static final int CHANNEL_PPS = 880;// pps
	public static final int CHANNEL_91 = 499;// 91
	public static final int CHANNEL_DENA = 500;// DENA
	public static final int CHANNEL_UC = 502;// UC
	public static final int CHANNEL_WEIBO = 600;// weibo
	public static final int CHANNEL_DL = 11;// download
	public static final int CHANNEL_LUNPLAY = 1000;// lunplay
	public static final int CHANNEL_BONA = 1003;// 邦纳
	public static final int CHANNEL_UNICOM = 481;// 联通
	public static final int CHANNEL_PTGAME = 50;// ptgame
	public static final int CHANNEL_FX = 580;// 飞翔
	public static final int CHANNEL_BAIDU = 1110;// 百度
	public static final int CHANNEL_KENO = 1107;// 凯诺
	public static final int CHANNEL_DORVAFEN = 1622;// dorvafen
	public static final int CHANNEL_BAINA = 1136;// baina
	public static final int CHANNEL_VIET = 1600;// 越南
	/**
	 * Shares the value 11 with CHANNEL_DL, so a channel number alone cannot tell the two apart.
	 */
	public static final int CHANNEL_VIET_SUB = 11;// 越南小渠道
	public static final int CHANNEL_SONGGANG = 1194;// 松岗
	public static final int CHANNEL_WDJ = 1226;// 豌豆荚
	public static final int CHANNEL_KENO_OFFLINE = 1251;// 凯诺单机
	public static final int CHANNEL_PIPA = 1266;// 哔啪助手

	public static final int CHANNEL_EN_MF = 2;// DorvafenEN

	/**
	 * The version and channel fields below are not final, so other code may overwrite them at run
	 * time.
	 */
	public static byte VERSION_MAIN = 6;
	public static byte VERSION_SUB = 0;
	public static short VERSION_SUB_UPDATE = 0;// 小更新
	public static short VERSION_SUB_SUB = 0;
	public static int CHANNEL_MF = 0;
	/**下载专用渠道**/
	public static int CHANNEL_DL_NUMBER = 12;
	public static int CHANNEL_DL_ACCOUNT = 13;
	public static int CHANNEL_VN_MF = 0;

	/**
	 * Set to the Vietnam code, but isVN, isTW and isEn return fixed values and do not read it.
	 */
	public static byte CURRENT_REGION = REGION_VN;// 当前地区
	public static int page_channel;

	public static boolean isTW() {
		return false;
	}

	public static boolean isEn() {
		return false;
	}

	public static boolean isVN() {
		return true;
	}

	/**
	 * Gives the same fixed string on every call without querying any device.
	 */
	public static String getIMEI() {
		return "000000000000000";
	}
}
