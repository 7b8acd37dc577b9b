/*
 * Decodes a mail from a packet: sender id, names, title, content and send time, then fields that
 * depend on the mail type; destroy resets the attachment list and type fields.
 */
package com.evrabex.data.mail;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

import java.util.ArrayList;

public class MailData {
	/**
	 * 明文邮件
	 */
	public static final byte TYPE_PLAINTEXT = 1;
	/**
	 * 无费领取的附件邮件
	 */
	public static final byte TYPE_PROP_NULLCHARGE = 2;
	/**
	 * 带费领取的附件邮件
	 */
	public static final byte TYPE_PROP_CHARGE = 3;
	/**
	 * 带费领取无附件邮件
	 */
	public static final byte TYPE_CHARGE = 4;
	public int senderId;
	public byte showMoney;// 为0时附带支付类型和金额
	public String senderName;
	public String receiverName;
	public String title;
	public String content;
	public String sendTime;
	public byte mailType;
	public byte propKinds;
	public byte payType;
	public int money;
	public ArrayList<PropData> propDatas = new ArrayList<PropData>();

	public MailData(Packet p) {
		senderId=p.decodeInt();
		senderName=p.decodeString();
		receiverName=p.decodeString();
		title=p.decodeString();
		content=p.decodeString();
		
		sendTime=p.decodeString();
		Debug.w("发送时间："+sendTime);
		mailType = p.decodeByte();
		Debug.w("mailType:"+mailType);
		// Type 1 reads nothing more; 2 reads a kind count and that many PropData; 3 reads pay type
		// and money before the count and items; 4 reads showMoney, then the pay fields only when
		// it is 0; other types read nothing.
		switch (mailType) {
			case TYPE_PLAINTEXT:
				break;
			case TYPE_PROP_NULLCHARGE:
				propKinds = p.decodeByte();
				Debug.w("propKinds:"+propKinds);
				for (int i = 0; i < propKinds; i++) {
					propDatas.add(new PropData(p));
				}
				break;
			case TYPE_PROP_CHARGE:
				payType = p.decodeByte();
				money = p.decodeInt();
				propKinds = p.decodeByte();
				for (int i = 0; i < propKinds; i++) {
					propDatas.add(new PropData(p));
				}
				break;
			case TYPE_CHARGE:
				showMoney = p.decodeByte();
				if (showMoney == 0) {
					payType = p.decodeByte();
					money = p.decodeInt();
				}
			// Case 4 has no break and falls into default, which only breaks.
			default:
				break;
		}
	}

	/**
	 * 清空数据
	 */
	public void destroy() {
		// Other fields such as title and money keep their values.
		propDatas.clear();
		showMoney = 1;
		mailType = TYPE_PLAINTEXT;
	}
}
