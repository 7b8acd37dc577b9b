/*
 * Tab page for switching off the bag protection password. The user types the password and ticks a
 * confirmation checkbox, then presses the button. Button 1 opens a query box only when the
 * checkbox is ticked; otherwise it shows a tip. When the query box reports back through
 * eventCallback, it is destroyed, and the typed password is sent to the item handler only if it
 * has at least 6 characters. Pointer and draw plumbing come from MainUI.
 */
package com.evrabex.game.user.item.protect.update;

import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.item.protect.MainUI;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CloseProtectUI extends MainUI {

	/**
	 * Sprite sheet that holds both the checkbox frame and its tick.
	 */
	private Image imgCheckBox = ImagesUtil.createImage(R.drawable.aw_bg2);
	private MultiText mt;
	private EditTextShow passEdit;
	private MessageBox mb;
	/**
	 * Checkbox state; it starts unticked and is flipped by each press on layout item 2.
	 */
	private boolean isSelected;

	public CloseProtectUI(Activity activity) {
		super(activity);
		mt = MultiText.parse(Strings.getString(R.string.bag_protect_tip15), SimpleUtil.SMALL_FONT, 350);
		passEdit = new EditTextShow("", new Rectangle(MainUI.uiBounds.x + 191,
				MainUI.uiBounds.y + 117, 210, 30), 11, false);
		passEdit.setHintStr(Strings.getString(R.string.bag_protect_tip20), 0xFF2791DB);
		passEdit.addTextChangedListener(new AccountTextFilter());
		passEdit.setBackGroundColor(0x00000000);
		passEdit.setTextColor(0xffffffff);
		passEdit.setTextSize(SimpleUtil.SMALL_FONT);
		// The switches in drawLayoutItem and eventCallback treat index 2 as this checkbox row and
		// index 1 as the submit button.
		btnLayout.addItem(179, 159, 142, 24);
	}
	
	public void resume(){
		super.resume();
		passEdit.resume();
	}
	protected void editBoxVisible(){
		super.editBoxVisible();
		passEdit.setVisible(true);
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		int sx = MainUI.uiBounds.x + 148;
		int sy = MainUI.uiBounds.y + 82;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip6), sx, sy, 0x44ebff);
		sy = sy + 32;
		// The frame is drawn before passEdit so the field text appears on top of it.
		ImagesUtil.drawFillImage(g, imgCdFrame02, sx + 31, sy, 236, 36, 0, 0, 14, 36, 15, 0, 14, 36);
		passEdit.draw(g);
		sy = sy + 82;
		// The clip is reset before drawing the multi-line tip, which sits 82 pixels below the
		// field.
		HighGraphics.clipGame(g);
		mt.draw(g, sx, sy, SimpleUtil.SMALL_FONT_HEIGHT, 0x44ebff);

	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		super.drawLayoutItem(g, index, x, y, w, h, isPressed);
		switch (index) {
		case 1:
			btnModules.drawModule(g, x + w / 2, y + h / 2, 3, 3);
			break;
		case 2:
			HighGraphics.drawImage(g, imgCheckBox, x + 6, y, 28, 2, 27, 24);
			if (isSelected)
				HighGraphics.drawImage(g, imgCheckBox, x + 6 + 8, y - 7, 0, 0, 28, 28);
			HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip14), x + 40, y + 2, 0x44ebff);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		if (result.event == 0) {
			if (sender == btnLayout) {
				switch (result.value) {
				case 1:
					// Without the tick, no query box is created and no request is sent; only the
					// tip message appears.
					if (isSelected) {
						mb = new MessageBox();
						mb.initQuery(Strings.getString(R.string.bag_protect_tip17));
						activity.show(new TipActivity(mb, this));
					} else
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings.getString(R.string.bag_protect_tip19)));
					break;
				case 2:
					isSelected = !isSelected;
					break;
				}
			} else if (sender == mb) {
				mb.destroy();
				String pass = passEdit.getInputStr();
				reqClosePassword(pass);
			}
		}
	}

	/**
	 * Example: "12345" (5 characters) only shows the length tip, while "123456" is sent with
	 * reqCloseBagPassword.
	 */
	private void reqClosePassword(String p) {
		if (p.length() < 6)
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.bag_protect_tip16)));
		else
			ConnPool.getItemHandler().reqCloseBagPassword(p);
	}

	@Override
	public void destroy() {
		super.destroy();
		// The image is released and cleared along with the edit field after MainUI's own cleanup.
		imgCheckBox.recycle();
		imgCheckBox=null;
		passEdit.destroy();
	}
}
