/*
 * Plays a healing sequence on one battle role. A step counter moves forward at most one stage per
 * doTask call. The constructor reads a role map ID and an hp amount from the packet, then queues
 * an image download and an animation download. doTask waits for both downloads, shows a weather
 * tip and a message, and pans the camera to the role. It then plays the animation on the role,
 * adds a RoleCure near the animation's end, and finishes once BattleRoles reports no pending
 * effect.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.common.DoingManager;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.effect.WeatherTip;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.effect.RoleCure;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

import vn.fenvomex.online.game.teenvtc.R;

public class MannaTask extends Task {

	private DownloadAnimi da;
	private DownloadImage di;

	private AnimiPlayer ap;
	private WeatherTip weatherTip;
	private BattleRole role;
	private byte roleid;
	private short hp;
	/**
	 * Stage of doTask, from 0 up to 5; only doTask advances it.
	 */
	private byte step;

	private CheckCamera check;

	/**
	 * The byte is decoded before the short, so the packet fields must arrive in this order.
	 */
	public MannaTask(Packet p) {
		roleid = p.decodeByte();
		hp = p.decodeShort();
		di = new DownloadImage(true, (byte) 7, "7.png");
		DoingManager.getInstance().put(di);
		da = new DownloadAnimi((byte) 10, "7.ani");
		DoingManager.getInstance().put(da);

	}

	@Override
	public boolean doTask() {
		boolean result = false;
		if (step == 0) {
			// Stays at step 0 until both queued downloads are done, so the AnimiPlayer built later
			// has its animation and image.
			if (di.isDownloaded() && da.isDownloaded()) {
				weatherTip = new WeatherTip((short) 7);
				Effects.getInstance().add(weatherTip);
				BattleMessage.getInstance().add(Strings.getString(R.string.battle_mannatask));
				step++;
			}

		} else if (step == 1) {
			if (weatherTip.isOver()) {
				// The role is looked up only after the tip ends, by the map ID read from the
				// packet.
				role = BattleRoles.getInstance().getByMapID(roleid);

				role.getMap().moveCamera(role);
				check = new CheckCamera(500);
				step++;
			}
		} else if (step == 2) {
			if (check.check()) {

				ap = new AnimiPlayer(da.getAnimi(), di.getImg());
				SpecialEffect se = new SpecialEffect(role, ap, 0, false, false);
				Effects.getInstance().add(se);
				step++;
			}

		} else if (step == 3) {
			// The cure is added only when the current frame is exactly three below the frame
			// count, e.g. frame 7 of 10.
			if (ap.getCurrentFrame() + 3 == ap.getCurrentFrameCount()) {
				role.getRoleEffects().add(new RoleCure(role, hp));
				step++;
			}

		} else if (step == 4) {
			// The task reports done only once BattleRoles shows no pending effect, so the cure has
			// played out first.
			if (!BattleRoles.getInstance().hasEffect()) {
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
		// Setting the field to null makes a second destroy call do nothing.
		if (di != null) {
			di.destroy();
			di = null;

		}
	}
}
