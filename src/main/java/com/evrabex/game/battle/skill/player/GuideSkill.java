/*
 * A projectile that can home in on a role. While gravity and intervene are both set, each frame it
 * looks for a role ahead of it. On finding one, it aims its velocity at that role's center and
 * turns off gravity, wind and weather-block checks. It then switches to auto guidance. loadGuide
 * must have run before a target is found, because checkGuide builds the marker animation from the
 * shared static image and animation info. cleanGuide recycles and clears only the image.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.AssistantRole;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.battle.skill.bomb.ParaSkill;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public final class GuideSkill extends ParaSkill {

	private static Image imgGuide;
	private static AnimiInfo animiGuide;

	public GuideSkill(PlayerRole role,Attack attack,int mapX,int mapY, byte strength, int angle) {
		super(role,(byte) 6, attack,mapX, mapY, strength, angle);
        Debug.d("GuideSkill.....");
	}

	/**
	 * The null image is the only guard, so a call after cleanGuide reloads both assets.
	 */
	public static void loadGuide(){
		if(imgGuide==null){
			imgGuide = ImagesUtil.createImage(R.drawable.battle_guidebomb);
			animiGuide = new AnimiInfo(R.raw.battle_guidebomb);
		}
	}

	public static void cleanGuide(){
		if(imgGuide!=null){
			imgGuide.recycle();
			imgGuide = null;
		}
	}

	@Override
	protected void doingElse() {
        if(gravity && intervene) {
            Point p = checkGuide(mapX, mapY, vx, vy);
            if (p != null) {
                // The speed cap is 1.5 times the larger velocity component, with a floor of 8. For
                // example, vx=4 and vy=-2 give 6, which is raised to 8.
                int maxv = Math.max(Math.abs(vx), Math.abs(vy)) * 3 / 2;
                if (maxv < 8) {
                    maxv = 8;
                }
                vx = p.x - mapX;
                vy = p.y - mapY;
                // Halving both components keeps the heading roughly the same while shrinking the
                // step below the cap. For example, an offset of (40,-10) with a cap of 8 becomes
                // (20,-5), then (10,-2), then (5,-1). Integer division truncates toward zero.
                while (Math.abs(vx) > maxv || Math.abs(vy) > maxv) {
                    vx = vx / 2;
                    vy = vy / 2;
                }
                this.setVx(vx, true);
                Debug.w("GuideSkill.start guide.........x = " + mapX + ",y = " + mapY);
                // Clearing gravity makes the check at the top of doingElse fail on later frames,
                // so the first target found stays locked.
                gravity = false;
                checkWind = false;
                checkWeatherBlock = false;
                setAutoGuide(true);
            }
        }
    }

    /**
     * Returns the world position of the first qualifying role in roster order, not the nearest
     * one. It skips the shooter and any role that is invisible, not hurtable, dead or an
     * assistant. cx and cy are offsets from the projectile.
     */
    private Point checkGuide(int x,int y,int vx,int vy) {
        Point point = null;
        for (BattleRole r : BattleRoles.getInstance().getRoles()) {
            if(r==role)
                continue;
            if (!r.isVisible() || r.isNotHurted() || r.isDead())
                continue;
            if(r instanceof AssistantRole)
                continue;
            Point bp = r.getCenter();
            int cx = bp.x + r.getMapX() - x;
            int cy = bp.y + r.getMapY() - y;
            // Keeps only roles on the side the projectile is moving toward. When vx is 0, no role
            // is skipped here.
            if ((vx < 0 && cx >= 0) || (vx > 0 && cx < 0))
                continue;
            int d = cx * cx + cy * cy;
            Debug.d("GuideSkill check d = "+d);
            // d is only logged. The range test is done by RoleMotion.greaterThan.
            if (RoleMotion.greaterThan(cx, cy, 0, 0, 22500))
                continue;

            // As a side effect of the search, a guide marker effect is attached to the chosen
            // role.
            AnimiPlayer ap = new AnimiPlayer(animiGuide, imgGuide);
            SpecialEffect se = new SpecialEffect(r, ap, 0, false, false);
            se.setAngle(true);
            Effects.getInstance().add(se);
            point = new Point(cx + x, cy + y);
            break;
        }
        return point;
    }

}
