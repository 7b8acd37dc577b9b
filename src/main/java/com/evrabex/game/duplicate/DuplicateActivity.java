/*
 * Draws a team-dungeon screen: the shared activity background, a UI-editor layout loaded from
 * "/ui/arena" whose boxes are painted through drawUIEditor, and a button layout with a chat button
 * and a back button. Pointer events go to the button layout. The layout calls back into
 * drawLayoutItem to paint each button and into eventCallback when one is triggered. clean()
 * releases the images and box graphics.
 */
package com.evrabex.game.duplicate;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.handler.RoomHandler;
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

public class DuplicateActivity extends Activity implements IEventCallback, IAbsoluteLayoutItem, ILayoutBackground,
		IDrawUIEditor {

	protected MessageBox mb;
	protected MenuShow menuShow;
	protected RoomHandler roomHandler;
	public static final byte FLAG_READYING = 1, FLAG_WAITING = 2;

	protected Image imgRoomTop = ImagesUtil.createImage(R.drawable.room_top);
	protected Image imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);

	protected Image imgArenaName = ImagesUtil.createImage(R.drawable.dup_title);

	protected ActivityBg acBg = new ActivityBg();
	protected UIEditor ue;
	protected Boxes boxes;

	protected ButtonLayout btnLayout;

	public DuplicateActivity() {
		// The editor gets this activity so it can call back into drawUIEditor for its boxes.
		ue = new UIEditor("/ui/arena", this);
		ue.initImages(new Image[] { imgRoomTop, imgArenaName });

		boxes = new Boxes();
		boxes.loadBoxImg25();
		// 聊天的按钮
		btnLayout = new ButtonLayout(this, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// Item 0 is the chat button at (10,10), and item 1 is a 100x100 back button in the
		// layout's top-right corner. These indices are what drawLayoutItem and eventCallback
		// receive.
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2, false);
		//返回按钮
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
	}

	@Override
	public void init() {

	}

	@Override
	public void doing() {

	}

	@Override
	public void paint(Graphics g) {
		// The drawing order puts the editor layout over the background and the buttons on top of
		// both.
		acBg.draw(g);
		ue.draw(g);
		//聊天按钮
		btnLayout.draw(g);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean press) {
		switch (index) {
		case 0:
			ImagesUtil.drawChatBtn(g);
			break;
		case 1:
			// imgBtnBack holds two frames side by side: the right half is drawn while pressed, the
			// left half otherwise. x + w with anchor 8, the lcdui RIGHT value, lines the frame up
			// with the item's right edge.
			HighGraphics.drawImage(g, imgBtnBack, x + w, y, press ? imgBtnBack.getWidth() / 2 : 0, 0,
					imgBtnBack.getWidth() / 2, imgBtnBack.getHeight(), 8);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult er, Object src) {
		// Only event 0 coming from btnLayout is handled, with value being the item index.
		if (er.event == 0 && src == btnLayout) {
			switch (er.value) {
			case 0:
				break;
			case 1:
				break;
			}
		}
	}

	/**
	 * The images are recycled and their fields nulled, so paint and drawLayoutItem must not run
	 * after this.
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

	@Override
	public void drawUIEditor(Graphics g, short flag, int x, int y, short w, short h) {
		switch (flag) {
		case 0:
			// Box style 50 is drawn one pixel inside each side edge and one pixel above the editor
			// slot.
			boxes.draw(g, (byte) 50, x + 1, y - 1, w - 2, h);
			break;
		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {

	}

}
