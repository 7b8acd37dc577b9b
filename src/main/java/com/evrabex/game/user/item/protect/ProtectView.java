/*
 * Pop-up box hosting a bag-password panel: it draws a backdrop from a UIEditor layout, adds a
 * close button, and embeds one MainUI subclass chosen by whether HeroData reports a password
 * already set. Draw and pointer calls pass down in order backdrop or super, close layout, then the
 * panel, so the panel paints last. doing polls the item handler's bagPasswordEnable flag each
 * frame, updating HeroData and closing the box.
 */
package com.evrabex.game.user.item.protect;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.item.protect.update.PasswordOperateUI;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ProtectView extends PopBox implements IEventCallback,
		IAbsoluteLayoutItem,IDrawUIEditor {

	private Image as_back_btn;

	private Image imgCdFrame03;
	private Image imgCdCloud;
	private Image imgCdCipher;
	private Image imgCdMagic;

	private UIEditor ue;
	private ButtonLayout btnLayout;

	private MainUI mainUi;
	private MessageBox mb;

	public ProtectView(Activity activity) {
		this.activity = activity;
		as_back_btn = ImagesUtil.createImage(R.drawable.box_close);

		imgCdFrame03 = ImagesUtil.createImage(R.drawable.ui_cd_frame03);
		imgCdCloud = ImagesUtil.createImage(R.drawable.ui_cd_cloud);
		imgCdCipher = ImagesUtil.createImage(R.drawable.ui_cd_cipher);
		imgCdMagic = ImagesUtil.createImage(R.drawable.ui_cd_magic);

		ue = new UIEditor("/ui/bag_protect", this);
		ue.initImages(new Image[] { imgCdFrame03, imgCdCloud, imgCdCipher,
				imgCdMagic });

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		// Widget 1 of the editor layout bounds the close button and, through MainUI.uiBounds,
		// every panel coordinate.
		Rectangle r = ue.getRectWidget((short) 1).getRectangle();
		btnLayout.setDrawRect(r.x, r.y, r.w, r.h);

		boxes = new Boxes();
		boxes.loadBoxImg25();
		boxes.loadBoxImg27();

		// 把相对绘制区域存起来给mainUi使用
		MainUI.uiBounds = r;
		rectX = 0;
		rectY = 0;
		rectW = 800;
		rectH = 480;

		// Must follow the uiBounds assignment above, because both panel constructors read it.
		if (HeroData.getInstance().isSetBagPassword) {
			mainUi = new PasswordOperateUI(activity);
		} else {
			mainUi = new SetProtectPasswordUI(activity);
		}

		// The close sprite holds two frames side by side, so the item is half the image wide; an
		// 80 px image in a 500 px rect gives x = 500 + 14 - 40 = 474, width 40.
		btnLayout.addItem(
				btnLayout.getDrawRect().w + 14 - as_back_btn.getWidth() / 2, 0,
				as_back_btn.getWidth() / 2, as_back_btn.getHeight()); // 关闭

	}

	@Override
	public void resume() {
		super.resume();
		mainUi.resume();
	}

	public void doing() {
		mainUi.doing();
		if (ConnPool.getItemHandler().bagPasswordEnable) {
			// Cleared first so each reply is handled once; the waiting indicator is dismissed
			// whatever the option value.
			ConnPool.getItemHandler().bagPasswordEnable = false;
			WaitingShow.cancel();
			// Only option 0 acts: type 0 marks the password set, type 3 unset, any other type
			// leaves HeroData alone, and the box closes in all three cases; other options keep it
			// open.
			if (0 == ConnPool.getItemHandler().bagPasswordOption) {
				if (0 == ConnPool.getItemHandler().bagPasswordType) {
					HeroData.getInstance().isSetBagPassword = true;
				} else if (3 == ConnPool.getItemHandler().bagPasswordType) {
					HeroData.getInstance().isSetBagPassword = false;
				} else {
					byte bagType = ConnPool.getItemHandler().bagPasswordType;
				}
				closeBox();
			}
		}
	}

	public boolean pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		mainUi.pointerPressed(x, y);
		// Always reports the press as consumed, whatever the children return.
		return true;
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		mainUi.pointerReleased(x, y);
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		mainUi.pointerDragged(x, y);
	}

	public void draw(Graphics g) {
		ue.draw(g);
		btnLayout.draw(g);
		mainUi.draw(g);
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean flag) {
		// Source x is w when flag is true, selecting the right-hand frame of the close sprite.
		HighGraphics.drawImage(g, as_back_btn, x, y, flag ? w : 0, 0, w, h, 20);
	}

	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == btnLayout) {
				if (result.value == 0) { // 关闭
					closeBox();
				}
			} else if (sender == mb) {
				mb.destroy();
				if (mainUi instanceof PasswordOperateUI) {
					((PasswordOperateUI) mainUi).showMainUI((byte) 1);
				}
			}
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w,
			short h) {
		switch (key) {
		case 6:
			// Keys 6 and 7 get box frames 50 and 52 from the Boxes loaded in the constructor;
			// other keys draw nothing here.
			boxes.draw(g, (byte) 50, x, y, w, h);
			break;
		case 7:
			boxes.draw(g, (byte) 52, x, y, w, h);
			break;
		}
	}
	
	public void destroy() {
		super.destroy();
		Debug.i("ProtectView destroy");
		// Frees the images loaded by loadBoxImg25 and loadBoxImg27; the panel is destroyed last
		// and recycles its own images.
		boxes.destroyBoxImg25();
		boxes.destroyBoxImg27();

		as_back_btn.recycle();
		as_back_btn = null;

		imgCdFrame03.recycle();
		imgCdFrame03 = null;
		imgCdCloud.recycle();
		imgCdCloud = null;
		imgCdCipher.recycle();
		imgCdCipher = null;
		imgCdMagic.recycle();
		imgCdMagic = null;

		mainUi.destroy();
	}

}
