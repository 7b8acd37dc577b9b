/*
 * Tab page for unlocking the protected bag. It shows a password field over a frame, with a wrapped
 * hint below it. When the user presses layout button 1, the typed password is sent to the item
 * handler if it has at least 6 characters; otherwise a tip message is queued and nothing is sent.
 * resume, editBoxVisible and destroy extend MainUI's versions so the native edit field follows the
 * page's lifecycle.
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
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.MessageItem;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class UnlockProtectUI extends MainUI {

	private MultiText mt;
	private EditTextShow passEdit;

	public UnlockProtectUI(Activity activity) {
		super(activity);
		mt = MultiText.parse(Strings.getString(R.string.bag_protect_tip7), SimpleUtil.SMALL_FONT, 350);
		// The field sits inside the frame that draw paints at uiBounds + (179, 114).
		passEdit = new EditTextShow("", new Rectangle(MainUI.uiBounds.x + 191,
				MainUI.uiBounds.y + 116, 210, 36), 11, false);
		passEdit.setHintStr(Strings.getString(R.string.bag_protect_tip1), 0xFF2791DB);
		passEdit.addTextChangedListener(new AccountTextFilter());
		passEdit.setBackGroundColor(0x00000000);
		passEdit.setTextColor(0xffffffff);
		passEdit.setTextSize(SimpleUtil.SMALL_FONT);
	}

	public void resume() {
		super.resume();
		// Passes resume on to the edit field after MainUI's own resume.
		passEdit.resume();
	}

	protected void editBoxVisible() {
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
		
		// The frame is drawn before passEdit so the input appears on top of it.
		ImagesUtil.drawFillImage(g, imgCdFrame02, sx+31, sy, 236, 36, 0, 0, 14, 36, 15, 0, 14, 36);
		passEdit.draw(g);
		sy = sy + 82;
		HighGraphics.clipGame(g);
		mt.draw(g, sx, sy, SimpleUtil.SMALL_FONT_HEIGHT, 0x44ebff);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		super.drawLayoutItem(g, index, x, y, w, h, isPressed);
		switch (index) {
		case 1:
			// Module 1 is the unlock label drawn on the submit button.
			btnModules.drawModule(g, x + w / 2, y + h / 2, 1, 3);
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
					String pass = passEdit.getInputStr();
					reqUnlockPassword(pass);
					break;
				}
			}
		}
	}

	/**
	 * Example: "abcde" only shows the length tip, while "abcdef" calls reqUnlockBagPassword.
	 */
	private void reqUnlockPassword(String p) {
		if (p.length() < 6)
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.bag_protect_tip16)));
		else
			ConnPool.getItemHandler().reqUnlockBagPassword(p);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Releases the edit field after MainUI's own cleanup.
		passEdit.destroy();
	}
}
