/*
 * Updates which equipped skills are usable, using a server packet. The packet is kept and read
 * only when doTask runs, so its four booleans must arrive in the order normal, super, fly, cure;
 * the task finishes in that single call.
 */
package com.evrabex.game.battle.task;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.net.Packet;

public class EquipedSkillTask extends Task {

    private Packet    p;

    public EquipedSkillTask(Packet p){
        this.p = p;
        Debug.i("EquipedSkillNotice.EquipedSkillNotice");
    }

    @Override
    public boolean doTask(){
        EquipedSkills es = EquipedSkills.getInstance();
        es.normalEnable = p.decodeBoolean();
        es.superEnable  = p.decodeBoolean();
        es.flyEnable    = p.decodeBoolean();
        es.cureEnable   = p.decodeBoolean();
        return true;
    }

    @Override
    public int getMonitorFlag(){
        return 32768;
    }
}
