/*
 * Base screen shared by the room views: it loads the top bar, back button and title images, draws
 * the activity background, the "/ui/arena" editor layout and a two-item button layout, and passes
 * pointer events to that layout. clean releases its images and box images when the controller
 * swaps views.
 */
package com.evrabex.game.room;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RoomActivity extends Activity implements IEventCallback,
		IAbsoluteLayoutItem, ILayoutBackground, IDrawUIEditor {

	protected MessageBox mb;

	protected Image imgRoomTop = ImagesUtil.createImage(R.drawable.room_top);
	protected Image imgBtnBack = ImagesUtil
			.createImage(R.drawable.as_back_btn);
	protected Image imgArenaName = ImagesUtil
			.createImage(R.drawable.arena_title);

	protected ActivityBg acBg = new ActivityBg();
	protected UIEditor ue = new UIEditor("/ui/arena", this);

	protected Boxes boxes;
	protected ButtonLayout btnLayout;

	public RoomActivity() {
		// The editor receives the top bar and title images before any draw and calls drawUIEditor
		// back for its groups.
		ue.initImages(new Image[] { imgRoomTop,imgArenaName });
		boxes = new Boxes();
		boxes.loadBoxImg25();

		btnLayout = new ButtonLayout(this, this);
		// The layout spans 800 by 480; item 0 is the chat button at 10,10 sized to the chat
		// image's width and half its height.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(),
				ImagesUtil.imgChatButton.getHeight()/2,
				false);

		// Item 1 is a 100 by 100 area at the top right: x = 800 - 100 = 700, y = 0.
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0,100,100);

	}

	@Override
	public void init() {

	}

	@Override
	public void doing() {

	}

	/**
	 * Buttons are drawn last so they sit above the background and editor layout.
	 */
	public void paint(Graphics g) {
		acBg.draw(g);
		ue.draw(g);
		btnLayout.draw(g);
	}

	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean focus) {
		// The index matches the order of addItem calls in the constructor.
		switch (index) {
		case 0:
			ImagesUtil.drawChatBtn(g);
			break;
		case 1:
			// Only half the image's width is drawn: the right half when focused (source x = width
			// / 2), the left half otherwise.
			HighGraphics
					.drawImage(g, imgBtnBack, x + w, y,
							focus ? imgBtnBack.getWidth() / 2 : 0, 0, imgBtnBack
									.getWidth() / 2, imgBtnBack.getHeight(),
							8);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object caller) {
		// Only event 0 from the button layout is handled, with the item index in result.value.
		if (result.event == 0
				&& caller == btnLayout) {
			int index = result.value;
			switch (index) {

			}
		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {

	}

	/**
	 * Images are nulled after recycling, so this must run once, after the last paint.
	 */
	public void clean() {
		imgRoomTop.recycle();
		imgRoomTop = null;
		imgBtnBack.recycle();
		imgBtnBack = null;
		imgArenaName.recycle();
		imgArenaName = null;
		acBg.destroy();
		boxes.destroyBoxImg25();
	}

	/**
	 * Group 0 is filled with box style 50, inset by 1 pixel on the left and right and raised by 1.
	 */
	public void drawUIEditor(Graphics g, short groudId, int rectX, int rectY,
			short rectW, short rectH) {
		switch (groudId) {
		case 0:
			boxes.draw(g, (byte) 50, rectX + 1, rectY - 1, rectW - 2,
					rectH);
			break;
		}
	}
}
