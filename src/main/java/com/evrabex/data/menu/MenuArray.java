/*
 * Static menu tables: region-dependent four-int clip entries for base and second-level menus, and
 * lazily built, cached lists of store and auction Menu groups whose labels come from string
 * resources. Clip tables are chosen when the class initializes, so region changes afterwards are
 * not reflected; each menu list is built on its first getter call and the same list object is
 * returned thereafter.
 */
package com.evrabex.data.menu;

import com.evrabex.region.Region;
import com.evrabex.resource.Strings;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class MenuArray {
	private static ArrayList<Menu[]> storeMenus;
	/**
	 * Every region's longest second-level group has six entries, equal to this value.
	 */
	public static byte MAX_SECOND_MENU_LENGTH = 6;
	/**
	 * This initializer runs before the static block below, in textual order; getSecondClips fills
	 * its own local rather than this field.
	 */
	public static int[][][] secondClips = getSecondClips();
	
	public static int[][] baseClips;
	static{
		// English gets its own base clips; every other region, including VN, shares the second
		// set.
		if (Region.isEn()) {
			baseClips = new int[][]{{0, 62, 69, 22}, { 76, 60, 70, 22 }, { 119, 105, 51, 23 }, { 210, 0, 76, 36 }};
		}else{
			baseClips = new int[][] { { 0, 52, 50, 26 }, { 100, 52, 50, 26 }, { 150, 52, 50, 26 }, { 50, 52, 50, 26 } };
		}
	}
	
	private static int[][][] getSecondClips() {
		int[][][] secondClips=null;
		// English and default tables have four groups, while the VN table has five, so group
		// counts must not be assumed across regions.
		if (Region.isEn()) {		
			secondClips = new int[][][]{
				new int[][]{{100, 0, 42, 24}, {146, 0, 57, 33}},		//丛林
				new int[][]{{139, 201, 58, 25}, {0, 110, 62, 23}, {64, 106, 60, 23}, {0, 201, 58, 25}, {76, 201, 58, 25}, {173, 85, 52, 35}},//圣灵
				new int[][]{{0, 152, 60, 24}, {71, 154, 62, 23}, {136, 156, 60, 24}, {205, 156, 60, 24}},//月光
				new int[][]{{0, 110, 62, 23}, {63, 110, 61, 23}, {167, 85, 61, 35}, {232, 106, 50, 23}}};//皓月
		}else if (Region.isVN()) {
			secondClips = new int[][][]{
				new int[][]{{100, 0, 50, 26}, {150, 0, 50, 26}},//丛林
				new int[][]{{67, 210, 57, 25}, {0, 102, 49, 25}, {47, 104, 52, 25}, {0, 207, 23, 25}, {22, 210, 40, 25}, {100, 104, 53, 25}},//圣灵
				new int[][]{{0, 154, 57, 25}, {58, 155, 63, 25}, {121, 159, 30, 25}, {154, 159, 30, 25}},//月光
				new int[][]{{0, 102, 49, 25}, {48, 104, 52, 25}, {99, 104, 54, 25}, {154, 104, 44, 23}},//皓月
				new int[][]{{0, 102, 49, 25}, {48, 104, 52, 25}, {67, 210, 57, 25}, {99, 104, 53, 25}, {154, 104, 44, 23}}};
		}else {
			secondClips = new int[][][] {
				new int[][] {{ 100, 0, 50, 26 }, { 150, 0, 50, 26 } },					//丛林
				new int[][] {{ 100, 209, 50, 26 }, { 0, 104, 50, 26 }, { 50, 104, 50, 26 }, { 0, 209, 50, 26 }, { 50, 209, 50, 26 }, { 100, 104, 50, 26 } },		//圣灵
				new int[][] {{ 0, 156, 50, 26 }, { 50, 156, 50, 26 }, { 100, 156, 50, 26 }, { 150, 156, 50, 26 } },			//月光
				new int[][] {{ 0, 104, 50, 26 }, { 50, 104, 50, 26 }, { 100, 104, 50, 26 }, { 150, 104, 50, 26 } } };		//皓月
		}
		return secondClips;
	}
	
	public static ArrayList<Menu[]> getStoreMenus(){
		// Built once; the Strings lookups happen only on this first call.
		if (storeMenus == null) {
			// Six groups in list order; within a group the byte ids, not the labels, tell entries
			// apart, e.g. ids 36 and 35 share one label string.
			storeMenus = new ArrayList<Menu[]>();
			
			//住户界面
			storeMenus.add(new Menu[]{new Menu(11, Strings.getString(R.string.data_menu_remai)), new Menu(12, Strings.getString(R.string.data_menu_youhui))});
			
			//青龙界面
			storeMenus.add(new Menu[]{
					new Menu(36, Strings.getString(R.string.data_menu_wuqi)), 
					new Menu(31, Strings.getString(R.string.data_menu_fangju)), 
					new Menu(32, Strings.getString(R.string.data_menu_shoushi)),
					new Menu(35, Strings.getString(R.string.data_menu_wuqi)), 
					new Menu(34, Strings.getString(R.string.data_menu_fangju)), 
					new Menu(33, Strings.getString(R.string.data_menu_shoushi))});
			
			storeMenus.add(new Menu[]{
					new Menu(41, Strings.getString(R.string.data_menu_gongneng)), 
					new Menu(42, Strings.getString(R.string.data_menu_teshu))});
			
			storeMenus.add(new Menu[]{
					new Menu(51, Strings.getString(R.string.data_menu_wuqi)), 
					new Menu(52, Strings.getString(R.string.data_menu_fangju)), 
					new Menu(53, Strings.getString(R.string.data_menu_shoushi)), 
					new Menu(54, Strings.getString(R.string.data_menu_qita))});
			
			storeMenus.add(new Menu[]{
					new Menu(60, Strings.getString(R.string.data_menu_wuqi)), 
					new Menu(61, Strings.getString(R.string.data_menu_fangju)), 
					new Menu(62, Strings.getString(R.string.data_menu_wuqi)), 
					new Menu(63, Strings.getString(R.string.data_menu_shoushi)), 
					new Menu(64, Strings.getString(R.string.data_menu_daoju))});
			
			storeMenus.add(new Menu[]{
					new Menu(1, Strings.getString(R.string.data_menu_remai)), 
					new Menu(3, Strings.getString(R.string.data_menu_zhuangbei)), 
					new Menu(4, Strings.getString(R.string.data_menu_daoju)), 
					new Menu(5, Strings.getString(R.string.data_menu_duihuan))});
		}
		// Callers get the shared cached list, so changes to it affect every later caller.
		return storeMenus;
	}

	private static ArrayList<Menu[]> auctionMenus;
	public static ArrayList<Menu[]> getAuctionMenus(){
		if (auctionMenus == null) {
			auctionMenus = new ArrayList<Menu[]>();
			
			// The first auction group uses individual string resources; the next four take labels
			// from string arrays by position.
			Menu[] menus = new Menu[]{
					new Menu(1, Strings.getString(R.string.data_menu_zhuangbei)), 
					new Menu(2, Strings.getString(R.string.data_menu_shizhuang)), 
					new Menu(3, Strings.getString(R.string.data_menu_qianghuaxiangqian)), 
					new Menu(5, Strings.getString(R.string.data_menu_qita))};
			auctionMenus.add(menus);
			String[] menuTexts = Strings.getStringArray(R.array.auction_menu_1);
			// Array position and id differ: text 0 gets id 1, text 1 id 3, text 4 id 0;
			// auction_menu_1 must hold at least six entries or indexing throws.
			menus = new Menu[]{
					new Menu(1, menuTexts[0]), 
					new Menu(3, menuTexts[1]), 
					new Menu(5, menuTexts[2]), 
					new Menu(4, menuTexts[3]),
					new Menu(0, menuTexts[4]), 
					new Menu(2, menuTexts[5])};
			auctionMenus.add(menus);
			menuTexts = Strings.getStringArray(R.array.auction_menu_2);
			// auction_menu_2 needs at least three entries.
			menus = new Menu[]{
					new Menu(7, menuTexts[0]), 
					new Menu(8, menuTexts[1]), 
					new Menu(9, menuTexts[2])};
			auctionMenus.add(menus);
			menuTexts = Strings.getStringArray(R.array.auction_menu_3);
			// auction_menu_3 needs five entries; ids run 1, 4, 2, 6, 5.
			menus = new Menu[]{ 
					new Menu(1, menuTexts[0]),
					new Menu(4, menuTexts[1]), 
					new Menu(2, menuTexts[2]), 
					new Menu(6, menuTexts[3]), 
					new Menu(5, menuTexts[4])
					};
			auctionMenus.add(menus);
			menuTexts = Strings.getStringArray(R.array.auction_menu_4);
			// auction_menu_4 needs four entries, mapped to ids 17, 15, 18, 16.
			menus = new Menu[]{ 
					new Menu(17, menuTexts[0]),
					new Menu(15, menuTexts[1]), 
					new Menu(18, menuTexts[2]), 
					new Menu(16, menuTexts[3]) 
					};
			auctionMenus.add(menus);
		}
		// Five groups in all, returned as the same cached list on every call.
		return auctionMenus;
	}
}
