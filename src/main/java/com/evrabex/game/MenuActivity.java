/*
 * Pop-up side menu of five buttons laid over its parent activity. It forwards frame ticks to the
 * parent, paints the parent and then its buttons, and maps button indices 0 to 4 to notice,
 * settings, protection, exit and close. ButtonLayout does the hit testing, calls back
 * drawLayoutItem to paint each icon and caption, and reports clicks to eventCallback.
 */
package com.evrabex.game;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.set.Setting;
import com.evrabex.game.user.item.protect.ProtectView;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MenuActivity extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {
	/**
	 * Icon and caption images are loaded when the menu is constructed and recycled in destroy.
	 */
	private Image ui_cd_notice = ImagesUtil
			.createImage(R.drawable.ui_cd_notice);
	private Image ui_cd_set = ImagesUtil.createImage(R.drawable.ui_cd_set);
	private Image ui_cd_safe = ImagesUtil.createImage(R.drawable.ui_cd_safe);
	private Image ui_cd_exit = ImagesUtil.createImage(R.drawable.ui_cd_exit);
	private Image ui_cd_caidan = ImagesUtil.createImage(R.drawable.ui_cd_caidan);

	private Rectangle rect;
	private ButtonLayout btnLayout;

	private AnimiModules menuText;
	private MessageBox msgBox;
	private MessageBox msgCheckBox;
	
	public MenuActivity(int x, int y) {
		// Panel 80 wide and 360 tall whose bottom edge sits at the given y; for y = 420 it spans y
		// 60 to 420.
		rect = new Rectangle(x, y - 360, 80, 360);
		// The layout draws over the full 800 by 480 area and paints each item through this
		// object's drawLayoutItem.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		menuText = new AnimiModules();
		menuText.img = ui_cd_caidan;
		// Five 52-pixel-wide caption strips stacked in the caption image and selected by button
		// index; the fourth is 23 tall, the rest 24.
		menuText.setModule(new short[][] { { 0, 0, 52, 24 },
				{ 0, 24, 52, 24 }, { 0, 48, 52, 24 }, { 0, 72, 52, 23 },
				{ 0, 95, 52, 24 } });

	}

	/**
	 * Button tops are 68 apart starting at the panel top, and the first four are 50 tall while the
	 * close area is 100. With rect.y = 60 the close area covers 332 to 432, past the panel bottom
	 * at 420.
	 */
	@Override
	public void init() {
		// 系统公告
		btnLayout.addItem(rect.x, rect.y, rect.w, 50);
		// 游戏设置
		btnLayout.addItem(rect.x, rect.y + 68, rect.w, 50);
		// 保护
		btnLayout.addItem(rect.x, rect.y + 136, rect.w, 50);
		// 退出
		btnLayout.addItem(rect.x, rect.y + 204, rect.w, 50);
		// 关闭
		btnLayout.addItem(rect.x, rect.y + 272, rect.w, 100);
	}

	@Override
	public void doing() {
		if (parent != null)
			parent.doing();
	}

	@Override
	public void paint(Graphics g) {
		if (parent != null)
			parent.paint(g);
		btnLayout.draw(g);
	}

	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		// A release outside the panel closes the menu instead of reaching the buttons.
		if (Rectangle.isIn(x, y, rect))
			btnLayout.pointerReleased(x, y);
		else
			destroy();
		
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Images are recycled only once, keyed on ui_cd_notice, so a second destroy skips them.
		if (ui_cd_notice != null) {
			ui_cd_notice.recycle();
			ui_cd_notice = null;
			ui_cd_set.recycle();
			ui_cd_set = null;
			ui_cd_safe.recycle();
			ui_cd_safe = null;
			ui_cd_exit.recycle();
			ui_cd_exit = null;
			ui_cd_caidan.recycle();
			ui_cd_caidan = null;
		}
		btnLayout.removeALl();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender== btnLayout) {
			if (result.event == 0) {
				// Indices 0 to 2 replace the menu with the chosen view on its parent, index 3
				// stacks an exit confirmation over the menu, and index 4 closes the menu.
				switch (result.value) {
				case 0:
					cleanSelf().show(new NoticeView());
					break;
				case 1:
					cleanSelf().show(new Setting(true));
					break;
				case 2:
					TipActivity tipAc=new TipActivity();
					tipAc.tipPopBox(new ProtectView(tipAc), 
							this);
					cleanSelf().show(tipAc);
					break;
				case 3:
					msgCheckBox = new MessageBox();
					msgCheckBox.initQuery(Strings.getString(R.string.window_exit));
					this.show(new TipActivity(msgCheckBox, this));
					break;
				case 4:
					destroy();
					break;
				}
			}
		}
		else if(sender.equals(msgBox)){
			if(result.event == 1){
				msgBox.destroy();
				msgBox = null;
			}
		}
		else if (sender.equals(msgCheckBox)) {
			// Confirming the exit (event 0) leaves the game through returnLoginView; event 1 only
			// closes the box.
			if (result.event == 0) {
				msgCheckBox.destroy();
				msgCheckBox = null;
				GameController.getInstance().returnLoginView();
			} else if (result.event == 1) {
				msgCheckBox.destroy();
				msgCheckBox = null;
			}
		}
	}
	@Override
	public void back() {
		destroy();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, ui_cd_notice, w / 2 + x, h / 2 + y,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1:
			HighGraphics.drawImage(g, ui_cd_set, w / 2 + x, h / 2 + y,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 2:
			HighGraphics.drawImage(g, ui_cd_safe, w / 2 + x, h / 2 + y,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 3:
			HighGraphics.drawImage(g, ui_cd_exit, w / 2 + x, h / 2 + y,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		}
		// Captions are drawn 20 pixels below each button's center; index 4, the close area, gets
		// neither icon nor caption.
		if (index!=4)
			menuText.drawModule(g, x + w / 2, h / 2 + y + 20, index, 3);
	}

	/**
	 * Returns the parent and destroys this menu when a parent exists, so the next activity opens
	 * on the parent; without a parent it opens on the menu itself.
	 */
	private Activity cleanSelf() {
		Activity pa = this;
		if (parent != null) {
			pa = parent;
			destroy();
		}
		return pa;
	}

}
