/*
 * Runs a popup for inviting a player into a guild. The name is either typed into an edit field or
 * picked from a role-selection screen. Both paths send the same handler request and show a waiting
 * indicator. doing then watches the handler's inviteJoinSociatyEnable flag and dismisses the
 * indicator once the flag turns true. The cancel button reports event 1 to the popup's listener.
 * When the popup is hosted by SPopActivity, that event makes the host destroy it. The popup draws
 * its button images from sprite sheets, with the normal frame on top and the pressed frame below.
 */
package com.evrabex.game.sociaty.mainview.invite;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.show.rolelist.data.NoSociatyListData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SInvite extends PopBox implements IEventCallback {
	private Image s_text53;
	private Image smithy_btn_buy;
	/**
	 * Its width holds two labels side by side (confirm on the left, cancel on the right), and its
	 * height holds a normal row and a pressed row.
	 */
	private Image btn_text_ok_cancel;// 确定，取消
	private Image btn_2t_green;
	private Image btn_2t_red;
	private Image s_text54;
	private Image s_text55;

	private EditTextShow editText;
	private ButtonLayout btnLayout;

	private SociatyHandler sociatyHandler;
	
	/**
	 * Set only while the role-selection screen is open; it is also used to tell that screen's
	 * callback apart from the buttons'.
	 */
	private CRoleSelect cRoleSelect;

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics graphics, int index, int x, int y,
				int w, int h, boolean isPress) {
			switch (index) {
			case 0:
				// Button 0 uses the top half of smithy_btn_buy, or the bottom half when pressed
				// (source y = h), with a fixed label centered on it.
				HighGraphics.drawImage(graphics, smithy_btn_buy, x, y, 0,
						isPress ? h : 0, w, h);
				HighGraphics.drawImage(graphics, s_text54, x + w / 2, y + h / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				HighGraphics.drawImage(graphics, btn_2t_green, x, y, 0, isPress ? h : 0, w, h);
				// Confirm draws the left half of the label sheet. Pressed moves the source down
				// half the height: a 100x60 sheet gives source (0, 30, 50, 30).
				HighGraphics.drawImage(graphics, btn_text_ok_cancel, x + w / 2, y + h / 2, 0, 
						isPress ? btn_text_ok_cancel.getHeight() / 2 : 0, btn_text_ok_cancel.getWidth() / 2, btn_text_ok_cancel.getHeight() / 2, 
						Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 2:
				HighGraphics.drawImage(graphics, btn_2t_red, x, y, 0, isPress ? h : 0, w, h);
				// Cancel draws from x = width / 2, the right half of the same label sheet.
				HighGraphics.drawImage(graphics, btn_text_ok_cancel, x + w / 2, y + h / 2, btn_text_ok_cancel.getWidth() / 2, 
						isPress ? btn_text_ok_cancel.getHeight() / 2 : 0, btn_text_ok_cancel.getWidth() / 2, btn_text_ok_cancel.getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				break;
			}
		}
	};

	public SInvite() {
		s_text53 = ImagesUtil.createImage(R.drawable.s_text53);
		smithy_btn_buy = ImagesUtil.createImage(R.drawable.smithy_btn_buy);
		btn_text_ok_cancel = ImagesUtil
				.createImage(R.drawable.btn_text_ok_cancel);
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
		s_text54 = ImagesUtil.createImage(R.drawable.s_text54);
		s_text55 = ImagesUtil.createImage(R.drawable.s_text55);

		setBoxRectangle(221, 165, 347, 215);

		// The field and the buttons are placed relative to rectX and rectY, so they are created
		// after setBoxRectangle.
		editText = new EditTextShow("", new Rectangle(rectX + 44, rectY + 88, 197, 32), 10);
		editText.setBackGround(R.drawable.s_bg29);
		editText.setHintStr(Strings.getString(R.string.sociaty_invitetip1), 0xff578fc2);
		editText.setTextColor(0xffffffff);

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);

		sociatyHandler = ConnPool.getSociatyHandler();

		boxes.loadBoxPop2();
		boxes.loadBoxQ4();

		init();
	}

	private void init() {
		// Each button's hit area is one frame of its sprite sheet, which is half the image height.
		btnLayout.addItem(new Rectangle(rectX + 248, rectY + 87, smithy_btn_buy.getWidth(), smithy_btn_buy.getHeight() / 2));
		btnLayout.addItem(rectX + 36, rectY + 159, btn_2t_green.getWidth(), btn_2t_green.getHeight() / 2);
		btnLayout.addItem(rectX + 237, rectY + 159, btn_2t_red.getWidth(), btn_2t_red.getHeight() / 2);
	}

	@Override
	public void doing() {
		// Polled every tick. Once the flag is true, the waiting indicator is cancelled and the
		// flag is cleared, so it fires once per request.
		if (sociatyHandler.inviteJoinSociatyEnable) {
			WaitingShow.cancel();
			sociatyHandler.inviteJoinSociatyEnable = false;
		}
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics graphics) {
		super.draw(graphics);
		
		boxes.draw(graphics, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(graphics, (byte) 56, rectX + 17, rectY + 37, rectW - 34, rectH - 105);
		
		HighGraphics.drawImage(graphics, s_text53, rectX + rectW / 2, rectY + 12, Graphics.HCENTER);
		HighGraphics.drawImage(graphics, s_text55, rectX + 26, rectY + 46);
		
		btnLayout.draw(graphics);
	}

	@Override
	public void destroy() {
		super.destroy();

		// Only s_text53 is tested. The images are nulled together, so a second destroy call skips
		// recycling them.
		if (s_text53 != null) {
			s_text53.recycle();
			s_text53 = null;
			smithy_btn_buy.recycle();
			smithy_btn_buy = null;
			btn_text_ok_cancel.recycle();
			btn_text_ok_cancel = null;
			btn_2t_green.recycle();
			btn_2t_green = null;
			btn_2t_red.recycle();
			btn_2t_red = null;
			s_text54.recycle();
			s_text54 = null;
			s_text55.recycle();
			s_text55 = null;
		}
		editText.destroy();
		btnLayout.removeALl();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// Opens the role picker for players without a guild in a TipActivity, with
					// this popup as its listener. Its result comes back through the cRoleSelect
					// branch below.
					cRoleSelect = new CRoleSelect((byte) 0, new NoSociatyListData((byte) 2));
					activity.show(new TipActivity(cRoleSelect, this));
					break;
				case 1:
					// An empty name is not sent; a message is shown instead.
					if (!editText.getInputStr().equals("")) {
						// The flag is cleared before sending, so a stale true from an earlier
						// reply does not dismiss the new waiting indicator at once.
						sociatyHandler.inviteJoinSociatyEnable = false;
						sociatyHandler.reqInviteJoinSociaty(editText.getInputStr());
						WaitingShow.show();
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_invitetip2)));
					}
					break;
				case 2:
					// Cancel sends event 1 to the listener with this popup as sender.
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(1), this);
					}
					break;
				}
			}
		} else if (sender == cRoleSelect) {
			// Only event 0 sends the invite with the selected name. Any other result just closes
			// the picker, which is destroyed and dropped either way.
			if (result.event == 0) {
				sociatyHandler.inviteJoinSociatyEnable = false;
				sociatyHandler.reqInviteJoinSociaty(cRoleSelect.selectName);
				WaitingShow.show();
			}
			cRoleSelect.destroy();
			cRoleSelect = null;
		}
	}

	@Override
	public void resume() {
		editText.resume();
	}
}
