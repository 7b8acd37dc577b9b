/*
 * Monitor that plays out one battle action, or none, and then hands control to WaitingNewRound or
 * a GuideMonitor. The constructor clears hit flags and damage infos and zeroes the attacker's
 * anger for an anger attack (type 2). doing waits until every skill of the action is downloaded,
 * calls start once, and then dispatches on the monitor option each tick. Option 1 runs the skills
 * with position syncing of player roles, option 2 waits for the monitor to be marked over, and
 * other options run the skills without syncing. canDoDamageTask gates DamageTask, which marks this
 * monitor over after applying the results.
 */
package com.evrabex.game.battle.monitor.play;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.damagecalc.DamageInfos;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.guide.GuideMonitor;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.role.command.ExpressionCommand;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.net.ConnPool;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class PlayAnimation extends Monitor {

	/**
	 * Holds the most recently constructed monitor; destroy clears it, so getInstance returns null
	 * afterwards.
	 */
	private static PlayAnimation instance;
	private BattleRole role;
	private ArrayList<Skill> skillList;

	/**
	 * Player roles whose positions are recorded during the attack and sent to the server when it
	 * ends; a role that falls off a cliff is dropped from this list.
	 */
	private ArrayList<PlayerRole> syncroles;
	private ActionType action;
	private boolean canDoDamageTask;
	private boolean dropped;

	/**
	 * Sub-state of doingSkill: 0 plays the skills, 1 waits for the expression command to become
	 * breakable, and 2 holds for 300 ms before the next round.
	 */
	private byte step;
	private long time;
	/**
	 * Set once every skill is downloaded and start has run, so start never runs twice.
	 */
	private boolean skillDownloaded;

	public PlayAnimation(BattleController battle, ActionType action) {
		super(battle);
		syncroles = new ArrayList<PlayerRole>();
		Debug.i("PlayAnimation.PlayAnimation..............action = " + action);
		instance = this;
		this.action = action;
		this.battle.showPanel = false;
		DamageInfos.getInstance().init();

		for (BattleRole br : BattleRoles.getInstance().getRoles()) {
			br.setByHit(false);
		}
		// With no action there is nothing to animate, so damage may be applied at once.
		if (action == null) {
			canDoDamageTask = true;
		} else {
			role = action.getRole();
			skillList = action.getSkill();
			monitorOption = action.getOption();
			if (skillList.size() > 0) {
				if (skillList.get(0).getAttackType() == 2) {
					role.setAnger((short) 0);
				}
			}
		}
	}

	public static PlayAnimation getInstance() {
		return instance;
	}

	private void start() {
		switch (monitorOption) {
			case 1:
				role.setDirect(action.getSkill().get(0).getDirect());
				AttackCommand bs = new AttackCommand(this, action);
				role.setCommand(bs);
				for (PlayerRole pr : BattleRoles.getInstance().getPlayerRoles()) {
					// Roles whose player type is -1, and hero roles, are the ones whose positions
					// are tracked.
					if (pr.getPlayer() != null && pr.getPlayer().playerType == -1) {
						pr.initPositionData(false, false);
						syncroles.add(pr);
					} else if (pr instanceof HeroRole) {
						pr.initPositionData(false, false);
						syncroles.add(pr);
					}
				}

				break;
			case 2:
				battle.getMap().moveCamera(role, (byte) -1);
				break;
			// Other options start the first skill right away and only move the camera.
			default:
				skillList.get(0).setStart(true);
				battle.getMap().moveCamera(role, (byte) -1);
				break;
		}
	}

	private void doingNoAction() {
		if (isOver() && !BattleRoles.getInstance().hasEffect() && BattleRoles.getInstance().canBreak()) {
			if (Tasks.getInstance().taskFinished(this)) {
				battle.setMonitor(new WaitingNewRound(battle));
			}
		}
	}

	public void doing() {
		if (action == null) {
			doingNoAction();
		} else {
			if (!skillDownloaded) {
				for (int i = 0; i < skillList.size(); i++) {
					if (!skillList.get(i).isDownloaded()) {
						return;
					}
				}
				start();
				skillDownloaded = true;
			}
			// DamageInfos is closed once every skill is over, which lets ShowDamageTask skip
			// records that have no matching damage entry.
			if (!DamageInfos.getInstance().isOver()) {
				boolean skillsover = true;
				for (Skill skill : skillList) {
					if (!skill.isOver()) {
						skillsover = false;
						break;
					}
				}
				if (skillsover) {
					DamageInfos.getInstance().setOver(true);
				}
			}
			switch (monitorOption) {
				case 1:
					doingSkill();
					break;
				case 2:
					// over is set by a task such as DamageTask or UseItemEffect, both of which
					// call setOver(true) on the current monitor.
					if (over && !BattleRoles.getInstance().hasEffect()) {
						BattleRoles.getInstance().setDrawYourturn(false);
						battle.setMonitor(new WaitingNewRound(battle));
					}
					break;
				default:
					doingDefault();
					break;
			}
		}
	}

	private void doingDefault() {
		boolean skillsover = BattleSkills.getInstance().doing(false, false);
		if (skillsover) {
			Debug.d("PlayAnimation.doingDefault:skillsover");
			canDoDamageTask = true;
			if (Tasks.getInstance().taskFinished(this)) {
				BattleSkills.getInstance().setSkillList(null);
				battle.setMonitor(new WaitingNewRound(battle));
			}
		}
	}

	private void doingSkill() {
		if (step == 0) {
			for (PlayerRole pr : syncroles) {
				pr.updatePositionData(false);
			}
			for (PlayerRole pr : BattleRoles.getInstance().getPlayerRoles()) {
				if (pr.checkCliff()) {
					// cliff is told whether the role was being synced before it leaves the sync
					// list.
					pr.cliff(syncroles.indexOf(pr) != -1);
					syncroles.remove(pr);
				}
			}
			boolean skillsover = BattleSkills.getInstance().doing(true, true);
			if (skillsover) {
				battle.getMap().getMapDesc().setBackgroundAlphaEnable(false);

				// Hole skills are cleared and roles dropped only once, on the first tick after the
				// skills end.
				if (!dropped) {
					battle.getMap().clearHoleSkills();
					BattleRoles.getInstance().dropRoles();
					dropped = true;
				}
				// Damage is unlocked only after role effects finish, so DamageTask never starts
				// while effects are still playing.
				if (!canDoDamageTask) {
					if (BattleRoles.getInstance().hasEffect()) {
						return;
					}
					BattleSkills.getInstance().setSkillList(null);
					BattleRoles.getInstance().setDrawYourturn(false);
					canDoDamageTask = true;
					Debug.d("PlayAnimation.canDoDamageTask....");
				}
				doingGuide();
			}
			if (isOver()) {
				Debug.v("PlayAnimation.over....");
				if (BattleRoles.getInstance().canBreak()) {
					Debug.v("PlayAnimation.can break....");
					// The action ends only when no special effects remain, every task for this
					// monitor is finished and elements can break; synced positions are flushed to
					// the server at that point.
					if (Effects.getInstance().sizeOfSpecial() == 0 && Tasks.getInstance().taskFinished(this) && Elements.getInstance().canBreak()) {
						boolean canemotion = skillList.get(0).canEmotion();
						BattleSkills.getInstance().setSkillList(null);
						for (PlayerRole pr : syncroles) {
							pr.addPositionData(false, true);
							pr.sendPositionToServer();
							pr.clearPositionData();
						}
						if (!role.isDead() && canemotion) {
							// hitself means a hit role is on the attacker's side, and hitelse
							// means a hit role is on the other side.
							boolean hitself = false, hitelse = false;
							for (BattleRole br : BattleRoles.getInstance().getRoles()) {
								if (br.isByHit()) {
									if (br.isEnemy() && role.isEnemy()) {
										hitself = true;
									} else {
										if (!br.isEnemy() && !role.isEnemy()) {
											hitself = true;
										} else {
											hitelse = true;
										}
									}
								}
							}
							// Expression 0 plays when only the other side was hit, expression 1
							// when nobody on the other side was hit, and a hit on both sides goes
							// straight to the next round; hitting one enemy and no ally gives
							// expression 0.
							if (!hitself && hitelse) {
								role.setCommand(new ExpressionCommand(role, (byte) 0));
								step++;
							} else if (!hitelse) {
								role.setCommand(new ExpressionCommand(role, (byte) 1));
								step++;
							} else {
								battle.setMonitor(new WaitingNewRound(battle));
							}
						} else {
							battle.setMonitor(new WaitingNewRound(battle));
						}
					}
				}
			}
		} else if (step == 1) {
			if (role.getCommand().canBreak()) {
				time = System.currentTimeMillis();
				step++;
			}
		} else if (step == 2) {
			if (System.currentTimeMillis() - time > 300) {
				battle.setMonitor(new WaitingNewRound(battle));
			}
		}
	}

	/**
	 * In the guide, the next stage depends on the target monster: 3 after the first kill, 4 after
	 * a later kill, 9 or 6 for a damaged kill depending on whether 1 HP is left, and 2 with the
	 * bomb x otherwise, with battleCount capped at 3.
	 */
	private void doingGuide() {
		if (Guide.getInstance().isEnable()) {
			Guide guide = Guide.getInstance();
			BattleRole monster = BattleRoles.getInstance().get(guide.killMonsterID);
			// HP at or below 0 marks the monster dead before the check.
			if (monster.getHp() <= 0) {
				monster.setDead(true);
			}
			if (monster.isDead()) {
				if (guide.doneFirstMonster) {
					BattleSkills.getInstance().setSkillList(null);
					EquipedSkills.getInstance().initSelected();
					battle.setMonitor(new GuideMonitor(battle, (byte) 4));
				} else {
					BattleSkills.getInstance().setSkillList(null);
					guide.doneFirstMonster = true;
					battle.setMonitor(new GuideMonitor(battle, (byte) 3));
				}
			} else if (guide.killDamaged) {
				BattleSkills.getInstance().setSkillList(null);
				if (monster.getHp() == 1) {
					battle.setMonitor(new GuideMonitor(battle, (byte) 9));
				} else {
					battle.setMonitor(new GuideMonitor(battle, (byte) 6));
				}
			} else {
				int bombx = skillList.get(0).getMapX();
				BattleSkills.getInstance().setSkillList(null);
				GuideMonitor gm = new GuideMonitor(battle, (byte) 2);
				gm.bombX = bombx;
				battle.setMonitor(gm);
				if (GuideMonitor.battleCount < 3) {
					GuideMonitor.battleCount++;
				}
			}
		}
	}

	/**
	 * Destroys each of the action's skills, resets the equipped selection and clears the battle
	 * skill list.
	 */
	private void destroySkills() {
		if (skillList != null) {
			for (Skill ts : skillList) {
				ts.destroy();
			}
		}
		EquipedSkills.getInstance().initSelected();
		BattleSkills.getInstance().setSkillList(null);
	}

	public int getMonitorFlag() {
		return 16;
	}

	public void draw(Graphics g) {
		BattleSkills.getInstance().draw(g);
	}

	public boolean isCanDoDamageTask() {
		return canDoDamageTask;
	}

	public void setCanDoDamageTask(boolean canDoDamageTask) {
		this.canDoDamageTask = canDoDamageTask;
	}

	public ActionType getAction() {
		return action;
	}

	/**
	 * Dialogs may show unless an option-1 attack's first skill is still running.
	 */
	public boolean canShowDialog() {
		if (monitorOption != 1 || skillList.get(0).isOver()) {
			return true;
		}
		return false;
	}

	/**
	 * Tearing the monitor down also asks the server to sync positions.
	 */
	public void destroy() {
		instance = null;
		ConnPool.getBattleHandler().reqSyncPosition();
	}
}
