/*
 * Decodes a storage item list into an ItemsArray created with capacity MAX_COUNT. It reads the
 * count first, then that many ItemValue records; clear removes entries through removeByIndex.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;

public class SStorateData {
	public static final byte MAX_COUNT = 100;
	public ItemsArray items = new ItemsArray(MAX_COUNT, true);
	
	public SStorateData(Packet p){
		short itemCount = p.decodeShort();
		Debug.w("itemCount:" + itemCount);
		for(int i = 0; i< itemCount; i++){
			items.append(new ItemValue(p));
		}
		
	}
	
	public void clear(){
		for(int i = 0; i < items.getSize(); i++){
			items.removeByIndex(i);
		}
		
	}

}
