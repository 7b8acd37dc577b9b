/*
 * Pops up a pet-skill details box: a title, the skill level, a description header and the wrapped
 * message text, with up to two action buttons and a close area. A constructor loads the images and
 * box skins. One of the init overloads then sizes the box from the message and picks the button
 * flags. initBtn builds the layout, and drawLayoutItem and drawBtn draw it, so their slot indexes
 * 0, 1 and 2 must match. Releasing outside the box, pressing the close area or a left button
 * flagged FLAG_CANCEL closes it, and destroy frees what loadRes loaded.
 */
package com.evrabex.game.user.pet;

import com.evrabex.common.EventResult;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.popbox.InfoBox;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetSkillInfoBox extends InfoBox {
	/**
	 * Button-type selectors for the init overloads; init maps each one to a left and a right flag,
	 * and drawBtn picks labels from the stored one.
	 */
	public static final byte	BTN_NULL_CANCEL		= 0;

	public static final byte	BTN_OK_CANCEL		= 1;

	public static final byte	BTN_NULL_NULL		= 2;

	public static final int	MAX_HEIGHT			= 380;

	/**
	 * Button flags are negative so that 0 can mean no button; initBtn and callbackRight test for
	 * 0.
	 */
	public static final byte	FLAG_CANCEL			= -2;
	public static final byte	FLAG_OK				= -1;

	protected Image				imgBtnClose;

	private byte				buttonType;

	protected MultiText			skillMtInfos;

	protected Image				imgItemBoxIcos;
	/**
	 * Slices imgItemBoxIcos into three modules, which drawBackground draws as decorations.
	 */
	protected AnimiModules		itemIcos;
	/** 标题 **/
	private String				title;
	/** 技能属性 **/
	private PetSkillValue		skillValue;

	public PetSkillInfoBox(PetSkillValue skillValue, String title) {
		this.title = title;
		this.skillValue = skillValue;
		focus = true;
		loadRes();
	}

	public PetSkillInfoBox(String title) {
		this.title = title;
		focus = true;
		loadRes();
	}

	/**
	 * Recycles any close image already held before loading a new one; the two box skins loaded
	 * here are released in destroy.
	 */
	private void loadRes() {
		imgItemBoxIcos = ImagesUtil.createImage(R.drawable.item_box_icos);
		if (imgBtnClose != null) {
			imgBtnClose.recycle();
			imgBtnClose = null;
		}
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();

		itemIcos = new AnimiModules();
		itemIcos.img = imgItemBoxIcos;
		itemIcos.setModule(
				new short[][] { { 0, 0, 158, 19 }, { 0, 20, 235, 2 }, { 56, 23, 100, 2 } });
		setNoShadow(true);
	}

	public void init(String message, byte buttonType, int infoPanelTitleColor, Font font) {
		// Any value other than the three selectors leaves the box uninitialised here.
		switch (buttonType) {
		case BTN_NULL_CANCEL:
			init(message, infoPanelTitleColor, FLAG_CANCEL, (byte) 0, font);
			break;
		
		case BTN_OK_CANCEL:
			init(message, infoPanelTitleColor, FLAG_OK, FLAG_CANCEL, font);
			break;
		
		case BTN_NULL_NULL:
			init(message, infoPanelTitleColor, (byte) 0, (byte) 0, font);
			break;
		}
	
	}

	/**
	 * Only this overload and initQuery record buttonType. drawBtn reads buttonType, not the flags,
	 * to choose button labels.
	 */
	public void init(String message, byte buttonType, int infoPanelTitleColor) {
		init(message, buttonType, infoPanelTitleColor, SimpleUtil.SMALL_FONT);
		this.buttonType = buttonType;
	
	}

	/**
	 * Box width and position are fixed, and only the height grows with the message. With n wrapped
	 * lines the height becomes 145 + 34n, so 3 lines give 247, and with no lines it stays 120.
	 * Text starts 99 below the top and ends at 99 + 18n, while buttons start at height - 55 = 90 +
	 * 34n. The buttons therefore sit below the text for any n of 1 or more.
	 */
	public void init(String message, int infoPanelTitleColor, byte SUC_F_LEFT, byte SUC_F_RIGHT, Font font) {
		this.rectW = 280;
		this.rectH = 120;
		this.rectX = 400;
		this.rectY = 120;

		// Wraps to 250 pixels, leaving 15 on each side, which matches the x + 15 text start in
		// drawBackground.
		skillMtInfos = MultiText.parse(message, SimpleUtil.SSMALL_FONT, rectW - 30);

		if (skillMtInfos.getLineCount() > 0 || skillMtInfos.getLineCount() > 0) {
			rectH += skillMtInfos.getLineCount() * 18 + 25 + skillMtInfos.getLineCount() * 16;
		}

		init(SUC_F_LEFT, SUC_F_RIGHT);
	}
	
	public void init(String message, int infoPanelTitleColor, byte SUC_F_LEFT, byte SUC_F_RIGHT) {
		init(message, infoPanelTitleColor, SUC_F_LEFT, SUC_F_RIGHT, SimpleUtil.SMALL_FONT);
	}

	@Override
	protected void initBtn() {
		btnLayout.removeALl();
		// 修改这里可隐藏确认、放弃按钮
		if (rightFlag != 0 && leftFlag != 0) {
			// 确定，取消
			btnLayout.addItem(this.rectX + (this.rectW / 4) - 36, this.rectY + this.rectH - 55, 73, 45);
			btnLayout.addItem(this.rectX + (this.rectW * 3 / 4) - 36, this.rectY + this.rectH - 55, 73, 45);

		} else if (rightFlag == 0 && leftFlag == 0) {
			// 无
			btnLayout.addItem(this.rectX + (this.rectW / 2) - 36, this.rectY + this.rectH - 55, 73, 45, false);
			btnLayout.addItem(this.rectX + (this.rectW / 2) - 36, this.rectY + this.rectH - 55, 73, 45, false);
		}

		else {
			// 只有确定或取消
			btnLayout.addItem(this.rectX + (this.rectW / 2) - 36, this.rectY + this.rectH - 55, 73, 45);
			btnLayout.addItem(this.rectX + (this.rectW / 2) - 36, this.rectY + this.rectH - 55, 73, 45, false);
		}
		btnLayout.addItem(rectX + rectW - 100, rectY + 2, 100, 100);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
		switch (index) {
		case 0:
			drawBtn(g, leftFlag, x, y, w, h, isPress, true);
			break;
		case 1:
			drawBtn(g, rightFlag, x, y, w, h, isPress, false);
			break;
		case 2:
			HighGraphics.drawImage(g, imgBtnClose, x + w - 5, y + 5, isPress ? 45 : 10, 11, 35, 32, 24);
			break;
		}
	}

	public void initTip(String message) {
		init(message, BTN_OK_CANCEL, 0xFFFFFF);
	}

	public void initQuery(String message, Font font) {
		init(message, BTN_OK_CANCEL, 0xF6FF, font);
		this.buttonType = BTN_OK_CANCEL;
	}

	@Override
	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			btnLayout.draw(g);
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH - 5);
		boxes.draw(g, (byte) 56, rectX + 7, rectY + 8, rectW - 14, rectH - 16);
		HighGraphics.drawString(g, title, rectX + rectW / 2, rectY + 9, 1, 0xFFFFFF);

		int x = rectX + 15;
		int y = rectY + 31;
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Without a skill value, as with the title-only constructor, level 1 is shown.
		if (skillValue != null)
			HighGraphics.drawString(g, Strings.getString(R.string.window_level) + skillValue.leve, x, y, 0xFFFFFF);
		else
			HighGraphics.drawString(g, Strings.getString(R.string.window_level) + 1, x, y, 0xFFFFFF);

		y += 18;

		itemIcos.drawModule(g, x, y, 2, 36);
		y += 20;

		itemIcos.drawModule(g, x + 60, y, 0, 1);
		y += 2;

		HighGraphics.drawString(g, Strings.getString(R.string.pet_skillDiscription), x + 60, y, 1, 0xf6ff);

		y += 22;

		itemIcos.drawModule(g, rectX + rectW / 2, y, 1, 17);

		y += 6;

		HighGraphics.clipGame(g);
		for (int i = 0; i < skillMtInfos.getLineCount(); i++) {
			skillMtInfos.drawLine(g, i, x, y, 0xFFFFFF);
			y += 18;

		}

		// Restores SMALL_FONT after the switch to SSMALL_FONT above, so later drawing does not
		// stay in the smaller font.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		boolean res = super.pointerPressed(x, y);
		return res;
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// The buttons see the release first; a release outside the box then closes it, even if
		// nothing was pressed.
		if (visible) {
			btnLayout.pointerReleased(x, y);
			if (!isPressIn(x, y))
				closeBox();// 点击到空白处关闭
		}
	}

	@Override
	public void doing() {
	}

	@Override
	public void callbackLeft() {
		// A cancel flag on the left closes the box at once; any other flag goes to InfoBox.
		if (leftFlag == FLAG_CANCEL) {
			closeBox();
		} else {
			super.callbackLeft();
		}
	}

	@Override
	public void callbackRight() {
		// The right button never closes the box itself. It reports event 3 with its flag, for
		// example FLAG_CANCEL (-2) under BTN_OK_CANCEL, and the listener decides what happens.
		if (rightFlag != 0 && eventCallback != null) {
			EventResult er = new EventResult(3, rightFlag);
			eventCallback.eventCallback(er, this);
		}
	}

	@Override
	public void eventCallback(EventResult er, Object sender) {
		super.eventCallback(er, sender);
		// Layout value 2 is the close area that initBtn adds last.
		if (sender == btnLayout && er.event == 0) {
			switch (er.value) {
			case 2:
				closeBox();
				break;
			}
		}
	}

	@Override
	protected void drawBtn(Graphics g, int flag, int x, int y, int width, int height, boolean isPressed, boolean bLeft) {
		super.drawBtn(g, flag, x, y, width, height, isPressed, bLeft);
		// Labels follow buttonType, not the flag. BTN_NULL_CANCEL shows the confirm label, and
		// BTN_OK_CANCEL shows unload on the left and delete on the right, with different outline
		// colours. Any other type draws no label.
		switch (buttonType) {
		case BTN_NULL_CANCEL:
			UIUtil.drawTraceString(g, Strings.getString(R.string.btn_sure), 0, x + width / 2, y + height / 2 - 10, 0xFFFFFF, 0x203B0E, 1);
			break;
		
		case BTN_OK_CANCEL:
			UIUtil.drawTraceString(g, bLeft?Strings.getString(R.string.pet_skillUnload):Strings.getString(R.string.pet_skillDelete), 0, x + width / 2, y + height / 2
					- 10, 0xFFFFFF, bLeft ? 0x203B0E : 0x644529, 1);
		default:
			break;
		}
	
	}

	@Override
	public void destroy() {
		super.destroy();
		// Images are released only while imgBtnClose is set, so a second destroy does not recycle
		// them again.
		if (imgBtnClose != null) {
			imgBtnClose.recycle();
			imgBtnClose = null;
			imgItemBoxIcos.recycle();
			imgItemBoxIcos = null;
		}
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}
}
