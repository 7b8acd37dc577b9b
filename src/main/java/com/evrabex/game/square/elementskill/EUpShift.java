/*
 * Shows a row of four square buttons: three pick an upshift level and the fourth closes the
 * control. Picking a level opens a confirmation box, or first a remaining-time notice when
 * remainTime is positive; confirming sends the request through the shared ElementHandler. doing()
 * must be called each frame to pick up the handler's reply flag and pass it on to the listener and
 * the message queue.
 */
package com.evrabex.game.square.elementskill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class EUpShift extends Control implements IEventCallback, IAbsoluteLayoutItem {

	private ElementHandler elementHandler;
	private ButtonLayout btnLayout;
	private int tempX, tempY;
	private Activity activity;
	private MessageBox checkBox, upshiftBox;
	/**
	 * Index of the chosen level button, 0 to 2; the level sent to the handler is this plus one.
	 */
	private byte selectLevel;
	/**
	 * Remaining time in milliseconds, split into hours and minutes for the notice.
	 */
	private long remainTime;

	public EUpShift(int x, int y, Activity act) {
		tempX = x;
		tempY = y;
		activity = act;
		elementHandler = ConnPool.getElementHandler();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		init();
	}

	private void init() {
		// Buttons are 40x40 and start 50 px apart, so button i sits at tempX + 50*i; the layout
		// reports that index as result.value.
		btnLayout.addItem(tempX, tempY, 40, 40);
		btnLayout.addItem(tempX + 50, tempY, 40, 40);
		btnLayout.addItem(tempX + 100, tempY, 40, 40);
		btnLayout.addItem(tempX + 150, tempY, 40, 40);
	}

	@Override
	public void doing() {
		// Polls the flag the handler sets; clearing it first means each reply is reported only
		// once.
		if (elementHandler.upshiftEnable) {
			elementHandler.upshiftEnable = false;
			// Only option 0 tells the listener with event 0, while every reply posts upshiftStr as
			// a message.
			if (elementHandler.upshiftOption == 0 && eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0), this);
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(elementHandler.upshiftStr));
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// The layout gets the press first, but the return value comes from the base class.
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
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		btnLayout.removeALl();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean press) {
		switch (index) {
		case 3:
			// The selected level is outlined in green and the rest in red; selectLevel never
			// reaches 3, so the close button stays red.
			HighGraphics.drawRect(g, x, y, w, h, selectLevel == index ? 0x00ff00 : 0xff0000);
			HighGraphics.drawString(g, Strings.getString(R.string.square_btn5), x + w / 2, y
					+ (h - 26) / 2, 1, 0x00ff00);
			break;
		case 0:
		case 2:
		case 1:
			HighGraphics.drawRect(g, x, y, w, h, selectLevel == index ? 0x00ff00 : 0xff0000);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
				case 1:
				case 2:
					selectLevel = (byte) result.value;
					// With no time left the confirmation opens directly; otherwise the time notice
					// comes first.
					if (remainTime <= 0) {
						checkBox = new MessageBox();
						checkBox.init(Strings.format(R.string.square_tip13, selectLevel + 1), (byte) 1,
								63231);
						activity.show(new TipActivity(checkBox, this));
					} else {
						upshiftBox = new MessageBox();
						// For example, 5,400,000 ms gives 5,400,000 / 3,600,000 = 1 hour and
						// 1,800,000 / 60,000 = 30 minutes.
						upshiftBox.init(Strings.format(R.string.square_tip14, remainTime / (1000 * 60 * 60), remainTime
								% (1000 * 60 * 60) / (1000 * 60)), (byte) 1,
								63231);
						activity.show(new TipActivity(upshiftBox, this));
					}
					break;
				case 3:
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(1), this);// close
					}
					break;
				}
			}
		} else if (sender == checkBox) {
			if (result.event == 0) {
				// The flag is cleared before the request so that doing() only reacts to a flag set
				// after it.
				elementHandler.upshiftEnable = false;
				elementHandler.reqUpShift((byte) (selectLevel + 1));
			}
			// Any answer closes the box; only event 0 confirms.
			checkBox.destroy();
			checkBox = null;
		} else if (sender == upshiftBox) {
			// Accepting the time notice leads on to the same confirmation step as a level with no
			// time left.
			if (result.event == 0) {
				checkBox = new MessageBox();
				checkBox.init(Strings.format(R.string.square_tip13, selectLevel + 1), (byte) 1,
						63231);
				activity.show(new TipActivity(checkBox, this));
			}
			upshiftBox.destroy();
			upshiftBox = null;
		}
	}

	public void setIEventCallback(IEventCallback call) {
		eventCallback = call;
	}

	public void setRemainTime(long time) {
		remainTime = time;
	}
}
