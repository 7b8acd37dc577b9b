/*
 * Decodes a record from a packet and builds two wrapped texts: one from the name alone, and a body
 * assembled from the subtitle, time range, reward and content strings with image tags placed
 * between them. Fields must be read in the exact order the packet writes them, since each decode
 * consumes the next bytes.
 */
package com.evrabex.data.podium;

import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

public class MpData {

	public int id;
	
	public String name;
	
	public MultiText mtName;

	public String title;

	public String subTitle;

	public String strGet;

	public String strContent;

	public String startTime;

	public String endTime;
	
	public byte tag;

	public byte showSecret;

	public MultiText mt;
	
	public byte isSignActive;
	
	public String imgName;
	
	public String activity;
	
	public static final byte TYPE_TEXT = 0;

	public static final byte TYPE_EDIT = 1;
	
    public static final byte TYPE_POP = 2;
	
	public boolean isStop;

	public MpData(Packet p) {
		id = p.decodeInt();
		name = p.decodeString();
		// Wrapped at width 116 in the smaller font, apart from the 420-wide body text built below.
		mtName = MultiText.parse(name, SimpleUtil.SSMALL_FONT, 116);
		title = p.decodeString();
		subTitle = p.decodeString();
		strGet = p.decodeString();
		strContent = p.decodeString();
		startTime = p.decodeString();
		endTime = p.decodeString();
		tag = p.decodeByte();
		showSecret = p.decodeByte();
		// Every part ends with the "/m" marker. The two extra tags go in only when showSecret is
		// 1.
		StringBuffer sb = new StringBuffer();
		sb.append(subTitle + "/m");
		sb.append("<IMG=76|00>/m");

		sb.append(getStringByType((byte) 72) + startTime + " -- " + endTime + "/m");
		sb.append(getStringByType((byte) 73) + strGet + "/m");
		sb.append(getStringByType((byte) 74) + strContent + "/m");
		if (showSecret == 1) {
			
			sb.append(getStringByType((byte) 78));
			sb.append(getStringByType((byte) 77));
		}
		mt = MultiText.parse(sb.toString(), SimpleUtil.SMALL_FONT, 420);

		// These fields follow showSecret in the packet but are read after the body text is built,
		// which uses none of them.
		isSignActive = p.decodeByte();
		imgName = p.decodeString();
		activity = p.decodeString();
		isStop = p.decodeBoolean();
	}
	
	/**
	 * Wraps the given number in an image tag. The run of zeros after the bar is one digit longer
	 * when Region.isEn() is true.
	 */
	public String getStringByType(byte type) {
	    return Region.isEn() ? ("<IMG="+type+"|000000000>") : ("<IMG="+type+"|00000000>") ;
	}
}
