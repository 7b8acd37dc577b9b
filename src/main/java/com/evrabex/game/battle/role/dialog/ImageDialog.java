/*
 * Shows an image in a bordered bubble above a battle role and marks itself over almost at once.
 * The constructor sizes the inner rectangle from the image and pads a 20-pixel border around it.
 * draw offsets both by the role's screen position each frame.
 */
package com.evrabex.game.battle.role.dialog;

import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片的Dialog
 */
public class ImageDialog extends RoleDialog {
	private boolean initTime;

	private Image img;

	private Rectangle rect;
	private Rectangle border;

	public ImageDialog(BattleRole role, boolean block, Image img) {
		super(role, block);
		this.img = img;
		rect = new Rectangle(0, -img.getHeight() - 60 - role.getHeight(),
				img.getWidth(), img.getHeight());
		border = new Rectangle(rect.x - 20, rect.y - 20, rect.w + 40,
				rect.h + 40);
	}

	protected void doingDialog() {
		if (!initTime) {
			time = System.currentTimeMillis();
			initTime = true;
		} else {
			// The 10 ms check ends the dialog on the first call after its start time. Resetting
			// time starts the base class's 700 ms hold.
			if (System.currentTimeMillis() - time > 10) {
				time = System.currentTimeMillis();
				over = true;
			}
		}
	}

	public void draw(final Graphics g) {
		int sx = role.getScreenX();
		int sy = role.getScreenY();
		boxes.draw(g, (byte) 4, border.x + sx, border.y + sy,
				border.w, border.h);
		
		HighGraphics.drawFillImage(g, Boxes.imgBoxDialog, border.x + sx + 36, border.y + sy + 33, border.w - 72, border.h - 66, 89, 98, 15, 16);
		HighGraphics.drawImage(g, Boxes.imgBoxDialog, border.x + sx + 30, border.y + sy + border.h - 33, 18, 82, 48, 61);
		
		HighGraphics.clipGame(g);
		HighGraphics.drawImage(g, img, rect.x + sx, rect.y + sy);
	}
}
