/*
 * Decodes one character summary, reading fields in wire order; the equipment data comes last.
 */
package com.evrabex.data.welcome;

import com.evrabex.data.role.EquipData;
import com.evrabex.net.Packet;

public class RoleVo {
	public int id;
	public String name;
	public byte gender;
	public short level;
	public byte vipLevel;
	public int fighting;
	public EquipData equip;

	public RoleVo(Packet in) {
		id = in.decodeInt();
		name = in.decodeString();
		gender = in.decodeByte();
		level = in.decodeShort();
		vipLevel = in.decodeByte();
		fighting =  in.decodeInt();
		// EquipData continues reading from the same packet, so it must follow the fighting value.
		equip = new EquipData(in);
	}
}
