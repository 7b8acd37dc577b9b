/*
 * Shows a scrolling, paged list of players fetched through the shared RoleHandler, from one of
 * three sources chosen by currentState: 0 friends, 1 guild (sociaty), 2 online server players. A
 * request clears the handler's ready flag and shows the waiting spinner. doing() polls the flags
 * each frame, appends the newly received entries, drops the local hero and resizes the RectList.
 * MyList turns a release on a row's button into a selection reported to the parent callback, and
 * in invite mode it also records the invite.
 */
package com.evrabex.game.user.show.rolelist;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.invite.InviteItem;
import com.evrabex.data.invite.InvitePeopleList;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CRoleList extends Control implements IEventCallback, IListDownloadMore, IListDrawLine {

	/**
	 * The code tests currentType against the literal 1 (the TYPE_INVITE value) for invite mode,
	 * which limits loading to page 1 and greys out rows of players already invited.
	 */
	public static final byte TYPE_INVITE = 1;
	public static final byte TYPE_NO_SOCIATY = 2;
	/**
	 * List source: 0 friends, 1 guild, 2 online; any other value sends no request.
	 */
	public byte currentState;
	public byte currentType;
	/**
	 * Last page reported by the server and the page total; downloadMoreList compares them to
	 * decide whether another page exists.
	 */
	public int pageIndex;
	public int sumPage;
	public int selectId;
	public String selectName;
	private int tempX;
	private int tempY;
	/**
	 * Count of handler entries already consumed and the start index for the next page; it counts
	 * received entries, not shown rows, since filtered entries and the hero are skipped.
	 */
	private int lineCount;
	private int pressIndex;
	private Image c_line_bg;
	private Image btn_s_2t_b;
	private RoleHandler roleHandler;
	private ArrayList<PeopleVo> roleList;
	private RectList rectList;
	/**
	 * When false, offline players are not appended, and any drawn offline row is grey.
	 */
	public boolean isShowOffline;

	public CRoleList(int x, int y, byte state) {
		tempX = x;
		tempY = y;
		currentState = state;
		c_line_bg = ImagesUtil.createImage(R.drawable.c_line_bg);
		btn_s_2t_b = ImagesUtil.createImage(R.drawable.btn_s_2t_b);
		roleHandler = ConnPool.getRoleHandler();
		roleList = new ArrayList<PeopleVo>();
		// lineCount is still 0 here; the row count is set later through resumeCount once data
		// arrives.
		rectList = new MyList(tempX + 30, tempY + 65, 220, 180, lineCount, 40);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		currentType = 0;
	}

	public CRoleList(int x, int y, byte state,byte type) {
		this(x, y, state);
		currentType = type;
	}
	/**
	 * Drops all loaded rows and fetches page 1 of the current source; tab switching and refresh go
	 * through here too.
	 */
	public void init() {
		reqInit();
		reqList(currentState, 1);

	}

	/**
	 * Pages after the first are requested only outside invite mode. Example: state 2, page 3, type
	 * 0 asks for online page 3; with type 1 nothing is sent and no spinner appears.
	 */
	private void reqList(byte state, int page) {
		switch (state) {
		case 0:
			if(page == 1 || currentType != 1){
				reqFriendsList(page);
			}
			break;
		case 1:
			if(page == 1 || currentType != 1){
				reqSociatyList(page);
			}
			break;
		case 2:
			if(page == 1 || currentType != 1){
				reqOnlineList(page);
			}
			break;
		}
	}

	/**
	 * The handler's list is cleared too, because doing() indexes it from lineCount, so both must
	 * restart at zero together.
	 */
	private void reqInit() {
		roleHandler.peopleVoList.clear();
		roleList.clear();
		lineCount = 0;
		pressIndex = -1;
	}

	private void reqFriendsList(int pageIndex) {
		// Cleared before sending so doing() reacts only once the reply sets it again.
		roleHandler.friendsListEnable = false;
		roleHandler.reqFriendsList(pageIndex, currentType);
		WaitingShow.show();
	}

	private void reqSociatyList(int pageIndex) {
		roleHandler.selfSociatyListEnable = false;
		roleHandler.reqSelfScoiatyList(pageIndex, currentType);
		WaitingShow.show();
	}

	private void reqOnlineList(int pageIndex) {
		roleHandler.serverListEnable = false;
		roleHandler.reqServerList(pageIndex, currentType);
		WaitingShow.show();
	}

	@Override
	public void doing() {
		if (roleHandler.friendsListEnable) {
			WaitingShow.cancel();
			roleHandler.friendsListEnable = false;
			if (roleHandler.friendsListOption == 0) {
				sumPage = roleHandler.sumPage;
				pageIndex = roleHandler.pageIndex;
				int tempIndex = lineCount;
				lineCount += roleHandler.count;
				for (int i = tempIndex; i < lineCount; i++) {
					if (roleHandler.peopleVoList.get(i).online || isShowOffline) {
						roleList.add(roleHandler.peopleVoList.get(i));
					}
				}
				removeSelf();
				rectList.resumeCount(roleList.size());
				rectList.downloadFinish();
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsListError));
			}
		}

		if (roleHandler.selfSociatyListEnable) {
			WaitingShow.cancel();
			roleHandler.selfSociatyListEnable = false;
			if (roleHandler.selfSociatyListOption == 0) {
				sumPage = roleHandler.sumPage;
				pageIndex = roleHandler.pageIndex;
				int cutIndex = lineCount;
				lineCount += roleHandler.count;
				for (int i = cutIndex; i < lineCount; i++) {
					if (roleHandler.peopleVoList.get(i).online || isShowOffline) {
						roleList.add(roleHandler.peopleVoList.get(i));
					}
				}
				removeSelf();
				rectList.resumeCount(roleList.size());
				// In invite mode the guild reply does not mark the download finished, unlike the
				// other two sources.
				if(currentType != 1){
					rectList.downloadFinish();
				}
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.selfSociatyListString));
			}
		}

		if (roleHandler.serverListEnable) {
			WaitingShow.cancel();
			roleHandler.serverListEnable = false;
			if (roleHandler.serverListOption == 0) {
				sumPage = roleHandler.sumPage;
				pageIndex = roleHandler.pageIndex;
				int cutIndex = lineCount;
				lineCount += roleHandler.count;
				for (int i = cutIndex; i < lineCount; i++) {
					if (roleHandler.peopleVoList.get(i).online || isShowOffline) {
						roleList.add(roleHandler.peopleVoList.get(i));
					}
				}
				removeSelf();
				rectList.resumeCount(roleList.size());
				rectList.downloadFinish();
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.serverListError));
			}
		}
		rectList.doing();
	}

	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		rectList.draw(g);
	}

	public void destroy() {
		c_line_bg.recycle();
		c_line_bg = null;
		btn_s_2t_b.recycle();
		btn_s_2t_b = null;
		rectList.destroy();

	}

	/**
	 * Removes only the first entry whose id equals the hero's id.
	 */
	private void removeSelf() {
		for (int i = 0; i < roleList.size(); i++) {
			if (roleList.get(i).id == HeroData.getInstance().id) {
				roleList.remove(i);
				break;
			}
		}
	}

	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	@Override
	public void drawLine(Graphics g, int index, int x, int y, boolean isClicked) {
		if (index < roleList.size()) {
			boolean show = false;
			boolean inviting = false;
			if (roleList.get(index).online || isShowOffline) {
				show = true;
			}
			if(currentType == 1 && InvitePeopleList.getInstace().isExist(roleList.get(index).id)){
				show = false;
				inviting = true;
			}

			// An offline player's background is always grey, even when isShowOffline lets the rest
			// of the row show normally.
			if (roleList.get(index).online) {
				HighGraphics.drawImage(g, c_line_bg, x, y + 5, 0, isClicked ? c_line_bg.getHeight() / 2 : 0, c_line_bg.getWidth(), c_line_bg.getHeight() / 2, show ? null : UIUtil.getGrayPaint());
			} else {
				HighGraphics.drawImage(g, c_line_bg, x, y + 5, 0, isClicked ? c_line_bg.getHeight() / 2 : 0, c_line_bg.getWidth(), c_line_bg.getHeight() / 2, UIUtil.getGrayPaint());
			}
			HighGraphics.drawImage(g, btn_s_2t_b, x + 159, y + 5, 0, pressIndex == index ? btn_s_2t_b.getHeight() / 2 : 0, btn_s_2t_b.getWidth(), btn_s_2t_b.getHeight() / 2, show ? null : UIUtil.getGrayPaint());
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, roleList.get(index).level + "", x + 21, y + 11, 1, isClicked ? 0xdcf5fc : 0x7bd3ff);
			HighGraphics.drawString(g, roleList.get(index).name, x + 40, y + 11, 0xdcf5fc);
			// In the English region the button has no label unless the player is already invited.
			if (Region.isEn()) {
				String s = inviting ? Strings.getString(R.string.invite_has) : "";
				HighGraphics.drawString(g, s, x + 159  + btn_s_2t_b.getWidth() / 2, y + 11, 1, show ? 0 : 0x4e4e4e);
			} else {
				String s = inviting ? Strings.getString(R.string.invite_has) : Strings.getString(R.string.btn_sure);
				HighGraphics.drawString(g, s, x + 159  + btn_s_2t_b.getWidth() / 2, y + 11, 1, show ? 0 : 0x4e4e4e);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
	}

	public void setShowOffline(boolean isShowOffline) {
		this.isShowOffline = isShowOffline;
	}

	@Override
	public void downloadFinish() {
	}

	public void changeState(byte state) {
		currentState = state;
		init();
	}

	/**
	 * Example: pageIndex 2 of sumPage 3 requests page 3; pageIndex 3 of 3 requests nothing.
	 */
	@Override
	public void downloadMoreList() {
		if (pageIndex < sumPage) {
			reqList(currentState, pageIndex + 1);
		}
	}

	/**
	 * RectList that remembers where the last release happened so its selection callback can tell a
	 * tap on the button from a tap elsewhere on the row.
	 */
	private class MyList extends RectList {
		private int x, y;

		public MyList(int rectX, int rectY, int rectW, int rectH, int lineCount, int lineHeight) {
			super(rectX, rectY, rectW, rectH, lineCount, lineHeight);
		}

		@Override
		public void pointerReleased(int x, int y) {
			// Stored before super.pointerReleased so the hit test in eventCallback reads this
			// release's position.
			this.x = x;
			this.y = y;
			super.pointerReleased(x, y);
		}

		@Override
		protected void eventCallback(int selectedIndex) {
			super.eventCallback(selectedIndex);
			// Acts only when the release is outside the first 155 px of the row and inside the 65
			// px strip starting 156 px from the list's left edge. Example: a release 170 px in
			// selects; one 100 px in, over the name, does nothing.
			if (!Rectangle.isIn(x, y, rectList.getRectArea().x, getSelectedLineY(), 155, 40) && Rectangle.isIn(x, y, rectList.getRectArea().x + 156, getSelectedLineY(), 65, 40)) {
				if (selectedIndex != -1) {
					pressIndex = selectedIndex;
					selectId = roleList.get(selectedIndex).id;
					selectName = roleList.get(selectedIndex).name;
				} else {
					return;
				}
				// In invite mode an already invited player only gets a tip; otherwise the player
				// is added to the invite list before the parent gets event 0.
				if(currentType == 1){
					if( InvitePeopleList.getInstace().isExist(selectId)){
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.invite_tip)));
					}else{
						InvitePeopleList.getInstace().add(new InviteItem(selectId));
						if(CRoleList.this.eventCallback != null){
							CRoleList.this.eventCallback.eventCallback(new EventResult(0),CRoleList.this);
						}
					}
				}else{
					if(CRoleList.this.eventCallback != null){
						CRoleList.this.eventCallback.eventCallback(new EventResult(0),CRoleList.this);
					}
				}

			}
		}
	}
}
