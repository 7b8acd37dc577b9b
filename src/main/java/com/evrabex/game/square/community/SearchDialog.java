/*
 * Shows a centred search panel on the 800x480 canvas, with a close button, a confirm button and a
 * native text field laid over it. Touch events go to a ButtonLayout, which calls eventCallback
 * back with the index of the pressed item. A confirm with non-empty text sends a role search for
 * cState and closes the dialog through the owning CInfoView. Empty text only posts a tip message.
 * destroy releases the images, boxes and the native field, and resume shows the field again.
 */
package com.evrabex.game.square.community;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SearchDialog implements IEventCallback, IAbsoluteLayoutItem {

	private MessageBox mb;
	private MessageBox chargeBox;
	private CInfoView currentActivity;
	/**
	 * Set after a search is sent. While it is true, the next confirm reloads the list for cState
	 * instead of searching.
	 */
	private boolean stateSearch;
	/**
	 * Category byte passed unchanged to both the search request and the list request.
	 */
	private byte cState;

	protected Image imgBtnBg1;
	private Image imgBtnClose;
	protected Image imageHeader;

	private Boxes boxes;
	private Boxes boxesd;

	private int rectX, rectY;
	private int rectW, rectH;
	private ButtonLayout btnLayout;
	private EditTextShow editText;

	public SearchDialog(Activity act, byte cState) {
		// The activity is cast straight to CInfoView, so any other Activity type fails here with a
		// ClassCastException.
		currentActivity = (CInfoView) act;
		this.cState = cState;
		if (imgBtnBg1 == null) {
			imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
			imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		}
		imageHeader = ImagesUtil.createImage(R.drawable.ui_sq_sousuo_02);

		boxes = new Boxes();
		boxes.loadBoxPop2();

		boxesd = new Boxes();
		boxesd.loadBoxQ4();

		rectW = 300;
		rectH = 220;

		// centred on the 800x480 screen
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		// Item 0 is the close button, a 50x50 square at the panel's top-right corner (500, 130).
		btnLayout.addItem(rectW - 50 + rectX, rectY, 50, 50);
		// Item 1 is the confirm button, 60x30 and centred horizontally near the bottom: (370,
		// 310).
		btnLayout.addItem(rectX - 30 + rectW / 2, rectY + rectH - 40, 60, 30);

		// The field sits 30 pixels in from each side, giving (280, 220, 240, 28), and takes at
		// most 8 characters.
		editText = new EditTextShow("", new Rectangle(rectX + 30, rectY + rectH / 2 - 20, rectW - 2 * 30, 28), 8);
		editText.setTextColor(0xffffffff);
		editText.setBackGround(R.drawable.s_bg29);
		editText.setSingleLine();
		editText.setHintStr(Strings.getString(R.string.square_tip_search), 0xff578fc2);
	}

	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void doing() {
	}

	private void drawBackground(Graphics g) {
		// Dims the whole screen behind the panel.
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxesd.draw(g, (byte) 56, rectX + 10, rectY + 60, rectW - 20, 86);
	}

	public void draw(Graphics g) {
		drawBackground(g);

		HighGraphics.drawImage(g, imageHeader, 302, 135, 0, 0, imageHeader.getWidth(), imageHeader.getHeight());
		btnLayout.draw(g);
		editText.draw(g);
	}

	/**
	 * The layout reports event 0 with value equal to the item index, in addItem order: 0 closes
	 * and 1 confirms.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					currentActivity.closeSearchDialog();
					break;
				case 1:
					if (!stateSearch) {
						// Blank input never reaches the server and only shows a tip.
						if (!editText.getInputStr().equals("")) {
							currentActivity.reqInit();
							ConnPool.getRoleHandler().reqSearchRole(cState,
									editText.getInputStr());
							// The field is cleared before the dialog closes, so the next dialog
							// does not start with the old query.
							editText.setInputStr("");
							stateSearch = true;
							currentActivity.closeSearchDialog();
						} else {
							MessageManager
									.getInstance()
									.addMessageItem(new MessageItem(Strings.getString(R.string.login_create_tip)));
						}
					} else {
						stateSearch = false;
						currentActivity.reqInit();
						if (currentActivity != null) {
							currentActivity.reqList(cState);
						}
					}
					break;
				default:
					break;
				}
			}
		} else if (sender == mb) {
		} else if (sender == chargeBox) {
			// The box is destroyed and released before its result is acted on, whichever button
			// closed it.
			chargeBox.destroy();
			chargeBox = null;
			if (result.event == 0) {
				// Event 0 opens payment on the activity returned by cleanChild.
				FactoryChannel.showPay(cleanChild());
			}
		}
	}

	/**
	 * Returns the parent of the current activity and destroys the current one. If there is no
	 * parent, it returns the current activity itself.
	 */
	private Activity cleanChild() {
		Activity pa = (Activity) currentActivity;
		if (currentActivity.getParent() != null) {
			pa = currentActivity.getParent();
			currentActivity.destroy();
		}
		return pa;
	}

	/**
	 * Hit test against the 300x220 panel only, not the dimmed area around it.
	 */
	public boolean isPressIn(int x, int y) {
		return Rectangle.isIn(x, y, rectX, rectY, rectW, rectH);
	}

	public void destroy() {
		if (imgBtnBg1 != null) {
			imgBtnBg1.recycle();
			imgBtnBg1 = null;
			// imgBtnClose is loaded together with imgBtnBg1, so checking imgBtnBg1 alone guards
			// both.
			imgBtnClose.recycle();
			imgBtnClose = null;
		}

		if (imageHeader != null) {
			imageHeader.recycle();
			imageHeader = null;
		}

		boxes.destroyBoxPop2();
		boxesd.destroyBoxQ4();

		if (editText != null) {
			editText.destroy();
			editText = null;
		}
		Debug.w("PetRename destroy");
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:
			// The pressed flag switches one source argument between 45 and 10, which changes the
			// drawn close image while it is held.
			HighGraphics.drawImage(g, imgBtnClose, (x + w + 2), (y), isPressed ? 45 : 10, 11, 35, 32, 24);
			break;
		case 1:
			// The button image stacks two states vertically: the top half is drawn normally and
			// the bottom half while pressed.
			HighGraphics.drawImage(g, imgBtnBg1, (x + w / 2), (y + h / 2), 0, (isPressed ? imgBtnBg1.getHeight() / 2
					: 0), imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2, 3);
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_itembox7), 0, x + w / 2, y + h / 2 - 10,
					0x00ffffff, 0x00203B0E, 1);
			break;
		}
	}

	public void resume() {

		// Makes the native field visible again, for example after the screen has been paused.
		if (editText != null) {
			editText.resume();
		}
	}

}
