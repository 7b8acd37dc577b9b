/*
 * Shows the podium entries as a vertical list of name cards and tells the owner's callback which
 * one is selected. The constructor requests the list with option 0 and shows a waiting indicator;
 * doing() then chains requests by polling handler flags: list done leads to the sign-in list,
 * sign-in done to the login list, and login done cancels the wait and, for option 0, sizes the
 * list to posSize and selects the first entry. Entries are read from podiumHandler.mpDatas when
 * each line is drawn.
 */
package com.evrabex.game.square.podium;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.podium.MpData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpList extends Control implements IEventCallback, IListDrawLine {

	private Image mp_bg3;
	private PodiumHandler podiumHandler;
	private RectList rectList;
	/**
	 * Index of the highlighted entry; it starts at 0 and changes only on a new, valid list
	 * selection.
	 */
	private int pressIndex;

	public MpList() {
		mp_bg3 = ImagesUtil.createImage(R.drawable.mp_bg3);
		podiumHandler = ConnPool.getPodiumHandler();
		// Lines are 60 pixels tall; the count stays zero until the login step arrives.
		rectList = new RectList(57, 115, 138, 314, 0, 60);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		init();
	}

	private void init() {
		podiumHandler.reqPodList((byte) 0);
		WaitingShow.show();
	}

	@Override
	public void doing() {
		// Each flag is cleared before the next request is sent, so each step of the chain runs
		// once per arrival.
		if (podiumHandler.podListEnable) {
			podiumHandler.podListEnable = false;
			podiumHandler.reqPodSignInList();
		}
		if (podiumHandler.SignInEnable) {
			podiumHandler.SignInEnable = false;
			podiumHandler.reqPodLoginList();
		}
		if (podiumHandler.mpLoginEnable) {
			podiumHandler.mpLoginEnable = false;
			WaitingShow.cancel();
			// Only option 0 resizes the list; when posSize is 0 nothing is reported to the owner.
			if (podiumHandler.podListOption == 0) {
				rectList.resumeCount(podiumHandler.posSize);
				if (podiumHandler.posSize > 0) {
					pressIndex = 0;
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, pressIndex), this);
					}
				}
			}
		}
		rectList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
	}

	@Override
	public void destroy() {
		mp_bg3.recycle();
		mp_bg3 = null;
		rectList.destroy();
	}

	/**
	 * Sets the inherited eventCallback field that receives the selected index.
	 */
	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		// Lines past posSize are left blank.
		if (index < podiumHandler.posSize) {
			if (pressIndex != index) {
				// mp_bg3 holds two frames: the normal one at source y 0, 52 high, drawn 4 pixels
				// down; the selected one at source y 55, 56 high, drawn 2 pixels down.
				HighGraphics.drawImage(g, mp_bg3, linex, liney + 4, 0, 0, 134, 52);
			} else {
				HighGraphics.drawImage(g, mp_bg3, linex, liney + 2, 0, 55, 134, 56);
			}
			specialDraw(g, podiumHandler.mpDatas.get(index), linex, liney, pressIndex == index);
		}
	}

	private void specialDraw(Graphics g, MpData data, int linex, int liney, boolean isSelected) {
		// Centres the name block in the 60-pixel line: two lines at a font height of 14 give liney
		// + (60 - 28) / 2 = liney + 16, and each line is centred at linex + 65.
		int y = liney + (60 - (data.mtName.getLineCount() * SimpleUtil.SSMALL_FONT_HEIGHT)) / 2;
		g.setFont(SimpleUtil.SSMALL_FONT);
		for (int i = 0; i < data.mtName.getLineCount(); i++) {
			HighGraphics.drawString(g, data.mtName.getPartText(i), linex + 65, y + SimpleUtil.SSMALL_FONT_HEIGHT * i,
					Graphics.HCENTER, 0x21619b);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == rectList) {
			if (result.event == 0) {
				// Re-tapping the current entry or a result of -1 (no line) does not fire the
				// callback again.
				if (pressIndex != rectList.getSelectedIndex() && rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, pressIndex), this);
					}
				}
			}
		}
	}

	public int getSelectIndex() {
		return pressIndex;
	}

}
