/*
 * Panel for creating a bag password: two edit fields take the password and its repeat, the
 * inherited confirm button submits them, and the help button keeps the base behaviour. The fields
 * are placed by offsets from MainUI.uiBounds and become visible only when doing first triggers
 * editBoxVisible. Input shorter than six characters is refused locally with a message; otherwise
 * both strings go to the item handler.
 */
package com.evrabex.game.user.item.protect;

import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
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

public class SetProtectPasswordUI extends MainUI {

	private EditTextShow passwordEdit;
	private EditTextShow rePasswordEdit;

	public SetProtectPasswordUI(Activity activity) {
		super(activity);

		// 密码框
		passwordEdit = new EditTextShow("", new Rectangle(uiBounds.x + 70,
				uiBounds.y + 98, 210, 30), 11, false);
		// The rectangle above, at offset (70, 98), sits 12 px right of and 3 px below the 236×36
		// frame that draw paints at (58, 95).
		passwordEdit.setHintStr(
				Strings.getString(R.string.bag_protect_tip21), 0xFF2791DB);
		passwordEdit.addTextChangedListener(new AccountTextFilter());
		passwordEdit.setBackGroundColor(0x00);
		passwordEdit.setTextColor(0xffffffff);
		passwordEdit.setTextSize(SimpleUtil.SMALL_FONT);

		// 再次输入密码框
		rePasswordEdit = new EditTextShow("", new Rectangle(uiBounds.x + 70,
				uiBounds.y + 177, 210, 30), 11, false);
		// Same setup as the first field, 79 px lower, matching the second frame at offset 174.
		rePasswordEdit.setHintStr(
				Strings.getString(R.string.bag_protect_tip22), 0xFF2791DB);
		rePasswordEdit.addTextChangedListener(new AccountTextFilter());
		rePasswordEdit.setBackGroundColor(0x00);
		rePasswordEdit.setTextColor(0xffffffff);
		rePasswordEdit.setTextSize(SimpleUtil.SMALL_FONT);
	}

	public void resume() {
		super.resume();
		passwordEdit.resume();
		rePasswordEdit.resume();
	}

	protected void editBoxVisible() {
		super.editBoxVisible();
		passwordEdit.setVisible(true);
		rePasswordEdit.setVisible(true);
	}

	public boolean pointerPressed(int x, int y) {
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		super.draw(g);

		// Vertical layout from offset 63: label, frame at 95, label at 141, frame at 174, closing
		// tip at 222; each field is drawn after its frame so it sits on top.
		int tx = uiBounds.x + 58;
		int ty = uiBounds.y + 63;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip3),
				tx, ty, 0x44ebff);
		ty += 32;
		ImagesUtil.drawFillImage(g, imgCdFrame02, tx, ty, 236, 36, 0, 0, 14,
				36, 15, 0, 14, 36);
		passwordEdit.draw(g);

		ty += 46;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip4),
				tx, ty, 0x44ebff);
		ty += 33;
		ImagesUtil.drawFillImage(g, imgCdFrame02, tx, ty, 236, 36, 0, 0, 14,
				36, 15, 0, 14, 36);
		rePasswordEdit.draw(g);

		ty += 48;
		HighGraphics.drawString(g, Strings.getString(R.string.bag_protect_tip5),
				tx, ty, 0x44ebff);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean flag) {
		super.drawLayoutItem(g, index, x, y, w, h, flag);
		switch (index) {
		case 1:
			// Text module 0 is centred on the confirm button after the base class paints its
			// background.
			btnModules.drawModule(g, x + w / 2, y + h / 2, 0, 3);
			break;
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		// The base call handles the help button; only the confirm item, index 1, is added here.
		super.eventCallback(result, sender);
		if (result.event == 0 && sender == btnLayout) {
			switch (result.value) {
			case 1:
				String pass = passwordEdit.getInputStr();
				String repass = rePasswordEdit.getInputStr();
				reqSetPassword(pass, repass);
				break;
			}
		}
	}

	private void reqSetPassword(String pass, String repass) {
		// Each string needs at least six characters; "abc12" (5) shows the tip16 message and sends
		// nothing. This method does not compare the two strings.
		if ((pass.length() < 6) || (repass.length() < 6)) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings
							.getString(R.string.bag_protect_tip16)));
			return;
		}
		ConnPool.getItemHandler().reqSetBagPassword(pass, repass);
	}

	public void destroy() {
		super.destroy();
		passwordEdit.destroy();
		rePasswordEdit.destroy();
	}

}
