/*
 * Builds the static VIP display data once init runs: nine per-level intro texts, a rules text and
 * the vipPri privilege table. In the level and rules texts the first item is coloured with
 * MultiText.getColorString, and each later item is prefixed with "/m". auctionFees feeds both item
 * 6 of every level text and row 5 of the table. All the fields filled in init stay null until it
 * has been called.
 */
package com.evrabex.game.user.vip.data;

import com.evrabex.resource.Strings;
import com.evrabex.tool.text.MultiText;

import java.lang.reflect.Array;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * vip的说明文字数据
 */

public class VipIntroData {

	/**
	 * Indexed by the 0-based VIP level, so index i holds the text from vip_level_(i+1).
	 */
	public static String[] vipIntro;

	public static String vipRules;

	public static void init() {
		Strings.getStringArray(R.array.vip_level_1);

		// There are nine levels; getResId maps index i to its string array.
		vipIntro = new String[9];
		for (int i = 0; i < vipIntro.length; i++) {
			StringBuffer sb = new StringBuffer();
			String[] strs = Strings.getStringArray(getResId(i));
			for (int j = 0; j < strs.length; j++) {
				if (j == 0) {
					sb.append(MultiText.getColorString(0xFFFF33, strs[j]));
				} else {
					sb.append("/m");
					// Item 6 is run through String.format with that level's fee as the only
					// argument. For example, level index 7 uses auctionFees[7], which is 6.
					if (j == 6) {
						sb.append(String.format(strs[j], new Object[] { Integer.valueOf(auctionFees[i])}));
					} else {
						sb.append(strs[j]);
					}
				}
			}
			vipIntro[i] = sb.toString();
		}
		// The rules text uses the same colour-first, "/m"-joined scheme.
		String[] strs = Strings.getStringArray(R.array.vip_rules);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strs.length; i++) {
			if (i == 0) {
				sb.append(MultiText.getColorString(0xFFFF33, strs[i]));
			} else {
				sb.append("/m");
				sb.append(strs[i]);
			}
		}
		vipRules = sb.toString();

		// Must hold at least 10 entries, since indices 0 to 9 are read below.
		String vipIntroTitle[] = Strings.getStringArray(R.array.vip_intro_title);

		int[] is = new int[2];
		is[0] = 6; is[1] = 10;
		vipPri = (String[][]) Array.newInstance(String.class, is);
		// Ten rows, each a title followed by nine values for levels 1 to 9; row 0 is the header of
		// level numbers. Row 5 is built from auctionFees with "%", giving "10%" in column 1 down
		// to "5%" in column 9. The other rows are fixed literals.
		vipPri = new String[][] {
				{ vipIntroTitle[0], "1", "2", "3", "4", "5", "6","7", "8", "9" },
				{ vipIntroTitle[1], "5%", "10%", "15%", "20%","25%", "30%", "35%", "40%", "45%" },
				{ vipIntroTitle[2], "5%", "10%", "15%", "20%","25%", "30%", "35%", "40%", "45%" },
				{ vipIntroTitle[3], "10%", "15%", "20%", "25%","30%", "35%", "40%", "45%", "50%" },
				{ vipIntroTitle[4], "10%", "15%", "20%", "25%","30%", "35%", "40%", "45%", "50%" },
				{ vipIntroTitle[5], auctionFees[0]+"%",  auctionFees[1]+"%", auctionFees[2]+"%",  auctionFees[3]+"%",  auctionFees[4]+"%",
				 auctionFees[5]+"%",  auctionFees[6]+"%",  auctionFees[7]+"%",  auctionFees[8]+"%" },
				{ vipIntroTitle[6], "10", "15", "20", "25","30", "35", "40", "45", "50" },
				{ vipIntroTitle[7], "√", "√", "√", "√","√", "√", "√", "√", "√" },
				{ vipIntroTitle[8], "×", "×", "√", "√","√", "√", "√", "√", "√" },
				{ vipIntroTitle[9], "×", "×","×", "×", "√", "√", "√", "√", "√" } };
	}

	/**
	 * Maps indices 0 to 8 to vip_level_1 through vip_level_9; any other index keeps the initial
	 * value, vip_level_1.
	 */
	private static int getResId(int i) {
		int titleId = R.array.vip_level_1;
		switch (i) {
		case 0:
			titleId = R.array.vip_level_1;
			break;
		case 1:
			titleId = R.array.vip_level_2;
			break;
		case 2:
			titleId = R.array.vip_level_3;
			break;
		case 3:
			titleId = R.array.vip_level_4;
			break;
		case 4:
			titleId = R.array.vip_level_5;
			break;
		case 5:
			titleId = R.array.vip_level_6;
			break;
		case 6:
			titleId = R.array.vip_level_7;
			break;
		case 7:
			titleId = R.array.vip_level_8;
			break;
		case 8:
			titleId = R.array.vip_level_9;
			break;
		}
		return titleId;
	}

	/**
	 * Indexed as [row][column]: column 0 is the row title, and columns 1 to 9 are levels 1 to 9.
	 */
	public static String vipPri[][];

	/**
	 * One fee per level index 0 to 8, read by init; it needs at least nine entries because both
	 * the intro loop and row 5 read indices 0 to 8.
	 */
	public static int[] auctionFees = new int[] {10,10,9,9,8,8,7,6,5};
}
