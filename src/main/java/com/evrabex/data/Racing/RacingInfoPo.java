package com.evrabex.data.Racing;

/**
 * The hero's ladder state, filled by RacingHandler and read by the racing screens.
 */
public class RacingInfoPo {

	/** an award can be claimed; the square's racing bag follows it */
	public boolean isRacingAward;
	public boolean isDrawAward;
	public boolean isShowTop;
	public int Statevalue;
	public byte id;
	public short rank;
	public int gold;
	public int chestId;
	public String refreshTime = "";
	public String refreshMinute = "";
	public short NowRacingCount;
	public int fightValue;
	public short myRank;
	public int SelectIndex;
	public int ScrollIndex;
	public int GoldValue;
	public int TopGoldValue;

	/**
	 * Empties what the racing screen asks for again on its next visit. isRacingAward stays: it
	 * comes from its own push and the square's racing bag keeps showing it.
	 */
	public void Clear() {
		isDrawAward = false;
		isShowTop = false;
		Statevalue = 0;
		id = 0;
		rank = 0;
		gold = 0;
		chestId = 0;
		refreshTime = "";
		refreshMinute = "";
		NowRacingCount = 0;
		fightValue = 0;
		myRank = 0;
		SelectIndex = 0;
		ScrollIndex = 0;
		GoldValue = 0;
		TopGoldValue = 0;
	}
}
