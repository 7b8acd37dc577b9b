/*
 * Runs the skill screen. It shows two tabbed lists of skills (passive and trigger), a scroll grid
 * of timed skills, a detail panel for the selected skill, and buttons for back, study/upgrade and
 * quick upgrade. init asks SkillHandler for the skill list when SkillArray has none yet. After
 * that, doing() polls the handler's Enable flags every frame, rebuilds the lists, reloads
 * selectedSkill and shows a SuccessBox. Touches go to every child control, and each control
 * reports back through eventCallback. eventCallback decodes the sender and either changes the
 * selection or sends a study or upgrade request, opening a confirmation MessageBox first for paid
 * actions. destroy must run last, because it recycles every image the constructor loaded.
 */
package com.evrabex.game.user.skill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.data.skill.SkillBtnAni;
import com.evrabex.data.skill.SkillValue;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.skill.popbox.SuccessBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SkillHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Serves as the event callback for all child controls and as the draw delegate for list cells,
 * grid cells, button items, image widgets and UI editor frames, so each of those controls paints
 * through this object.
 */
public class SkillView extends Activity implements IEventCallback,IGridDraw,IListDrawLine,IAbsoluteLayoutItem,IDrawImageWidget,IDrawUIEditor{
	// 被动技能-标记
	private final static byte FLAG_PROPERTY=1;
	// 触发技能-标记
	private final static byte FLAG_TOUCH=2;
	
	/**
	 * Network handler shared with the connection pool; it sets the Enable and Option fields that
	 * doing() consumes once per frame.
	 */
	private SkillHandler skillHandler;
	// 技能名
	private Image imgSkillNameBg;
	private Image imgBgTop;
	// 基本信息图片背景
	private Image imgSkillGoldBg;
	private Image imgSkillTitle;
	private Image imgSkillIntroBg;
	private Image imgSkillListBg;
	private Image imgSkillIcos1;
	private Image btn_2t_y;
	private Image imgSkillIcos;
	private Image imgItemBg;
	private Image imgSkillLevelBg;
	private Image imgSkillAreaNum;
	private Image imgSkillLine;
	private Image imgSkillUpgrade;
	private Image imgSkillSelected;
	// 返回按钮图片
	private Image imgBtnImgBack;
	// 切换页图片
	private Image imgBtnTypeTexts;
	private Image btn_2t_b;
	private Image imgSkillIcos2;
	private Image imgSkillBtnTexts;
	// 金币银币文字
	private String[] roleMoneyTexts;
	
	// 被动技能列表
	private ArrayList<SkillValue> skillProLists;
	// 触发技能列表
	private ArrayList<SkillValue> skillTouchLists;
	// 时效技能列表
	private ArrayList<SkillValue> skillTimeLists;
	// 选择技能
	private SkillValue selectedSkill;
	/**
	 * Row of the current tab's list that drawSkill highlights; tab switches reset it to 0.
	 */
	private int selectIndex;
	/**
	 * Counts skill cells drawn by drawLine. sv.draw receives temp>=i, which becomes true once the
	 * count reaches a cell's index.
	 */
	private int temp;

	// 升级窗口
	private SuccessBox successBox;
	
	/**
	 * Main menu bar; the newhand guide also uses it to jump to activity 4.
	 */
	private MenuShow menuShow;
	/**
	 * Two tabs; result value 0 selects passive skills and 1 selects trigger skills in
	 * eventCallback.
	 */
	private TabChange skillTypeLayout;
	/**
	 * Item 0 is back, item 1 is study/upgrade/activate, item 2 is quick upgrade; the indices match
	 * both drawLayoutItem and eventCallback.
	 */
	private ButtonLayout btnLayout;
	/**
	 * Layout loaded from "/ui/skill"; drawSkillInfo takes its panel rectangles from widgets 9 and
	 * 13.
	 */
	private UIEditor ue;
	/**
	 * Each row holds two cells, so cell indices are row*2 for the skill and row*2+1 for its
	 * button.
	 */
	private MyLoopList loopList;
	private ScrollGrid timeSkillGrids;
	// 动画
	private AnimiPlayer playerSkillSelected;
	/**
	 * Marks timed skills that can be upgraded in drawGrid.
	 */
	private AnimiPlayer playerSkillUpgrade;
	/**
	 * Same animation file and image as playerSkillUpgrade, but set to action 1 in loadAni;
	 * drawGrid uses it for timed skills that are running.
	 */
	private AnimiPlayer playerSkillUpgrade2;
	private Boxes boxes;
	private ActivityBg acBg;
	
	/**
	 * Confirmation box currently on screen; eventCallback identifies its replies by reference and
	 * then destroys it.
	 */
	private MessageBox mb;	
	
	/**
	 * Colour-matrix animation whose paint makes an enabled study/upgrade button pulse; aniDoing
	 * advances it by 50 ms each frame.
	 */
	private PicColorMatrixAni upgradeBtnAni;
	
	/**
	 * The images must be loaded before ue.initImages and loadAni, since both receive these
	 * references. The constructor also clears SkillArray.hasStudySkill, marks guide step 2 done
	 * and registers this screen as the NewhandGuide callback.
	 */
	public SkillView(){
		skillHandler=ConnPool.getSkillHandler();
		imgSkillNameBg=ImagesUtil.createImage(R.drawable.role_life_bg);
		imgBgTop=ImagesUtil.createImage(R.drawable.task_top);
		imgSkillGoldBg=ImagesUtil.createImage(R.drawable.gold_bg);
		imgSkillTitle=ImagesUtil.createImage(R.drawable.skill_title);
		imgSkillIntroBg=ImagesUtil.createImage(R.drawable.skill_guanghuan_bg);
		imgSkillListBg=ImagesUtil.createImage(R.drawable.skill_list_bg);
		imgSkillIcos1=ImagesUtil.createImage(R.drawable.skill_icos_01);
		btn_2t_y=ImagesUtil.createImage(R.drawable.btn_2t_y);
		imgSkillIcos=ImagesUtil.createImage(R.drawable.skill_icos);
		imgItemBg=ImagesUtil.createImage(R.drawable.item_selected_bg);
		imgSkillLevelBg=ImagesUtil.createImage(R.drawable.skill_level_bg);
		imgSkillAreaNum=ImagesUtil.createImage(R.drawable.skill_area_number);
		imgSkillLine=ImagesUtil.createImage(R.drawable.skill_info_line);
		imgSkillUpgrade=ImagesUtil.createImage("user/skill","skill_upgrade");
		imgSkillSelected=ImagesUtil.createImage("user/skill","skill_selected");
		imgBtnImgBack=ImagesUtil.createImage(R.drawable.as_back_btn);
		imgBtnTypeTexts=ImagesUtil.createImage(R.drawable.skill_type_text);
		btn_2t_b=ImagesUtil.createImage(R.drawable.btn_2t_b);
		imgSkillIcos2=ImagesUtil.createImage(R.drawable.skill_effect);
		imgSkillBtnTexts=ImagesUtil.createImage(R.drawable.skill_btn_texts);
		roleMoneyTexts=Strings.getStringArray(R.array.user_money);
		
		// 主view
		menuShow=new MenuShow(this,0,480);
		// 选项卡切换
		skillTypeLayout=new TabChange(null,new IAbsoluteLayoutItem() {			
			@Override
			public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h, boolean s) {
				int iw;
				int ih;
				if(Region.isEn()){
					iw=91;
					ih=25;
				}else{
					iw=84;
					ih=28;
				}
				ImagesUtil.drawBtnMenu(g, x, y, w, s?h:h-3, s);
				// The text sheet is a grid of iw×ih cells: column i is the tab, row 0 the selected
				// state and row ih the normal one. For example, English tab 1 unselected reads
				// source (91,25). An unselected tab is drawn 3 pixels shorter.
				HighGraphics.drawImage(g, imgBtnTypeTexts, x+w/2, y+h/2, iw*i, s?0:ih, iw, ih, 3);
			}
		});
		skillTypeLayout.setIEventCallback(this);
		skillTypeLayout.addItem(160, 95, 94, 33);
		// 255-160+160 evaluates to 255, so the tabs sit at x 160 and 255, both 94 wide, one pixel
		// apart.
		skillTypeLayout.addItem(255-160+160, 95,94, 33);
		// 按钮
		btnLayout=new ButtonLayout(null,this);	// 返回|升级培养/学习|快速升级按钮
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		// The draw rect is 800 wide, so the 100×100 back button lands at x 700 in the top-right
		// corner.
		btnLayout.addItem(btnLayout.getDrawRect().w-100, 0, 100, 100);
		btnLayout.addItem(619, 360, 80, 41, false);
		btnLayout.addItem(485, 363, 128, 45, false);
		// 编辑器
		ue=new UIEditor("/ui/skill", this);
		ue.initImages(new Image[]{imgSkillGoldBg,imgSkillIntroBg,imgSkillIcos,imgSkillTitle,imgBgTop,imgSkillIcos1,imgSkillNameBg});
		ue.setDrawImageWidget(this);
			
		// 循环列表
		loopList=new MyLoopList(37,135,184+110,256,0,84,true);
		loopList.setListDrawLine(this);
		loopList.setEventCallback(this);
		// 时效技能列表
		timeSkillGrids=new ScrollGrid(373,113,132,278,0,68,2,true);
		timeSkillGrids.setGridDraw(this);
		timeSkillGrids.setEventCallback(this);
		
		boxes=new Boxes();	// 背景
		boxes.loadBoxImg27();
		boxes.loadBoxImg25();
		boxes.loadBoxImg28();
		boxes.loadBoxQ5();
		acBg=new ActivityBg();
		
		skillProLists=new ArrayList<SkillValue>();
		skillTouchLists=new ArrayList<SkillValue>();
		skillTimeLists=new ArrayList<SkillValue>();
		
		// The screen opens on the passive tab.
		flag=FLAG_PROPERTY;
		
		loadAni();
		SkillArray.hasStudySkill=false;
		FristGuide.getInstance().setOk(2);
		upgradeBtnAni=new PicColorMatrixAni(new SkillBtnAni().getValues());
		upgradeBtnAni.start();
		NewhandGuide.getInstance().setEventCallback(this);
		SoundManager.getInstance().loadEffect(R.raw.sfx_203);
	}
	
	/**
	 * Both upgrade players share one file and image but play different actions; every player is
	 * given duration 1.
	 */
	private void loadAni(){
		playerSkillSelected=new AnimiPlayer(new AnimiInfo2("/user/skill/skill_selected"),imgSkillSelected);
		playerSkillSelected.setDuration(1);
		playerSkillUpgrade=new AnimiPlayer(new AnimiInfo2("/user/skill/skill_upgrade"),imgSkillUpgrade);
		playerSkillUpgrade.setDuration(1);
		playerSkillUpgrade2=new AnimiPlayer(new AnimiInfo2("/user/skill/skill_upgrade"),imgSkillUpgrade);
		playerSkillUpgrade2.setCurrentAction(1);
		playerSkillUpgrade2.setDuration(1);
	}
	
	/**
	 * Sends the list request only while SkillArray.isReq is false; the reply is picked up in
	 * doing() through skillListEnable.
	 */
	private void reqSkillList(){
		if(!SkillArray.isReq){
			skillHandler.reqSkillList();
		}
	}
		
	private void initSkillInfo(){
	}
	
	@Override
	public void init() {
		initSkillList();
		initSelectSkill();
	}
	
	/**
	 * Always picks the first passive skill, whatever tab is showing. It does nothing until the
	 * list is loaded and not empty, so selectedSkill can stay null.
	 */
	private void initSelectSkill() {
		if(SkillArray.isReq && skillProLists.size()>0){
			selectedSkill=skillProLists.get(0);
			initSkillInfo();
		}
	}
	/**
	 * Type codes map to the lists as 1 passive, 0 trigger and 2 timed. The loop list gets one row
	 * per skill of the current tab, and the grid gets one cell per timed skill.
	 */
	private void initSkillList(){
		
		if(!SkillArray.isReq){
			reqSkillList();
		}else{
			skillProLists=SkillArray.getInstance().getSkillsByType(1);
			skillTouchLists=SkillArray.getInstance().getSkillsByType(0);
			skillTimeLists=SkillArray.getInstance().getSkillsByType(2);
			
			loopList.resumeCount(getSkillList(flag).size());
			timeSkillGrids.resumeCount(skillTimeLists.size());
		}
	}
	
	/**
	 * isChecked is true only after the user confirms the paid box, so the second call skips the
	 * query. Timed skills (type 2) always send a study request. Other skills study at level 0 and
	 * upgrade above it, always using nextId. For example, an unlocked level 3 skill with payType 1
	 * first shows the box, and after confirmation sends reqUpgrdeSkill(nextId).
	 */
	private void reqStudySkill(boolean isChecked){ // 学习或升级技能
		if(selectedSkill!=null){
			String str=null;
			String tip=Strings.getString(R.string.skill_query_study);
			if(selectedSkill.level==0){
				str=Strings.getString(R.string.btn_study);
			}else{
				str=Strings.getString(R.string.btn_upgrade);
			}
			// && binds tighter than ||, so this reads as (unlocked and not timed) or timed: timed
			// skills ignore unlock, but every skill must pass isCanUpgrade.
			if((selectedSkill.unlock && selectedSkill.type!=2 || selectedSkill.type==2) && selectedSkill.isCanUpgrade()){
				// Only payType 0 skips confirmation; any other pay type asks first, and the reply
				// reaches eventCallback as value -1.
				if(selectedSkill.payType != 0 && !isChecked){
					mb=new MessageBox();
					mb.initQuery(String.format(tip, selectedSkill.money,str,selectedSkill.name));
					show(new TipActivity(mb, this));
				}else{
					// 神甲技能
					if(selectedSkill.type == 2){
						skillHandler.reqStudySkill(selectedSkill.nextId);
						WaitingShow.show();
					}else{
						if(selectedSkill.level < 1){
							skillHandler.reqStudySkill(selectedSkill.nextId);
							WaitingShow.show();
						}else{
							skillHandler.reqUpgrdeSkill(selectedSkill.nextId);
							WaitingShow.show();
						}
					}
				}
			}else{
				// The same study or upgrade word fills both placeholders of the tip.
				MessageManager.getInstance().addMessageItem(
					new MessageItem(String.format(Strings.getString(R.string.skill_study_tip), str, str))
				);
			}
		}
	}
	
	/**
	 * Does nothing silently unless the skill is unlocked, allows paid upgrade, has level above 0,
	 * is not at max level and the hero level reaches upgradeLevel. The first call shows a box
	 * priced in upgradeCoin, and eventCallback treats result value 2 from that box as
	 * confirmation.
	 */
	private void reqQuickUpgrade(boolean isCheck){
		if(selectedSkill!=null){
			if(selectedSkill.unlock && selectedSkill.isPayUpgrade && selectedSkill.level>0 && !selectedSkill.isMaxLevel && selectedSkill.upgradeLevel<=HeroData.getInstance().level){
				String tip=Strings.getString(R.string.skill_query_study);
				if(isCheck){
					skillHandler.reqQuickUpgrade(selectedSkill.nextId);
					WaitingShow.show();
				}else{
					mb=new MessageBox();
					mb.init(String.format(tip, selectedSkill.upgradeCoin,Strings.getString(R.string.btn_upgrade), selectedSkill.name),
							63231, (byte)2, (byte)-2
					);
					show(new TipActivity(mb, this));
				}
			}
		}
	}
	
	private void aniDoing(){
		playerSkillSelected.nextFrame(true);
		playerSkillUpgrade.nextFrame();
		playerSkillUpgrade2.nextFrame();
		upgradeBtnAni.nextFrame(50L);
	}
	
	@Override
	public void doing() {
		aniDoing();
		// 循环列表
		loopList.doing();
		timeSkillGrids.doing();
		
		menuShow.doing();
		if(skillHandler.skillListEnable){
			skillHandler.skillListEnable=false;
			initSkillList(); 
			// Only option 0 replaces the selection with the first passive skill; other options
			// keep the current one.
			if(skillHandler.skillListOption==0){
				initSelectSkill();
			}
			WaitingShow.cancel();
		}
		if(skillHandler.studySkillEnable){
			skillHandler.studySkillEnable=false;
			this.selectedSkill=SkillArray.getInstance().getSkillByIndex(this.selectedSkill.index);
			initSkillInfo();
			if(skillHandler.studySkillOption==0){
				successBox=new SuccessBox(selectedSkill);
				show(new TipActivity(successBox,this));
			}
		}
		if(skillHandler.upgradeSkillEnable){
			skillHandler.upgradeSkillEnable=false;
			selectedSkill=SkillArray.getInstance().getSkillByIndex(selectedSkill.index);
			initSkillInfo();
			if(skillHandler.upgradeSkillOption==0){
				successBox=new SuccessBox(selectedSkill);
				show(new TipActivity(successBox,this));
			}
		}
		if(skillHandler.quickUpgradeEnable){
			skillHandler.quickUpgradeEnable=false;
			selectedSkill = SkillArray.getInstance().getSkillByIndex(selectedSkill.index);
			initSkillInfo();
			if(skillHandler.quickUpgradeOption == 0){
				successBox=new SuccessBox(selectedSkill);
				show(new TipActivity(successBox,this));
			}
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		// 网格列表
		timeSkillGrids.pointerPressed(x, y);
		// 列表
		loopList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		skillTypeLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		timeSkillGrids.pointerReleased(x, y);
		loopList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		skillTypeLayout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		timeSkillGrids.pointerDragged(x, y);
		loopList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		skillTypeLayout.pointerDragged(x, y);
	}
	
	@Override
	public void back() {
		destroy();
	}

	@Override
	public void paint(Graphics g) {
		acBg.draw(g);
		ue.draw(g);
		btnLayout.draw(g);
		loopList.draw(g);
		timeSkillGrids.draw(g);
		drawSkillInfo(g);
		skillTypeLayout.draw(g);
		menuShow.draw(g);
	}

	
	/**
	 * Draws the icon and name inside widget 9, then stacks text blocks inside widget 13. sy is a
	 * cursor advanced by each block: 23 per header strip and lineCount*16+2 per text. For example,
	 * a 3-line description moves sy from rect.y+31 to rect.y+81.
	 */
	private void drawSkillInfo(Graphics g) {
		if(selectedSkill!=null){
			// 图标
			Rectangle rect=ue.getRectWidget(9).getRectangle();	
			HighGraphics.drawImage(g, imgItemBg, rect.x+30, rect.y+30, 0,0,82,82,3);
			selectedSkill.draw(g, rect.x+30, rect.y+30, true,null);
			// 名字
			g.setFont(SimpleUtil.SSMALL_FONT);
			// The ".lv" suffix appears only for learned skills that are not timed.
			HighGraphics.drawString(g, selectedSkill.name+(selectedSkill.level>0 && selectedSkill.type!=2?".lv"+selectedSkill.level:""), rect.x+30,rect.y+62,1,0xfffeff);
			// description
			HighGraphics.clipGame(g);
			
			rect=ue.getRectWidget(13).getRectangle();
			final int cor=0x33cc66;
			final int corCon=0xffffff;
			int sy=rect.y+8;
			int sx=rect.x+8;
			int i=rect.x+rect.w/2;
			int row=16;
			
			// imgSkillIcos2 holds 150×21 header strips at y 0, 25 and 47, plus a panel background
			// from y 70.
			HighGraphics.drawImage(g, imgSkillIcos2, sx-2,sy, 0,0,150,21);
			sy+=23;
			// 描述
			HighGraphics.clipGame(g);
			MultiText mt=MultiText.parse(selectedSkill.skillDescription, SimpleUtil.SSMALL_FONT, rect.w-20);
			mt.draw(g, sx, sy, 0, mt.getLineCount(), row, corCon);
			sy+=mt.getLineCount()*row+2;
			
			// A timed skill shows its opening time while isHasTime is set and its remaining life
			// otherwise, taking one extra row.
			if(selectedSkill.type==2){
				if(selectedSkill.isHasTime){
					UIUtil.drawTraceString(g, String.format(Strings.getString(R.string.skill_opened), selectedSkill.time),0,sx,sy,0xb2ff0e,0x012e57);
				}else{
					UIUtil.drawTraceString(g, String.format(Strings.getString(R.string.skill_time_remianing), selectedSkill.lifeTime),0,sx,sy,0xb2ff0e,0x012e57);
				}
				sy+=row;
			}
			sy+=2;
			
			if(selectedSkill.isHasNextLevel()){
				if(selectedSkill.type!=2){
					// h is the height of the background behind the next-level block: description
					// lines*16+2, plus 4, plus 23 for the header, plus 4 more in English. For
					// example, 2 lines give 63, or 67 in English.
					int h=0;
					mt=MultiText.parse(selectedSkill.nextSkillDesc, SimpleUtil.SSMALL_FONT, rect.w-20);

					h+=mt.getLineCount()*row+2;
				
					h+=4;
					
					h+=23;	// 操作说明
					if(Region.isEn()){
						h+=4;
						HighGraphics.drawImage(g, imgSkillIcos2, sx-6, sy+4, 0,70,233,h);
					}else{
						HighGraphics.drawImage(g, imgSkillIcos2, sx-6, sy, 0,70,233,h);
					}
					sy+=2;
					HighGraphics.drawImage(g, imgSkillIcos2, sx-2,sy, 0,25,150,21);
					sy+=23;
					// 描述
					g.setTextBold(true);
					g.setTextBold(false);
					HighGraphics.clipGame(g);
					if(Region.isEn()) {
						mt.draw(g, sx, sy-4, 0, mt.getLineCount(), row, 0x24e2ff);
						sy+=mt.getLineCount()*row+2;
					}else{
						mt.draw(g, sx, sy, 0, mt.getLineCount(), row, 0x24e2ff);
						sy+=mt.getLineCount()*row+2;
					}
					sy+=2;
					HighGraphics.drawImage(g, imgSkillIcos2, sx-2,sy, 0,47,150,21);
					sy+=23;
					
				}else{
					HighGraphics.drawImage(g, imgSkillIcos2, sx-2,sy, 0,47,150,21);
					sy+=23;
				}
			
				// Requirement rows follow: hero level, each prerequisite, then cost. Met rows use
				// green (white for the level row) and unmet rows red; the VN layout leaves the
				// not-met label empty.
				boolean isOk=HeroData.getInstance().level>=selectedSkill.upgradeLevel;
				HighGraphics.drawString(g, Strings.getString(R.string.skill_level_text)+selectedSkill.upgradeLevel, sx, sy, isOk?0xffffff:0xff0000);
				if(Region.isVN()){
					HighGraphics.drawString(g, isOk?"      ["+Strings.getString(R.string.skill_ok)+"]":"", sx+125, sy, isOk? cor : 0xff0000);
				}else{
					HighGraphics.drawString(g, isOk?"      ["+Strings.getString(R.string.skill_ok)+"]":"    ["+Strings.getString(R.string.skill_not_ok)+"]", sx+125, sy, isOk?cor:0xff0000);
				}				
				sy+=row;
				
				// 前置技能
				if(selectedSkill.isNeedSkill){
					for(int a=0;a<selectedSkill.needSkills.length;a++){
						// Reads each prerequisite's current level through SkillArray by nIndex and
						// compares it with needLevel.
						int level=SkillArray.getInstance().getSkillByIndex(selectedSkill.needSkills[a].nIndex).level;
						isOk=selectedSkill.needSkills[a].needLevel<=level?true:false;
						HighGraphics.drawString(g, selectedSkill.needSkills[a].name+"Lv."+selectedSkill.needSkills[a].needLevel, sx, sy, isOk? cor:0xff0000);
						if(Region.isVN()){
							HighGraphics.drawString(g, isOk?"      ["+Strings.getString(R.string.skill_ok)+"]":"", sx+125, sy, isOk? cor :0xff0000);
						}else{
							HighGraphics.drawString(g, isOk?"      ["+Strings.getString(R.string.skill_ok)+"]":"    ["+Strings.getString(R.string.skill_not_ok)+"]", sx+125, sy, isOk?cor:0xff0000);
						}						
						sy+=row;
					}
				}
				
				// payType 0 checks gold and 1 checks ticket; other values keep isOk from the last
				// check above. The label uses roleMoneyTexts[0] for gold and [1] for every other
				// pay type.
				if(selectedSkill.payType==0){
					isOk=HeroData.getInstance().gold>=selectedSkill.money;
				}else if(selectedSkill.payType==1){
					isOk=HeroData.getInstance().ticket>=selectedSkill.money;
				}
				String moneyText;
				if(selectedSkill.payType==0){
					moneyText=roleMoneyTexts[0];
				}else{
					moneyText=roleMoneyTexts[1];
				}
				if(Region.isEn()){
					HighGraphics.drawString(g, moneyText+" "+selectedSkill.money, sx, sy, isOk? cor : 0xff0000);		
				}else{
					HighGraphics.drawString(g, String.format(Strings.getString(R.string.skill_cost_money), moneyText+selectedSkill.money), sx, sy, isOk? cor :0xff0000);
				}
				if(Region.isVN()){
					HighGraphics.drawString(g, isOk?"      ["+Strings.getString(R.string.skill_ok)+"]":"", sx+125, sy, isOk?cor:0xff0000);
				}else{
					HighGraphics.drawString(g, isOk?"      ["+Strings.getString(R.string.skill_ok)+"]":"    ["+String.format(Strings.getString(R.string.skill_not_enough),moneyText)+"]", sx+125, sy, isOk?cor:0xff0000);
				}
				sy+=row;
			}
			
			if(selectedSkill.type==0 && selectedSkill.isPayUpgrade && !selectedSkill.isMaxLevel){
				int level=selectedSkill.upgradeLevel;
				int roleLevel=HeroData.getInstance().level;
			}
			// Restores the font that was changed for the name.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean selected) {
		switch (index) {
		case 0:	// 返回
			HighGraphics.drawImage(g, imgBtnImgBack, x+w, y, selected?imgBtnImgBack.getWidth()/2:0, 0, imgBtnImgBack.getWidth()/2, imgBtnImgBack.getHeight(),8);
			break;
		case 1:	// 升级/学习
			// 新手指引
			if(FristGuide.getInstance().isShow(2)){
				FristGuide.getInstance().doing();
				FristGuide.getInstance().draw(g, x+w/2, y-35);
			}
			
			if(selectedSkill!=null){
				if(selectedSkill.type==2){
					// 神甲技能激活
					if(!selectedSkill.isHasTime){
						HighGraphics.drawImage(g, btn_2t_y, x, y, 0,selected?h:0,w,h,
								selectedSkill.isCanUpgrade()&&selectedSkill.isMoneyEnough()
								?upgradeBtnAni.getPaint():UIUtil.getGrayPaint()
						);
						UIUtil.drawTraceString(g, Strings.getString(R.string.btn_activated), 0, x+w/2, h/2+y-10, 0xffffff, 0x843613,1);
					}
				}else{
					if(!selectedSkill.isMaxLevel){
						// 是否已解锁
						if(selectedSkill.unlock){
							HighGraphics.drawImage(g, btn_2t_y, x, y, 0,selected?h:0,w,h,
									selectedSkill.isCanUpgrade()&&selectedSkill.isMoneyEnough()	// 如果不可以升级或者金币不满足就暗色
									?upgradeBtnAni.getPaint():UIUtil.getGrayPaint()
							);
							UIUtil.drawTraceString(g, selectedSkill.level<1?Strings.getString(R.string.btn_study):Strings.getString(R.string.btn_upgrade), 0, x+w/2, h/2+y-10, 0xffffff, 0x843613,1);
						}else{
							HighGraphics.drawImage(g, btn_2t_y, x, y,0,selected?h:0,w,h,UIUtil.getGrayPaint());
							HighGraphics.drawString(g, Strings.getString(R.string.btn_upgrade), x+w/2, h/2+y-10, 1, 0);
						}
					}
				}
			}
			break;
		case 2:	// 快速升级
			 // Drawn only for a type 0 skill below max level with paid upgrade allowed and the
			 // hero level reaching upgradeLevel.
			 if(selectedSkill!=null && !selectedSkill.isMaxLevel ){
				if(selectedSkill.type==0){
					if(selectedSkill.isPayUpgrade && selectedSkill.upgradeLevel <= HeroData.getInstance().level){
						HighGraphics.drawImage(g, imgSkillIcos, x+w/2, y+h/2, selected?134:0, 0, 134, h,3);
						UIUtil.drawTraceString(g, Strings.getString(R.string.btn_quick_upgrade), 0, x+w/2, h/2+y-10, 0xffffff, 0x6e0606,1);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Controls whether btnLayout item 2 is visible after a selection: type 0, not at max level,
	 * and hero level at least upgradeLevel.
	 */
	private boolean isCanQuickUpgrade(SkillValue sv){
		return sv.type==0 && !sv.isMaxLevel &&  sv.upgradeLevel<=HeroData.getInstance().level;
	}

	@Override
	public void destroy() {
		super.destroy();
		imgSkillNameBg.recycle();imgSkillNameBg=null;
		imgSkillGoldBg.recycle();imgSkillGoldBg=null;
		imgBgTop.recycle();imgBgTop=null;
		imgSkillTitle.recycle();imgSkillTitle=null;
		imgSkillIntroBg.recycle();imgSkillIntroBg=null;
		imgSkillListBg.recycle();imgSkillListBg=null;
		imgSkillIcos1.recycle();imgSkillIcos1=null;
		imgSkillIcos.recycle();imgSkillIcos=null;
		imgItemBg.recycle();imgItemBg=null;
		imgSkillLevelBg.recycle();imgSkillLevelBg=null;
		imgSkillAreaNum.recycle();imgSkillAreaNum=null;
		imgSkillLine.recycle();imgSkillLine=null;
		imgSkillUpgrade.recycle();imgSkillUpgrade=null;
		imgSkillSelected.recycle();imgSkillSelected=null;
		imgBtnImgBack.recycle();imgBtnImgBack=null;
		imgBtnTypeTexts.recycle();imgBtnTypeTexts=null;
		imgSkillIcos2.recycle();imgSkillIcos2=null;
		imgSkillBtnTexts.recycle();imgSkillBtnTexts=null;
		btn_2t_b.recycle();btn_2t_b=null;
		btn_2t_y.recycle();btn_2t_y=null;
		
		timeSkillGrids.destroy();
		loopList.destroy();
		menuShow.destroy();
		boxes.destroyBoxImg25();
		boxes.destroyBoxImg28();
		boxes.destroyBoxImg27();
		boxes.destroyBoxQ5();
		acBg.destroy();
		SoundManager.getInstance().unloadEffect(R.raw.sfx_203);
	}
	
	/**
	 * index is checked against the current tab's list; out of range leaves the selection as it
	 * was. type 1 means the button cell was hit, so a skill below max level goes straight to
	 * reqStudySkill(false). Item 1 is hidden in every case, which leaves it visible only after a
	 * grid selection.
	 */
	private void selectSkill(int index,int type){
		if(index>-1 && index<getSkillList(flag).size()){
			selectIndex=index;
			selectedSkill=getSkillList(flag).get(selectIndex);				
			btnLayout.setItemVisible(2,isCanQuickUpgrade(selectedSkill));
			if(type==1 && !selectedSkill.isMaxLevel){
				reqStudySkill(false);
			}	
		}	
		btnLayout.setItemVisible(1,false);
	}
	
	/**
	 * Only event 0 is routed by sender; every other event is checked only against successBox. Loop
	 * list values pack the row and column, so value 5 gives skill 2 with its button cell and calls
	 * selectSkill(2,1).
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event==0){
			if(result.value>-1){
				if(sender==btnLayout){
					switch (result.value) {
					case 0:	// 返回
						back();
						break;
					case 1:	// 学习、升级按钮
						if(!FristGuide.getInstance().isShow(2)){
							FristGuide.getInstance().setOk(2);
						}
						reqStudySkill(false);
						break;
					case 2:	// 快速升级按钮
						reqQuickUpgrade(false);
						break;
					}
				}else if(sender==loopList){
					int index=result.value/2;
					int type=result.value%2;
					selectSkill(index,type);
				}else if(sender==timeSkillGrids){
					// 时效技能
					if(result.value>-1 && result.value<skillTimeLists.size()){
						selectedSkill=skillTimeLists.get(result.value);
					}
					btnLayout.setItemVisible(1, true);
				}else if(sender==skillTypeLayout){
					// Switching tabs resets the row, count and scroll first, so selectSkill(0,0)
					// picks from the new list; an empty list leaves selectedSkill null.
					if(result.value==0){
						selectIndex=0;
						flag=FLAG_PROPERTY;
						loopList.resumeCount(getSkillList(flag).size());
						loopList.setScroll2Index(0);
						selectedSkill=null;
						selectSkill(0,0);
					}else if(result.value==1){
						selectIndex=0;
						flag=FLAG_TOUCH;
						loopList.resumeCount(getSkillList(flag).size());
						loopList.setScroll2Index(0);
						selectedSkill=null;
						selectSkill(0,0);
					}
				}
			}
			// Checked outside the value>-1 test, because confirmation from the study box arrives
			// as -1. mb is destroyed before the request, and the true argument skips a second
			// query.
			if (sender == mb) {
				mb.destroy();
				mb = null;
				if (result.value == -1) {
					reqStudySkill(true);
				}else if(result.value==2){
					reqQuickUpgrade(true);
				}
			}else if(sender==NewhandGuide.getInstance()){
				int curTaskIndex=NewhandGuide.getInstance().getCurGuideTaskIndex();
				int curGuideStep=NewhandGuide.getInstance().getGuideStep();
				if(curTaskIndex==5){	// 获得技能
					if(curGuideStep==1){	// 选择技能
						selectSkill(0,1);
						if(selectedSkill!=null){
							NewhandGuide.getInstance().setCurGuideTaskFinish(true);
							NewhandGuide.getInstance().hideGuide();
							NewhandGuide.getInstance().nextStep();
						}
					}else if(curGuideStep==2){	// 返回主城
						menuShow.jumpToActivity(4);
						NewhandGuide.getInstance().nextStep();	
					}
				}
			}
		}else if(sender==successBox){
			// 新手引导打开界面返回主城
			int curTaskIndex=NewhandGuide.getInstance().getCurGuideTaskIndex();
			int curGuideStep=NewhandGuide.getInstance().getGuideStep();
			if(curTaskIndex==5 && curGuideStep==2){
				NewhandGuide.getInstance().showGuide();
			}
		}
	}

	/**
	 * FLAG_TOUCH returns the trigger list; any other value returns the passive list.
	 */
	public ArrayList<SkillValue> getSkillList(int flag){
		return flag==FLAG_TOUCH?skillTouchLists:skillProLists;
	}

	@Override
	public void drawUIEditor(Graphics g, short index, int x, int y, short w, short h) {
		switch (index) {
		case 6:	// 基本信息 
			boxes.draw(g, (byte)50, x, y,w,h);
			break;			
		case 11:
			boxes.draw(g, (byte)57, x, y,w,h);
			break;
		case 12:
			boxes.draw(g, (byte)52, x-3, y-6,w+10,h+10);
			break;
		case 13:
			boxes.draw(g, (byte)53, x, y,w,h);
			break;
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean s) {
		// 每行两项：偶数为技能，奇数为按钮
		int type=index%2;
		int id=index/2;
		if(type==0){
			drawSkill(g,id,linex,liney,s);
			temp++;
		}else{
			// The 192 offset and 94 width match the hit zones in MyLoopList.getClickedIndex.
			drawSkillBtn(g,id,linex+192,liney,94,84,s);
		}		
	}
	
	/**
	 * Draws nothing for a skill at max level. The button is grey unless the skill is unlocked, can
	 * be upgraded and the money is enough. Both sprites use the top half for normal and the bottom
	 * half for pressed; the text uses its right half when the level is 0 and its left half
	 * otherwise.
	 */
	private void drawSkillBtn(Graphics g,int id,int x,int y,int w,int h,boolean isClicked){
		SkillValue sv = getSkillList(flag).get(id);	// 获得按钮状态
		if(sv!=null){
			if(!sv.isMaxLevel){
				boolean flag = (sv.unlock && sv.isCanUpgrade() && sv.isMoneyEnough());
				HighGraphics.drawImage(g, btn_2t_b, x+w/2, y+h/2, 0, isClicked?btn_2t_b.getHeight()/2:0, btn_2t_b.getWidth(), btn_2t_b.getHeight()/2, 3,flag?null:UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, imgSkillBtnTexts,x+w/2, y+h/2, sv.level==0?imgSkillBtnTexts.getWidth()/2:0, isClicked?imgSkillBtnTexts.getHeight()/2:0, imgSkillBtnTexts.getWidth()/2,imgSkillBtnTexts.getHeight()/2, 3,flag?null:UIUtil.getGrayPaint());
			}	
		}
	}
	
	/**
	 * The cell is highlighted when pressed or when its row equals selectIndex, and greyed when the
	 * skill is locked. The Lv suffix shows only for unlocked skills above level 0, and the max
	 * level number is drawn at sx+136.
	 */
	private void drawSkill(Graphics g, int i,int x,int y,boolean s){
		int sx = x;
		int sy = y+5;
		int id = 0;

		if(s || i==selectIndex){
			id = 1;
		}
		if(i<getSkillList(flag).size()){
			SkillValue sv=getSkillList(flag).get(i);	
			// This local shadows the tab field and means only "unlocked" within this method.
			boolean flag = sv.unlock;			
			ImagesUtil.drawFillImage(g, imgSkillListBg,sx,sy,184,74,0,(id!=0?74:0),50,74,52,(id!=0?74:0),50,74,flag?null:UIUtil.getGrayPaint());
			sy+=5;
			HighGraphics.drawImage(g, imgSkillLevelBg, sx+115, sy+9, 0,id!=0?21:0,119,21,1,flag?null:UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, imgItemBg, sx+38,sy+31,id!=0?82:0,0,82,82,3,flag?null:UIUtil.getGrayPaint());
			sv.draw(g, sx+38, sy+31, temp>=i,flag?null:UIUtil.getGrayPaint());
			g.setFont(SimpleUtil.SSMALL_FONT);
			if(Region.isEn()){
				HighGraphics.drawString(g, sv.name+(sv.level>0 && flag?" Lv"+sv.level:""), sx+122,sy+12,1,id!=0?0x2a50:0xffffff);
			}else{
				HighGraphics.drawString(g, sv.name+(sv.level>0 && flag?"Lv"+(int)sv.level:""), sx+122,sy+12,1,id!=0?0x2a50:0xffffff);
			}
			
			g.setFont(SimpleUtil.SMALL_FONT);
			if(Region.isEn()){
				// Each region uses its own cut of imgSkillIcos for the label next to the max
				// level.
				HighGraphics.drawImage(g, imgSkillIcos, sx+88,sy+32, 88,40,44,33,flag?null:UIUtil.getGrayPaint());
			}else if(Region.isVN()){
				HighGraphics.drawImage(g, imgSkillIcos, sx+73,sy+37, 73,44,54,22,flag?null:UIUtil.getGrayPaint());
			}else{
				HighGraphics.drawImage(g, imgSkillIcos, sx+68,sy+37, 79,44,61,20,flag?null:UIUtil.getGrayPaint());
			}
			UIUtil.drawTraceString(g, sv.max_level+"", 0, sx+136, sy+35, flag?0x79e0ff:0xff888888, flag?0x4775:0xff888888);
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int drawx, int drawy) {
		ImageModule module=iw.module;
		iw.draw(g, drawx, drawy, iw.scale,module.clipX, module.clipY, module.clipW, module.clipH, iw.rotate);
		switch (iw.key) {
		case 14:	// 金币
			ImagesUtil.drawWealth(g, drawx-5, drawy+module.clipH/2, drawx+35, drawy+module.clipH/2, 1, HeroData.getInstance().gold);
			break;
		case 15:	// 银币
			ImagesUtil.drawWealth(g, drawx-5, drawy+module.clipH/2, drawx+35, drawy+module.clipH/2, 0, HeroData.getInstance().ticket);
			break;
		}
	}

	@Override
	public void drawGrid(Graphics g, boolean s, int i, int gx, int gy) {
		if(i<skillTimeLists.size()){
			SkillValue sv=skillTimeLists.get(i);
			int cx=gx+33;
			int cy=gy+35;
			boolean flag = sv.upgradeLevel<=HeroData.getInstance().level?true:false;
			HighGraphics.drawImage(g, imgItemBg, cx, cy, s?82:0, 0, 82, 82, 3,flag?null:UIUtil.getGrayPaint());
			sv.draw(g, cx, cy, temp>=i,flag?null:UIUtil.getGrayPaint());
			if(selectedSkill!=null && selectedSkill.index==sv.index){
				playerSkillSelected.draw(g, cx, cy, true,flag?null:UIUtil.getGrayPaint());
			}
			if(sv.isCanUpgrade()  && flag){
				playerSkillUpgrade.draw(g, cx+25, cy+20);
			}else if(sv.isHasTime){
				playerSkillUpgrade2.draw(g, cx+25, cy+20);
			}
		}
	}
	
	@Override
	public void drawGridBackground(Graphics g, boolean s, int i, int gx, int gy) {
		
	}
	
	/**
	 * A RectList whose rows have two hit zones, reported as row*2+column so drawLine and
	 * eventCallback can split skill cells from button cells.
	 */
	private class MyLoopList extends RectList{
		
		public MyLoopList(int x, int y, int w, int h, int initSize, int lineHeight, boolean hasBar) {
			super(x, y, w, h, initSize, lineHeight, hasBar);
		}
		
		@Override
		public void draw(Graphics g) {
			if(visible){
				drawBackground(g);
				drawCaption(g);
				g.setClip(listArea.x, listArea.y+20, listArea.w, listArea.h-40);
				if(lineCount>0){
					for(int i=lineOff;i<lineEnd && i<lineCount;i++){
						int ty=listY+lineHeight*i+scroll.offset;
						for(int j=0;j<2;j++){
							drawLine(g,i*2+j,listX,ty,i*2+j==pressID);
						}
						if(!isPressed){
							if(pressID>=0 && pressID/2==i){
								pressID=-1;
							}
						}
					}
				}
				scroll.draw(g);
			}
		}
		
		@Override
		protected int getClickedIndex(int x, int y) {
			for(int i=0;i<lineCount;i++){
				int tx=listX;
				int ty=listY+lineHeight*i+scroll.offset;
				int tw=192;
				if(Rectangle.isIn(x, y, tx, ty, tw, lineHeight)){
					return i*2;
				}
				tx+=tw;
				tw=94;
				if(Rectangle.isIn(x, y, tx, ty, tw, lineHeight)){
					return i*2+1;
				}
			}
			return -1;
		}

	}
}
