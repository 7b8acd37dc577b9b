/*
 * Shows a screen with a vertical strip of four tabs, a list of people for the chosen tab, and a
 * detail panel for the selected person. Touch input and the per-frame doing() call are passed to
 * the tab strip, the list and the detail panel, which report back through eventCallback. A tab
 * change rebuilds the list, and selecting a person sends a detail request through the shared
 * RoleHandler. doing() polls for the reply and then asks CRelation for the relation; CRelation's
 * callback builds the detail panel from the reply data. Images loaded in the constructor are
 * recycled in destroy.
 */
package com.evrabex.game.square.marry;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.community.CRelation;
import com.evrabex.game.user.item.avatar.SelfRoleInfoDetail;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.specialdraw.UploadPicDraw;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WeddingInfoView extends Control implements IEventCallback {
	// TabChange
	public final static byte STATE_ONLINE = 1;
	public final static byte STATE_FRIENDS = 2;
	public final static byte STATE_SOCIATY = 3;
	public final static byte STATE_NEARBY = 4;

	private Image as_back_btn;
	private Image btn_bg2_09;
	private Image c_text1;
	private Image c_text4;
	private Image c_bg2;
	private Image c_bg3;

	private RoleHandler roleHandler;

	private TabChange tabChange;
	private WeddingListShow weddingListShow;
	private WeddingRoleShow weddingRoleShow;

	private AnimiModules tabText;
	private Boxes boxes;

	/**
	 * Holds one of the STATE_ constants, not a tab index; a tab index is turned into a state
	 * through stateList, so tab 1 gives STATE_NEARBY (4).
	 */
	private byte currentState;// 1在线/2好友/3帮会/4附近

	/**
	 * Maps each tab index to a state, in the order init adds them: online, nearby, friends,
	 * sociaty.
	 */
	private ArrayList<Byte> stateList;

	private UploadPicDraw uploadDraw;

	private Activity currentActivity;

	public WeddingInfoView(byte type, Activity act) {
		currentActivity = act;
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		c_text1 = ImagesUtil.createImage(R.drawable.c_text1);
		c_text4 = ImagesUtil.createImage(R.drawable.c_text4);
		c_bg2 = ImagesUtil.createImage(R.drawable.c_bg2);
		c_bg3 = ImagesUtil.createImage(R.drawable.c_bg3);

		// The anonymous drawer field is set by its initializer before the constructor body runs,
		// so it is not null here.
		tabChange = new TabChange(null, baseItem_drawLayoutItem);
		tabChange.setDrawRect(0, 0, 800, 480);
		tabChange.setIEventCallback(this);

		roleHandler = ConnPool.getRoleHandler();

		currentState = type;
		weddingListShow = new WeddingListShow(currentState);
		weddingListShow.setEventCallback(this);

		// Starts with a panel that has no role data and relation 0; it is replaced once a relation
		// reply arrives.
		weddingRoleShow = new WeddingRoleShow(382, 40, null, (byte) 0, currentActivity);
		// 此处传null
		weddingRoleShow.setEventCallback(this);

		tabText = new AnimiModules();
		tabText.img = c_text1;
		// Each label has two 50-pixel-wide rectangles side by side: the even module is drawn when
		// pressed and the odd one otherwise. For example, tab 3 uses (3-1)*2 = 4 when pressed and
		// 5 otherwise, which is the rectangle at y 124.
		tabText
				.setModule(new short[][] { { 0, 0, 50, 38 }, { 50, 0, 50, 38 },
						{ 0, 39, 50, 40 }, { 50, 39, 50, 40 },
						{ 0, 124, 50, 39 }, { 50, 124, 50, 39 },
						{ 0, 79, 50, 45 }, { 50, 79, 50, 45 }, });

		boxes = new Boxes();
		boxes.loadBoxPop();
		Numbers.loadImgRoleLevel();
		stateList = new ArrayList<Byte>();
		uploadDraw = new UploadPicDraw();
		init();
	}

	/**
	 * Clearing the flag before sending means doing() reacts only to a reply that arrives after
	 * this request; the waiting indicator is cancelled there.
	 */
	private void reqDetailInfo(int id) {
		roleHandler.friendsDetailEnable = false;
		roleHandler.reqFriendsDetail(id);
		WaitingShow.show();
	}

	/**
	 * Presses are forwarded even while an upload is in progress, but drags and releases below are
	 * not.
	 */
	public boolean pointerPressed(int px, int py) {
		tabChange.pointerPressed(px, py);
		weddingListShow.pointerPressed(px, py);
		if (weddingRoleShow != null) {
			weddingRoleShow.pointerPressed(px, py);
		}
		return super.pointerPressed(px, py);
	}

	public void pointerDragged(int px, int py) {
		if (!SelfRoleInfoDetail.isUploading) {
			tabChange.pointerDragged(px, py);
			weddingListShow.pointerDragged(px, py);
			if (weddingRoleShow != null) {
				weddingRoleShow.pointerDragged(px, py);
			}
		}
	}

	public void pointerReleased(int px, int py) {
		if (!SelfRoleInfoDetail.isUploading) {
			tabChange.pointerReleased(px, py);
			weddingListShow.pointerReleased(px, py);
			if (weddingRoleShow != null) {
				weddingRoleShow.pointerReleased(px, py);
			}
		}
	}

	public void doing() {
		tabChange.doing();
		weddingListShow.doing();
		if (weddingRoleShow != null) {
			weddingRoleShow.doing();
		}
		// Handled once per reply because the flag is reset here. Option 0 with data leads to a
		// relation request, and option 1 shows the error text.
		if (roleHandler.friendsDetailEnable) {
			WaitingShow.cancel();
			roleHandler.friendsDetailEnable = false;
			if (roleHandler.friendsDetailOption == 0) {
				if (roleHandler.rDetData != null) {
					CRelation.getInstance().reqRelation(roleHandler.rDetData.id);
					// CRelation reports its result to eventCallback, which builds the detail
					// panel; its doing() below runs every frame so the result can arrive.
					CRelation.getInstance().setIEventCallback(this);
				}
			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
			}
		}

		CRelation.getInstance().doing();
	}

	public void init() {
		stateList.add(STATE_ONLINE);
		stateList.add(STATE_NEARBY);
		stateList.add(STATE_FRIENDS);
		stateList.add(STATE_SOCIATY);
		
		// Tabs are 60 pixels apart starting at y 90, so the third tab (i = 2) sits at y 210. Their
		// width is half of btn_bg2_09 because that image holds two states side by side.
		for (int i = 0; i < stateList.size(); i++) {
			tabChange.addItem(20, 90 + i * 60, btn_bg2_09.getWidth() / 2,
					btn_bg2_09.getHeight());
		}
	}

	/**
	 * Images are nulled after recycling, so draw must not run after destroy.
	 */
	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;

		btn_bg2_09.recycle();
		btn_bg2_09 = null;

		c_text1.recycle();
		c_text1 = null;
		
		c_text4.recycle();
		c_text4 = null;

		c_bg2.recycle();
		c_bg2 = null;

		c_bg3.recycle();
		c_bg3 = null;

		weddingListShow.destroy();

		if (weddingRoleShow != null) {
			weddingRoleShow.destroy();
			weddingRoleShow = null;
		}

		tabChange.removeALl();

		boxes.destroyBoxPop();

		uploadDraw.destroy();
	}

	@Override
	public void eventCallback(EventResult er, Object obj) {
		if (obj == tabChange) {
			if (er.event == 0) {
				// er.value is the tab index. Picking nearby while the location feature is off
				// shows a tip and keeps the current list and state.
				if (currentState != stateList.get(er.value)) {
					if (stateList.get(er.value) == STATE_NEARBY
							&& !HeroData.getInstance().lbsOpen) {
						// 未开启nearby
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings.getString(R.string.square_tip11)));
						return;
					}
					currentState = stateList.get(er.value);
					weddingListShow.destroy();
					weddingListShow = new WeddingListShow(currentState);
					weddingListShow.setEventCallback(this);
				}
			}
		} else if (obj == weddingListShow) {
			if (er.event == 0) {
				// With no selection, the detail panel is reset to an empty one.
				if (weddingListShow.getSelectPelople() != null) {
					reqDetailInfo(weddingListShow.getSelectPelople().id);
				} else {
					if (weddingRoleShow != null) {
						weddingRoleShow.destroy();
						weddingRoleShow = null;
					}
					weddingRoleShow = new WeddingRoleShow(382, 40, null,
							(byte) 0, currentActivity);
					// 此处传null
					weddingRoleShow.setEventCallback(this);
				}
			}
		} else if (obj == weddingRoleShow) {
			// Rebuilds the list for the current state; if the new list already has a selection,
			// its details are requested again.
			if (er.event == 0
					&& currentState == er.value) {
				weddingListShow.destroy();
				weddingListShow = new WeddingListShow(currentState);
				weddingListShow.setEventCallback(this);
				if (weddingListShow.getSelectPelople() != null) {
					Debug.w("id:"+weddingListShow.getSelectPelople().id+" name:"+weddingListShow.getSelectPelople().name);
					reqDetailInfo(weddingListShow.getSelectPelople().id);
				}
			}
		} else if (obj == CRelation.getInstance()) {
			if (er.event == 0) {
				if (weddingRoleShow != null) {
					weddingRoleShow.destroy();
					weddingRoleShow = null;
				}

				// Uses the reply data that doing() checked, together with the relation that
				// CRelation has just fetched.
				weddingRoleShow = new WeddingRoleShow(382, 40, roleHandler
						.rDetData, CRelation.getInstance()
						.getCurRelation(), currentActivity);
				weddingRoleShow.setEventCallback(this);
			}
		}
	}

	private IAbsoluteLayoutItem baseItem_drawLayoutItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int index_X,
				int index_Y, int pic_w, int pic_h, boolean pressed) {
			// Source x 0 takes the left half of the button image for the pressed look, and pic_w
			// takes the right half.
			HighGraphics.drawImageRotate(g, btn_bg2_09, index_X, index_Y,
					pic_w, pic_h, pressed ? 0 : pic_w, 0, 2);// 标签背景
			// Index 1 (nearby) draws from c_text4 instead of the module table, so later tabs use
			// index - 1 to reach the pairs after the online pair.
			if (index == 0) {//在线
				tabText.drawModule(g, index_X + pic_w / 2,
						index_Y + pic_h / 2 - 4,
						pressed ? index * 2 : index * 2 + 1,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (index == 1) {//附近
				HighGraphics.drawImage(g, c_text4, index_X + pic_w / 2,
						index_Y + pic_h / 2 - 4,
						pressed ? c_text4.getWidth() / 2 : 0, 0, c_text4
						.getWidth() / 2, c_text4.getHeight(),
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				tabText.drawModule(g, index_X + pic_w / 2,
						index_Y + pic_h / 2 - 4,
						pressed ? (index - 1) * 2 : (index - 1) * 2 + 1,
						Graphics.HCENTER | Graphics.VCENTER);
			}

		}
	};

	/**
	 * Only index 0 is drawn, as the back button; focus chooses the half of the image that starts
	 * at pic_w.
	 */
	public void drawLayoutItem(Graphics g, int index, int index_X, int index_Y,
			int pic_w, int pic_h, boolean focus) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, as_back_btn, index_X, index_Y, focus ? pic_w : 0, 0,
					pic_w, pic_h);
			break;
		}
	}

	public void draw(Graphics g) {
		// 范围边框
		HighGraphics.drawImage(g, c_bg2, 90, 377, 1, 2, 11, 26);
		// Frame of three pieces: an 11-pixel left cap at x 90, a middle strip filled across 182
		// pixels from x 101, and a right cap at x 283.
		HighGraphics.drawFillImage(g, c_bg2, 101, 377, 182, 26, 13, 2, 13, 26);
		HighGraphics.drawImage(g, c_bg2, 283, 377, 27, 2, 11, 26);
		HighGraphics.drawImage(g, c_bg3, 95, 375);

		tabChange.draw(g);
		weddingListShow.draw(g);

		// Draws the selected tab again in its pressed look on top of the list, at y 90 + id * 60.
		// The label uses the same even pressed module, or the pressed half of c_text4 for tab 1.
		HighGraphics.drawImageRotate(g, btn_bg2_09, 20,
				90 + tabChange.getSelectedID() * 60, btn_bg2_09.getWidth() / 2,
				btn_bg2_09.getHeight(), 0, 0, 2);
		if(tabChange.getSelectedID()==0){
			tabText.drawModule(g,20 + btn_bg2_09.getWidth() / 2 / 2,
					90 + tabChange.getSelectedID() * 60 + btn_bg2_09.getHeight() / 2 - 4,
					tabChange.getSelectedID() * 2,Graphics.HCENTER | Graphics.VCENTER);
		}else if (tabChange.getSelectedID() == 1) {
			HighGraphics.drawImage(g, c_text4, 20 + btn_bg2_09.getWidth() / 2 / 2, 90
					+ tabChange.getSelectedID() * 60 + btn_bg2_09.getHeight() / 2 - 4,
					c_text4.getWidth() / 2, 0, c_text4
					.getWidth() / 2, c_text4.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
		} else {
			tabText.drawModule(g,20 + btn_bg2_09.getWidth() / 2 / 2,
					90 + tabChange.getSelectedID() * 60 + btn_bg2_09.getHeight() / 2 - 4,
					(tabChange.getSelectedID() - 1) * 2,Graphics.HCENTER | Graphics.VCENTER);
		}

		if (weddingRoleShow != null) {
			weddingRoleShow.draw(g);
		}
		
		// Drawn last so the upload indicator covers everything else while input is blocked.
		if (SelfRoleInfoDetail.isUploading) {
			uploadDraw.drawUploading(g);
		}
	}
}
