/*
 * Shows a scrollable list of players for the community screen, where the byte state picks which
 * list the owning CInfoView requests and how each row is drawn. The constructor loads the row
 * images, builds a RectList with this object as its row drawer, event listener and page loader,
 * then asks the activity for its first page. Each frame, doing() checks the RoleHandler's ready
 * flags, copies newly received PeopleVo entries into the activity's peopleList, and tells the list
 * how many rows it now has. Row taps set pressIndex and are forwarded to the parent callback, and
 * reaching the list end requests the next server page.
 */
package com.evrabex.game.square.community;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/*社区列表主绘制类*/
public class CCListShow extends Control implements IEventCallback, IListDownloadMore, IListDrawLine, IAbsoluteLayoutItem {
	/**
	 * Row drawn as highlighted and returned by getSelectPelople; as an int field it starts at 0,
	 * so the first row is highlighted before any tap.
	 */
	private int pressIndex;
	private boolean  stateSearch;
	/**
	 * Picks the list shown: downloadMoreList pages state 1 as all roles, 3 as friends, 4 as
	 * sociaty and 5 as black list, state 2 shows distance instead of location, and state 3 uses
	 * the tall friend rows.
	 */
	private byte cState; //当前类型
	/**
	 * Owning activity, which issues the requests and holds the shared peopleList and tipStr.
	 */
	private CInfoView cActivity;
	/**
	 * Row background sheets, each cut into a left cap, a stretched middle tile and a right cap
	 * when drawn.
	 */
	private Image c_list_bg;
	private Image c_list_bg0;
	private Image c_list_bg1;
	private Image c_sex;
	private Image imgItemBg;
	private Image c_text6;
	private Image c_text7;

	/**
	 * Draws the separator marks and the short line inside tall friend rows.
	 */
	private BarDraw  barDrawLine;
	
	private RoleHandler roleHandler;
	/**
	 * Scrolling list placed at (88, 70), sized 260 by 286, that calls back into drawLine,
	 * eventCallback and downloadMoreList.
	 */
	private RectList rectList;
	private Boxes boxes;

	/**
	 * The activity passed in must be a CInfoView, or the cast throws; reqInit is sent before the
	 * first list request made in init.
	 */
	public CCListShow(Activity cActivity, byte state) {
		this.cState = state;
		this.cActivity = (CInfoView) cActivity;
		
		c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
		c_list_bg0 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe0);
		c_list_bg1 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe1);
		
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);
		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
		
		c_text6 = ImagesUtil.createImage(R.drawable.c_text6);
		c_text7 = ImagesUtil.createImage(R.drawable.c_text7);

		
		barDrawLine = new BarDraw();
		
		roleHandler = ConnPool.getRoleHandler();
		
		// Friend rows need room for avatar, days and location, so state 3 adds 35 to make 80-pixel
		// rows instead of 45.
		int h = 45;
		if(cState == 3){
			h += 35;
		}
		rectList = new RectList(88, 60 + 10, 260, 286, 0, h);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);

		boxes = new Boxes();
		boxes.loadBoxImg21();
		
		this.cActivity.reqInit();
		
		init();
	}

	/**
	 * Sends the first list request for the current state; the answer arrives later through the
	 * handler flags read in doing.
	 */
	public void init() {
		if(cActivity != null) cActivity.reqList(cState);
	}

	/**
	 * Polled every frame; each handler flag is cleared right after it is seen so a reply is
	 * processed only once, and WaitingShow is cancelled first so the wait dialog closes on success
	 * and failure alike.
	 */
	@Override
	public void doing() {
		if (roleHandler.friendsListEnable) {
			WaitingShow.cancel();
			roleHandler.friendsListEnable = false;
			if (roleHandler.friendsListOption == 0) {
				// Paged replies are taken from the tail of peopleVoList: with 30 stored entries
				// and count 10, indexes 20 to 29 are appended, so this relies on the newest page
				// sitting at the end of the list.
				int count = roleHandler.peopleVoList.size() - roleHandler.count;
				for (int i = 0; i < roleHandler.count; i++) {
					if(cActivity != null) cActivity.peopleList.add(roleHandler.peopleVoList.get(count + i));
				}
				// Only the first page notifies the parent, so later pages extend the list without
				// another refresh event.
				if (roleHandler.pageIndex == 1) {
					if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
				}
				// The list's row count follows peopleList, and downloadFinish lets it ask for
				// another page later.
				if(cActivity != null) rectList.resumeCount(cActivity.peopleList.size());
				rectList.downloadFinish();
			} else if (roleHandler.friendsListOption == 1) {
				if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
				if(cActivity != null) cActivity.tipStr = roleHandler.friendsListError;
			}
		}
		if (roleHandler.blackLlistEnable) {
			WaitingShow.cancel();
			roleHandler.blackLlistEnable = false;
			if (roleHandler.blackListOption == 0) {
				int count = roleHandler.peopleVoList.size() - roleHandler.count;
				for (int i = 0; i < roleHandler.count; i++) {
					if(cActivity != null) cActivity.peopleList.add(roleHandler.peopleVoList.get(count + i));
				}
				if (roleHandler.pageIndex == 1) {
					if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
				}
				if(cActivity != null) rectList.resumeCount(cActivity.peopleList.size());
				rectList.downloadFinish();
			} else if (roleHandler.blackListOption == 1) {
				if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
				}
			}
		if(roleHandler.selfSociatyListEnable){
			WaitingShow.cancel();
			roleHandler.selfSociatyListEnable=false;
			if(roleHandler.selfSociatyListOption==0){
				int count = roleHandler.peopleVoList.size() - roleHandler.count;
				for (int i = 0; i < roleHandler.count; i++) {
					if(cActivity != null) cActivity.peopleList.add(roleHandler.peopleVoList.get(count + i));
				}
				if (roleHandler.pageIndex == 1) {
					if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
				}
				if(cActivity != null) rectList.resumeCount(cActivity.peopleList.size());
				rectList.downloadFinish();
			}else if(roleHandler.selfSociatyListOption==1){
				if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
				cActivity.tipStr=roleHandler.selfSociatyListString;
			}
		}
		if(roleHandler.allRoleEnable){
			WaitingShow.cancel();
			roleHandler.allRoleEnable = false;
			if(roleHandler.allRoleOption == 0){
				int count = roleHandler.peopleVoList.size() - roleHandler.count;
				for (int i = 0; i < roleHandler.count; i++) {
					if(cActivity != null) cActivity.peopleList.add(roleHandler.peopleVoList.get(count + i));
				}
				if (roleHandler.pageIndex == 1) {
					if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
				}
				if(cActivity != null) rectList.resumeCount(cActivity.peopleList.size());
				rectList.downloadFinish();
			}else if(roleHandler.allRoleOption==1){
				if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
				if(cActivity != null) cActivity.tipStr=roleHandler.allRoleStr;
			}
		}
		if(roleHandler.nearbyPlayersEnable){
			WaitingShow.cancel();
			roleHandler.nearbyPlayersEnable = false;
			if( roleHandler.nearbyPlayersOption == 0){
				// Nearby players are not paged, so the first count entries are copied and the
				// parent is always notified.
				for (int i = 0; i < roleHandler.count; i++) {
					if(cActivity != null) cActivity.peopleList.add(roleHandler.peopleVoList.get(i));
				}
				if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
				if(cActivity != null) rectList.resumeCount(cActivity.peopleList.size());
				rectList.downloadFinish();
			}else if(roleHandler.nearbyPlayersOption==1){
				if(cActivity != null) cActivity.tipStr=roleHandler.allRoleStr;
			}
		}
		// Search results replace paging: every received entry is appended, and when there are any,
		// the page loader is removed so scrolling to the end no longer requests more pages.
		if(roleHandler.searchRoleEnable){
			WaitingShow.cancel();
			roleHandler.searchRoleEnable = false;
			if(roleHandler.peopleVoList.size() != 0){
				for (int i = 0; i < roleHandler.peopleVoList.size(); i++) {
					if(cActivity != null) cActivity.peopleList.add(roleHandler.peopleVoList.get(i));
				}
				if(cActivity != null) rectList.resumeCount(cActivity.peopleList.size());
				rectList.setListDownloadMore(null);
			}else{
				if(cActivity != null) cActivity.tipStr=Strings.getString(R.string.square_tip7);
			}
			// The selection is reset to the first row and the parent gets an event built with two
			// arguments, unlike the list replies.
			pressIndex=0;
			if (eventCallback != null) eventCallback.eventCallback(new EventResult(0,0), this);
		}
		// The list's own frame update runs after the data merges, so it scrolls with the updated
		// row count.
		rectList.doing();
	}


	/**
	 * The list sees the press before the base control handles it; drag and release go only to the
	 * list.
	 */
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


	/**
	 * The frame box is drawn first so the list and the tip text appear on top of it.
	 */
	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 46, 83, 65, 292, 298);
		rectList.draw(g);
		HighGraphics.drawString(g, cActivity.tipStr, 100, 100 - 20, 0);
	}
	
	/**
	 * Images are recycled and nulled; the peopleList and the handler's peopleVoList are both
	 * emptied, so a later screen starts with no rows and the tail arithmetic in doing begins again
	 * from an empty list.
	 */
	@Override
	public void destroy() {
		if (c_list_bg0 != null) {
			c_list_bg0.recycle();
			c_list_bg0 = null;
			
			c_list_bg1.recycle();
			c_list_bg1 = null;
		}
		if(c_list_bg != null){
			c_list_bg.recycle();
			c_list_bg = null;
		}
		imgItemBg.recycle();
		imgItemBg = null;
		c_sex.recycle();
		c_sex = null;
		c_text6.recycle();
		c_text6 = null;
		c_text7.recycle();
		c_text7 = null;
		cActivity.peopleList.clear();
		roleHandler.peopleVoList.clear();
		rectList.destroy();
		boxes.destroyBoxImg21();
	}

	/**
	 * Called by RectList for each visible row; indexes beyond peopleList are skipped, so a row
	 * count larger than the data draws nothing.
	 */
	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		int w = rectList.getRectArea().w;
		if (index < cActivity.peopleList.size()) {
			// Friend rows use the 80-pixel frames: bg1 for the highlighted row, bg0 otherwise, and
			// offline players are drawn with the gray paint.
			if(cState == 3){
				if (pressIndex == index) {
					if(cState != 1){
						if(cActivity.peopleList.get(index).online){
							// Three-slice draw: a 15-pixel cap from x=1, the 15-pixel tile from
							// x=17 stretched across w minus 30, and the cap from x=33 at the right
							// edge; if w is 260 the middle spans 230 pixels.
							HighGraphics.drawImage(g, c_list_bg1, linex, liney + 1, 1, 1, 15, 80);
							HighGraphics.drawFillImage(g, c_list_bg1, linex + 15, liney + 1, w - 15*2, 80, 17, 1, 15, 80);
							HighGraphics.drawImage(g, c_list_bg1, linex + w - 15, liney + 1, 33, 1, 15, 80);
						}else{
							HighGraphics.drawImage(g, c_list_bg1, linex , liney + 1, 1, 1,15, 80,UIUtil.getGrayPaint());
							HighGraphics.drawFillImage(g, c_list_bg1, linex +15, liney + 1, w - 15*2, 80, 17, 1, 15, 80,UIUtil.getGrayPaint());
							HighGraphics.drawImage(g, c_list_bg1, linex + w - 15, liney + 1, 33, 1, 15, 80,UIUtil.getGrayPaint());
						}
					}else{
						HighGraphics.drawImage(g, c_list_bg1, linex, liney + 1, 1, 1, 15, 80);
						HighGraphics.drawFillImage(g, c_list_bg1, linex + 15, liney + 1, w - 15*2, 80, 17, 1, 15, 80);
						HighGraphics.drawImage(g, c_list_bg1, linex + w - 15, liney + 1, 33, 1, 15, 80);
					}
				} else {
					if(cState != 1){
						if(cActivity.peopleList.get(index).online){
							HighGraphics.drawImage(g, c_list_bg0, linex, liney + 5, 4, 1, 12, 72);
							HighGraphics.drawFillImage(g, c_list_bg0, linex + 12, liney + 5, w - 12*2, 72, 17, 1, 15, 72);
							HighGraphics.drawImage(g, c_list_bg0, linex + w - 12, liney + 5, 33, 1, 12, 72);
						}else{
							HighGraphics.drawImage(g, c_list_bg0, linex, liney + 5, 4, 1, 12, 72,UIUtil.getGrayPaint());
							HighGraphics.drawFillImage(g, c_list_bg0, linex + 12, liney + 5, w - 12*2, 72, 17, 1, 15, 72,UIUtil.getGrayPaint());
							HighGraphics.drawImage(g, c_list_bg0, linex + w - 12, liney + 5, 33, 1, 12, 72,UIUtil.getGrayPaint());
						}
					}else{
						HighGraphics.drawImage(g, c_list_bg1, linex, liney + 5, 4, 1, 12, 82);
						HighGraphics.drawFillImage(g, c_list_bg1, linex + 12, liney + 5, w - 12*2, 82, 17, 1, 15, 82);
						HighGraphics.drawImage(g, c_list_bg1, linex + w - 12, liney + 5, 33, 1, 12, 82);
					}
					
				}
				// Overlays the first third of the item background sheet at the row's left edge.
				HighGraphics.drawImage(g, imgItemBg, linex - 5, liney, 0, 0, imgItemBg.getWidth() / 3, imgItemBg.getHeight());
			}else{
				// Short rows cut the highlighted frame from y=1, 43 high, and the normal frame
				// from y=49, 35 high, drawn 5 pixels lower so it sits inside the row.
				if(pressIndex == index ){
					if(cState != 1){
						if(cActivity.peopleList.get(index).online){
							HighGraphics.drawImage(g, c_list_bg, linex, liney + 1, 1, 1, 15, 43);
							HighGraphics.drawFillImage(g, c_list_bg, linex + 15, liney + 1, w - 15*2, 43, 17, 1, 15, 43);
							HighGraphics.drawImage(g, c_list_bg, linex + w - 15, liney + 1, 33, 1, 15, 43);
						}else{
							HighGraphics.drawImage(g, c_list_bg, linex, liney + 1, 1, 1, 15, 43,UIUtil.getGrayPaint());
							HighGraphics.drawFillImage(g, c_list_bg, linex + 15, liney + 1, w - 15*2, 43, 17, 1, 15, 43,UIUtil.getGrayPaint());
							HighGraphics.drawImage(g, c_list_bg, linex + w - 15, liney + 1, 33, 1, 15, 43,UIUtil.getGrayPaint());
						}
						
					}else{
						HighGraphics.drawImage(g, c_list_bg, linex, liney + 1, 1, 1, 15, 43);
						HighGraphics.drawFillImage(g, c_list_bg, linex + 15, liney + 1, w - 15*2, 43, 17, 1, 15, 43);
						HighGraphics.drawImage(g, c_list_bg, linex + w - 15, liney + 1, 33, 1, 15, 43);
					}
				}else{
					// In state 1 the online flag is not checked, so all-roles rows are never
					// grayed.
					if(cState != 1){
						if(cActivity.peopleList.get(index).online){
							HighGraphics.drawImage(g, c_list_bg, linex, liney + 5, 4, 49, 12, 35);
							HighGraphics.drawFillImage(g, c_list_bg, linex + 12, liney + 5, w - 12*2, 35, 17, 49, 15, 35);
							HighGraphics.drawImage(g, c_list_bg, linex + w - 12, liney + 5, 33, 49, 12, 35);
						}else{
							HighGraphics.drawImage(g, c_list_bg, linex, liney + 5, 4, 49, 12, 35,UIUtil.getGrayPaint());
							HighGraphics.drawFillImage(g, c_list_bg, linex + 12, liney + 5, w - 12*2, 35, 17, 49, 15, 35,UIUtil.getGrayPaint());
							HighGraphics.drawImage(g, c_list_bg, linex + w - 12, liney + 5, 33, 49, 12, 35,UIUtil.getGrayPaint());
						}
					}else{
						HighGraphics.drawImage(g, c_list_bg, linex, liney + 5, 4, 49, 12, 35);
						HighGraphics.drawFillImage(g, c_list_bg, linex + 12, liney + 5, w - 12*2, 35, 17, 49, 15, 35);
						HighGraphics.drawImage(g, c_list_bg, linex + w - 12, liney + 5, 33, 49, 12, 35);
					}
					
				}
			}

			// Row text and icons go on top of the background, and are drawn lighter when this is
			// the selected row.
			specialDraw(cActivity.peopleList.get(index), linex, liney, g, pressIndex == index);
		}
	}



	/**
	 * Draws level, name, location or distance and gender icon for one row; in state 3 every entry
	 * must be a FriendVo, since the cast throws otherwise.
	 */
	private void specialDraw(PeopleVo peopleVo, int x, int y, Graphics g, boolean helight) {
		if(cState == 3){
			ImagesUtil.drawRoleLevel(g, peopleVo.level, x + 90, y + 10);
			g.setFont(SimpleUtil.SSMALL_FONT);
			
			barDrawLine.drawIsolation(g, x + 70, y + 30);
			barDrawLine.drawIsolation(g, x + 70, y + 50);
			barDrawLine.drawIsolation(g, x + 175, y + 60);

			FriendVo friendVo = (FriendVo) peopleVo;
			if(friendVo !=null && friendVo.smallAvatar != null){
				friendVo.smallAvatar.draw(g, x + 40 -4, y + 40, true);
			}
			// The player's own row is always yellow; other rows are white when highlighted and
			// dark blue otherwise.
			if(peopleVo.name.equals(HeroData.getInstance().name)){
				//游戏天数
				HighGraphics.drawString(g, friendVo.getLiDay(),    x +77 +43, rectList.getLineHeight() + y -32, Graphics.HCENTER, 0xffff00);
				//人物名称
				HighGraphics.drawString(g, peopleVo.name, x + 101+45, y + 10, Graphics.HCENTER, 0xffff00);
				//距离或所在地
				HighGraphics.drawString(g, (cState == 2 ? peopleVo.distance : peopleVo.location), x + 200, rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT + y -10, Graphics.HCENTER, 0xffff00);
			}else{
				//游戏天数
				HighGraphics.drawString(g, friendVo.getLiDay(),    x +77 +43, rectList.getLineHeight() + y -32, Graphics.HCENTER, helight	 ? 0xffffff : 0x1f1450);
				//人物名称
				HighGraphics.drawString(g, peopleVo.name, x + 101+45, y + 10, Graphics.HCENTER, helight ? 0xffffff : 0x1f1450);
				HighGraphics.drawString(g, (cState == 2 ? peopleVo.distance : peopleVo.location), x + 200, rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT + y -10, Graphics.HCENTER, helight ? 0xffffff : 0x1f1450);
			}
			// The small font is restored after the row so other drawing keeps its usual font.
			barDrawLine.drawHorLineShort(g, x + 75, y + 40, 170);
			g.setFont(SimpleUtil.SMALL_FONT);
			//性别
			HighGraphics.drawImage(g, c_sex, x + 225, rectList.getLineHeight() + y - 22, peopleVo.gender == 1 ? c_sex.getWidth() /2 : 0, 0, c_sex.getWidth() / 2, c_sex.getHeight(), 2);
		}else{
			// Short rows center text vertically: with a 45-pixel line and a 15-pixel font, the
			// text top is y plus 15.
			ImagesUtil.drawRoleLevel(g, peopleVo.level, x + 24, y + 10);
			g.setFont(SimpleUtil.SSMALL_FONT);
			if(peopleVo.name.equals(HeroData.getInstance().name)){
				HighGraphics.drawString(g, peopleVo.name, x + 100, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0xffff00);
				HighGraphics.drawString(g, (cState == 2 ? peopleVo.distance : peopleVo.location), x + 188, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0xffff00);
			}else{
				HighGraphics.drawString(g, peopleVo.name, x + 100, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, helight ? 0xffffff : 0x1f1450);
				HighGraphics.drawString(g, (cState == 2 ? peopleVo.distance : peopleVo.location), x + 188, y + (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, helight ? 0xffffff : 0x1f1450);
			}
			
			g.setFont(SimpleUtil.SMALL_FONT);
			// The gender sheet holds two icons side by side; gender 1 takes the right half, any
			// other value the left.
			HighGraphics.drawImage(g, c_sex, x + 225, y + rectList.getLineHeight() / 2, (peopleVo.gender == 1 ? c_sex.getWidth() / 2 : 0), 0, c_sex.getWidth() / 2, c_sex.getHeight(), 2);
		}
	}
	
	/**
	 * Only event 0 from the list with a real selection, not -1, moves the highlight and is passed
	 * to the parent.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender.equals(rectList) && result.event == 0){
			if (rectList.getSelectedIndex() != -1) {
				pressIndex = rectList.getSelectedIndex();
				if (eventCallback != null) eventCallback.eventCallback(new EventResult(0), this);
			}
		}
	}

	//设置事件回调
	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	/**
	 * Returns null when nothing is selected or the index is beyond the current rows.
	 */
	public PeopleVo getSelectPelople() {
		return pressIndex != -1 && pressIndex < cActivity.peopleList.size() ? cActivity.peopleList.get(pressIndex) : null;
	}

	/**
	 * Draws the search button label for layout item 0; anchor 3 is HCENTER plus VCENTER, and
	 * c_text7 holds two stacked frames, the lower one shown while pressed.
	 */
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:
			//绘制搜索按钮文字
			if(!stateSearch){
				HighGraphics.drawImage(g, c_text6, w/2+x, h/2+y, 3);
			}else{
				HighGraphics.drawImage(g, c_text7, x + w/2, y + h/2, 0, isPressed ? c_text7.getHeight()/2 : 0, c_text7.getWidth(), c_text7.getHeight()/2, 3);
			}
			break;
		}
	}

	/**
	 * Nothing to do here; row counts are updated in doing when data arrives.
	 */
	@Override
	public void downloadFinish() {
	}

	/**
	 * Asks for the next page only while pages remain: with pageIndex 2 and sumPage 3, page 3 is
	 * requested, and at page 3 nothing is sent; states without a case, such as nearby, never page.
	 */
	@Override
	public void downloadMoreList() {
		switch (cState) {
		case 1:
			if(roleHandler.pageIndex < roleHandler.sumPage) {
				if(cActivity != null) cActivity.reqAllRoleList(roleHandler.pageIndex+1);
			}
			break;
		case 3:
			if(roleHandler.pageIndex < roleHandler.sumPage) {
				if(cActivity != null) cActivity.reqFriendsList(roleHandler.pageIndex+1);
			}
			break;
		case 4:
			if(roleHandler.pageIndex < roleHandler.sumPage) {
				if(cActivity != null) cActivity.reqSociatyList(roleHandler.pageIndex+1);
			}
			break;
		case 5:
			if(roleHandler.pageIndex < roleHandler.sumPage) {
				if(cActivity != null) cActivity.reqBlackList(roleHandler.pageIndex+1);
			}
			break;
		default:
			break;
		}
	}
}
