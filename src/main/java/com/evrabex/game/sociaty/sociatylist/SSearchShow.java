/*
 * A search bar control that draws a background strip pieced from one image, a label chosen by
 * region and a single button run by a ButtonLayout. It creates its text field later, from doing().
 * Pointer events go to the layout, which reports presses back to eventCallback. A press of the
 * button is passed to the registered listener as EventResult(0), with this control as sender, and
 * the listener can then read getSearchName(). The search flag only chooses which caption the
 * button shows. destroy() recycles and nulls every image, so draw() must not run after it.
 */
package com.evrabex.game.sociaty.sociatylist;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SSearchShow extends Control implements IEventCallback, IAbsoluteLayoutItem {

	private Image btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
	private Image s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
	private Image s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
	private Image c_text6 = ImagesUtil.createImage(R.drawable.c_text6);
	private Image c_text7 = ImagesUtil.createImage(R.drawable.c_text7);
	private Image award_line = ImagesUtil.createImage(R.drawable.award_line);

	private ButtonLayout btnLayout;
	private EditTextShow editText;
	private boolean search;
	private long showTime;

	public SSearchShow() {
		// This control is passed both to the layout's constructor and as its event callback, so
		// button presses come back to eventCallback below.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		init();
	}

	private void init() {
		// The one item added here is the id 0 checked in drawLayoutItem and the value 0 checked in
		// eventCallback. Its height is half the image because btn_s_2t_y holds two button states
		// stacked vertically.
		btnLayout.addItem(375, 48, btn_s_2t_y.getWidth(), btn_s_2t_y
				.getHeight() / 2);
		showTime = System.currentTimeMillis();
	}

	@Override
	public void doing() {
		if (editText == null) {
			// The text field is built only once 300 ms have passed since init(). Until then
			// editText is null: getSearchName() gives "" and resume() does nothing.
			if (System.currentTimeMillis() - showTime > 300) {
				editText = new EditTextShow("", new Rectangle(232, 50, 135, 24),
						20);
				// The hint colour is ARGB with full alpha.
				editText.setBackGroundColor(0x0);
				editText.setHintStr(Strings.getString(R.string.sociaty_name),
						0xff578fc2);
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		// The strip is built from three slices of s_bg1 that meet edge to edge: a 40 px left cap
		// at 149, the middle slice filling 223 px from 189 (149+40), and a 41 px right cap at 412
		// (189+223).
		HighGraphics.drawImage(g, s_bg1, 149, 44, 1, 82, 40, 37);
		HighGraphics.drawFillImage(g, s_bg1, 189, 44, 223, 37, 42, 82, 40, 37);
		HighGraphics.drawImage(g, s_bg1, 412, 44, 83, 82, 41, 37);
		btnLayout.draw(g);
		// The English label comes from a different region of s_text1, with its own size and
		// offset.
		if (Region.isEn()) {
			HighGraphics.drawImage(g, s_text1, 160, 48, 210, 134, 62, 32);
		} else {
			HighGraphics.drawImage(g, s_text1, 155, 53, 107, 122, 72, 19);
		}
		HighGraphics.drawImage(g, award_line, 232, 50);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean act) {
		switch (id) {
		case 0:
			// When act is true the source y becomes h, so the lower half of the image is drawn as
			// the pressed state.
			HighGraphics.drawImage(g, btn_s_2t_y, x, y, 0, act ? h : 0, w, h);
			if (search) {
				// c_text7 is also split into two halves and follows the pressed state, while
				// c_text6 is drawn whole. An anchor of 3 is HCENTER|VCENTER, which centres the
				// caption on the button.
				HighGraphics.drawImage(g, c_text7, x + w / 2, y + h / 2, 0,
						act ? c_text7.getHeight() / 2 : 0, c_text7.getWidth(),
						c_text7.getHeight() / 2, 3);
			} else {
				HighGraphics.drawImage(g, c_text6, x + w / 2, y + h / 2, 0, 0,
						c_text6.getWidth(), c_text6.getHeight(), 3);
			}
			break;
		}
	}

	@Override
	public void eventCallback(EventResult event, Object sender) {
		if (sender.equals(btnLayout)) {
			if (event.event == 0) {
				switch (event.value) {
				case 0:// 搜索
					if (eventCallback != null)
						eventCallback.eventCallback(
								new EventResult(0),
								this);
					break;
				}
			}
		}
	}

	public String getSearchName() {
		// This gives "" until doing() has built the field.
		return editText == null ? "" : editText.getInputStr();
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	@Override
	public void destroy() {
		s_bg1.recycle();
		s_bg1 = null;

		s_text1.recycle();

		s_text1 = null;
		c_text6.recycle();
		c_text6 = null;
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		c_text7.recycle();
		c_text7 = null;
		award_line.recycle();
		award_line = null;
		btnLayout.removeALl();
		// The field may never have been created if the control was destroyed within 300 ms.
		if (editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	public boolean getSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public void resume() {
		// This does nothing while the field has not been built yet.
		if (editText != null)
			editText.resume();
	}

}
