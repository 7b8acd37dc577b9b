/*
 * Reads a notice's title, content and time from a packet as three strings in that order, and
 * derives a shortened title from the title.
 */
package com.evrabex.data.notice;

import com.evrabex.net.Packet;

public class Notice {

	public String title;// 标题
	public String shortTitle;// 短标题
	public String content;// 内容
	public String time;// 时间

	public Notice(Packet packet) {
		title = packet.decodeString();
		StringBuffer sb = new StringBuffer(title);
		// A title longer than six characters keeps its first six followed by "...".
		if (sb.length() > 6) {
			shortTitle = sb.replace(6, sb.length(), "...").toString();
		} else {
			shortTitle = title;
		}
		content = packet.decodeString();
		time = packet.decodeString();
	}
}
