/*
 * Plays the tree animation with one AnimiPlayer, built from the /tree/gonghuishu animation data,
 * with eleven images bound to its slots. setCurrAction changes both the stored action and the
 * player's action. doing() advances one frame per tick, and when a one-shot action reaches its
 * last frame it switches to an action that loops. draw() renders at the fixed center passed to the
 * constructor.
 */
package com.evrabex.game.sociaty.mainview.tree;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TreeAnimi extends Control {

	private AnimiPlayer animiPlayer;
	public static final byte ACTION_JIAOSHUI = 2;
	public static final byte ACTION_JIEGUO = 5;
	public static final byte ACTION_NORMAL = 6;
	public static final byte ACTION_SHIFEI = 3;
	public static final byte ACTION_SHOUHUO = 4;

	/**
	 * Field initializers run before the constructor body, so these images already exist when the
	 * constructor binds them to the player.
	 */
	private Image guoshi = ImagesUtil.createImage("tree", "guoshi");
	private Image jiaoshui_shuidi = ImagesUtil.createImage("tree", "jiaoshui_shuidi");
	private Image jiaoshui_shuihu = ImagesUtil.createImage("tree", "jiaoshui_shuihu");
	private Image shanguang_bai = ImagesUtil.createImage("tree", "shanguang_bai");
	private Image shanguang_lv = ImagesUtil.createImage("tree", "shanguang_lv");
	private Image shifei_dazi = ImagesUtil.createImage("tree", "shifei_dazi");
	private Image shifei_shanguang = ImagesUtil.createImage("tree", "shifei_shanguang");
	private Image shouhuo_guoshi = ImagesUtil.createImage("tree", "shouhuo_guoshi");
	private Image shouhuo_lanzi = ImagesUtil.createImage("tree", "shouhuo_lanzi");
	private Image shu = ImagesUtil.createImage("tree", "shu");
	private Image shuye = ImagesUtil.createImage("tree", "shuye");

	private int centerX;
	private int centerY;

	public TreeAnimi(int centerX, int centerY) {
		animiPlayer = new AnimiPlayer(new AnimiInfo("/tree/gonghuishu"));
		// Slots 0 to 10 are the image indices the player draws from.
		animiPlayer.setImage(0, shuye);
		animiPlayer.setImage(1, shu);
		animiPlayer.setImage(2, guoshi);
		animiPlayer.setImage(3, shanguang_lv);
		animiPlayer.setImage(4, shanguang_bai);
		animiPlayer.setImage(5, jiaoshui_shuidi);
		animiPlayer.setImage(6, jiaoshui_shuihu);
		animiPlayer.setImage(7, shifei_dazi);
		animiPlayer.setImage(8, shifei_shanguang);
		animiPlayer.setImage(9, shouhuo_guoshi);
		animiPlayer.setImage(10, shouhuo_lanzi);
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void doing() {
		// currAction starts at 0, which matches no case, so no frame advances until setCurrAction
		// is called. ACTION_JIAOSHUI and ACTION_SHIFEI play once and then return to ACTION_NORMAL.
		// ACTION_SHOUHUO plays once and then moves to ACTION_JIEGUO. ACTION_JIEGUO and
		// ACTION_NORMAL call nextFrame(true) on every tick.
		switch (currAction) {
		case ACTION_JIAOSHUI: // 浇水
		case ACTION_SHIFEI: // 施肥
			if (animiPlayer.isLastFrame()) {
				setCurrAction(ACTION_NORMAL);
			} else {
				animiPlayer.nextFrame(false);
			}
			break;
		case ACTION_SHOUHUO: // 收获
			if (animiPlayer.isLastFrame()) {
				setCurrAction(ACTION_JIEGUO);
			} else {
				animiPlayer.nextFrame(false);
			}
			break;
		case ACTION_JIEGUO: // 结果
		case ACTION_NORMAL: // 正常
			animiPlayer.nextFrame(true);
			break;
		}
	}

	@Override
	public void draw(Graphics g) {
		animiPlayer.draw(g, centerX, centerY);
	}

	@Override
	public void destroy() {
		guoshi.recycle();
		guoshi = null;
		jiaoshui_shuidi.recycle();
		jiaoshui_shuidi = null;
		jiaoshui_shuihu.recycle();
		jiaoshui_shuihu = null;
		shanguang_bai.recycle();
		shanguang_bai = null;
		shanguang_lv.recycle();
		shanguang_lv = null;
		shifei_dazi.recycle();
		shifei_dazi = null;
		shifei_shanguang.recycle();
		shifei_shanguang = null;
		shouhuo_guoshi.recycle();
		shouhuo_guoshi = null;
		shouhuo_lanzi.recycle();
		shouhuo_lanzi = null;
		shu.recycle();
		shu = null;
		shuye.recycle();
		shuye = null;
	}

	private byte currAction;

	/**
	 * Always go through this setter so the byte constants reach the player as its action ids and
	 * the field and player stay in step.
	 */
	public void setCurrAction(byte currAction) {
		this.currAction = currAction;
		animiPlayer.setCurrentAction(currAction);
	}

	public byte getCurrAction() {
		return currAction;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}
}
