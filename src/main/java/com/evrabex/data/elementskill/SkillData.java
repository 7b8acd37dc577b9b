/*
 * Decodes the current element skill from a packet field by field, so the read order must match the
 * sender's layout, and the book block is present only when the book id is nonzero.
 */
package com.evrabex.data.elementskill;

import com.evrabex.net.Packet;

/**
 * 功能：当前元素技能
 */
public class SkillData {
	public int id;
	public String name;
	public byte level;
	public int totalReiki;
	public short openlevel; // 需要锁妖塔层数
	public short bookId; // 秘籍Id
	public int money; // 需要铜钱
	public byte haveBook; // 是否有秘籍
	public String bookName; // 秘籍名稱
	public byte bookQuality; // 秘籍颜色
	public String describe;
	public String specialAttri;

	public SkillData(Packet in) {
		id = in.decodeInt();
		name = in.decodeString();
		level = in.decodeByte();
		totalReiki = in.decodeInt();
		openlevel = in.decodeShort();
		bookId = in.decodeShort();
		// When bookId is 0 the four book fields are not in the stream and keep their defaults (0
		// and null).
		if (bookId != 0) {
			money = in.decodeInt();
			haveBook = in.decodeByte();
			bookName = in.decodeString();
			bookQuality = in.decodeByte();
		}
		describe = in.decodeString();
		specialAttri = in.decodeString();
	}
}
