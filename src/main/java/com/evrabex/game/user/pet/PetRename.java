/*
 * A modal rename dialog drawn over the pet view. The dialog forwards pointer input to a
 * full-screen button layout, and that layout calls back into eventCallback with button 0 (close)
 * or button 1 (confirm). When the pet's renamePrice is zero or less, confirming sends the rename
 * request at once. Otherwise a price query box opens, then a ticket check, and if tickets are
 * short a recharge query that leads to the payment screen. Releasing the pointer outside the frame
 * closes the dialog, and destroy frees its images, box skin and edit field.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetRename implements IEventCallback, IAbsoluteLayoutItem {

	private MessageBox chargeBox;
	private MessageBox mb;
	// 宠物重命名
	private Activity currentActivity;
	private PetView petView;
	private PetInfoPo currentPet;
	private PetHandler petHandler;

	protected Image imgBtnBg1;
	private Image imgBtnClose;
	private Boxes boxes;
	private int rectW, rectH, rectX, rectY;
	private ButtonLayout btnLayout;
	private EditTextShow editText;

	public PetRename(Activity act, PetInfoPo pet) {
		currentActivity = act;
		// The cast means the activity passed in must be a PetView, or construction throws
		// ClassCastException.
		petView = (PetView) currentActivity;
		currentPet = pet;
		petHandler = ConnPool.getPetHandler();
		if (imgBtnBg1 == null) {
			imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
			imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		}
		boxes = new Boxes();
		boxes.loadBoxPop2();
		rectW = 300;
		rectH = 200;
		// Centres the 300x200 frame on an 800x480 screen: rectX = 400 - 150 = 250, rectY = 240 -
		// 100 = 140.
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		// 关闭按钮
		btnLayout.addItem(rectW - 50 + rectX, rectY, 50, 50);
		// The confirm button is 60x30 at (370,300), centred on x = 400 and 40 pixels above the
		// frame's bottom edge.
		btnLayout.addItem(rectX - 30 + rectW / 2, rectY + rectH - 40, 60, 30);

		// The edit field spans (270,240), 260 wide and 28 high, in the lower half of the frame.
		editText = new EditTextShow("", new Rectangle(rectX + 20, rectY + rectH / 2, rectW - 40, 28), 8);
		editText.setSingleLine();
		editText.setHintStr(Strings.getString(R.string.pet_renameDefault), 0xff578fc2);
	}

	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		// The layout sees the release first, so a button press ends normally before a release
		// outside the frame closes the dialog.
		if (!isPressIn(x, y)) {
			petView.colsePetRename();
		}
	}

	public void doing() {

	}

	protected void drawBackground(Graphics g) {
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
	}

	public void draw(Graphics g) {
		drawBackground(g);
		HighGraphics.drawString(g, Strings.getString(R.string.pet_renameTitle), rectX + rectW / 2, rectY + 45, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
		// Red notice shown only while renaming is free.
		if (currentPet.renamePrice <= 0) {
			HighGraphics.drawString(g, Strings.getString(R.string.pet_firstRenameTips), rectX + rectW / 2, rectY + 72, Graphics.HCENTER | Graphics.VCENTER, 0xff0000);
		}
		btnLayout.draw(g);
		editText.draw(g);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) { // 首次免费+次次重名
			// Only event 0 is handled, and its value is the index of the button that was hit.
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					petView.colsePetRename();
					break;
				case 1:
					// A paid rename always asks for confirmation first; the empty-name check runs
					// only after the user accepts.
					if (currentPet.renamePrice > 0) {
						creatQuaryBox(Strings.format(R.string.petQuary_rename, currentPet.renamePrice + ""));
					} else {
						if (editText.getInputStr().equals("")) {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_nameNull)));
						} else {
							petHandler.reqPetRename(currentPet.petId, editText.getInputStr());
							petView.colsePetRename();
						}
					}
					break;
				default:
					break;
				}
			}
		} else if (sender == mb) {
			// The query box is released whatever the answer, and event 0 is taken as acceptance.
			mb.destroy();
			mb = null;
			if (result.event == 0) {
				// When the hero's tickets are fewer than the price, no request is sent and the
				// user is offered a recharge instead.
				if (HeroData.getInstance().ticket < currentPet.renamePrice) {
					chargeBox = new MessageBox();
					chargeBox.initQuery(Strings.getString(R.string.petQuary_recharge));
					currentActivity.show(new TipActivity(chargeBox, this));
				} else {
					if (editText.getInputStr().equals("")) {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_nameNull)));
					} else {
						petHandler.reqPetRename(currentPet.petId, editText.getInputStr());
						petView.colsePetRename();
					}
				}
			}
		} else if (sender == chargeBox) {
			chargeBox.destroy();
			chargeBox = null;
			if (result.event == 0) {
				FactoryChannel.showPay(cleanChild());
			}
		}
	}

	/**
	 * Returns the parent activity when there is one and destroys the current activity, so the
	 * payment screen opens on the parent; without a parent the current activity is returned
	 * unchanged.
	 */
	private Activity cleanChild() {
		Activity parent = currentActivity;
		if (currentActivity.getParent() != null) {
			parent = currentActivity.getParent();
			currentActivity.destroy();
		}
		return parent;
	}

	private void creatQuaryBox(String message) {
		mb = new MessageBox();
		mb.init(message, (byte) 1, 63231);
		currentActivity.show(new TipActivity(mb, this));
	}

	public boolean isPressIn(int x, int y) {
		return Rectangle.isIn(x, y, rectX, rectY, rectW, rectH);
	}

	public void destroy() {
		// The close image is released together with the background image, because the constructor
		// loads both in the same branch.
		if (imgBtnBg1 != null) {
			imgBtnBg1.recycle();
			imgBtnBg1 = null;
			imgBtnClose.recycle();
			imgBtnClose = null;
		}
		boxes.destroyBoxPop();
		if (editText != null) {
			editText.destroy();
			editText = null;
		}
		Debug.w("PetRename destroy");
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0: // 关闭按钮
			// The close sprite comes from a strip, using source x 45 when pressed and 10
			// otherwise, and is anchored top-right just past the button's right edge.
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isPressed ? 45 : 10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT);
			break;
		case 1: // 重命名按钮
			// The button image holds two stacked states: the top half is drawn normally and the
			// bottom half while pressed.
			HighGraphics.drawImage(g, imgBtnBg1, x + w / 2, y + h / 2, 0, isPressed ? imgBtnBg1.getHeight() / 2 : 0, imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2, Graphics.HCENTER
					| Graphics.VCENTER);
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_itembox7), 0, x + w / 2, y + h / 2 - 10, 0xffffff, 0x203b0e, 1);
			break;
		}
	}

	public void resume() {
		// The null check skips resume once destroy has cleared the edit field.
		if (editText != null) {
			editText.resume();
		}
	}
}
