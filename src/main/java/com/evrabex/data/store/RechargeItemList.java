/*
 * Builds a static list of five recharge offers once, pairing the parallel arrays DOLLERS, COIN and
 * DISCOUNTS by index.
 */
package com.evrabex.data.store;

import com.evrabex.resource.Strings;

import java.util.ArrayList;

import vn.fenvomex.online.game.teenvtc.R;

public class RechargeItemList {

    public static boolean init;

    public static ArrayList<StoreItemVo>    storeItemList    = new ArrayList<StoreItemVo>();
    
	public static int[] DOLLERS = {5,10,20,50,99};
	public static int[] COIN = {99,237,503,1531,4047};
	public static byte[] DISCOUNTS = {0,9,8,7,5};

    public static void init() {
        // The init flag turns repeat calls into no-ops, so the list is never filled twice. For
        // example, entry 2 gets a name starting with 503, a single price row of {0, 20} and
        // discount 8.
        if (!init) {
        	for(int i = 0; i < 5; i++){
        		StoreItemVo siv = new StoreItemVo();
        		siv.getItemBase().setName(COIN[i]+Strings.getStringArray(R.array.user_money)[1]);
        		siv.getItemBase().setImgIndex((short)2);
        		siv.prices = new int[][]{{0, DOLLERS[i]}};
        		siv.isSpecial = true; 
        		siv.discount = DISCOUNTS[i];
        		storeItemList.add(siv);
        	}
            init = true;
        }
    }

    
}
