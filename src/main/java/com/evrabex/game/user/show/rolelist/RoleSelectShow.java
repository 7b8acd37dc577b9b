/*
 * Builds a boxed player picker: a row of tabs, one per entry of listData.states, whose content is
 * a CRoleList, plus a close button and a refresh button. Changing tabs reloads the CRoleList with
 * that tab's state. A selection made in the list is copied into selectId and selectName and passed
 * to the parent as event 0, while closing or releasing outside the box sends event 1. init must
 * run after construction and before doing or draw, since it creates the list and the tabs.
 */
package com.evrabex.game.user.show.rolelist;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.game.user.show.rolelist.data.ListData;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RoleSelectShow extends Control implements IEventCallback {
	protected CRoleList cRoleList;

	private Image box_wing;
	private Image r_select_btn;
	private Image c_invite_bg;
	private Image c_invite_text;
	private Image box_close;
	private Image btn_4t_y;
	private Image c_refresh;
	private Image btn_bg_4t_2;

	private TabChange tabChange;
	public ButtonLayout btnLayout;
	private Boxes boxes;

	private int rectX, rectY, rectW, rectH;
	private int curList;

	/**
	 * Stay at -1 and empty until the list reports a selection.
	 */
	public int selectId = -1;
	public String selectName = "";

	private ListData listData;

	public RoleSelectShow(byte state) {

	}

	public RoleSelectShow(byte state, byte type) {
		this(state, new CommonListData(type));
	}

	/**
	 * Loads the images and places the box at 252,90 with size 296x300; curList holds the starting
	 * state and also serves as the initially selected tab.
	 */
	public RoleSelectShow(byte state, ListData ld) {
		this.listData = ld;
		box_wing = ImagesUtil.createImage(R.drawable.box_wing);
		r_select_btn = ImagesUtil.createImage(R.drawable.r_select_btn);
		c_invite_bg = ImagesUtil.createImage(R.drawable.c_invite_bg);
		c_invite_text = ImagesUtil.createImage(R.drawable.c_invite_text);
		box_close = ImagesUtil.createImage(R.drawable.box_close);
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		c_refresh = ImagesUtil.createImage(R.drawable.c_refresh);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		setBoxRectangle(252, 90, 296, 300);
		curList = state;
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadListBg();
		boxes.loadBoxQ5();
	}

	public void init() {
		cRoleList = new CRoleList(rectX, rectY, (byte) curList, listData.type);
		// Offline players are listed only for types other than invite and no-guild.
		if (listData.type != CRoleList.TYPE_INVITE && listData.type != CRoleList.TYPE_NO_SOCIATY) {
			cRoleList.setShowOffline(true);
		}
		cRoleList.init();
		cRoleList.setEventCallback(this);
		tabChange = new TabChange(null, leftItem);
		tabChange.setDrawRect(0, 0, 800, 480);
		tabChange.setIEventCallback(this);
		tabChange.setSelectedID(curList);
		tabChange.setTabContent(cRoleList);
		for (int i = 0; i < listData.states.length; i++) {
			// Tabs sit 60 px apart; each is half the tab image wide because the image holds the
			// normal and pressed frames side by side.
			tabChange.addItem(rectX + 30 + i * 60, rectY + 28, r_select_btn.getWidth() / 2, r_select_btn.getHeight());
		}
		// Order sets the indexes used by btnItem and eventCallback: button 0 closes and sits at
		// the box's top-right corner, button 1 refreshes and sits near the bottom, 60 px left of
		// the middle.
		btnLayout.addItem(rectX + rectW - box_close.getWidth() / 2, rectY, box_close.getWidth() / 2, box_close.getHeight());
		btnLayout.addItem(rectX + rectW / 2 - 60, rectY + 254, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
	}

	public void doing() {
		tabChange.doing();
	}

	public boolean pointerPressed(int x, int y) {
		tabChange.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		tabChange.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		// A release outside the box dismisses the picker with event 1 instead of reaching the tabs
		// or buttons.
		if (!Rectangle.isIn(x, y, rectX, rectY, rectW, rectH)) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		} else {
			tabChange.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		}
	}

	public void draw(Graphics g) {
		boxes.draw(g, (byte) 57, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 10, rectX + 15, rectY + 55, rectW - 30, rectH - 100);
		tabChange.draw(g);
		btnLayout.draw(g);
	}

	public void destroy() {

		// box_wing doubles as a guard, so a second destroy skips the recycling; the Boxes are
		// released either way.
		if (box_wing != null) {
			box_wing.recycle();
			box_wing = null;
			r_select_btn.recycle();
			r_select_btn = null;
			c_invite_bg.recycle();
			c_invite_bg = null;
			c_invite_text.recycle();
			c_invite_text = null;
			box_close.recycle();
			box_close = null;
			btn_4t_y.recycle();
			btn_4t_y = null;
			c_refresh.recycle();
			c_refresh = null;
			btn_bg_4t_2.recycle();
			btn_bg_4t_2 = null;

			tabChange.removeALl();
			cRoleList.destroy();
			btnLayout.removeALl();
		}
		boxes.destroyBoxQ5();
		boxes.destroyListBg();
	}

	public void setBoxRectangle(int x, int y, int w, int h) {
		rectX = x;
		rectY = y;
		rectW = w;
		rectH = h;
	}

	private IAbsoluteLayoutItem leftItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			HighGraphics.drawImage(g, r_select_btn, x, y, isPressed ? w : 0, 0, w, h);
			g.setFont(SimpleUtil.SSMALL_FONT);
			// The label comes from the tab's state, not its position: 0 friends, 1 guild, 2
			// online. (h - 15) / 2 splits the spare height above a 15 px line; h = 35 gives 10.
			int type = listData.states[index];
			switch (type) {
			case 0:
				HighGraphics.drawString(g, Strings.getString(R.string.role_select_friend), x + w / 2, y + (h - 15) / 2, 1, isPressed ? 0xf5faf4 : 0x87bdfd);
				break;
			case 1:
				HighGraphics.drawString(g, Strings.getString(R.string.role_select_guild), x + w / 2, y + (h - 15) / 2, 1, isPressed ? 0xf5faf4 : 0x87bdfd);
				break;
			case 2:
				HighGraphics.drawString(g, Strings.getString(R.string.role_select_online), x + w / 2, y + (h - 15) / 2, 1, isPressed ? 0xf5faf4 : 0x87bdfd);
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, box_close, x + w / 2, y + h / 2, isPressed ? w : 0, 0, w, h, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 1:
				// The refresh button is drawn at 80% around its centre; save and restore keep the
				// scale from affecting later drawing.
				Canvas canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.8f, 0.8f, x + w / 2, y + h / 2);
				HighGraphics.drawImage(g, btn_bg_4t_2, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
				HighGraphics.drawImage(g, btn_4t_y, x, y, 0, isPressed ? h : 0, w, h);
				HighGraphics.drawImage(g, c_refresh, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
				canvas.restore();
				break;
			}
		}
	};

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == tabChange) {
			if (result.event == 0) {
				if (result.value > -1) {
					curList = result.value;
					// The tab index is mapped through listData.states before reloading, so tab 1
					// with states {0, 2} loads the online list.
					cRoleList.changeState(listData.states[curList]);
				}
			}
		} else if (sender == cRoleList) {
			if (result.event == 0) {
				// Copied before the parent is notified, so the parent reads the selection from
				// this object.
				selectId = cRoleList.selectId;
				selectName = cRoleList.selectName;
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0), this);
				}
			}
		} else if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(1), this);
					}
					break;
				case 1:
					// Reloads page 1 of the current state and drops the rows already loaded.
					cRoleList.init();

					break;
				}
			}
		}
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public TabChange getTabChange() {
		return tabChange;
	}

	public CRoleList getCRoleList() {
		return cRoleList;
	}

}
