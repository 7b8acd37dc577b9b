/*
 * Drives one role's attack animation frame by frame and starts the action's skills at the frame
 * where the animation reaches its strike point. The constructor either installs an anger effect
 * (attack type 2) or sets the attack animation flag. doingCommand runs that effect to completion
 * first and then switches to the attack animation. When the round has more than one attack, skills
 * start one at a time, the animation rewinds for each next skill, and the role gets a StandCommand
 * once the last skill is playing. Otherwise every skill starts together at the single strike
 * point.
 */
package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.AngerEffect;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.role.ICommand;
import com.evrabex.resource.animi.AnimiPlayer;

import java.util.ArrayList;

public class AttackCommand implements ICommand {

	private PlayAnimation monitor;
	private ActionType action;
	private BattleRole role;
	private ArrayList<Skill> skills;
	private byte option;
	private byte skillIndex;
	private RoundInfo roundInfo;
	private byte attackType;

	/**
	 * Counts doingCommand calls and is reset to zero whenever a skill starts in a multi-attack
	 * round, so it holds the ticks between strikes; only the debug log reads it.
	 */
	private int attackTimeDick;
	/**
	 * Stays true while the attack animation is still being stepped, and is cleared when the last
	 * skill's animation reaches its final frame.
	 */
	private boolean playAttack;

	public AttackCommand(PlayAnimation monitor, ActionType action) {
		this.monitor = monitor;
		this.action = action;
		this.role = action.getRole();
		this.skills = action.getSkill();
		this.option = action.getOption();
		roundInfo = BattleController.getInstance().getRoundInfo();
		role.getMap().moveCamera(role);
		// attack type 2 plays the anger effect before the attack animation
		if (skills.get(0).getAttackType() == 2) {
			role.setAngerEffect(new AngerEffect(role));
		} else {
			role.getRoleAnimi().setFlag(action.getAnimiAction());
		}
		attackType = skills.get(0).getAttackType();
		playAttack = true;

		if (skills.size() > 0 && skills.get(0).canTriggerAttack()) {
			role.getPassiveTip().triggerAttack();
		}

		Debug.d("AttackCommand....");
	}

	public void init() {
	}

	public void doingCommand() {
		if (role.getAngerEffect() != null) {
			role.getAngerEffect().doing();
			if (role.getAngerEffect().isOver()) {
				role.getAngerEffect().destroy();
				role.setAngerEffect(null);
				role.getRoleAnimi().setFlag(action.getAnimiAction());
			}
		} else {
			AnimiPlayer ap = role.getRoleAnimi().getPlayer();
			if (playAttack) {
				// The strike frame is where the current frame plus the role's attack countdown
				// equals the frame count; with 12 frames and a countdown of 3, it triggers at
				// frame 9.
				if (ap.getCurrentFrame() + role.getRoleAnimi().getCountdownAttackFrame() == ap.getCurrentFrameCount()) {
					if (roundInfo.getAttackTimes(attackType) > 1) {
						Skill skill = skills.get(skillIndex);
						if (!skill.isStart()) {
							// Every skill except the last in the round sets the animation duration
							// to 1 when it starts.
							if (skillIndex + 1 < roundInfo.getAttackTimes(attackType)) {
								role.getRoleAnimi().getPlayer().setDuration(1);
							}
							if (skillIndex > 0) {
								Debug.v("AttackCommand.doing:attackTimeDick = ", attackTimeDick);
							}
							skill.setStart(true);
							attackTimeDick = 0;
						}
					} else {
						for (Skill skill : skills) {
							if (!skill.isStart()) {
								skill.setStart(true);
							}
						}
					}
				} else if (ap.isLastFrame()) {
					// Each final frame either rewinds to frame 0 for the next skill, which may not
					// move the camera until it starts, or ends the attack and sets the animation
					// flag back to 0.
					if (skillIndex + 1 < roundInfo.getAttackTimes(attackType)) {
						skillIndex++;
						skills.get(skillIndex).setCanMoveCamera(false);
						Debug.d("AttackCommand.next skill = " + skillIndex + ",frameCount=" + role.getRoleAnimi().getPlayer().getCurrentFrameCount());
						role.getRoleAnimi().getPlayer().setCurrentFrame(0);
						role.getRoleAnimi().getPlayer().setDuration(1);
					} else {
						playAttack = false;
						Debug.d("AttackCommand.playAttack = false");
						role.getRoleAnimi().setFlag((byte) 0);
					}
				}
			}

			// The first started but unfinished skill gets camera control; if that skill is the
			// last in the list, the attack has played through and the role switches to standing.
			if (roundInfo.getAttackTimes(attackType) > 1) {
				for (int i = 0; i < skills.size(); i++) {
					Skill skill = skills.get(i);
					if (skill.isStart() && !skill.isOver()) {
						skill.setCanMoveCamera(true);
						if (i == skills.size() - 1) {
							Debug.d("AttackCommand.change to StandCommand");
							role.setCommand(new StandCommand(role));
						}
						break;
					}
				}
			}
		}

		attackTimeDick++;
	}

	public boolean canBreak() {
		return true;
	}

	public void destroy() {
	}

}
