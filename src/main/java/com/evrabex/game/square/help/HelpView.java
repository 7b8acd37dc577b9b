/*
 * A help screen that forwards touch input to a scroll helper and a button layout, and closes
 * itself through its single back button or the platform back key. Each touch event goes to the
 * scroll helper first and then to the button layout. doing() advances the scroll and keeps an
 * offset within 0..800. init() must register the button before the layout can hit-test or draw it.
 */
package com.evrabex.game.square.help;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SquareScroll;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 帮助说明页面
 */
public class HelpView extends Activity implements IEventCallback, IAbsoluteLayoutItem {

	private Image as_back_btn;

	public SquareScroll squareScroll;
	private ButtonLayout btnLayout;
	private int tempX;

	public HelpView() {

		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		squareScroll = new SquareScroll(this);
		btnLayout = new ButtonLayout(null, this);
		// The button layout is given the full 800x480 screen.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
	}

	public void pointerPressed(int x, int y) {
		squareScroll.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		squareScroll.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		squareScroll.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	public void doing() {
		squareScroll.doing();
		// The offset moves against the scroll speed and is then clamped. For example, tempX 10
		// with speed 25 gives -15, which becomes 0.
		tempX -= squareScroll.getSpeed();
		if (tempX > 800) {
			tempX = 800;
		}
		if (tempX < 0) {
			tempX = 0;
		}
	}

	public void init() {

		// The back image holds two frames side by side, so the item is half the image width and
		// sits flush with the right edge. An image 120 wide gives an item at x 740 that is 60
		// wide.
		btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
	}

	public void paint(Graphics g) {

		btnLayout.draw(g);
	}

	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		btnLayout.removeALl();
	}

	public void eventCallback(EventResult result, Object sender) {

		if (sender == btnLayout) {
			// Value 0 is the only registered item, the back button.
			if (result.event == 0) {
				switch (result.value) {
				case 0:

					destroy();

					break;
				}
			}
		}
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:
			// Source x picks the frame: 0 when normal, w when pressed.
			HighGraphics.drawImage(g, as_back_btn, x, y, isPressed ? w : 0, 0, w, h);// btn
			break;
		default:
			break;
		}
	}

	@Override
	public void back() {
		destroy();
	}

}
