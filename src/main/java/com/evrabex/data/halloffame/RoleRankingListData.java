/*
 * Decodes one ranking-list row. The pet id follows in the packet only when the pet-rank flag is
 * true; otherwise it stays 0.
 */
package com.evrabex.data.halloffame;

import com.evrabex.net.Packet;

/**
 * 排行榜数据
 */
public class RoleRankingListData {
	public int id;
	public String name;
	public int order;
	public byte ranking;
	public boolean isPetRank;
	public int petId;

	public RoleRankingListData(Packet in) {
		id = in.decodeInt();
		name = in.decodeString();
		order = in.decodeInt();
		ranking = in.decodeByte();
		isPetRank = in.decodeBoolean();
		if(isPetRank)
			petId = in.decodeInt();
	}
}
