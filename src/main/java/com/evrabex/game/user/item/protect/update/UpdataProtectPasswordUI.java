/*
 * Builds a password-change screen on top of MainUI with three input boxes for the old password,
 * the new password and the repeated new password. The boxes are placed at fixed offsets from
 * uiBounds, and draw() puts a label and a frame behind each one using matching offsets. Each box
 * is resumed, shown and destroyed together with the base screen. When button 1 of btnLayout is
 * pressed, the three inputs are read and either sent as a reset request through the item handler
 * or answered with a tip message.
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
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.MessageItem;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class UpdataProtectPasswordUI extends MainUI {

	/**
	 * The boxes sit 60 pixels apart, at y offsets 90, 150 and 210, so that each one lands inside a
	 * frame that draw() paints.
	 */
	private EditTextShow passEditOld = new EditTextShow("", new Rectangle(uiBounds.x + 166, uiBounds.y + 90, 210, 30),
			11, false);
	private EditTextShow passEditNew;
	private EditTextShow passEditRe;

	public UpdataProtectPasswordUI(Activity activity) {
		super(activity);
		passEditOld.setHintStr(Strings.getString(R.string.bag_protect_tip11), 0xff2791db);
		passEditOld.addTextChangedListener(new AccountTextFilter());
		passEditOld.setBackGroundColor(0x0);
		passEditOld.setTextColor(0xffffffff);
		passEditOld.setTextSize(SimpleUtil.SMALL_FONT);

		passEditNew = new EditTextShow("", new Rectangle(uiBounds.x + 166, uiBounds.y + 150, 210, 30),
				11, false);
		passEditNew.setHintStr(Strings.getString(R.string.bag_protect_tip12), 0xff2791db);
		passEditNew.addTextChangedListener(new AccountTextFilter());
		passEditNew.setBackGroundColor(0x0);
		passEditNew.setTextColor(0xffffffff);
		passEditNew.setTextSize(SimpleUtil.SMALL_FONT);

		passEditRe = new EditTextShow("", new Rectangle(uiBounds.x + 166, uiBounds.y + 210, 210, 30),
				11, false);
		passEditRe.setHintStr(Strings.getString(R.string.bag_protect_tip13), 0xff2791db);
		passEditRe.addTextChangedListener(new AccountTextFilter());
		passEditRe.setBackGroundColor(0x0);
		passEditRe.setTextColor(0xffffffff);
		passEditRe.setTextSize(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void resume() {
		super.resume();
		// Each box needs its own resume after the base screen resumes, or it stays inactive.
		passEditOld.resume();
		passEditNew.resume();
		passEditRe.resume();
	}

	@Override
	protected void editBoxVisible() {
		super.editBoxVisible();
		passEditOld.setVisible(true);
		passEditNew.setVisible(true);
		passEditRe.setVisible(true);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);

		// Label and frame rows advance by 23 and then 37 pixels, putting the frames at y offsets
		// 87, 147 and 207. Each frame is 36 pixels high, and each box lies 3 pixels inside its
		// frame.
		int titleX = uiBounds.x + 148, ty = uiBounds.y + 64;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip8), titleX, ty, 0x44ebff);
		ty += 23;
		ImagesUtil.drawFillImage(g, imgCdFrame02, titleX + 6, ty, 236, 36, 0,0, 14, 36, 15,0, 14, 36);
		passEditOld.draw(g);

		ty +=  37;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip9), titleX, ty, 0x44ebff);
		ty += 23;
		ImagesUtil.drawFillImage(g, imgCdFrame02, titleX + 6, ty, 236, 36, 0,0, 14, 36, 15,0, 14, 36);
		passEditNew.draw(g);

		ty +=  37;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip10), titleX, ty, 0x44ebff);
		ty += 23;
		ImagesUtil.drawFillImage(g, imgCdFrame02, titleX + 6, ty, 236, 36, 0,0, 14, 36, 15,0, 14, 36);
		passEditRe.draw(g);

	}

	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isPressed) {
		super.drawLayoutItem(g, id, x, y, w, h, isPressed);
		switch (id) {
		case 1:
			// Button 1 gets module 2, 3, centred in its layout cell.
			btnModules.drawModule(g, x + w / 2, y + h / 2, 2, 3);
			break;
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		// Only event 0 from btnLayout with value 1 starts the request, and the inputs are read at
		// that moment.
		if (result.event == 0) {
			if (sender == btnLayout) {
				switch(result.value){
				case 1://修改
					String oldPass = passEditOld.getInputStr();
					String newPass = passEditNew.getInputStr();
					String reNewPass = passEditRe.getInputStr();
					reqrResetPassword(oldPass, newPass, reNewPass);
					break;
				}
			}
		}
	}

	private void reqrResetPassword(String oldPass, String newPass, String reNewPass) {
		// Every field needs at least six characters, and the three strings are passed on as
		// entered. If any field is shorter, no request is made and tip message 16 is queued
		// instead.
		if(oldPass.length() >= 6 && newPass.length() >= 6 && reNewPass.length() >= 6){
			ConnPool.getItemHandler().reqResetBagPassword(oldPass, newPass, reNewPass);
		}else{
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.bag_protect_tip16)));
		}
	}

	public void destroy() {
		super.destroy();
		// All three boxes are destroyed along with the base screen.
		passEditNew.destroy();
		passEditOld.destroy();
		passEditRe.destroy();
	}

}
