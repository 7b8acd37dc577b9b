package com.evrabex.window.layout;

import com.dorvafen.channelutil.pay.PayMainView;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.chat.allbugle.BugleTips;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.ArrayList;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Turns the absolute layout into a set of buttons. Visibility and focus flags are kept in lists
 * parallel to the rectangles, and a completed tap fires the event callback with the item index and
 * plays a click sound. Every addItem overload appends to all three lists so that an index means
 * the same item in each, and removeALl clears all three.
 */
public class ButtonLayout extends AbsoluteLayout {
	protected ArrayList<Boolean> visiableArray = new ArrayList<Boolean>(3, 1);
	protected ArrayList<Boolean> focusArray = new ArrayList<Boolean>(3, 1);
	protected IEventCallback eventCallback;

	public ButtonLayout(ILayoutBackground background,
			IAbsoluteLayoutItem abastract) {
		super(background, abastract);
	}

	/** 每个点击区域的坐标，绘制是否可见,x,y相对于背景坐标系 */
	public void addItem(int x, int y, int w, int h, boolean isVisible) {
		array.addElement(new Rectangle(x, y, w, h));
		visiableArray.addElement(isVisible);
		focusArray.addElement(true);
	}

	/** 每个点击区域的坐标,并可见,x,y相对于背景坐标系 */
	public void addItem(int x, int y, int w, int h) {
		this.addItem(x, y, w, h, true);
	}

	/** 每个点击区域的坐标，并可见 */
	public void addItem(Rectangle rect) {
		super.addItem(rect);
		visiableArray.addElement(true);
		focusArray.addElement(true);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (isPressed) {
			// The callback fires only when the press began and ended on the same hit item.
			// pressedID is left set, so the next draw still shows that item pressed.
			if (pressedID > -1 && selectedID == pressedID)
				pressCallback();
			isPressed = false;
		}
	}

	@Override
	protected void drawItem(Graphics g, int index, int x, int y) {
		if (visiableArray.elementAt(index).booleanValue()) {
			Rectangle rect = array.elementAt(index);
			if (item != null)
				item.drawLayoutItem(g, index, x + rect.x, y + rect.y, rect.w,
						rect.h, index == pressedID);
			// Once the finger is up, the press highlight is drawn this one last time and then
			// cleared.
			if (!isPressed) {
				if (index == pressedID)
					pressedID = -1;
			}
		}
	}

	/** 点击事件回调 */
	protected void pressCallback() {
		if (eventCallback != null && selectedID > -1) {
			eventCallback.eventCallback(new EventResult(0, selectedID), this);
			
			// For a PayMainView callback, the BugleTips view flag is also set.
			if (eventCallback instanceof PayMainView) {
				BugleTips.getInstance().setView(true);
			}

			SoundManager.getInstance().playEffect(R.raw.sfx_001, false);
		}
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void removeALl() {
		super.removeALl();
		visiableArray.removeAllElements();
		focusArray.removeAllElements();
	}

	@Override
	protected boolean checkButtonPress(int index, int x, int y) {
		// Hidden or unfocused items can't be hit, so they are never pressed or selected.
		if (visiableArray.elementAt(index).booleanValue()
				&& focusArray.elementAt(index).booleanValue()) {
			Rectangle rect = array.elementAt(index);
			if (Rectangle.isIn(x, y, rect))
				return true;
		}
		return false;
	}

	public void setItemVisible(int index, boolean isVisible) {
		// Indices outside the items are ignored (ItemInfoBox hides its third item before adding it).
		if (index > -1 && index < visiableArray.size())
			visiableArray.setElementAt(isVisible, index);
	}

	public void setItemFocus(int index, boolean isFocus) {
		// Only negative indices are filtered out here.
		if (index > -1)
			focusArray.setElementAt(isFocus, index);
	}
}
