package com.evrabex.game.battle.role;

/**
 * Picks the battle roles that BattleRoles.filter keeps.
 */
public interface ICheckBattleRole {

	public boolean checkBattleRole(BattleRole role);
}
