/*
 * Draws an AnimiPlayer animation centred in the widget's rectangle, with the widget's scale,
 * rotation and mirror flag applied around that centre; movement comes from MoveWidget.
 */
package com.evrabex.window.element;

import android.graphics.Canvas;

import com.evrabex.resource.animi.AnimiPlayer;

import javax.microedition.lcdui.Graphics;

public class AniWidget extends MoveWidget {
	public AnimiPlayer player;

	public void setCurrentAction(int id) {
		player.setCurrentAction(id);
		// Switching action also resets the player's duration to 2.
		player.setDuration(2);
	}

	public void drawAni(Graphics g, Canvas cav) {
		drawAni(g, 0, 0, cav);
	}

	public void drawAni(Graphics g, int offX, int offY, Canvas cav) {
		int sx = rect.x + rect.w / 2 + offX;
		int sy = rect.y + rect.h / 2 + offY;
		cav.save();
		cav.scale(scaleX, scaleY, sx, sy);
		cav.rotate(degrees, sx, sy);
		player.draw(g, sx, sy, mirror);
		cav.restore();
	}
}
