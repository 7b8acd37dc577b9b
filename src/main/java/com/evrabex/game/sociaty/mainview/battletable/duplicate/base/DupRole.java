/*
 * Plays the battle animation for one participant and draws its life bar, life percentage and name.
 * The constructor picks a player sprite (posType 0) or a downloaded monster sprite (other values),
 * and builds the shared effect and ring animations. setFlag chooses an action and resets the
 * matching animation actions. doing() is called once per tick to advance frames; it returns
 * one-shot actions to waiting and swaps in the monster image once its download ends. draw paints
 * the current frame, and updateData supplies the life and anger values that draw shows.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.evrabex.adapter.Debug;
import com.evrabex.data.sociaty.multbattle.MultRoleData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 本类只负责战斗中单个角色动画的播放
 */

public class DupRole {

	private MultRoleData roleData;

	public static final byte ACTION_ATTACK = 0;

	public static final byte ACTION_HURT = 1;

	public static final byte ACTION_DEAD = 2;

	public static final byte ACTION_WAIT = 3;// 默认是等待

	public static final byte ACTION_POWER = 4;

	/**
	 * Only leftAnimi is built for 0 and only rightAnimi for any other value; the value also
	 * indexes effectAnimi, so it has to be 0 or 1.
	 */
	private byte posType;// 0 是左 1 是右

	/**
	 * Frame duration given to every AnimiPlayer built here.
	 */
	private byte animiDur = 2;

	private Image role_exp_bars;// 血条，怒气条

	private AnimiPlayer leftAnimi;// 左边人物
	private Image roleImage;// 单个角色动画的 图片资源

	private AnimiPlayer rightAnimi;
	/**
	 * Kept so doing() can poll for the download to finish and then replace the monster image.
	 */
	private DownloadImage di;// 怪物的图片是 在下载管理器中下载下来的

	/**
	 * Indexed by posType: 0 plays fighteft and 1 plays fighteft2, both drawn from one image.
	 */
	private AnimiPlayer[] effectAnimi;// 特效 0 是左 1 是右
	private Image effectImage;
	private AnimiPlayer leftEffectAnimi;
	private AnimiPlayer rightEffectAnimi;

	private Image lunImage;
	private AnimiPlayer lunAnimi;

	private int x, y;
	/**
	 * Starts at 0, which equals ACTION_ATTACK, until setFlag is called.
	 */
	private byte currFlag;
	/**
	 * Set by setFlag for attack, hurt and power, and cleared by doing() when the effect reaches
	 * its last frame.
	 */
	private boolean showEffect;

	private int currLife, maxLife, currAnger, maxAnger;
	/**
	 * True while the monster image is still downloading; doing() clears it once di reports done.
	 */
	private boolean downLoading;

	private int killCount;// 当前击杀的个数，累计用

	public DupRole(MultRoleData data, byte posType, DownloadImage downLoader) {
		roleData = data;
		// Life starts full and anger starts at 0 of a fixed 100.
		currLife = data.maxLife;
		maxLife = data.maxLife;
		currAnger = 0;
		maxAnger = 100;
		this.posType = posType;

		role_exp_bars = ImagesUtil.createImage(R.drawable.role_exp_bars);

		if (posType == 0) {
			// 人物
			if (roleData.gender == 0) {
				roleImage = ImagesUtil.createImage("sociaty", "man");
			} else {
				roleImage = ImagesUtil.createImage("sociaty", "girl");
			}
			leftAnimi = new AnimiPlayer(new AnimiInfo("/sociaty/role"));
			leftAnimi.setImage(roleImage);
			leftAnimi.setDuration(animiDur);
		} else {
			// 怪物
			if (!downLoader.isDoingOver()) {
				Debug.w("继续下载di图片");
				downLoading = true;
			}
			di = downLoader;
			rightAnimi = new AnimiPlayer(new AnimiInfo("/sociaty/monster"));
			rightAnimi.setImage(downLoader.getImg());
			rightAnimi.setDuration(animiDur);
		}

		// 特效
		effectAnimi = new AnimiPlayer[2];
		effectImage = ImagesUtil.createImage("sociaty", "fighteft");
		leftEffectAnimi = new AnimiPlayer(new AnimiInfo2("/sociaty/fighteft"));
		leftEffectAnimi.setImage(effectImage);
		leftEffectAnimi.setDuration(animiDur);

		rightEffectAnimi = new AnimiPlayer(
				new AnimiInfo2("/sociaty/fighteft2"));
		rightEffectAnimi.setImage(effectImage);
		rightEffectAnimi.setDuration(animiDur);

		effectAnimi[0] = leftEffectAnimi;
		effectAnimi[1] = rightEffectAnimi;
		// 圈
		lunImage = ImagesUtil.createImage("sociaty", "quan");
		lunAnimi = new AnimiPlayer(new AnimiInfo("/sociaty/lun"));
		lunAnimi.setImage(lunImage);
		lunAnimi.setDuration(animiDur);

		// Only posType 0 or 1 sets x; any other value leaves x at 0, and draw then skips the ring
		// and body. y is always 210.
		switch (posType) {
		case 0:
			x = 268;
			break;
		case 1:
			x = 543;
			break;
		}
		y = 267 - 57;
	}

	public void doing() {
		switch (currFlag) {
		case ACTION_ATTACK:
			switch (posType) {
			case 0:
				// One-shot actions play once, then setFlag(ACTION_WAIT) resets the body and ring
				// to action 0.
				if (leftAnimi.isLastFrame()) {
					setFlag(DupRole.ACTION_WAIT);
				} else {
					leftAnimi.nextFrame(false);
				}
				break;
			case 1:
				if (rightAnimi != null) {
					if (rightAnimi.isLastFrame()) {
						setFlag(DupRole.ACTION_WAIT);
					} else {
						rightAnimi.nextFrame(false);
					}
				}
				break;
			}
			// The effect advances alongside the body but stops on its own last frame, so it may
			// end before or after the body.
			if (showEffect) {
				if (effectAnimi[posType].isLastFrame()) {
					showEffect = false;
				} else {
					effectAnimi[posType].nextFrame(false);
				}
			}
			break;
		case ACTION_HURT:
			switch (posType) {
			case 0:
				if (leftAnimi.isLastFrame()) {
					setFlag(DupRole.ACTION_WAIT);
				} else {
					leftAnimi.nextFrame(false);
				}
				break;
			case 1:
				if (rightAnimi.isLastFrame()) {
					setFlag(DupRole.ACTION_WAIT);
				} else {
					rightAnimi.nextFrame(false);
				}
				break;
			}
			if (showEffect) {
				if (effectAnimi[posType].isLastFrame()) {
					showEffect = false;
				} else {
					effectAnimi[posType].nextFrame(false);
				}
			}
			break;
		case ACTION_DEAD:
			switch (posType) {
			case 0:
				// Death never returns to waiting; it holds on the last frame.
				if (!leftAnimi.isLastFrame()) {
					leftAnimi.nextFrame(false);
				}
				break;
			case 1:
				if (!rightAnimi.isLastFrame()) {
					rightAnimi.nextFrame(false);
				}
				break;
			}
			break;
		case ACTION_WAIT:
			switch (posType) {
			case 0:
				// Waiting is advanced with nextFrame(true) and has no last-frame check, so it
				// lasts until setFlag changes the action.
				leftAnimi.nextFrame(true);
				break;
			case 1:
				rightAnimi.nextFrame(true);
				break;
			}
			break;
		case ACTION_POWER:
			switch (posType) {
			case 0:
				if (leftAnimi.isLastFrame()) {
					setFlag(DupRole.ACTION_WAIT);
				} else {
					leftAnimi.nextFrame(false);
				}
				break;
			case 1:
				if (rightAnimi.isLastFrame()) {
					setFlag(DupRole.ACTION_WAIT);
				} else {
					rightAnimi.nextFrame(false);
				}
				break;
			}
			if (showEffect) {
				if (effectAnimi[posType].isLastFrame()) {
					showEffect = false;
				} else {
					effectAnimi[posType].nextFrame(false);
				}
			}
			break;
		}
		// 圈
		lunAnimi.nextFrame(true);
		// The monster image is swapped once, on the first tick after the download reports done.
		if (downLoading && di.isDoingOver()) {
			downLoading = false;
			Debug.w("di图片下载完毕");
			rightAnimi.setImage(di.getImg());
		}
	}

	public void draw(Graphics g) {
		// With x or y at 0 the ring and body are skipped, but the bars and name below are still
		// drawn.
		if (x != 0 && y != 0) {
			if (posType == 0) {
				lunAnimi.draw(g, x, y);
			} else {
				lunAnimi.draw(g, x, y, true);
			}
			switch (currFlag) {
			case ACTION_ATTACK:
				if (posType == 0) {
					leftAnimi.draw(g, x, y);
				} else {
					rightAnimi.draw(g, x, y, true);
				}
				if (showEffect) {
					// The effect is shifted 20 px right for posType 1.
					effectAnimi[posType].draw(g, x + (posType == 0 ? 0 : 20),
							y);
				}
				break;
			case ACTION_HURT:
				if (posType == 0) {
					leftAnimi.draw(g, x, y);
				} else {
					rightAnimi.draw(g, x, y, true);
				}
				if (showEffect) {
					effectAnimi[posType].draw(g, x + (posType == 0 ? 0 : 20),
							y);
				}
				break;
			case ACTION_DEAD:
				if (posType == 0) {
					leftAnimi.draw(g, x, y);
				} else {
					rightAnimi.draw(g, x, y, true);
				}
				break;
			case ACTION_WAIT:
				if (posType == 0) {
					leftAnimi.draw(g, x, y);
				} else {
					rightAnimi.draw(g, x, y, true);
				}
				break;
			case ACTION_POWER:
				if (posType == 0) {
					leftAnimi.draw(g, x, y);
				} else {
					rightAnimi.draw(g, x, y, true);
				}
				if (showEffect) {
					effectAnimi[posType].draw(g, x + (posType == 0 ? 0 : 20),
							y);
				}
				break;
			}
		}
		// 血量 和 名字
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawImage(g, role_exp_bars, x - 60, y + 90, 0, 12, 121,
				13);
		// The fill width scales to 119 px, so currLife 300 of maxLife 1200 gives 35700 / 1200 = 29
		// px and a label of 25%. maxLife is a divisor here.
		HighGraphics.drawImage(g, role_exp_bars, x - 60, y + 90 + 2, 0, 0, currLife
				* 119 / maxLife, 8);
		g.setFont(SimpleUtil.SSMALL_FONT);
		UIUtil.drawTraceString(g, currLife * 100 / maxLife + "%", 0, x,
				y + 90 - 2, 0xffffff, 0, 1);
		g.setFont(SimpleUtil.SMALL_FONT);
		HighGraphics.drawString(g, roleData.name, x,
				y + 90 - SimpleUtil.SMALL_FONT_HEIGHT, 1, 255);
	}

	/**
	 * Releases the images this object loaded; roleImage exists only for posType 0.
	 */
	public void destroy() {
		role_exp_bars.recycle();
		role_exp_bars = null;
		if (roleImage != null) {
			roleImage.recycle();
			roleImage = null;
		}
		effectImage.recycle();
		effectImage = null;
		lunImage.recycle();
		lunImage = null;
		for (int i = 0; i < effectAnimi.length; i++) {
			effectAnimi[i] = null;
		}
	}

	/**
	 * Maps each action to animation action indices, with the same index for body and ring: wait 0,
	 * power 1, attack 2, hurt 3, dead 4. The effect uses 0, 1 or 2 for power, attack or hurt. Dead
	 * and wait leave showEffect unchanged.
	 */
	public void setFlag(byte flag) {
		currFlag = flag;
		switch (currFlag) {
		case ACTION_ATTACK:
			if (posType == 0) {
				leftAnimi.setCurrentAction(2);
			} else {
				rightAnimi.setCurrentAction(2);
			}
			effectAnimi[posType].setCurrentAction(1);
			lunAnimi.setCurrentAction(2);
			showEffect = true;
			break;
		case ACTION_HURT:
			if (posType == 0) {
				leftAnimi.setCurrentAction(3);
			} else {
				rightAnimi.setCurrentAction(3);
			}
			effectAnimi[posType].setCurrentAction(2);
			lunAnimi.setCurrentAction(3);
			showEffect = true;
			break;
		case ACTION_DEAD:
			if (posType == 0) {
				leftAnimi.setCurrentAction(4);
			} else {
				rightAnimi.setCurrentAction(4);
			}
			lunAnimi.setCurrentAction(4);
			break;
		case ACTION_WAIT:
			if (posType == 0) {
				leftAnimi.setCurrentAction(0);
			} else {
				rightAnimi.setCurrentAction(0);
			}
			lunAnimi.setCurrentAction(0);
			break;
		case ACTION_POWER:
			if (posType == 0) {
				leftAnimi.setCurrentAction(1);
			} else {
				rightAnimi.setCurrentAction(1);
			}
			effectAnimi[posType].setCurrentAction(0);
			lunAnimi.setCurrentAction(1);
			showEffect = true;
			break;
		}
	}

	public int getLife() {
		return currLife;
	}

	/**
	 * Overwrites both values with no range check; draw shows currLife as a share of maxLife.
	 */
	public void updateData(int currLife, short currAnger) {
		this.currLife = currLife;
		this.currAnger = currAnger;
	}

	public MultRoleData getRoleData() {
		return roleData;
	}

	public int getKillCount() {
		return killCount;
	}

	public void addNewKill() {
		killCount++;
	}

}
