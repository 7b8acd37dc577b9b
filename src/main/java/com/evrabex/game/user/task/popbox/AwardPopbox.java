/*
 * Reward popup shown for a task. It draws the task name, the award items, and the exp and currency
 * amounts. It closes on a touch release or when a 15-second countdown runs out. While open it
 * clears MessageManager's can-do-next flag, and destroy sets that flag again and frees the images.
 * On the first draw it records each shown item's screen position in a FlyDoing, so callers can
 * read flyDoings and flyItems index for index.
 */
package com.evrabex.game.user.task.popbox;

import com.evrabex.common.Point;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.task.TaskVo;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.element.FlyDoing;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AwardPopbox extends InfoBox{
	
	private TaskVo task;
	/**
	 * Index into awardMustItems of the chosen item, used only when the task is a choice task.
	 */
	private int selectIndex;
	/**
	 * Seconds left before the box closes itself; currentTime is the moment of the last decrement.
	 */
	private int time;
	private long currentTime;
	
	private Image imgTaskAwardIcos = ImagesUtil.createImage(R.drawable.task_award_icos);
	private Image  imgItemBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
	private Image imgTaskIcos = ImagesUtil.createImage(R.drawable.task_icos);
	private Image imgCongratulations = ImagesUtil.createImage(R.drawable.task_congratulation);
	private Image imgCongratulationsBg = ImagesUtil.createImage(R.drawable.set_bg5);
	private Image imgNumBg = ImagesUtil.createImage(R.drawable.num_bg);
	
	private Image imgTaskExpBg = ImagesUtil.createImage(R.drawable.task_exp_bg);
	private Image imgTaskExpNum = ImagesUtil.createImage(R.drawable.task_exp_num);
	
	private FlyDoing[] flyDoings;
	private ItemValue[] flyItems;
	/**
	 * Set after the first draw, so start points are added to flyDoings only once.
	 */
	private boolean isAdd;

	public FlyDoing[] getFlyDoing(){
		return flyDoings;
	}
	public ItemValue[] getFlyItems(){
		return flyItems;
	}

	
	public AwardPopbox(TaskVo task,int selectIndex) {
		this.task=task;
		this.selectIndex=selectIndex;
	    time=15;
	    MessageManager.getInstance().setCanDoNext(false);
		currentTime=System.currentTimeMillis();
        isAdd=false;
		boxes.loadBoxImg21();
		initFlyItem(task,selectIndex);
		init((byte)0);
	}
	
	/**
	 * For a choice task a single slot holds the chosen item, so selectIndex must be valid for
	 * awardMustItems. Otherwise there is one slot per must item. Each slot is paired with a fresh
	 * FlyDoing at the same index.
	 */
	private void initFlyItem(TaskVo task,int selectIndex){
		if (task.isChoose) {
			flyDoings=new FlyDoing[1];
			flyItems=new ItemValue[1];
			flyItems[0]=task.awardMustItems[selectIndex];
		}else {
			flyDoings=new FlyDoing[task.mustCount];
			flyItems=new ItemValue[task.mustCount];
			for (int i = 0; i < flyItems.length; i++) {
				flyItems[i]=task.awardMustItems[i];
			}
		}
		for (int i = 0; i < flyDoings.length; i++) {
			flyDoings[i]=new FlyDoing();
		}
	}
	
	@Override
	protected void initRect() {
		// A 230 by 390 box centred on (400, 240), giving rectX 285 and rectY 45.
		rectW = 230;
		rectH = 390;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;
	}
	@Override
	public void pointerReleased(int x, int y) {
		closeBox();
	}
	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		drawAward(g);
	}
	@Override
	public void doing() {
		if (time>0) {
			// Time is measured from the last decrement, and at most one second comes off per call,
			// however much wall time has passed.
			if (System.currentTimeMillis() - currentTime >= 1000) {
				time--;
				currentTime = System.currentTimeMillis();
			}
		}
		// Closes at zero; time is pinned to 0 so the drawn countdown never shows a negative value.
		if (time <= 0) {
			time = 0;
			closeBox();
		}
	}
	public TaskVo getTaskVo(){
		return task;
	}
	/**
	 * Lays out rows from top to bottom by advancing rowY. The order is header, task name, awards
	 * label, the item strip when mustCount is positive, the amounts box, and then the countdown
	 * and prompt.
	 */
	private void drawAward(Graphics g){
		int offY=70;
		int space=27;
		int rowY;
	    int colX=rectX+rectW/2;
	    HighGraphics.drawImage(g, imgCongratulationsBg, colX, rectY+45, 0x03);
	    HighGraphics.drawImage(g, imgCongratulations, colX, rectY+40, 0x03);
		rowY=rectY+offY;
		if(Region.isVN()) {
			HighGraphics.drawImage(g, imgTaskAwardIcos, rectX+15, 3+rowY, 0, 0, 132, 27, 0x14);
		}else {
			HighGraphics.drawImage(g, imgTaskAwardIcos, rectX+15, 3+rowY, 0, 1, 92, 24, 0x14);
		}
		
		rowY+=space+1;
		ImagesUtil.drawFillImage(g, imgNumBg, rectX+15, rowY, 204, 27, 0, 0, 16, 27, 16, 0, 16, 27);
		HighGraphics.drawString(g, task.name, rectX+25, rowY+4, 0xffffff);
		
		rowY+=space+1;
		if(Region.isVN()) {
			HighGraphics.drawImage(g, imgTaskAwardIcos, rectX+15,rowY+2, 0, space-1, 132, 27, 0x14);
		}else {
			HighGraphics.drawImage(g, imgTaskAwardIcos, rectX+15,rowY+2, 0, space, 132, 24, 0x14);
		}
		
		rowY+=(space-1);
		if (task.mustCount>0) {
			boxes.draw(g, (byte) 46, rectX+15,rowY, 202, 74);
			if (task.isChoose) {//只有一个奖励物品
				HighGraphics.drawImage(g, imgItemBg, colX, rowY+37, 0, 0, 82, 82, 0x03);
				task.awardMustItems[selectIndex].draw(g, colX, rowY+37, true);
				if (task.awardMustItems[selectIndex].getCount()>1) {
					HighGraphics.drawString(g, task.awardMustItems[selectIndex].getCount()+"", colX+29, rowY+37+29, 40, 0xffffff);
				}
				if (!isAdd) {
				    flyDoings[0].addStratPoint(new Point(colX,rowY+37));
				}
			}else {//所有物品都发给玩家,
			   // Splits a 192-pixel width into mustCount equal cells and centres each item in its
			   // cell. With 2 items offX is 48 and the centres sit at 48 and 144 from rectX; with
			   // 3 they sit at 32, 96 and 160.
			   int offX=96/task.mustCount;
				for (int i = 0; i < task.mustCount; i++) {
					int cX=offX*i*2+offX;
					HighGraphics.drawImage(g, imgItemBg, rectX+cX, rowY+37, 0, 0, 82, 82, 0x03);
					task.awardMustItems[i].draw(g,rectX+cX, rowY+37, true);
					if (task.awardMustItems[i].getCount()>1) {
						HighGraphics.drawString(g, task.awardMustItems[i].getCount()+"", rectX+cX+29, rowY+37+29, 40, 0xff0000);
					}
					if (!isAdd) {
						flyDoings[i].addStratPoint(new Point(rectX+cX,rowY+37));
					}
				}
			}
			// Later frames only redraw the items; the start points stay as recorded on the first
			// frame.
			if (!isAdd) {
				isAdd=true;
			}
			rowY+=76;
		}
		boxes.draw(g, (byte) 46, rectX+15, rowY,  202, 104-10);
		// Each positive amount gets its own line, so textY grows by 26 after exp and by 18 after
		// each currency; zero or negative amounts are skipped.
		int offTextX=0;
		int textX=rectX+15,textY=7,paddY=18,paddX=42;
		if (task.awardExp>0) {
			HighGraphics.drawImage(g, imgTaskExpBg, textX+3, rowY+textY);
			HighGraphics.drawImage(g, imgTaskExpNum, textX+35, rowY+textY, 1, 0, 54, 28);
			Numbers.draw(g, (byte) 25, task.awardExp, textX+35+50, rowY+textY+4);
			textY+=26;
		}
		if (task.awardCoin>0) {
			offTextX=12;
			HighGraphics.drawImage(g, imgTaskIcos, textX+offTextX, rowY+textY, 5, 145, 18, 18);
			ImagesUtil.drawWealth(g, textX+paddX, rowY+textY+10, textX+paddX+42, rowY+textY+10, 0, task.awardCoin);
			textY+=paddY;
		}
		if (task.awardGift>0) {
			offTextX=19;
			HighGraphics.drawImage(g, imgTaskIcos, textX+offTextX, rowY+textY, 5, 145, 18, 18);
			ImagesUtil.drawWealth(g, textX+paddX, rowY+textY+10, textX+paddX+42, rowY+textY+10, 2, task.awardGift);
			textY+=paddY;
		}
		if (task.awardGold>0) {
			offTextX=19;
			HighGraphics.drawImage(g, imgTaskIcos, textX+offTextX, rowY+textY, 5, 145, 18, 18);
			ImagesUtil.drawWealth(g, textX+paddX, rowY+textY+10, textX+paddX+42, rowY+textY+10, 1, task.awardGold);
			textY+=paddY;
		}

		if (task.awardHonor>0) {
			offTextX=19;
			HighGraphics.drawImage(g, imgTaskIcos, textX+offTextX, rowY+textY, 5, 145, 18, 18);
			ImagesUtil.drawWealth(g, textX+paddX, rowY+textY+10, textX+paddX+42, rowY+textY+10, 3, task.awardHonor);
			textY+=paddY;
		}
		if (task.awardContribution>0) {
			offTextX=19;
			HighGraphics.drawImage(g, imgTaskIcos, textX+offTextX, rowY+textY, 5, 145, 18, 18);
			ImagesUtil.drawWealth(g, textX+paddX, rowY+textY+10, textX+paddX+42, rowY+textY+10, 4, task.awardContribution);
			textY+=paddY;
		}
		
		// The countdown row sits a fixed 115 below the amounts box top, however many amount lines
		// were drawn.
		rowY+=115;
		g.setFont(SimpleUtil.SSMALL_FONT);
		// The label is shifted left by its own width so it ends at the centre line, where the
		// seconds value starts.
		UIUtil.drawTraceString(g, Strings.getString(R.string.close_countdown), 0,colX-SimpleUtil.getStringLength(Strings.getString(R.string.close_countdown), SimpleUtil.SSMALL_FONT), rowY, 0xEDF7EB, 0x4A79);
	    UIUtil.drawTraceString(g, time+Strings.getString(R.string.seconds), 0,colX, rowY, 0xf5d781, 0x613E16);
		rowY+=18;
		
		UIUtil.drawTraceString(g, Strings.getString(R.string.press_enter_key_continue), 0,colX, rowY, 0x113351, 0x348eba,1);
		g.setFont(SimpleUtil.SMALL_FONT);
	}
	
	@Override
	public void destroy() {
		// Sets again the MessageManager flag cleared in the constructor; the images are nulled, so
		// this must run only once.
		super.destroy();
		imgTaskAwardIcos.recycle();
		imgTaskAwardIcos=null;
		imgItemBg.recycle();
		imgItemBg=null;
		imgTaskIcos.recycle();
		imgTaskIcos=null;
		imgCongratulations.recycle();
		imgCongratulations=null;
		imgCongratulationsBg.recycle();
		imgCongratulationsBg=null;
		imgNumBg.recycle();
		imgNumBg=null;
		imgTaskExpBg.recycle();imgTaskExpBg=null;
		imgTaskExpNum.recycle();imgTaskExpNum=null;
		boxes.destroyBoxImg21();
		 MessageManager.getInstance().setCanDoNext(true);
	}
}
