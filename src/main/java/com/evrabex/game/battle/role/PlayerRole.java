/*
 * Turns a GamePlayerVo into a battle role. Hp, anger, size, team and map id are read from and
 * written to that shared player record. initDownload queues the weapon, anger and crater assets
 * with DoingManager, and isDownloaded polls the same objects until all are ready. During a move,
 * initPositionData must run first to set the baseline that addPositionData compares against.
 * Changed positions are then buffered and sent through the battle handler's reqMove.
 */
package com.evrabex.game.battle.role;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Point;
import com.evrabex.data.battle.PositionData;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadBaseAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.resource.roleanimi.PetAnimi;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerRole extends BattleRole {

	/**
	 * Set only by initDownload. Each tail pair stays null when its tail name is empty, and
	 * isDownloaded and destroy both check for that.
	 */
	public DownloadImage diWeapon;
	public DownloadAnimi daWeapon;
	public DownloadImage diWeaponEffect;
	public DownloadBaseAnimi daWeaponEffect;
	public DownloadImage diWeaponTail;
	public DownloadAnimi daWeaponTail;
	public DownloadImage diAnger;
	public DownloadAnimi daAnger;
	public DownloadImage diAngerEffect;
	public DownloadBaseAnimi daAngerEffect;
	public DownloadImage diAngerTail;
	public DownloadAnimi daAngerTail;

	/**
	 * Crater and vein images keyed by player.bomb. The getters below dereference them without a
	 * null check, so they are usable only after initDownload.
	 */
	private DownloadImage diBombHole;
	private DownloadImage diBombVein;

	/**
	 * Samples recorded since the last send; emptied by sendPositionToServer and clearPositionData.
	 */
	private ArrayList<PositionData> positions = new ArrayList<PositionData>();

	/**
	 * Passed unchanged with every reqMove call.
	 */
	private boolean forwardPositionData;
	/**
	 * Last recorded position and angle. oldPosition is null until initPositionData runs and again
	 * after clearPositionData, and addPositionData dereferences it.
	 */
	private Point oldPosition;
	private int oldAngle;
	protected GamePlayerVo player;
	protected int timeLeft;// 剩余时间
	/**
	 * Shown and advanced only while anger equals its maximum.
	 */
	private AnimiPlayer apAngerFull = new AnimiPlayer(BattleController.animiAngerFull);
	/**
	 * Turn banner and countdown values, reset by initPositionData.
	 */
	protected int yourturnX;
	protected int yourturnDick;
	protected int yourturnStep;
	protected int countdownX;
	protected float countdownScale;

	/**
	 * Visibility is the inverse of player.hide, and a pet animation is built only when isPet is
	 * set. The starting angle is the average angle reported by roleMotion.
	 */
	public PlayerRole(BattleMap map, GamePlayerVo player) {
		super(map, player.x, player.y, true);
		apAngerFull.setImage(BattleController.imgAngerFull);
		apAngerFull.setDuration(2);
		this.player = player;
		this.visible = !this.player.hide;
		this.roleAnimi = new HeroAnimi(this.player.gender, (byte) 0, this.player.equip, this.player.throwOrFire);
		if (player.isPet == true) {
			this.petAnimi = new PetAnimi(this.player);
		}
		this.setCommand(new StandCommand(this));
		int avgangle = this.roleMotion.averageAngle();
		this.setAngle(avgangle);

		// The displayed hp starts equal to the real hp.
		this.drawHp = player.hp;
	}

	@Override
	public void initDownload() {

		// Each asset is an image plus an animation with the same base name, queued under category
		// 8.
		diWeapon = new DownloadImage((byte) 8, player.playerData.weaponBomb + ".png");
		daWeapon = new DownloadAnimi((byte) 8, player.playerData.weaponBomb + ".ani");
		diWeaponEffect = new DownloadImage((byte) 8, player.playerData.weaponExplosion + ".png");
		// The flag chooses the format: with weaponExplosion "x" and the flag true, the request is
		// "x.ani2" through DownloadAnimi2; otherwise it is "x.ani".
		if (this.player.playerData.weaponExplosionAni2 == true) {
			daWeaponEffect = new DownloadAnimi2((byte) 8, player.playerData.weaponExplosion + ".ani2");
		} else {
			daWeaponEffect = new DownloadAnimi((byte) 8, player.playerData.weaponExplosion + ".ani");
		}
		DoingManager.getInstance().put(diWeapon);
		DoingManager.getInstance().put(daWeapon);
		DoingManager.getInstance().put(diWeaponEffect);
		DoingManager.getInstance().put(daWeaponEffect);
		// The tail is optional. An empty name skips both downloads and leaves the fields null.
		if (player.playerData.weaponTail.equals("") == false) {
			diWeaponTail = new DownloadImage((byte) 8, player.playerData.weaponTail + ".png");
			daWeaponTail = new DownloadAnimi((byte) 8, player.playerData.weaponTail + ".ani");
			DoingManager.getInstance().put(diWeaponTail);
			DoingManager.getInstance().put(daWeaponTail);
		}

		diAnger = new DownloadImage((byte) 8, player.playerData.angerBomb + ".png");
		daAnger = new DownloadAnimi((byte) 8, player.playerData.angerBomb + ".ani");
		diAngerEffect = new DownloadImage((byte) 8, player.playerData.angerExplosion + ".png");
		if (this.player.playerData.angerExplosionAni2 == true) {
			daAngerEffect = new DownloadAnimi2((byte) 8, player.playerData.angerExplosion + ".ani2");
		} else {
			daAngerEffect = new DownloadAnimi((byte) 8, player.playerData.angerExplosion + ".ani");
		}

		DoingManager.getInstance().put(diAnger);
		DoingManager.getInstance().put(daAnger);
		DoingManager.getInstance().put(diAngerEffect);
		DoingManager.getInstance().put(daAngerEffect);
		if (player.playerData.angerTail.equals("") == false) {
			diAngerTail = new DownloadImage((byte) 8, player.playerData.angerTail + ".png");
			daAngerTail = new DownloadAnimi((byte) 8, player.playerData.angerTail + ".ani");
			DoingManager.getInstance().put(diAngerTail);
			DoingManager.getInstance().put(daAngerTail);
		}

		diBombHole = new DownloadImage((byte) 15, player.bomb + "_hole.png");
		diBombVein = new DownloadImage((byte) 15, player.bomb + "_vein.png");
		DoingManager.getInstance().put(diBombHole);
		DoingManager.getInstance().put(diBombVein);
	}

	@Override
	public boolean isDownloaded() {
		// A missing tail counts as ready, so it cannot block the result. The image field alone is
		// tested because both tail fields are assigned together.
		boolean weapontail = true;
		if (diWeaponTail != null) {
			weapontail = diWeaponTail.isDownloaded() && daWeaponTail.isDownloaded();
		}
		boolean angertail = true;
		if (diAngerTail != null) {
			angertail = diAngerTail.isDownloaded() && daAngerTail.isDownloaded();
		}
		return diWeapon.isDownloaded() && daWeapon.isDownloaded() && diWeaponEffect.isDownloaded() && daWeaponEffect.isDownloaded() && weapontail && diAnger.isDownloaded() && daAnger.isDownloaded() && diAngerEffect.isDownloaded()
				&& daAngerEffect.isDownloaded() && angertail && diBombHole.isDownloaded() && diBombVein.isDownloaded();

	}

	@Override
	public int getID() {
		return this.player.rid;
	}

	@Override
	public byte getTeamID() {
		return this.player.teamID;
	}

	@Override
	public int getHp() {
		return this.player.hp;
	}

	/**
	 * Writes straight into the shared player record, so any holder of getPlayer() sees the new hp.
	 */
	@Override
	public void setHp(int hp) {
		this.player.hp = hp;
	}

	@Override
	public int getHpMax() {
		return this.player.hpMax;
	}

	@Override
	public String getName() {
		return this.player.name;
	}

	@Override
	public int getAnger() {
		return this.player.anger;
	}

	@Override
	public int getAngerMax() {
		return this.player.angerMax;
	}

	@Override
	public void setAnger(short anger) {
		this.player.anger = anger;
	}

	@Override
	public GamePlayerVo getPlayer() {
		return this.player;
	}

	@Override
	public int getWidth() {
		return this.player.width;
	}

	@Override
	public int getHeight() {
		return this.player.height;
	}

	@Override
	public byte getMapID() {
		return this.player.mapID;
	}

	@Override
	public void destroy() {
		// The parent is torn down first, then the animations, then each image is destroyed and
		// nulled so a repeated call skips it.
		super.destroy();
		roleAnimi.destroy();
		if (petAnimi != null) {
			petAnimi.destroy();
		}
		if (diWeapon != null) {
			diWeapon.destroy();
			diWeapon = null;
		}
		if (diWeaponEffect != null) {
			diWeaponEffect.destroy();
			diWeaponEffect = null;
		}
		if (diWeaponTail != null) {
			diWeaponTail.destroy();
			diWeaponTail = null;
		}

		if (diAnger != null) {
			diAnger.destroy();
			diAnger = null;
		}
		if (diAngerEffect != null) {
			diAngerEffect.destroy();
			diAngerEffect = null;
		}
		if (diAngerTail != null) {
			diAngerTail.destroy();
			diAngerTail = null;
		}
		if (diBombHole != null) {
			diBombHole.destroy();
			diBombHole = null;
		}
		if (diBombVein != null) {
			diBombVein.destroy();
			diBombVein = null;
		}
	}

	/**
	 * 初始化位置信息
	 * 
	 * @param checkTimeout
	 *            未使用
	 * @param forwardPositionData
	 *            随位置数据一起发送给服务器的标记
	 */
	public void initPositionData(boolean checkTimeout, boolean forwardPositionData) {
		// Takes the current position and angle as the baseline, so the first addPositionData
		// records only after a real change.
		this.forwardPositionData = forwardPositionData;
		oldPosition = new Point(mapX, mapY);
		oldAngle = angle;

		// The countdown starts at the same x as the turn banner, at full scale.
		yourturnX = 1042;
		countdownX = yourturnX;
		countdownScale = 1.0f;// 倒计时缩放
		yourturnDick = 0;
		yourturnStep = 0;
	}

	/**
	 * 清除位置信息
	 */
	public void clearPositionData() {
		oldPosition = null;
		positions.clear();
	}

	/**
	 * 更新位置信息，如果座标改变
	 */
	public void updatePositionData(boolean send) {
		addPositionData(false, send);
	}

	public boolean checkCliff() {
		boolean flag = true;
		// With height 40 and map height 600, mapY 641 gives 601 > 600 and the role counts as off
		// the cliff. mapY 640 gives exactly 600, which does not.
		if (mapY - getHeight() > map.getMapHeight()) {
			Debug.d("PlayerRole.checkCliff: name = ", getName());
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 强行添加位置信息 detail true 是否添加高度感知
	 * */
	public void addPositionData(boolean detail, boolean send) {
		// A sample is recorded only when x, y or angle differs from the baseline, unless detail
		// forces one. The baseline then moves to the new values.
		if (mapX != oldPosition.x || mapY != oldPosition.y || angle != oldAngle || detail) {
			PositionData pd = createPositionData(detail);
			oldPosition.x = mapX;
			oldPosition.y = mapY;
			oldAngle = angle;
			positions.add(pd);
			// With send on, the buffer goes out on the sixth or later sample, and only while the
			// map cell just below the role is a block. Otherwise samples keep piling up.
			if (send && positions.size() > 5) {
				if (map.isBlock(mapX, mapY + 1)) {
					sendPositionToServer();
				}
			}
		}
	}

	/** 坠崖 */
	public void cliff(boolean send) {
		// Stops the role first. With send on, it forces a detailed sample and flushes it at once,
		// without the five-sample and ground checks. The role is then marked dead, hp set to zero,
		// buffs cleared and y clamped to the map bottom.
		this.setCommand(new StandCommand(this));
		if (send) {
			addPositionData(true, false);
			sendPositionToServer();
		}
		setDead(true);
		setDeadOver(true);
		setHp(0);
		this.getStateBuff().destroy();
		setMapY(getMap().getMapHeight());
		Debug.d("PlayerRole.cliff.....name = ", getName());
	}

	private PositionData createPositionData(boolean detail) {
		PositionData pd = new PositionData();
		pd.x = getMapX();
		pd.y = getMapY();
		// Endpoints of the role's ground contour, sent as its left and right edge.
		Point first = getRoleMotion().getFirst();
		Point last = getRoleMotion().getLast();
		pd.leftX = first.x;
		pd.leftY = first.y;
		pd.rightX = last.x;
		pd.rightY = last.y;
		pd.angle = getAngle();
		pd.detail = detail;
		if (detail) {
			// Stores each point's y as a difference from the one before, starting from leftY.
			// leftY 100 with points at y 100, 102, 101 gives 0, 2, -1. The byte cast wraps any
			// step outside -128..127.
			pd.revise = new ArrayList<Byte>();
			ArrayList<Point> ps = getRoleMotion().getPoints();
			int lasty = pd.leftY;
			for (Point point : ps) {
				byte ry = (byte) (point.y - lasty);
				pd.revise.add(new Byte(ry));
				lasty = point.y;
			}

			// One point per x column from leftX to rightX inclusive is expected. A mismatch is
			// only logged and the sample is still returned.
			if (ps.size() != pd.rightX - pd.leftX + 1) {
				Debug.e("PlayerRole.createPositionData: size = ", ps.size(), ",rx=", pd.rightX, ",lx=", pd.leftX);
			}
		}
		return pd;
	}

	/** 发送位置数据给服务器 */
	public void sendPositionToServer() {
		// An empty buffer sends nothing. After a send the buffer is cleared, so each sample goes
		// out once.
		if (positions.size() > 0) {
			ConnPool.getBattleHandler().reqMove(getMapID(), forwardPositionData, positions);
			Debug.d("PlayerRole.sendPositionToServer: name = ", getName(), ",angle=", getAngle());
			positions.clear();
		}
	}

	public int getTimeLeft() {
		return timeLeft;
	}

	public void setCountdownScale(float countdownScale) {
		this.countdownScale = countdownScale;
	}

	@Override
	public float getScale() {
		// A fixed draw scale of 0.8 for every player role.
		return 0.8f;
	}

	@Override
	protected void drawAngerFull(Graphics g) {
		if (getAnger() == getAngerMax()) {
			// Whether direct is 0 is passed along with the role's angle and screen position.
			apAngerFull.draw(g, screenX, screenY, direct == 0, angle, paint);
		}
	}

	@Override
	protected void doingAngerFull() {
		if (getAnger() == getAngerMax()) {
			// The frame advances only while anger is full, so the effect holds its frame at other
			// times.
			apAngerFull.nextFrame(true);
		}
	}

	@Override
	protected void drawLevel(Graphics g, int centerx, int topy) {
		ImagesUtil.drawRoleLevel(g, player.level, centerx, topy);
	}

	@Override
	public Image getImgBombHole() {
		return diBombHole.getImg();
	}

	@Override
	public Image getImgBombVein() {
		return diBombVein.getImg();
	}

	@Override
	public void initSmallAvatar() {
		// Built once per role, and its avatar data is registered with the shared AvatarArray.
		if (smallAvatar == null) {
			smallAvatar = new SmallAvatar(getID(), player.gender);
			AvatarArray.getInstance().put(smallAvatar.getAvatarBin());
		}
	}

	@Override
	public byte getVipLevel() {
		// The cast keeps only the low byte of vipLevel.
		return (byte) player.vipLevel;
	}

}
