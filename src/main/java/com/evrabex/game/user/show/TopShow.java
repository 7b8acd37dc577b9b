/*
 * Top bar control that draws a row of tappable icons and turns taps into screens shown through the
 * owning Activity. btnLayout items are indexed in a fixed order: 0 and 1 are fixed items at the
 * right edge, 2..n+1 are the n visible TopShowControl entries laid out right to left, and n+2 is
 * the comment button. Both drawLayoutItem and eventCallback rely on that order. doing() is polled
 * to rebuild the items when TopShowControl flags a changed list. A second forum/feedback layout
 * exists only when Consts.getCooperate() returns 499 or 876.
 */
package com.evrabex.game.user.show;

import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.SortLimit;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.GiftBagActivity;
import com.evrabex.game.square.Racing.RacingView;
import com.evrabex.game.square.activity.ActivityView;
import com.evrabex.game.square.activity.FirstPayAct;
import com.evrabex.game.square.activity.InvitedFridsAct;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;
import j2ab.android.appstar.J2ABappstar;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class TopShow extends Control implements IEventCallback, IAbsoluteLayoutItem {
	private Image activity_font;
	private Image icon_invited_frids;
	private Image icon_first_pay;
	private Image imgPayVip;
	private Image imgCommentBtn;
	private ButtonLayout btnLayout;
	private Activity activity;
	private Image ui_enter_forum;
	private Image ui_feedback;

	/**
	 * Ids of the visible entries, in priority order; entry i here is btnLayout item i+2.
	 */
	private ArrayList<Byte> actionLists;
	private ArrayList<SortLimit> showLists;
	private ButtonLayout btnLayout_forum;
	/**
	 * Static flag recomputed on every press: true only when the press falls in the box around
	 * fixed item 1.
	 */
	public static boolean isSelectRacingBag=false;

	public TopShow(Activity activity, int x, int y) {
		this.activity = activity;
		activity_font = ImagesUtil.createImage(R.drawable.activity_font);
		icon_invited_frids = ImagesUtil.createImage(R.drawable.invited_title);
		icon_first_pay = ImagesUtil.createImage(R.drawable.icon_first_pay);
		imgPayVip = ImagesUtil.createImage(R.drawable.pay_vip_title);
		imgCommentBtn = ImagesUtil.createImage("en", "upgrade_comment_btn");

		// This control serves as both the item drawer and the tap callback for the main layout.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		ui_enter_forum = ImagesUtil.createImage(R.drawable.ui_enter_forum);
		ui_feedback = ImagesUtil.createImage(R.drawable.ui_feedback);

		actionLists = new ArrayList<>();
		showLists = new ArrayList<>();




		// btnLayout_forum stays null for other values, so every later use repeats this same check.
		if (Consts.getCooperate() == 499 || Consts.getCooperate() == 876) {
			btnLayout_forum = new ButtonLayout(null, new IAbsoluteLayoutItem() {
				@Override
				public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
					if (index == 0) {
						HighGraphics.drawImage(g, ui_enter_forum, w / 2 + x, y, Graphics.HCENTER);
					}else if(index==1&& Consts.getCooperate() == 499){//游戏反馈
						HighGraphics.drawImage(g, ui_feedback, w / 2 + x, y, Graphics.HCENTER);
					}
				}
			});
			// Index 0 is the forum entry and index 1 the feedback entry; the feedback image is
			// drawn only for 499.
			btnLayout_forum.addItem(150, 11, 64, 64);
			btnLayout_forum.addItem(214, 11, 64, 64);
			btnLayout_forum.setIEventCallback(this);
		}
		init();
		isSelectRacingBag=false;

	}

	/**
	 * Clears and re-adds every item, so the indices used by drawing and tap handling always match
	 * the current list.
	 */
	public void init() {
		actionLists.clear();
		showLists.clear();
		btnLayout.removeALl();
		// Fixed items 0 and 1 are stacked in the right-hand column at x 688.
		btnLayout.addItem(688, 0, 107, 100);
		btnLayout.addItem(688, 100, 90, 80);
		if (TopShowControl.getInstance().getCanShowList() != null) {
			// TopShowControl returns a fresh filtered list on each call, so showLists is a
			// snapshot taken at rebuild time.
			showLists = TopShowControl.getInstance().getCanShowList();
			for (int i = 0; i < showLists.size(); i++) {
				actionLists.add(showLists.get(i).id);
			}
		}

		// Each entry steps 80 px left from 577; with three entries, x is 577, 497 and 417.
		for (int i = 0; i < actionLists.size(); i++) {
			btnLayout.addItem(577 - (i * 80), 11, 80, 80);
		}
		// Added last, so the comment button's index is always actionLists.size() + 2.
		btnLayout.addItem(257, 11, 77, 80);
		// Item 0 stays hidden until the newhand guide is over.
		btnLayout.setItemVisible(0, NewhandGuide.getInstance().isGuideOver());
	}

	/**
	 * updateList, set by updateState, is converted into getList here, so that rebuild happens on
	 * the following call. setData raises getList directly.
	 */
	public void doing() {
		if (TopShowControl.getInstance().getList) {
			TopShowControl.getInstance().getList = false;
			init();
		}
		if (TopShowControl.getInstance().updateList) {
			TopShowControl.getInstance().updateList = false;
			TopShowControl.getInstance().getList = true;
		}
	}


	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
		// The comment button index is tested before the list range; otherwise index n+2 would be
		// read as a list entry.
		if (index == 0 || index == 1) {
			// no icon drawn for these two items
		} else if (index == actionLists.size() + 2) {
			// 评论按钮
			if (HeroData.getInstance().isCanComment())
				HighGraphics.drawImage(g, imgCommentBtn, x, y);
		} else if (index-2 < actionLists.size()) {
			// Ids outside the four handled types, such as sign-in, get an item but no icon.
			switch (actionLists.get(index-2)) {
				case TopShowControl.TYPE_TIMED_ACT:
					// 活动领奖
					HighGraphics.drawImage(g, activity_font, w / 2 + x, y, Graphics.HCENTER);
					break;
				case TopShowControl.TYPE_FINEND_INVIT:
					// 邀请好友icon
					HighGraphics.drawImage(g, icon_invited_frids, w / 2 + x, y, Graphics.HCENTER);
					break;
				case TopShowControl.TYPE_FIRST_CHARGE:
					// 首充图标
					HighGraphics.drawImage(g, icon_first_pay, w / 2 + x, y, Graphics.HCENTER);
					break;
				case TopShowControl.TYPE_VIP:
					// vip
					HighGraphics.drawImage(g, imgPayVip, w / 2 + x, y, Graphics.HCENTER);
					break;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		if (Consts.getCooperate() == 499 || Consts.getCooperate() == 876) {
			btnLayout_forum.draw(g);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// 点击按钮事件回调
		if (sender.equals(btnLayout_forum)) {
			// result.value is the tapped item index: 0 enters the forum, and any other index opens
			// feedback.
			if (result.value == 0) {//社区
				J2ABMIDletActivity.DEFAULT_ACTIVITY.ndEnterAppBBS();
			} else {
				J2ABMIDletActivity.DEFAULT_ACTIVITY.ndUserFeedback();
			}
		} else if (sender.equals(btnLayout) && result.event == 0) {
			// Only event 0 is acted on. Item 0 opens the gift bag if the level check passes and
			// the bag index does not exceed the maximum count. Item 1 opens racing once
			// SLimitLevel reports id 30 open.
			if (result.value == 0) {
				if (GiftBag.getInstance().checkLevel() && GiftBag.getInstance().index <= GiftBag.getInstance().getGiftMaxCount()) {
					activity.show(new GiftBagActivity());
				}
			} else if (result.value == 1) {
				if (SLimitLevel.getInstance().checkOpen((byte) 30)) {
					activity.show(new RacingView());
				}
			} else if (result.value == actionLists.size() + 2) {
				// Opens the comment URL, marks the hero as having commented, and sends the comment
				// request.
				if (HeroData.getInstance().isCanComment()) {
					J2ABappstar.openBrowser(HeroData.getInstance().commentUrl);
					HeroData.getInstance().comment();
					ConnPool.getLoginHandler().reqComment();
				}
			} else if (result.value-2 < actionLists.size()) {
				// Uses the same id-to-entry mapping as drawLayoutItem, so an entry's icon and its
				// screen always agree.
				switch (actionLists.get(result.value-2)) {
					case TopShowControl.TYPE_TIMED_ACT:
						activity.show(new ActivityView());
						break;
					case TopShowControl.TYPE_FINEND_INVIT:
						activity.show(new InvitedFridsAct());
						break;
					case TopShowControl.TYPE_FIRST_CHARGE:
						activity.show(new FirstPayAct());
						break;
					case TopShowControl.TYPE_VIP:
						activity.show(new TipActivity(new VipView(), this));
						break;

				}

			}
		}

	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		if (Consts.getCooperate() == 499|| Consts.getCooperate() == 876) {
			btnLayout_forum.pointerDragged(x, y);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		// The box spans x 688 to 788 and y 100 to 200, covering fixed item 1 (688,100,90,80) with
		// some margin.
		if(x>=688&&y>=100&&x<=788&&y<=200){
			isSelectRacingBag=true;
		}else
			isSelectRacingBag=false;


		if (Consts.getCooperate() == 499|| Consts.getCooperate() == 876) {
			btnLayout_forum.pointerPressed(x, y);
		}
		// The layouts' own press results are ignored; only the base control's result is returned.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		if (Consts.getCooperate() == 499|| Consts.getCooperate() == 876) {
			btnLayout_forum.pointerReleased(x, y);
		}
	}

	/**
	 * Assumes the constructor created every image; images are recycled and nulled so draw must not
	 * be called afterwards.
	 */
	public void destroy() {
		activity_font.recycle();
		activity_font = null;
		icon_invited_frids.recycle();
		icon_invited_frids = null;
		icon_first_pay.recycle();
		icon_first_pay = null;
		imgPayVip.recycle();
		imgPayVip = null;
		activity = null;
		ui_enter_forum.recycle();
		ui_enter_forum = null;
		ui_feedback.recycle();
		ui_feedback = null;
		imgCommentBtn.recycle();
		imgCommentBtn = null;
		actionLists.clear();
		btnLayout.removeALl();
		if (Consts.getCooperate() == 499|| Consts.getCooperate() == 876) {
			btnLayout_forum.removeALl();
		}
	}

	/**
	 * Sets the eventCallback field inherited from Control; button taps still go to this class's
	 * eventCallback.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

}
