/*
 * Builds one mail-list entry from a Packet; decode order is fixed, so it must match the packet
 * layout field for field.
 */
package com.evrabex.data;

import com.evrabex.net.Packet;

/** 邮箱列表 */
public class MailListData {
	/**存有效期(读取) 7天*/
	public static final byte READ_MAX_LIFE = 7;
	/**存有效期(未读) 30天*/
	public static final byte UNREAD_MAX_LIFE = 30;

	public int mailId; 						//mailId
	public byte mailType; 					//信件类型type
	public byte needpay; 					//是否需要支付
	public byte hasAccessory; 				//是否有附件
	public String mailTitle; 				//字符串	邮件标题
	public byte read; 						//是否已读标识	
	public int senderId; 					//发送者ID
	public String senderName; 				//发送者名字
	public byte storLife; 					//存有效期
	/**
	 * Not read from the packet; starts false and is used only for selection.
	 */
	public boolean isChecked; 				//是否被选中

	public MailListData(Packet p) {
		mailId = p.decodeInt();
		mailType = p.decodeByte();
		needpay = p.decodeByte();
		hasAccessory = p.decodeByte();
		mailTitle = p.decodeString();
		read = p.decodeByte();
		senderId = p.decodeInt();
		senderName = p.decodeString();
		storLife = p.decodeByte();
	}
}
