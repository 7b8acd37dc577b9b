/*
 * Shows a popup panel with a title image, two selectable tabs and one confirm button, and reports
 * the chosen tab to its listener. The constructor loads the images and builds three layouts, each
 * drawing through one of the anonymous item renderers below, then places their items relative to
 * the box rectangle. Input goes to the tab and button layouts, which call back into eventCallback,
 * where button event 0 becomes an EventResult of 0 carrying the selected tab ID. destroy releases
 * the images, so the renderers must not run after it.
 */
package com.evrabex.game.square.podium.awardselect;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AwardSelectBox extends PopBox implements IEventCallback {
	// 标签页
	private TabChange tabChange;
	// 按钮
	private ButtonLayout btnLayout;
	// 标签
	private AbsoluteLayout layout;

	private Image aw_text1;
	private Image btn_2t_wave;
	private Image g_text;
	private Image aw_bg1;
	private Image aw_bg2;
	private Image aw_text2;

	public AwardSelectBox() {
		setBoxRectangle(237, 128, 327, 223);
		aw_text1 = ImagesUtil.createImage(R.drawable.aw_text1);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		g_text = ImagesUtil.createImage(R.drawable.g_text);
		aw_bg1 = ImagesUtil.createImage(R.drawable.aw_bg1);
		aw_bg2 = ImagesUtil.createImage(R.drawable.aw_bg2);
		aw_text2 = ImagesUtil.createImage(R.drawable.aw_text2);
		// tabItem, btnItem and labelItem are declared further down but are field initializers, so
		// they already hold their renderers when this constructor body runs.
		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, 800, 480);
		tabChange.setIEventCallback(this);

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		layout = new AbsoluteLayout(labelItem);
		layout.setDrawRect(0, 0, 800, 480);

		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		// init reads btn_2t_wave's size, so it must run after the images above are loaded.
		init();
	}

	private void init() {
		// The inner area starting 10 in and 44 down is split into two equal side-by-side tabs; for
		// a box 327 wide and 223 high each tab is (327 - 20) / 2 = 153 wide and 223 - 114 = 109
		// high.
		tabChange.addItem(rectX + 10, rectY + 44, (rectW - 20) / 2, rectH - 114);
		tabChange.addItem(rectX + 10 + (rectW - 20) / 2, rectY + 44, (rectW - 20) / 2, rectH - 114);

		// The button's height is half the image's, because btn_2t_wave holds a pressed and an
		// unpressed frame stacked vertically.
		btnLayout.addItem(rectX + 122, rectY + 165, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);

		// The title item is one pixel wide at the box's horizontal centre, so labelItem draws
		// aw_text1 relative to that point.
		layout.addItem(rectX + rectW / 2, rectY + 12, 1, 25);
	}

	@Override
	public void doing() {
		super.doing();
		tabChange.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		tabChange.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		// The tab and button layouts see every press, but only the popup's own result is returned.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 10, rectY + 44, rectW - 20, rectH - 114);
		tabChange.draw(g);
		btnLayout.draw(g);
		layout.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		aw_text1.recycle();
		aw_text1 = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		g_text.recycle();
		g_text = null;
		aw_bg1.recycle();
		aw_bg1 = null;
		aw_bg2.recycle();
		aw_bg2 = null;
		aw_text2.recycle();
		aw_text2 = null;
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		tabChange.removeALl();
		btnLayout.removeALl();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == tabChange) {
			switch (result.event) {

			}
		} else if (sender == btnLayout) {
			switch (result.event) {
			case 0:
				// The selected tab ID becomes the result value, so the listener learns which tab
				// was chosen when the button fires.
				eventCallback.eventCallback(new EventResult(0, tabChange.getSelectedID()), this);
				break;
			}
		}

	}

	// 标签页 选中状态 和 非选中状态
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			HighGraphics.drawImage(g, aw_bg2, x + 5, y + h / 2, 33, 4, 22, 21, 2);
			if (isPressed) {
				HighGraphics.drawImage(g, aw_bg1, w / 2 + x, h / 2 + y, 3);
				HighGraphics.drawImage(g, aw_bg2, x + 5 + 11, y + h / 2, 0, 0, 26, 28, 3);
			}

			// Tab 0 draws the top half of aw_text2 and tab 1 the bottom half, so the two captions
			// share one image.
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, aw_text2, x + 30, y + h / 2, 0, 0, aw_text2.getWidth(), aw_text2.getHeight() / 2, 2);
				break;
			case 1:
				HighGraphics.drawImage(g, aw_text2, x + 30, y + h / 2, 0, aw_text2.getHeight() / 2, aw_text2.getWidth(), aw_text2.getHeight() / 2, 2);
				break;
			}
		}
	};
	// 按钮
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
			case 0:
				// Source y is 0 when pressed and h otherwise; since h is half the image height,
				// the pressed frame is the top half.
				HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, isPressed ? (0) : (h), w, h, 3);
				HighGraphics.drawImage(g, g_text, w / 2 + x, h / 2 + y, 3);
				break;
			}
		}
	};
	// 标题
	private IAbsoluteLayoutItem labelItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, aw_text1, x, y, 1);
				break;
			}
		}
	};

}
