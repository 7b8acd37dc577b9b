/*
 * Shows a pop-up panel that sends the current pet on a timed treasure hunt. The player picks one
 * of up to four chest tiers in a free or ticket-paid mode, and can then speed the hunt up, abandon
 * it or collect the result. The constructor reads shared state from the pet network handler and
 * the owning PetView. Each frame, doing() polls flags that the handler raises for server replies,
 * recomputes the hunt state through setTreaseureState() and hides the waiting indicator. Taps
 * reach eventCallback(), which either sends a request at once or opens a MessageBox whose
 * confirmation comes back through the same method, with CueValue saying which prompt it was.
 * Labels and the progress bar are drawn through the UIEditor callbacks, buttons through
 * drawLayoutItem(), and destroy() frees every image loaded here.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.pet.PetTreasureInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetTreasure extends PopBox implements IEventCallback, IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor{

	/**
	 * Hunt states held in nowTreasureState. setTreaseureState() maps pet status 0 to 2 onto
	 * TREASURE_START, and status 3 onto TREASURE_PROCESS or TREASURE_INGATHERING depending on the
	 * remaining time.
	 */
	public static int TREASURE_START = 0; 		//未开始探宝
	public static int TREASURE_PROCESS = 1; 	//探宝中
	public static int TREASURE_INGATHERING = 2;	//收宝
	
	/**
	 * Chest tiers are sent as the stage byte of reqPetDropTreasure and matched against
	 * PetTreasureInfoPo.stage in getTreasureInfo(). The fourth tier reacts only when
	 * isOpenTreasureFour is set.
	 */
	private static byte PET_MOMENT_ONE = 1;		//初级宝箱
	private static byte PET_MOMENT_TWO = 2;		//中级宝箱
	private static byte PET_MOMENT_THREE = 3;	//高级宝箱
	private static byte PET_MOMENT_FOUR = 4;	//神级寶箱
	
	/**
	 * One of these tags is stored in CueValue before a MessageBox opens, so the confirm branch of
	 * eventCallback() knows which request to send.
	 */
	private static int StateCue = 0;		//探宝警告提示
	private static int FeedCue = 1;			//探宝体力不足
	private static int SpeedupCue = 2;		//加速器探宝
	private static int PauseCue = 3;		//停止探宝
	private static int ticketCue = 4;		//礼券不足
	/**
	 * Read only when mb reports event 0; it must be set before creatQuaryBox() is called.
	 */
	private int CueValue;
	
	/**
	 * Null while no prompt is open; both branches of the mb callback destroy it and clear it.
	 */
	private MessageBox mb;
	private Activity currentActivity;
	private PetView petView;
	private PetHandler petHandler;
	/**
	 * Together these two bracket the elapsed milliseconds of a running hunt. doing() moves
	 * nowDickTime forward, and whole seconds are taken from the difference.
	 */
	private long startDickTime;
	private long nowDickTime;
	
	private boolean isOpenTreasureFour;		//开启神级宝箱
	/**
	 * timeValue is the remaining seconds that getTimerText() formats. loadTimeValue is the filled
	 * width of the progress bar in pixels, from 0 to 330.
	 */
	public int timeValue;
	public int loadTimeValue;
	/**
	 * True only in TREASURE_PROCESS; it enables the countdown in both doing() and drawUIEditor().
	 */
	private boolean isUpdateTime = false;
	/**
	 * Paid mode flag. It starts from petDropInfo.isVip and can be toggled only while the state is
	 * TREASURE_START.
	 */
	public boolean selectVipType = false;
	public byte nowTreasureIndex = PET_MOMENT_ONE;
	public int nowTreasureState = TREASURE_PROCESS;
	/**
	 * When false, chest buttons 4 to 7 neither draw nor react, and the side frame is not painted.
	 */
	public boolean isSpread = false;
	
	
	protected Image imgBtnClose;
	
	private Image imgGold_bg;
	private Image imgUi_cw_4jbx;
	private Image imgUi_cw_4jcw;
	private Image imgUi_cw_ksjs;
	private Image imgUi_cw_ptjyxb;
	private Image imgUi_cw_sidebut;
	private Image imgUi_cw_tab;
	private Image imgUi_cw_time;
	private Image imgUi_cw_time_bg;
	private Image imgUi_cw_xb;
	private Image imgUi_cw_xbsj;
	private Image imgItem_selected_bg_02;
	
	private Image btn_2t_green;
	private Image btn_2t_red;
	private Image btn_2t_rosy;
	private Image btn_2t_yellow;
	
	private Image icon_dj_bx_lv1;
	private Image icon_dj_bx_lv2;
	private Image icon_dj_bx_lv3;
	private Image icon_dj_bx_lv4;
	private Image icon_dj_bxvip_lv1;
	private Image icon_dj_bxvip_lv2;
	private Image icon_dj_bxvip_lv3;
	private Image icon_dj_bxvip_lv4;
	
	private UIEditor uiEditor;
	private ButtonLayout btnLayout;
	
	private AnimiModules menuTreasureText; //初中高当前宝箱字样
	private AnimiModules menuPetText;
	private AnimiModules menuBtnText; 
	private AnimiModules menuIsVipText;
	
	/**
	 * Requires act to be a PetView, because the cast below is made at once. petView is assigned
	 * before setPetCurrentStage() and setTreaseureState(), since both read it.
	 */
	public PetTreasure(Activity act) {
		this.currentActivity = act;
		petView = (PetView) currentActivity;
		petHandler = ConnPool.getPetHandler();
		// More than three unlocked treasure counts opens the fourth tier, for example 4 opens it
		// and 3 does not.
		if(petHandler.petDropInfo.treasureCount > 3){
			isOpenTreasureFour = true;
		}else{
			isOpenTreasureFour = false;
		}
		timeValue = petHandler.petDropInfo.finnishTime;
		loadTimeValue = 0;
		setPetCurrentStage();
		setTreaseureState();
		// Both stamps start equal, so elapsed time reads zero until doing() advances nowDickTime.
		startDickTime = System.currentTimeMillis();
		nowDickTime = System.currentTimeMillis();
		selectVipType = petHandler.petDropInfo.isVip!=0?true:false;
		// Must come before the close-button item below, whose position is taken from rectX, rectY
		// and rectW.
		setBoxRectangle(150, 67, 472, 357);
		Numbers.loadExp();
		ImagesUtil.loadExpIcos();
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgGold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		imgUi_cw_4jbx = ImagesUtil.createImage(R.drawable.ui_cw_4jbx);
		imgUi_cw_4jcw = ImagesUtil.createImage(R.drawable.ui_cw_4jcw);
		imgUi_cw_ksjs = ImagesUtil.createImage(R.drawable.ui_cw_ksjs);
		imgUi_cw_ptjyxb = ImagesUtil.createImage(R.drawable.ui_cw_ptjyxb);
		imgUi_cw_sidebut = ImagesUtil.createImage(R.drawable.ui_cw_sidebut);
		imgUi_cw_tab = ImagesUtil.createImage(R.drawable.ui_cw_tab);
		imgUi_cw_time = ImagesUtil.createImage(R.drawable.ui_cw_time);
		imgUi_cw_time_bg = ImagesUtil.createImage(R.drawable.ui_cw_time_bg);
		imgUi_cw_xb = ImagesUtil.createImage(R.drawable.ui_cw_xb);
		imgUi_cw_xbsj = ImagesUtil.createImage(R.drawable.ui_cw_xbsj);
		imgItem_selected_bg_02 = ImagesUtil.createImage(R.drawable.item_selected_bg_02);
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
		btn_2t_rosy = ImagesUtil.createImage(R.drawable.btn_2t_rosy);
		btn_2t_yellow = ImagesUtil.createImage(R.drawable.btn_2t_yellow);
		
		icon_dj_bx_lv1 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv1);
		icon_dj_bx_lv2 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv2);
		icon_dj_bx_lv3 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv3);
		icon_dj_bx_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv4);
		
		icon_dj_bxvip_lv1 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv1);
		icon_dj_bxvip_lv2 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv2);
		icon_dj_bxvip_lv3 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv3);
		icon_dj_bxvip_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv4);
		
		// Keyed regions of this layout call back into drawUIEditor(), and keyed image widgets into
		// drawImageWidget().
		uiEditor = new UIEditor("/ui/petTreasure", this);
		uiEditor.setDrawImageWidget(this);
		uiEditor.initImages(new Image[] {imgUi_cw_4jcw,imgUi_cw_sidebut,
				imgGold_bg,imgUi_cw_xb,imgUi_cw_xbsj});
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// Item indices follow the order of these addItem calls. They come back as result.value in
		// eventCallback() and as index in drawLayoutItem(), so inserting an item shifts every
		// later index. Items 4 to 7 are stacked 87 px apart, at y 67, 154, 241 and 328.
		btnLayout.addItem(225, 160, 43, 58); //展开钮0
		btnLayout.addItem(rectX+rectW-imgBtnClose.getWidth()/2, rectY, imgBtnClose.getWidth()/2, imgBtnClose.getHeight()); //关闭钮1
		btnLayout.addItem(264, 112, 161, 40); //非vip2
		btnLayout.addItem(433, 112, 161, 40); //是vip3
		btnLayout.addItem(157, 67+0*87, 82, 82);//4
		btnLayout.addItem(157, 67+1*87, 82, 82);//5
		btnLayout.addItem(157, 67+2*87, 82, 82);//6
		btnLayout.addItem(157, 67+3*87, 82, 82);//7
		btnLayout.addItem(262, 143, 82, 82); //宝箱8
		btnLayout.addItem(280, 373, 82, 43);//便捷探宝9
		btnLayout.addItem(390, 373, 82, 43);//开始探宝/收宝10
		btnLayout.addItem(500, 373, 82, 43);//放弃11
		boxes.loadBoxPop2();
		boxes.loadBoxImg21();
		boxes.loadBoxImg26();
		
		menuTreasureText = new AnimiModules();
		menuTreasureText.img = imgUi_cw_4jbx;
		// Four 67x23 strips stacked vertically, one per tier; case 8 of drawLayoutItem() picks one
		// with nowTreasureIndex - 1.
		menuTreasureText.setModule(new short[][] {
				new short[] {0, 0, 67, 23 },
				new short[] {0, 23, 67, 23 },
				new short[] {0, 46, 67, 23 },
				new short[] {0, 69, 67, 23 }, });
		
		menuPetText = new AnimiModules();
		menuPetText.img = imgUi_cw_4jcw;
		menuPetText.setModule(new short[][] {
				new short[] {0, 0, 67, 23 },
				new short[] {0, 23, 67, 23 },
				new short[] {0, 46, 67, 23 },
				new short[] {0, 69, 67, 23 }, });
		
		menuBtnText = new AnimiModules();
		menuBtnText.img = imgUi_cw_ksjs;
		// Eight 52x24 frames in a two-column grid. Each action button uses a pressed/normal pair:
		// 0/1 start, 2/3 abandon, 4/5 speed up, 6/7 collect.
		menuBtnText.setModule(new short[][] {
				new short[] {0, 0, 52, 24 },
				new short[] {52, 0, 52, 24 },
				new short[] {0, 24, 52, 24 },
				new short[] {52, 24, 52, 24 },
				new short[] {0, 48, 52, 24 },
				new short[] {52, 48, 52, 24 },
				new short[] {0, 72, 52, 24 },
				new short[] {52, 72, 52, 24 }, });
		
		menuIsVipText = new AnimiModules();
		menuIsVipText.img = imgUi_cw_ptjyxb;
		// The free tab shows frame 3 or 2 and the paid tab frame 0 or 1, chosen by selectVipType.
		menuIsVipText.setModule(new short[][] {
				new short[] {0, 0, 82, 23 },
				new short[] {0, 23, 82, 23 },
				new short[] {0, 46, 82, 23 },
				new short[] {0, 69, 82, 23 }, });
	}
	
	public PetTreasure(IEventCallback callback, Activity act) {
		this(act);
	}
	
	/**
	 * Each call applies at most one reply flag, checked in this order: start, speed-up, end,
	 * end-info, drop. The flag is cleared first so each reply is applied once. The running
	 * countdown is then advanced.
	 */
	public void doing() {
		super.doing();
		if(petHandler.petStartFindTreasureLoadEnable){
			petHandler.petStartFindTreasureLoadEnable = false;
			// A fresh hunt has its full duration left. Status 3 then makes setTreaseureState()
			// choose TREASURE_PROCESS, unless finnishTime is zero.
			petHandler.petDropInfo.currentTime = petHandler.petDropInfo.finnishTime;
			petView.currentPet.status = 3;
			petHandler.petDropInfo.isVip = (byte)petHandler.isVipDrop;
			setTreaseureState();
			// The clock restarts because currentTime now counts from this moment.
			startDickTime = System.currentTimeMillis();
			nowDickTime = System.currentTimeMillis();
			WaitingShow.cancel();
		}else if(petHandler.petSpeedupTreasureLoadEnable){
			petHandler.petSpeedupTreasureLoadEnable = false;
			// The speed-up reply is applied only if the hunting pet is still the pet on screen.
			// The waiting indicator is cancelled either way.
			if(petView.currentPet.petId == petHandler.petDropInfo.petID){
				// 确保是同一只宠物
				petHandler.petDropInfo.currentTime = petHandler.remainTime;
				petHandler.petDropInfo.finnishTime = petHandler.finnishTime;
				startDickTime = System.currentTimeMillis();
				nowDickTime = System.currentTimeMillis();
				setTreaseureState();
			}
			WaitingShow.cancel();
		}else if(petHandler.petEndTreasureLoadEnable){
			petHandler.petEndTreasureLoadEnable = false;
			// With zero time left, setTreaseureState() yields TREASURE_INGATHERING for status 3,
			// or TREASURE_START for status 0 to 2.
			petHandler.petDropInfo.currentTime = 0;
			setTreaseureState();
			WaitingShow.cancel();
		}else if(petHandler.petEndTreasureInfoLoadEnable){
			petHandler.petEndTreasureInfoLoadEnable = false;
			CueValue = PauseCue;
			// A prompt with an action button; confirming it sends reqEndTreasure with code 0
			// through the PauseCue branch.
			creatQuaryBox(Strings.format(R.string.pet_PauseTreasure, getTimerText(), ""+petHandler.endTreasurePetExp, ""+petHandler.endTreasurePetHonor, ""+petHandler.endTreasurePetGold), 1);
			WaitingShow.cancel();
		}else if(petHandler.petDropTreasureLoadEnable){
			petHandler.petDropTreasureLoadEnable = false;
			activity.show(new TipActivity(new PetTreasureAward(petView), this));
			WaitingShow.cancel();
		}
		
		if(isUpdateTime){
			// Elapsed whole seconds; 125400 ms gives 125. nowDickTime advances only while this is
			// below currentTime. Once it reaches currentTime, the pet is forced to status 3 and
			// currentTime is zeroed, so setTreaseureState() moves to TREASURE_INGATHERING and
			// clears isUpdateTime. Because the difference uses the previous frame's stamp, the
			// switch lands one frame after the limit.
			int dispersionTime = (int)(nowDickTime - startDickTime) / 1000;
			if(dispersionTime < petHandler.petDropInfo.currentTime){
				nowDickTime = System.currentTimeMillis();
			}else{
				petView.currentPet.status = 3;
				petHandler.petDropInfo.currentTime = 0;
				setTreaseureState();
			}
		}
	}
	
	@Override
	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			boxes.draw(g, (byte)54, 236, 67, 386, 357); // 底下大框
			if(isSpread){
				boxes.draw(g, (byte)51, rectX, rectY, 96, 357);
			}
			boxes.draw(g, (byte)51, 251, 106, 356, 249);
			boxes.draw(g, (byte)46, 257, 142, 344, 120);
			uiEditor.draw(g);
			btnLayout.draw(g);
		}
	}
	
	/**
	 * Buttons see the press first; PopBox then handles it and supplies the return value.
	 */
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}
	
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (visible) {
			btnLayout.pointerReleased(x, y);
		}
		
	}
	
	/**
	 * Only the buttons get drags; PopBox is not called here.
	 */
	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		// Widget 22 is painted only in paid mode, and every other widget always.
		switch (iw.key) {
		case 22:					//仅vip方式显示
			if(selectVipType)iw.draw(g, sx, sy);
			break;
		default:
			iw.draw(g, sx, sy);
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
		switch (key) {
		case 12:
			Font oldFont = g.getFont();
			g.setFont(SimpleUtil.Twelve_FONT);
			// Here the text sits 10 px right of centre and 8 px down, instead of centred and 3 px
			// down.
			if(Region.isVN()){//判断越南语言
				HighGraphics.drawString(g, Strings.format(R.string.pet_fightValueShowInfo), w/2+x+10, y+8, Graphics.HCENTER | Graphics.TOP, 0xffffff);
			}else{
				HighGraphics.drawString(g, Strings.format(R.string.pet_fightValueShowInfo), x+w/2, y+3, Graphics.HCENTER | Graphics.TOP, 0xffffff);
			}
            // The previous font is put back so text drawn later is unaffected.
            g.setFont(oldFont);
			break;
		case 13: //算时间进度条
			// The empty bar is 330 px wide. It is built from a 15 px left cap at source x 0, a 300
			// px middle tiled from a 16 px slice at source x 16, and a 15 px right cap at source x
			// 33.
			HighGraphics.drawImage(g, imgUi_cw_time_bg, x, y, 0, 0, 15, 21);
			HighGraphics.drawFillImage(g, imgUi_cw_time_bg, x+15, y, 300, 21, 16, 0, 16, 21);
			HighGraphics.drawImage(g, imgUi_cw_time_bg, x+330-15, y, 33, 0, 15, 21);
			if(isUpdateTime){
				int dispersionTime = (int)(nowDickTime - startDickTime) / 1000;
				if(dispersionTime <= petHandler.petDropInfo.currentTime){
					// Worked example: finnishTime 600, currentTime 600, elapsed 150 gives
					// timeValue 450 and loadTimeValue (600-450)*330/600 = 82. Multiplying before
					// dividing keeps integer precision. Once elapsed passes currentTime, the bar
					// shows full and the time reads zero.
					timeValue = petHandler.petDropInfo.currentTime - dispersionTime;
					loadTimeValue = petHandler.petDropInfo.currentTime - dispersionTime;
					loadTimeValue = (petHandler.petDropInfo.finnishTime - loadTimeValue) * 330;
					loadTimeValue = loadTimeValue / petHandler.petDropInfo.finnishTime;
				}else{
					timeValue = 0;
					loadTimeValue = 330;
				}
			}
			// The fill uses the same three pieces as the background. With 82, the full 15 px left
			// cap and 67 px of middle are drawn. With 330, the middle is full and the right cap
			// gets 330 - 315 = 15 px. At 15 or less, only the left cap is drawn, at loadTimeValue
			// wide.
			HighGraphics.drawImage(g, imgUi_cw_time, x, y, 0, 0, loadTimeValue<15?loadTimeValue:15, 21);
			if(15 < loadTimeValue && loadTimeValue <= 315){
				HighGraphics.drawFillImage(g, imgUi_cw_time, x+15, y, (loadTimeValue-15>315?300:(loadTimeValue-15)), 21, 16, 0, 16, 21);
			}else if(315 < loadTimeValue){
				HighGraphics.drawFillImage(g, imgUi_cw_time, x+15, y, 300, 21, 16, 0, 16, 21);
				HighGraphics.drawImage(g, imgUi_cw_time, x+330-15, y, 33, 0, loadTimeValue - 315, 21);
			}
			HighGraphics.drawString(g, getTimerText(), (x+w/2), y, Graphics.HCENTER | Graphics.TOP, 0xffffff);
			break;
		case 8: //所需宠物体力
			HighGraphics.drawString(g, ""+getTreasureInfo(nowTreasureIndex).treasureCostFood, (x+w/2), y, Graphics.HCENTER | Graphics.TOP, 0x00f0ff);
			break;
		case 17: //可掉落物品个数
			HighGraphics.drawString(g, "X" + (int) getTreasureInfo(nowTreasureIndex).dropCount, (x+w/2), y, Graphics.HCENTER | Graphics.TOP, 0xffb708);
			break;
		case 18: //可掉落物品经验
			// Each reward row draws the icon at x and the value 35 px to its right, both centred
			// on the region's vertical midline.
			ImagesUtil.drawExpWealth(g, x, y+h/2, x+35, y+h/2, 5, getTreasureInfo(nowTreasureIndex).exp);
			break;
		case 19: //可掉落物品官衔
			ImagesUtil.drawWealth(g, x, y+h/2, x+35, y+h/2, 3, getTreasureInfo(nowTreasureIndex).honor);
			break;
		case 20: //可掉落物品银币
			ImagesUtil.drawWealth(g, x, y+h/2, x+35, y+h/2, 1, getTreasureInfo(nowTreasureIndex).gold);
			break;
		case 23:	//珍券使用数量
			if(selectVipType){
				// The ticket cost is shown only in paid mode.
				Numbers.draw(g, (byte)21, getTreasureInfo(nowTreasureIndex).treasureCost, x, y+h/2, Graphics.VCENTER | Graphics.TOP );
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:						//展开按钮
			if (isSpread) {
				// When expanded, the arrow is mirrored horizontally about its centre with the
				// Android Canvas. save and restore limit the flip to this one image.
				Canvas cvs = g.getCanvas();
				cvs.save();
				cvs.scale(-1, 1, w/2+x, y);
				HighGraphics.drawImage(g, imgUi_cw_sidebut, x, y, 0, 0, w, h);
				cvs.restore();
			}else{
				HighGraphics.drawImage(g, imgUi_cw_sidebut, x, y, 0, 0, w, h);
			}
			break;
		case 1:				//关闭
			HighGraphics.drawImage(g, imgBtnClose, x+w+2, y, isPressed ? 45 : 10, 11, 35, 32, 24);
			break;
		case 2:
			// The tab for the active mode draws from source y 0 and the other tab from y 41.
			// During a hunt, getVipSelectGrayness() grays the tab of the mode not in use.
			HighGraphics.drawImage(g, imgUi_cw_tab, x, y, 0, selectVipType?41:0, 161,  40, 20, 
					getVipSelectGrayness(0)?UIUtil.getGrayPaint():null);
			menuIsVipText.drawModule(g, x + w / 2, y + h / 2, selectVipType?3:2, Graphics.HCENTER | Graphics.VCENTER,  
					getVipSelectGrayness(0)?UIUtil.getGrayPaint():null);
			break;
		case 3:
			HighGraphics.drawImage(g, imgUi_cw_tab, x, y, 0, selectVipType?0:41, 161,  40, 20, 
					getVipSelectGrayness(1)?UIUtil.getGrayPaint():null);
			menuIsVipText.drawModule(g, x + w / 2, y + h / 2, selectVipType?0:1, Graphics.HCENTER | Graphics.VCENTER,  
					getVipSelectGrayness(1)?UIUtil.getGrayPaint():null);
			break;
		case 4: //宝箱1
			if(isSpread){
				// When pressed, the background frame shifts to source x 82. The tier label sits 40
				// px below centre. The icon is grayed unless this is the current tier, and its set
				// follows selectVipType.
				HighGraphics.drawImage(g, imgItem_selected_bg_02, x + w / 2, y + h / 2, isPressed ? 82 : 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
				menuPetText.drawModule(g, x + w / 2, y + h / 2 + 40, 0, Graphics.HCENTER | Graphics.VCENTER);
				if(selectVipType){
					HighGraphics.drawImage(g, icon_dj_bxvip_lv1, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER, nowTreasureIndex == PET_MOMENT_ONE?null:UIUtil.getGrayPaint());
				}else{
					HighGraphics.drawImage(g, icon_dj_bx_lv1, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER, nowTreasureIndex == PET_MOMENT_ONE?null:UIUtil.getGrayPaint());
				}
			}
			break;
		case 5: 
			if(isSpread){
				HighGraphics.drawImage(g, imgItem_selected_bg_02, x + w / 2, y + h / 2, isPressed ? 82 : 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
				menuPetText.drawModule(g, x + w / 2, y + h / 2 + 40, 1, Graphics.HCENTER | Graphics.VCENTER);
				if(selectVipType){
					HighGraphics.drawImage(g, icon_dj_bxvip_lv2, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER, nowTreasureIndex == PET_MOMENT_TWO?null:UIUtil.getGrayPaint());
				}else{
					HighGraphics.drawImage(g, icon_dj_bx_lv2, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER, nowTreasureIndex == PET_MOMENT_TWO?null:UIUtil.getGrayPaint());
				}
			}
			break;
		case 6: 
			if(isSpread){
				HighGraphics.drawImage(g, imgItem_selected_bg_02, x + w / 2, y + h / 2, isPressed ? 82 : 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
				menuPetText.drawModule(g, x + w / 2, y + h / 2 + 40, 2, Graphics.HCENTER | Graphics.VCENTER);
				if(selectVipType){
					HighGraphics.drawImage(g, icon_dj_bxvip_lv3, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER, nowTreasureIndex == PET_MOMENT_THREE?null:UIUtil.getGrayPaint());
				}else{
					HighGraphics.drawImage(g, icon_dj_bx_lv3, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER, nowTreasureIndex == PET_MOMENT_THREE?null:UIUtil.getGrayPaint());
				}
			}
			break;
		case 7: 
			if(isSpread && isOpenTreasureFour){
				HighGraphics.drawImage(g, imgItem_selected_bg_02, x + w / 2, y + h / 2, isPressed ? 82 : 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
				menuPetText.drawModule(g, x + w / 2, y + h / 2 + 40, 3, Graphics.HCENTER | Graphics.VCENTER);
				if(selectVipType){
					HighGraphics.drawImage(g, icon_dj_bxvip_lv4, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER, nowTreasureIndex == PET_MOMENT_FOUR?null:UIUtil.getGrayPaint());
				}else{
					HighGraphics.drawImage(g, icon_dj_bx_lv4, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER, nowTreasureIndex == PET_MOMENT_FOUR?null:UIUtil.getGrayPaint());
				}
			}
			break;
		case 8: 
			HighGraphics.drawImage(g, imgItem_selected_bg_02, x + w / 2, y + h / 2, isPressed ? 82 : 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
			// Tiers 1 to 4 map onto label frames 0 to 3.
			menuTreasureText.drawModule(g, x + w / 2, y + h / 2 + 40, nowTreasureIndex - 1, Graphics.HCENTER | Graphics.VCENTER);
			Image img = null;
			Image imgVip = null;
			if(nowTreasureIndex == PET_MOMENT_ONE){
				img = icon_dj_bx_lv1;
				imgVip = icon_dj_bxvip_lv1;
			}else if(nowTreasureIndex == PET_MOMENT_TWO){
				img = icon_dj_bx_lv2;
				imgVip = icon_dj_bxvip_lv2;
			}else if(nowTreasureIndex == PET_MOMENT_THREE){
				img = icon_dj_bx_lv3;
				imgVip = icon_dj_bxvip_lv3;
			}else if(nowTreasureIndex == PET_MOMENT_FOUR && isOpenTreasureFour){
				img = icon_dj_bx_lv4;
				imgVip = icon_dj_bxvip_lv4;
			}
			if(selectVipType){
				HighGraphics.drawImage(g, imgVip, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER );
			}else{
				HighGraphics.drawImage(g, img, x + w / 2, y + h / 2, 0, 0, 48, 48, Graphics.HCENTER | Graphics.VCENTER );
			}
			break;
		case 9: 												//快速探宝
			// Speed-up and abandon show only while a hunt runs; start and collect show only when
			// none runs.
			if(nowTreasureState == TREASURE_PROCESS){
				HighGraphics.drawImage(g, btn_2t_rosy, x, y, 0, isPressed ? h : 0, w, h);
				menuBtnText.drawModule(g, x + w / 2, y + h / 2, isPressed ? 4 : 5, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		case 10: 												//开始探宝/收宝
			if(nowTreasureState == TREASURE_START || nowTreasureState == TREASURE_INGATHERING){
				if(nowTreasureState == TREASURE_START){
					HighGraphics.drawImage(g, btn_2t_green, x, y, 0, isPressed ? h : 0, w, h);
					menuBtnText.drawModule(g, x + w / 2, y + h / 2, isPressed ? 0 : 1, Graphics.HCENTER | Graphics.VCENTER);
				}else{
					HighGraphics.drawImage(g, btn_2t_yellow, x, y, 0, isPressed ? h : 0, w, h);
					menuBtnText.drawModule(g, x + w / 2, y + h / 2, isPressed ? 6 : 7, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			break;
		case 11:												//放弃
			if(nowTreasureState == TREASURE_PROCESS){
				HighGraphics.drawImage(g, btn_2t_red, x, y, 0, isPressed ? h : 0, w, h);
				menuBtnText.drawModule(g, x + w / 2, y + h / 2, isPressed ? 2 : 3, Graphics.HCENTER | Graphics.VCENTER);
			}
		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender == btnLayout){
			switch (result.value) {
			case 0:					//展开界面
				if(isSpread){
					isSpread = false;
				}else{
					isSpread = true;
				}
				break;
			case 1: 								//关闭
				closeBox();
				break;
			case 2: 								//选定免费宝箱
				// The mode is locked once a hunt has started.
				if(nowTreasureState == TREASURE_START){
					selectVipType = false;
				}
				break;
			case 3: 								//选定vip收费宝箱
				if(nowTreasureState == TREASURE_START){
					selectVipType = true;
				}
				break;
			case 4: 								//宝箱一
				if(isSpread){
					if(selectVipType){
						// Tier buttons send the tier plus 1 for paid or 0 for free. The waiting
						// indicator stays up until doing() sees a reply flag.
						petHandler.reqPetDropTreasure(PET_MOMENT_ONE,(byte)(1));
					}else{
						petHandler.reqPetDropTreasure(PET_MOMENT_ONE,(byte)(0));
					}
					WaitingShow.show();
				}
				break;
			case 5: 								//宝箱二
				if(isSpread){
					if(selectVipType){
						petHandler.reqPetDropTreasure(PET_MOMENT_TWO,(byte)(1));
					}else{
						petHandler.reqPetDropTreasure(PET_MOMENT_TWO,(byte)(0));
					}
					WaitingShow.show();
				}
				break;
			case 6: 								//宝箱三
				if(isSpread){
					if(selectVipType){
						petHandler.reqPetDropTreasure(PET_MOMENT_THREE,(byte)(1));
					}else{
						petHandler.reqPetDropTreasure(PET_MOMENT_THREE,(byte)(0));
					}
					WaitingShow.show();
				}
				break;
			case 7: 								//宝箱四
				if(isSpread && isOpenTreasureFour){
					if(selectVipType){
						petHandler.reqPetDropTreasure(PET_MOMENT_FOUR,(byte)(1));
					}else{
						petHandler.reqPetDropTreasure(PET_MOMENT_FOUR,(byte)(0));
					}
					WaitingShow.show();
				}
				break;
			case 8: 								//掉落宝箱
				if(selectVipType){
					petHandler.reqPetDropTreasure(nowTreasureIndex,(byte)(1));
				}else{
					petHandler.reqPetDropTreasure(nowTreasureIndex,(byte)(0));
				}
				WaitingShow.show();
				break;
			case 9: 								//快速探宝
				if(nowTreasureState == TREASURE_PROCESS){												//加速需要确定
					CueValue = SpeedupCue;
					// The cost scales with the share of time remaining. For example, timeValue
					// 300, speedUpcost 20 and finnishTime 600 give 10.0, which rounds to 10. A
					// result of 0 or less is displayed as 1. Too few tickets switches to
					// ticketCue, whose confirmation opens payment.
					float costRatio=(float)(timeValue*getTreasureInfo(nowTreasureIndex).speedUpcost)
							*1.0f/(float)(petHandler.petDropInfo.finnishTime);
					int useValue=Math.round(costRatio);
					if(HeroData.getInstance().ticket>=useValue){
						creatQuaryBox(Strings.format(R.string.pet_speedupTreasuer, (useValue<=0? "1":useValue+"")), 1);
					}else{
						CueValue=ticketCue;
						creatQuaryBox(Strings.format(R.string.petQuary_recharge), 1);
					}
				}
				break;
			case 10: 								//探宝
				if(nowTreasureState == TREASURE_START){
					// Food is checked before the mode matters. A shortage shows a box of type 0,
					// and confirming under FeedCue does nothing.
					if(petView.currentPet.diet < getTreasureInfo(nowTreasureIndex).treasureCostFood){	//探宝体力不足
						CueValue = FeedCue;
						creatQuaryBox(Strings.format(R.string.pet_stateTreasureError, ""+getTreasureInfo(nowTreasureIndex).treasureCostFood), 0);
						return;
					}
					if(selectVipType){			//是vip探宝需要进行消耗品询问
						CueValue = StateCue;
						creatQuaryBox(Strings.format(R.string.pet_stateTreasureVip, ""+getTreasureInfo(nowTreasureIndex).treasureCost), 1);
					}else{
						// Free mode sends the start at once. Paid mode first asks, and the
						// StateCue branch below sends the request.
						petHandler.reqStartFindTreasure(petView.currentPet.petId, selectVipType);
						WaitingShow.show();
					}
				}else if(nowTreasureState == TREASURE_INGATHERING){						//收宝箱
					// Collect sends end code 1 and abandon sends 2, while the pause confirmation
					// sends 0.
					petHandler.reqEndTreasure((byte)(1),petView.currentPet.petId);
					WaitingShow.show();
				}
				break;
			case 11: 								//放弃
				if(nowTreasureState == TREASURE_PROCESS){
					petHandler.reqEndTreasure((byte)(2),petView.currentPet.petId);
					WaitingShow.show();
				}
				break;
				default:
					break;
			}
		}else if(sender == mb){
			// The box is destroyed and cleared before any request goes out. Any event other than 0
			// only closes it.
			if(result.event == 0){
				mb.destroy();
				mb = null;
				if(StateCue == CueValue){
					petHandler.reqStartFindTreasure(petView.currentPet.petId, selectVipType);
					WaitingShow.show();
				}else if(FeedCue == CueValue){
					// 体力不足只做提示
				}else if(SpeedupCue == CueValue){
					petHandler.reqSpeedupTreasure(petView.currentPet.petId);
					WaitingShow.show();
				}else if(PauseCue == CueValue){
					petHandler.reqEndTreasure((byte)(0),petView.currentPet.petId);
					WaitingShow.show();
				}else if(ticketCue == CueValue){
					// Payment opens on the activity that cleanChild() returns, which may first
					// destroy this view's activity.
					FactoryChannel.showPay(cleanChild());
				}
			}else{
				mb.destroy();
				mb = null;
			}
		}
	}
	
	/**
	 * If currentActivity has a parent, destroys currentActivity and returns the parent; otherwise
	 * returns currentActivity untouched.
	 */
	private Activity cleanChild(){
		Activity pa=currentActivity;
		if(currentActivity.getParent() != null){
			pa=currentActivity.getParent();
			currentActivity.destroy();
		}
		return pa;
	}

	/**
	 * Takes the tier from the petList entry under currentStatus, but only when that entry is a
	 * PetIndexPo for the current pet; otherwise nowTreasureIndex keeps its value, PET_MOMENT_ONE
	 * by default.
	 */
	public void setPetCurrentStage(){
		if(petView.petList.containsKey(petView.currentStatus)){
			PetIndexPo po;
			if(petView.petList.get(petView.currentStatus) instanceof PetIndexPo){
				po = petView.petList.get(petView.currentStatus);
			}else{
				po = null;
			}
			if(po != null && po.petId == petView.currentPet.petId){
				nowTreasureIndex = po.petCurrentStage;
			}
		}
	}
	
	/**
	 * isUpdateTime is cleared first so that only the running case turns the countdown back on.
	 * Statuses outside 0 to 3 leave nowTreasureState unchanged, with the countdown off.
	 */
	public void setTreaseureState(){
		isUpdateTime = false;
		switch (petView.currentPet.status) {
		case 0:
		case 1:
		case 2:
			nowTreasureState = TREASURE_START;
			timeValue = petHandler.petDropInfo.finnishTime;
			loadTimeValue = 0;
			break;
		case 3:
			if(petHandler.petDropInfo.currentTime == 0){
				nowTreasureState = TREASURE_INGATHERING;
				timeValue = 0;
				loadTimeValue = 330;
			}else{
				nowTreasureState = TREASURE_PROCESS;
				isUpdateTime = true;
			}
			break;
		}
	}
	
	/**
	 * Linear search returning the first entry whose stage matches, or null when none does.
	 */
	private PetTreasureInfoPo getTreasureInfo(byte stage){
		PetTreasureInfoPo po=null;
		for (int i = 0; i < petHandler.petDropInfo.petTreasureInfo.size(); i++) {
			if(petHandler.petDropInfo.petTreasureInfo.get(i).stage == stage){
				po=petHandler.petDropInfo.petTreasureInfo.get(i);
				break;
			}
		}
		return po;
	}
	
	/**
	 * Applies only while status is 3. isVip 0 grays the paid tab (type 1), and isVip 1 grays the
	 * free tab (type 0). For any other status or isVip value, nothing is grayed.
	 */
	private Boolean getVipSelectGrayness(int type){
		Boolean b = false;
		if(petView.currentPet.status == 3){
			if(petHandler.petDropInfo.isVip == 0){	//未使用过收费宝箱
				if(type == 0){				//非vip方式亮色
					b = false;
				}else if(type == 1){		//vip方式置灰
					b = true;
				}
			}else if(petHandler.petDropInfo.isVip == 1){ //使用过收费宝箱
				if(type == 0){				//非vip方式置灰
					b = true;
				}else if(type == 1){		//vip方式亮色
					b = false;
				}
			}
			return b;
		}else{
			return b;
		}
	}
	
	/**
	 * mb is assigned before the box is shown, so eventCallback() can match the sender when the box
	 * reports back.
	 */
	private void creatQuaryBox(String message, int type){		//0无动作1有动作
		if(type == 0){
			mb = new MessageBox();
			mb.init(message, (byte)0, 0xf6ff);
			activity.show(new TipActivity(mb,this));
		}else {
			mb = new MessageBox();
			mb.init(message, (byte)1, 0xf6ff);
			activity.show(new TipActivity(mb,this));
		}
	}
	
	/**
	 * Example: 3725 gives 1 hour, (3725-3600)/60 = 2 minutes and 3725%60 = 5 seconds, shown as
	 * 01:02:05. Hours above 99 keep all their digits.
	 */
	private String getTimerText(){
		int hour = timeValue/3600;
		String strHour = ""+hour;
		if(hour <= 9){
			strHour = "0"+strHour;
		}
		int min = (timeValue-hour*60*60)/60;
		String strMin = ""+min;
		if(min <= 9){
			strMin = "0"+strMin;
		}
		int second = (timeValue%60);
		String strSecond = ""+second;
		if(second <= 9){
			strSecond = "0"+strSecond;
		}
		return ""+strHour+":"+strMin+":"+strSecond;
	}
	
	/**
	 * Pairs with the constructor: each image created there is recycled and cleared, the three box
	 * resources loaded there are destroyed, and the button layout is emptied.
	 */
	public void destroy() {
		super.destroy();
		imgBtnClose.recycle();
   		imgBtnClose = null;
		
		imgGold_bg.recycle();
		imgGold_bg = null;
		imgUi_cw_4jbx.recycle();
		imgUi_cw_4jbx = null;
		imgUi_cw_4jcw.recycle();
		imgUi_cw_4jcw = null;
		imgUi_cw_ksjs.recycle();
		imgUi_cw_ksjs = null;
		imgUi_cw_ptjyxb.recycle();
		imgUi_cw_ptjyxb = null;
		imgUi_cw_sidebut.recycle();
		imgUi_cw_sidebut = null;
		imgUi_cw_tab.recycle();
		imgUi_cw_tab = null;
		imgUi_cw_time.recycle();
		imgUi_cw_time = null;
		imgUi_cw_time_bg.recycle();
		imgUi_cw_time_bg = null;
		imgUi_cw_xb.recycle();
		imgUi_cw_xb = null;
		imgUi_cw_xbsj.recycle();
		imgUi_cw_xbsj = null;
		imgItem_selected_bg_02.recycle();
		imgItem_selected_bg_02 = null;
		btn_2t_green.recycle();
		btn_2t_green = null;
		btn_2t_red.recycle();
		btn_2t_red = null;
		btn_2t_rosy.recycle();
		btn_2t_rosy = null;
		btn_2t_yellow.recycle();
		btn_2t_yellow = null;
		icon_dj_bx_lv1.recycle();
		icon_dj_bx_lv1 = null;
		icon_dj_bx_lv2.recycle();
		icon_dj_bx_lv2 = null;
		icon_dj_bx_lv3.recycle();
		icon_dj_bx_lv3 = null;
		icon_dj_bx_lv4.recycle();
		icon_dj_bx_lv4 = null;
		icon_dj_bxvip_lv1.recycle();
		icon_dj_bxvip_lv1 = null;
		icon_dj_bxvip_lv2.recycle();
		icon_dj_bxvip_lv2 = null;
		icon_dj_bxvip_lv3.recycle();
		icon_dj_bxvip_lv3 = null;
		icon_dj_bxvip_lv4.recycle();
		icon_dj_bxvip_lv4 = null;
		
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg26();
		btnLayout.removeALl();
	}
}
