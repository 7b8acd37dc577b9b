/*
 * A piercing projectile. checkBlock always reports no block (0), so the projectile passes through
 * roles and damages each role it touches once. The target list is filled from the role roster on
 * the first check, and each role that is hit is removed so it cannot be hit twice. The empty
 * doingElse replaces the parent's per-frame extra behavior, and weather blocking is turned off.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.damagecalc.DamageCalc;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

import java.util.ArrayList;

/**
 * 穿透技能
 */
public class PassSkill extends ParaSkill {

    private ArrayList<BattleRole> dests;

    public PassSkill(PlayerRole role, Attack attack, int mapX, int mapY, byte strength, int angle) {
        super(role, (byte) 5, attack, mapX, mapY, strength, angle);
        checkWeatherBlock = false;
    }

    protected void doingElse() {

    }

    protected byte checkBlock(int x, int y) {
        if (dests == null) {
            dests = BattleRoles.getInstance().filter();
        }
        BattleRole ar = BattleRoles.getInstance().checkAttacked(x, y, dests);
        if (ar != null) {
            dests.remove(ar);
            Debug.d("PassSkill.checkBlock: x = " + x + ",y = " + y);
            // Damage is calculated from the projectile's current position with a multiplier of
            // 1.0.
            DamageCalc dc = new DamageCalc(role, this, mapX, mapY, 1.0F);
            dc.attack(ar);
        }
        return 0;
    }

}
