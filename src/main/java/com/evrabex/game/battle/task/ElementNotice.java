/*
 * Renames a battle element role from a server packet: the constructor reads the element id and a
 * string, and doTask copies that string into the role's name, finishing in that one call.
 */
package com.evrabex.game.battle.task;

import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.net.Packet;

public class ElementNotice extends Task {

    private int     elementid;
    private String  name;

    public ElementNotice(Packet p){
        elementid = p.getId();
        name      = p.decodeString();
    }

    @Override
    public boolean doTask(){
        ElementRole role = Elements.getInstance().getRole(elementid);
        role.name = name;
        return true;
    }

    @Override
    public int getMonitorFlag(){
        return 32768;
    }

}
