/*
 * Plays one monster's melee hit on a single target, advanced by repeated calls to doing() that
 * move at most one step per call. Step 0 turns the attacker toward the target, moves the camera to
 * it and starts a 600 ms wait. Step 1 starts animation flag 7 and a sound. Step 2 applies the hurt
 * state, the damage number and the damage message near the end of that animation. Step 3 resets
 * the animation, and step 4 destroys the skill once no special effects remain. The optional bomb
 * effect's assets are queued in the constructor, and isDownloaded reports whether they have
 * arrived.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class NearAttackSkill extends Skill {

	private BattleRole targetRole;
	private short damage;
	private byte crit;
	private boolean showBombEffect;
	private DownloadAnimi2 animi;
	private DownloadImage image;

	private byte step;
	private CheckCamera check;

	/**
	 * The bomb animation and image are queued with DoingManager only when showBombEffect is set;
	 * otherwise both stay null, which isDownloaded and destroy allow for.
	 */
	public NearAttackSkill(BattleRole role, BattleRole targetRole,
			short damage, byte crit, boolean showBombEffect) {
		super(role, (byte) -2, (byte) -1);
		this.targetRole = targetRole;
		this.damage = damage;
		this.crit = crit;
		this.showBombEffect = showBombEffect;
		if (this.showBombEffect) {
			animi = new DownloadAnimi2((byte) 8, "jinshengongji.ani2");
			image = new DownloadImage((byte) 8, "jinshengongji.png");

			DoingManager.getInstance().put(animi);
			DoingManager.getInstance().put(image);
		}
		Debug.d("NearAttackSkill....damage = " + damage);
	}

	public void doing() {
		if (step == 0) {
			// An attacker left of or level with the target faces 1, otherwise 0; for example,
			// attacker x 100 and target x 150 gives 1.
			role.setDirect(role.getMapX() <= targetRole.getMapX() ? (byte) 1
					: (byte) 0);
			role.getMap().moveCamera(role);
			check = new CheckCamera(600);
			step++;
		} else if (step == 1) {
			if (check.check()) {
				role.getRoleAnimi().setFlag((byte) 7);
				SoundManager.getInstance().playEffect(R.raw.sfx_311);
				step++;
			}
		} else if (step == 2) {
			AnimiPlayer ap = role.getRoleAnimi().getPlayer();
			// The hit lands two frames before the animation ends; with 10 frames it fires when the
			// current frame is 8.
			if (ap.getCurrentFrame() + 2 == ap.getCurrentFrameCount()) {
				targetRole.getStateBuff().setHurt(role.getMapX());
				targetRole.getRoleEffects().add(
						RoleDamage.create(targetRole, damage, crit));
				RoleDamage.createDamageMessage(role, targetRole, damage);
				if (showBombEffect) {
					AnimiPlayer seap = new AnimiPlayer(animi.getAnimi());
					seap.setImage(image.getImg());
					seap.setDuration(2);
					// The bomb effect is attached to the target role, so it plays at the target's
					// position.
					SpecialEffect se = new SpecialEffect(targetRole, seap, 0,
							false, false);
					Effects.getInstance().add(se);
				}
				step++;
			}
		} else if (step == 3) {
			AnimiPlayer ap = role.getRoleAnimi().getPlayer();
			if (ap.isLastFrame()) {
				role.getRoleAnimi().setFlag((byte) 0);
				step++;
			}
		} else if (step == 4) {
			// Waits for every special effect, including the bomb effect, so the skill outlives its
			// visuals.
			if (Effects.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	public void draw(Graphics g) {

	}

	public boolean isDownloaded() {
		// Without the bomb effect there is nothing to download.
		if (!showBombEffect) {
			return true;
		}
		return animi.isDownloaded() && image.isDownloaded();
	}
	
	public void destroy(){
		super.destroy();
		// The image is null when the bomb effect was not requested.
		if(image != null){
			image.destroy();
		}
	}

}
