/*
 * Decodes one attached item: key, count, id, icon id and name; then builds an icon DownloadImage
 * named icon id plus ".png" (1203 gives "1203.png") and a small-font MultiText of the name.
 */
package com.evrabex.data.mail;

import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

public class PropData {
	public short key;
	public byte itemCount;
	public int itemId;
	public int itemIcon;
	public DownloadImage di;
	public String itemName;
	public MultiText mtName;
	
	public PropData(Packet p) {
		key=p.decodeShort();			
		itemCount=p.decodeByte();	
		itemId=p.decodeInt();	
		itemIcon=p.decodeInt();
		di=new DownloadImage(true, (byte)1, itemIcon+".png");
		itemName=p.decodeString();
		mtName=MultiText.parse(itemName, SimpleUtil.SMALL_FONT, 90);
	}
}
