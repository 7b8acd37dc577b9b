/*
 * Draws a horizontally scrolling city square and turns taps on its buildings into callbacks. The
 * constructor loads every image and the per-region label tables, and `doing()` runs once per tick.
 * Each tick it consumes server-response flags on the shared `RoleHandler`, sorts the player
 * figures by depth, places them on screen using `mapOffX` and advances the small animations.
 * `draw` paints background, buildings, figures and foreground strictly back to front. The three
 * pointer handlers share `pressIndex`, `currIndex` and `startX`, so a building fires only when
 * press and release land in the same box. The owner must keep `mapOffX` current through
 * `setMapOffX` for drawing and hit tests to line up.
 */
package com.evrabex.game.square.subview;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.SquareRole;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.subview.base.Ambassador;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.TopShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.ResSetting;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Implements `IEventCallback` so that a selected figure can report its menu choice back to this
 * layer through `eventCallback`.
 */
public class BuildingLayer extends Control implements IEventCallback {

	private CitySquareView activity;
	/**
	 * `pressIndex` is the building index currently under the finger and drives the highlight.
	 * `currIndex` is the index recorded at press time. A release fires only when the two are
	 * equal, and -1 means no building.
	 */
	private byte pressIndex = -1, currIndex = -1;
	private Image highladder_bg, auction_bg, shop_bg, smithy_bg, arena_bg,
			herohall_bg, blacktemple_bg, blackstone;

	private Image auction_hl, highladder_hl, shop_hl, smithy_hl, blacktemple_hl,
			herohall_hl, arena_hl;

	private Image notice_bg, notice_hl;

	private Image wedding_bg, wedding_hl, wedding_text, wedding_text_gray;
	private Image s_text7, sq_text;

	private Image town_front_plant_a, town_front_plant_b, town_front_rail,
			town_front_grass_a, town_front_grass_b, town_front_grass_c,
			town_front_plant_c;

	/**
	 * `fbAnimi` is static, so each new instance replaces it and every instance advances and draws
	 * the same player.
	 */
	public Image ui_cz_nan, ui_cz_nv, ui_cz_pq, tx_cz_fuben;
	public static AnimiPlayer fbAnimi;

	// data
	private RoleHandler roleHandler;
	/**
	 * Kept sorted by ascending map Y every tick, so later entries are drawn over earlier ones and
	 * are preferred by `getMaxyRole`.
	 */
	private ArrayList<SquareRole> roles;
	private FrontLayer frontBg;
	private AnimiModules menuText;
	private Ambassador ambassador;
    private PicColorMatrixAni upgradeBtnAni;
	public SquareRole selectRole;

	/**
	 * Horizontal scroll offset subtracted from every world x in drawing and hit tests. For
	 * example, with `mapOffX` at 300 the notice-board box at world x 895 starts at screen x 595.
	 */
	private int mapOffX;

	/**
	 * `btY` bounces between -11 and 21, one step per tick, and `up` holds the current direction.
	 */
	private int btY;
	/**
	 * X of the last press. The release handler compares against it to tell a tap (less than 20 px
	 * of horizontal travel) from a scroll.
	 */
	private int startX;
	private boolean up;

	public BuildingLayer(CitySquareView activity) {
		this.activity = activity;
		highladder_bg = ImagesUtil.createImage(R.drawable.highladder_bg);
		auction_bg = ImagesUtil.createImage(R.drawable.auction_bg);
		shop_bg = ImagesUtil.createImage(R.drawable.lshop_bg);
		smithy_bg = ImagesUtil.createImage(R.drawable.smithy_bg);
		arena_bg = ImagesUtil.createImage(R.drawable.arena_bg);
		herohall_bg = ImagesUtil.createImage(R.drawable.herohall_bg);
		blacktemple_bg = ImagesUtil.createImage(R.drawable.blacktemple_bg);
		blackstone = ImagesUtil.createImage(R.drawable.blackstone);
		auction_hl = ImagesUtil.createImage(R.drawable.auction_hl);
		highladder_hl = ImagesUtil.createImage(R.drawable.highladder_hl);
		shop_hl = ImagesUtil.createImage(R.drawable.shop_hl);
		smithy_hl = ImagesUtil.createImage(R.drawable.smithy_hl);
		blacktemple_hl = ImagesUtil.createImage(R.drawable.blacktemple_hl);
		herohall_hl = ImagesUtil.createImage(R.drawable.herohall_hl);
		arena_hl = ImagesUtil.createImage(R.drawable.arena_hl);
		notice_bg = ImagesUtil.createImage(R.drawable.notice_bg);
		notice_hl = ImagesUtil.createImage(R.drawable.notice_hl);

		wedding_bg = ImagesUtil.createImage(R.drawable.wedding_bg);
		wedding_hl = ImagesUtil.createImage(R.drawable.wedding_hl);
		wedding_text = ImagesUtil.createImage(R.drawable.wedding_text);
		wedding_text_gray = ImagesUtil.createImage(R.drawable.wedding_text_gray);
		s_text7 = ImagesUtil.createImage(R.drawable.s_text7);
		sq_text = ImagesUtil.createImage(R.drawable.sq_text);

		town_front_plant_a = ImagesUtil
				.createImage(R.drawable.town_front_plant_a);
		town_front_plant_b = ImagesUtil
				.createImage(R.drawable.town_front_plant_b);
		town_front_rail = ImagesUtil.createImage(R.drawable.town_front_rail);
		town_front_grass_a = ImagesUtil
				.createImage(R.drawable.town_front_grass_a);
		town_front_grass_b = ImagesUtil
				.createImage(R.drawable.town_front_grass_b);
		town_front_grass_c = ImagesUtil
				.createImage(R.drawable.town_front_grass_c);
		town_front_plant_c = ImagesUtil
				.createImage(R.drawable.town_front_plant_c);
		ui_cz_nan = ImagesUtil.createImage(R.drawable.ui_cz_nan);
		ui_cz_nv = ImagesUtil.createImage(R.drawable.ui_cz_nv);
		ui_cz_pq = ImagesUtil.createImage(R.drawable.ui_cz_pq);
		// Loaded by folder and name rather than by resource id. It is the sprite sheet that
		// `fbAnimi` plays over the black temple.
		tx_cz_fuben = ImagesUtil.createImage("citysquare", "tx_cz_fuben");
		fbAnimi = new AnimiPlayer(new AnimiInfo("/citysquare/tx_cz_fuben"));
		fbAnimi.setImage(tx_cz_fuben);
		fbAnimi.setDuration(3);

		roleHandler = ConnPool.getRoleHandler();
		roles = new ArrayList<SquareRole>();
		frontBg = new FrontLayer();
		menuText = new AnimiModules();
		menuText.img = sq_text;
		// The region picks which table `menuText` uses to cut labels out of `sq_text`. The English
		// table has 9 entries, and `draw` addresses it with indices 1 to 8 plus an extra argument.
		// The other two tables have 18 entries, and `draw` mostly uses pairs such as 16 and 17 for
		// the open and locked label of one building.
		if (Region.isEn()) {
			menuText
					.setModule(new short[][] { { 0, 0, 93, 46 },
							{ 0, 46, 103, 51 }, { 0, 97, 80, 49 },
							{ 0, 146, 112, 23 }, { 0, 181, 51, 23 },
							{ 0, 215, 80, 23 }, { 0, 247, 124, 43 },
							{ 0, 293, 59, 17 }, { 0, 316, 112, 24 }, });
		} else if (Region.isVN()) {
			menuText
					.setModule(new short[][] { { 0, 1, 66, 24 },
							{ 96, 1, 66, 24 }, { 0, 36, 66, 24 },
							{ 96, 36, 66, 24 }, { 0, 70, 66, 24 },
							{ 96, 70, 66, 24 }, { 0, 102, 68, 24 },
							{ 94, 104, 68, 24 }, { 0, 138, 52, 24 },
							{ 96, 138, 52, 24 }, { 0, 174, 74, 24 },
							{ 91, 174, 74, 24 }, { 0, 205, 66, 24 },
							{ 96, 205, 66, 24 }, { 0, 242, 77, 24 },
							{ 91, 242, 77, 24 }, { 0, 278, 93, 24 },
							{ 93, 278, 93, 24 }, });
		} else {
			menuText
					.setModule(new short[][] { { 0, 1, 66, 24 },
							{ 96, 1, 66, 24 }, { 0, 36, 66, 24 },
							{ 96, 36, 66, 24 }, { 0, 70, 66, 24 },
							{ 96, 70, 66, 24 }, { 0, 104, 66, 24 },
							{ 96, 104, 66, 24 }, { 0, 138, 52, 24 },
							{ 96, 138, 52, 24 }, { 0, 172, 86, 24 },
							{ 96, 172, 86, 24 }, { 0, 205, 66, 24 },
							{ 96, 205, 66, 24 }, { 0, 239, 66, 24 },
							{ 96, 239, 66, 24 }, { 0, 274, 66, 24 },
							{ 96, 274, 66, 24 }, });
		}
		// `upgradeBtnAni` is started here so that its paint is ready by the first `draw`, which
		// uses it for buildings that are still locked.
		ambassador = new Ambassador();
		upgradeBtnAni = new PicColorMatrixAni(new int[][] { { 0, -45} });
		upgradeBtnAni.start();
		upgradeBtnAni.initPaint(0);
	}

	@Override
	public void doing() {
	    // The friend-request response flag is only cleared here, so a response never lingers from
	    // one tick to the next.
	    if(ConnPool.getRoleHandler().makeFriendsEnable){
	        ConnPool.getRoleHandler().makeFriendsEnable = false;
	    }
		// Response to the `reqFriendsDetail` call sent from `eventCallback` case 0. Option 0 with
		// data opens the profile in a `TipActivity` after saving the map position. Option 1 shows
		// the server's error text.
		if (roleHandler.friendsDetailEnable) {
			roleHandler.friendsDetailEnable = false;
			if (roleHandler.friendsDetailOption == 0) {
				if (roleHandler.rDetData != null) {
					activity.recordMapX();
					activity.show(new TipActivity(new CRoleEActivity(
							200, 54,
							roleHandler.rDetData), this));
				}
			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(roleHandler.friendsDetailError));
			}
		}
		// Sorting before positioning keeps the draw order and `getMaxyRole`'s picking in step with
		// the figures' current depth.
		sort();
		for (SquareRole squareRole : roles) {
			// The rename flag is consumed only by the figure whose id matches the hero. If the
			// hero is not in `roles`, the flag stays set for a later tick.
			if (roleHandler.CitySquareRenameEnable
					&& squareRole.id == HeroData.getInstance().id) {
				roleHandler.CitySquareRenameEnable = false;
				if (!HeroData.getInstance().name.equals(squareRole.name)) {
					squareRole.name = HeroData.getInstance().name;
				}
			}
			// Only x is shifted by the scroll offset; screen y equals map y because the square
			// scrolls horizontally only.
			squareRole.setScreenX(squareRole.getMapX() - mapOffX);
			squareRole.setScreenY(squareRole.getMapY());
			squareRole.doing();
		}
        // Counts `openDick` down at most once per 500 ms. A full run from 20 therefore lasts about
        // 10 seconds, and since `canFlicker` is true on even values, the highlight toggles every
        // half second.
        if (openDick > 0 && System.currentTimeMillis() - openTime > 500) {
            openTime = System.currentTimeMillis();
            openDick--;
        }
        // Consuming `GiftBag.openShow` here restarts the flicker countdown at 20 and resets its
        // timer.
        if (GiftBag.openShow) {
            GiftBag.openShow = false;
            openTime = System.currentTimeMillis();
            openDick = 20;
        }
		// Ping-pong: `btY` climbs until it passes 20, then falls until it drops below -10.
		if (up) {
			btY++;
			if (btY > 20) {
				up = false;
			}
		} else {
			btY--;
			if (btY < -10) {
				up = true;
			}
		}
		ambassador.doing();
		// Advances the shared temple animation by one frame per tick.
		if(fbAnimi != null){
		    fbAnimi.nextFrame(true);
		}
	}

	/**
	 * Checks run in a fixed priority, and the first match wins. The order is: the open figure
	 * popup; the notice board (index 4); the figure under the finger, skipped when performance is
	 * 3; racing-bag selection, which swallows the touch; and finally the building boxes. Boxes
	 * overlap in places, so their order matters. For example, index 17 covers world x 132 to 345
	 * and index 27 covers 0 to 213, so a press at x 150 picks 17.
	 */
	@Override
	public boolean pointerPressed(int x, int y) {
		startX = x;
		boolean res = false;
		if (selectRole != null && selectRole.pointerPressed(x, y)) {
			res = true;
		} else if (Rectangle.isIn(x, y, 895 - mapOffX, 286, 116, 127)) {
			// The notice board is tested before the figures, so a figure standing on it cannot
			// take its tap.
			pressIndex = 4;
			currIndex = pressIndex;
			res = true;
		} else if (ResSetting.getInstance().getPerformance() != 3
				&& getMaxyRole(x, y) != null
				&& getMaxyRole(x, y).pointerPressed(x, y)) {
			res = true;
		} else if (TopShow.isSelectRacingBag) {
			res = true;
		} else {
			// If no box matches, `pressIndex` keeps its previous value, normally -1 because every
			// release resets it.
			if (Rectangle.isIn(x, y, 546 - mapOffX, 318, 192, 176)) {
				pressIndex = 10;
			} else if (Rectangle.isIn(x, y, 695 - mapOffX, 52, 311, 282)) {
				pressIndex = 8;
			} else if (Rectangle.isIn(x, y, 340 - mapOffX, 62, 227, 278)) {
				pressIndex = 1;
			} else if (Rectangle.isIn(x, y, 1060 - mapOffX, 110, 266, 237)) {
				pressIndex = 13;
			} else if (Rectangle.isIn(x, y, 132 - mapOffX, 108, 213, 218)) {
				pressIndex = 17;
			} else if (Rectangle.isIn(x, y, 0 - mapOffX, 108, 213, 218)) {
				pressIndex = 27;
			} else if (Rectangle.isIn(x, y, 536 - mapOffX, 104, 179, 204)) {
				pressIndex = 19;
			} else if (Rectangle.isIn(x, y, 968 - mapOffX, 16, 174, 298)) {
				pressIndex = 15;
			} else if (Rectangle.isIn(x, y, 1380 - mapOffX, 258, 60, 100)) {
				pressIndex = 5;
			}
			currIndex = pressIndex;
			res = super.pointerPressed(x, y);
		}
		return res;
	}

	/**
	 * While dragging, `pressIndex` follows the finger and becomes -1 outside every box. If the
	 * finger leaves the pressed building, the highlight goes away and the release will not match
	 * `currIndex`. Returning to the same building restores the match.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		if (selectRole != null && selectRole.pointerDragged(x, y)) {

		} else if (Rectangle.isIn(x, y, 895 - mapOffX, 286, 116, 127)) {
			pressIndex = 4;
		} else if (ResSetting.getInstance().getPerformance() == 3
				|| getMaxyRole(x, y) == null
				|| !getMaxyRole(x, y).pointerDragged(x, y)) {
			if (TopShow.isSelectRacingBag) {

			} else {
				if (Rectangle.isIn(x, y, 546 - mapOffX, 318, 192, 176)) {
					pressIndex = 10;
				} else if (Rectangle.isIn(x, y, 695 - mapOffX, 52, 311, 282)) {
					pressIndex = 8;
				} else if (Rectangle.isIn(x, y, 340 - mapOffX, 62, 227, 278)) {
					pressIndex = 1;
				} else if (Rectangle.isIn(x, y, 1060 - mapOffX, 110, 266, 237)) {
					pressIndex = 13;
				} else if (Rectangle.isIn(x, y, 132 - mapOffX, 108, 213, 218)) {
					pressIndex = 17;
				} else if (Rectangle.isIn(x, y, 0 - mapOffX, 108, 213, 218)) {
					pressIndex = 27;
				} else if (Rectangle.isIn(x, y, 536 - mapOffX, 104, 179, 204)) {
					pressIndex = 19;
				} else if (Rectangle.isIn(x, y, 968 - mapOffX, 16, 174, 298)) {
					pressIndex = 15;
				} else if (Rectangle.isIn(x, y, 1380 - mapOffX, 258, 60, 100)) {
					pressIndex = 5;
				} else {
					pressIndex = -1;
				}
			}
		}
	}

	/**
	 * A release within 20 px of horizontal travel counts as a tap and runs the same priority chain
	 * as the press. Each building fires `EventResult(0, index)` only if `SLimitLevel` reports it
	 * open. Otherwise it posts `square_tip31` formatted with the level that building needs. A
	 * longer swipe instead dismisses any open figure popup.
	 */
	@Override
	public void pointerReleased(int x, int y) {
		if (Math.abs(x - startX) < 20) {
			if (selectRole != null && selectRole.pointerReleased(x, y)) {
				return;
			} else if (Rectangle.isIn(x, y, 895 - mapOffX, 286, 116, 127)
					&& pressIndex == currIndex) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 4), this);
				}
				return;
			} else if (ResSetting.getInstance().getPerformance() != 3
					&& getMaxyRole(x, y) != null
					&& getMaxyRole(x, y).pointerReleased(x, y)) {
				return;
			} else if (TopShow.isSelectRacingBag) {
				return;
			} else if (Rectangle.isIn(x, y, 546 - mapOffX, 318, 192, 176)
					&& pressIndex == currIndex) {
				if (SLimitLevel.getInstance().checkOpen((byte) 10)
						&& eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 10), this);
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(
									R.string.square_tip31, SLimitLevel
											.getInstance().getLimitLevel(
													(byte) 10))));
				}
			} else if (Rectangle.isIn(x, y, 695 - mapOffX, 52, 311, 282)
					&& pressIndex == currIndex) {
				if (SLimitLevel.getInstance().checkOpen((byte) 8)
						&& eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 8), this);
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(
									R.string.square_tip31, SLimitLevel
											.getInstance().getLimitLevel(
													(byte) 8))));
				}
			} else if (Rectangle.isIn(x, y, 340 - mapOffX, 62, 227, 278)
					&& pressIndex == currIndex) {
				if (SLimitLevel.getInstance().checkOpen((byte) 1)
						&& eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 1), this);
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(
									R.string.square_tip31, SLimitLevel
											.getInstance().getLimitLevel(
													(byte) 1))));
				}
			} else if (Rectangle.isIn(x, y, 1060 - mapOffX, 110, 266, 237)
					&& pressIndex == currIndex) {
				if (SLimitLevel.getInstance().checkOpen((byte) 13)
						&& eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 13), this);
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(
									R.string.square_tip31, SLimitLevel
											.getInstance().getLimitLevel(
													(byte) 13))));
				}
			} else if (Rectangle.isIn(x, y, 132 - mapOffX, 108, 213, 218)
					&& pressIndex == currIndex) {
				if (SLimitLevel.getInstance().checkOpen((byte) 17)
						&& eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 17), this);
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(
									R.string.square_tip31, SLimitLevel
											.getInstance().getLimitLevel(
													(byte) 17))));
				}
			} else if (Rectangle.isIn(x, y, 0 - mapOffX, 108, 213, 218)
					&& pressIndex == currIndex) {
				if (SLimitLevel.getInstance().checkOpen((byte) 27)) {
					eventCallback.eventCallback(new EventResult(0, 27), this);
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(
									R.string.square_tip31, SLimitLevel
											.getInstance().getLimitLevel(
													(byte) 27))));
				}
			} else if (Rectangle.isIn(x, y, 536 - mapOffX, 104, 179, 204)
					&& pressIndex == currIndex) {
				if (SLimitLevel.getInstance().checkOpen((byte) 19)
						&& eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 19), this);
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(
									R.string.square_tip31, SLimitLevel
											.getInstance().getLimitLevel(
													(byte) 19))));
				}
			} else if (Rectangle.isIn(x, y, 968 - mapOffX, 16, 174, 298)
					&& pressIndex == currIndex) {
				if (SLimitLevel.getInstance().checkOpen((byte) 15)
						&& eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, 15), this);
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.format(
									R.string.square_tip31, SLimitLevel
											.getInstance().getLimitLevel(
													(byte) 15))));
				}
			} else if (Rectangle.isIn(x, y, 1380 - mapOffX, 258, 60, 100)
					&& pressIndex == currIndex && eventCallback != null) {
				eventCallback.eventCallback(new EventResult(0, 5), this);
			}
		} else if (selectRole != null) {
			selectRole.clear();
			selectRole = null;
			for (SquareRole squareRole : roles) {
				squareRole.clear();
			}
		}
		// Both indices are always reset, so no highlight survives the gesture.
		pressIndex = -1;
		currIndex = -1;
	}

	/**
	 * Painter's order: back layer, rear plants, buildings, front plants and rail, ambassador,
	 * unselected figures, notice board, black temple, guide arrows, the selected figure, and
	 * finally foreground figures. Each open building gets its highlight when pressed, or when
	 * `checkEqual` holds for it and `canFlicker` is true. Locked buildings are drawn with
	 * `upgradeBtnAni`'s paint. Highlights sit 20 px up and left of their building, e.g.
	 * `herohall_hl` at 540,56 against `herohall_bg` at 560,76.
	 */
	@Override
	public void draw(Graphics g) {

		frontBg.draw(g, -mapOffX);

		HighGraphics.drawImage(g, town_front_plant_c, 280 - mapOffX, 220);
		HighGraphics.drawImage(g, town_front_plant_b, 300 - mapOffX, 250);
		HighGraphics.drawImage(g, town_front_plant_c, 678 - mapOffX, 237);
		HighGraphics.drawImage(g, town_front_plant_c, 890 - mapOffX, 237);
		HighGraphics.drawImage(g, town_front_plant_c, 1318 - mapOffX, 242);

		if (SLimitLevel.getInstance().checkOpen((byte) 19)) {
			if (pressIndex == 19
					|| (SLimitLevel.getInstance().checkEqual((byte) 19) && canFlicker())) {
				HighGraphics.drawImage(g, herohall_hl, 540 - mapOffX, 56);
			}
			HighGraphics.drawImage(g, herohall_bg, 560 - mapOffX, 76);
			if (Region.isEn()) {
				menuText.drawModule(g, 620 - mapOffX, 180, 8, 3);
			} else {
				// Non-English tables use 16 for the open label here and 17 for the locked one.
				menuText.drawModule(g, 573 - mapOffX, 180, 16);
			}
		} else {
			HighGraphics.drawImage(g, herohall_bg, 560 - mapOffX, 76, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 620 - mapOffX, 180, 8, 3, UIUtil.getGrayPaint());
			} else {
				menuText.drawModule(g, 573 - mapOffX, 180, 17);
			}
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 15)) {
			if (pressIndex == 15
					|| (SLimitLevel.getInstance().checkEqual((byte) 15) && canFlicker())) {
				HighGraphics.drawImage(g, highladder_hl, 948 - mapOffX, 15);
			}
			HighGraphics.drawImage(g, highladder_bg, 968 - mapOffX, 35);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, s_text7, 1041 - mapOffX, 170, 3);
			} else {
				HighGraphics.drawImage(g, s_text7, 1016 - mapOffX, 170);
			}
		} else {
			HighGraphics.drawImage(g, highladder_bg, 968 - mapOffX, 35, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				HighGraphics.drawImage(g, s_text7, 1041 - mapOffX, 170, 3, upgradeBtnAni.getPaint());
			} else {
				HighGraphics.drawImage(g, s_text7, 1020 - mapOffX, 170, 4, upgradeBtnAni.getPaint());
			}
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 17)) {
			if (pressIndex == 17
					|| (SLimitLevel.getInstance().checkEqual((byte) 17) && canFlicker())) {
				HighGraphics.drawImage(g, auction_hl, 151 - mapOffX, 90);
			}
			HighGraphics.drawImage(g, auction_bg, 171 - mapOffX, 110);
			if (Region.isEn()) {
				menuText.drawModule(g, 250 - mapOffX, 212, 2, 3);
			} else {
				menuText.drawModule(g, 210 - mapOffX, 212, 4);
			}
		} else {
			HighGraphics.drawImage(g, auction_bg, 171 - mapOffX, 110, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 250 - mapOffX, 212, 2, 3, UIUtil.getGrayPaint());
			} else {
				menuText.drawModule(g, 210 - mapOffX, 212, 5);
			}
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 27)) {
			if (pressIndex == 27
					|| (SLimitLevel.getInstance().checkEqual((byte) 27) && canFlicker())) {
				HighGraphics.drawImage(g, wedding_hl, 0 - mapOffX, 58);
			}
			HighGraphics.drawImage(g, wedding_bg, 0 - mapOffX, 74);
			HighGraphics.drawImage(g, wedding_text, 24 - mapOffX, 184);
		} else {
			HighGraphics.drawImage(g, wedding_bg, 0 - mapOffX, 74, 20, upgradeBtnAni.getPaint());
			HighGraphics.drawImage(g, wedding_text, 24 - mapOffX, 184, 20, upgradeBtnAni.getPaint());
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 1)) {
			if (pressIndex == 1
					|| (SLimitLevel.getInstance().checkEqual((byte) 1) && canFlicker())) {
				HighGraphics.drawImage(g, shop_hl, 302 - mapOffX, 67);
			}
			HighGraphics.drawImage(g, shop_bg, 321 - mapOffX, 88);
			if (Region.isEn()) {
				menuText.drawModule(g, 465 - mapOffX, 206, 4, 3);
			} else {
				menuText.drawModule(g, 435 - mapOffX, 206, 8);
			}
		} else {
			HighGraphics.drawImage(g, shop_bg, 321 - mapOffX, 88, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 465 - mapOffX, 206, 4, 3, UIUtil.getGrayPaint());
			} else {
				menuText.drawModule(g, 435 - mapOffX, 206, 9);
			}
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 8)) {
			if (pressIndex == 8
					|| (SLimitLevel.getInstance().checkEqual((byte) 8) && canFlicker())) {
				HighGraphics.drawImage(g, arena_hl, 700 - mapOffX, 74);
			}
			HighGraphics.drawImage(g, arena_bg, 720 - mapOffX, 94);
			if (Region.isEn()) {
				menuText.drawModule(g, 818 - mapOffX, 202, 7, 3);
			} else {
				menuText.drawModule(g, 788 - mapOffX, 202, 14);
			}
		} else {
			HighGraphics.drawImage(g, arena_bg, 720 - mapOffX, 94, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 818 - mapOffX, 202, 7, 3, upgradeBtnAni.getPaint());
			} else {
				menuText.drawModule(g, 788 - mapOffX, 202, 14, 20, upgradeBtnAni.getPaint());
			}
		}

		if (SLimitLevel.getInstance().checkOpen((byte) 13)) {
			if (pressIndex == 13
					|| (SLimitLevel.getInstance().checkEqual((byte) 13) && canFlicker())) {
				HighGraphics.drawImage(g, smithy_hl, 1081 - mapOffX, 106);
			}
			HighGraphics.drawImage(g, smithy_bg, 1101 - mapOffX, 126);
			if (Region.isEn()) {
				menuText.drawModule(g, 1205 - mapOffX, 230, 1, 3);
			} else {
				menuText.drawModule(g, 1170 - mapOffX, 230, 2);
			}
		} else {
			HighGraphics.drawImage(g, smithy_bg, 1101 - mapOffX, 126, 4, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 1205 - mapOffX, 230, 1, 3, UIUtil.getGrayPaint());
			} else {
				menuText.drawModule(g, 1170 - mapOffX, 230, 3);
			}
		}
		// The guide arrow for step 4 is placed using half the smithy image's width, so it follows
		// that image's size.
		if (FristGuide.getInstance().isShow(4)) {
			FristGuide.getInstance().draw(
					g,1080 - mapOffX+ smithy_bg.getWidth()/2, 130);
		}

		HighGraphics.drawImage(g, town_front_plant_a, -mapOffX, 247);
		// draw this plant scaled down around its anchor
		Canvas canvas = g.getCanvas();
		canvas.save();
		canvas.scale(0.7f, 0.7f, 654 - mapOffX, 260);
		HighGraphics.drawImage(g, town_front_plant_b, 654 - mapOffX, 260);
		canvas.restore();

		HighGraphics.drawImage(g, town_front_plant_b, 1296 - mapOffX, 280);
		HighGraphics.drawImage(g, town_front_rail, 633 - mapOffX, 272);
		HighGraphics.drawImage(g, town_front_grass_a, 967 - mapOffX, 274);
		HighGraphics.drawImage(g, town_front_grass_b, 1086 - mapOffX, 302);
		HighGraphics.drawImage(g, town_front_grass_c, 1255 - mapOffX, 314);

		ambassador.draw(g, 1410 - mapOffX);

		// At performance setting 3, figures are neither drawn nor touchable, matching the pointer
		// handlers.
		if (ResSetting.getInstance().getPerformance() != 3) {
			for (SquareRole squareRole : roles) {
				if (squareRole != selectRole) {
					squareRole.draw(g);
				}
			}
		}

		// The notice board is drawn after the figures, so it stays in front of anyone walking past
		// it.
		if (SLimitLevel.getInstance().checkOpen((byte) 4)) {
			if (pressIndex == 4) {
				HighGraphics.drawImage(g, notice_hl, 895 - mapOffX, 286);
			}
			HighGraphics.drawImage(g, notice_bg, 915 - mapOffX, 306);
		} else {
			HighGraphics.drawImage(g, notice_bg, 915 - mapOffX, 306, 20, UIUtil.getGrayPaint());
		}

		// The black temple is drawn after the figures for the same reason; its animation plays
		// only while the temple is open.
		if (SLimitLevel.getInstance().checkOpen((byte) 10)) {
			if (pressIndex == 10
					|| (SLimitLevel.getInstance().checkEqual((byte) 10) && canFlicker())) {
				HighGraphics.drawImage(g, blacktemple_hl, 539 - mapOffX, 370);
			}
			HighGraphics.drawImage(g, blacktemple_bg, 559 - mapOffX, 390);
			fbAnimi.draw(g,660- mapOffX,390);
			if (Region.isEn()) {
				menuText.drawModule(g, 615 - mapOffX, 330, 5);
			} else {
				menuText.drawModule(g, 615 - mapOffX, 330, 10);
			}
		} else {
			HighGraphics.drawImage(g, blacktemple_bg, 559 - mapOffX, 390, 20, upgradeBtnAni.getPaint());
			if (Region.isEn()) {
				menuText.drawModule(g, 615 - mapOffX, 330, 5 ,1, upgradeBtnAni.getPaint());
			} else {
				menuText.drawModule(g, 615 - mapOffX, 330, 10, 20, upgradeBtnAni.getPaint());
			}
		}
		if (FristGuide.getInstance().isShow(3)) {
			FristGuide.getInstance().draw(
					g,559 - mapOffX+ blacktemple_bg.getWidth()/2, 345);
		}
		
		// The selected figure is drawn last among the figures, so its popup sits above the
		// buildings.
		if (ResSetting.getInstance().getPerformance() != 3 && selectRole != null) {
			selectRole.draw(g);
		}

		HighGraphics.drawImage(g, ui_cz_pq, 268 - mapOffX, 392);
		HighGraphics.drawImage(g, ui_cz_pq, 1036 - mapOffX, 400);
		HighGraphics.drawImage(g, ui_cz_nan, 324 - mapOffX, 345);
		HighGraphics.drawImage(g, ui_cz_nv, 1073 - mapOffX, 354);
	}

	/**
	 * The `highladder_bg` check makes a second call do nothing, since all images are released and
	 * nulled together. Figures are destroyed and the list emptied, so `roles` is empty afterwards.
	 */
	@Override
	public void destroy() {
		if (highladder_bg != null) {
			highladder_bg.recycle();
			highladder_bg = null;
			auction_bg.recycle();
			auction_bg = null;
			shop_bg.recycle();
			shop_bg = null;
			smithy_bg.recycle();
			smithy_bg = null;
			arena_bg.recycle();
			arena_bg = null;
			herohall_bg.recycle();
			herohall_bg = null;
			blacktemple_bg.recycle();
			blacktemple_bg = null;
			blackstone.recycle();
			blackstone = null;
			auction_hl.recycle();
			auction_hl = null;
			highladder_hl.recycle();
			highladder_hl = null;
			shop_hl.recycle();
			shop_hl = null;
			smithy_hl.recycle();
			smithy_hl = null;
			blacktemple_hl.recycle();
			blacktemple_hl = null;
			herohall_hl.recycle();
			herohall_hl = null;
			arena_hl.recycle();
			arena_hl = null;
			notice_bg.recycle();
			notice_bg = null;
			notice_hl.recycle();
			notice_hl = null;
			wedding_bg.recycle();
			wedding_bg = null;
			wedding_hl.recycle();
			wedding_hl = null;
			wedding_text.recycle();
			wedding_text = null;
			wedding_text_gray.recycle();
			wedding_text_gray = null;
			s_text7.recycle();
			s_text7 = null;
			sq_text.recycle();
			sq_text = null;

			town_front_plant_a.recycle();
			town_front_plant_a = null;
			town_front_plant_b.recycle();
			town_front_plant_b = null;
			town_front_rail.recycle();
			town_front_rail = null;
			town_front_grass_a.recycle();
			town_front_grass_a = null;
			town_front_grass_b.recycle();
			town_front_grass_b = null;
			town_front_grass_c.recycle();
			town_front_grass_c = null;
			town_front_plant_c.recycle();
			town_front_plant_c = null;
			ui_cz_nan.recycle();
			ui_cz_nan = null;
			ui_cz_nv.recycle();
			ui_cz_nv = null;
			ui_cz_pq.recycle();
			ui_cz_pq = null;
			tx_cz_fuben.recycle();
			tx_cz_fuben = null;
			
			ambassador.destroy();
			frontBg.destroy();
			for (SquareRole squareRole : roles) {
				squareRole.destroy();
			}
			roles.clear();
		}
	}

	/**
	 * The owner passes its scroll position. Both the next `doing` (figure placement) and the next
	 * `draw` read it.
	 */
	public void setMapOffX(int cenLayerX) {
		this.mapOffX = cenLayerX;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public ArrayList<SquareRole> getRoles() {
		return roles;
	}

	/**
	 * Bubble sort by ascending map Y, swapping with `remove` and `add`. Only strictly greater
	 * values move, so figures with equal Y keep their relative order. For example, Y values 5, 3,
	 * 4 become 3, 4, 5 after two passes.
	 */
	private void sort() {
		for (int i = roles.size() - 1; i >= 1; i--) {
			for (int j = 0; j < i; j++) {
				SquareRole sr1 = roles.get(j);
				SquareRole sr2 = roles.get(j + 1);
				if (sr1.getMapY() > sr2.getMapY()) {
					roles.remove(j);
					roles.add(j + 1, sr1);
				}
			}
		}
	}

	/**
	 * Lazily adopts the first figure whose `isPressed` is set and registers this layer as its
	 * callback, so its menu choice reaches `eventCallback`. Returns null when none is pressed.
	 */
	public SquareRole getSelectRole() {
		if (selectRole == null) {
			for (SquareRole squareRole : roles) {
				if (squareRole.isPressed) {
					selectRole = squareRole;
					selectRole.setEventCallback(this);
					return selectRole;
				}
			}
			return null;
		} else {
			return selectRole;
		}
	}

	/**
	 * With nothing selected, returns the last figure whose rectangle contains the point. Because
	 * `roles` is sorted by Y, that is the lowest figure on screen and the one drawn in front. With
	 * a selection, that figure is returned whatever the point is.
	 */
	private SquareRole getMaxyRole(int x, int y) {
		SquareRole result = null;
		if (getSelectRole() == null) {
			ArrayList<SquareRole> rs = new ArrayList<SquareRole>();
			for (SquareRole squareRole : roles) {
				if (Rectangle.isIn(x, y, squareRole.getRect())) {
					rs.add(squareRole);
				}
			}
			if (rs.size() > 0) {
				result = rs.get(rs.size() - 1);
			}
			rs.clear();
			return result;
		} else {
			result = getSelectRole();
			return result;
		}
	}

	/**
	 * Clears any leftover highlight and pending press, e.g. when returning to this screen.
	 */
	public void resume() {
		pressIndex = -1;
		currIndex = -1;
	}

	/**
	 * Only reacts to the selected figure, and clears the selection before acting so the popup
	 * closes. Value 0 requests the profile and resets the response flag, so `doing` waits for the
	 * fresh answer. Value 1 opens a chat room with that name. Value 2 sends a friend request.
	 */
	@Override
	public void eventCallback(EventResult r, Object source) {
		if (source == selectRole) {
			int id = selectRole.id;
			String name = selectRole.name;
			selectRole = null;
			if (r.event == 0) {
				switch (r.value) {
				case 0:
					roleHandler.friendsDetailEnable = false;
					roleHandler.reqFriendsDetail(id);
					break;
				case 1:
					activity.show(new ChatRoom(name));
					break;
				case 2:
					ConnPool.getRoleHandler().makeFriendsEnable = false;
					ConnPool.getRoleHandler().reqMakeFriends(id);
					break;
				}
			}
		}
	}

	/**
	 * Lets the owner set the index a later release must match.
	 */
	public void setCurIndex(byte currIndex) {
		this.currIndex = currIndex;
	}

	// flicker countdown, started when a gift bag is opened
	private long openTime;
	/**
	 * Steps from 20 down to 0 in `doing`. Zero means no flicker.
	 */
	private int openDick;

    /**
     * True only for a nonzero even count. For example, 20 gives true, 19 false and 0 false, which
     * produces the on/off blink.
     */
    private boolean canFlicker() {
        if (openDick == 0) {
            return false;
        }
        if (openDick % 2 == 0) {
            return true;
        }
        return false;
    }
}
