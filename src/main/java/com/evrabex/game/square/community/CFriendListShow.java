/*
 * Shows a popup over a paged list of people held in the shared RoleHandler's friendVoList, with
 * close, reject-all, reject and agree buttons. The constructor loads images and builds a
 * four-button ButtonLayout and a RectList that calls back here to draw rows and to ask for more
 * pages; then the owning CInfoView is asked to init and to request the list for the given state.
 * Each frame, doing() polls RoleHandler flags. A finished list request resizes the list, an
 * accepted agree or reject result removes rows, and a finished detail request opens a role view or
 * a message. Taps reach eventCallback, which sends requests through RoleHandler and records the
 * pending option so updateFriendVoList knows what to remove.
 */
package com.evrabex.game.square.community;

import android.util.Log;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CFriendListShow extends Control implements
		IEventCallback, IListDownloadMore, IListDrawLine, IAbsoluteLayoutItem {

	/**
	 * Last option sent by reqFriendAgree, reqFriendRejuse or reqAllFriendRejuse; it stays -1 until
	 * one is sent. With -1, an accepted result removes no row but still resets pressIndex.
	 */
	private byte current_option_type = -1;
	/**
	 * Each option code is also the byte passed to reqFriendListResult, for example 10 when every
	 * request is rejected at once.
	 */
	private static final byte OPTION_REFRUSE = 0;
	private static final byte OPTION_AGREE = 1;
	private static final byte OPTION_ALLREFRUSE = 10;

	/**
	 * Set when a row's view button is tapped. doing() consumes a detail response only while this
	 * is true, and clears both flags together.
	 */
	public boolean isClickSeeMsg = false;

	public static final byte isFriendSee = 1;
	/**
	 * Chooses the row layout: AGREE uses tall framed rows with an avatar, and other states use
	 * short single-line rows. downloadMoreList also uses it to pick which page request to send.
	 */
	private byte cState;

	/**
	 * These values double as button indexes: init adds the close button as item 0, then items 1, 2
	 * and 3. eventCallback compares result.value with them, so item 1 (btn_4t_r) rejects all, item
	 * 2 rejects and item 3 agrees.
	 */
	private static final byte AGREE = 3, REJUSE = 2, ALLREJUSE = 1, CLOSE = 0;

	private CInfoView cActivity;

	private BarDraw barDrawLine;

	private Image c_list_bg, c_list_bg0, c_list_bg1, c_icon_header,
			btn_s_2t_b, btn_s_2t_b_v;

	private Image btn_4t_r, btn_2t_r, btn_s_2t_g;

	private Image c_btn_close;
	private Image c_btn_texts;

	private Image imgItemBg;

	private Image c_sex;

	private Boxes boxes, boxeList_bg;

	private ButtonLayout btnLayout;

	/**
	 * True from a press inside the selected row's view button until release; drawLine uses it to
	 * show the pressed half of the button images.
	 */
	private boolean isClickAreaBtn = false;

	private RectList rectList;

	/**
	 * Row picked by the last list tap; agree and reject act on it. It starts at 0 and is set back
	 * to 0 after each accepted result.
	 */
	private int pressIndex;

	private RoleHandler roleHandler;

	/**
	 * cActivity must be a non-null CInfoView: the cast fails for any other type, and reqInit is
	 * called on it without a null check. reqInit runs before init(state) sends reqList.
	 */
	public CFriendListShow(Activity cActivity, byte state) {
		super();

		cState = state;

		this.cActivity = (CInfoView) cActivity;

		c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);
		c_list_bg0 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe0);
		c_list_bg1 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe1);
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);

		c_icon_header = ImagesUtil
				.createImage(R.drawable.ui_sq_haoyoushenqing);

		c_btn_close = ImagesUtil.createImage(R.drawable.box_close_2);
		btn_s_2t_b_v = ImagesUtil.createImage(R.drawable.ui_sq_cz);
		barDrawLine = new BarDraw();

		btn_4t_r = ImagesUtil.createImage(R.drawable.btn_4t_red);
		btn_2t_r = ImagesUtil.createImage(R.drawable.btn_2t_red);
		btn_s_2t_g = ImagesUtil.createImage(R.drawable.btn_2t_green);
		btn_s_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
		c_btn_texts = ImagesUtil.createImage(R.drawable.s_text74);
		imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg_02);

		boxeList_bg = new Boxes();
		boxeList_bg.loadBoxQ4();

		btnLayout = new ButtonLayout(null, this);
		// The layout covers the full 800x480 area, the same rectangle the shadow frame fills in
		// draw().
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		rectList = new RectList(175, 85, 412, 250, 0, 80);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);

		boxes = new Boxes();
		boxes.loadBoxPop2();

		roleHandler = ConnPool.getRoleHandler();
		this.cActivity.reqInit();

		init(state);

	}

	/**
	 * Adds the buttons in the order that gives their indexes CLOSE, ALLREJUSE, REJUSE and AGREE.
	 * The close image holds its normal and pressed frames side by side, so its hit width is half
	 * the image width; the other buttons stack frames vertically, so they use half the height.
	 */
	private void init(byte state) {

		btnLayout.addItem(590, 36, c_btn_close.getWidth() / 2,
				c_btn_close.getHeight());
		btnLayout.addItem(202, 358, btn_4t_r.getWidth(),
				btn_4t_r.getHeight() / 2);
		btnLayout.addItem(352, 358, btn_2t_r.getWidth(),
				btn_2t_r.getHeight() / 2);
		btnLayout.addItem(482, 358, btn_s_2t_g.getWidth(),
				btn_s_2t_g.getHeight() / 2);
		if (cActivity != null) {
			cActivity.reqList(state);
		}
	}

	@Override
	public void doing() {
		// RoleHandler sets this flag when a list page arrives; it is consumed once here to hide
		// the waiting indicator and resize the list to friendVoList.size().
		if(roleHandler.isReqFriendSuccess){
			WaitingShow.cancel();
			roleHandler.isReqFriendSuccess = false;
			rectList.resumeCount(roleHandler.friendVoList.size());
		}
		// This runs every frame, so it must stay cheap; it also resets friendResult whenever no
		// accepted result is pending.
		updateFriendVoList();
		rectList.doing();

		// A detail response is handled only if this control asked for it. friendsDetailOption 0
		// with data opens the role view in a TipActivity, 1 shows friendsDetailError as a message,
		// and any other value just consumes the flags.
		if (roleHandler.friendsDetailEnable && this.isClickSeeMsg) {
			roleHandler.friendsDetailEnable = false;
			this.isClickSeeMsg = false;
			if (roleHandler.friendsDetailOption == 0) {
				if (roleHandler.rDetData != null) {
					cActivity.show(new TipActivity(new CRoleEActivity(200, 54,
							roleHandler.rDetData, (byte) 1),
							this));
				}
			} else if (roleHandler.friendsDetailOption == 1) {

				MessageManager.getInstance().addMessageItem(
						new MessageItem(roleHandler.friendsDetailError));
			}
		}
	}
	@Override
	public boolean pointerPressed(int x, int y) {
		
		// Both children see the press first, so rectList.pressed_x and pressed_y hold this press
		// before the test below. The rectangle starts at lineX + w - 115 and selectY + 26 and is
		// as wide as the green button minus 5 and half its height tall, the same one eventCallback
		// tests for the view button.
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		
		if (InClickArea(rectList.pressed_x, rectList.pressed_y, rectList
				.getLineX()
				+ rectList.getRectArea().w - 115, rectList.getSelectY() + 26,
				btn_s_2t_g.getWidth() - 5, btn_s_2t_g.getHeight() / 2)) {
			isClickAreaBtn = true;
		}
		
		return super.pointerPressed(x,y);
	}
	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		// Clearing on release puts every row's button images back to their unpressed frame.
		isClickAreaBtn = false;
	}

	@Override
	public void draw(Graphics g) {

		// Layers are drawn back to front: dimmed screen, popup box, header, list background, rows
		// through drawLine callbacks, then the buttons on top.
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);
		boxes.draw(g, (byte) 54, 140, 42, 497, 372);
		HighGraphics.drawImage(g, c_icon_header, 300, 48, 1, 1, c_icon_header
				.getWidth(), c_icon_header.getHeight());

		boxeList_bg.draw(g, (byte) 56, 165, 80, 450, 260);

		rectList.draw(g);
		btnLayout.draw(g);

	}

	/**
	 * RectList calls this for each visible row; an index at or past friendVoList.size() draws
	 * nothing. Each background is three slices: a left cap, a middle stretched by drawFillImage,
	 * and a right cap. Offline rows use the gray paint, and the pressed row uses the brighter
	 * frame.
	 */
	@Override
	public void drawLine(Graphics g, int index, int linex, int liney,
			boolean isClicked) {

		int w = rectList.getRectArea().w;

		if (index < roleHandler.friendVoList.size()) {

			if (cState == AGREE) {
				if (pressIndex == index) {
					if (cState != ALLREJUSE) {
					    if (roleHandler.friendVoList.get(index).online) {
					        // In the pressed AGREE row the middle starts at linex + 15 and spans w
					        // - 180, ending at linex + w - 165, exactly where the right cap
					        // begins. That leaves room on the right for the view button at linex +
					        // w - 105.
					        HighGraphics.drawImage(g, c_list_bg1, linex, liney + 1,
					                1, 1, 15, 80);
					        HighGraphics.drawFillImage(g, c_list_bg1, linex + 15,
					                liney + 1, w - 180, 80, 17, 1, 15, 80);
					        HighGraphics.drawImage(g, c_list_bg1, linex + w - 165,
					                liney + 1, 33, 1, 15, 80);
					    } else {
					        HighGraphics.drawImage(g, c_list_bg1, linex, liney + 1,
					                1, 1, 15, 80, UIUtil.getGrayPaint());
					        HighGraphics.drawFillImage(g, c_list_bg1, linex + 15,
					                liney + 1, w - 180, 80, 17, 1, 15, 80, UIUtil.getGrayPaint());
					        HighGraphics.drawImage(g, c_list_bg1, linex + w - 165,
					                liney + 1, 33, 1, 15, 80, UIUtil.getGrayPaint());
					    }
					} else {
						HighGraphics.drawImage(g, c_list_bg1, linex, liney + 1,
								1, 1, 15, 80);
						HighGraphics.drawFillImage(g, c_list_bg1, linex + 15,
								liney + 1, w - 180, 80, 17, 1, 15, 80);
						HighGraphics.drawImage(g, c_list_bg1, linex + w - 165,
								liney + 1, 33, 1, 15, 80);
					}

					// The source y picks the lower, pressed half of the image only when this row
					// is the selected one and the press began inside its button area.
					HighGraphics.drawImage(g, btn_s_2t_b,
							linex + w - 170 + 65, liney + 26, 0,
							(rectList.getSelectedIndex() == index)
									&& isClickAreaBtn ? btn_s_2t_b.getHeight() / 2
									: 0, btn_s_2t_b.getWidth(), btn_s_2t_b
									.getHeight() / 2);
					HighGraphics.drawImage(g, btn_s_2t_b_v,
							linex + w - 170 + 80, liney + 33, 0,
							(rectList.getSelectedIndex() == index)
									&& isClickAreaBtn ? btn_s_2t_b_v.getHeight() / 2
									: 0, btn_s_2t_b_v.getWidth(), btn_s_2t_b_v
									.getHeight() / 2);
				} else {
					if (cState != ALLREJUSE) {
					    if (roleHandler.friendVoList.get(index).online) {
					        HighGraphics.drawImage(g, c_list_bg0, linex, liney + 5, 1,
					                1, 12, 72);
					        HighGraphics.drawFillImage(g, c_list_bg0, linex + 12,
					                liney + 5, w - 176, 72, 17, 1, 15, 72);
					        HighGraphics.drawImage(g, c_list_bg0, linex + w - 165,
					                liney + 5, 33, 1, 12, 72);
					    } else {
					        HighGraphics.drawImage(g, c_list_bg0, linex, liney + 5, 4, 
					                1, 12, 72, UIUtil.getGrayPaint());
					        HighGraphics.drawFillImage(g, c_list_bg0, linex + 12,
					                liney + 5, w - 176, 72, 17, 1, 15, 72, UIUtil.getGrayPaint());
					        HighGraphics.drawImage(g, c_list_bg0, linex + w - 165,
					                liney + 5, 33, 1, 12, 72, UIUtil.getGrayPaint());
					    }
					} else {
						HighGraphics.drawImage(g, c_list_bg1, linex, liney + 5, 4,
								1, 12, 82);
						HighGraphics.drawFillImage(g, c_list_bg1, linex + 12,
								liney + 5, w - 176, 82, 17, 1, 15, 82);
						HighGraphics.drawImage(g, c_list_bg1, linex + w - 165,
								liney + 5, 33, 1, 12, 82);
					}

					HighGraphics.drawImage(g, btn_s_2t_b,
							linex + w - 170 + 65, liney + 26, 0,
							(rectList.getSelectedIndex() == index)
									&& isClickAreaBtn ? btn_s_2t_b.getHeight() / 2
									: 0, btn_s_2t_b.getWidth(), btn_s_2t_b
									.getHeight() / 2);
					HighGraphics.drawImage(g, btn_s_2t_b_v,
							linex + w - 170 + 80, liney + 33, 0,
							(rectList.getSelectedIndex() == index)
									&& isClickAreaBtn ? btn_s_2t_b_v.getHeight() / 2
									: 0, btn_s_2t_b_v.getWidth(), btn_s_2t_b_v
									.getHeight() / 2);
				}
				// Draws the leftmost third of imgItemBg over the row's left edge, starting 5 px
				// before linex.
				HighGraphics.drawImage(g, imgItemBg, linex - 5, liney, 0, 0,
						imgItemBg.getWidth() / 3, imgItemBg.getHeight());
			} else {

				if (pressIndex == index) {

					if (cState != ALLREJUSE) {
					    if (roleHandler.friendVoList.get(index).online) {
					        // Short-row slices meet the same way: the middle starts at linex + 15
					        // and spans w - 30, ending at linex + w - 15 where the right cap
					        // starts.
					        HighGraphics.drawImage(g, c_list_bg, linex, liney + 1, 1, 1, 15, 43);
					        HighGraphics.drawFillImage(g, c_list_bg, linex + 15, liney + 1, w - 30, 43, 17, 1,
					                15, 43);
					        HighGraphics.drawImage(g, c_list_bg, linex + w - 15, liney + 1, 33, 1, 15, 43);
					    } else {
					        HighGraphics.drawImage(g, c_list_bg, linex, liney + 1, 1, 1, 15, 43, UIUtil.getGrayPaint());
					        HighGraphics.drawFillImage(g, c_list_bg, linex + 15, liney + 1, w - 30, 43, 17, 1,
					                15, 43, UIUtil.getGrayPaint());
					        HighGraphics.drawImage(g, c_list_bg, linex + w - 15, liney + 1, 33, 1, 15, 43, UIUtil.getGrayPaint());
					    }
					} else {
						HighGraphics.drawImage(g, c_list_bg, linex, liney + 1, 1,
								1, 15, 43);
						HighGraphics.drawFillImage(g, c_list_bg, linex + 15,
								liney + 1, w - 30, 43, 17, 1, 15, 43);
						HighGraphics
								.drawImage(g, c_list_bg, linex + w - 15, liney + 1,
										33, 1, 15, 43);
					}

				} else {
					if (cState != ALLREJUSE) {
					    if (roleHandler.friendVoList.get(index).online) {
					        HighGraphics.drawImage(g, c_list_bg, linex, liney + 5, 4,
					                49, 12, 35);
					        HighGraphics.drawFillImage(g, c_list_bg, linex + 12, liney + 5, w - 24, 35, 17,
					                49, 15, 35);
					        HighGraphics.drawImage(g, c_list_bg, linex + w - 12, liney + 5, 33,
					                49, 12, 35);
					    } else {
					        HighGraphics.drawImage(g, c_list_bg, linex, liney + 5, 4, 
					                49, 12, 35, UIUtil.getGrayPaint());
					        HighGraphics.drawFillImage(g, c_list_bg, linex + 12, liney + 5, w - 24, 35, 17,
					                49, 15, 35, UIUtil.getGrayPaint());
					        HighGraphics.drawImage(g, c_list_bg, linex + w - 12, liney + 5, 33,
					                49, 12, 35, UIUtil.getGrayPaint());
					    }
					} else {
						HighGraphics
								.drawImage(g, c_list_bg, linex, liney + 5, 4, 49,
										12, 35);
						HighGraphics.drawFillImage(g, c_list_bg, linex + 12,
								liney + 5, w - 24, 35, 17, 49, 15, 35);
						HighGraphics.drawImage(g, c_list_bg, linex + w - 12,
								liney + 5, 33, 49, 12, 35);
					}
				}
			}

			// Text and icons go over the background; passing pressIndex == index switches the text
			// to white for the pressed row.
			specialDraw(roleHandler.friendVoList.get(index), linex, liney, g,
					pressIndex == index);
		}
	}

	/**
	 * In the AGREE layout this draws level, separators, avatar, date, name and location on
	 * separate lines. Other states center one line vertically at y + (lineHeight - fontHeight) /
	 * 2; with a line height of 80 and a font height of 20, that is y + 30.
	 */
	private void specialDraw(PeopleVo peopleVo, int x, int y, Graphics g,
			boolean helight) {
		if (cState == AGREE) {
			ImagesUtil.drawRoleLevel(g, peopleVo.level, x + 90, y + 10);
			g.setFont(SimpleUtil.SSMALL_FONT);
			barDrawLine.drawIsolation(g, x + 70, y + 30);
			barDrawLine.drawIsolation(g, x + 70, y + 50);
			barDrawLine.drawIsolation(g, x + 175, y + 60);

			// Entries of friendVoList are read as FriendVo elsewhere too, so the cast matches what
			// the list holds; the avatar is drawn only when one has been loaded.
			FriendVo friendVo = (FriendVo) peopleVo;
			if (friendVo != null && friendVo.smallAvatar != null) {
				friendVo.smallAvatar.draw(g, x + 36, y + 40, true);
			}

			// The hero's own row is always yellow, 0xffff00, whatever the highlight; other rows
			// are white when pressed and dark blue otherwise.
			if (peopleVo.name.equals(HeroData.getInstance().name)) {
				HighGraphics.drawString(g, friendVo.getLiDay(), x + 120, rectList.getLineHeight()
						+ y - 32, 1, 0xffff00);
				HighGraphics.drawString(g, peopleVo.name, x + 146, y + 10, 1, 0xffff00);
				// cState == 2 (REJUSE) shows distance and any other state shows location; inside
				// this AGREE branch cState is 3, so location is drawn.
				HighGraphics.drawString(g, cState == 2 ? peopleVo.distance
						: peopleVo.location, x + 200, rectList
						.getLineHeight()
						- SimpleUtil.SSMALL_FONT_HEIGHT + y - 10, 1, 0xffff00);
			} else {
				HighGraphics.drawString(g, friendVo.getLiDay(), x + 120, rectList.getLineHeight()
						+ y - 32, 1, helight ? 0xffffff : 0x1f1450);
				HighGraphics.drawString(g, peopleVo.name, x + 146, y + 10, 1, helight ? 0xffffff
						: 0x1f1450);
				HighGraphics.drawString(g, cState == 2 ? peopleVo.distance
						: peopleVo.location, x + 200, rectList
						.getLineHeight()
						- SimpleUtil.SSMALL_FONT_HEIGHT + y - 10, 1, helight ? 0xffffff
						: 0x1f1450);
			}

			barDrawLine.drawHorLineShort(g, x + 75, y + 40, 170);

			g.setFont(SimpleUtil.SMALL_FONT);
			// c_sex holds two icons side by side: gender 1 picks the right half, and any other
			// value picks the left half.
			HighGraphics.drawImage(g, c_sex, x + 225, rectList.getLineHeight() + y
					- 22, (peopleVo.gender == 1 ? c_sex.getWidth() / 2 : 0),
					0, c_sex.getWidth() / 2, c_sex.getHeight(),
					2);
		} else {
			ImagesUtil.drawRoleLevel(g, peopleVo.level, x + 24, y + 10);
			g.setFont(SimpleUtil.SSMALL_FONT);

			if (peopleVo.name.equals(HeroData.getInstance().name)) {
				HighGraphics.drawString(g, peopleVo.name, x + 100, y
						+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffff00);
				HighGraphics.drawString(g, cState == 2 ? peopleVo.distance : peopleVo.location, x + 188, y
						+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffff00);
			} else {
				HighGraphics.drawString(g, peopleVo.name, x + 100, y
						+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, helight ? 0xffffff
						: 0x1f1450);
				HighGraphics.drawString(g, cState == 2 ? peopleVo.distance : peopleVo.location, x + 188, y
						+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, helight ? 0xffffff
						: 0x1f1450);
			}

			g.setFont(SimpleUtil.SMALL_FONT);
			HighGraphics.drawImage(g, c_sex, x + 225, y + rectList.getLineHeight()
					/ 2,
					(peopleVo.gender == 1 ? c_sex.getWidth() / 2 : 0), 0,
					c_sex.getWidth() / 2, c_sex.getHeight(),
					2);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {

		// A list event 0 with a selection first sets pressIndex, then tests two areas of the row.
		// A tap in the left part, w - 170 wide, is forwarded as EventResult(0) to the outer
		// callback when one is set. Otherwise a tap in the view-button rectangle requests that
		// person's details.
		if (sender.equals(rectList)) {
		
			if (result.event == 0 && rectList.getSelectedIndex()!=-1) {
				pressIndex = rectList.getSelectedIndex();
				if (eventCallback != null
						&& InClickArea(rectList.click_x, rectList.click_y,
								rectList.getLineX(), rectList.getSelectY(),
								rectList.getRectArea().w - 170,
								btn_s_2t_g.getHeight())) {
					eventCallback.eventCallback(new EventResult(0), this);
					Log.d("CFriendListView:", "index:"
							+ rectList.getSelectedIndex() + "  查看区域");
				} else if (InClickArea(rectList.click_x, rectList.click_y,
						rectList.getLineX() + rectList.getRectArea().w - 115,
						rectList.getSelectY() + 26, btn_s_2t_g.getWidth() - 5,
						btn_s_2t_g.getHeight() / 2)) {
					Log.d("CFriendListView:", "index:"
							+ rectList.getSelectedIndex() + "  查看btn");
					PeopleVo selectPeople = getSelectPelople();
					if (selectPeople != null) {
						this.isClickSeeMsg = true;
						roleHandler.reqFriendsDetail(selectPeople.id);
					}
				}
			}
		} else if (sender.equals(btnLayout)) {

			if (result.value == CLOSE) {
				if(cActivity!=null)
				cActivity.closeFriendReqView();
			} else if (result.value == ALLREJUSE) {

				// Reject-all is sent only when rows exist. Reject and agree also need a row at
				// pressIndex, which the reqFriend methods read without a null check.
				if (roleHandler.friendVoList.size() > 0) {
					reqAllFriendRejuse();
				}
			} else if (result.value == REJUSE) {
				if (getPressFriendVo() != null) {
					if (roleHandler.friendVoList.size() > 0) {
						reqFriendRejuse();
					}
				}
			} else if (result.value == AGREE) {
				if (getPressFriendVo() != null) {
					if (roleHandler.friendVoList.size() > 0) {
						reqFriendAgree();
					}
				}
			}
		}

	}

	/**
	 * Precondition: getPressFriendVo() must be non-null, or reading .id throws; eventCallback
	 * checks this before calling. The waiting indicator is hidden in updateFriendVoList or
	 * doing().
	 */
	public void reqFriendAgree() {
		WaitingShow.show();
		current_option_type = 1;
		roleHandler.reqFriendListResult(getPressFriendVo().id, (byte) 1);
	}

	public void reqFriendRejuse() {
		WaitingShow.show();
		current_option_type = 0;
		roleHandler.reqFriendListResult(getPressFriendVo().id, (byte) 0);
	}

	public void reqAllFriendRejuse() {
		WaitingShow.show();
		current_option_type = 10;
		// Id 0 goes with option 10, since reject-all targets no single row.
		roleHandler.reqFriendListResult(0, (byte) 10);
	}

	/**
	 * friendResult 1 means the request was accepted. The row at pressIndex when the result arrives
	 * is removed, or every row for reject-all; then pressIndex goes to 0 and reqCommitIcon is
	 * sent. Any other value, including failure codes, is overwritten with -1 here each frame.
	 */
	public void updateFriendVoList() {
		if (roleHandler.friendResult == 1) {
			WaitingShow.cancel();
			if (current_option_type == OPTION_ALLREFRUSE) {
				roleHandler.friendVoList.clear();
			} else if (current_option_type == OPTION_REFRUSE) {
				roleHandler.friendVoList.remove(getPressFriendVo());
			} else if (current_option_type == OPTION_AGREE) {
				roleHandler.friendVoList.remove(getPressFriendVo());
			}
			pressIndex = 0;
			roleHandler.friendResult = -1;
			roleHandler.reqCommitIcon();
		} else {
			roleHandler.friendResult = -1;
		}
	}

	/**
	 * The bounds are strict, so edges miss: with rect_x 100 and rect_w 50, only x from 101 to 149
	 * hits.
	 */
	private boolean InClickArea(int clickX, int clickY, int rect_x, int rect_y,
			int rect_w, int rect_h) {
		if (clickX > rect_x && clickX < rect_x + rect_w && clickY > rect_y
				&& clickY < rect_y + rect_h) {
			return true;
		}
		return false;
	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	/**
	 * Works like getPressFriendVo but returns PeopleVo; it gives null for -1 or an index past the
	 * loaded rows.
	 */
	public PeopleVo getSelectPelople() {
		if(pressIndex!=-1){
			if(pressIndex<roleHandler.friendVoList.size()){
				return roleHandler.friendVoList.get(pressIndex);
			}else{
				return null;
			}
		}else{
			return null;
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		// The index follows the order init added the buttons. The close button takes its pressed
		// frame from the right half and shifts 12 px right. Button 1 draws its label through
		// cActivity's module, frame 1 when pressed. Buttons 2 and 3 share c_btn_texts: reject uses
		// the lower half, offset by 2 px, and agree uses the upper half.
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, c_btn_close, isPressed ? x + 12 : x, y,
					(isPressed ? w : 0), 0, w, h);
			break;
		case 1:
			HighGraphics.drawImage(g, btn_4t_r, x, y, 0, (isPressed ? h : 0),
					w, h);
			if (cActivity != null)
				cActivity.c_btn_text_amoudle.drawModule(g, x + 10, y + 8,
						(isPressed ? 1 : 0));
			break;
		case 2:
			HighGraphics.drawImage(g, btn_2t_r, x, y, 0, (isPressed ? h : 0),
					w, h);
			HighGraphics.drawImage(g, c_btn_texts, x + 15, y + 9, 0,
					c_btn_texts.getHeight() / 2 + 2, c_btn_texts.getWidth(),
					c_btn_texts.getHeight() / 2);
			break;
		case 3:
			HighGraphics.drawImage(g, btn_s_2t_g, x, y, 0, (isPressed ? h : 0),
					w, h);
			HighGraphics.drawImage(g, c_btn_texts, x + 15, y + 9, 0, 0,
					c_btn_texts.getWidth(), c_btn_texts.getHeight() / 2);
			break;
		}
	}

	@Override
	public void downloadFinish() {

	}

	@Override
	public void downloadMoreList() {
		// RectList calls this when it needs more rows. The next page is requested only while
		// pageIndex < sumPage. AGREE sends nothing; 1, 4 and 5 request the all-role, society and
		// black lists.
		switch (cState) {
		case ALLREJUSE:
			if (roleHandler.pageIndex < roleHandler.sumPage) {
				if(cActivity!=null)
				cActivity.reqAllRoleList(roleHandler.pageIndex + 1);
			}
			break;
		case AGREE:
			if (roleHandler.pageIndex < roleHandler.sumPage) {

			}
			break;
		case 4:
			if (roleHandler.pageIndex < roleHandler.sumPage) {
				if(cActivity!=null)
				cActivity.reqSociatyList(roleHandler.pageIndex + 1);
			}
			break;
		case 5:
			if (roleHandler.pageIndex < roleHandler.sumPage) {
				if(cActivity!=null)
				cActivity.reqBlackList(roleHandler.pageIndex + 1);
			}
			break;
		}
	}

	public void resume() {

	}

	/**
	 * Returns null when pressIndex is outside the loaded rows; otherwise it reads the row
	 * pressIndex points at.
	 */
	public FriendVo getPressFriendVo() {
		FriendVo friendVo = null;
		if (pressIndex >= 0 && pressIndex < roleHandler.friendVoList.size()) {
			friendVo = roleHandler.friendVoList.get(pressIndex);
		}
		return friendVo;
	}

	@Override
	public void destroy() {

		// c_list_bg0 and c_list_bg1 are loaded together in the constructor, so one null check
		// guards both recycles.
		if (c_list_bg0 != null) {
			c_list_bg0.recycle();
			c_list_bg0 = null;
			c_list_bg1.recycle();
			c_list_bg1 = null;
		}
		if (c_list_bg != null) {
			c_list_bg.recycle();
			c_list_bg = null;
		}
		btn_s_2t_b_v.recycle();
		btn_s_2t_b_v = null;
		c_icon_header.recycle();
		c_icon_header = null;
		boxeList_bg.destroyBoxQ4();
		c_btn_close.recycle();
		c_btn_close = null;
		btn_s_2t_b.recycle();
		btn_s_2t_b = null;
		btn_4t_r.recycle();
		btn_4t_r = null;
		btn_2t_r.recycle();
		btn_2t_r = null;
		btn_s_2t_g.recycle();
		btn_s_2t_g = null;
		c_btn_texts.recycle();
		c_btn_texts = null;
		imgItemBg.recycle();
		imgItemBg = null;
		c_sex.recycle();
		c_sex = null;
		rectList.destroy();
		boxes.destroyBoxPop2();
		btnLayout.removeALl();
		btnLayout = null;
		cActivity = null;
		barDrawLine.destroy();
		barDrawLine = null;
		// The shared friendVoList is cleared last, so the next view built on this RoleHandler
		// starts empty. Afterward the fields are null and this control must not be drawn again.
		roleHandler.friendVoList.clear();
	}
}
