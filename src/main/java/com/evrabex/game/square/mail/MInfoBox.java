/*
 * An item info popup whose button shows a caller-given label and can be drawn greyed out. canClick
 * starts true, and setCanClick switches between the outlined label and a grey label.
 */
package com.evrabex.game.square.mail;

import com.evrabex.data.item.ItemValue;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.popbox.ItemInfoBox;

import javax.microedition.lcdui.Graphics;

public class MInfoBox extends ItemInfoBox {

	/** 按钮显示的字符串 */
	private String btnStr;
	/** 是否可以点击 */
	private boolean canClick;

	public MInfoBox(final ItemValue itemValue, String btnStr) {
		super(itemValue);
		this.btnStr = btnStr;
		canClick = true;
	}

	/**
	 * Flag 0 skips the background. isLeft picks the image, and imgBtnBg1's half height defines the
	 * frame for both images. Pressed uses the lower half, and a gray paint is applied when
	 * clicking is disabled.
	 */
	protected void drawBtn(Graphics g, int flag, int x, int y, int w, int h, boolean isPressed, boolean isLeft, boolean isBanClick) {
		if (flag != 0) {
			HighGraphics.drawImage(g, isLeft ? imgBtnBg1 : imgBtnBg2, x + w / 2, y + h / 2, 0, isPressed ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2, Graphics.VCENTER
					| Graphics.HCENTER, (!this.canClick) ? UIUtil.getGrayPaint() : null);
		}
		if (!(!this.canClick)) {
			// When enabled the label is white, traced in a colour chosen by the button side, and
			// drawn 10 px above centre.
			UIUtil.drawTraceString(g, btnStr, 0, x + w / 2, h / 2 + y - 10, 16777215, isLeft ? 2112270 : 6571305, Graphics.HCENTER);
		} else {
			HighGraphics.drawString(g, btnStr, x + w / 2, h / 2 + y - 10, Graphics.HCENTER, -7829368);
		}
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

}
