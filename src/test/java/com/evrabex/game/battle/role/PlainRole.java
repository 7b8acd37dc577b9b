package com.evrabex.game.battle.role;

import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.map.BattleMap;

/**
 * A battle role for tests, without a player or animation: 20 px wide, 40 px tall, id 1.
 */
public class PlainRole extends BattleRole {

	public PlainRole(BattleMap map, int x, int y, boolean inited) {
		super(map, x, y, inited);
	}

	public byte getMapID() {
		return 1;
	}

	public int getID() {
		return 1;
	}

	public String getName() {
		return "test";
	}

	public int getHp() {
		return 100;
	}

	public int getHpMax() {
		return 100;
	}

	public int getAnger() {
		return 0;
	}

	public int getAngerMax() {
		return 100;
	}

	public int getWidth() {
		return 20;
	}

	public int getHeight() {
		return 40;
	}

	public void setHp(int hp) {
	}

	public void setAnger(short anger) {
	}

	public byte getVipLevel() {
		return 0;
	}

	public GamePlayerVo getPlayer() {
		return null;
	}

	public byte getTeamID() {
		return 0;
	}
}
