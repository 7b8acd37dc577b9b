/*
 * Runs one scripted stage of the tutorial battle, chosen by the option code, as a state machine
 * that advances one frame at a time. doing() is called repeatedly and dispatches on monitorOption
 * to a routine. That routine moves the private step counter forward only when its wait condition
 * holds, such as a camera check, a finished effect, an animation's last frame or elapsed time.
 * Most routines end by handing control on through battle.setMonitor: to SelfAction for player
 * input, to WaitingNewRound, or to a fresh GuideMonitor with a new option, which starts again at
 * step 0. State shared across stages lives in the Guide singleton (kill target, scripted damages,
 * input permission flags, overlay animations) and in the static battleCount.
 */
package com.evrabex.game.battle.monitor.guide;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleTip;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.monitor.waiting.WaitingNewRound;
import com.evrabex.game.battle.role.AssistantRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.role.command.DeadCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.role.dialog.RoleDialog;
import com.evrabex.game.battle.role.dialog.TextDialog;
import com.evrabex.game.battle.role.effect.RoleDamage;
import com.evrabex.game.battle.role.effect.RoleEffect;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Devices;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.resource.roleanimi.HeroAnimiPosUpdate;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class GuideMonitor extends Monitor {
	/**
	 * Map IDs of the two tutorial monsters; the constructor looks them up with the same literal
	 * values 21 and 22.
	 */
	public static final byte MONSTER1_ID = 21;
	public static final byte MONSTER2_ID = 22;

	/**
	 * Static, so it survives when one GuideMonitor replaces another; at 3 or more the encourage
	 * routines switch to the assistant's automatic attack, and it is reset to 0 when that attack
	 * finishes or when the first monster's death stage begins.
	 */
	public static byte battleCount = 0;//计算指令点攻击次数
	/**
	 * Timestamp from System.currentTimeMillis for the elapsed-time waits in the first-monster and
	 * weapon routines.
	 */
	private long time;
	/**
	 * Compared with the target monster's map X in the encourage routines to pick which of two hint
	 * dialogs the assistant shows.
	 */
	public int bombX;
	/**
	 * Starts at 0 in every new instance, so each option's script runs from its beginning after
	 * setMonitor.
	 */
	private byte step;
	/**
	 * Most recently spawned special effect; the following step polls isOver() on it.
	 */
	private SpecialEffect se;
	/**
	 * Rebuilt at each wait stage; check() reports when the camera move and any attached dialog
	 * allow the script to continue.
	 */
	private CheckCamera inscreen;//镜头移动并等待对话的检测
	private AssistantRole assistant;
	private HeroRole hero;
	private BattleRoles roles;
	private Guide guide;
	private MonsterRole monster1;
	private MonsterRole monster2;

	//所有monitorOption的引用
	public static final byte OPTION_WEAPON = 0;
	/**
	 * OPTION_HEAD only plays the pickup sound in the constructor; doing() takes no action for it.
	 */
	public static final byte OPTION_HEAD = 1;
	public static final byte OPTION_ENCOURAGE = 2;
	public static final byte OPTION_FIRST_MONSTER = 3;
	public static final byte OPTION_SECOND_MONSTER = 4;
	public static final byte OPTION_DAMAGED = 6;
	public static final byte OPTION_ASSISTANT = 7;
	public static final byte OPTION_DONE_ANGLE = 8;
	public static final byte OPTION_REBORN = 9;

	/**
	 * Caches the hero, the roles, the assistant, the Guide and both monsters once, so every
	 * routine works on these references.
	 */
	public GuideMonitor(BattleController battle, byte option) {
		super(battle);
		this.monitorOption = option;
		hero = HeroRole.getInstance();
		roles = BattleRoles.getInstance();
		assistant = roles.getAssistant();
		guide = Guide.getInstance();
		monster1 = (MonsterRole) roles.getByMapID((byte) 21);
		monster2 = (MonsterRole) roles.getByMapID((byte) 22);

		// On tutorial map 2 the map background's alpha effect is turned off for this stage.
		if (guide.mapIndex == 2) {
			battle.getMap().getMapDesc().setBackgroundAlphaEnable(false);
		}

		if (option == GuideMonitor.OPTION_HEAD || option == GuideMonitor.OPTION_WEAPON) {
			SoundManager.getInstance().playEffect(R.raw.sfx_407);
		}

		BattleTip.getInstance().setCanDisappear();
	}

	/**
	 * Called every frame; each case runs the current step of its script, and a case only ends when
	 * its routine installs another monitor.
	 */
	public void doing() {
		switch (monitorOption) {
			case OPTION_WEAPON:
				doingWuqi();
				break;
			case OPTION_HEAD:
				break;
			case OPTION_ENCOURAGE:
				if (guide.mapIndex == 1) {
					doingEncourage1();
				} else {
					doingEncourage2();
				}
				break;
			case OPTION_FIRST_MONSTER:
				doingFirstMonster();
				break;
			case OPTION_SECOND_MONSTER:
				doingSecondMonster();
				break;
			case OPTION_DAMAGED:
				doingDamaged();
				break;
			case OPTION_ASSISTANT:
				doingAssistant();
				break;
			case OPTION_DONE_ANGLE:
				doingDoneAngle();
				break;
			case OPTION_REBORN:
				doingReborn();
				break;
		}
	}

	/**
	 * Grows monster1 by 0.1 scale per frame until it reaches 1.5, then gives it 700 max HP at full
	 * health, shows its taunt and scripts the next kill.
	 */
	private void doingReborn() {
		if (step == 0) {
			float scale = monster1.getScale();
			if (scale < 1.5) {
				scale += 0.1f;
				monster1.setScale(scale);
			} else {
				// Marks the first monster as done, so later encourage and damaged stages take
				// their second-monster branches.
				guide.doneFirstMonster = true;
				monster1.getPlayer().hpMax = 700;
				monster1.setHp(monster1.getHpMax());
				RoleDialog rd = new TextDialog(monster1, Strings.getString(R.string.battle_guide11));
				battle.getMap().moveCamera(monster1, (byte) -1);
				inscreen = new CheckCamera(500, monster1, rd);
				step++;
			}
		} else if (step == 1) {
			if (inscreen.check()) {
				if (inscreen.check()) {
					// Damage script for a 700 HP monster: 700*3/10 = 210, 700*10/10 = 700, then
					// 210 again.
					guide.killMonsterID = monster1.getID();
					guide.killDamaged = false;
					guide.killDamages = new int[3];
					guide.killRound = 0;
					int allhp = monster1.getHpMax();
					int hurt1 = allhp * 3 / 10;
					int hurt2 = allhp * 10 / 10;
					int hurt3 = allhp * 3 / 10;
					guide.killDamages[0] = hurt1;
					guide.killDamages[1] = hurt2;
					guide.killDamages[2] = hurt3;
					// Passing false leaves the hero's anger unfilled while handing control back to
					// player input.
					changeToAngerSkill(false);
					step++;
				}
			}
		}
	}

	/**
	 * On the first frame it shows a permanent assistant hint, unlocks the weapon and attack
	 * buttons and hands control to SelfAction.
	 */
	private void doingDoneAngle() {
		if (step == 0) {
			RoleDialog rd = new TextDialog(assistant, Strings.getString(R.string.battle_guide13));
			rd.setShowForever(true);
			assistant.setDialog(rd);
			guide.tipEnable = false;
			guide.canPressWeapon = true;
			guide.initApAttack();
			guide.canPressAttack = true;
			guide.canWeaponSplash = true;
			guide.hasPressedAttack = true;
			battle.setMonitor(new SelfAction(battle));//重置监听器
		}
	}

	/**
	 * Map 1 runs the crab-press tutorial and the settlement panel before a new round; other maps
	 * respawn monster1 and give the player full movement and aiming for a two-hit kill.
	 */
	private void doingAssistant() {
		if (guide.mapIndex == 1) {
			if (step == 0) {
				guide.initPressCrab();
				guide.setPressCrab(0);
				step++;
			} else if (step == 1) {
				assistant = BattleRoles.getInstance().getAssistant();//重新获取助手引用
				assistant.setDirect((byte) 0);
				step++;
			} else if (step == 2) {
				// Waits until the assistant's earlier dialog has gone before moving the camera and
				// showing the next hint.
				if (assistant.getDialog() == null) {
					battle.getMap().moveCamera(assistant);
					RoleDialog rd = new TextDialog(assistant, Strings.getString(R.string.battle_guide20));
					rd.setShowForever(true);
					assistant.setDialog(rd);
					step++;
				}
			} else if (step == 3) {
				// Once the permanent hint is dismissed, the settlement panel opens with panelDick
				// at 15; step 4 waits until it is back to 0 before the new round.
				if (assistant.getDialog().isOver()) {
					//系统结算边框开始出现
					battle.showPanel = true;
					battle.panelPaint = new Paint();
					battle.panelDick = 15;
					step++;
				}
			} else if (step == 4) {
				if (battle.panelDick == 0) {
					battle.setMonitor(new WaitingNewRound(battle, false));
				}
			}
		} else {//其他地图
			// monster1 stays hidden while the birth animation plays on it and is shown again once
			// the effect is over.
			if (step == 0) {
				monster1.setVisible(false);
				AnimiPlayer ap = new AnimiPlayer(guide.MonsterBorn);
				ap.setImage(guide.imgMonsterBorn);
				ap.setDuration(2);
				se = new SpecialEffect(monster1, ap, 0, false, false);
				Effects.getInstance().add(se);
				step++;
			} else if (step == 1) {
				if (se.isOver()) {
					monster1.setVisible(true);
					step++;
				}
			}

			// A plain if rather than else-if, so step 2 runs in the same frame that step 1
			// completes.
			if (step == 2) {
				guide.CrabEnable = false;
				assistant = BattleRoles.getInstance().getAssistant();
				//等待助手当前动作可以中断
				if (assistant != null) {
					if (assistant.getCommand().canBreak()) {
						step++;
					}
				}

			} else if (step == 3) {
				// Spends one frame doing nothing before the dialog is attached.
				step++;
			} else if (step == 4) {
				RoleDialog rd = new TextDialog(assistant, Strings.getString(R.string.battle_guide13));
				rd.setShowForever(true);
				assistant.setDialog(rd);
				battle.getMap().moveCamera(assistant);
				inscreen = new CheckCamera(1000, assistant, rd);
				step++;
			} else if (step == 5) {
				if (inscreen.check()) {
					guide.killMonsterID = monster1.getID();
					guide.killDamaged = false;
					guide.killDamages = new int[3];
					guide.killRound = 0;
					int allhp = monster1.getHpMax();
					// Two hits of 55% each, for example 550 and 550 on a 1000 HP monster, together
					// exceed its HP.
					int hurt1 = allhp * 55 / 100;
					int hurt2 = allhp * 55 / 100;
					guide.killDamages[0] = hurt1;
					guide.killDamages[1] = hurt2;

					guide.canPressAttack = true;
					guide.canChangeAngle = true;
					guide.upAngleSplash = false;
					guide.canMoveLeft = true;
					guide.canMoveRight = true;
					guide.tipEnable = true;//遥感箭头一直出现
					// Keeps the joystick tip arrow showing, using action 5 at the fixed screen
					// position 615, 305.
					guide.tipArrow.setCurrentAction(5);
					guide.tipEnable5 = true;
					guide.tipArrowX = 615;
					guide.tipArrowY = 305;

					guide.canPressWeapon = true;
					guide.initApAttack();
					guide.canWeaponSplash = true;
					guide.hasPressedAttack = true;
					battle.setMonitor(new WaitingNewRound(battle, false));
					step++;
				}
			}
		}
	}

	/**
	 * On map 1 it points the camera at monster2, shows its line and returns control to the hero.
	 * On other maps it does this once before the first monster is done, and afterwards goes
	 * straight to the anger-skill setup.
	 */
	private void doingDamaged() {
		if (guide.mapIndex == 1) {
			if (step == 0) {
				battle.getMap().moveCamera(monster2);
				monster2.setDialog(new TextDialog(monster2, Strings.getString(R.string.battle_guide23)));
				guide.killDamaged = false;
				changeToHeroAttack();
				step++;
			}
		} else {
			if (!guide.doneFirstMonster) {
				if (step == 0) {
					guide.killDamaged = false;
					changeToHeroAttack();
					step++;
				}
			} else {
				changeToAngerSkill(true);
			}
		}
	}

	/**
	 * Shared hand-back to player input: clears the selected skill, unlocks movement, weapon and
	 * attack, and clears killDamaged so the next hit is detected afresh.
	 */
	private void changeToAngerSkill(boolean doneFirstMonster) {
		EquipedSkills.getInstance().initSelected();
		guide.canMoveLeft = true;
		guide.canMoveRight = true;
		guide.canShowWeapon = true;
		guide.canPressWeapon = true;
		guide.canPressAttack = true;
		guide.initApAttack();
		guide.killDamaged = false;
		if (doneFirstMonster) {
			// Filling anger to its maximum (narrowed to short) lets the hero use the anger skill
			// at once on the second monster.
			HeroRole.getInstance().setAnger((short) HeroRole.getInstance().getAngerMax());
		}
		battle.setMonitor(new SelfAction(battle));
		battle.getMap().moveCamera(hero, hero.getDirect());
	}

	/**
	 * Map 2 ending: clears tasks, reports the guide as over to the server, and kills monster2. It
	 * plays the goal-reached animation, pans to the assistant's closing line, and sets gameOver
	 * once no role has a dialog left.
	 */
	private void doingSecondMonster() {
		if (guide.mapIndex == 2) {
			if (step == 0) {
				Tasks.getInstance().clear();
				ConnPool.getPveHandler().reqGuideOver();
				Debug.d("GuideMonitor.reqGuideOver");
				monster2.setCommand(new DeadCommand(monster2));
				step++;
			} else if (step == 1) {
				// The goal-reached animation starts only after the death command can be
				// interrupted.
				if (monster2.getCommand().canBreak()) {
					guide.initMubiaodacheng();
					step++;
				}
			} else if (step == 2) {
				// The goal-reached overlay is dropped only when it is both on its last frame and
				// fully faded out.
				if (guide.apMubiao.isLastFrame() && guide.mubiaoPaint.getAlpha() == 0) {
					guide.apMubiao = null;
					battle.getMap().moveCamera(assistant);
					inscreen = new CheckCamera(1000);
					time = System.currentTimeMillis();
					step++;
				}
			} else if (step == 3) {
				if (inscreen.check()) {
					battle.getMap().moveCamera(assistant);
					RoleDialog rd = new TextDialog(assistant, Strings.getString(R.string.battle_guide43));
					rd.setShowForever(false);
					inscreen = new CheckCamera(6000, assistant, rd);
					step++;
				}
			} else if (step == 4) {
				if (inscreen.check()) {
					if (!roles.hasDialog()) {//对话完成才进入下一场
						guide.gameOver = true;
						step++;
					}
				}
			}
		}
	}

	/**
	 * Before the first monster is done, it waits one frame, shows an aiming hint and hands control
	 * back with the press tip. Afterwards it shows an encouragement line, counts the failure and
	 * shows a guiding glow from the second failure on.
	 */
	private void doingEncourage1() {
		if (!guide.doneFirstMonster) {
			if (step == 0) {
				step++;
			} else if (step == 1) {
				battle.getMap().moveCamera(assistant);
				RoleDialog rd = null;
				// The hint depends on facing and on which side the shot landed. Facing 0 with
				// bombX 300 and the monster at 400 gives battle_guide31; facing 1 with the same
				// numbers gives battle_guide32.
				if (hero.getDirect() == 0) {
					rd = new TextDialog(assistant, bombX < monster1.getMapX() ?
							Strings.getString(R.string.battle_guide31) :
							Strings.getString(R.string.battle_guide32));
				} else if (hero.getDirect() == 1) {
					rd = new TextDialog(assistant, bombX < monster1.getMapX() ?
							Strings.getString(R.string.battle_guide32) :
							Strings.getString(R.string.battle_guide31));
				}
				rd.setShowForever(true);
				inscreen = new CheckCamera(1000, assistant, rd);
				step++;
			} else if (step == 2) {
				if (inscreen.check()) {
					guide.killDamaged = false;
					//怪物1
					guide.initPressTip();
					// step is not advanced here, because setMonitor replaces this instance.
					changeToHeroAttack();
				}
			}
		} else {
			if (step == 0) {
				assistant.setDialog(new TextDialog(assistant, Strings.getString(R.string.battle_guide33)));
				changeToHeroAttack();

				guide.failCount++;
				// failCount lives in Guide, so it keeps counting across the new GuideMonitor
				// created for each miss.
				if (guide.failCount >= 2) {
					guide.initApGuang(36);
				}

				step++;
			}
		}
	}

	/**
	 * Used on maps other than 1. From the third counted attack it hands off to the assistant's
	 * automatic attack; otherwise it gives the same left/right hint, aimed at monster1 before the
	 * first kill and at monster2 after it.
	 */
	private void doingEncourage2() {
		if (!guide.doneFirstMonster) {
			if (battleCount >= 3) {//攻击次数达到3次后由NPC自动攻击
				doingNPCAutoAttate();
			} else {
				if (step == 0) {
					step++;
				} else if (step == 1) {
					battle.getMap().moveCamera(assistant);
					RoleDialog rd = null;
					if (hero.getDirect() == 0) {
						rd = new TextDialog(assistant, bombX < monster1.getMapX() ?
								Strings.getString(R.string.battle_guide31) :
								Strings.getString(R.string.battle_guide32));
					} else if (hero.getDirect() == 1) {
						rd = new TextDialog(assistant, bombX < monster1.getMapX() ?
								Strings.getString(R.string.battle_guide32) :
								Strings.getString(R.string.battle_guide31));
					}
					rd.setShowForever(true);
					inscreen = new CheckCamera(1000, assistant, rd);
					step++;
				} else if (step == 2) {
					if (inscreen.check()) {
						EquipedSkills.getInstance().initSelected();
						guide.canPressAttack = true;
						guide.initApAttack();
						battle.setMonitor(new SelfAction(battle));
						battle.getMap().moveCamera(hero, hero.getDirect());
						step++;
					}
				}
			}
		} else {
			if (battleCount >= 3) {//攻击次数达到3次后由NPC自动攻击
				doingNPCAutoAttate();
			} else {
				if (step == 0) {
					EquipedSkills.getInstance().initSelected();
					step++;
				} else if (step == 1) {
					RoleDialog rd = null;
					if (hero.getDirect() == 0) {
						rd = new TextDialog(assistant, bombX < monster2.getMapX() ?
								Strings.getString(R.string.battle_guide31) :
								Strings.getString(R.string.battle_guide32));
					} else if (hero.getDirect() == 1) {
						rd = new TextDialog(assistant, bombX < monster2.getMapX() ?
								Strings.getString(R.string.battle_guide32) :
								Strings.getString(R.string.battle_guide31));
					}
					rd.setShowForever(true);
					battle.getMap().moveCamera(assistant);
					inscreen = new CheckCamera(1000, assistant, rd);
					step++;
				} else if (step == 2) {
					if (inscreen.check()) {
						// For the second monster control returns with full anger, so the anger
						// skill is available.
						changeToAngerSkill(true);
					}
				}
			}
		}
	}

	/**
	 * The assistant finishes the visible monster (monster1 is checked first). It speaks, pans the
	 * camera from itself to the monster, plays the arrow animation, then deals damage equal to the
	 * monster's max HP and routes to the next stage.
	 */
	private void doingNPCAutoAttate() {
		MonsterRole monster = null;
		if (monster1.isVisible()) {
			monster = monster1;
		} else if (monster2.isVisible()) {
			monster = monster2;
		}

		if (step == 0) {
			EquipedSkills.getInstance().initSelected();
			step++;
		} else if (step == 1) {
			battle.getMap().moveCamera(assistant);
			RoleDialog rd = new TextDialog(assistant, Strings.getString(R.string.battle_guide42));
			rd.setShowForever(false);
			// Flag 8 on the assistant's animation and flag 3 on the monster's are set as the
			// attack begins; their meaning lies in the animation classes.
			assistant.getRoleAnimi().setFlag((byte) 8);
			inscreen = new CheckCamera(3000, assistant, rd);
			step++;
		} else if (step == 2) {
			if (inscreen.check()) {
				battle.getMap().moveCamera(assistant, (byte) -1);
				inscreen = new CheckCamera(1000);
				step++;
			}
		} else if (step == 3) {
			if (inscreen.check()) {
				battle.getMap().moveCamera(monster, (byte) -1);
				inscreen = new CheckCamera(1000);
				step++;
			}
		} else if (step == 4) {
			if (inscreen.check()) {
				guide.initAutoAttAminition();
				monster.getRoleAnimi().setFlag((byte) 3);
				step++;
			}
		} else if (step == 5) {
			if (guide.NpcAutoArrow.isLastFrame()) {
				guide.NpcAutoArrow = null;
				// Damage equal to getHpMax() is meant to remove all of the monster's health in one
				// hit.
				RoleEffect rd = RoleDamage.create(assistant, monster, monster.getHpMax(), (byte) 0, true, null);
				monster.getRoleEffects().add(rd);
				// Vibrates the device for 100 ms as the hit lands.
				Devices.getInstance().vibrate(100);
				Guide.getInstance().killRound++;
				Guide.getInstance().killDamaged = true;
				step++;
			}
		} else if (step == 6) {
			// Death is only marked here once HP is at or below 0, and the check runs after the
			// damage effect has been added.
			if (monster.getHp() <= 0) {
				monster.setDead(true);
			}
			if (monster.isDead()) {
				// With the first monster already done, this kill leads to the second-monster
				// ending; otherwise it marks the first done and starts the first-monster stage.
				if (guide.doneFirstMonster) {
					BattleSkills.getInstance().setSkillList(null);
					EquipedSkills.getInstance().initSelected();
					battle.setMonitor(new GuideMonitor(battle, OPTION_SECOND_MONSTER));
				} else {
					BattleSkills.getInstance().setSkillList(null);
					guide.doneFirstMonster = true;
					battle.setMonitor(new GuideMonitor(battle, OPTION_FIRST_MONSTER));
				}
				step++;
			} else {
				if (guide.killDamaged) {
					BattleSkills.getInstance().setSkillList(null);
					// Exactly 1 HP left leads to the reborn stage (grow to 1.5 scale, 700 HP); any
					// other surviving value leads to the damaged stage.
					if (monster.getHp() == 1) {
						battle.setMonitor(new GuideMonitor(battle, OPTION_REBORN));
					} else {
						battle.setMonitor(new GuideMonitor(battle, OPTION_DAMAGED));
					}
				}
			}
			// Reset so the next encourage stage starts with the normal hint path again.
			battleCount = 0;
			step++;
		}
	}

	/**
	 * Map 1 ending: shows the settlement, clears tasks, reports guide over and kills monster1,
	 * then sets gameOver 1800 ms after the closing line. Map 2: kills monster1, plays a birth
	 * effect, reveals monster2 at 0.66 scale and scripts its three-hit kill.
	 */
	private void doingFirstMonster() {
		if (guide.mapIndex == 1) {
			if (step == 0) {
				battleCount = 0;
				guide.canDrawAngle3 = false;

				//系统结算出来
				battle.showPanel = true;

				assistant.setDialog(null);
				//Tasks航线结算
				Tasks.getInstance().clear();
				//给与怪物1死亡动作
				ConnPool.getPveHandler().reqGuideOver();
				monster1.setCommand(new DeadCommand(monster1));

				guide.apGuang = null;
				step++;
			} else if (step == 1) {
				RoleDialog rd = new TextDialog(assistant, Strings.getString(R.string.battle_guide41));
				assistant.setDialog(rd);
				time = System.currentTimeMillis();
				step++;
			} else if (step == 2) {
				if (System.currentTimeMillis() - time > 1800) {
					guide.gameOver = true;
					step++;
				}
			}
		} else if (guide.mapIndex == 2) {
			if (step == 0) {
				battleCount = 0;
				guide.doneFirstMonster = true;
				guide.canWeaponSplash = false;
				guide.tipEnable5 = false;
				monster1.setCommand(new DeadCommand(monster1));
				step++;
			} else if (step == 1) {
				// Waits until the death command has hidden monster1 before the birth effect
				// starts.
				if (!monster1.isVisible()) {
					step++;
				}
			} else if (step == 2) {
				AnimiPlayer ap = new AnimiPlayer(guide.MonsterBorn);
				ap.setImage(guide.imgMonsterBorn);
				ap.setDuration(2);
				// The birth effect is anchored to monster1, while the role revealed when it ends
				// is monster2.
				se = new SpecialEffect(monster1, ap, 0, false, false);
				Effects.getInstance().add(se);
				step++;
			} else if (step == 3) {
				if (se.isOver()) {
					monster2.setScale(0.66f);
					monster2.setVisible(true);
					RoleDialog rd = new TextDialog(monster2, Strings.getString(R.string.battle_guide11));
					battle.getMap().moveCamera(monster2, (byte) -1);
					inscreen = new CheckCamera(1000, monster2, rd);
					step++;
				}
			} else if (step == 4) {
				if (inscreen.check()) {
					guide.killMonsterID = monster2.getID();
					guide.killDamaged = false;
					guide.killDamages = new int[3];
					guide.killRound = 0;
					int allhp = monster2.getHpMax();
					// For a 500 HP monster this gives 170, 500 and 170.
					int hurt1 = allhp * 34 / 100;
					int hurt2 = allhp * 10 / 10;
					int hurt3 = allhp * 34 / 100;
					guide.killDamages[0] = hurt1;
					guide.killDamages[1] = hurt2;
					guide.killDamages[2] = hurt3;
					step++;
				}
			} else if (step == 5) {
				changeToAngerSkill(true);
				step++;
			}
		}
	}

	/**
	 * Shared return to player input: installs SelfAction, re-arms the attack button and pans the
	 * camera back to the hero in its facing direction.
	 */
	private void changeToHeroAttack() {
		battle.setMonitor(new SelfAction(battle));//重置监听器
		guide.initApAttack();
		guide.canPressAttack = true;
		battle.getMap().moveCamera(hero, hero.getDirect());
	}

	/**
	 * Weapon pickup tutorial: pickup effect, equip message and animation swap, goal-reached
	 * overlay, crab-press arrow, then monster1's spawn and a one-hit kill script. Each step waits
	 * for the previous effect or camera check.
	 */
	private void doingWuqi() {
		if (step == 0) {
			guide.canDrawAngle3 = true;
			guide.doneWeapon = true;
			guide.tipEnable = false;

			SoundManager.getInstance().playEffect(R.raw.sfx_403);
			// Expects the assistant to have a dialog at this point; its forever flag is cleared so
			// it can close.
			assistant.getDialog().setShowForever(false);
			battle.getHeroMove().stop();
			// Stops the hero and locks left and right movement during the pickup, while aiming
			// stays enabled.
			guide.canMoveLeft = false;
			guide.canMoveRight = false;
			guide.canChangeAngle = true;
			guide.upAngleSplash = true;
			AnimiPlayer ap = new AnimiPlayer(guide.animiPickupWeapon);
			ap.setImage(guide.imgPickupWeapon);
			ap.setDuration(2);
			se = new SpecialEffect(HeroRole.getInstance(), ap, 0, false, false);
			Effects.getInstance().add(se);
			step++;
		} else if (step == 1) {
			if (se.isOver()) {
				//战局提示效果
				MessageItem mi = new MessageItem(Strings.getString(R.string.battle_guide39));
				MessageManager.getInstance().addMessageItem(mi);
				MessageManager.getInstance().setCanDoNext(true);
				HeroAnimi ha = (HeroAnimi) hero.getRoleAnimi();
				//切换装备动画
				DoingManager.getInstance().put(new HeroAnimiPosUpdate(ha, (byte) 1, Guide.getInstance().weaponKey));

				// Slot 1 of the equipped keys gets the same weapon key that the animation update
				// above uses for slot 1.
				HeroData.getInstance().equip.keys[1] = Guide.getInstance().weaponKey;

				step++;
			}
		} else if (step == 2) {
			//当战局提示完毕后，执行目标达成
			if (MessageManager.getInstance().isOver()) {
				//去除战局效果
				MessageManager.getInstance().setCanDoNext(false);
				//播放目标达成
				guide.initMubiaodacheng();
				step++;
			}
		} else if (step == 3) {
			//等待目标达成动画播放完毕
			if (guide.apMubiao.isLastFrame() && guide.mubiaoPaint.getAlpha() == 0) {
				time = System.currentTimeMillis();
				step++;
			}
		} else if (step == 4) {
			// Keeps the faded overlay for another 100 ms before clearing it, which also stops
			// draw() from painting it.
			if (System.currentTimeMillis() - time > 100) {
				guide.apMubiao = null;
				step++;
			}
		} else if (step == 5) {
			// Waits until the hero's new animation data is downloaded before returning it to
			// standing.
			if (hero.getRoleAnimi().isDownloaded()) {
				//把动画还原
				hero.setCommand(new StandCommand(hero));
				battle.getMap().moveCamera(assistant);
				inscreen = new CheckCamera(1000, assistant, new TextDialog(assistant, Strings.getString(R.string.battle_guide16)));
				hero.getMap().setBattleTask(Strings.getString(R.string.battle_guide17));
				hero.setDirect((byte) 1);
				guide.canMoveLeft = false;
				guide.canMoveRight = false;
				step++;
			}
		} else if (step == 6) {
			// Crab-press stage 1 shows the arrow; stage 2 starts once the arrow animation reaches
			// its last frame.
			guide.setPressCrab(1);
			step++;
		} else if (step == 7) {
			if (guide.crabArrow.isLastFrame()) {
				time = System.currentTimeMillis();
				guide.setPressCrab(2);
				step++;
			}
		} else if (step == 8) {
			//镜头检测完成后生成怪物
			if (inscreen.check()) {
				AnimiPlayer ap = new AnimiPlayer(guide.MonsterBorn);
				ap.setImage(guide.imgMonsterBorn);
				ap.setDuration(2);
				se = new SpecialEffect(monster1, ap, 0, false, false);
				Effects.getInstance().add(se);
				step++;
			}
		} else if (step == 9) {
			if (se.isOver()) {
				monster1.setVisible(true);
				guide.monster1Visible = true;
				monster1.setDirect((byte) 0);

				battle.getMap().moveCamera(monster1);
				inscreen = new CheckCamera(1000, monster1, new TextDialog(monster1, Strings.getString(R.string.battle_guide18)));
				step++;
			}
		} else if (step == 10) {
			if (inscreen.check()) {
				battle.getMap().moveCamera(assistant);
				RoleDialog rd = new TextDialog(assistant, Strings.getString(R.string.battle_guide19));
				rd.setShowForever(true);
				inscreen = new CheckCamera(1000, assistant, rd);
				step++;
			}
		} else if (step == 11) {
			if (inscreen.check()) {
				guide.killMonsterID = monster1.getID();
				guide.killDamaged = false;
				guide.killRound = 0;
				// A single scripted hit equal to monster1's full max HP.
				guide.killDamages = new int[1];
				guide.killDamages[0] = monster1.getHpMax();
				guide.initApGuang(35);
				guide.initPressTip();
				changeToHeroAttack();
			}
		}
	}

	/**
	 * Always returns 128 for this monitor.
	 */
	public int getMonitorFlag() {
		return 128;
	}

	/**
	 * Dialog focus is off only for the assistant option; every other option keeps it on.
	 */
	public boolean dialogFocus() {
		return monitorOption == OPTION_ASSISTANT ? false : true;
	}


	/**
	 * Paints the Guide overlays while they exist. The auto-attack arrow is offset from monster1's
	 * screen position even when monster2 is the target.
	 */
	public void draw(Graphics g) {
		//画目标达成画面
		if (guide.apMubiao != null) {
			guide.apMubiao.draw(g, guide.apMubiaoX, guide.apMubiaoY, guide.mubiaoPaint);
		}

		if (guide.NpcAutoArrow != null) {
			guide.NpcAutoArrow.draw(g, guide.NpcAutoArrowX + monster1.getScreenX(), guide.NpcAutoArrowY + monster1.getScreenY(), guide.NpcAutoPaint);
		}
	}

}
