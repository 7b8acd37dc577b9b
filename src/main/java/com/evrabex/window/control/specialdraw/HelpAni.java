/*
 * A guide pointer built as an AnimiPlayer from the /task_help animation data and two icon images.
 * Each doing call advances it one frame, and it is drawn at the origin, at a point, or with a
 * labelled bubble above it. destroy releases the three images.
 */
package com.evrabex.window.control.specialdraw;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 指引
 */
public class HelpAni extends Control {

	/**
	 * Field initialisers run before the constructor body, so these images exist when they are
	 * handed to the player.
	 */
	private Image imgHelpIcos1 = ImagesUtil.createImage("", "task_help");
	private Image imgHelpIcos2 = ImagesUtil.createImage("", "task_help_2");

	// 铁匠指引
	private Image imgSmithyGuide = ImagesUtil.createImage("user/smithy", "smithy_guide_bg");

	private AnimiPlayer taskHelp;

	public HelpAni() {
		taskHelp = new AnimiPlayer(new AnimiInfo("/task_help"));
		taskHelp.setImage(0, imgHelpIcos1);
		taskHelp.setImage(1, imgHelpIcos2);
		taskHelp.setDuration(2);
	}

	public void doing() {
		taskHelp.nextFrame();
	}

	public void draw(Graphics g) {
		taskHelp.draw(g, 0, 0);
	}

	public void draw(Graphics g, int cx, int cy) {
		taskHelp.draw(g, cx, cy);
	}

	public void draw(Graphics g, int cx, int cy, String string) {
		taskHelp.draw(g, cx, cy);
		// Only the bubble and its text are clamped to x 670; the animation keeps the original
		// position. The bubble image starts 85 pixels above cy and the text 80 pixels above it.
		if (cx > 670) {
			cx = 670;
		}
		HighGraphics.drawImage(g, imgSmithyGuide, cx, cy - 80 - 5, Graphics.HCENTER);
		HighGraphics.drawString(g, string, cx, cy - 80, Graphics.HCENTER, 0xB3FF2E);
	}

	public void destroy() {
		imgHelpIcos1.recycle();
		imgHelpIcos1 = null;
		imgHelpIcos2.recycle();
		imgHelpIcos2 = null;
		imgSmithyGuide.recycle();
		imgSmithyGuide = null;
	}

}
