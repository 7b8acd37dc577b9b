/*
 * Runs a meteorite skill from a packet in five stages, one stage per doTask call. The whole packet
 * goes to a MeteoriteSkill, which is added to BattleSkills. The skill starts only after the
 * weather tip ends and the skill reports its download done. When the skill ends, roles are dropped
 * and every player role is checked for cliffs on each call. The hero's position is then recorded
 * and sent to the server, and a final position sync is requested.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.WeatherTip;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.MeteoriteSkill;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class MeteoriteTask extends Task {

	private Packet p;

	private byte step;

	private MeteoriteSkill meteoriteSkill;

	private WeatherTip weatherTip;

	private HeroRole hero;

	public MeteoriteTask(Packet p) {
		this.p = p;
		hero = HeroRole.getInstance();
		Debug.d("MeteoriteTask....");
	}

	@Override
	public boolean doTask() {
		// Step 0 does not wait for anything; the tip, message and skill are all created on the
		// first call.
		if (step == 0) {
			weatherTip = new WeatherTip((short) 6);
			Effects.getInstance().add(weatherTip);
			BattleMessage.getInstance().add(Strings.getString(R.string.battle_meteoritetask));
			meteoriteSkill = new MeteoriteSkill(p);
			BattleSkills.getInstance().add(meteoriteSkill);
			step++;
		} else if (step == 1) {
			if (weatherTip.isOver() && meteoriteSkill.isDownloaded()) {
				meteoriteSkill.setStart(true);
				step++;
			}
		} else if (step == 2) {
			if (meteoriteSkill.isOver()) {
				BattleSkills.getInstance().clear();
				BattleRoles.getInstance().dropRoles();
				hero.initPositionData(false, false);
				step++;
			}
		} else if (step == 3) {
			// Repeats on each call until roles can break and no effect remains; the argument to
			// cliff is true only for the hero.
			for (PlayerRole pr : BattleRoles.getInstance().getPlayerRoles()) {
				if (pr.checkCliff()) {
					pr.cliff(hero == pr);
				}
			}
			if (!hero.isDead()) {
				hero.updatePositionData(false);
			}

			if (BattleRoles.getInstance().canBreak()
					&& !BattleRoles.getInstance().hasEffect()) {
				step++;
				// A dead hero sends no position, but checkDead runs either way.
				if (!hero.isDead()) {
					hero.addPositionData(false, true);
					hero.sendPositionToServer();
					hero.clearPositionData();
				}
				BattleRoles.getInstance().checkDead();
			}
		} else if (step == 4) {
			// The sync request goes out only once, because step moves past 4 in the same call.
			if (BattleRoles.getInstance().canBreak()) {
				ConnPool.getBattleHandler().reqSyncPosition();
				step++;
				return true;

			}

		}

		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}

}
