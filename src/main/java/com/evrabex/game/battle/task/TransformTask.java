/*
 * Swaps one battle role for another on the map. The packet gives the hide and show map ids, a
 * point, anger and hp, read in that order. doTask waits until the hidden role's command can break,
 * then hides that role and shows the other one at the point with the given anger and hp, finishing
 * in that call.
 */
package com.evrabex.game.battle.task;

import com.evrabex.common.Point;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.Packet;

public class TransformTask extends Task {

    private byte hideID, showID;
    private Point point;
    private short anger;
    private int   life;

    public TransformTask(Packet p){
        hideID = p.decodeByte();
        showID = p.decodeByte();
        point  = new Point(p.decodeShort(), p.decodeShort());
        anger  = p.decodeShort();
        life   = p.decodeInt();
    }

    @Override
    public boolean doTask(){
        boolean result = true;
        BattleRole hide = BattleRoles.getInstance().getByMapID(hideID);
        if (hide.getCommand().canBreak()) {
            BattleRole show = BattleRoles.getInstance().getByMapID(showID);
            hide.setVisible(false);
            show.setVisible(true);
            show.setAnger(anger);
            show.setMapX(point.x);
            show.setMapY(point.y);
            show.setHp(life);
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
