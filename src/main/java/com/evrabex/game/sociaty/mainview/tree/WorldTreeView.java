/*
 * Screen for a guild's world tree, built from a tree animation, a TreeShow panel, a MenuShow and
 * one period panel, either WorkDay or HarvestDay. init() asks the server for the tree info.
 * doing() polls the handler's reply flag and, on success, rebuilds the period panel from
 * WorldTreeData.period through updateType. currType routes frame updates, input and painting to
 * the live panel, and the panels' callbacks come back to eventCallback to start tree animations.
 */
package com.evrabex.game.sociaty.mainview.tree;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

//世界树
public class WorldTreeView extends Activity implements IEventCallback {
	
	/**
	 * These values match WorldTreeData.period. currType starts at 0, so WorkDay is used until the
	 * first reply.
	 */
	private static final byte TYPE_WORK=0;
	private static final byte TYPE_HARVEST=1;
	private byte currType;
	
	/**
	 * Index 0 is the chat button and index 1 the back button, drawn from half of as_back_btn. A
	 * press shifts the source x by the cell width w. For example, a 160-pixel-wide image gives an
	 * 80-pixel cell at x 720 showing source x 0-80 idle and 80-160 pressed.
	 */
	private IAbsoluteLayoutItem btnItem=new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index,
				int x, int y,
				int w, int h,
				boolean isPressed) {
			switch(index){
			case 0:
				ImagesUtil.drawChatBtn(g);
				break;
			case 1:
				HighGraphics.drawImage(g, as_back_btn, x, y, isPressed?w:0, 0, w, h);
				break;
			}
		}
	};
	
	/**
	 * In the work period, cells 0-2 get a squashed skill_effect strip (source 0,70, size 233x57)
	 * behind their text, and cell 3 draws nothing. In the harvest period only cell 0, with the
	 * same backdrop, and cell 3, text only at the cell's top-left, are drawn.
	 */
	private IAbsoluteLayoutItem layoutItem=new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index,
				int x, int y,
				int w, int h,
				boolean isPressed) {
			switch(currType){
			case TYPE_WORK:
				if(index!=3){
					Canvas cas = g.getCanvas();
					cas.save();
					// The scale is taken about the left-middle point. Cell 0 shrinks to about
					// 186x23 (233x0.8, 57x0.4), the others to about 140x23.
					if(index==0){
						cas.scale(0.8f, 0.4f, x, y+h/2);
					}else{
						cas.scale(0.6f, 0.4f, x, y+h/2);
					}
					HighGraphics.drawImage(g, skill_effect, x, y+h/2, 0, 70, 233, 57, 2);
					cas.restore();
					texts.drawModule(g, x, y+h/2, index, 2);
				}
				break;
			case TYPE_HARVEST:
				if(index==0){
					Canvas cas = g.getCanvas();
					cas.save();
					cas.scale(0.8f, 0.4f, x, y+h/2);
					HighGraphics.drawImage(g, skill_effect, x, y+h/2, 0, 70, 233, 57, 2);
					cas.restore();
					texts.drawModule(g, x, y+h/2, 0, 2);
				}else if(index==3){
					texts.drawModule(g, x, y, 3);
				}
				break;
			}
		}
	};

	private Image as_back_btn=ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image s_title=ImagesUtil.createImage(R.drawable.s_title);
	private Image s_bg31=Image.createImage(R.drawable.s_bg31);
	private Image s_text62=ImagesUtil.createImage(R.drawable.s_text62);
	private Image skill_effect=ImagesUtil.createImage(R.drawable.skill_effect);
	private Image s_text63=ImagesUtil.createImage(R.drawable.s_text63);
	private Image s_bg4=ImagesUtil.createImage(R.drawable.s_bg4);
	private Image bg=ImagesUtil.createImage("tree", "ui_gh_cfs_bg");
	
	private ActivityBg activityBg=new ActivityBg();
	private ButtonLayout btnLayout=new ButtonLayout(null, btnItem);
	
	private MenuShow menuShow;
	private TreeShow treeShow;
	private WorkDay workDay;
	private HarvestDay harvestDay;
	private BarDraw barDraw;
	private SociatyHandler sociatyHandler;
	private AbsoluteLayout layout;
	private AnimiModules texts;
	private Boxes boxes;
	private TreeAnimi treeAnimi;
	
	public WorldTreeView() {
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		menuShow=new MenuShow(this,0,480);
		treeShow=new TreeShow();
		barDraw=new BarDraw();
		sociatyHandler=ConnPool.getSociatyHandler();
		layout=new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, 800, 480);
		texts=new AnimiModules();
		texts.img=s_text62;
		// Four rectangles within s_text62, one per layout cell index; English uses its own sizes.
		if(Region.isEn()){
			texts.setModule(new short[][]{
					{0,0,129,20},
					{0,27,101,22},
					{0,56,100,37},
					{0,93,48,21}
			});
		}else{
			texts.setModule(new short[][]{
					{0,0,86,23},
					{0,23,86,23},
					{0,46,86,23},
					{0,69,86,23}
			});
		}
		boxes=new Boxes();
		boxes.loadBoxImg22();
		boxes.loadBoxImg27();
		boxes.loadBoxQ4();
		boxes.loadBoxImg31();
		treeAnimi=new TreeAnimi(189, 350);
	}
	
	@Override
	public void doing() {
		treeShow.doing();
		treeAnimi.doing();
		//具体的动画
		switch(currType){
		case TYPE_WORK:
			workDay.doing();
			break;
		case TYPE_HARVEST:
			harvestDay.doing();
			break;
		}
		menuShow.doing();
		//网络事件处理
		if(sociatyHandler.worldTreeInfoEnable){
			WaitingShow.cancel();
			sociatyHandler.worldTreeInfoEnable=false;
			if(sociatyHandler.worldTreeInfoOption==0){
				updateType(WorldTreeData.getInstance().period);
				treeShow.updateText();
			}
		}
		// init() sets action 6, and it is switched to 5 once the period is 1. The check runs every
		// frame, so it also applies after a later reply.
		if(treeAnimi.getCurrAction()==6&&WorldTreeData.getInstance().period==1){
			treeAnimi.setCurrAction((byte) 5);
		}
	}

	@Override
	public void init() {
		// Created before any reply because TYPE_WORK is the default currType and doing, input and
		// paint use workDay at once.
		workDay=new WorkDay(this);
		workDay.setIEventCallback(this);
		
		treeAnimi.setCurrAction((byte) 6);
		
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight()/2);
		btnLayout.addItem(800-as_back_btn.getWidth()/2, 0, as_back_btn.getWidth()/2, as_back_btn.getHeight());
		
		layout.addItem(600, 250, 174, 24);
		layout.addItem(590, 142, 174, 24);
		layout.addItem(590, 176, 174, 24);
		layout.addItem(584, 194, 174, 24);
		
		// The flag is cleared before the request so doing() only acts on this reply.
		sociatyHandler.worldTreeInfoEnable=false;
		sociatyHandler.reqWorldTreeInfo();
		WaitingShow.show();
	}

	@Override
	public void pointerPressed(int x, int y) {
		//对应不同阶段下的事件处理
		switch(currType){
		case TYPE_WORK:
			workDay.pointerPressed(x, y);
			break;
		case TYPE_HARVEST:
			harvestDay.pointerPressed(x, y);
			break;
		}
		// Every component receives each event, in this order, whether or not the panel used it.
		treeShow.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		//对应不同阶段下的事件处理
		switch(currType){
		case TYPE_WORK:
			workDay.pointerDragged(x, y);
			break;
		case TYPE_HARVEST:
			harvestDay.pointerDragged(x, y);
			break;
		}
		treeShow.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		//对应不同阶段下的事件处理
		switch(currType){
		case TYPE_WORK:
			workDay.pointerReleased(x, y);
			break;
		case TYPE_HARVEST:
			harvestDay.pointerReleased(x, y);
			break;
		}
		treeShow.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void paint(Graphics g) {
		// Painted back to front: frames and boxes, cells and buttons, TreeShow, the tree at 70%
		// about its centre, the period panel, and MenuShow on top.
		activityBg.draw(g);
		barDraw.draw(g, 304, 32, 192, 2);
		HighGraphics.drawImage(g, s_text63, 400, 38, 1);
		HighGraphics.drawImage(g, s_title, 88, 11);
		boxes.draw(g, (byte)47, 11, 72, 778, 340);
		HighGraphics.drawImage(g, s_bg4, 10, 46);
		HighGraphics.drawImageRotate(g, s_bg4, 790-s_bg4.getWidth(), 46, s_bg4.getWidth(), s_bg4.getHeight(), 0, 0, 2);
		boxes.draw(g, (byte)52, 22, 78, 750, 330);
		boxes.draw(g, (byte)61, 35, 95, 308, 295);
		boxes.draw(g, (byte)56, 351, 96, 213, 175);
		HighGraphics.drawImage(g, s_bg31, 571, 117);
		layout.draw(g);
		btnLayout.draw(g);
		treeShow.draw(g);
		HighGraphics.drawImage(g, bg, 41, 101);
		Canvas cas = g.getCanvas();
		cas.save();
		cas.scale(0.7f, 0.7f, treeAnimi.getCenterX(), treeAnimi.getCenterY());
		treeAnimi.draw(g);
		cas.restore();
		switch(currType){
		case TYPE_WORK:
			workDay.draw(g);
			break;
		case TYPE_HARVEST:
			harvestDay.draw(g);
			break;
		}
		menuShow.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn=null;
		s_title.recycle();
		s_title=null;
		s_bg31.recycle();
		s_bg31=null;
		s_text62.recycle();
		s_text62=null;
		skill_effect.recycle();
		skill_effect=null;
		s_text63.recycle();
		s_text63=null;
		s_bg4.recycle();
		s_bg4=null;
		bg.recycle();
		bg=null;
		activityBg.destroy();
		treeShow.destroy();
		// Null checks are needed because at most one period panel exists, and none exists after a
		// period other than 0 or 1.
		if(workDay!=null){
			workDay.destroy();
			workDay=null;
		}
		if(harvestDay!=null){
			harvestDay.destroy();
			harvestDay=null;
		}
		menuShow.destroy();
		barDraw.destroy();
		btnLayout.removeALl();
		boxes.destroyBoxImg22();
		boxes.destroyBoxImg27();
		boxes.destroyBoxQ4();
		boxes.destroyBoxImg31();
		treeAnimi.destroy();
	}
	
	@Override
	public void back() {
		// Going back runs the same cleanup as pressing the back button (btnLayout value 1).
		destroy();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender==btnLayout){
			if(result.event==0){
				switch(result.value){
				case 0:
					show(new ChatRoom());
					break;
				case 1:
					destroy();
					break;
				}
			}
		}else if(sender==workDay){
			if(result.event==0){
				switch(result.value){
				case 0:
					//浇水的动画
					treeAnimi.setCurrAction((byte) 2);
					break;
				case 1:
					//施肥的动画
					treeAnimi.setCurrAction((byte) 3);
					break;
				}
			}
		}else if(sender==harvestDay){
			if(result.event==0){
				switch(result.value){
				case 0:
					//采摘的动画
					treeAnimi.setCurrAction((byte) 4);
					break;
				}
			}
		}
	}

	/**
	 * Both panels are destroyed first so that their bitmaps are freed. A period other than 0 or 1
	 * leaves no panel, and the switches keyed on currType then skip the panel.
	 */
	private void updateType(byte option){
		if(harvestDay!=null){
			harvestDay.destroy();
			harvestDay=null;
		}
		if(workDay!=null){
			workDay.destroy();
			workDay=null;
		}
		switch(option){
		case 0:
			workDay=new WorkDay(this);
			workDay.setIEventCallback(this);
			break;
		case 1:
			harvestDay=new HarvestDay(this);
			harvestDay.setIEventCallback(this);
			break;
		}
		currType=option;
	}
}
