/*
 * Runs the town square screen. Each frame, doing() advances the touch scroller, clamps the
 * foreground offset and derives slower offsets for the sky and middle layers, merges roles
 * reported by the room handler into the building layer, and ticks menus, clouds, the invite button
 * and tips. Every touch goes to the scroller first, then to the overlays, and reaches the building
 * layer only outside the top and bottom strips. eventCallback dispatches by sender to open
 * sub-screens, leave for the arena or duplicate, or log out. The foreground offset is saved in
 * CitySquare.recordX before leaving and read back by the constructor and resume.
 */
package com.evrabex.game.square.subview;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.PeopleRoleData;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.sociaty.mainview.SMainHall;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.RacingBag;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.SquareRole;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.marry.WeddingHall;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.podium.MpView;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.lbs.LBSController;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.show.TopShow;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.SquareScroll;
import com.evrabex.resource.Strings;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CitySquareView extends Activity implements IEventCallback {

    private MenuShow    menuShow;

    private TopShow     topShow;

    private BuildingLayer sqBg;

    private BuyItemBox    buyItemBox;

    private MessageBox    exitBox;

    private ButtonLayout  btnLayout;

    /**
     * Draws the layout's items by index; only index 0, the chat button added in init, has drawing
     * code, so any other index draws nothing.
     */
    private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

                                            @Override
                                            public void drawLayoutItem(Graphics g,
                                                                       int index,
                                                                       int x,
                                                                       int y,
                                                                       int w,
                                                                       int h,
                                                                       boolean pressed) {
                                                switch (index) {
                                                case 0:
                                                    ImagesUtil.drawChatBtn(g);
                                                    break;
                                                }
                                            }
                                        };

    /**
     * Touch-driven scroller; every pointer event reaches it first, and doing() subtracts its speed
     * from fgLayerX each frame.
     */
    public SquareScroll squareScroll;

    /** 前景层 */
    private int         fgLayerX;

    /** 中景层 */
    private SenterLayer senterBg;
    
    /**
     * Sky layer offset, derived from fgLayerX at a quarter of its rate and kept in [-200, 0]; the
     * clouds follow it too.
     */
    private int bgLayerX;
    
    /**
     * Middle layer offset, derived at half of fgLayerX's rate and kept in [-400, 0].
     */
    private int cenLayerX;

    /** 后景层 */
    private BgLayer     backBg;
    
    
    /** 云朵 */
    private Clouds clouds;
    
    /** 组队 */
    private InviteBtn inviteBtn;

    /** 显示用 */
    private SquareRole  selfRole;

    private MessageBox  msgBoxShop;

    private Image       ucImg;

    /**
     * Shared room handler from ConnPool; doing() polls its showHandlerEnable flag for newly
     * reported roles.
     */
    private RoomHandler roomHandler;

    /**
     * Builds the sub-views and registers this view as their callback, so all their events arrive
     * in eventCallback.
     */
    public CitySquareView() {
        roomHandler = ConnPool.getRoomHandler();

        menuShow = new MenuShow(this, 0, 480);        
        menuShow.setEventCallback(this);

        topShow = new TopShow(this, 0, 480);
        topShow.setEventCallback(this);

        sqBg = new BuildingLayer(this);
        sqBg.setEventCallback(this);

        btnLayout = new ButtonLayout(null, btnItem);
        // The button layer covers the full 800 by 480 screen area.
        btnLayout.setDrawRect(0, 0, 800, 480);
        btnLayout.setIEventCallback(this);

        squareScroll = new SquareScroll(this);

        // Starting from the saved offset keeps the square where the player left it.
        fgLayerX = CitySquare.recordX;

        senterBg = new SenterLayer();   //中层
        backBg = new BgLayer();         //背景层

        // bgLayerX has not been computed yet and is still 0 here, so the clouds are built for the
        // unscrolled position; doing() passes the real offset through setMapX every frame.
        clouds = new Clouds(bgLayerX);
        inviteBtn = InviteBtn.getInstance();
        // The guide reports to this view; its task and step handling lives in eventCallback.
        NewhandGuide.getInstance().setEventCallback(this);
    }

    @Override
    public void doing() {
        LBSController.getInstatnce().reqUpdate();
        // The scroller must update before its speed is read on the next line.
        squareScroll.doing();

        // Subtracting the speed and then clamping in stopBorder keeps fgLayerX within 0 to 800.
        fgLayerX -= squareScroll.getSpeed();
        stopBorder();

        // Parallax example: for fgLayerX = 400 the sky goes to -200*400/800 = -100 and the middle
        // layer to -400*400/800 = -200, so the farther the layer, the slower it moves.
        bgLayerX = (int)(-200.0F * Math.abs(fgLayerX) / 800.0F);       
        cenLayerX = (int)(-400.0F * Math.abs(fgLayerX) / 800.0F);
        // The building layer gets the clamped offset before its own update.
        sqBg.setMapOffX(fgLayerX);
        sqBg.doing();

        // Clearing the flag first means each report's roleVoList is added only once.
        if (roomHandler.showHandlerEnable) {
            roomHandler.showHandlerEnable = false;
            if (roomHandler.ShowOption > 0) {
                // ShowOption is the count of entries read from roleVoList; each becomes a
                // SquareRole at a random spot, with x between 402 and 1084 and y between 323 and
                // 343 as passed to SimpleUtil.getRnd.
                for (int i = 0; i < roomHandler.ShowOption; i++) {
                    sqBg.getRoles().add(new SquareRole(
                    		new PeopleRoleData(roomHandler.roleVoList.get(i).id,
	                                roomHandler.roleVoList.get(i).name, 
	                                roomHandler.roleVoList.get(i).gender, 
	                                roomHandler.roleVoList.get(i).equip),
                    SimpleUtil.getRnd(402, 1084), SimpleUtil.getRnd(323, 343)));
                }
                // 事件
                for (SquareRole tempRole : sqBg.getRoles()) {
                    // Every role in the list, not only the new ones, gets the building layer as
                    // its callback, so taps on any role are handled there.
                    tempRole.setEventCallback(sqBg);
                }
            }
        }

        menuShow.doing();
        topShow.doing();

        if (GiftBag.showShop) {
            GiftBag.showShop = false;

        }

        // Clouds follow the sky layer offset, not the foreground one.
        clouds.setMapX(bgLayerX);
        clouds.doing();
        inviteBtn.doing();
        Tips.getInstance().doing();
    }

    @Override
    public void init() {
    	//聊天按钮
        btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), (ImagesUtil.imgChatButton.getHeight() / 2));
        // The player's own role is created once and kept across later init calls. It is built from
        // HeroData with a copy() of its equip and placed in the same random range as other roles.
        if (selfRole == null) {
            selfRole = new SquareRole(new PeopleRoleData(HeroData.getInstance().id,
                    HeroData.getInstance().name,
                    HeroData.getInstance().gender,
                    HeroData.getInstance().equip.copy()),
                    SimpleUtil.getRnd(402, 1084),
                    SimpleUtil.getRnd(323, 343));
        }
        sqBg.getRoles().add(selfRole);
        // paint and clear both check ucImg for null, so a null logo is tolerated.
        ucImg = FactoryChannel.createUcLogo();//UC图标
        Tips.getInstance().setCanShow();
    }

    @Override
    public void paint(Graphics g) {
    	
    	// At performance setting 3, the sky, clouds and middle layer are replaced by a single
    	// 0x2e9fe7 fill across 800 by 480.
    	if ( ResSetting.getInstance().getPerformance() == 3) {
    		HighGraphics.fillRect(g, 0, 0, 800, 480, 0x2e9fe7);
    	} else {
    		//背景层
    		backBg.draw(g, bgLayerX);   		
    		//云朵
    		clouds.draw(g);    		
    		//中层
    		senterBg.draw(g, cenLayerX);
		}

        // The parent activity, if any, paints above the far layers but below the building layer
        // and the overlays.
        if (parent != null) {
            parent.paint(g);
        }

        //底层
        sqBg.draw(g);

        // Drawing order sets stacking: buttons, menu and top bar cover the building layer, and the
        // invite button and tips are drawn over those.
        btnLayout.draw(g);

        //菜单
        menuShow.draw(g);
        
        //顶层
        topShow.draw(g);

        GiftBag.getInstance().draw(g);
        // The racing bag is drawn only when SLimitLevel.checkOpen passes for 30.
        if (SLimitLevel.getInstance().checkOpen((byte) 30)) {
            RacingBag.getInstance().draw(g);
        }
        
        //组队按钮
        inviteBtn.draw(g);
        Tips.getInstance().draw(g);

        if (ucImg != null) {
            // The canvas is scaled by half around (20, 330), so the logo is drawn at half size
            // with its corner fixed at that point; save and restore keep the scale out of later
            // drawing.
            Canvas canvas = g.getCanvas();
            canvas.save();
            canvas.scale(0.5F, 0.5F, 20, 330);
            HighGraphics.drawImage(g, ucImg, 20, 330);
            canvas.restore();
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
    	// The scroller sees every press, even one the invite button or tips take, so its tracking
    	// matches the finger.
    	squareScroll.pointerPressed(x, y);
    	
    	//组队
    	if(inviteBtn.pointerPressed(x, y) || Tips.getInstance().pointerPressed(x, y))
    		return;
    	
        // This is reached only when neither the invite button nor tips took the press; because ||
        // short-circuits, tips are not asked once the invite button takes it.
        btnLayout.pointerPressed(x, y);
        
        //菜单
        menuShow.pointerPressed(x, y);
        topShow.pointerPressed(x, y);
        
        // Presses in the top or bottom strip, e.g. at y = 420, skip the building layer and drop
        // any selected role.
        if(!canStop(x, y)) {
        	sqBg.pointerPressed(x, y);
        }else {
       	 	if(sqBg.selectRole!=null) {
       	 		sqBg.selectRole.clear();
       	 		sqBg.selectRole = null;
       	 	}
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
    	// Same routing as pointerPressed.
    	squareScroll.pointerDragged(x, y);
    	
    	if(inviteBtn.pointerDragged(x, y) || Tips.getInstance().pointerDragged(x, y))
    		return;
    	
        btnLayout.pointerDragged(x, y);

        menuShow.pointerDragged(x, y);
        topShow.pointerDragged(x, y);
        
        if(!canStop(x, y)){
        	sqBg.pointerDragged(x, y);
        }else {
        	if(sqBg.selectRole!=null) {
        		sqBg.selectRole.clear();
        		sqBg.selectRole = null;
        	}
        	// A drag into a strip also resets the building layer's current index to -1.
        	sqBg.setCurIndex((byte)-1);
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
    	squareScroll.pointerReleased(x, y);
    	
    	if(inviteBtn.pointerReleased(x, y) || Tips.getInstance().pointerReleased(x, y))
    		return;
    	
        btnLayout.pointerReleased(x, y);

        menuShow.pointerReleased(x, y);
        topShow.pointerReleased(x, y);
        
		// Same strip rule as the press: release in a strip only clears the selection.
		if(!canStop(x, y))
			sqBg.pointerReleased(x, y);
		else {
			 if(sqBg.selectRole!=null) {
			 		sqBg.selectRole.clear();
			 		sqBg.selectRole = null;
			 }
		}
			
		
        // Passes 60 to MainController.setTimeVal on each release not taken by the invite button or
        // tips.
        MainController.getInstance().setTimeVal(60);
    }

    /**
     * Leaves the square for the duplicate: destroys the square, stops and unloads the town track
     * through the effect calls, then switches the game with flag 3.
     */
    private void openDuplicate() {
    	CitySquare.getInstance().destroy();
    	//停止游戏音乐
    	SoundManager.getInstance().stopEffect(R.raw.town);
    	SoundManager.getInstance().unloadEffect(R.raw.town);
		GameController.getInstance().initFlag((byte) 3);
    }

    /**
     * Same exit path toward the arena with flag 2, but the town track is stopped and unloaded
     * through the sound calls rather than the effect calls.
     */
    private void openArena() {
        Debug.w("I will go to the arena!. Don`t forget to clean resource");
        //离开城市，清理掉城市层资源 
        CitySquare.getInstance().destroy();
        //停止游戏中其它声音
        SoundManager.getInstance().stopSound(R.raw.town);
        SoundManager.getInstance().unloadSound(R.raw.town);
        // 加载竞技场
        GameController.getInstance().initFlag((byte) 2);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == sqBg) {
            if (result.event == 0) {
                // The offset is saved before any building action, so resume restores the scroll
                // position.
                recordMapX();
                // value identifies the tapped building; for example 13 opens the smithy with
                // argument 0, and unlisted codes are ignored.
                switch (result.value) {                
                case 1://商店
                    show(new StoreView());
                    break;
                case 4://公告
                    show(new NoticeView());
                    break;
                case 5://开放平台
                    show(new MpView());
                    break;
                case 8://竞技场
                    openArena();//加载竞技场
                    break;
                case 10://副本
                    openDuplicate();
                    break;
                case 13://铁匠铺
                    show(new Smithy((byte)0));
                    break;              
                case 15://军团
                	// An empty guild name means no guild, so the list screen opens instead of the
                	// hall.
                	if (HeroData.getInstance().guildName.equals("")) {
	                    Debug.w("I don`t have a sociaty");
	                    show(new SMainList());
	                } else {
	                    Debug.w("I have a sociaty:" + HeroData.getInstance().guildName);
	                    show(new SMainHall());
	                }                   	
                    break;
                case 17://拍卖行
                	show(new AuctionView());
                	break;
                case 19://名人堂
                    show(new HOFView());
                    break;
                case 27://世界喜车
                	show(new WeddingHall());
                	break;                
                default://其它
                    break;
                }
            }
        } else if (sender == msgBoxShop) {
            // The box is released before its answer is acted on.
            msgBoxShop.destroy();
            msgBoxShop = null;
            if (result.event == 0) {
                // On confirm, the first item of type 5 from ItemSimple becomes a store item with
                // one price row {0, buy price}, e.g. a buy price of 300 gives [[0, 300]], and is
                // shown in a buy dialog over this view.
                ItemValue iv = ItemSimple.getInstance().getItemsArrayByType(5).getByIndex(0);
                StoreItemVo sioo = new StoreItemVo(iv);
                sioo.prices = new int[1][2];
                sioo.prices[0][0] = 0;
                sioo.prices[0][1] = iv.getBuyPrice();
                buyItemBox = new BuyItemBox(sioo, this);
                show(new TipActivity(buyItemBox, this));
            }
        } else if (sender == menuShow) {
            if (result.event == 0) {
                recordMapX();
            }
        } else if (sender == topShow) {
        	//不需要做什么
        } else if (sender == btnLayout) {
        	//聊天
            if (result.event == 0) {
                recordMapX();
                show(new ChatRoom());
            }
        } else if (sender == exitBox) {
            // The exit box is released first; on confirm the connection is closed, the game
            // destroyed and the welcome controller resumed, in that order.
            exitBox.destroy();
            exitBox = null;
            if (result.event == 0) {
                ConnPool.close();//关闭连接
                GameController.getInstance().destroy();//销毁游戏
                MainController.getInstance().resume(WelcomeController.getInstance());//切换到登录界面
            }
        } else if (sender == NewhandGuide.getInstance()) {
            if (result.event == 0) {
                // The guide's task index and step pick the action. At step 0 most tasks jump the
                // menu to activity 4 when isGuideTaskFinish is true, and otherwise go to a
                // task-specific target. Each branch that acts then advances the guide with
                // nextStep; other combinations do nothing.
                int index = NewhandGuide.getInstance().getCurGuideTaskIndex();
                int step = NewhandGuide.getInstance().getGuideStep();
                boolean isTaskFinishGuide = NewhandGuide.getInstance().isGuideTaskFinish();
                Debug.i("CitySquareView  index=" + index + "  step=" + step + "  isTaskFinishGuide=" + isTaskFinishGuide);
                if (index == 0) {
                    if (step == 0) {
                        menuShow.jumpToActivity(4);
                        NewhandGuide.getInstance().nextStep();
                    }
                } else if (index == 1) {
                    if (step == 0) {
                        if (isTaskFinishGuide) {
                            menuShow.jumpToActivity(4);
                            NewhandGuide.getInstance().nextStep();
                        } else {
                            // Task 1 without a finish guide goes straight to the arena.
                            openArena();//加载竞技场
                            NewhandGuide.getInstance().nextStep();
                        }
                    }
                } else if (index == 2) {
                    if (step == 0) {
                        if (isTaskFinishGuide) {
                            menuShow.jumpToActivity(4);
                            NewhandGuide.getInstance().nextStep();
                        } else {
                            menuShow.jumpToActivity(2);
                            NewhandGuide.getInstance().nextStep();
                        }
                    } else if (step == 4) {
                        menuShow.jumpToActivity(4);
                        NewhandGuide.getInstance().nextStep();
                    }
                } else if (index == 3) {
                    if (step == 0) {
                        menuShow.jumpToActivity(4);
                        NewhandGuide.getInstance().nextStep();
                    }
                } else if (index == 4) {
                    if (step == 0) {
                        if (isTaskFinishGuide) {
                            menuShow.jumpToActivity(4);
                            NewhandGuide.getInstance().nextStep();
                        } else {
                            menuShow.jumpToActivity(2);
                            NewhandGuide.getInstance().nextStep();
                        }
                    } else if (step == 4) {
                        menuShow.jumpToActivity(4);
                        NewhandGuide.getInstance().nextStep();
                    }
                } else if (index == 5) {
                    if (step == 0) {
                        if (isTaskFinishGuide) {
                            menuShow.jumpToActivity(4);
                            NewhandGuide.getInstance().nextStep();
                        } else {
                            menuShow.jumpToActivity(3);
                            NewhandGuide.getInstance().nextStep();
                        }
                    }
                } else if (index == 6) {
                    // Task 6 acts only at step 1, entering the duplicate.
                    if (step == 1) {
                        openDuplicate();
                        NewhandGuide.getInstance().nextStep();
                    }
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Order: super first, then the invite button, then this view's own resources through
        // clear.
        super.destroy();
        inviteBtn.destroy();
        clear();
        Debug.w("citySquareView destroy");
    }

    //清理缓存
    public void clear() {
        // The building layer is released unconditionally; the menus and parallax layers are torn
        // down only while btnLayout is set.
        sqBg.destroy();
        selfRole = null;
        if (btnLayout != null) {
            btnLayout.removeALl();
            menuShow.destroy();
            menuShow = null;           
            topShow.destroy();
            topShow = null;
            
            senterBg.destroy();
            senterBg = null;
            backBg.destroy();
            backBg = null;
            clouds.destroy();
            clouds = null;
        }
        if (ucImg != null) {
            ucImg.recycle();
            ucImg = null;
        }
    }

    /**
     * Stores the foreground offset in the static CitySquare.recordX, which the constructor and
     * resume read back.
     */
    public void recordMapX() {
        CitySquare.recordX = fgLayerX;
    }

    @Override
    public void resume() {
        super.resume();
        // Restores the offset saved by recordMapX before the sub-screen opened.
        fgLayerX = CitySquare.recordX;
        sqBg.resume();
        // Clears the invite button's top flag when it is set.
        if (inviteBtn.isTop()) {
        	inviteBtn.setTop(false);
        }
        // A tip that came while another screen was open starts now (init does so as well).
        Tips.getInstance().setCanShow();
    }

    /**
     * 请求装备更新
     * 
     * @param position
     * @param key
     * @param updateAll
     */
    public void updateRoleProperty(byte position, String key, boolean updateAll, byte maskType) {
        // Does nothing until init has created selfRole. A null or empty key is replaced by the
        // default equipment for the slot and the role's gender, and updateAll picks the overload
        // that also takes maskType.
        if (selfRole != null) {
            if (key == null || key.equals("")) {
                 key = RoleShow.getDefaultEquipData(position, selfRole.gender);
                
            }
           if (updateAll) {
               selfRole.getAnimi().requestUpdatePos(position, key, maskType);
            } else {
               selfRole.getAnimi().requestUpdatePos(position, key);
            }
        }
    }

    /**
     * 请求更换时装
     * 
     * @param newFashionType
     * @param isLoadImgEff
     */
    public void updateRoleShow(boolean newFashionType, boolean isLoadImgEff) {
    	// With isLoadImgEff only the fashion-dress draw flag is set; otherwise changeFashion is
    	// called. Requires selfRole to be set.
    	if (isLoadImgEff) {
            selfRole.getAnimi().setFashionDressDraw(newFashionType);
         } else {
            selfRole.getAnimi().changeFashion(newFashionType);
        }
    }
    
    /**
     * 设定装备的Key
     * 
     * @param p
     * @param key
     */
    public void setEquipDataKey(byte p, String key) {
        if (selfRole != null) {
            // The key is stored in the equip keys first, so the update below sees it.
            selfRole.getAnimi().getEquip().keys[p] = key;
            if (key == null || "".equals(key)) {//卸装备
                // Removing the key in slot 3 while a fashion dress is drawn first switches the
                // role back to its normal look.
                if (p == 3 && selfRole.getAnimi().getEquip().drawFashionDress) {//卸载时装，切换成普通装
                    updateRoleShow(false, false);
                    Debug.i("HeroData  卸载装备  卸载时装，切换成普通装");
                }
            }
            // Slot 1 updates with updateAll true and weaponFront as the mask; every other slot
            // uses the two-argument update.
            updateRoleProperty(p, key, p == 1, selfRole.getAnimi().getEquip().weaponFront);           
        }
    }
    
    /**
     * Clamps fgLayerX to [0, 800], bgLayerX to [-200, 0] and cenLayerX to [-400, 0]. doing() calls
     * it before recomputing the two derived offsets, and the new values fall within those ranges
     * because fgLayerX is already clamped.
     */
    private void stopBorder() {
        // 前后层处理,中层和后层处理
    	if(cenLayerX < -400 )
    		cenLayerX = -400;
        if (fgLayerX > 800) {
            fgLayerX = 800;
        } 
        if(bgLayerX < -200){
        	bgLayerX = -200;
        }
        if(cenLayerX > 0 )
        	cenLayerX = 0;            
        if (fgLayerX < 0) {
            fgLayerX = 0;
        }
        if(bgLayerX > 0){
        	bgLayerX = 0;
        }
    }
    
    /**
     * True for y at or above 400 or at or below 100, the strips excluded from building-layer
     * touches; x is not used.
     */
    private boolean canStop(int x, int y){
    	boolean isStop = false;
    	if(y >= 400 || y <= 100){
    		isStop = true;
    	}    	
    	return isStop;
    }

    @Override
    public void back() {
    	// Back first drops a selected role; only with nothing selected does it ask to exit, and
    	// that box's answer comes back through eventCallback.
    	if(sqBg.selectRole != null){
    		sqBg.selectRole.clear();
    		sqBg.selectRole = null;
    	}else {
            exitBox = new MessageBox();
            exitBox.initQuery(Strings.getString(R.string.window_exit));
            show(new TipActivity(exitBox, this));
		}
    }
}
