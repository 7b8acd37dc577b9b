/*
 * Builds a list of bugle entries from the player's bag. update clears the list and, for each bag
 * item whose base ptype is 9, merges name, subtype and count into it, keyed by item key. The list
 * sits in a lazily created shared instance. clear empties it and drops the instance, so the next
 * getInstance starts fresh.
 */
package com.evrabex.game.user.chat.allbugle;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;

import java.util.ArrayList;

public class AllBugleLists {

	public static AllBugleLists instance;
	private ArrayList<BugleVo> bugleLists;
	
	public AllBugleLists(){
		bugleLists = new ArrayList<BugleVo>();
	}
	
	public static AllBugleLists getInstance(){
		if(instance == null){
			instance = new AllBugleLists();
		}
		return instance;
	}
	
	/**
	 * Upserts by key: an entry with the same key has its count, name and type overwritten;
	 * otherwise a new one is appended. The empty-list branch acts like the not-found case.
	 */
	public void initBugleData(String name,int bugleType, int count,int key) {
		if(bugleLists.size()==0){
			BugleVo bugleVo = new BugleVo(name,bugleType, count,key);
			bugleLists.add(bugleVo);
		}else{
			int keyIndex = hasBugle(key);
			
			if(keyIndex != -1){
				bugleLists.get(keyIndex).count = count;
				bugleLists.get(keyIndex).name = name;
				bugleLists.get(keyIndex).bugleType = bugleType;
			}else{
				BugleVo bugleVo = new BugleVo(name,bugleType, count,key);
				bugleLists.add(bugleVo);
			}
		}
	}
	
	/**
	 * Linear scan giving the index of the first entry with this key, or -1.
	 */
	public int hasBugle(int key) {
		for(int i=0; i<bugleLists.size(); i++){
			BugleVo bugleVo = bugleLists.get(i);
			if(bugleVo.key==key){
				return i;
			}
		}
		return -1;
	}

	public void update() {

		if(bugleLists!=null){
			bugleLists.clear();
		}
		
		for (int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {

			ItemValue temp = BagItems.getInstance().getByIndex(i);
			if (null == temp) {
				continue;
			}
			// item type 9 is the bugle
			if (temp.getItemBase().getPtype() == 9) {
				 initBugleData(temp.getItemBase().getName(),temp.getItemBase().getSubtype(),temp.getCount(),temp.getItemBase().getKey());	
			}
		}
	}
	
	/**
	 * Returns null only when the list is empty; an out-of-range index on a non-empty list throws
	 * from ArrayList.get.
	 */
	public BugleVo getRoleByIndex(int index){
		return getSize()==0?null: bugleLists.get(index);
	}
	
	public int getSize(){
		
		return bugleLists.size();
	}
	
	public void clear(){
		bugleLists.clear();
		instance = null;
	}
	
	
}
