/*
 * Runs the hero's hold-to-charge attack in battle: a press on the attack button starts charging,
 * doing() moves a strength value up to STRENGTH_MAX and back down each frame, and a release or a
 * full swing back to zero fires the shot. shot() sends the launch data to the server, builds the
 * Skill objects for the selected skill slot and hands them to BattleSkills before ending the turn
 * monitor. canPress and pressed gate the cycle, and init() resets them at the start of a turn. A
 * refused press starts a fading "not your turn" banner instead, driven by doingNotyourturn() and
 * draw().
 */
package com.evrabex.game.battle;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.game.battle.skill.BattleSkills;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.SkillEnum;
import com.evrabex.game.battle.skill.player.CureSkill;
import com.evrabex.game.battle.skill.player.FlySkill;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PowerAttack {

	public static final int STRENGTH_MAX = 100;

	private float velocity;

	/**
	 * latestStrength keeps the value last fired, oldStrength the strength of the previous press
	 * (copied in initStrength()), and newStrength the value charging now.
	 */
	private float latestStrength;
	private float oldStrength;
	private float newStrength;

	private long time;

	private Image imgXuli;
	private Image imgNotyourturn;
	private AnimiPlayer animiXuli;
	private SpecialEffect effectXuli;

	private boolean timeout;
	private boolean needUpdateStrength;

	/**
	 * Banner fade state: step 0 is hidden, 1 fades in, 2 holds and 3 fades out.
	 */
	private int notyourturnAlpha;
	private int notyourturnStep;
	private long notyourturnTime;
	private Paint notyourturnPaint;

	private boolean canPress;
	private boolean pressed;

	private HeroRole role;

	public PowerAttack(HeroRole role, byte type) {
		this.role = role;
		// Type 2 starts the previous-strength marker at 0, any other type at half of STRENGTH_MAX,
		// which is 50.
		oldStrength = type == 2 ? 0 : STRENGTH_MAX / 2;
		newStrength = 0;

		imgXuli = ImagesUtil.createImage("", "xuli");
		imgNotyourturn = ImagesUtil.createImage(R.drawable.notyourturn);

		animiXuli = new AnimiPlayer(new AnimiInfo("/xuli"));
		animiXuli.setImage(imgXuli);
		notyourturnPaint = new Paint();
	}

	public void init() {
		initStrength();
		Guide.getInstance().hasPressedAttack = false;
		pressed = false;
		canPress = true;
		time = System.currentTimeMillis();
		Debug.i("PowerCommand.init");
	}

	public void setRole(HeroRole role) {
		this.role = role;
	}

	public void initStrength() {
		// oldStrength only takes newStrength when a press happened since the last reset, so a turn
		// with no press keeps the earlier marker.
		if (needUpdateStrength) {
			needUpdateStrength = false;
			oldStrength = newStrength;
		}
		timeout = false;
		newStrength = 0;
		velocity = 1.5f;
	}

	public void doing() {
		if (pressed) {
			if (effectXuli != null) {
				effectXuli.doing();
			}
			if (timeout) {
				Debug.d("PowerCommand.doingCommand:timeout = ", timeout);
				shot();
			} else {
				// At 1.5 per frame, rising from 0 reaches 100.5 on frame 67 and is clamped to 100.
				// Falling then reaches -0.5 after 67 more frames, is clamped to 0 and sets
				// timeout, so the next call fires a zero-strength shot.
				newStrength += velocity;
				if (velocity > 0) {
					if (newStrength >= STRENGTH_MAX) {
						newStrength = STRENGTH_MAX;
						velocity = -velocity;
					}
				} else {
					if (newStrength <= 0) {
						newStrength = 0;
						velocity = -velocity;
						timeout = true;
						Debug.d("PowerCommand.doingCommand:set timeout = ", timeout);
					}
				}
				// The camera follows the role on every charging frame.
				role.getMap().moveCamera(role);
			}
		}

	}

	/**
	 * Called per frame: alpha climbs 20 per call, so 13 calls take it from 0 to 255. It holds for
	 * more than 500 ms, then drops 20 per call until it reaches zero and the banner hides.
	 */
	public void doingNotyourturn() {
		if (notyourturnStep == 1) {
			notyourturnAlpha += 20;
			if (notyourturnAlpha >= 255) {
				notyourturnAlpha = 255;
				notyourturnPaint.setAlpha(notyourturnAlpha);
				notyourturnTime = System.currentTimeMillis();
				notyourturnStep++;
			} else {
				notyourturnPaint.setAlpha(notyourturnAlpha);
			}
		} else if (notyourturnStep == 2) {
			if (System.currentTimeMillis() - notyourturnTime > 500) {
				notyourturnStep++;
			}
		} else if (notyourturnStep == 3) {
			notyourturnAlpha -= 20;
			if (notyourturnAlpha <= 0) {
				notyourturnStep = 0;
				notyourturnPaint.setAlpha(notyourturnAlpha);
			} else {
				notyourturnPaint.setAlpha(notyourturnAlpha);
			}
		}
	}

	public boolean pointerPressed(int x, int y) {
		boolean b = false;
		final int bx = 666;
		final int by = 333;
		// Only a press inside the 107x108 area at (666,333) counts. It also needs the battle panel
		// to be shown and, when the guide is enabled, the guide to allow attacking.
		if (BattleController.getInstance().showPanel && Rectangle.isIn(x, y, bx, by, 107, 108) && (!Guide.getInstance().isEnable() || Guide.getInstance().canPressAttack)) {
			if (canPress && role.getCommand().canBreak()) {
				if (Guide.getInstance().tipEnable) {
					if (Guide.getInstance().tipEnable5) {
						Guide.getInstance().tipEnable = false;
					} else {
						Guide.getInstance().tipArrow.setCurrentAction(3);
					}
				}
				Guide.getInstance().apAttack = null;
				BattleController.getInstance().getBattleUI().pressTip = false;
				// Performance level 3 skips the charge animation, so effectXuli stays null, which
				// doing() checks for.
				if (ResSetting.getInstance().getPerformance() != 3) {
					effectXuli = new SpecialEffect(role, animiXuli, 0, true, true);
					effectXuli.setAngle(true);
					effectXuli.setLoop(true);
				}

				// The role's position goes to the server before charging begins.
				role.addPositionData(true, true);
				role.sendPositionToServer();

				role.cancelCheckTimeout();
				time = System.currentTimeMillis();

				pressed = true;
				// Tells the next initStrength() to store this press's strength as oldStrength.
				needUpdateStrength = true;
				SoundManager.getInstance().playEffect(R.raw.sfx_304,true);
				role.getMap().moveCamera(role);
				b = true;
				Guide.getInstance().hasPressedAttack = true;
				SelfAction.visible = false;
			} else if(notyourturnStep == 0){
				notyourturnStep =1;
				notyourturnAlpha = 0;
				notyourturnPaint.setAlpha(notyourturnAlpha);
			}
		}
		return b;
	}

	public boolean pointerDragged(int x, int y) {
		return pressed;
	}

	public boolean pointerReleased(int x, int y) {
		boolean b = false;
		if (pressed) {
			shot();
			// canPress stays false until init() or setCanPress(true), so a release fires only once
			// per turn.
			canPress = false;
			b = true;
		}
		return b;
	}

	private void shot() {
		Guide.getInstance().tipEnable = false;
		role.clearSkillEffect();
		SoundManager.getInstance().stopEffect(R.raw.sfx_304);
		SoundManager.getInstance().playEffect(R.raw.sfx_305);
		effectXuli = null;
		// When the current player is not the local hero, the shot only ends the monitor and sends
		// nothing.
		if (BattleRoles.getInstance().getCurrentPlayerID() != HeroData.getInstance().id) {
			GameController.getInstance().getBattle().getMonitor().setOver(true);
		} else {
			// With slot 0 selected and skill 2 available, the shot switches to skill 2, tells the
			// server and resets anger to zero.
			if (EquipedSkills.getInstance().getSelectedIndex()==0) {
				if (EquipedSkills.getInstance().isSkillEnable((byte)2,false)) {
					EquipedSkills.getInstance().setSelectedIndex((byte)2);
					ConnPool.getBattleHandler().reqSelectSkill(role.getID(), (byte)2, Strings.getString(R.string.battle_powerattack1));
					role.setAnger((short)0);
					StringBuffer sb = new StringBuffer();
					sb.append(Strings.getString(R.string.battle_powerattack2));
					BattleMessage.getInstance().add(sb.toString());
				}
			}else{
				EquipedSkills.getInstance().getSelectedIndex();
			}
			role.getMap().moveCamera(role);
			pressed = false;

			role.setCommand(new StandCommand(role));
			role.setOldshotAngle(role.getShownShotAngle());

			// The launch point is 80 units from the role along its angle, tilted 40 degrees by its
			// facing. With angle 0 and direct 1, dx = (int)(80*sin 40°) = 51 and dy =
			// (int)(-80*cos 40°) = -61.
			int offsetAngle = role.getDirect() == 0 ? -40 : 40;
			double angle = Math.toRadians(role.getAngle() + offsetAngle);
			int dx = (int) (80 * Math.sin(angle));
			int dy = (int) (-80 * Math.cos(angle));

			int shotangle = role.getShotAngle();
			short x = (short) (role.getMapX() + dx);
			short y = (short) (role.getMapY() + dy);
			Debug.i("PowerCommand.shot shotangle = " + shotangle + "x=" + x + ",y=" + y);

			byte skillindex = EquipedSkills.getInstance().getSelectedIndex();
			boolean backshot = role.getShownShotAngle() > 90;
			// In guide mode no bomb request is sent and skill rounds are not counted, but the
			// skills are still built locally.
			if (Guide.getInstance().isEnable()) {
				Guide.getInstance().apAttack = null;
			} else {
				// newStrength lies in 0..100, so the byte cast keeps its integer part.
				ConnPool.getBattleHandler().reqSendBomb(skillindex, role.getDirect(), x, y, (byte)newStrength, (short) shotangle, backshot);
			}

			latestStrength = newStrength;
			ArrayList<Skill> skilllist = new ArrayList<Skill>();
			RoundInfo ri = BattleController.getInstance().getRoundInfo();
			// Slot 5 builds the same type-0 skills as slot 0. Slots 0, 1 and 2 repeat creation by
			// the round's attack count, slots 3 and 4 build one skill each, and any other index
			// leaves the list empty.
			if (skillindex == 0 || skillindex == 5) {
				for (int i = 0; i < ri.getAttackTimes((byte) 0); i++) {
					Skill skill = SkillEnum.create(role, (byte) 0, x, y, (byte)newStrength, shotangle, i);
					skill.setDirect(role.getDirect());
					skill.setBackShot(backshot);
					skilllist.add(skill);
				}
			} else if (skillindex == 1) {
				for (int i = 0; i < ri.getAttackTimes(skillindex); i++) {
					Skill skill = SkillEnum.create(role, skillindex, x, y, (byte)newStrength, shotangle, i);
					skill.setDirect(role.getDirect());
					skill.setBackShot(backshot);
					skilllist.add(skill);
				}
			} else if (skillindex == 2) {
				for (int i = 0; i < ri.getAttackTimes(skillindex); i++) {
					Skill skill = SkillEnum.create(role, skillindex, x, y, (byte)newStrength, shotangle);
					skill.setDirect(role.getDirect());
					skill.setBackShot(backshot);
					Debug.d("PowerCommand...anger backShot");
					skilllist.add(skill);
				}
			}else if (skillindex == 3) {
				Skill skill = new FlySkill(role, x, y, (byte)newStrength, shotangle);
				skill.setDirect(role.getDirect());
				skill.setBackShot(backshot);
				skilllist.add(skill);
			} else if (skillindex == 4) {
				Skill skill = new CureSkill(EquipedSkills.getInstance().getCureOption(), role, x, y, (byte)newStrength, shotangle);
				skill.setDirect(role.getDirect());
				skill.setBackShot(backshot);
				skilllist.add(skill);
			}
			if (!Guide.getInstance().isEnable()) {
				EquipedSkills.getInstance().shotRound(skillindex);
			}
			
			BattleController battle = GameController.getInstance().getBattle();
			// The new list replaces the current skill set before the monitor is told the turn is
			// over.
			BattleSkills.getInstance().setSkillList(skilllist);
			battle.getMonitor().setOver(true);
		}
	}

	public void draw(Graphics g) {
		if (notyourturnStep != 0) {
			// Drawn with notyourturnPaint so the alpha set by doingNotyourturn() applies.
			HighGraphics.drawImage(g, imgNotyourturn, 147, 150, 0, 0, 506, 56, notyourturnPaint);
		}
	}

	public float getOldStrength() {
		return oldStrength;
	}

	public float getNewStrength() {
		return newStrength;
	}

	public void setCanPress(boolean b) {
		canPress = b;
		// Allowing presses again hides any banner at once.
		if(canPress){
			notyourturnStep = 0;
		}
	}

	public void clean() {
		// Recycles and clears both images; draw() uses imgNotyourturn, so the banner must not show
		// after this.
		imgXuli.recycle();
		imgXuli = null;
		imgNotyourturn.recycle();
		imgNotyourturn = null;
	}

	public void stop() {
		effectXuli = null;
	}

	public float getLatestStrength() {
		return latestStrength;
	}

	/**
	 * Attack button state: 2 while the guide blocks attacking or after firing, 1 while charging,
	 * and 0 when a press is allowed.
	 */
	public int getAttackIndex() {
		if (Guide.getInstance().isEnable() && !Guide.getInstance().canPressAttack) {
			return 2;
		}
		if (pressed) {
			return 1;
		}
		if (canPress) {
			return 0;
		}
		return 2;
	}

	/**
	 * Returns 0 when a press is not allowed, 2 for selected slot 1 or 5, 3 when anger is at its
	 * maximum, and 1 otherwise. The checks run in that order, so slot 1 or 5 wins over full anger.
	 */
	public int getFireIndex() {
		if (Guide.getInstance().isEnable() && !Guide.getInstance().canPressAttack) {
			return 0;
		}
		if (!canPress) {
			return 0;
		}
		if (EquipedSkills.getInstance().getSelectedIndex() == 1||EquipedSkills.getInstance().getSelectedIndex() == 5) {
			return 2;
		}
		if (role.getAnger() == role.getAngerMax()) {
			return 3;
		}
		return 1;
	}
	
	public SpecialEffect getEffectXuli(){
		return effectXuli;
	}
	
	public boolean isPressed () {
		return pressed;
	}

}
