/*
 * Shows a typewriter-style text bubble above a battle role, revealing one more character every
 * second call with a sound effect. The constructor wraps the message at 300 pixels, records the
 * total character count, and fixes the text rectangle and a 20-pixel padded border relative to the
 * role. When charCount reaches that total, doingDialog sets over and restamps time, so the base
 * class shows the full text for 700 ms before detaching it. The two-argument constructor makes the
 * dialog blocking.
 */
package com.evrabex.game.battle.role.dialog;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class TextDialog extends RoleDialog {
	private String msg;
	private MultiText text;
	private int mtCharCount;
	private Rectangle rect;
	private Rectangle border;

	public TextDialog(BattleRole role, String msg) {
		this(role, true, msg);
	}

	public TextDialog(BattleRole role, boolean block, String msg) {
		super(role, block);
		this.msg = msg;

		Debug.d("TextDialog...msg = " + msg);

		int linewidth = 300;
		text = MultiText.parse(msg, SimpleUtil.SMALL_FONT, linewidth);

		// Total number of characters across the wrapped lines; doingDialog stops revealing
		// characters once charCount equals it.
		mtCharCount = text.getLinesCharCount();

		int linecount = text.getLineCount();
		if (linecount == 1) {
			// 超过边框的使用边框默认长度，没超过的用字符串宽度
			int strwidth = text.getLineLength(0, SimpleUtil.SMALL_FONT);
			linewidth = Math.max(150, strwidth);
		}
		if (linecount < 2) {
			linecount = 2;
		}

		// With a line height of 20, two lines give 40, so rect.y becomes -100 minus the role
		// height, putting the bubble above the role.
		int linesheight = linecount * lineHeight;

		// 边框的初始位置
		rect = new Rectangle(0, -linesheight - 60 - role.getHeight(),
				linewidth, linesheight);

		// 边框在地图左右边界的位置
		if (rect.x + role.getMapX() + rect.w > BattleController.getInstance().getMap().getMapWidth() - 30) {
			rect.x = BattleController.getInstance().getMap().getMapWidth() - 30
					- role.getMapX() - rect.w;
		}

		border = new Rectangle(rect.x - 20, rect.y - 20, rect.w + 40,
				rect.h + 40);
	}

	protected void doingDialog() {
		if (charCount == mtCharCount) {
			over = true;
			time = System.currentTimeMillis();
		} else {
			speedLimit++;
			// speedLimit goes 1, then 2 and resets to 0, so a character appears on every second
			// call; 30 characters take 60 calls.
			if (speedLimit % 2 == 0) {
				charCount++;
				SoundManager.getInstance().playEffect(R.raw.sfx_405, false);
				speedLimit = 0;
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

		// While the guide is enabled the whole text is drawn at once, but doingDialog still counts
		// characters before ending the dialog.
		if (Guide.getInstance().isEnable()) {
			text.drawInCount(g, rect.x + sx, rect.y + sy,
					SimpleUtil.SMALL_FONT_HEIGHT, 0, mtCharCount);
		} else {

			text.drawInCount(g, rect.x + sx, rect.y + sy,
					SimpleUtil.SMALL_FONT_HEIGHT, 0, charCount);
		}
	}
}
