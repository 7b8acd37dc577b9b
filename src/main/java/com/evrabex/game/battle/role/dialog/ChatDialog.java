/*
 * Shows a speech bubble above a battle role for about two seconds, then removes it from the role.
 * The constructor wraps the message once and fixes the text rectangle and a 20-pixel padded border
 * relative to the role, so draw only adds the role's current screen position each frame.
 * doingDialog uses a two-step counter: the first call stamps the start time, and a later call ends
 * the dialog once 2000 ms have passed.
 */
package com.evrabex.game.battle.role.dialog;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Boxes;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class ChatDialog extends RoleDialog {
	private int step;

	private String msg;
	private MultiText text;
	private Rectangle rect;
	private Rectangle border;

	public ChatDialog(BattleRole role, String msg) {
		super(role, false);
		this.msg = msg;

		Debug.d("ChatDialog...msg = " + msg);
		
		int linewidth = 300;

		text = MultiText.parse(msg, SimpleUtil.SMALL_FONT, linewidth);
		int linecount = text.getLineCount();
		if (linecount == 1) {
			// 超过边框的使用边框默认长度，没超过的用字符串宽度
			int strwidth = text.getLineLength(0, SimpleUtil.SMALL_FONT);
			linewidth = Math.max(150, strwidth);
		}
		// A one-line message still reserves two line heights, so the text area is never shorter
		// than 2 × lineHeight.
		if (linecount < 2) {
			linecount = 2;
		}

		int linesheight = linecount * lineHeight;

		// 边框的初始位置
		rect = new Rectangle(0, -linesheight - 60 - role.getHeight(),
				linewidth, linesheight);

		// 边框在地图左右边界的位置
		if (rect.x + role.getMapX() + rect.w > BattleController.getInstance().getMap().getMapWidth() - 30) {
			// Shifts the bubble left so its right edge stays 30 pixels inside the map width; only
			// the right edge is checked.
			rect.x = BattleController.getInstance().getMap().getMapWidth() - 30
					- role.getMapX() - rect.w;
		}

		// The border pads the text rectangle by 20 pixels on every side, so it is 40 pixels wider
		// and taller than the text area.
		border = new Rectangle(rect.x - 20, rect.y - 20, rect.w + 40,
				rect.h + 40);
	}

	protected void doingDialog() {
		if (step == 0) {
			time = System.currentTimeMillis();
			step++;
		} else if (step == 1) {
			if (System.currentTimeMillis() - time > 2000) {
				over = true;
				// Besides setting over, this detaches the dialog at once instead of leaving it to
				// the 700 ms wait in the base doing method.
				role.setDialog(null);
			}
		}
	}

	public void draw(final Graphics g) {
		// 背景
		int sx = role.getScreenX();
		int sy = role.getScreenY();

		boxes.draw(g, (byte) 4, border.x + sx, border.y + sy,
				border.w, border.h);	
		
		HighGraphics.drawFillImage(g, Boxes.imgBoxDialog, border.x + sx + 36, border.y + sy + 33, border.w - 72, border.h - 66, 89, 98, 15, 16);
		
		int tx = 0;
		if (tx < border.x + 30) {
			tx = border.x + 30;
		} else if (tx > border.x + border.w - 60) {
			tx = border.x + border.w - 60;
		}
		
		int trans = 0;
		if (border.x + border.w / 2 > 0) { // 左侧标
			trans = 0;
		} else { // 右侧标（镜像）
			trans = 2;
		}		
		HighGraphics.drawImageRotate(g, Boxes.imgBoxDialog, tx + sx, border.y + sy + border.h - 33, 48, 61, 18, 82, trans);
		
		// 文本
		HighGraphics.clipGame(g);

		text.draw(g, rect.x + sx, rect.y + sy,
				SimpleUtil.SMALL_FONT_HEIGHT, 0);
	}
}
