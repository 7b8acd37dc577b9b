/*
 * Plays a server-chosen action on several battle roles at once and waits until every one of them
 * has played it out. Each role keeps its own step counter, so roles advance independently, and
 * doTask reports done only when all counters have reached 2. For example, with two roles and no
 * blocking effect, the first call moves both to step 1, and a later call finishes each one once
 * its command can break.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.command.ActionCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.Packet;

//被“STRING 动作动作编号”调用的攻击色，开始这个动作
public class InvokeRole extends Task {
    private byte[]  roleMapID;
    private byte[]  option;
    private int[]   step;
    private boolean[] changeAction;
    private byte    count;
    private int     bigStep;

    /**
     * The packet holds a count, then one triple per role: a map id byte, an action option byte,
     * and a boolean saying whether to switch the role back to a StandCommand afterwards.
     */
    public InvokeRole(Packet in){
        count     = in.getOption();
        roleMapID = new byte[count];
        option    = new byte[count];
        changeAction = new boolean[count];
        step      = new int[count];
        for (int i = 0; i < count; i++) {
            roleMapID[i] = in.decodeByte();
            option[i]    = in.decodeByte();
            changeAction[i] = in.decodeBoolean();
        }
        Debug.d("InvokeRole....count = "+count);
    }

    @Override
    public boolean doTask() {
        boolean done = true;
        boolean cando;
        // Starting a new action is gated for all roles together: no role starts while any role
        // effect is playing or the roles cannot break, but roles already at step 1 still advance.
        if(BattleRoles.getInstance().hasEffect()||!BattleRoles.getInstance().canBreak()){
            cando = false;
        } else{
            cando = true;
        }
        for (int i = 0; i < count; i++) {
            final BattleRole role = BattleRoles.getInstance().getByMapID(roleMapID[i]);
            if(step[i]==0){
                if (cando) {
                    role.setCommand(new ActionCommand(role, option[i]));
                    Debug.d("InvokeRole.doTask:name = ", role.getName());
                    step[i]++;
                }
            } else if(step[i]==1){
                if(role.getCommand().canBreak()){
                    if(changeAction[i]){
                        role.setCommand(new StandCommand(role));
                    }
                    step[i]++;
                }
            }
            if(step[i]<2){
                done = false;
            }
        }
        return done;
    }

    @Override
    public int getMonitorFlag(){
        return 32768;
    }

}
