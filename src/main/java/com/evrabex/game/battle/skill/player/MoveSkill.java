/*
 * A projectile whose explosion moves roles. When it explodes, it takes every role for which
 * checkBattleRole holds, meaning roles with at least one role effect. It pushes each one radius
 * away from the impact point, or pulls it to the impact x. Then it destroys itself. The push flag
 * picks skill type 7 or 8, and radius comes from the player's angerBombRadius.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.ICheckBattleRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.battle.skill.bomb.ParaSkill;

import java.util.ArrayList;

public class MoveSkill extends ParaSkill implements ICheckBattleRole {

	private int radius;
	private boolean push;

	public MoveSkill(PlayerRole role, Attack attack, int mapX, int mapY, byte strength, int angle, boolean push) {
		super(role, push ? (byte) 7 : (byte) 8, attack, mapX, mapY, strength, angle);
		this.push = push;
		this.radius = role.getPlayer().playerData.angerBombRadius;
        Debug.d("MoveSkill.MoveSkill push = "+push);
	}

    @Override
    protected void bombOver() {
        ArrayList<BattleRole> roles = BattleRoles.getInstance().filter(this);
        Debug.d("MoveSkill.bombOver: filter size = "+roles.size());
        for(BattleRole tr : roles){
            boolean success;
            if (push) {
                // A role left of the impact point goes left; any other role goes right. For
                // example, with mapX 500 and radius 100, a role at x 450 is sent to 400.
                int destx = (tr.getMapX() < mapX) ? (mapX - radius) : (mapX + radius);
                // The vertical search starts at the role's current y and ends at radius above the
                // impact point.
                success = moveRole(tr,destx, tr.getMapY(), mapY - radius);
            } else {
                success = moveRole(tr,mapX, tr.getMapY(), mapY - radius);
            }
            Debug.d("MoveSkill.bombOver: move roleid = "+tr.getID()+","+success);
        }
        destroy();
    }

    /**
     * Rejects a destination within 18 of either map edge. Otherwise it scans y one pixel at a time
     * from fromy to toy, inclusive. The first free y whose left and right padding checks pass is
     * used. For example, fromy 300 and toy 200 step by -1 through 300, 299 and so on down to 200.
     * It returns false if no y qualifies.
     */
    private boolean moveRole(BattleRole tr,int destx,int fromy,int toy){
        if(destx <= 18 || destx >= tr.getMap().getMapWidth()-18)
            return false;
        int step = (fromy > toy) ? -1 : 1;
        for(int y=fromy;;y+=step){
            if (!tr.getMap().isBlock(destx, y)) {
                RoleMotion rm = new RoleMotion(tr, destx, y);
                rm.addCenter();
                if (rm.padderLeft(false) && rm.padderRight(false)) {
                    tr.moveTo(destx, y);
                    return true;
                } else {
                    Debug.d("MoveSkill.moveRole:padder fail");
                }
            }
            if(y==toy)
                break;
        }
        return false;
    }


    /**
     * Only roles carrying at least one role effect are moved.
     */
    public boolean checkBattleRole(BattleRole role) {
        return role.getRoleEffects().size()>0;
    }
}
