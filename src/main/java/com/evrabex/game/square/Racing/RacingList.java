/*
 * Shows a scrollable ranking list of racing players, backed by the data held in the shared
 * RacingHandler. The constructor clears the handler's player list, sends the role ranking request
 * and shows the waiting indicator. doing() then polls the static RacingPlayerListEnable flag, and
 * when the reply is in it rebuilds the RectList. When racingInfoPo.isShowTop is set it also builds
 * a one-button ButtonLayout above the list. Rows are painted through drawLine callbacks from the
 * list. A row tap, or the initial load, stores the highlighted index and notifies the owner with
 * event 0. The button opens a MessageBox, and a confirm there requests the head list.
 */
package com.evrabex.game.square.Racing;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.Racing.RacingPlayerData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RacingList extends Control implements IEventCallback, IListDownloadMore, IListDrawLine, IAbsoluteLayoutItem {
	private int lineCount;
	/**
	 * Index of the highlighted row, where -1 means none; getRoleData returns null in that case.
	 */
	private int pressIndex = -1;

	private RectList rectList;
	private Activity activity;
	private ButtonLayout btnLayout;
	private MessageBox mb;

	/**
	 * Loaded once in the constructor and released in destroy.
	 */
	private Image hl_text5, hl_text6, hl_text7, s_bg1, hl_bg4, hl_line, hl_text1, hl_text8, hl_text9, ui_pw_button, ui_pw_wytzqsm;
	private RacingHandler racingHandler;

	public RacingList(Activity act) {
		activity = act;
		hl_text5 = ImagesUtil.createImage(R.drawable.hl_text5);
		hl_text6 = ImagesUtil.createImage(R.drawable.hl_text6);
		hl_text7 = ImagesUtil.createImage(R.drawable.hl_text7);
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		hl_bg4 = ImagesUtil.createImage(R.drawable.hl_bg4);
		hl_line = ImagesUtil.createImage(R.drawable.hl_line);
		hl_text1 = ImagesUtil.createImage(R.drawable.hl_text1);
		hl_text8 = ImagesUtil.createImage(R.drawable.hl_text8);
		hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
		ui_pw_button = ImagesUtil.createImage(R.drawable.ui_pw_button);
		ui_pw_wytzqsm = ImagesUtil.createImage(R.drawable.ui_pw_wytzqsm);

		racingHandler = ConnPool.getRacingHandler();
		// reqInit runs first so that rows left in the shared list by an earlier visit are cleared
		// and not counted when this reply arrives.
		reqInit();
		reqRoleRankingList();
		WaitingShow.show();
	}

	private void reqRoleRankingList() {
		// The flag is cleared before sending, so doing() waits until the flag is set true again
		// instead of rebuilding at once.
		RacingHandler.RacingPlayerListEnable = false;
		racingHandler.reqRoleRankingList();
	}

	private void reqInit() {
		racingHandler.RacingPlayerDatas.clear();
		lineCount = 0;
		pressIndex = -1;
	}

	@Override
	public void doing() {
		if (rectList != null) {
			rectList.doing();
		}
		// The flag is reset as soon as it is seen, so the rebuild runs once per reply.
		if (RacingHandler.RacingPlayerListEnable) {
			RacingHandler.RacingPlayerListEnable = false;
			// Each reply builds a new list and button layout, so the old ones are torn down first.
			if (rectList != null) {
				rectList.destroy();
				rectList = null;
			}
			if (btnLayout != null) {
				btnLayout.removeALl();
				btnLayout = null;
			}
			// With the top button, the list starts at y 158 with height 163, leaving the
			// 38,117,390,40 strip for the button. Without it, the list starts at y 117 with height
			// 204. Both layouts end at y 321 (158+163 = 117+204).
			if (racingHandler.racingInfoPo.isShowTop) {
				rectList = new RectList(37, 158, 395, 163, 0, 35);
				rectList.setListDrawLine(this);
				rectList.setEventCallback(RacingList.this);
				rectList.setListDownloadMore(this);
				btnLayout = new ButtonLayout(null, this);
				btnLayout.setDrawRect(0, 0, 800, 480);
				btnLayout.setIEventCallback(this);
				btnLayout.addItem(38, 117, 390, 40);
			} else {
				rectList = new RectList(37, 117, 395, 204, 0, 35);
				rectList.setListDrawLine(this);
				rectList.setEventCallback(RacingList.this);
				rectList.setListDownloadMore(this);
			}
			int num = 0;
			lineCount = racingHandler.RacingPlayerDatas.size();
			// When at least one row arrived and an owner is listening, the row marked by
			// racingInfoPo.SelectIndex is highlighted. The owner then gets event 0, the same event
			// a tap sends.
			if (num == 0 && lineCount != 0 && eventCallback != null) {
				pressIndex = racingHandler.racingInfoPo.SelectIndex;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			int lineCount = this.lineCount;
			// The list takes the player count, is marked finished, and scrolls to
			// racingInfoPo.ScrollIndex.
			rectList.resumeCount(this.lineCount);
			rectList.downloadFinish();
			rectList.setScroll2Index(racingHandler.racingInfoPo.ScrollIndex);
		}
	}

	@Override
	public void downloadFinish() {

	}
	/**
	 * Touch goes to the list first, then to the button layout; the return value comes from the
	 * base Control.
	 */
	@Override
	public boolean pointerPressed(int x, int y) {
		if (rectList != null) {
			rectList.pointerPressed(x, y);
		}
		if (btnLayout != null) {
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (rectList != null) {
			rectList.pointerDragged(x, y);
		}
		if (btnLayout != null) {
			btnLayout.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (rectList != null) {
			rectList.pointerReleased(x, y);
		}
		if (btnLayout != null) {
			btnLayout.pointerReleased(x, y);
		}
	}

	@Override
	public void draw(Graphics g) {
		// The header bar is built from three slices of s_bg1. A 40-wide left cap sits at x 35, a
		// middle slice is filled across 337 px from x 75, and a 43-wide right cap sits at x 412.
		// The bar therefore spans x 35 to 455. Column titles follow, with separators at x 138 and
		// 280.
		HighGraphics.drawImage(g, s_bg1, 35, 88, 1, 122, 40, 29);
		HighGraphics.drawFillImage(g, s_bg1, 75, 88, 337, 29, 42, 122, 44, 29);
		HighGraphics.drawImage(g, s_bg1, 412, 88, 87, 122, 43, 29);
		HighGraphics.drawImage(g, hl_text5, 61, 92);
		HighGraphics.drawImage(g, hl_text6, 183, 92);
		HighGraphics.drawImage(g, hl_text7, 322, 92);
		HighGraphics.drawImage(g, hl_line, 138, 88);
		HighGraphics.drawImage(g, hl_line, 280, 88);

		HighGraphics.drawImage(g, hl_text1, 33, 342);
		// Only a quarter-height strip of hl_text8 is drawn, taken from a quarter of the way down
		// the image.
		HighGraphics.drawImage(g, hl_text8, 287, 342, 0, hl_text8.getHeight() / 4, hl_text8.getWidth(), hl_text8.getHeight() / 4);
		// Ranks above 3000 are shown as the Rcing_10 string instead of a number, as in
		// specialDraw.
		UIUtil.drawTraceString(g, racingHandler.racingInfoPo.myRank > 3000 ? Strings.getString(R.string.Rcing_10) : new StringBuilder(String.valueOf(racingHandler.racingInfoPo.myRank)).toString(), 0, 127, 344, 0xffffff, 0x3e76);
		UIUtil.drawTraceString(g, new StringBuilder(String.valueOf(racingHandler.racingInfoPo.fightValue)).toString(), 0, 363, 344, 0xffffff, 0x3e76);



		// The list and button are drawn last, so they sit on top of the header and footer.
		if (rectList != null) {
			rectList.draw(g);
		}
		if (btnLayout != null) {
			btnLayout.draw(g);
		}

	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:
			// Each image stacks two states vertically: the pressed look is taken from the lower
			// half, and the normal look from the top.
			HighGraphics.drawImage(g, ui_pw_button, x, y, 33, isPressed ? ui_pw_button.getHeight() / 2 + 1 : 0, w, h);
			HighGraphics.drawImage(g, ui_pw_wytzqsm, x + 127, y + 8, 0, isPressed ? ui_pw_wytzqsm.getHeight() / 2 : 0, 134, 25);
			break;
		}

	}


	/**
	 * Releases the eleven images loaded in the constructor and destroys the list.
	 */
	@Override
	public void destroy() {

		hl_text5.recycle();
		hl_text5 = null;
		hl_text6.recycle();
		hl_text6 = null;
		hl_text7.recycle();
		hl_text7 = null;
		s_bg1.recycle();
		s_bg1 = null;
		hl_bg4.recycle();
		hl_bg4 = null;
		hl_line.recycle();
		hl_line = null;
		hl_text1.recycle();
		hl_text1 = null;
		hl_text8.recycle();
		hl_text8 = null;
		hl_text9.recycle();
		hl_text9 = null;
		ui_pw_button.recycle();
		ui_pw_button = null;
		ui_pw_wytzqsm.recycle();
		ui_pw_wytzqsm = null;




		if (rectList != null) {
			rectList.destroy();
			rectList = null;
		}
		if (btnLayout != null) {
			btnLayout.removeALl();
		}

	}

	@Override
	public void downloadMoreList() {

	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {

		// hl_bg4 holds two 30-px row backgrounds: source y 34 for the highlighted row and y 0
		// otherwise.
		if (pressIndex == index) {
			HighGraphics.drawImage(g, hl_bg4, linex, liney + 5, 0, 34, hl_bg4.getWidth(), 30);
		} else {
			HighGraphics.drawImage(g, hl_bg4, linex, liney + 5, 0, 0, hl_bg4.getWidth(), 30);
		}
		int color = 0xffffff;
		// Guards against the list asking for a row beyond the current data.
		if (index < racingHandler.RacingPlayerDatas.size()) {
			specialDraw(g, racingHandler.RacingPlayerDatas.get(index), linex, liney + 5, pressIndex == index, color);
		}



	}

	private void specialDraw(Graphics g, RacingPlayerData ListDatas, int x, int y, boolean helight, int color) {
		HighGraphics.drawImage(g, hl_line, x + 103, y + 1);
		HighGraphics.drawImage(g, hl_line, x + 245, y + 1);
		// The three columns are centred at x+55, x+176 and x+318, around separators at x+103 and
		// x+245. Text is vertically centred from the list's line height minus the small font
		// height, then raised 3 px.
		HighGraphics.drawString(g, ListDatas.ranking > 3000 ? Strings.getString(R.string.Rcing_10) : "NO." + (int) ListDatas.ranking, x + 55, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y - 3, Graphics.HCENTER, color);
		HighGraphics.drawString(g, ListDatas.name, x + 176, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y - 3, Graphics.HCENTER, color);
		HighGraphics.drawString(g, new StringBuilder(String.valueOf(ListDatas.order)).toString(), x + 318, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y - 3, Graphics.HCENTER, color);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// A tap counts only for list event 0 with a real selection. The index is kept for
		// getRoleData and getSelectIndex.
		if (sender.equals(rectList) && result.event == 0 && rectList.getSelectedIndex() != -1) {
			pressIndex = rectList.getSelectedIndex();
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0), this);
			}
		}
		if (sender.equals(btnLayout)) {
			if (result.event == 0)
				switch (result.value) {
				case 0:
					mb = new MessageBox();
					// TopGoldValue is formatted into Rcing_3. TipActivity gets this object as its
					// callback, so the answer returns here with sender == mb.
					String message = Strings.format(R.string.Rcing_3, new StringBuilder(String.valueOf(racingHandler.racingInfoPo.TopGoldValue)).toString());
					mb.init(message, (byte) 1, 63231);
					activity.show(new TipActivity(mb, this));
					break;
				}
		} else if (sender == mb) {
			mb.destroy();
			mb = null;
			if (result.event == 0) {
				racingHandler.reqRoleRankingHeadList();
			}
		}
	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	public RacingPlayerData getRoleData() {

		return pressIndex != -1 ? racingHandler.RacingPlayerDatas.get(pressIndex) : null;

	}
	public int getSelectIndex() {
		return pressIndex;
	}
}
