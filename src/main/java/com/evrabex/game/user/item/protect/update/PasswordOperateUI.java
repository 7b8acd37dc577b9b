/*
 * Container page with three vertical tabs that own one child MainUI page at a time: unlock, change
 * password and close protection. The constructor loads the shared tab and frame images and creates
 * the unlock page. A tab press maps index 0–2 to operate codes 1–3 through showMainUI, which
 * destroys the old page before building the new one. Pointer, resume, draw and doing calls are
 * forwarded to the current page, so currentUI must be set before any of them run; the constructor
 * guarantees this.
 */
package com.evrabex.game.user.item.protect.update;

import com.evrabex.common.EventResult;
import com.evrabex.game.user.item.protect.MainUI;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PasswordOperateUI extends MainUI {

	public static final byte OPERATE_UNLOCK = 1;
	public static final byte OPERATE_UPDATE = 2;
	public static final byte OPERATE_CLOSE = 3;

	private MainUI currentUI;
	protected TabChange tabLayout;

	private Image imgMenuTexts;
	private AnimiModules menuModules;

	private Image imgBtnBg1, imgBtnBg2, imgBtnBg3, imgBg;
	private Boxes boxes;

	/**
	 * Holds one of the OPERATE_* codes; it is kept in step with currentUI and the selected tab.
	 */
	private byte currentOperate;

	public PasswordOperateUI(Activity activity) {
		this.activity = activity;

		imgMenuTexts = ImagesUtil.createImage(R.drawable.ui_cd_word02);
		imgBtnBg1 = ImagesUtil.createImage(R.drawable.s_btn2);
		imgBtnBg2 = ImagesUtil.createImage(R.drawable.s_btn3);
		imgBtnBg3 = ImagesUtil.createImage(R.drawable.s_btn4);
		imgBg = ImagesUtil.createImage(R.drawable.ui_cd_magic);
		boxes = new Boxes();
		boxes.loadBoxPayBlue();
		boxes.loadBoxImg26();

		menuModules = new AnimiModules();
		menuModules.img = imgMenuTexts;
		// normal / pressed label pairs for each tab
		menuModules.setModule(new short[][] {
				{ 0, 0, 46, 52 },
				{ 46, 0, 46, 52 },
				{ 0, 52, 46, 52 },
				{ 46, 52, 46, 52 },
				{ 0, 104, 46, 52 },
				{ 46, 104, 46, 52 } });

		tabLayout = new TabChange(null, this);
		tabLayout.setIEventCallback(this);
		tabLayout.setDrawRect(uiBounds.x, uiBounds.y, uiBounds.w, uiBounds.h);
		for (int i = 0; i < 3; i++) {
			// The tabs stack downward from y=52, each 69 tall: tab 0 at y=52, tab 1 at y=121, tab
			// 2 at y=190.
			tabLayout.addItem(40, 52 + i * 69, 85, 69);
		}
		// Set before creating the page so a later showMainUI(OPERATE_UNLOCK) sees no change and
		// keeps this page.
		currentOperate = OPERATE_UNLOCK;
		createCurrentUi(currentOperate);
	}

	public void resume() {
		currentUI.resume();
	}

	/**
	 * The child page gets the press before the tabs, and the press is always reported as handled.
	 */
	public boolean pointerPressed(int x, int y) {
		currentUI.pointerPressed(x, y);
		tabLayout.pointerPressed(x, y);
		return true;
	}

	public void pointerDragged(int x, int y) {
		currentUI.pointerDragged(x, y);
		tabLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		currentUI.pointerReleased(x, y);
		tabLayout.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		for (int i = 0; i < 3; i++) {
			// Tab rectangles are relative to uiBounds, so the origin is added; the backing image
			// goes at each tab's bottom edge.
			HighGraphics.drawImage(g, imgBtnBg1, tabLayout.getRectangle(i).x + uiBounds.x,
					tabLayout.getRectangle(i).y + tabLayout.getRectangle(i).h + uiBounds.y, 36);
		}
		boxes.draw(g, (byte) 66, uiBounds.x + 114, uiBounds.y + 52, 418, 207);
		boxes.draw(g, (byte) 51, uiBounds.x + 122 + 3, uiBounds.y + 57 + 4, 395, 186);
		HighGraphics.drawImage(g, imgBg, uiBounds.x + 122 + 3 + 198, uiBounds.y + 57 + 4, 0, 0, imgBg.getWidth(), 183, 1);
		tabLayout.draw(g);
		// The child is drawn last so its controls sit above the frames and the tabs.
		currentUI.draw(g);
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		x = x - 4;
		if (isPressed) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, imgBtnBg3, x, y + h / 2, 36);
				HighGraphics.drawImageRotate(g, imgBtnBg2, x, y + h / 2, imgBtnBg2.getWidth(),
						imgBtnBg2.getHeight(), 0, 0, 1);
				break;
			case 1:
				HighGraphics.drawImage(g, imgBtnBg3, x - 1, y + h / 2, 0, 0, imgBtnBg3.getWidth() - 9,
						imgBtnBg3.getHeight(), 36);
				HighGraphics.drawImageRotate(g, imgBtnBg3, x - 1, y + h / 2,
						imgBtnBg3.getWidth() - 9, imgBtnBg3.getHeight(), 0, 0, 1);
				break;
			case 2:
				HighGraphics.drawImage(g, imgBtnBg2, x, y + h / 2 + 1, 36);
				HighGraphics.drawImageRotate(g, imgBtnBg3, x, y + h / 2 + 1, imgBtnBg3.getWidth(), imgBtnBg3.getHeight(), 0, 0, 1);
				break;
			}
		}
		// Example: tab 1 uses module 3 when pressed and module 2 otherwise.
		menuModules.drawModule(g, x + w / 2, y + h / 2, isPressed ? index * 2 + 1 : index * 2, 3);
	}

	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == tabLayout) {
				// Tab index plus one gives the operate code: 0→UNLOCK(1), 1→UPDATE(2), 2→CLOSE(3).
				switch (result.value) {
				case 0:
					showMainUI(PasswordOperateUI.OPERATE_UNLOCK);
					break;
				case 1:
					showMainUI(PasswordOperateUI.OPERATE_UPDATE);
					break;
				case 2:
					showMainUI(PasswordOperateUI.OPERATE_CLOSE);
					break;
				}
			}
		}
	}

	public void showMainUI(byte operateType) {
		// Pressing the tab already shown does nothing, so the page and its typed text are kept.
		if (operateType != currentOperate) {
			currentOperate = operateType;
			// The old page is destroyed first so its images and edit field are released before the
			// new page loads its own.
			cleanCurrentUi();
			createCurrentUi(operateType);
			// Converts the operate code back to a tab index: CLOSE(3) selects tab 2.
			tabLayout.setSelectedID(operateType - 1);
		}
	}

	private void createCurrentUi(byte operateType) {
		switch (operateType) {
		case OPERATE_UNLOCK:
			currentUI = new UnlockProtectUI(activity);
			break;
		case OPERATE_UPDATE:
			currentUI = new UpdataProtectPasswordUI(activity);
			break;
		case OPERATE_CLOSE:
			currentUI = new CloseProtectUI(activity);
			break;
		}
	}

	private void cleanCurrentUi() {
		if (currentUI != null) {
			currentUI.destroy();
			currentUI = null;
		}
	}

	public void destroy() {
		// Destroys the child page first, then releases the images and boxes this container loaded.
		currentUI.destroy();
		imgMenuTexts.recycle();
		imgMenuTexts = null;
		imgBtnBg1.recycle();
		imgBtnBg1 = null;
		imgBtnBg2.recycle();
		imgBtnBg2 = null;
		imgBtnBg3.recycle();
		imgBtnBg3 = null;
		imgBg.recycle();
		imgBg = null;
		boxes.destoryBoxPayBlue();
		boxes.destroyBoxImg26();
	}

	public void doing() {
		currentUI.doing();
	}

}
