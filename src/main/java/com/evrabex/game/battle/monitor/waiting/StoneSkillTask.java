/*
 * Plays a falling-stone attack at a map point and damages the targets listed in the packet. The
 * constructor decodes the point, a target count and one ID/value pair per target, then queues the
 * animation and image downloads. doTask pans the camera to the point and waits for the camera
 * check and both downloads. It then fades the element role with ID -1 and plays the stone
 * animation at the point. Near the animation's end, every target is set faint, marked hurt and
 * given a RoleDamage. The task finishes after the effect ends, dead roles are checked and roles
 * can break.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.element.FadeCommand;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class StoneSkillTask extends Task {
	private short mapX, mapY;
	private byte targetCount;
	private int[] targetRolesID;
	private int[] targetDamages;

	private AnimiPlayer apstone;

	private DownloadImage di;
	private DownloadAnimi da;

	private byte step;

	private CheckCamera check;

	private SpecialEffect se;

	public StoneSkillTask(Packet p) {
		mapX = p.decodeShort();
		mapY = p.decodeShort();
		targetCount = p.decodeByte();
		// Both arrays are sized by the count, so index i pairs a target ID with its value; a count
		// of zero leaves them empty and applies no damage.
		targetRolesID = new int[targetCount];
		targetDamages = new int[targetCount];
		for (int i = 0; i < targetCount; i++) {
			targetRolesID[i] = p.decodeInt();
			targetDamages[i] = p.decodeInt();
		}
		da = new DownloadAnimi((byte) 8, "luoshi.ani");
		DoingManager.getInstance().put(da);
		di = new DownloadImage(true, (byte) 8, "luoshi.png");
		DoingManager.getInstance().put(di);

	}

	@Override
	public boolean doTask() {
		boolean result = false;
		Debug.d("StoneSkillTask.doTask....step = ", Byte.valueOf(step));
		if (step == 0) {
			BattleController.getInstance().getMap()
					.moveCamera(mapX, mapY, (byte) -1);
			check = new CheckCamera(600);
			step++;
		} else if (step == 1) {
			// The camera check and both downloads must all pass in the same call before the stone
			// effect is created.
			if (check.check() && di.isDownloaded() && da.isDownloaded()) {
				ElementRole er = Elements.getInstance().getRole(-1);
				er.setCommand(new FadeCommand(er, false, true));
				apstone = new AnimiPlayer(da.getAnimi(), di.getImg());
				// The effect is built on the map point rather than on a role, so it stays in place
				// while the camera moves.
				apstone.setDuration(2);
				se = new SpecialEffect(mapX, mapY, apstone, 0, false);
				Effects.getInstance().add(se);
				step++;
			}
		} else if (step == 2) {
			// Damage is applied only when the current frame is exactly four below the frame count,
			// e.g. frame 16 of 20.
			if (apstone.getCurrentFrame() + 4 == apstone.getCurrentFrameCount()) {
				for (int i = 0; i < targetCount; i++) {
					int roleid = targetRolesID[i];
					BattleRole br = BattleRoles.getInstance().get(roleid);
					br.getStateBuff().setFaint(true);
					br.getStateBuff().setHurt();
					// The damage is current hp minus the packet value, e.g. hp 80 and a value of
					// 50 give a RoleDamage of 30.
					int damage = br.getHp() - targetDamages[i];
					RoleEffect rd = RoleDamage.create(br, damage);
					br.getRoleEffects().add(rd);

				}
				step++;
			}
		} else if (step == 3) {
			if (se.isOver()) {
				// checkDead runs only after the stone effect is over and no role effect is
				// pending, so deaths are judged after the damage has played.
				if (!BattleRoles.getInstance().hasEffect()) {
					BattleRoles.getInstance().checkDead();

					step++;
				}
			}
		} else if (step == 4) {
			if (BattleRoles.getInstance().canBreak()) {
				step++;
				result = true;
			}
		}
		return result;
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}

	@Override
	public void destroy() {
		// Setting the field to null keeps a repeated destroy call from touching the image again.
		if (di != null) {
			di.destroy();
			di = null;
		}

	}

}
