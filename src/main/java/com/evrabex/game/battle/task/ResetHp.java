/*
 * Overwrites a role's current and maximum hp with values from a server packet. doTask returns
 * false while the role's current command cannot be broken, so the change waits for that command.
 * setHp and setDrawHp receive the same value, and hpMax is written on the role's player.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;

public class ResetHp extends Task {

    private int     roleid;
    private int     hp;
    private int     hpmax;

    public ResetHp(Packet p){
        roleid= p.getId();
        hp    = p.decodeInt();
        hpmax = p.decodeInt();
        Debug.d("ResetHp...hp = ",hp,",hpmax=",hpmax);
    }

    @Override
    public boolean doTask(){
        boolean result = true;
        BattleRole role = BattleRoles.getInstance().get(roleid);
        if(role.getCommand().canBreak()){
            role.setHp(hp);
            role.getPlayer().hpMax = hpmax;
            role.setDrawHp(hp);
        } else {
            result = false;
         }
         return result;
    }

    @Override
    public int getMonitorFlag(){
        return 32768;
    }

}
