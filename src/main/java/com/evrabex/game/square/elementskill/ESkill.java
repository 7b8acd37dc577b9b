/*
 * Full-screen 800x480 element skill screen with a black background, the six-button panel and a
 * back button. Touch and per-frame calls go to the panel first and then to the back button layout.
 * When the panel reports a press, the screen opens an EStudy for the 1-based element number the
 * panel supplies. Pressing the back button destroys the screen. The back button exists only after
 * init runs.
 */
package com.evrabex.game.square.elementskill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ESkill extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {

	private int halfW = 400;
	private int fixedW = 400;// 800/2

	// image
	private Image as_back_btn = ImagesUtil
			.createImage(R.drawable.as_back_btn);

	// layout
	private ButtonLayout btnLayout = new ButtonLayout(null, this);

	// Items
	private EInfo eInfo;
	private EButton eButton;

	public ESkill() {
		super();
		btnLayout.setDrawRect(halfW - fixedW, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		eInfo = new EInfo();
		eButton = new EButton();
		eButton.setEventCallback(this);
	}

	public void pointerPressed(int x, int y) {
		eButton.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		eButton.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		eButton.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	public void doing() {
		eButton.doing();
	}

	public void init() {
		// The image holds the normal and pressed frames side by side, so the button is half the
		// image width; drawLayoutItem reads source x 0, or w while pressed.
		btnLayout.addItem(728, 0, as_back_btn.getWidth() / 2, as_back_btn
				.getHeight());
	}

	public void paint(Graphics g) {
		HighGraphics.fillRect(g, 0, 0, 800, 480,
				0x000000);
		// Drawing order puts the panel over the background and the back button over everything
		// else.
		eInfo.draw(g);
		eButton.draw(g);
		btnLayout.draw(g);
	}

	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;

		eButton.destroy();
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == eButton) {
			switch (result.event) {
			case 0:
				// result.value is already 1-based, and (halfW - fixedW) is 0, so the study popup
				// opens at x 200, y 10.
				show(new EStudy((byte) result.value, (halfW - fixedW) + 200, 10));
				break;
			}
		} else if (sender == btnLayout) {
			switch (result.event) {
			case 0:
				switch (result.value) {
				case 0:
					destroy();
					break;
				}
				break;
			}
		}
	}

	public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h,
			boolean ispress) {
		switch (i) {
		case 0:
			HighGraphics.drawImage(g, as_back_btn, x, y, ispress?w:0, 0, w, h);
			break;
		}
	}

}
