package com.evrabex.game.battle.role;

import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.map.BattleMap;

/**
 * A monster that a boss sends into the battle, standing at the given angle.
 */
public class SoldierRole extends MonsterRole {

	public SoldierRole(BattleMap map, GamePlayerVo player, short angle) {
		super(map, player);
		setAngle(angle);
	}
}
