/*
 * Brings a dead role back into the battle in three steps across doTask calls: find the role,
 * revive it once its current command can break, then wait until the DropCommand it is given can
 * break. The packet is read lazily, the id in step 0 and then hp, map x, map y and angle in step
 * 1, so it must hold them in exactly that order.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.net.Packet;

public class RoleReborn extends Task {

    private int             step;
    private BattleRole      role;
    private Packet          p;

    public RoleReborn(Packet p){
        this.p = p;
        Debug.i("RoleReborn:....");
    }

    @Override
    public boolean doTask(){
        boolean result = true;
        final BattleRoles roles = BattleRoles.getInstance();
        if (step == 0) {
            int roleid = p.getId();
            role = BattleRoles.getInstance().get(roleid);
            // An unknown id ends the task at once by returning true, so no rebirth happens.
            if(role==null){
                Debug.e("RoleReborn.doTask: null "+roleid);
                return result;
            }
            step++;
        } else if (step == 1) {
            if (role.getCommand().canBreak()){
                int     hp    = p.decodeInt();
                short   mapx  = p.decodeShort();
                short   mapy  = p.decodeShort();
                short   angle = p.decodeShort();
                role.setVisible(true);
                role.setDead(false);
                role.setDeadOver(false);
                role.init(mapx,mapy);
                role.setHp(hp);
                role.setAngle(angle);
                role.setCommand(new DropCommand(role));

                // Removing the role and reinserting it at index roles.size()-1 changes its place
                // in the role list order.
                roles.getRoles().remove(role);
                roles.getRoles().add(roles.size()-1,role);
                Debug.d("RoleReborn.doTask: rolename = "+role.getName());
                step++;

             }
        } else if(step == 2){
            if(role.getCommand().canBreak()){
                return result;
            }
        }
        return false;
    }

    @Override
    public int getMonitorFlag(){
        return 32768;
    }

}
