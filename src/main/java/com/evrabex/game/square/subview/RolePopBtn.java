/*
 * Shows a ring of round buttons around an anchor point (tempx, tempy): three buttons when id
 * differs from the hero's own id, and one button when it matches. doing() winds down a short
 * swing, and draw() rotates the whole ButtonLayout about the anchor by that angle. Pointer events
 * inside a fixed box go to the layout. A release outside that box sends event 1 to the listener.
 * Event 0 from the layout is re-sent with its value and this object as sender. The constructor
 * loads the images, and destroy() frees them.
 */
package com.evrabex.game.square.subview;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RolePopBtn {

	private int id;

	// 出现 动画参数
	private float dickDegrees;// 减量
	private float degrees;
	private int tempx;
	private int tempy;

	private ButtonLayout btnLayout;
	private IEventCallback eventCallback;

	/**
	 * Draws one button at 80% scale about its top-left corner. The left half of sr_btn is the
	 * normal face and the right half is the focused face. The label for index 0 is the top half of
	 * sr_text1 when focused and the bottom half otherwise. Indexes 1 and 2 use menuText modules
	 * 2/3 and 4/5, the odd one when focused.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int px, int py, int w, int h, boolean onfocus) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.scale(0.8f, 0.8f, px, py);

			switch (index) {
			case 0:
				HighGraphics.drawImage(g, sr_btn, px, py, onfocus ? sr_btn.getWidth() / 2 : 0, 0, sr_btn.getWidth() / 2,
						sr_btn.getHeight());
				if (Region.isEn()) {
					HighGraphics.drawImage(g, sr_text1, px + 4, py + 22, 0, onfocus ? 0 : sr_text1.getHeight() / 2,
							sr_text1.getWidth(), sr_text1.getHeight() / 2);
				} else {
					HighGraphics.drawImage(g, sr_text1, px + 14, py + 22, 0, onfocus ? 0 : sr_text1.getHeight() / 2,
							sr_text1.getWidth(), sr_text1.getHeight() / 2);
				}

				break;
			case 1:
				HighGraphics.drawImage(g, sr_btn, px, py, onfocus ? sr_btn.getWidth() / 2 : 0, 0, sr_btn.getWidth() / 2,
						sr_btn.getHeight());
				menuText.drawModule(g, px + 14, py + 22, onfocus ? 2 + 1 : 2);
				break;
			case 2:
				HighGraphics.drawImage(g, sr_btn, px, py, onfocus ? sr_btn.getWidth() / 2 : 0, 0, sr_btn.getWidth() / 2,
						sr_btn.getHeight());
				if (Region.isEn()) {
					menuText.drawModule(g, px + 4, py + 22, onfocus ? 4 + 1 : 4);
				} else {
					menuText.drawModule(g, px + 14, py + 22, onfocus ? 4 + 1 : 4);
				}
				break;
			}
			canvas.restore();
		}
	};

	private Image sr_text;
	private Image sr_btn;
	private Image sr_text1;
	private AnimiModules menuText;

	public RolePopBtn(int id, int x, int y) {
		this.id = id;

		tempx = x;
		tempy = y;

		sr_text = ImagesUtil.createImage(R.drawable.sr_text);
		sr_btn = ImagesUtil.createImage(R.drawable.sr_btn);
		sr_text1 = ImagesUtil.createImage(R.drawable.sr_text1);
		menuText = new AnimiModules();
		menuText.img = sr_text;
		if (Region.isEn()) {
			// Modules come in normal/focused pairs, so draw picks module n or n + 1.
			menuText.setModule(new short[][] { { 0, 0, 107, 22 }, { 107, 0, 106, 22 }, { 0, 22, 44, 22 },
					{ 106, 22, 44, 22 }, { 0, 44, 61, 22 }, { 106, 44, 61, 22 }, { 0, 67, 60, 22 }, { 105, 67, 60, 22 },
					{ 0, 89, 50, 20 }, { 106, 89, 50, 20 } });
		} else {
			menuText.setModule(new short[][] { { 0, 0, 44, 23 }, { 44, 0, 44, 23 }, { 0, 23, 44, 23 },
					{ 44, 23, 44, 23 }, { 0, 46, 44, 23 }, { 44, 46, 44, 23 }, { 0, 69, 44, 23 }, { 44, 69, 44, 23 },
					{ 0, 92, 44, 23 }, { 44, 92, 44, 23 } });
		}

		btnLayout = new ButtonLayout(null, btnItem);
		// The layout spans an 800 by 480 area, and every button rectangle is placed inside it.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(eventForwarder);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// With the anchor at (400, 300), the three buttons sit at (371, 180), (317, 263) and (425,
		// 263), each 58 square. The single button for one's own id is at (371, 180), 50 square.
		if (id != HeroData.getInstance().id) {
			btnLayout.addItem(tempx - 29, tempy - 120, 58, 58);
			btnLayout.addItem(tempx - 83, tempy - 37, 58, 58);
			btnLayout.addItem(tempx + 25, tempy - 37, 58, 58);
		} else {
			btnLayout.addItem(tempx - 29, tempy - 120, 50, 50);
		}
		// Starting values for the swing played by doing(): the angle starts at 5 and the step at
		// 12.
		degrees = 5;
		dickDegrees = 12;
	}

	/**
	 * Each call moves the angle toward zero by the step and then shrinks the step by 4. From 5 and
	 * 12 the angle goes 5, -7, 1, -3. When the step reaches 0 the angle is forced to 0. After that
	 * the angle stays 0 while the step keeps dropping.
	 */
	public void doing() {
		// 效果动画
		if (degrees != 0) {
			if (degrees > 0) {
				degrees -= dickDegrees;
			} else {
				degrees += dickDegrees;
			}
		}
		if (degrees != 0 && dickDegrees == 0) {
			degrees = 0;
		} else {
			dickDegrees -= 4;
		}
	}

	public void pointerPressed(int px, int py) {
		// The box runs from tempx - 89 to tempx + 89 and from tempy - 120 to tempy + 21. It covers
		// the three button slots, whose outer edges are at tempx ± 83 and tempy + 21.
		if (Rectangle.isIn(px, py, tempx - 89, tempy - 120, 178, 141)) {
			btnLayout.pointerPressed(px, py);
		}
	}

	public void pointerDragged(int px, int py) {
		if (Rectangle.isIn(px, py, tempx - 89, tempy - 120, 178, 141)) {
			btnLayout.pointerDragged(px, py);
		}
	}

	public void pointerReleased(int px, int py) {
		if (Rectangle.isIn(px, py, tempx - 89, tempy - 120, 178, 141)) {
			btnLayout.pointerReleased(px, py);
		} else {
			// A release anywhere outside the box reports event 1, with no value, to the listener.
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	public void destroy() {
		// The sr_text check lets destroy run twice without error. The other two images are assumed
		// to be loaded and freed along with it.
		if (sr_text != null) {
			sr_text.recycle();
			sr_text = null;
			sr_btn.recycle();
			sr_btn = null;
			sr_text1.recycle();
			sr_text1 = null;
		}
	}

	public void draw(Graphics g) {
		Canvas rotateCanvas = g.getCanvas();
		rotateCanvas.save();
		rotateCanvas.rotate(degrees, tempx, tempy);// 动画
		btnLayout.draw(g);
		rotateCanvas.restore();
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	private IEventCallback eventForwarder = new IEventCallback() {

		@Override
		public void eventCallback(EventResult result, Object sender) {
			// Only event 0 from the layout is passed on; other event codes are dropped.
			switch (result.event) {
			case 0:
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, result.value), RolePopBtn.this);
				}
				break;
			}
		}
	};

}
