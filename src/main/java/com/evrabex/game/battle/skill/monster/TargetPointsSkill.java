/*
 * Spawns one positioned effect at each of several map points read from a server packet. The
 * constructor decodes, in order, a byte count and that many x,y short pairs, an animation name, a
 * byte image count with that many image names, and a boolean. It queues each needed download.
 * doing() uses bigStep for the camera and animation phases: caster camera wait, caster animation,
 * then a camera move to the point nearest the hero. From bigStep 4 on, it hands off to doingSword,
 * which uses step to spawn all effects at once and waits for them to finish. isDownloaded combines
 * the inherited check with every image slot that is not null.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Point;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.net.Packet;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class TargetPointsSkill extends DownloadSkill {

	private Point[] points;
	private DownloadImage[] dis;

	private byte step;
	private int bigStep;
	private CheckCamera check;
	private SpecialEffect[] effects;
	private ActionType action;

	private boolean isPlayAct;

	public TargetPointsSkill(ActionType action, BattleRole role, Packet in) {
		super(role, (byte) -2, (byte) -1);
		Debug.d("TargetPointsSkill.create");

		byte count = in.decodeByte();
		this.points = new Point[count];
		Debug.d("TargetPointsSkill.count = " + count);
		for (int i = 0; i < count; i++) {
			points[i] = new Point();
			points[i].x = in.decodeShort();
			points[i].y = in.decodeShort();
		}

		String ani = in.decodeString();
		// A name ending in 'i' (such as ".ani") loads with DownloadAnimi, and any other ending
		// with DownloadAnimi2.
		if (ani.charAt(ani.length() - 1) == 'i') {
			da = new DownloadAnimi((byte) 8, ani);
		} else {
			da = new DownloadAnimi2((byte) 8, ani);
		}
		DoingManager.getInstance().put(da);
		count = in.decodeByte();
		dis = new DownloadImage[count];

		for (int i = 0; i < count; i++) {
			String png = in.decodeString();
			// An empty name leaves its slot null, so index j still maps to image slot j in
			// doingSword.
			if (png.length() > 0) {
				dis[i] = new DownloadImage(true, (byte) 8, png);
				DoingManager.getInstance().put(dis[i]);
			}

		}
		this.action = action;
		isPlayAct = in.decodeBoolean();
	}

	public void setXY() {
		// Anchors the skill's map position to the caster.
		this.mapX = role.getMapX();
		this.mapY = role.getMapY();
	}

	public void doing() {
		if (bigStep == 0) {
			role.getMap().moveCamera(role);
			check = new CheckCamera(600);
			bigStep++;
		} else if (bigStep == 1) {
			if (check.check()) {
				role.getRoleAnimi().setFlag(action.getAnimiAction());
				bigStep++;
			}
		} else if (bigStep == 2) {
			AnimiPlayer ap = role.getRoleAnimi().getPlayer();
			if (ap.isLastFrame()) {
				// With no points, the camera is not moved and check still refers to the earlier
				// timer.
				if (points.length > 0) {
					Point point = getNearestPoint();
					role.getMap().moveCamera(point.x, point.y, (byte) -1);
					check = new CheckCamera(600);
				}
				bigStep++;
			}
		} else if (bigStep == 3) {
			if (check.check()) {
				// Damage tasks are enabled only after the camera has settled on the nearest point.
				getMonitor().setCanDoDamageTask(true);
				bigStep++;
			}
		} else {
			// Every call from bigStep 4 onward goes to doingSword.
			doingSword();
		}
		Debug.d("TargetPointsSkill. bigStep=" + bigStep);
	}

	/**
	 * 找离玩家最近的点
	 */
	private Point getNearestPoint() {
		int x = HeroRole.getInstance().getMapX();
		int y = HeroRole.getInstance().getMapY();
		int minDist = Integer.MAX_VALUE;
		// Defaults to the first point, so the caller must ensure there is at least one point.
		int index = 0;
		for (int i = 0; i < points.length; i++) {
			// Uses the Euclidean distance truncated to int. For a hero at (0,0) and points (3,4)
			// and (6,8), the distances are 5 and 10 and index 0 wins; with the strict comparison,
			// ties keep the earlier point.
			int temp = (int)Math.hypot(x-points[i].x, y-points[i].y);
			if (minDist > temp) {
				minDist = temp;
				index = i;
			}
		}
		return points[index];
	}

	private void doingSword() {
		if (step == 0) {
			effects = new SpecialEffect[points.length];
			for (int i = 0; i < points.length; i++) {
				// Each point gets its own player over the shared animation, so the effects advance
				// independently.
				AnimiPlayer player = new AnimiPlayer(da.getAnimi());
				for (int j=0;j<dis.length;j++) {
					if (dis[j] != null){
						player.setImage(j, dis[j].getImg());
					}
				}
				player.setDuration(2);
				SpecialEffect se = createEffect(player, points[i].x, points[i].y);

				effects[i] = se;
				Effects.getInstance().add(se);
				Debug.d("TargetPointsSkill. pointsx=" + points[i].x
						+ " pointsy=" + points[i].y);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			Debug.d("TargetPointsSkill. doingSword=" + step);
			step++;
		} else if (step == 1) {
			for (int i = 0; i < points.length; i++) {
				SpecialEffect se = effects[i];
				// Returns while any of this skill's effects is still playing, and checks again on
				// the next call.
				if (!se.isOver()) {
					return;
				}
			}
			// Also waits for special effects that other sources added to the global list.
			if (Effects.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	private SpecialEffect createEffect(AnimiPlayer ap, int x, int y) {
		// The effect is placed at fixed map coordinates rather than attached to a role.
		SpecialEffect se = new SpecialEffect(x, y, ap, 0, true);
		return se;
	}

	public void draw(Graphics g) {

	}

	@Override
	public void destroy() {
		super.destroy();
		// Releases each downloaded image and clears its slot.
		for (int i = 0; i < dis.length; i++) {
			if (dis[i] != null) {
				dis[i].destroy();
				dis[i] = null;
			}
		}

	}

	@Override
	public boolean isDownloaded() {
		boolean downloaded = true;
		for (int i = 0; i < dis.length; i++) {
			// Null slots count as downloaded. Every other image, and the inherited animation
			// check, must be complete.
			if (dis[i] != null && !dis[i].isDownloaded()) {
				downloaded = false;
			}
		}
		return super.isDownloaded() && downloaded;
	}

}
