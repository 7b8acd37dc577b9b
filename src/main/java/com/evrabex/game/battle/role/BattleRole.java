/*
 * Base for every fighter on the battle map: each game tick calls doing() to advance its command,
 * dialog queue, eased HP bar, animations, buffs and skill effects, then draw() renders the body or
 * the tomb and drawUpper() renders overlays above and below it. Images for the turn arrows, tomb,
 * blood bar and ghost fire are static, shared by all roles, loaded by the first constructor and
 * released by clean(). Subclasses supply identity and stats through the abstract getters. doing(),
 * draw() and setStandControlToServer() call roleAnimi without a null check, so a subclass has to
 * assign it before those run.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.dialog.RoleDialog;
import com.evrabex.game.battle.role.effect.RoleEffects;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.game.role.ICommand;
import com.evrabex.game.role.Role;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.roleanimi.PetAnimi;
import com.evrabex.resource.roleanimi.RoleAnimi;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public abstract class BattleRole extends Role {
	private TriggerSkillTips triggerSkillTips;
	protected PassiveTip passiveTip;
	protected BattleMap map;
	protected RoleMotion roleMotion;
	protected boolean enemy;
	protected RoleAnimi roleAnimi;
	protected PetAnimi petAnimi;
	protected RoleEffects roleEffects;
	private boolean dead;
	protected boolean standControlToServer;
	protected byte[] waitAnimiFlag;
	private boolean deadOver;
	/**
	 * FIFO of pending dialogs; doing() moves the head into dialog only while no dialog is showing.
	 */
	private ArrayList<RoleDialog> dialogs;
	protected RoleDialog dialog;

	protected int angle;
	/**
	 * HP value shown by the blood bar; doingHp() eases it toward getHp() instead of jumping.
	 */
	protected int drawHp;
	protected AngerEffect angerEffect;

	protected boolean visible;
	protected Paint paint;
	private boolean selectSkill;
	private AnimiPlayer selectSkillPlayer;
	private boolean selectSkillTip;
	private int selectSkillAlpha;
	private String selectSkillName;
	private Paint selectSkillPaint;
	private AnimiPlayer selectSkillTipPlayer;
	private boolean notHurted;
	private boolean notDamage;
	/**
	 * Blood bar sheet: the 89x8 strip at source (1,1) is the empty background and the strip at
	 * (1,10) is the fill.
	 */
	public static Image imgBloodLine;
	protected boolean hide;
	protected StateBuff stateBuff;
	private boolean vsSelected;
	private boolean byHit;
	protected SmallAvatar smallAvatar;

	protected long lastWalkTime;

	private static Image imgYourturnArrow, imgYourturnArrow2, imgTomb, imgWeaponEffect, imgGuihuo;

	private static AnimiPlayer apYourturnArrow, apYourturnArrow2;

	private AnimiInfo animiGuihuo;
	private AnimiPlayer animiGuihuoPlayer;

	private AnimiPlayer apSkillEffect;
	/**
	 * Tick countdown for the static skill-effect image; initSkillEffect sets it to 20, and doing()
	 * lowers it but never below 1.
	 */
	private int skillEffectDick;
	private byte skillEffectType;

	/**
	 * With inited false only the map position is stored and roleMotion stays null until init() is
	 * called; moveTo() and getRoleMotion() tolerate that state.
	 */
	public BattleRole(BattleMap battleMap, int x, int y, boolean inited) {
		map = battleMap;
		triggerSkillTips = new TriggerSkillTips();
		passiveTip = new PassiveTip(this);
		dialogs = new ArrayList<RoleDialog>();
		// All shared images reload together when the arrow image is null, which is the state after
		// clean(). clean() does not touch imgWeaponEffect, so the inner check keeps the existing
		// one.
		if (imgYourturnArrow == null) {
			imgYourturnArrow = ImagesUtil.createImage(R.drawable.yourturnarrow);
			imgYourturnArrow2 = ImagesUtil.createImage(R.drawable.yourturnarrow2);
			apYourturnArrow = new AnimiPlayer(new AnimiInfo(R.raw.yourturnarrow));
			apYourturnArrow.setImage(imgYourturnArrow);
			apYourturnArrow.setDuration(2);
			apYourturnArrow2 = new AnimiPlayer(new AnimiInfo(R.raw.yourturnarrow2));
			apYourturnArrow2.setImage(imgYourturnArrow2);
			apYourturnArrow2.setDuration(2);
			imgTomb = ImagesUtil.createImage(R.drawable.tomb);
			if (imgWeaponEffect == null) {
				imgWeaponEffect = ImagesUtil.createImage(R.drawable.battle_weaponeffect0);
			}
			imgBloodLine = ImagesUtil.createImage("battle", "bloodline");
			imgGuihuo = ImagesUtil.createImage("", "guihuo");
		}
		// Each role gets its own ghost-fire player so the frame positions are independent, but all
		// of them draw the shared static image.
		animiGuihuo = new AnimiInfo("/guihuo");
		animiGuihuoPlayer = new AnimiPlayer(animiGuihuo);
		animiGuihuoPlayer.setImage(imgGuihuo);
		animiGuihuoPlayer.setDuration(5);
		stateBuff = new StateBuff(this);
		visible = true;
		paint = new Paint();
		roleEffects = new RoleEffects(this);
		if (inited) {
			init(x, y);
		} else {
			mapX = x;
			mapY = y;
		}
	}

	/**
	 * Sets the position and builds the RoleMotion from it. moveTo() and getRoleMotion() only work
	 * with a RoleMotion once this has run.
	 */
	public void init(int x, int y) {
		mapX = x;
		mapY = y;
		roleMotion = new RoleMotion(this, x, y);
		roleMotion.init();
	}

	/**
	 * Recycles the shared images and nulls them so that the next constructor reloads them and
	 * rebuilds the arrow players.
	 */
	public static void clean() {
		if (imgYourturnArrow != null) {
			imgYourturnArrow.recycle();
			imgYourturnArrow = null;
			imgYourturnArrow2.recycle();
			imgYourturnArrow2 = null;
			imgTomb.recycle();
			imgTomb = null;
			imgBloodLine.recycle();
			imgBloodLine = null;
			imgGuihuo.recycle();
			imgGuihuo = null;
		}
	}

	/**
	 * The command runs first, so position or state changes it makes are seen by the animation,
	 * buff and effect updates later in the same tick.
	 */
	@Override
	public void doing() {
		if (command != null) {
			command.doingCommand();
		}
		if (dialogs.size() > 0) {
			if (dialog == null) {
				setDialog(dialogs.get(0));
				dialogs.remove(0);
			}
		}
		doingHp();
		roleAnimi.doing();
		if (petAnimi != null) {
			petAnimi.doing();
		}
		stateBuff.doing();
		roleEffects.doing();
		if (dialog != null) {
			dialog.doing();
		}
		// The skill-selection ring plays once: it stops on its last frame, or at once if the role
		// is dead.
		if (selectSkill) {
			if (!isDead()) {
				if (selectSkillPlayer.isLastFrame()) {
					selectSkill = false;
					selectSkillPlayer = null;
				} else {
					selectSkillPlayer.nextFrame(false);
				}
			} else {
				selectSkill = false;
			}
		}
		triggerSkillTips.doing();
		// The ghost fire loops only after the death sequence has finished, which is also when
		// draw() shows the tomb.
		if (deadOver) {
			animiGuihuoPlayer.nextFrame(true);
		}
		doingAngerFull();
		// An animated effect takes precedence. Otherwise the countdown stops at 1, the value
		// doneSkillEffect() treats as finished.
		if (apSkillEffect != null) {
			apSkillEffect.nextFrame(false);
		} else {
			if (skillEffectDick > 1) {
				skillEffectDick--;
			}
		}

		passiveTip.doing();
	}

	/**
	 * Each step moves drawHp by the remaining gap divided by the remaining steps, and the last
	 * step divides by 1, so the bar always lands exactly on getHp(). For example, drawHp 0 and hp
	 * 7 go 1, 2, 3, 5, 7. A change in hp midway is absorbed by the steps that are left.
	 */
	private void doingHp() {
		if (drawHp != this.getHp() && drawHpDick == 0) {
			drawHpDick = 5;
		}
		if (drawHpDick > 0) {
			int shp = (getHp() - drawHp) / drawHpDick;
			drawHp += shp;
			drawHpDick--;
		}
	}

	private byte drawHpDick;

	protected void doingAngerFull() {
	}

	/**
	 * A hidden role draws nothing. A dead role shows a 67x87 tomb anchored at its feet with the
	 * ghost fire 100 px above it, and its pet is still drawn.
	 */
	@Override
	public void draw(Graphics g) {
		if (!hide) {
			if (deadOver) {
				HighGraphics.drawImage(g, imgTomb, screenX, screenY, 0, 0, 67, 87, Graphics.BOTTOM | Graphics.HCENTER);
				animiGuihuoPlayer.draw(g, screenX, screenY - 100);
				if (petAnimi != null) {
					drawAngerFull(g);
					Canvas cvs = g.getCanvas();
					cvs.save();
					cvs.scale(getScale(), getScale(), screenX, screenY);
					petAnimi.draw(g, screenX + getPetAnimi().centerPetX - getMapX(), screenY - 50, petAnimi.petDirect,
							0, paint);
					cvs.restore();
					stateBuff.drawUpper(g);
				}
			} else {
				drawEffect(g);
				// The body is drawn only when stateBuff.draw() returns false. The scale is applied
				// around the feet and restored, so later drawing is not affected.
				if (!stateBuff.draw(g)) {
					drawAngerFull(g);
					Canvas cvs = g.getCanvas();
					cvs.save();
					cvs.scale(getScale(), getScale(), screenX, screenY);
					roleAnimi.draw(g, screenX, screenY, direct, angle, paint);
					if (petAnimi != null) {
						petAnimi.draw(g, screenX + getPetAnimi().centerPetX - getMapX(), screenY - 50,
								petAnimi.petDirect, 0, paint);
					}
					cvs.restore();
					stateBuff.drawUpper(g);
				}
			}
		}
	}

	protected void drawEffect(Graphics g) {
		if (angerEffect != null) {
			angerEffect.draw(g);
		}
	}

	/**
	 * Overlays stack upward from the head top (screenY - height): a 15 px gap, then each buff icon
	 * plus 5 px, then 40 px for the turn arrow. With screenY 300, height 60 and two 20 px icons,
	 * the icons sit at 220 and 195 and the arrow at 155.
	 */
	public void drawUpper(Graphics g) {
		int topy = screenY - getHeight();
		if (stateBuff.getBuffs().size() > 0) {
			topy -= 15;
			for (Buff buff : stateBuff.getBuffs()) {
				Image imgbuff = buff.image;
				if (imgbuff != null) {
					topy -= imgbuff.getHeight() + 5;
					HighGraphics.drawImage(g, imgbuff, screenX, topy, 0, 0, imgbuff.getWidth(), imgbuff.getHeight(),
							Graphics.TOP | Graphics.HCENTER);
				}
			}
		}
		// The shared arrow players advance only while drawn, so they step once per frame for the
		// single current player. Allies and enemies use different arrow images.
		if (BattleRoles.getInstance().isDrawYourturn()) {
			if (getID() == BattleRoles.getInstance().getCurrentPlayerID()) {
				topy -= 40;
				// 己方 敌方 立点不同
				if (!isEnemy()) {
					apYourturnArrow.nextFrame(true);
					apYourturnArrow.draw(g, screenX, topy);
				} else {
					apYourturnArrow2.nextFrame(true);
					apYourturnArrow2.draw(g, screenX, topy);
				}
			}
		}
		if (!isDead()) {
			if (selectSkill) {
				selectSkillPlayer.draw(g, screenX, screenY, direct == 0, angle, null);
			}
			triggerSkillTips.draw(g, screenX, screenY - getHeight() - 40);
			if (apSkillEffect != null) {
				int ty = screenY - getHeight() - 115;
				apSkillEffect.draw(g, screenX, ty);
			} else {
				if (skillEffectDick > 0) {
					// Blinks by skipping ticks that are multiples of 3 (18, 15, …, 3). Tick 1 is
					// always drawn, so the image stays up once the countdown settles.
					if ((skillEffectDick % 3) != 0 || skillEffectDick == 1) {
						int ty = screenY - getHeight() - 115;
						// Only types 1, 3, 4, 5 and 6 have a static image; any other type draws
						// nothing here.
						if (skillEffectType == 1) {
							HighGraphics.drawImage(g, imgWeaponEffect, screenX, ty, Graphics.TOP | Graphics.HCENTER);
						} else if (skillEffectType == 4) {
							HighGraphics.drawImage(g, EquipedSkills.imgWaterEffect, screenX, ty,
									Graphics.TOP | Graphics.HCENTER);
						} else if (skillEffectType == 5) {
							HighGraphics.drawImage(g, EquipedSkills.imgPowerEffect, screenX, ty,
									Graphics.TOP | Graphics.HCENTER);
						} else if (skillEffectType == 6) {
							HighGraphics.drawImage(g, EquipedSkills.imgHpEffect, screenX, ty,
									Graphics.TOP | Graphics.HCENTER);
						} else if (skillEffectType == 3) {
							HighGraphics.drawImage(g, EquipedSkills.imgFlyEffect, screenX, ty,
									Graphics.TOP | Graphics.HCENTER);
						}
					}
				}
			}
		}
		roleEffects.draw(g);

		// The name and bar are skipped for playerType 3 and for an empty name; getName() must not
		// return null.
		if ((getPlayer() == null || getPlayer().playerType != 3) && !getName().equals("")) {
			// 宠物不显示名字
			UIUtil.drawTraceString(g, getName(), 0, screenX, screenY + 10, enemy ? 0x2DDFFF : 0xFFEE11, 0,
					Graphics.HCENTER | Graphics.TOP);

			int bloodx = screenX - 44;
			int bloody = screenY + 10 + SimpleUtil.SMALL_FONT_HEIGHT;
			// The fill width scales to the 89 px bar. drawHp 5 of 1000 gives 445/1000 = 0, which
			// is raised to 2 so a living role keeps a visible sliver.
			int bloodwidth = getDrawHp() * 89 / getHpMax();

			if (getDrawHp() > 0) {
				bloodwidth = Math.max(bloodwidth, 2);
			}

			HighGraphics.drawImage(g, imgBloodLine, bloodx, bloody, 1, 1, 89, 8);
			HighGraphics.drawImage(g, imgBloodLine, bloodx, bloody, 1, 10, bloodwidth, 8);

			HighGraphics.clipGame(g);
			drawLevel(g, bloodx - 23, screenY + 10);
		}
	}

	// 画等级
	protected void drawLevel(Graphics g, int centerx, int topy) {
	}

	protected void drawAngerFull(Graphics g) {
	}

	public abstract byte getMapID();

	public abstract int getID();

	public abstract String getName();

	public abstract int getHp();

	public abstract int getHpMax();

	public abstract int getAnger();

	public abstract int getAngerMax();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void setHp(int hp);

	public abstract void setAnger(short anger);

	public abstract byte getVipLevel();

	public abstract GamePlayerVo getPlayer();

	public abstract byte getTeamID();

	/**
	 * Returns null, after logging a warning, for a role built without init().
	 */
	public RoleMotion getRoleMotion() {
		if (roleMotion == null) {
			Debug.w("BattleRole.getRoleMotion: it is null.....");
		}
		return roleMotion;
	}

	public void setRoleMotion(RoleMotion roleMotion) {
		this.roleMotion = roleMotion;
	}

	/**
	 * Before init() there is no RoleMotion, so only the raw map coordinates change.
	 */
	public void moveTo(int newx, int newy) {
		if (roleMotion != null) {
			roleMotion.init(newx, newy);
			roleMotion.updateRoleByCenter();
		} else {
			mapX = newx;
			mapY = newy;
		}
	}

	public BattleMap getMap() {
		return map;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	/**
	 * Screen position is the map position minus the camera offset; call this before drawing each
	 * frame.
	 */
	public void toScreen(int mapOffX, int mapOffY) {
		screenX = mapX - mapOffX;
		screenY = mapY - mapOffY;
	}

	/**
	 * 点击判定的包围盒。
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isAttacked(int x, int y) {
		// Hit test: rotates the point into the role's frame by -angle, then checks a box from
		// (-width/2, -height) of size width x height above the feet. With angle 0, width 40 and
		// height 60, a point 10 right and 30 above the feet gives (10, -30), which is inside. A
		// role without a player is never hit.
		boolean ret = false;
		if (getPlayer() == null) {
			return false;
		}
		int dx = x - mapX;
		int dy = y - mapY;
		double ra = Math.atan2(dy, dx) - Math.toRadians(angle);
		double dist = Math.sqrt(dx * dx + dy * dy);
		int nx = (int) (Math.cos(ra) * dist);
		int ny = (int) (Math.sin(ra) * dist);
		if (Rectangle.isIn(nx, ny, -getWidth() / 2, -getHeight(), getWidth(), getHeight())) {
			Debug.i("BattleRole.isAttacked:it is attacked x,y = " + mapX + "," + mapY);
			ret = true;
		}
		return ret;
	}

	/**
	 * The local hero gets the localized "you" string; everyone else gets the bracketed name.
	 */
	public String getNickName() {
		if (this == HeroRole.getInstance()) {
			return Strings.getString(R.string.battle_you);
		}
		return "[" + getName() + "]";
	}

	/**
	 * 自己对自己
	 * 
	 * @param dodamage
	 * @return
	 */
	public String getDestName(boolean dodamage) {
		// dodamage overrides everything, including the hero check.
		if (dodamage) {
			return Strings.getString(R.string.battle_himself);
		}
		if (this == HeroRole.getInstance()) {
			return Strings.getString(R.string.battle_you);
		}
		return "[" + getName() + "]";
	}

	public boolean isMe() {
		return this == HeroRole.getInstance();
	}

	public boolean isEnemy() {
		return enemy;
	}

	public void setEnemy(boolean enemy) {
		this.enemy = enemy;
	}

	public RoleEffects getRoleEffects() {
		return roleEffects;
	}

	public RoleAnimi getRoleAnimi() {
		return roleAnimi;
	}

	public PetAnimi getPetAnimi() {
		return petAnimi;
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean dead) {
		this.dead = dead;
		if (this.dead)
			Debug.d("BattleRole.setDead: name = ", getName());
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean showVS() {
		// Both a visible role and a player flagged showBlood are required.
		return isVisible() && getPlayer() != null && getPlayer().showBlood;
	}

	/**
	 * Each call builds a fresh player, so the ring restarts from its first frame.
	 */
	public void initSelectSkill() {
		ImagesUtil.loadSelectSkill();
		selectSkillPlayer = new AnimiPlayer(ImagesUtil.animiSelectSkill);
		selectSkillPlayer.setImage(ImagesUtil.imgSelectSkill);
		selectSkill = true;
	}

	public RoleDialog getDialog() {
		return dialog;
	}

	public void addDialog(RoleDialog dialog) {
		dialogs.add(dialog);
	}

	public void setDialog(RoleDialog dialog) {
		this.dialog = dialog;
	}

	public boolean isDeadOver() {
		return deadOver;
	}

	public void setDeadOver(boolean deadOver) {
		this.deadOver = deadOver;
	}

	public void destroy() {
		stateBuff.destroy();
		if (smallAvatar != null) {
			smallAvatar.destroy();
			smallAvatar = null;
		}
	}

	public StateBuff getStateBuff() {
		return stateBuff;
	}

	public boolean isNotHurted() {
		return notHurted;
	}

	public void setNotHurted(boolean notHurted) {
		this.notHurted = notHurted;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * Invisible roles ignore new commands, and any current command is left as it is.
	 */
	@Override
	public void setCommand(ICommand command) {
		if (visible) {
			super.setCommand(command);
		}
	}

	/**
	 * Returns an offset from the feet, not an absolute point: half the height rotated by angle.
	 * With height 60, angle 0 gives (0, -30) and angle 90 gives (30, 0).
	 */
	public Point getCenter() {
		double radians = Math.toRadians(getAngle());
		int h = getHeight() / 2;
		int bx = (int) (h * Math.sin(radians));
		int by = (int) (-h * Math.cos(radians));
		return new Point(bx, by);
	}

	public float getScale() {
		return 1f;
	}

	public void setScale(float s) {
	}

	public int getDrawHp() {
		return drawHp;
	}

	public void setDrawHp(int drawHp) {
		this.drawHp = drawHp;
	}

	public AngerEffect getAngerEffect() {
		return angerEffect;
	}

	public void setAngerEffect(AngerEffect angerEffect) {
		this.angerEffect = angerEffect;
	}

	public boolean isSelectSkillTip() {
		return selectSkillTip;
	}

	public long getLastWalkTime() {
		return lastWalkTime;
	}

	public void setLastWalkTime(long lastWalkTime) {
		this.lastWalkTime = lastWalkTime;
	}

	/**
	 * A non-null apSkillEffect takes precedence over the countdown in doing(), drawUpper() and
	 * doneSkillEffect() until clearSkillEffect() drops it.
	 */
	public void initSkillEffect(byte attackType) {
		skillEffectType = attackType;
		if (attackType == 5) {//怒气技能
			if (EquipedSkills.imgPowerEffect != null) {
				EquipedSkills.imgPowerEffect.recycle();
				EquipedSkills.imgPowerEffect = null;
			}
			// powerOption 1–6 maps to indices 0–5; any other value is outside the array.
			int imgindex = BattleController.getInstance().getRoundInfo().powerOption - 1;// 0,1,2,3,4,5
			EquipedSkills.imgPowerEffect =
					ImagesUtil
							.createImage(new int[] { R.drawable.battle_powereffect0, R.drawable.battle_powereffect1,
							R.drawable.battle_powereffect2, R.drawable.battle_powereffect3,
							R.drawable.battle_powereffect4, R.drawable.battle_powereffect5 }[imgindex]);

			skillEffectDick = 20;
		} else if (attackType == 6) {//加血
			apSkillEffect = new AnimiPlayer(new AnimiInfo(R.raw.battle_hpeffect), EquipedSkills.imgHpEffect);
		} else {
			skillEffectDick = 20;
		}
	}

	public void initDownload() {

	}

	public boolean isDownloaded() {
		return true;
	}

	public Image getImgBombHole() {
		return null;
	}

	public Image getImgBombVein() {
		return null;
	}

	public void clearSkillEffect() {
		skillEffectDick = 0;
		apSkillEffect = null;
	}

	/**
	 * An animation is done on its last frame; the countdown is done at 1 or below. Starting from
	 * 20, that takes 19 ticks of doing().
	 */
	public boolean doneSkillEffect() {
		boolean ret = true;
		if (apSkillEffect != null) {
			ret = apSkillEffect.isLastFrame();
		} else {
			if (skillEffectDick > 1) {
				ret = false;
			}
		}
		return ret;
	}

	public PassiveTip getPassiveTip() {
		return passiveTip;
	}

	public void drawHead(Graphics g, int x, int y) {
	}

	public boolean isByHit() {
		return byHit;
	}

	public void setByHit(boolean byHit) {
		this.byHit = byHit;
	}

	public boolean isVsSelected() {
		return vsSelected;
	}

	public void setVsSelected(boolean vsSelected) {
		this.vsSelected = vsSelected;
	}

	public SmallAvatar getSmallAvatar() {
		return smallAvatar;
	}

	public void initSmallAvatar() {

	}

	public TriggerSkillTips getTriggerSkillTips() {
		return triggerSkillTips;
	}

	public boolean isStandControlToServer() {
		return standControlToServer;
	}

	/**
	 * Forwarded to roleAnimi so the animation reflects the same waiting state.
	 */
	public void setStandControlToServer(boolean standControlToServer) {
		this.standControlToServer = standControlToServer;
		roleAnimi.setWaitControlToServer(standControlToServer);
	}

	public byte[] getWaitAnimiFlag() {
		return waitAnimiFlag;
	}

	public void setWaitAnimiFlag(byte[] waitAnimiFlag) {
		this.waitAnimiFlag = waitAnimiFlag;
	}

	public boolean isNotDamage() {
		return notDamage;
	}

	public void setNotDamage(boolean notDamage) {
		this.notDamage = notDamage;
	}
}
