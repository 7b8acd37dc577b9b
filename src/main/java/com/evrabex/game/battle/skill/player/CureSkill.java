/*
 * A healing droplet run as a four-step sequence in doing. Step 0 sets role animation flag 8. Step
 * 1 waits for that animation's last frame, clears the flag and shows the droplet. Step 2 flies the
 * droplet and, once it bursts, plays the CureEffect to its last frame, then hides it and lets the
 * monitor run damage tasks. Step 3 destroys the skill once role effects, global effects and the
 * monitor's tasks have all finished. It never triggers attacks or moves the camera.
 */
package com.evrabex.game.battle.skill.player;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.BombSkill;
import com.evrabex.game.battle.skill.SkillRes;
import com.evrabex.game.battle.skill.module.CureEffect;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class CureSkill
		extends BombSkill {
	protected boolean sound;
	private int step;

	public CureSkill(byte cureOption,
					 BattleRole role,
					 int mapX,
					 int mapY,
					 byte strength,
					 int angle) {
		super(role, (byte) -1, (byte) 4, mapX, mapY, strength, angle);
		// The WATER_ names declared below already hold their values here, because field
		// initialisers run right after the super call.
		animiBomb = new AnimiPlayer(SkillRes.getInstance().getAnimi(WATER_ANI));
		animiBomb.setImage(SkillRes.getInstance().getImage(WATER_IMAGE));
		animiBomb.setDuration(1);
		AnimiPlayer ap =
				new AnimiPlayer(SkillRes.getInstance().getAnimi(
						WATER_EFFECT_ANI));
		ap.setImage(SkillRes.getInstance().getImage(WATER_EFFECT_IMAGE));
		bombEffect = new CureEffect(this, ap);
		bombEffectEnable = true;
		// The droplet stays hidden until step 1 sees the role's cast animation finish.
		visible = false;
		Debug.i("CureSkill.init x,y = " + mapX + "," + mapY + ", vx,vy = " +
				vx + "," + vy);
	}

	private final String WATER_IMAGE        = "shuidi.png";
	private final String WATER_ANI          = "shuidi.ani";
	private final String WATER_EFFECT_IMAGE = "shuidibaozha.png";
	private final String WATER_EFFECT_ANI   = "shuidibaozha.ani";
	private CureEffect bombEffect;
	protected boolean bombEffectEnable;

	@Override
	public void doing() {
		if (!isOver()) {
			if (step == 0) {
				role.getRoleAnimi().setFlag((byte) 8);
				step++;
			} else if (step == 1) {
				AnimiPlayer ap = role.getRoleAnimi().getPlayer();
				if (ap.isLastFrame()) {
					role.getRoleAnimi().setFlag((byte) 0);
					visible = true;
					step++;
				}
			} else if (step == 2) {
				if (isBomb()) {
					bombEffect.doing();
					if (!sound) {
						sound = true;
					}
					if (bombEffectEnable) {
						// The effect is stepped one frame per call without looping, so its last
						// frame is eventually reached.
						if (bombEffect.animiBombEffect.isLastFrame()) {
							Debug.w("CureSkill.bomb x,y = " + mapX + "," +
									mapY + ",roleid = " + role.getID());
							visible = false;
							// Hands the following work to the monitor's tasks, which step 3 then
							// waits on before destroying.
							getMonitor().setCanDoDamageTask(true);
							step++;
						} else {
							bombEffect.animiBombEffect.nextFrame(false);
						}
					}
				} else {
					doingAnimiBomb();
					doingMove();
					// doingMove may have just detonated the droplet, so the tails are cleared in
					// the same frame.
					if (isBomb()) {
						clearTails();
					}
				}
				doingViberate();
			} else if (step == 3) {
				if (!BattleRoles.getInstance().hasEffect() &&
						Effects.getInstance().isFinished() &&
						Tasks.getInstance().taskFinished(getMonitor())) {
					destroy();
				}
			}
		}
	}

	protected void doingDamage() {

	}

	@Override
	public void moveCamera() {

	}

	@Override
	public boolean canTriggerAttack() {
		return false;
	}

	@Override
	public void draw(Graphics g) {
		// Nothing is drawn before step 1 reveals the droplet or after step 2 hides it.
		if (isOver() || !visible) {
			return;
		}

		if (isBomb()) {
			if (bombEffectEnable) {
				bombEffect.draw(g);
			}
		} else {
			drawBomb(g);
		}
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}

	@Override
	public boolean canEmotion() {
		return false;
	}
}
