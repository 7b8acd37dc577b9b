/*
 * Plays one monster's area attack, which hurts several roles chosen by id, as a state machine
 * driven by repeated doing() calls. Step 0 centres the camera on the caster, waits 1000 ms and
 * starts animation flag 8 with a sound. Step 1 keeps the camera on the caster until the last
 * frame, then arms a 100 ms wait. Step 2 follows the target. When the wait ends, it enables the
 * monitor's damage tasks and spawns a hurt state and an effect on each role marked as hit. Step 3
 * destroys the skill only after the animation has reset, the effects have drained, the monitor's
 * tasks have finished and no role effects remain.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class QuakeAttackSkill extends Skill {

	private BattleRole targetRole;

	private DownloadAnimi animi;
	private DownloadImage image;

	private byte step;
	private boolean playActionFlag;
	private CheckCamera screenTimeout;

	/**
	 * targetRoles holds role ids and targetHit holds hit flags, both read in parallel for indices
	 * 0 to targetCount-1, so each array must be at least that long.
	 */
	private byte targetCount;
	private int[] targetRoles;
	private boolean[] targetHit;

	public QuakeAttackSkill(BattleRole role, BattleRole targetRole,
			byte targetCount, int[] targetRoles,boolean[] targetHit) {
		super(role, (byte) -2, (byte) -1);
		this.targetRole = targetRole;
		this.targetCount = targetCount;
		this.targetRoles = targetRoles;
		this.targetHit = targetHit;
		animi = new DownloadAnimi((byte) 8, "qingwa_bz.ani");
		image = new DownloadImage((byte) 8, "qingwa_bz.png");
		DoingManager.getInstance().put(animi);
		DoingManager.getInstance().put(image);
		Debug.d("QuakeAttackSkill.....");
	}

	public void setXY() {
		// Anchors the skill's map position to the caster.
		this.mapX = role.getMapX();
		this.mapY = role.getMapY();
	}

	public void doing() {

		if (step == 0) {
			// The camera move and the 1000 ms timer are created only on the first call; later
			// calls just poll the timer.
			if (screenTimeout == null) {
				role.getMap().moveCamera(role);
				screenTimeout = new CheckCamera(1000);
			}
			if (screenTimeout.check()) {
				role.getRoleAnimi().setFlag((byte) 8);
				SoundManager.getInstance().playEffect(R.raw.sfx_311);
				step++;
			}
		} else if (step == 1) {
			role.getMap().moveCamera(role, (byte)-1);
			AnimiPlayer player = role.getRoleAnimi().getPlayer();
			if (player.isLastFrame()) {
				playActionFlag = true;
				// playActionFlag hands the animation reset to the block after the step branches,
				// so the reset does not depend on which step is running.
				screenTimeout = new CheckCamera(100);
				step++;
			}
		} else if (step == 2) {
			role.getMap().moveCamera(targetRole,(byte)-1);
			if (screenTimeout.check()) {
				// The damage tasks are enabled at the same moment the hit effects appear.
				getMonitor().setCanDoDamageTask(true);
			
				for (int i = 0 ; i < targetCount; i++) {
					// With targetCount 3 and targetHit {true, false, true}, only the roles with
					// ids targetRoles[0] and targetRoles[2] get hurt and an effect.
					if (targetHit[i]) {
						BattleRole temprole = BattleRoles.getInstance().get(
								targetRoles[i]);
						temprole.getStateBuff().setHurt(role.getMapX());
						AnimiPlayer seap = new AnimiPlayer(animi.getAnimi());
						seap.setImage(image.getImg());
						seap.setDuration(2);
						SpecialEffect se = new SpecialEffect(temprole, seap, 2,
								false, false);
						Effects.getInstance().add(se);
					}
				}

				step++;
			}
		} else if (step == 3) {
			// The caster's animation must have reset before the global conditions are checked; if
			// any condition fails, the check repeats on the next call.
			if (!playActionFlag && Effects.getInstance().sizeOfSpecial() == 0 ) {
				Monitor m = BattleController.getInstance().getMonitor();
				if (Tasks.getInstance().taskFinished(m)
						&& !BattleRoles.getInstance().hasEffect()
						) {
					destroy();
				}
			}
		}

		// Runs after the step branch on every call. At the caster's last frame it returns the
		// animation to flag 0.
		if (playActionFlag) {
			AnimiPlayer player = role.getRoleAnimi().getPlayer();
			if (player.isLastFrame()) {
				role.getRoleAnimi().setFlag((byte) 0);
				playActionFlag = false;
			}
		}
	}

	public void draw(Graphics g) {

	}

	public boolean isDownloaded() {
		return animi.isDownloaded() && image.isDownloaded();
	}
	
	public void destroy(){
		super.destroy();
		// Only the image is released here.
		image.destroy();
	}

}
