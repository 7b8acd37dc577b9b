/*
 * Decodes one team list row, then as many member records as the current count gives.
 */
package com.evrabex.data.sociaty;

import com.evrabex.net.Packet;

import java.util.ArrayList;

public class SDupTeamListData {
	public int teamId;
	public String leaderName;
	public int fighting;
	public byte state;
	public byte maxCount;
	public byte currCount;
	public ArrayList<SdupTeamInfoData> sdupTeamInfoDatas = new ArrayList<SdupTeamInfoData>();
	
	public SDupTeamListData(Packet p){
		teamId = p.decodeInt();
		leaderName = p.decodeString();
		fighting = p.decodeInt();
		state = p.decodeByte();
		
		maxCount = p.decodeByte();
		currCount = p.decodeByte();
		// Members are read for currCount, not maxCount, so a team with 2 of 5 places reads two
		// SdupTeamInfoData records.
		for(int i = 0; i < currCount; i++){
			sdupTeamInfoDatas.add(new SdupTeamInfoData(p));
		}
		
	}
	
	public void destroy(){
		if(sdupTeamInfoDatas != null)
			sdupTeamInfoDatas.clear();
	}

}
