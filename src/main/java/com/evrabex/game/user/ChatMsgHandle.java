/*
 * Opens a fixed popup for a tapped chat message: eight buttons in two columns of four, with the
 * hero's name at the top. If the message carries both an item id and a key, the constructor asks
 * RoleHandler for item details. doing then polls chatPropsInfoEnable each frame: option 0 stores
 * the returned ItemValue, and option 1 shows the returned text as a message. A button release is
 * passed to the owner as EventResult(0, button index), and a release outside the popup as
 * EventResult(1).
 */
package com.evrabex.game.user;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ChatMsgHandle extends Control implements IEventCallback {

	/** 点击发出的信息 */
	private Message msg;
	/** 分享道具 */
	private ItemValue itemValue;

	private Rectangle rect;

	private ButtonLayout btnLayout;
	private Image btn_4t_y;
	private RoleHandler roleHandler;
	/**
	 * Draws each button from the upper half of btn_4t_y, or the lower half while pressed. The
	 * switch adds nothing for any index.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			HighGraphics.drawImage(g, btn_4t_y, x, y, 0, isPressed ? h : 0, w, h);
			switch (index) {

			}
		};
	};

	private Boxes boxes;

	public ChatMsgHandle(Message msg) {
		this.msg = msg;
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		// The 312 by 356 popup is centred on 800x480: (800 - 312) / 2 = 244 and (480 - 356) / 2 =
		// 62.
		rect = new Rectangle(244, 62, 312, 356);
		roleHandler = ConnPool.getRoleHandler();
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxImg21();
		init();
	}

	private void init() {
		// Buttons are added row by row, left then right, so indexes 0 to 7 run across the rows at
		// y plus 146, 192, 238 and 282, with columns at x plus 22 and x plus 158.
		btnLayout.addItem(rect.x + 22, rect.y + 146, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 158, rect.y + 146, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 22, rect.y + 192, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 158, rect.y + 192, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 22, rect.y + 238, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 158, rect.y + 238, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 22, rect.y + 282, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		btnLayout.addItem(rect.x + 158, rect.y + 282, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);

		// 信息里面带着道具信息和信息主人id,则发请求查看
		if (msg.getMultiText().getPropsId() != -1 && msg.getMultiText().getPropsKey() != -1) {
			reqPropsInfo(msg.getMultiText().getPropsId(), msg.getMultiText().getPropsKey());
		}

	}

	private void reqPropsInfo(int roleId, short keyId) {
		// Clearing the flag first means doing acts only once it is set again after this request.
		roleHandler.chatPropsInfoEnable = false;
		roleHandler.reqChatPropsInfo(roleId, keyId);
	}

	@Override
	public void doing() {
		if (roleHandler.chatPropsInfoEnable) {
			// The flag is cleared as soon as it is read, so each reply is handled once.
			roleHandler.chatPropsInfoEnable = false;
			if (roleHandler.chatPropsInfoOption == 0) {
				itemValue = roleHandler.itemValue;
			} else if (roleHandler.chatPropsInfoOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.chatPropsInfoStr));
			}
		}

	}

	public boolean pointerPressed(int x, int y) {

		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {

		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerDragged(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);

		} else {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		String name = HeroData.getInstance().name;
		int x = rect.x;
		// The name is centred on the popup. For example, 312 / 2 + 244 = 400, the middle of the
		// screen.
		UIUtil.drawTraceString(g, name, 0, rect.w / 2 + x, rect.y + 11, 0xF8B729, 0x371A0C,
				Graphics.TOP | Graphics.HCENTER);
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				if (eventCallback != null) {
					// The index of the button, from 0 to 7, is forwarded as the value.
					eventCallback.eventCallback(new EventResult(0, result.value), this);
				}
			}
		}

	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	@Override
	public void destroy() {
		btn_4t_y.recycle();
		btn_4t_y = null;
	}

	/**
	 * 点击的信息
	 */
	public Message getSelectMsg() {
		return msg;
	}

	public ItemValue getItemValue() {
		return itemValue;
	}

}
