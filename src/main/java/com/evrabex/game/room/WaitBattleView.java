/*
 * Shows the waiting screen between the room and a battle while battle resources load step by step.
 * It reports the local player's progress to the server and starts the battle once every online
 * player of type 0 has reached 100%. The constructor loads images and builds the BattleController,
 * and init starts the countdown from MAX_COUNT. After that, doing advances loading and the timers
 * on each call, and paint draws one of three layouts chosen by flag. Player state is read from and
 * written into the shared RoomHandler player list. destroy releases the images and shows the menu
 * bar again, which the constructor hid.
 */
package com.evrabex.game.room;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.battle.TipData;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Serves as its own layout item and background callback for the AbsoluteLayout, but those
 * callbacks draw nothing.
 */
public class WaitBattleView extends Activity implements IEventCallback,
		IAbsoluteLayoutItem, ILayoutBackground {

	/**
	 * The flag values pick the drawing mode in paint and are passed to the BattleController.
	 */
	public static final byte FLAG_DUPLICATE = 0;
	public static final byte FLAG_ARENA = 1;
	public static final byte FLAG_FIRSTTIME = 2;

	private int width ;
	private RoomHandler roomHandler;

	private Image imgRoomWaitOk;
	private Image imgRoomWaitVs;
	private Image imgRoomWaitLoadingBg;
	private Image imgRoomPeoBg;
	private Image imgWaitWing;
	private Image imgWaitNumBg;
	private Image imgRoomRoleBgTop;
	private Image imgRoomRoleBgBottom;
	private Image reg_bg;
	private Image loadingbar_bg;
	private Image f_loading;
	//countdown start value while waiting for all players to load the new map
	private static short MAX_COUNT = 60;

	private AbsoluteLayout layout;
	private ButtonLayout btnLayout;

	//current loading step of the battle resources
	private int step;
	/**
	 * Each call to init(step) on this controller performs one loading step and returns the next
	 * step number.
	 */
	private BattleController battle;

	private ArrayList<RoleShow> heroShows;
	private String[] tips;
	private Boxes boxes;
	private boolean sendLoadFailure;

	/**
	 * Counts down once the main countdown is at zero; its value only reaches an empty branch in
	 * doing.
	 */
	private int waitTime = 10;
	private float degree = 0;
	/**
	 * Frame counter shared by every drawPlayers call; it sets how many dots follow "Loading".
	 */
	private int num = 0;
    private BattleWaitAnim bwAnim;
    /**
     * Extra width added to the visible crop of f_loading, cycling 0, 14, 28, 42.
     */
    private int newLoadDick = 0;
	/**
	 * 
	 * @param flag
	 *            FLAG_DUPLICATE = 0,FLAG_ARENA = 1,FLAG_FIRSTTIME = 2
	 */
	public WaitBattleView(int flag,boolean isRacing) {
		this.isflag_Racing = isRacing;
		this.width = 201;
		
		roomHandler = ConnPool.getRoomHandler();
		imgRoomWaitOk = ImagesUtil.createImage(R.drawable.room_wait_ok);
		imgRoomWaitVs = ImagesUtil.createImage(R.drawable.room_wait_vs);
		imgRoomWaitLoadingBg = ImagesUtil
				.createImage(R.drawable.waiting_loading_bg);
		imgRoomPeoBg = ImagesUtil.createImage(R.drawable.room_peo_bg2);
		imgWaitWing = ImagesUtil.createImage(R.drawable.wait_swing);
		imgWaitNumBg = ImagesUtil.createImage(R.drawable.waiting_num_bg);
		imgRoomRoleBgTop = ImagesUtil.createImage(R.drawable.room_role_top_bg);
		imgRoomRoleBgBottom = ImagesUtil
				.createImage(R.drawable.room_role_bottom_bg);
		reg_bg = ImagesUtil.createImage(R.drawable.reg_bg);
		 loadingbar_bg = ImagesUtil.createImage(R.drawable.loadingbar_bg);
		f_loading = ImagesUtil.createImage(R.drawable.f_loading);
        
		layout = new AbsoluteLayout(null, this);
		layout.setDrawRect(0, 0, 800, 480);

		// The button layout exists only for duplicate and arena mode, so paint and the pointer
		// handlers check FLAG_FIRSTTIME before using btnLayout.
		if (flag != 2) { 
			btnLayout = new ButtonLayout(this, new IAbsoluteLayoutItem() {
				public void drawLayoutItem(Graphics g, int index, int x, int y,
						int w, int h, boolean isPressed) {
					ImagesUtil.drawChatBtn(g);
				}

			});
			btnLayout.setDrawRect(0, 0, 800, 480);
			btnLayout.setIEventCallback(this);
			// A single 60x60 hit area at the top-left corner, drawn as the chat button.
			btnLayout.addItem(0, 0, 60, 60, false);
		}
		
		Numbers.loadImgRoomWaitNumber();
		step =0;
		this.flag = (byte)flag;
		battle = new BattleController((byte)flag, this.isflag_Racing);
		heroShows = new ArrayList<RoleShow>();
		// Only players with equipment get a RoleShow. Others hold null so indices match the player list.
		for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {
			if (gpv.equip != null) {
				RoleShow heroShow = new RoleShow(gpv.gender, gpv.equip);
				heroShows.add(heroShow);
			} else {
				heroShows.add(null);
			}
		}
		tips = TipData.get2RandomString();
		// Of the two random tips, the first is replaced by the map introduction, so the second
		// random tip is the only one shown.
		tips[0] = roomHandler.mapIntro;

		boxes = new Boxes();
		boxes.loadBoxPop();
		boxes.loadListBg();
		boxes.loadBoxImg25();
		
		sendLoadFailure = false;
		
		//先隐藏底下控件栏
		FactoryChannel.setMenuBarVisible(false);
	}


	public void init() {
		currentCount = MAX_COUNT;
		beginTime = System.currentTimeMillis();
		if (flag == FLAG_ARENA) {
			BattleWaitAnim.load();
			bwAnim = new BattleWaitAnim();
			bwAnim.init();
		}
	}

	/**
	 * Time of the last countdown tick; it is refreshed only while currentCount is above zero.
	 */
	private long beginTime;
	private short currentCount;
	// 上一个进度
	private int oldStep;

	private boolean isflag_Racing;

	public void doing() {
		// At most one tick per call, taken once at least 1000 ms have passed, so a slow frame
		// loses the extra time rather than skipping several ticks.
		if (System.currentTimeMillis() - beginTime >= 1000) {
			if (currentCount > 0) {
				beginTime = System.currentTimeMillis();
				currentCount--;
			} else {
				waitTime--;
			}
		}
		loadRes();
		if(bwAnim != null){
		bwAnim.doing();
		}
		
		//count the players of type 0
		byte playercount = 0;
		for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {
			if( gpv.playerType == 0 ){
				playercount++;
			}
		}
		
		// Progress is reported when step has moved more than 2 past the last reported step, or
		// once when it first reaches 41. For example, oldStep 10 and step 13 report 13*100/41 =
		// 31%.
		if ((oldStep + 2 < step)
				|| (oldStep != step && (step == 41))) {
			for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {
				int percent = step * 100 / 41;
				if (gpv.rid == HeroData.getInstance().id) {
					gpv.loadPercent = (byte) percent;
					oldStep = step;
					// The percent goes to the server only when at least two type-0 players are
					// present, or when loading is complete.
					if(playercount > 1 || gpv.loadPercent == 100 ){
						ConnPool.getBattleHandler().reqLoadPercent(gpv.loadPercent);
					}
				} else if (gpv.playerType == -1) {
					gpv.loadPercent = (byte) percent;
				}
			}
		}
		// Battle start is checked only after at least two countdown ticks, because currentCount
		// starts at 60.
		if (currentCount < 58) {
			boolean allover = true;
			for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {
				if (gpv.playerType == 0 && !gpv.offline) {
					if (gpv.loadPercent < 100) {
						allover = false;
						break;
					}
				}
			}
			// 游戏开始了
			if (allover) {
				// Roles of players who went offline are hidden before the battle view takes over.
				for (BattleRole role : BattleRoles.getInstance().getRoles()) {
					if (role.getPlayer() != null
							&& role.getPlayer().offline) {
						role.setVisible(false);
					}
				}
				// The rest of doing is skipped after the view is destroyed and the controller is
				// switched to state 1.
				controller.destroy();
				GameController.getInstance().initFlag(
						(byte) 1);
				return;
			}
		}else{
			if(waitTime < 0) {
			}
		}
		for (RoleShow heroShow : heroShows) {
			if (heroShow != null) {
				heroShow.doing();
			}
		}
		
		// Sequence per call: 0, 14, 28, 42, then back to 0.
		if(newLoadDick > 28){
			newLoadDick = 0;
		}else{
		newLoadDick += 14;
		}
	}
	
	// whether the first online player that finished loading is the hero
	private boolean checkFristLoadedIsSelf(){
		// "First" means first in list order, not first in time.
		for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {
			if (gpv.playerType == 0
				     && (gpv.loadPercent > 99) && !gpv.offline)
			{
				if(gpv.rid == HeroData.getInstance().id) //如果是我自己的
					return true;
				return false;
			}
		}
		
		return false;
	}
	private void loadRes() {
	
		// Capped at 41, which is the total step count behind every percent and bar width in this
		// view.
		step = battle.init(step);
	 step=Math.min(step, 41);
	
	}

	private void drawDuplicate(Graphics g) {
	
		// Rotates the number background 5 degrees per frame around the countdown centre.
		if (degree > 360) {
			degree = 0;
		}
		
		Canvas cav = g.getCanvas();
		cav.save();
		cav.rotate(degree, 800/2, 415);
		HighGraphics.drawImage(g, imgWaitNumBg, 400,
				415, 0, 0, imgWaitNumBg.getWidth(), imgWaitNumBg.getHeight(), 3);
		cav.restore();
		
		degree += 5;
		
		Numbers.draw(g, (byte) 2, currentCount, 400, 415,
				3, 2, null);
		
		int count = 0;
		for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {
			if (gpv.playerType == 0) {
				count++;
			}
		}
		// Spaces the type-0 players evenly and needs at least one of them. With 3 players, cw is
		// 120 and the centres fall at 160, 400 and 640; with 2, cw is 180 and the centres are 220
		// and 580.
		int cw = 360 / count;
		int tc = 0;
		for (int i = 0; i < roomHandler.gamePlayerInfos.size(); i++) {

			GamePlayerVo gpv = roomHandler.gamePlayerInfos.get(i);
			if (gpv.playerType == 0) {
				int cx = cw * 2 * tc+40+cw;
				drawPlayers(g, cx, 27,width, 338, i, gpv);
				tc++;
			}
		}
	}
	
	
	private void drawArena(Graphics g) {
	
		bwAnim.draw(g, 400, 160);
		
		HighGraphics.drawImage(g, imgRoomWaitVs,
				400,
				170, 0, 0, imgRoomWaitVs.getWidth(),
				imgRoomWaitVs.getHeight(), 1);

		if (degree > 360) {
			degree = 0;
		}
		
		Canvas cav = g.getCanvas();
		cav.save();
		cav.rotate(degree, 800/2, 320);
		HighGraphics.drawImage(g, imgWaitNumBg, 400,
				320, 0, 0, imgWaitNumBg.getWidth(), imgWaitNumBg.getHeight(), 3);
		cav.restore();
		
		degree += 5;
		Numbers.draw(g, (byte) 2, currentCount, 400, 320,
				3, 2, null);
		
		int lp = 0;
		int rp = 0;
		int[] ps = new int[4];
		// Players with mapID above 20 fill the left slots 0 and 1, and the others fill the right
		// slots 2 and 3. Slots store list index plus 1, so 0 marks an empty slot.
		for (int i = 0; i < roomHandler.gamePlayerInfos.size(); i++) {
			if (roomHandler.gamePlayerInfos.get(i).mapID > 20) {
				ps[lp] = i + 1;
				lp++;
			}else{
				ps[rp + 2] = i + 1;
				rp++;
			}
		}
		for (int i = 0; i < ps.length; i++) {
			if (ps[i] > 0) {
				GamePlayerVo gpv = roomHandler.gamePlayerInfos.get(ps[i] - 1);
				int cx = 0;
				int cy = 90;
				float scale = 1;
				// A side with two players puts its outer one at 0.77 scale and 20 pixels higher. A
				// side with one player centres it at x 170 on the left or 630 on the right.
				if (i < 2) {
					if (lp > 1) {
						switch (i) {
						case 0:
							cx = 92;
							cy = 141;
							scale = 0.77f;
							break;
						case 1:
							cx = 237;
							cy = 161;
							break;
						default:
							break;
						}
					} else {
						cx = 170;
						cy = 161;
					}
				} else if (i > 1) {
					if (rp > 1) {
						switch (i) {
						case 2:
							cx = 708;
							cy = 141;
							scale = 0.77f;
							break;
						case 3:
							cx = 563;
							cy = 161;
							break;
						default:
							break;
						}
					} else {
						cx = 630;
						cy = 161;
					}
				}
				// Shifts the slot's y up by 119, so the 338-high card is laid out relative to cy.
				drawPlayers(g, cx, cy - 119, width, 338, ps[i] - 1, gpv,
						scale);
			}

		}
		boxes.draw(g, (byte) 42, 158, 376, 484, 94);
		// combat
		HighGraphics.drawImage(g, imgWaitWing, 116, 360, 0, 0, 58, 52);
		HighGraphics.drawImage(g, imgWaitWing, 684, 360, 58, 0, 58, 52,
				8);

		boxes.draw(g, (byte) 10, 172, 388, 456, 66);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Tips are numbered from 1 and placed 22 pixels apart.
		for (int i = 0; i < tips.length; i++) {
			HighGraphics.drawString(g, (i + 1) + "、" + tips[i], 187, i
					* 22 + 397, 0x00ffffff);
		}		
	}
	
	private void newWaitingDraw(Graphics g){
		// The crop width of f_loading depends on the region, and newLoadDick is added to it.
		if(Region.isEn()){
		HighGraphics.drawImage(g,f_loading,346,165,0,0,this.newLoadDick+99,f_loading.getHeight());
		}else if(Region.isVN()){
			HighGraphics.drawImage(g,f_loading,346,165,0,0,this.newLoadDick+68,f_loading.getHeight());
		}
		else{
			HighGraphics.drawImage(g,f_loading,346,165,0,0,this.newLoadDick+65,f_loading.getHeight());
		}
			HighGraphics.drawImage(g,loadingbar_bg,277,240,0,12,248,30);
			// The fill width is a share of 248 pixels; step 20 gives 20*248/41 = 120 pixels.
			HighGraphics.drawImage(g,loadingbar_bg,277,244,0,46,step*248/41,22);
			// The end marker is drawn only while loading is partway, not at 0 or at 41.
			if(step != 0 && step != 41){
			HighGraphics.drawImage(g,loadingbar_bg,(step*248/41)+277,255,252,8,18, 60, 3);
			}
			UIUtil.drawTraceString(g, step*100/41+"%", 0, 552, 241, 0x00ffffff, 0);
			
			boxes.draw(g, (byte) 42, 158, 346, 484, 94);
			// combat
			HighGraphics.drawImage(g, imgWaitWing, 116, 330, 0, 0, 58, 52);
			HighGraphics.drawImage(g, imgWaitWing, 684, 330, 58, 0, 58, 52,
					8);

			boxes.draw(g, (byte) 10, 172, 358, 456, 66);
			g.setFont(SimpleUtil.SSMALL_FONT);
			for (int i = 0; i < tips.length; i++) {
				HighGraphics.drawString(g, (i + 1) + "、" + tips[i], 187, i
						* 22 + 367, 0x00ffffff);
			}		
	}
	
	public void paint(Graphics g) {
		HighGraphics.fillRect(g, 0, 0, 800, 480, 0x00000000);
		HighGraphics.drawImage(g,reg_bg,0,0);
		if (flag == FLAG_ARENA) {
			drawArena(g);
		}else if(flag  == FLAG_DUPLICATE){
			drawDuplicate(g);
		}else if(flag == FLAG_FIRSTTIME){
			newWaitingDraw(g);
		}
		// btnLayout is null in first-time mode, so it is drawn only in the other two modes.
		if (flag != FLAG_FIRSTTIME) {
			btnLayout.draw(g);
		}
	}

	public void pointerPressed(int x, int y) {
		if(flag != FLAG_FIRSTTIME){
		btnLayout.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if(flag != FLAG_FIRSTTIME){
		btnLayout.pointerReleased(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if(flag != FLAG_FIRSTTIME){
		btnLayout.pointerDragged(x, y);
		}
	}

	public void destroy() {
		super.destroy();
		clean();
	}

	private void clean() {
		// imgRoomWaitOk doubles as a marker that images are still held, so a second clean does not
		// recycle them again.
		if (imgRoomWaitOk != null) {
			imgRoomWaitOk.recycle();
			imgRoomWaitOk = null;
			imgRoomWaitVs.recycle();
			imgRoomWaitVs = null;
			imgRoomWaitLoadingBg.recycle();
			imgRoomWaitLoadingBg = null;
			reg_bg.recycle();
			reg_bg = null;
			//loadingbar_bg
			loadingbar_bg.recycle();
			loadingbar_bg = null;
			//f_loading
			f_loading.recycle();
			f_loading = null;
			
			imgWaitWing.recycle();
			imgWaitWing = null;
			imgWaitNumBg.recycle();
			imgWaitNumBg = null;
			imgRoomPeoBg.recycle();
			imgRoomPeoBg = null;
			imgRoomRoleBgTop.recycle();
			imgRoomRoleBgTop = null;
			imgRoomRoleBgBottom.recycle();
			imgRoomRoleBgBottom = null;
			
			Numbers.destroyRoom();
			
			BattleWaitAnim.clean();
			
			boxes.destroyBoxPop();
			boxes.destroyListBg();
			boxes.destroyBoxImg25();
			BattleWaitAnim.clean();
			// The battle controller is destroyed only when the game connection does not report OK;
			// otherwise it stays alive.
			if (!ConnPool.getGameConn().isOK()) {
				battle.destroy();
				battle = null;
			}
		}
		// Every non-null RoleShow is destroyed whether or not the images were already released.
		if (heroShows != null) {
			for (int i = 0; i < heroShows.size(); i++) {
				if (heroShows.get(i) != null) {
					heroShows.get(i).destroy();
				}
			}
		}
		
		//显示控件栏
		FactoryChannel.setMenuBarVisible(true);
	}


	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender.equals(btnLayout)) {
			if (result.event == 0) {
				int value = result.value;
			}
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {

	}

	private int calcPosition(int w, int totalCount, int index) {
		// With w 800, totalCount 4 and index 1, sw is 200 and the returned centre is 300.
		int sw = w / totalCount;
		// 总宽度 除以 子项个数 得到单个框的宽度
		int x = sw * index;
		// 现在是得到子项起始点位
		int left = x + sw / 2;
		// 获得中心点位
		return left;
	}

	private void drawPlayers(Graphics g, int cx, int y, int w, int h, int index,
			GamePlayerVo gpv) {
		y += 10;
		// The dot string is built fresh on each call.
		StringBuffer sb = new StringBuffer();
		HighGraphics.drawImage(g, imgRoomRoleBgTop, cx, y - 10,
				17);
		boxes.draw(g, (byte) 50, cx - imgRoomRoleBgTop.getWidth() / 2, y + imgRoomRoleBgTop.getHeight() - 10, imgRoomRoleBgTop.getWidth(), h - imgRoomRoleBgTop.getHeight() - 40, 255, null);
		HighGraphics.drawImage(g, imgRoomPeoBg, cx, y, 1);
		HighGraphics.drawImage(g, imgRoomRoleBgBottom, cx, y
				+ imgRoomPeoBg.getHeight() - 21, 17);
		//draw level
		ImagesUtil.drawRoleLevel(g, gpv.rid == HeroData.getInstance().id ? HeroData
				.getInstance().level : gpv.level, cx, y + 15);
		// heroShows has one entry per player, null for players without equipment at construction.
		// index is the player's position in the player list.
		if (heroShows.get(index) != null) {
			heroShows.get(index).draw(g, cx, y + 113, -1);
		}
		//Loading
		sb.append("Loading");
		if (gpv.loadPercent < 100) {
			// num wraps after 60, so num/20 gives 0 to 3 dots. Because num is shared, it advances
			// once per drawn player.
			if(++num > 60) {
				num = 0;
			}
			for (int i = 0; i < (num/20); i++) {
				sb.append(".");
			}
			
		    HighGraphics.drawImage(g, imgRoomWaitLoadingBg, cx, y + 200, 0, 0,
		    		imgRoomWaitLoadingBg.getWidth(), 40, 1);
		    
		    g.setTextBold(true);
		    UIUtil.drawTraceString(g, sb.toString(), 0, cx, y + 203, 0x00ffe187, 0x00945c20, 1);
		    UIUtil.drawTraceString(g, gpv.loadPercent + "%", 0, cx, y + 223, 0x00ffe187, 0x00945c20, 1);
		    g.setTextBold(false);
			
		} else {
			// The OK mark replaces the loading bar once a player reaches 100%.
			HighGraphics.drawImage(g, imgRoomWaitOk, cx, y + 243, 1);
		}
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, gpv.name, cx, y + 50, 1, 0x00f1dc65);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	private void drawPlayers(Graphics g, int cx, int y, int w, int h, int index,
			GamePlayerVo gpv, float scale) {
		Canvas cav = g.getCanvas();
		cav.save();
		// Scales around the card's vertical centre, so the smaller outer arena cards stay centred
		// on cx.
		cav.scale(scale, scale, cx, y + h / 2);
		drawPlayers(g, cx, y, w, h, index, gpv);
		cav.restore();
	}

	
} // end of class
