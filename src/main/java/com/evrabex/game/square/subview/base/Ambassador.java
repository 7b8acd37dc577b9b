/*
 * Plays an animated figure with a caption image at a given horizontal position. doing() advances
 * the animation with looping. When the last frame is reached, getRandomAction() picks a new action
 * and restarts it at frame 0. destroy() recycles both images.
 */
package com.evrabex.game.square.subview.base;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class Ambassador {

	private Image dashiImg;
	private Image dashi_text;
	private AnimiPlayer dashiAni;

	public Ambassador() {
		dashiImg = ImagesUtil.createImage("citysquare", "dashi");
		dashi_text = ImagesUtil.createImage(R.drawable.dashi_text);
		dashiAni = new AnimiPlayer(new AnimiInfo("/citysquare/dashi"), dashiImg);
		dashiAni.setCurrentAction(0);
		dashiAni.setDuration(3);
	}

	public void doing() {
		if (dashiAni.isLastFrame()) {
			getRandomAction();
		}
		dashiAni.nextFrame(true);
	}

	public void draw(Graphics g, int px) {
		dashiAni.draw(g, px, 348, true);
		// Only the left half of dashi_text is drawn, at y 240 with anchor mode 1.
		HighGraphics.drawImage(g, dashi_text, px, 240, 0, 0, dashi_text.getWidth() / 2, dashi_text.getHeight(), 1);
	}

	public void destroy() {
		dashi_text.recycle();
		dashi_text = null;
		dashiImg.recycle();
		dashiImg = null;
	}

	public void getRandomAction() {
		// Below 59 picks action 0, 59 to 78 picks 1, 79 to 88 picks 2, and 89 and up picks 3. For
		// example, 70 gives action 1.
		int rand = SimpleUtil.getRnd(0, 99);
		if (rand < 59) {
			dashiAni.setCurrentAction(0);
		} else if (rand >= 59 && rand < 79) {
			dashiAni.setCurrentAction(1);
		} else if (rand >= 79 && rand < 89) {
			dashiAni.setCurrentAction(2);
		} else if (rand >= 89) {
			dashiAni.setCurrentAction(3);
		}
		dashiAni.setCurrentFrame(0);
	}

}
