/*
 * Plain damage number above a role, plus the factory that chooses between it and the crit variant.
 * create adds a crit message or tips only when a source and skill are given and the guide is off.
 * It returns RoleCrit for crit 1 or 2 and RoleDamage otherwise. RoleDamage takes value from hp on
 * its first doing call, clamped at zero, then fades in, holds, and fades out while drifting up.
 */
package com.evrabex.game.battle.role.effect;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.BattleTip;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.resource.Strings;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 伤害数值的显示效果
 */
public class RoleDamage extends RoleEffect {

	private boolean done;

	public static RoleEffect create(BattleRole src, BattleRole role, int value, byte crit, boolean hitPerfect, Skill skill) {
		if (!Guide.getInstance().isEnable() && src != null && skill != null) { // 有来源且不在引导中
			if (crit == 1) {
				BattleMessage.getInstance().add(Strings.format(R.string.battle_damage_crit, src.getNickName()));				
			} else if (crit == 2) {
				BattleTip.getInstance().add(src, skill, (byte) 3);
			}
			if (hitPerfect) {
				BattleTip.getInstance().add(src, skill, (byte) 0);
			}
		}
		
		// Crit 0 with value 50 yields a RoleDamage. Crit 2 yields a RoleCrit, though its report is
		// a type-3 tip rather than a battle message.
		return crit != 1 && crit != 2 ? new RoleDamage(role, value) : new RoleCrit(role, value);
	}
	
	public static RoleEffect create(BattleRole role, int value, byte crit) {
		return create(null, role, value, crit, false, null);
	}

	public static RoleEffect create(BattleRole role, int value) {
		return create(role, value, (byte) 0);
	}
	
	public static void createDamageMessage( BattleRole src, BattleRole dest, int value) {
		// No message is added when the destination's name is empty.
		if (dest.getName().length() > 0) {
			BattleMessage.getInstance().add(Strings.format(R.string.battle_damage_msg, src.getNickName(), dest.getDestName(dest == src), value));
		}
	}
	
	protected RoleDamage(BattleRole role, int value) {
		super(role);
		this.value = value;
		
		// Only the plain damage path marks the role as hit here; the RoleCrit constructor does not
		// call this.
		role.setByHit(true);
		
		Debug.d("RoleDamage....value = " + value);
	}

	@Override
	public void doing() {
		doingMove();

		if (value == 0) {
			over = true;
		} else {
			if (!done) {
				int nhp = role.getHp() - value;
				role.setHp(nhp < 0 ? 0 : nhp);
				done = true;
			}
			
			if (scaleStep == 0) {
				paint.setAlpha(paint.getAlpha() + 40);
				if (paint.getAlpha() == 255) {
					scaleStep++;
					scaleDick = 0;
				}
			} else if (scaleStep == 1) {
				scaleDick++;
				// Holds the number at full opacity for 14 calls before the fade-out phase starts.
				if (scaleDick > 13) {
					scaleStep++;
					scaleDick = 0;
				}
			} else if (scaleStep == 2) {
				paint.setAlpha(paint.getAlpha() - 30);
				ry += 5;
				scaleDick++;
				if (scaleDick > 5) {
					over = true;
				}
			}
		}
	}
	
	@Override
	public void draw(Graphics g) {
		if (value != 0) {
			// 伤害值移动
			int sx = role.getScreenX() + rx;
			int sy = role.getScreenY() - 124 - ry;
			byte numbertype = 1;
			draw(g, numbertype, value, sx, sy);
		}
	}
}
