/*
 * Asks the player to confirm abandoning one pet in a popup box centred on the 800 by 480 area. The
 * box shows the pet's name, a red wrapped warning, and close, confirm and cancel buttons. Touches
 * go to both the base popup and the button layout. Only confirm sends the abandon request, and
 * every button closes the box.
 */
package com.evrabex.game.user.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetAbandon extends PopBox implements IEventCallback,
		IAbsoluteLayoutItem {
	private PetInfoPo pet;
	private PetHandler petHandler;
	private Image imgBtnBg1, imgBtnBg2, imgBtnClose;
	private ButtonLayout btnLayout;
	private MultiText mt;

	public PetAbandon(PetInfoPo pet) {
		this.pet = pet;
		this.petHandler = ConnPool.getPetHandler();
		imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
		imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		// The VN region uses a larger box: 470 by 220 gives rectX 165 and rectY 130, while the
		// default 400 by 200 gives 200 and 140.
		if (Region.isVN()) {
			rectW = 470;
			rectH = 220;
		} else {
			rectW = 400;
			rectH = 200;
		}
		rectX = 800 / 2 - rectW / 2;
		rectY = 480 / 2 - rectH / 2;
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		// Close sits 50 by 50 in the top-right corner; confirm and cancel are 60 by 30, placed 50
		// pixels in from the left and right edges near the bottom.
		btnLayout.addItem(rectW - 50 + rectX, rectY, 50, 50);
		btnLayout.addItem(rectX + 50, rectY + rectH - 50, 60, 30);
		btnLayout.addItem(rectX + rectW - 110, rectY + rectH - 50, 60, 30);

		// Wraps the warning to rectW - 60, matching the 30 pixel margin used when it is drawn at
		// rectX + 30.
		mt = MultiText.parse(Strings.getString(R.string.pet_abandonTips),
				SimpleUtil.SMALL_FONT, rectW - 60);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	public void doing() {
		super.doing();
	}

	public void draw(Graphics g) {
		super.draw(g);
		String out = Strings.format(R.string.pet_abandonName, pet.name);
		HighGraphics.drawString(g, out, rectX + rectW / 2, rectY + 50
				- SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.HCENTER
				| Graphics.VCENTER, 0xF2F8);

		mt.draw(g, rectX + 30, rectY + 80, SimpleUtil.SMALL_FONT.getHeight(),
				0xFF0000);
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		imgBtnBg1.recycle();
		imgBtnBg1 = null;
		imgBtnBg2.recycle();
		imgBtnBg2 = null;
		Debug.w("PetAbandon destroy");
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		// Draws the outer box, then a second style inset by 7 pixels at the sides and 8 pixels at
		// the top and bottom.
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 7, rectY + 8, rectW - 14, rectH
				- 16);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		switch (result.event) {
		case 0:
			if (sender == btnLayout) {
				// Value 1 is the confirm item; values 0 and 2 only close the box.
				if (result.value == 1) {
					petHandler.reqPetAbandon(pet.petId);
				}
				closeBox();
			}
			break;
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isDown) {
		switch (index) {
		case 0:
			// Cuts a 35 by 32 frame from the close image, at x 10 normally or x 45 when pressed.
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isDown ? 45
					: 10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT);

			break;
		case 1: {
			// The background image stacks two frames vertically, and the button label is drawn
			// centred on top of it.
			HighGraphics.drawImage(g, imgBtnBg1, x + w / 2, y + h / 2, 0,
					isDown ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1
							.getWidth(), imgBtnBg1.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawString(g, Strings.getString(R.string.btn_sure), x
					+ w / 2, h / 2 + y - SimpleUtil.SSMALL_FONT_HEIGHT / 2,
					Graphics.HCENTER | Graphics.VCENTER, 0);
		}
			break;
		case 2: {
			HighGraphics.drawImage(g, imgBtnBg2, x + w / 2, y + h / 2, 0,
					isDown ? imgBtnBg1.getHeight() / 2 : 0,
					imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawString(g, Strings.getString(R.string.btn_cancel),
					x + w / 2, h / 2 + y - SimpleUtil.SSMALL_FONT_HEIGHT / 2,
					Graphics.HCENTER | Graphics.VCENTER, 0);
		}
			break;
		}
	}
}
