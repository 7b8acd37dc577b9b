/*
 * Shows a hall-of-fame ranking table. It asks the shared FameHallHandler for a page of rows and
 * waits behind a WaitingActivity. Each page is appended to the list as it arrives. doing() polls
 * the handler's four enable flags every frame; when one is set it counts the new rows, resizes
 * rectList and reports row 0 as selected to the parent callback. rectList calls back into drawLine
 * for each row, into eventCallback on a tap, and into downloadMoreList for the next page. Row data
 * lives in the handler's lists, not in this object.
 */
package com.evrabex.game.square.halloffame;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.halloffame.RoleChallengeData;
import com.evrabex.data.halloffame.RoleRankingListData;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.FameHallHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class HRlist extends Control implements IEventCallback, IListDownloadMore, IListDrawLine {

	/**
	 * Ranking criterion sent with each request. It also picks the column title image and the
	 * hl_text8 strip drawn in draw, and whether a percent sign follows values outside the VN
	 * region (value 3).
	 */
	private byte					sortBy;
	/**
	 * Selects the request: 1 uses reqRoleRankingList, 2 reqSociatyRankingList, 3
	 * reqLocalRankingList and 4 reqHeroRankingList. Value 4 also makes drawLine read challDatas
	 * instead of roleRankingListDatas.
	 */
	public byte						curState;
	/**
	 * Level bracket sent with hero ranking requests, set by initLevel.
	 */
	private byte					currentLevel;

	private Image					hl_text5, hl_text6, hl_text7;
	private Image					s_bg1;
	private Image					hl_bg4;
	private Image					hl_line;
	private Image					hl_text1;
	private Image					hl_text8;
	private Image					hl_text9;
	private Image					hl_text10;
	private Image					hl_text11;
	private Image					hl_text12;

	private RectList				rectList;
	/**
	 * Number of rows received so far. Each page's currentCount is added to it, and it sets the
	 * begin index of the next page.
	 */
	private int						lineCount;
	/**
	 * Row currently highlighted, or -1 when none; getRoleData returns null in that case.
	 */
	private int						pressIndex						= -1;

	private FameHallHandler			fameHallHandler;

	private Activity				activity;

	public HRlist(byte sortBy, byte curState, Activity activity) {
		this.sortBy = sortBy;
		this.curState = curState;
		this.activity = activity;
		hl_text5 = ImagesUtil.createImage(R.drawable.hl_text5);
		hl_text6 = ImagesUtil.createImage(R.drawable.hl_text6);
		hl_text7 = ImagesUtil.createImage(R.drawable.hl_text7);
		s_bg1 = ImagesUtil.createImage(R.drawable.s_bg1);
		hl_bg4 = ImagesUtil.createImage(R.drawable.hl_bg4);
		hl_line = ImagesUtil.createImage(R.drawable.hl_line);
		hl_text1 = ImagesUtil.createImage(R.drawable.hl_text1);
		hl_text8 = ImagesUtil.createImage(R.drawable.hl_text8);
		hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
		hl_text10 = ImagesUtil.createImage(R.drawable.hl_text10);
		hl_text11 = ImagesUtil.createImage(R.drawable.hl_text11);
		hl_text12 = ImagesUtil.createImage(R.drawable.hl_text12);
		// The handler must be set before init, which clears its lists and sends the first request.
		// The list is wired to call back into this object for drawing rows, taps and paging.
		fameHallHandler = ConnPool.getFameHallHandler();
		initLevel();
		rectList = new RectList(344, 151, 395, 204, 0, 40);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		init(sortBy, curState);
	}

	/**
	 * Maps the hero's level to a bracket of ten: 10–19 gives 0, 20–29 gives 1, and so on up to 50
	 * and above, which gives 4. For example, level 35 gives 2. Below 10 no branch matches, so the
	 * field keeps its default 0.
	 */
	private void initLevel() {
		short level = HeroData.getInstance().level;
		if (level >= 10 && level < 20) {
			currentLevel = 0;
		} else if (level >= 20 && level < 30) {
			currentLevel = 1;
		} else if (level >= 30 && level < 40) {
			currentLevel = 2;
		} else if (level >= 40 && level < 50) {
			currentLevel = 3;
		} else if (level >= 50) {
			currentLevel = 4;
		}
	}

	/**
	 * Empties the handler's shared lists and counters so rows from an earlier query are not mixed
	 * into the new one. It runs before the first request of each query.
	 */
	private void reqInit() {
		fameHallHandler.roleRankingListDatas.clear();
		fameHallHandler.challDatas.clear();
		lineCount = 0;
		pressIndex = -1;
		fameHallHandler.currentCount = 0;
	}

	/**
	 * Each request helper clears its enable flag before sending, so doing() only reacts to the
	 * reply to this request. This one always sends 0 as the state argument.
	 */
	private void reqRoleRankingList(byte beginIndex, byte currentState, byte sortBy) {
		fameHallHandler.roleRankingListEnable = false;
		fameHallHandler.reqRoleRankingList(beginIndex, (byte) 0, sortBy);
	}

	private void reqLocalRankingList(byte beginIndex, byte currentState, byte sortPattern) {
		fameHallHandler.localRankingListEnable = false;
		fameHallHandler.reqLocalRankingList(beginIndex, currentState, sortPattern);
	}

	private void reqSociatyRankingList(byte beginIndex, byte currentState, byte sortBy) {
		fameHallHandler.sociatyRankingListEnable = false;
		fameHallHandler.reqSociatyRankingList(beginIndex, currentState, sortBy);
	}

	/**
	 * Hero requests carry currentLevel in place of a sort order. init sends none of them, so the
	 * first hero page comes from a caller of this public method.
	 */
	public void reqHeroRankingList(byte bgeinIndex) {
		fameHallHandler.heroRankingListEnable = false;
		fameHallHandler.reqHeroRankingList(currentLevel, bgeinIndex);
	}

	private void init(byte sortBy, byte curState) {
		reqInit();
		switch (curState) {
		case 1: {
			reqRoleRankingList((byte) 1, (byte) 0, sortBy);
		}
			break;
		case 2: {
			// For sortBy 4 no request is sent from here.
			if (sortBy == 4) {
			} else {
				reqSociatyRankingList((byte) 1, (byte) 0, sortBy);
			}
		}
			break;
		case 3: {
			reqLocalRankingList((byte) 1, (byte) 0, sortBy);
		}
			break;
		default: {
		}
			break;
		}
		// Shown after the request is sent; doing() destroys it when a reply flag turns true.
		activity.show(new WaitingActivity());
	}

	@Override
	public void doing() {
		rectList.doing();
		// The four blocks below are identical, one per list type. Each clears its flag so a reply
		// is handled once, then adds the page size to lineCount: 10 held plus a 10-row page gives
		// 20. It then moves the highlight back to row 0 and tells the parent, sets the list length
		// and ends the loading state. A totalCount of 0 shows the empty-ranking tip.
		if (fameHallHandler.roleRankingListEnable) {
			fameHallHandler.roleRankingListEnable = false;
			if (activity.getChild() instanceof WaitingActivity) {
				activity.getChild().destroy();
			}
			lineCount += fameHallHandler.currentCount;
			if (lineCount != 0 && eventCallback != null) {
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			if (fameHallHandler.totalCount == 0) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip16)));
			}
		}
		if (fameHallHandler.localRankingListEnable) {
			fameHallHandler.localRankingListEnable = false;
			if (activity.getChild() instanceof WaitingActivity) {
				activity.getChild().destroy();
			}
			lineCount += fameHallHandler.currentCount;
			if (lineCount != 0 && eventCallback != null) {
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			if (fameHallHandler.totalCount == 0) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip16)));
			}
		}
		if (fameHallHandler.sociatyRankingListEnable) {
			fameHallHandler.sociatyRankingListEnable = false;
			if (activity.getChild() instanceof WaitingActivity) {
				activity.getChild().destroy();
			}
			lineCount += fameHallHandler.currentCount;
			if (lineCount != 0 && eventCallback != null) {
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			if (fameHallHandler.totalCount == 0) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip16)));
			}
		}
		if (fameHallHandler.heroRankingListEnable) {
			fameHallHandler.heroRankingListEnable = false;
			if (activity.getChild() instanceof WaitingActivity) {
				activity.getChild().destroy();
			}
			lineCount += fameHallHandler.currentCount;
			if (lineCount != 0 && eventCallback != null) {
				pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			if (fameHallHandler.totalCount == 0) {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip16)));
			}
		}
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
		// The header bar is built from three pieces of s_bg1: a left end, a filled middle
		// stretched across, and a right end.
		HighGraphics.drawImage(g, s_bg1, 342, 122, 1, 122, 40, 29);
		HighGraphics.drawFillImage(g, s_bg1, 382, 122, 337, 29, 42, 122, 44, 29);
		HighGraphics.drawImage(g, s_bg1, 719, 122, 87, 122, 43, 29);
		HighGraphics.drawImage(g, hl_text5, 393, 126, 1);
		HighGraphics.drawImage(g, hl_text6, 510, 126, 1);
		// The third column title follows sortBy. Values 2 and 3 share hl_text7, and any other
		// value draws no title.
		switch (sortBy) {
		case 1: {
			HighGraphics.drawImage(g, hl_text9, 670, 126, 1);
		}
			break;
		case 2: {
			HighGraphics.drawImage(g, hl_text7, 670, 126, 1);
		}
			break;
		case 3: {
			HighGraphics.drawImage(g, hl_text7, 670, 126, 1);
		}
			break;
		case 4: {
			HighGraphics.drawImage(g, hl_text11, 670, 126, 1);
		}
			break;
		case 5: {
			HighGraphics.drawImage(g, hl_text12, 670, 126, 1);
		}
			break;
		default:
			break;
		}
		HighGraphics.drawImage(g, hl_line, 445, 122);
		HighGraphics.drawImage(g, hl_line, 587, 122);
		if (Region.isVN()) {
			HighGraphics.drawImage(g, hl_text1, 340, 354);
		} else {
			HighGraphics.drawImage(g, hl_text1, 340, 364);
		}
		// hl_text8 holds label strips stacked vertically, each a quarter of its height. sortBy 1
		// and 5 take the first strip, 2 and 3 the second, and 4 the fourth.
		switch (sortBy) {
		case 1:
		case 5: {
			HighGraphics.drawImage(g, hl_text8, 544, 365, 0, 0, hl_text8.getWidth(), hl_text8.getHeight() / 4);
		}
			break;
		case 2:
		case 3: {
			HighGraphics.drawImage(g, hl_text8, 529, 365, 0, hl_text8.getHeight() / 4, hl_text8.getWidth(),
					hl_text8.getHeight() / 4);
		}
			break;
		case 4: {
			HighGraphics.drawImage(g, hl_text8, 544, 365, 0, hl_text8.getHeight() * 3 / 4, hl_text8.getWidth(),
					hl_text8.getHeight() / 4);
		}
			break;
		default:
			break;
		}
		// A selfRank of 0 shows the square_text1 string instead of a number.
		UIUtil.drawTraceString(g, fameHallHandler.selfRank == 0 ? Strings.getString(R.string.square_text1)
				: fameHallHandler.selfRank + "", 0, 434, 364, 0xFFFFFF, 0x3E76);
		if (Region.isVN()) {
			UIUtil.drawTraceString(g, fameHallHandler.orderValue + "", 0, 620, 364, 0xFFFFFF, 0x3E76);
		} else {
			UIUtil.drawTraceString(g, fameHallHandler.orderValue + (sortBy == 3 ? "%" : ""), 0, 620, 364, 0xFFFFFF,
					0x3E76);
		}
		rectList.draw(g);
	}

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
		hl_text10.recycle();
		hl_text10 = null;
		hl_text11.recycle();
		hl_text11 = null;
		hl_text12.recycle();
		hl_text12 = null;
		rectList.destroy();
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		// hl_bg4 stacks two 30-pixel row backgrounds; the highlighted row uses the one starting 34
		// pixels down.
		if (pressIndex == index) {
			HighGraphics.drawImage(g, hl_bg4, linex, liney + 5, 0, 34, hl_bg4.getWidth(), 30);
		} else {
			HighGraphics.drawImage(g, hl_bg4, linex, liney + 5, 0, 0, hl_bg4.getWidth(), 30);
		}
		// the first three ranks get their own colours
		int color = 0xFFFFFF;
		switch (index) {
		case 0:
			color = 0xffff00;
			break;
		case 1:
			color = 0xff33ff;
			break;
		case 2:
			color = 0x00ff66;
			break;
		default:
			break;
		}
		// The size check skips the text for any row index that has no data yet.
		if (curState != 4) {
			if (index < fameHallHandler.roleRankingListDatas.size()) {
				specialDraw(g, fameHallHandler.roleRankingListDatas.get(index), linex, liney + 5, pressIndex == index,
						color);
			}
		} else if (index < fameHallHandler.challDatas.size()) {
			specialDraw(g, fameHallHandler.challDatas.get(index), linex, liney + 5, pressIndex == index, color);
		}
	}

	private void specialDraw(Graphics g, RoleRankingListData ListDatas, int x, int y, boolean helight, int color) {
		HighGraphics.drawImage(g, hl_line, x + 103, y + 1);
		HighGraphics.drawImage(g, hl_line, x + 245, y + 1);
		// Text is centred in the row by adding half the gap between line height and small font
		// height, then raised 3 pixels. With a 40-pixel line and a 20-pixel font, it is drawn at
		// y+10-3 = y+7.
		HighGraphics.drawString(g, "NO." + (int) ListDatas.ranking, x + 55, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
				/ 2 + y - 3, 1, color);
		HighGraphics.drawString(g, ListDatas.name, x + 176, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2
				+ y - 3, 1, color);
		if (Region.isVN()) {
			HighGraphics.drawString(g, ListDatas.order + "", x + 318, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
					/ 2 + y - 3, 1, color);
		} else {
			HighGraphics.drawString(g, ListDatas.order + (sortBy == 3 ? "%" : ""), x + 318,
					(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y - 3,
					1, color);
		}
	}

	/**
	 * Same layout as the ranking row, but the third column shows fighting and never a percent
	 * sign.
	 */
	private void specialDraw(Graphics g, RoleChallengeData ListDatas, int x, int y, boolean helight, int color) {

		HighGraphics.drawImage(g, hl_line, x + 103, y + 1);
		HighGraphics.drawImage(g, hl_line, x + 245, y + 1);
		HighGraphics.drawString(g, "NO." + ListDatas.ranking, x + 55, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
				/ 2 + y - 3, 1, color);
		HighGraphics.drawString(g, ListDatas.name, x + 176, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2
				+ y - 3, 1, color);
		HighGraphics.drawString(g, ListDatas.fighting + "", x + 318,
				(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y - 3, 1,
				color);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only a tap that leaves a row selected changes the highlight and is passed on as event 0;
		// a selection of -1 is ignored.
		if (sender.equals(rectList)) {
			switch (result.event) {
			case 0: {
				if (rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0), this);
					}
				}
			}
				break;
			default:
				break;
			}
		}
	}

	public void setEventCallback(IEventCallback ll) {
		this.eventCallback = ll;
	}

	public RoleRankingListData getRoleData() {
		return pressIndex != -1 ? fameHallHandler.roleRankingListDatas.get(pressIndex) : null;
	}

	/**
	 * Reads challDatas at pressIndex with no -1 check, so callers need a highlighted row first.
	 */
	public RoleChallengeData getCRoleData() {
		return fameHallHandler.challDatas.get(pressIndex);
	}

	@Override
	public void downloadFinish() {
	}

	/**
	 * Requests the next page from a 1-based begin index just past the rows held, and only while
	 * lineCount is below the handler's totalCount. With 20 of 35 rows held, the next request
	 * begins at 21.
	 */
	@Override
	public void downloadMoreList() {
		switch (curState) {
		case 1:
			if (lineCount < fameHallHandler.totalCount) {
				reqRoleRankingList((byte) (lineCount + 1), (byte) 0, sortBy);
			}
			break;
		case 2:
			if (lineCount < fameHallHandler.totalCount) {
				reqSociatyRankingList((byte) (lineCount + 1), (byte) 0, sortBy);
			}
			break;
		case 3:
			if (lineCount < fameHallHandler.totalCount) {
				reqLocalRankingList((byte) (lineCount + 1), (byte) 0, sortBy);
			}
			break;
		case 4:
			if (lineCount < fameHallHandler.totalCount) {
				reqHeroRankingList((byte) (lineCount + 1));
			}
			break;
		}
	}

	public int getSelectIndex() {
		return pressIndex;
	}
}
