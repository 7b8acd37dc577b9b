/*
 * Shows a guild team-battle panel with a member list, a dungeon choice, a drop preview strip and
 * buttons to pick a dungeon, start, kick, join and leave. The constructor loads images and
 * layouts, clears the handler's shared lists, then requests the team list and the dungeon list and
 * shows a waiting indicator. Replies arrive as flags on the shared SociatyHandler; doing() polls
 * them, clears each one and refreshes leader status, button visibility, sorting and the selected
 * dungeon index. Touches fan out to the child controls, whose clicks come back through
 * eventCallback; it clears the matching flag before each request so doing() reacts only to the new
 * reply.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.battletable.SDupSelect;
import com.evrabex.game.sociaty.mainview.battletable.TeamDropShow;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.drop.DupDropItems;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.battle.SMultBattleView;
import com.evrabex.game.square.CitySquare;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Implements IEventCallback so the list, the button layouts, the drop strip and the popups all
 * report their events back to eventCallback here.
 */
public class STeamBattle extends Control implements IEventCallback {

	private STeamList sTeamList;
	private ButtonLayout btnLayout;
	private ButtonLayout sortLayout;
	private AbsoluteLayout layout;
	private BarDraw barDraw;
	private Activity activity;
	private SociatyHandler sociatyHandler;

	private Image s_text1;
	private Image hl_text9;
	private Image s_text77;
	private Image smithy_right_bg2;

	private Image s_bg12;
	private Image btn_wave;
	private Image room_btn_start;
	private Image btn_2t_wave;
	private Image s_text78;
	private Image s_text79;
	private Image dup_room_start_text;
	private Image s_text80;
	private Image s_btn5;
	private Image s_text_contri;

	private TeamDropShow teamDropShow;
	private AnimiModules titleTexts;
	/**
	 * Index into sociatyHandler.dupLists of the dungeon whose id equals SociatyVo.lastDupId, or -1
	 * when none matches; drawing and the start and drop-preview actions all check for -1 first.
	 */
	private int selectDupIndex = -1;

	private SDupSelect sDupSelect;
	private ItemInfoBox itemInfoBox;

	private DupDropItems dupDropItems;
	private BattleWaitAnim battleWaitAnim;

	/**
	 * Set by exitTeam; when the exit reply arrives, a value of 1 also destroys the hosting
	 * activity, while 0 (the exit button) keeps the panel open.
	 */
	private byte currState;

	private Boxes boxes;

	/**
	 * sociatyHandler is taken from ConnPool before init() runs, because init() clears its lists
	 * and sends requests immediately.
	 */
	public STeamBattle(Activity act) {
		this.activity = act;
		s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
		hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
		s_text77 = ImagesUtil.createImage(R.drawable.s_text77);
		smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);

		s_bg12 = ImagesUtil.createImage(R.drawable.s_bg12);
		btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		room_btn_start = ImagesUtil.createImage(R.drawable.room_btn_start);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		s_text78 = ImagesUtil.createImage(R.drawable.s_text78);
		s_text79 = ImagesUtil.createImage(R.drawable.s_text79);
		dup_room_start_text = ImagesUtil.createImage(R.drawable.dup_room_start_text);
		s_text80 = ImagesUtil.createImage(R.drawable.s_text80);
		s_btn5 = ImagesUtil.createImage(R.drawable.s_btn5);
		s_text_contri = ImagesUtil.createImage(R.drawable.ui_ghsz_jlgx);

		sTeamList = new STeamList();
		sTeamList.setIEventCallback(this);

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		sortLayout = new ButtonLayout(null, sortItem);
		sortLayout.setDrawRect(0, 0, 800, 480);
		sortLayout.setIEventCallback(this);

		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, 800, 480);

		barDraw = new BarDraw();

		sociatyHandler = ConnPool.getSociatyHandler();

		this.titleTexts = new AnimiModules();
		this.titleTexts.img = s_text1;
		// Each row is a source rectangle (x, y, width, height) in s_text1. layoutItem draws rows
		// 0, 2 and 3 by index, so both branches must keep the same row order.
		if(Region.isEn()){
			titleTexts.setModule(new short[][] { { 151, 28, 52, 16 },// 0 速配小队
					{ 4, 49, 61, 21 },// 1 编队信息
					{ 138, 43, 75, 29 },// 2 挑战副本
					{ 0, 73, 36, 19 },// 3 贡献
					{ 137, 73, 70, 19 }, });// 4 排序
		} else {
			titleTexts.setModule(new short[][] { { 80, 23, 55, 23 },// 0 速配小队
					{ 0, 47, 50, 23 },// 1 编队信息
					{ 52, 47, 60, 23 },// 2 挑战副本
					{ 0, 72, 61, 22 },// 3 贡献
					{ 61, 72, 79, 22 }, });// 4 排序
		}

		teamDropShow = new TeamDropShow();
		teamDropShow.setIEventCallback(this);

		// The static load() must come before the instance is initialised; destroy() undoes it with
		// BattleWaitAnim.clean().
		BattleWaitAnim.load();
		battleWaitAnim = new BattleWaitAnim();
		battleWaitAnim.init();

		// Both box styles loaded here are released by the matching destroy calls in destroy().
		boxes = new Boxes();
		boxes.loadBoxPayBlue();
		boxes.loadBoxQ4();

		init();
	}

	/**
	 * The order of the addItem calls fixes each button's index, which btnItem, eventCallback and
	 * updateBtnList all switch on.
	 */
	private void init() {
		/* 右侧按钮 */
		btnLayout.addItem(550, 75, s_bg12.getWidth() / 2, s_bg12.getHeight());
		btnLayout.addItem(645, 327, room_btn_start.getWidth(), room_btn_start.getHeight(), false);// 开始
		// Height is half the image because the image holds two button states stacked vertically,
		// and btnItem selects one by isLock.
		btnLayout.addItem(510, 335, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2, false);// 移除小队
		// Join and exit share one rectangle; updateBtnList keeps exactly one of them visible.
		btnLayout.addItem(510, 397, btn_wave.getWidth(), btn_wave.getHeight() / 2);// 加入小队
		btnLayout.addItem(510, 397, btn_wave.getWidth(), btn_wave.getHeight() / 2, false);// 退出小队
		/* 标题 */
		layout.addItem(150, 129, 10, 10);
		layout.addItem(225, 130, 10, 10);
		layout.addItem(300, 129, 10, 10);
		layout.addItem(390, 130, 10, 10);
		layout.addItem(264, 96, 10, 10);

		/* 排序按钮 */
		sortLayout.addItem(226, 128, 60, 22);
		sortLayout.addItem(286, 128, 87, 22);
		sortLayout.addItem(373, 128, 110, 22);
		/* 清空数据 */
		sociatyHandler.dupRoleVos.clear();
		sociatyHandler.dupLists.clear();
		/* 请求速配队伍 */
		sociatyHandler.dupTeamEnable = false;
		sociatyHandler.reqDupTeamList((byte) 0);
		/* 请求副本列表 */
		sociatyHandler.sDupListEnable = false;
		sociatyHandler.reqDupList();

		// Closed by doing() when the team-list reply sets dupTeamEnable.
		WaitingShow.show();
	}

	@Override
	public void doing() {
		sTeamList.doing();
		this.teamDropShow.doing();
		this.battleWaitAnim.doing();
		this.teamDropShow.setSelectDupIndex(this.selectDupIndex);
		if (sociatyHandler.sExitMultTeamEnable) {
			WaitingShow.cancel();
			sociatyHandler.sExitMultTeamEnable = false;
			boolean selfIsLeader = false;
			// Drops the player's own entries from the shared member list after leaving.
			for (int i = 0; i < sociatyHandler.dupRoleVos.size(); i++) {
				if (sociatyHandler.dupRoleVos.get(i).roleId == HeroData.getInstance().id) {
					sociatyHandler.dupRoleVos.remove(i);
				}
			}
			if (sociatyHandler.captionId == HeroData.getInstance().id) {
				selfIsLeader = true;
			}
			// Leader flag and team membership are refreshed before updateBtnList, which reads
			// isInTeam and isLeader to choose the buttons.
			this.sTeamList.setIsLeader(selfIsLeader);
			this.sTeamList.resumeCount();
			this.sTeamList.checkSelfInTeam();
			this.updateBtnList();
			this.sTeamList.sort();

			// State 1 comes from an exitTeam call made outside the exit button and closes the
			// whole activity once the exit is confirmed.
			if (currState == 1) {
				activity.destroy();
			}
		}

		if (sociatyHandler.dupTeamEnable) {
			WaitingShow.cancel();
			sociatyHandler.dupTeamEnable = false;
			// Only options 1, 2 and 3 refresh the list; any other option just closes the waiting
			// indicator.
			if (sociatyHandler.dupTeamOption == 1 || sociatyHandler.dupTeamOption == 2 || sociatyHandler.dupTeamOption == 3) {
				Debug.w("sociatyHandler.dupTeamOption :" + sociatyHandler.dupTeamOption);
				if (sociatyHandler.captionId == HeroData.getInstance().id) {
					Debug.w("is leader");
					this.sTeamList.setIsLeader(true);
				} else {
					Debug.w("not leader");
					this.sTeamList.setIsLeader(false);
				}
				this.sTeamList.resumeCount();
				this.sTeamList.checkSelfInTeam();
				this.updateBtnList();
				// Members are ordered around the captain first, then the current sort column is
				// applied.
				this.sTeamList.sortDupTeamRole(sociatyHandler.captionId);
				this.sTeamList.sort();
			}
		}

		// The kick reply only closes the waiting indicator here.
		if (sociatyHandler.removeDupRoleEnable) {
			WaitingShow.cancel();
			sociatyHandler.removeDupRoleEnable = false;
		}

		// Both a new dungeon list and a changed default dungeon recompute selectDupIndex from
		// lastDupId.
		if (sociatyHandler.sDupListEnable) {
			sociatyHandler.sDupListEnable = false;
			this.checkDupChange();
		}
		if (SociatyVo.getInstance().modifyDefDup) {
			SociatyVo.getInstance().modifyDefDup = false;
			this.checkDupChange();
		}

		// Option 0 just ends the wait. Option 2 starts the battle. For any other option the flag
		// stays set and is examined again on the next call.
		if (sociatyHandler.multBattleEnable) {
			if (sociatyHandler.multBattleOption == 0) {
				WaitingShow.cancel();
				sociatyHandler.multBattleEnable = false;
			}
			if (sociatyHandler.multBattleOption == 2) {
				WaitingShow.cancel();
				sociatyHandler.multBattleEnable = false;
				// lastDupId is reset so a later checkDupChange finds no selection unless a dungeon
				// has id 0.
				SociatyVo.getInstance().lastDupId = 0;
				Activity act = activity.getParent();
				// Destroys activities from the top down until the parent is current again, which
				// closes this panel as well before the battle view is shown on the parent.
				while (CitySquare.getInstance().getCurrent() != act) {
					CitySquare.getInstance().getCurrent().destroy();
				}
				act.show(new SMultBattleView());
				return;
			}
		}
	}

	/**
	 * Linear search by id; with dupLists ids [5, 8, 12] and lastDupId 8 the index becomes 1, and
	 * with no match it stays -1.
	 */
	private void checkDupChange() {
		selectDupIndex = -1;
		for (int j = 0; j < sociatyHandler.dupLists.size(); j++) {
			if (sociatyHandler.dupLists.get(j).id == SociatyVo.getInstance().lastDupId) {
				selectDupIndex = j;
				break;
			}
		}
	}

	@Override
	public boolean pointerPressed(int px, int py) {
		sTeamList.pointerPressed(px, py);
		btnLayout.pointerPressed(px, py);
		teamDropShow.pointerPressed(px, py);
		sortLayout.pointerPressed(px, py);
		return super.pointerPressed(px, py);
	}

	@Override
	public void pointerDragged(int px, int py) {
		sTeamList.pointerDragged(px, py);
		btnLayout.pointerDragged(px, py);
		teamDropShow.pointerDragged(px, py);
		sortLayout.pointerDragged(px, py);
	}

	@Override
	public void pointerReleased(int px, int py) {
		sTeamList.pointerReleased(px, py);
		btnLayout.pointerReleased(px, py);
		teamDropShow.pointerReleased(px, py);
		sortLayout.pointerReleased(px, py);
	}

	@Override
	public void draw(Graphics g) {

		boxes.draw(g, (byte) 66, 109, 111, 388, 328);
		boxes.draw(g, (byte) 56, 120, 122, 364, 306);

		/* 上分割线 */
		HighGraphics.drawImage(g, smithy_right_bg2, 304, 282, Graphics.HCENTER | Graphics.VCENTER);
		/* 大的分割线 */
		barDraw.draw(g, 126, 127, 355, 3);
		/* 小间隔 */
		barDraw.drawIsolation(g, 226, 139);
		barDraw.drawIsolation(g, 286, 139);
		barDraw.drawIsolation(g, 373, 139);

		layout.draw(g);
		sTeamList.draw(g);
		teamDropShow.draw(g);
		btnLayout.draw(g);
		sortLayout.draw(g);
	}

	/**
	 * Draws the sort-direction marker centred above a column header: pattern 1 uses the left half
	 * of s_btn5, pattern 2 the right half, and any other pattern draws nothing.
	 */
	private void drawUpDown(Graphics g, int x, int y, int w, int h) {
		if (sTeamList.getCurrPattern() == 1) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), 0, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), Graphics.HCENTER);
		} else if (sTeamList.getCurrPattern() == 2) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), s_btn5.getWidth() / 2, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), Graphics.HCENTER);
		}
	}

	/**
	 * Button 0 is tied to sort type 1, button 1 to type 3 and button 2 to type 2, the same mapping
	 * eventCallback passes to updateType, so the marker appears only over the active column.
	 */
	private IAbsoluteLayoutItem sortItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int pos, int x, int y, int w, int h, boolean isLock) {
			switch (pos) {
			case 0:
				if (sTeamList.getCurrType() == 1) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			case 1:
				if (sTeamList.getCurrType() == 3) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			case 2:
				if (sTeamList.getCurrType() == 2) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			}
		}
	};

	/**
	 * Positions 0, 2 and 3 draw rows of the title module table; positions 1 and 4 draw separate
	 * images.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int pos, int x, int y, int w, int h, boolean isLock) {
			switch (pos) {
			case 0:
				titleTexts.drawModule(g, x + 30, y + 14, 0, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				HighGraphics.drawImage(g, hl_text9, x + 35, y + 12, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 2:
				titleTexts.drawModule(g, x + 31, y + 12, 2, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 3:
				titleTexts.drawModule(g, x + 30, y + 12, 3, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 4:
				HighGraphics.drawImage(g, s_text77, x, y);
				break;
			}
		}
	};
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int pos, int x, int y, int w, int h, boolean isLock) {
			switch (pos) {
			case 0:// 战斗
				// Source x is w when isLock is set, i.e. the right half of s_bg12, since w is half
				// the image width.
				HighGraphics.drawImage(g, s_bg12, x + w / 2, y + h / 2, isLock ? w : 0, 0, w, h,Graphics.HCENTER | Graphics.VCENTER);
				// The dungeon icon is drawn only when the list is non-empty and the index is
				// valid. The drawing area is clipped to the game area before the icon is drawn.
				if (sociatyHandler.dupLists.size() > 0 && selectDupIndex != -1 && sociatyHandler.dupLists.get(selectDupIndex) != null) {
					HighGraphics.drawImage(g, s_bg12, x + w / 2, y + h / 2, isLock ? w : 0, 0, w, h,Graphics.HCENTER | Graphics.VCENTER);
					HighGraphics.clipGame(g);
					sociatyHandler.dupLists.get(selectDupIndex).di.draw(g, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					// Without a selection the button is grayed out unless the player is in a team.
					HighGraphics.drawImage(g, s_bg12, x + w / 2, y + h / 2, isLock ? w : 0, 0, w, h,Graphics.HCENTER | Graphics.VCENTER, sTeamList.isInTeam() ? null : UIUtil.getGrayPaint());
					// Crops 59 px from each side of s_text80: source x 59, width the image width
					// minus 118.
					HighGraphics.drawImage(g, s_text80, w / 2 + x + 2, y + h / 2, 59, 0, s_text80.getWidth() - 59 * 2, s_text80.getHeight(), Graphics.HCENTER | Graphics.VCENTER, sTeamList.isInTeam() ? null : UIUtil.getGrayPaint());
				}

				break;
			case 1:// 开始游戏
				// The start button looks active only after a dungeon is selected; the region picks
				// the source rectangle of the label.
				if (selectDupIndex != -1) {
					HighGraphics.drawImage(g, room_btn_start, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
					battleWaitAnim.draw(g, w / 2 + x, h / 2 + y);

					if (Region.isEn()) {
						HighGraphics.drawImage(g, dup_room_start_text, x + w / 2, y + h / 2, 5, 16, 89, 45, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						HighGraphics.drawImage(g, dup_room_start_text, x + w / 2, y + h / 2, 6, 14, 70, 48, Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					HighGraphics.drawImage(g, room_btn_start, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
					if (Region.isEn()) {
						HighGraphics.drawImage(g, dup_room_start_text, x + w / 2, y + h / 2, 5, 16, 89, 45, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
					} else {
						HighGraphics.drawImage(g, dup_room_start_text, x + w / 2, y + h / 2, 6, 14, 70, 48, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
					}
				}
				break;
			case 2:// 踢出小队
				// Uses the same test as the kick action in eventCallback: a selected member who is
				// not the player.
				if (sTeamList.getSelectRole() != null && sTeamList.getSelectRole().roleId != HeroData.getInstance().id) {
					// This image stores its states in the opposite order to btn_wave: isLock
					// selects row 0 here but row h for join and exit.
					HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isLock ? 0 : h, w, h);
					HighGraphics.drawImage(g, s_text79, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, isLock ? 0 : h, w, h, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text79, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER, UIUtil.getGrayPaint());
				}
				break;
			case 3:// 加入小队
				HighGraphics.drawImage(g, btn_wave, x, y, 0, isLock ? h : 0, w, h);
				if(Region.isEn()){
					HighGraphics.drawImage(g, s_text78, x + w / 2, y + h / 2, 0, 23, 95, 28, Graphics.HCENTER| Graphics.VCENTER);
				}else {
					HighGraphics.drawImage(g, s_text78, x + w / 2, y + h / 2, 0, s_text78.getHeight() / 2, s_text78.getWidth(), s_text78.getHeight() / 2, Graphics.HCENTER| Graphics.VCENTER);
				}
				// The contribution cost is drawn at fixed screen coordinates, not relative to the
				// button rectangle.
				HighGraphics.drawImage(g, s_text_contri, 603, 350, Graphics.HCENTER | Graphics.VCENTER);
				g.setFont(SimpleUtil.SSMALL_FONT_I);
				// Yellow when the accumulated contribution covers the cost, red otherwise, which
				// is the same test that allows joining in eventCallback.
				if(SelfPermission.getInstance().baseContriBattle <= SelfPermission.getInstance().accumuContri){
					HighGraphics.drawString(g, String.valueOf(SelfPermission.getInstance().baseContriBattle),s_text_contri.getWidth()+530, 340, 0xffd23a);
				}else{
					HighGraphics.drawString(g, String.valueOf(SelfPermission.getInstance().baseContriBattle),s_text_contri.getWidth()+530, 340, 0xff0000);
				}
				break;
			case 4:// 退出小队
				// Exit shows the top half of s_text78, while join uses the lower part.
				HighGraphics.drawImage(g, btn_wave, x, y, 0, isLock ? h : 0, w, h);
				if(Region.isEn()){
					HighGraphics.drawImage(g, s_text78, x + w / 2, y + h / 2, 0, 0, 95, 23, Graphics.HCENTER| Graphics.VCENTER);
				}else {
					HighGraphics.drawImage(g, s_text78, x + w / 2, y + h / 2, 0, 0, s_text78.getWidth(), s_text78.getHeight() / 2, Graphics.HCENTER| Graphics.VCENTER);
				}
				break;
			}
		}
	};

	@Override
	public void destroy() {
		s_text1.recycle();
		s_text1 = null;
		hl_text9.recycle();
		hl_text9 = null;
		s_text77.recycle();
		s_text77 = null;
		smithy_right_bg2.recycle();
		smithy_right_bg2 = null;
		s_text_contri.recycle();
		s_text_contri = null;

		s_bg12.recycle();
		s_bg12 = null;
		btn_wave.recycle();
		btn_wave = null;
		room_btn_start.recycle();
		room_btn_start = null;

		btn_2t_wave.recycle();
		btn_2t_wave = null;
		s_text78.recycle();
		s_text78 = null;
		s_text79.recycle();
		s_text79 = null;
		dup_room_start_text.recycle();
		dup_room_start_text = null;
		s_text80.recycle();
		s_text80 = null;
		s_btn5.recycle();
		s_btn5 = null;

		// Each dungeon entry is destroyed before the list is cleared; the lists belong to the
		// shared handler, so clearing them also empties them for any other reader.
		sociatyHandler.dupRoleVos.clear();
		for (int i = 0; i < sociatyHandler.dupLists.size(); i++) {
			sociatyHandler.dupLists.get(i).destroy();
		}
		sociatyHandler.dupLists.clear();
		sTeamList.destroy();
		btnLayout.removeALl();
		sortLayout.removeALl();
		barDraw.destroy();
		BattleWaitAnim.clean();
		
		this.boxes.destoryBoxPayBlue();
		this.boxes.destroyBoxQ4();
	}

	/**
	 * Stores the listener in the eventCallback field inherited from Control.
	 */
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:// 战斗
					// Only a team leader may open dungeon selection; members and non-members get
					// different messages.
					if (sTeamList.isInTeam()) {
						if (sTeamList.isLeader()) {
							sDupSelect = new SDupSelect();
							activity.show(new TipActivity(sDupSelect, this));
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_teamfight_tip2)));
						}
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_teamfight_tip1)));
					}
					break;
				case 1:// 开始游戏
					// The reply is handled in doing() under multBattleEnable.
					if (selectDupIndex != -1) {
						sociatyHandler.multBattleEnable = false;
						sociatyHandler.reqMultBattleInfo();
						WaitingShow.show();
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_seldupfirst1)));
					}
					break;
				case 2:// 踢出小队
					// The same check as the enabled look in btnItem, so the grayed button sends
					// nothing.
					if (sTeamList.getSelectRole() != null && sTeamList.getSelectRole().roleId != HeroData.getInstance().id) {
						sociatyHandler.removeDupRoleEnable = false;
						sociatyHandler.reqRemoveDupRole(sTeamList.getSelectRole().roleId);
					}
					break;
				case 3:// 加入小队
					// 判断自己贡献了多少
					if (SelfPermission.getInstance().accumuContri >= SelfPermission.getInstance().baseContriBattle) {
						sociatyHandler.dupTeamEnable = false;
						sociatyHandler.reqDupTeamList((byte) 1);
						WaitingShow.show();
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.society_contribute_tip, Integer.valueOf(SelfPermission.getInstance().baseContriBattle))));
					}
					break;
				case 4:// 退出小队
					exitTeam((byte) 0);
					break;
				}
			}
		} else if (sender == teamDropShow) {
			// Drop preview needs a selected dungeon and team membership; values 0 to 2 open one
			// item's info box, and value 3 opens the full drop list.
			if (result.event == 0 && sociatyHandler.dupLists.size() > 0 && selectDupIndex != -1 && sociatyHandler.dupLists.get(selectDupIndex) != null && sTeamList.isInTeam()) {
				switch (result.value) {
				case 0:
				case 1:
				case 2:
					if (sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(result.value) != null) {
						this.itemInfoBox = new ItemInfoBox(sociatyHandler.dupLists.get(selectDupIndex).items.getByIndex(result.value));
						itemInfoBox.init((byte) 0);
						activity.show(new TipActivity(itemInfoBox, this));
					}
					break;
				case 3:
					this.dupDropItems = new DupDropItems(sociatyHandler.dupLists.get(selectDupIndex).items);
					activity.show(new TipActivity(dupDropItems, this));
					break;
				}
			}
		} else if (sender == itemInfoBox) {
			itemInfoBox.destroy();
			itemInfoBox = null;
		} else if (sender == dupDropItems) {
			dupDropItems.destroy();
			dupDropItems = null;
		} else if (sender == sortLayout) {
			// Sorting is allowed only inside a team, using the same button-to-type mapping as
			// sortItem.
			if (result.event == 0 && sTeamList.isInTeam()) {
				switch (result.value) {
				case 0:
					sTeamList.updateType((byte) 1);
					sTeamList.sort();
					break;
				case 1:
					sTeamList.updateType((byte) 3);
					sTeamList.sort();
					break;
				case 2:
					sTeamList.updateType((byte) 2);
					sTeamList.sort();
					break;
				}
			}
		}
	}

	/**
	 * Leader in a team sees start, kick and exit; a member sees only exit; outside a team only
	 * join shows. Button 0 is never toggled here.
	 */
	public void updateBtnList() {
		if (sTeamList.isInTeam()) {// 已经在组队中
			if (sTeamList.isLeader()) {
				this.btnLayout.setItemVisible(1, true);// 开始
				this.btnLayout.setItemVisible(2, true);// 踢出
			} else {
				this.btnLayout.setItemVisible(1, false);// 开始
				this.btnLayout.setItemVisible(2, false);// 踢出
			}
			this.btnLayout.setItemVisible(3, false);// 加入
			this.btnLayout.setItemVisible(4, true);// 退出
		} else {// 不在队伍里
			this.btnLayout.setItemVisible(1, false);// 开始
			this.btnLayout.setItemVisible(2, false);// 踢出
			this.btnLayout.setItemVisible(3, true);// 加入
			this.btnLayout.setItemVisible(4, false);// 退出
		}
	}

	public boolean isInTeam() {
		return sTeamList.isInTeam();
	}

	/**
	 * State 0 keeps the panel after the exit reply, and 1 destroys the activity; doing() reads it
	 * when sExitMultTeamEnable is set.
	 */
	public void exitTeam(byte state) {
		this.currState = state;
		sociatyHandler.sExitMultTeamEnable = false;
		sociatyHandler.reqExitMultTeam();
		WaitingShow.show();
	}

}
