/*
 * Runs the write-mail screen as an Activity. It hands per-frame logic, input and the form body to
 * a MWriteShow built from the given name and title, and draws the surrounding frame itself.
 * Pointer events go to mailOut first and then to the close-button layout. The constructor loads
 * the box images and wires both layouts, and init must run before the close button and the two
 * field rows exist. Pressing the close button or going back calls destroy, which recycles every
 * image field and releases mailOut, the background, the button items and the box images.
 */
package com.evrabex.game.square.mail;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MWriteView extends Activity implements IEventCallback, IAbsoluteLayoutItem {

	private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image m_title = ImagesUtil.createImage(R.drawable.m_title);
	private Image m_text4 = ImagesUtil.createImage(R.drawable.m_text4);

	private Image m_bg12 = ImagesUtil.createImage(R.drawable.m_bg12);

	private Image chest_box_bg = ImagesUtil.createImage(R.drawable.chest_box_bg);
	private Image m_text15 = ImagesUtil.createImage(R.drawable.m_text15);
	private Image m_bg14 = ImagesUtil.createImage(R.drawable.m_bg14);

	/**
	 * The button layout draws its items through this class's drawLayoutItem, and its events reach
	 * eventCallback once the constructor registers this as the callback.
	 */
	private ButtonLayout btnLayout = new ButtonLayout(null, this);
	private AbsoluteLayout layout;

	private ActivityBg activityBg;
	private MWriteShow mailOut;
	private Boxes boxes;

	public MWriteView(String name, String title) {
		super();
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// layoutItem is declared at the bottom of the class, but field initializers run before the
		// constructor body, so it is already non-null here.
		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, 800, 480);
		activityBg = new ActivityBg();
		boxes = new Boxes();
		// Each box image loaded here has a matching destroyBoxImg call in destroy.
		boxes.loadBoxImg32();
		boxes.loadBoxImg22();
		boxes.loadBoxImg27();
		mailOut = new MWriteShow(this, name, title);
	}

	@Override
	public void pointerPressed(int x, int y) {
		mailOut.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		mailOut.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		mailOut.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void doing() {
		mailOut.doing();
	}

	@Override
	public void init() {
		// 关闭
		btnLayout.addItem(735, 4, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		// 目标对象
		layout.addItem(184, 117, 282, 40);
		// 邮件主题
		layout.addItem(184, 157, 282, 40);
	}

	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, m_title, 17, 13);
		HighGraphics.drawImage(g, chest_box_bg, 17, 37);
		boxes.draw(g, (byte) 62, 56, 200, 553, 224);
		boxes.draw(g, (byte) 52, 32, 90, 736, 360);
		HighGraphics.drawImage(g, m_text15, 380, 68);
		// These three calls draw a stretched strip from m_bg14: a 15 px left cap from source x 1,
		// a fill from source x 17 that tiles across 522 px, and a right cap from source x 33. So
		// 57 + 15 = 72 and 72 + 522 = 594.
		HighGraphics.drawImage(g, m_bg14, 57, 200, 1, 1, 15, 233);
		HighGraphics.drawFillImage(g, m_bg14, 72, 200, 522, 233, 17, 1, 15, 233);
		HighGraphics.drawImage(g, m_bg14, 594, 200, 33, 1, 15, 233);
		boxes.draw(g, (byte) 62, 614, 179, 133, 129);
		layout.draw(g);
		mailOut.draw(g);
		// The close button is painted last so it sits on top of the form and the frames.
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;

		m_title.recycle();
		m_title = null;

		m_text4.recycle();
		m_text4 = null;

		m_bg12.recycle();
		m_bg12 = null;

		chest_box_bg.recycle();
		chest_box_bg = null;

		m_text15.recycle();
		m_text15 = null;

		m_bg14.recycle();
		m_bg14 = null;

		mailOut.destroy();
		activityBg.destroy();
		btnLayout.removeALl();
		boxes.destroyBoxImg32();
		boxes.destroyBoxImg22();
		boxes.destroyBoxImg27();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		/**
		 * 0关闭
		 */

		switch (index) {
			case 0:
				// When the button is pressed, the source x shifts by w to the second frame. For
				// example, a 100 px wide image gives w = 50, so the pressed frame starts at x 50.
				HighGraphics.drawImage(g, as_back_btn, x, y, isPressed ? w : 0, 0, w, h);
				break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			// Only event 0 with value 0, the close button at index 0, closes the screen.
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					destroy();
					break;
				}
			}
		}
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void resume() {
		super.resume();
		mailOut.resume();
	}

	/**
	 * Draws each field row as a 40 px tall three-slice frame and then the row's label.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			HighGraphics.drawImage(g, m_bg12, x, y, 1, 0, 15, 40);
			// The middle piece spans w - 30 between the two 15 px caps, so the 282 px rows get a
			// 252 px fill.
			HighGraphics.drawFillImage(g, m_bg12, x + 15, y, w - 30, 40, 17, 0, 15, 40);
			HighGraphics.drawImage(g, m_bg12, x + w - 15, y, 33, 0, 15, 40);
			switch (index) {
			// 收件人名字
			case 0:
				if (Region.isEn()) {
					// m_text4 is three equal-height bands. The recipient label uses the bottom
					// band, starting at 2/3 of the height, and is drawn 30 px in for English or 40
					// px otherwise.
					HighGraphics.drawImage(g, m_text4, x + 30, y + 7, 0, m_text4.getHeight() * 2 / 3, m_text4.getWidth(), m_text4.getHeight() / 3, 1);
				} else {
					HighGraphics.drawImage(g, m_text4, x + 40, y + 7, 0, m_text4.getHeight() * 2 / 3, m_text4.getWidth(), m_text4.getHeight() / 3, 1);
				}
				break;
			// 邮件主题
			case 1:
				if (Region.isEn()) {
					// The subject label uses the middle band, starting at 1/3 of the height, with
					// the same English and non-English offsets.
					HighGraphics.drawImage(g, m_text4, x + 30, y + 7, 0, m_text4.getHeight() / 3, m_text4.getWidth(), m_text4.getHeight() / 3, 1);
				} else {
					HighGraphics.drawImage(g, m_text4, x + 40, y + 7, 0, m_text4.getHeight() / 3, m_text4.getWidth(), m_text4.getHeight() / 3, 1);
				}
				break;
			}
		}
	};
}
