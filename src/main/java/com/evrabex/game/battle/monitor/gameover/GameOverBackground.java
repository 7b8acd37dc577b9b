/*
 * Loads the two shared game-over background images into a UI layout whose public ue GameOpenBox
 * draws underneath its board.
 */
package com.evrabex.game.battle.monitor.gameover;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class GameOverBackground {
	public UIEditor ue;
	private Image img1, img2;
	public GameOverBackground() {
		ue = new UIEditor(R.raw.gameover_background, null);
		img1 = ImagesUtil.createImage(R.drawable.gameover_background1);
		img2 = ImagesUtil.createImage(R.drawable.gameover_background2);
		ue.initImages(new Image[] { img1, img2 });
	}

	/**
	 * Each image is nulled after recycling, so repeated calls skip images already released.
	 */
	public void destroy() {
		if (img1 != null) {
			img1.recycle();
			img1 = null;
		}
		if (img2 != null) {
			img2.recycle();
			img2 = null;
		}
	}
}
