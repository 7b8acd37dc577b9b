/*
 * Decodes one entry with a level range and an item list, and queues its icon download with
 * DoingManager while reading.
 */
package com.evrabex.data.sociaty;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class SDuplInfoData {
	public byte type;
	public int id;
	public String name = "";
	private short imgIndex;
	public DownloadImage di;
	public short minLevel;
	public short maxLevel;
	public byte needLevel;
	public ItemsArray items;
	
	public SDuplInfoData(Packet p){
		type = p.decodeByte();
		id = p.decodeInt();
		name = p.decodeString();
		imgIndex = p.decodeShort();
		
		// The image is created and queued before the remaining fields are read; imgIndex 8 gives
		// the file 8.png.
		di = new DownloadImage(true, (byte) 16, imgIndex + ".png");
		DoingManager.getInstance().put(di);
		
		minLevel = p.decodeShort();
		maxLevel = p.decodeShort();
		needLevel = p.decodeByte();
		short count = p.decodeShort();
		Debug.w("count : " + count);
		// The ItemsArray is sized by the count just decoded and filled with that many ItemValue
		// records; destroy empties it.
		items = new ItemsArray(count, false);
		for(int i = 0; i < count; i++){
			items.append(new ItemValue(p));
		}
			
	}
	
	public void destroy(){
		items.cleanAll();
	}
	

}
