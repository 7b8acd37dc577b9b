/*
 * An abstract base for a battle projectile or effect. It holds the skill's map position and
 * derived screen position, the start/over/bomb lifecycle flags, an optional attachment animation,
 * and the crater images. Subclasses implement doing() for each tick and draw() for rendering.
 * toScreen() must run before drawing so that screenX/screenY match the current map offset.
 * destroy() marks the skill over and releases the crater images. bombHole() sends one sync request
 * per skill and, in hole mode, carves the terrain.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.SkillAttach;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.play.PlayAnimation;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.module.DamageModule;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.FireRes;
import com.evrabex.resource.MoonRes;
import com.evrabex.resource.ThunderRes;
import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Skill {

	protected BattleRole role;// 自己所属于的角色，用来取方向之类的
	protected BattleMap map;
	protected boolean canMoveCamera;
	protected byte skillType;
	protected byte attackType;
	protected boolean gravity;
	protected int mapX;
	protected int mapY;
	protected int screenX;
	protected int screenY;
	protected byte direct;
	/**
	 * Only destroy() sets this, and nothing shown clears it, so once a skill is over it stays
	 * over.
	 */
	private boolean over;
	private boolean start;
	private boolean bomb;
	private boolean backShot;

	protected Attack attack;

	protected DamageModule skillDamage;

	protected boolean syncRolesAtOnce;

	// 附着物
	protected int attachX = -999;
	/**
	 * The -999 value stays in place until setAttachType() supplies a real position.
	 */
	protected int attachY = -999;
	protected int attachW;
	protected int attachH;
	protected SkillAttach attachType = SkillAttach.NONE;
	private AnimiPlayer apAttach;

	protected boolean canMove = true;
	private boolean autoGuide;
	protected boolean soundEnable;

	protected Image imgBombHole;
	protected Image imgBombVein;
	protected boolean doneBombHole;

	public Skill(BattleRole role, byte skillType, byte attackType) {
		this.role = role;
		// The map comes from the global game controller, so a battle must already exist before any
		// skill is built.
		this.map = GameController.getInstance().getBattle().getMap();
		this.canMoveCamera = true;
		this.skillType = skillType;
		this.attackType = attackType;
		gravity = true;
		soundEnable = true;
	}

	protected boolean canBomb = true;// 是否能爆炸
	protected boolean visible = true;

	public abstract void doing();

	public abstract void draw(Graphics g);

	public boolean isOver() {
		return over;
	}

	public int getMapX() {
		return mapX;
	}

	public int getMapY() {
		return mapY;
	}

	public void toScreen(int mapOffX, int mapOffY) {
		// This is a plain subtraction with no scaling: with mapX 500 and mapOffX 320, screenX
		// becomes 180.
		this.screenX = (mapX - mapOffX);
		this.screenY = (mapY - mapOffY);
	}

	public byte getDirect() {
		return direct;
	}

	public void setDirect(byte direct) {
		this.direct = direct;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public abstract boolean isDownloaded();

	public void destroy() {
		// The over flag is set first, so containers polling isOver() see the skill as ended right
		// away.
		over = true;
		if (imgBombHole != null) {
			imgBombHole.recycle();
			// Nulling the field after recycle() makes a second destroy() skip the release.
			imgBombHole = null;
		}
		if (imgBombVein != null) {
			imgBombVein.recycle();
			imgBombVein = null;
		}
	}

	public void setXY() {
	}

	public void moveCamera() {
	}

	public boolean isCanMoveCamera() {
		return canMoveCamera;
	}

	public void setCanMoveCamera(boolean canMoveCamera) {
		this.canMoveCamera = canMoveCamera;
	}

	public boolean isBomb() {
		return bomb;
	}

	public void setBomb() {
		this.bomb = true;
		Debug.d("Skill.setBomb: mapX = ", mapX, ", mapY = ", mapY, ", ",
				this.getClass().getName());
	}

	public byte getSkillType() {
		return skillType;
	}

	public byte getAttackType() {
		return attackType;
	}

	public boolean isGravity() {
		return gravity;
	}

	public void setGravity(boolean gravity) {
		this.gravity = gravity;
	}

	public void setMapX(int mapX) {
		this.mapX = mapX;
	}

	public void setMapY(int mapY) {
		this.mapY = mapY;
	}

	public DamageModule getSkillDamage() {
		return skillDamage;
	}

	public void setSkillDamage(DamageModule skillDamage) {
		this.skillDamage = skillDamage;
	}

	public int getScreenX() {
		return screenX;
	}

	public int getScreenY() {
		return screenY;
	}

	public PlayAnimation getMonitor() {
		return PlayAnimation.getInstance();
	}

	public BattleMap getMap() {
		return map;
	}

	public boolean isBackShot() {
		return backShot;
	}

	public void setBackShot(boolean backShot) {
		this.backShot = backShot;
	}

	public boolean isAutoGuide() {
		return autoGuide;
	}

	public void setAutoGuide(boolean autoGuide) {
		this.autoGuide = autoGuide;
	}

	public final void bombHole(int mx, int my) {
		// The doneBombHole flag lets only the first call per skill send the sync request and carve
		// the map; any later call does nothing.
		if (!doneBombHole) {
			doneBombHole = true;
			ConnPool.getBattleHandler().reqSyncBomb(mx, my);
			Debug.d("Skill.bombHole: mx = ", mx, ", my = ", my, ", ", this
					.getClass().getName());
			Debug.w("Skill.bombHole x,y = " + mx + "," + my + ",roleid = "
					+ (role == null ? "null" : role.getID()));

			// Both crater images must be loaded by now and not yet released by destroy(). Each one
			// is centred on the impact point: with mx 300 and an image 40 wide, its left edge
			// lands at 280.
			if (map.isHoleMode()) {
				map.bombHole(imgBombHole.getBitmap(), mx
						- imgBombHole.getWidth() / 2, my
						- imgBombHole.getHeight() / 2);
				map.removeHoleSkill(this);
				map.bombVein(imgBombVein.getBitmap(), mx
						- imgBombVein.getWidth() / 2, my
						- imgBombVein.getHeight() / 2);
			}
		}
	}

	/**
	 * 附着什么类型
	 * 
	 * @see SkillAttach
	 */
	public void setAttachType(SkillAttach attachType, int attachX, int attachY,
			int attachW, int attachH) {
		this.attachType = attachType;
		this.attachX = attachX;
		this.attachY = attachY;
		this.attachW = attachW;
		this.attachH = attachH;
		// Only THUNDER, FIRE and MOON build an animation player. Any other type leaves apAttach as
		// it was.
		if (attachType == SkillAttach.THUNDER) {
			apAttach = new AnimiPlayer(ThunderRes.daTail.getAnimi(),
					ThunderRes.diTail.getImg());
		} else if (attachType == SkillAttach.FIRE) {
			apAttach = new AnimiPlayer(FireRes.daTail.getAnimi(),
					FireRes.diTail.getImg());
			Debug.d("Skill.setAttachType...fire");
		} else if (attachType == SkillAttach.MOON) {
			apAttach = new AnimiPlayer(MoonRes.daTail.getAnimi(),
					MoonRes.diTail.getImg());
			Debug.d("Skill.setAttachType...moon");
		}
	}

	protected void drawAttach(Graphics g, boolean mirror, int degree) {
		// This needs apAttach from setAttachType() with one of the three animated types. It draws
		// at the current screen position, so toScreen() should run first, and it advances one
		// frame on each draw call.
		apAttach.draw(g, screenX, screenY, mirror, degree);
		apAttach.nextFrame();
	}

	public boolean canTriggerAttack() {
		return true;
	}

	public Image getImgBombHole() {
		return imgBombHole;
	}

	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean canEmotion() {
		return true;
	}
}
