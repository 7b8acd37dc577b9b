/*
 * Popup with two rows, double experience and double honor. Each row shows an icon that is grayed
 * when inactive, a status text with the time left, and a button labelled renew or activate.
 * Activity comes from HeroData flags, and the remaining seconds come from RolePropertyIntros
 * entries 6 and 7, which the constructor asks the server to refresh. This class draws the buttons
 * through the IAbsoluteLayoutItem callback, and ButtonLayout handles pointer input.
 */
package com.evrabex.game.user.item.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.RolePropertyIntros;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 双倍
 * 
 * 
 */
public class DoubleHonor extends PopBox implements IEventCallback , IAbsoluteLayoutItem{
	private Image imgBtns2ty = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
	private Image imgDoubleExp = ImagesUtil.createImage(R.drawable.double_exp);
	private Image imgDoubleHonor = ImagesUtil.createImage(R.drawable.double_honor);
	
	private ButtonLayout btnLayout;
	public DoubleHonor() {
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		rectX = 13;
		rectY = 260 ;
		rectW = 398;
		rectH = 132;
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		// Each button is half the image tall, because the image stacks the normal and pressed
		// states. The two buttons sit 30 apart around the middle: with an 80-pixel image and rectH
		// 132, the first spans y 11 to 51 and the second 81 to 121 inside the rectangle.
		btnLayout.addItem(rectW - imgBtns2ty.getWidth() - 40, rectH/2-imgBtns2ty.getHeight()/2 - 15 ,
				imgBtns2ty.getWidth(), imgBtns2ty.getHeight()/2 , false);
		btnLayout.addItem(rectW - imgBtns2ty.getWidth() - 40, rectH/2  + 15,
				imgBtns2ty.getWidth(), imgBtns2ty.getHeight()/2 , false);
		setOnlySelfPress(true);
		setNoShadow(true);
		// Asks for current role properties so the remaining times drawn below are up to date.
		ConnPool.getRoleHandler().reqRoleProperty();
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX , rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 8 , rectY + 8, rectW - 16 , rectH - 16);
		HighGraphics.drawImage(g, imgDoubleExp, rectX + 40, rectY + 37, 3 , HeroData.getInstance().doubleExp?null:UIUtil.getGrayPaint());
		HighGraphics.drawImage(g, imgDoubleHonor, rectX + 40, rectY + 95, 3 , HeroData.getInstance().doubleHonor?null:UIUtil.getGrayPaint());
		
		g.setFont(SimpleUtil.SSMALL_FONT);
		UIUtil.drawTraceString(g, Strings.getString(R.string.bag_double_exp), 0, rectX + 70 , rectY + 8 +14 , 0xe28645, 0x00000000);		
		String str;
		
		if(HeroData.getInstance().doubleExp){
		// Shows whole hours when at least one hour remains, otherwise minutes, wrapped in a red
		// colour tag for MultiText.
		int temp = SimpleUtil.getHoursBySecond(RolePropertyIntros.getInstance().intros[6].solutionTime);
		if(temp>0){
			 str = String.format(Strings.getString(R.string.bag_has_activation_exp) ,"  <COL=0xff0000|"+ temp +Strings.getString(R.string.hours)+">");
		}else{
			int temp1 = SimpleUtil.getMinutesBySecond(RolePropertyIntros.getInstance().intros[6].solutionTime);
			str = String.format(Strings.getString(R.string.bag_has_activation_exp) ,"  <COL=0xff0000|"+ temp1 +Strings.getString(R.string.minutes)+">");
			}
		}else{
			str = Strings.getString(R.string.bag_not_activated_exp);
		}
		// Status text wraps at 300 pixels for the experience row and at 310 for the honor row.
		MultiText proMt = MultiText.parse(str ,SimpleUtil.SSMALL_FONT, 300);
		HighGraphics.clipGame(g);
		proMt.draw(g, rectX + 70, rectY + 8 + +30, 16, 63231);
		
		if(HeroData.getInstance().doubleHonor){
		int temp = SimpleUtil.getHoursBySecond(RolePropertyIntros.getInstance().intros[7].solutionTime);
		if(temp>0){
			 str = String.format(Strings.getString(R.string.bag_has_activation_honor) ,"  <COL=0xff0000|"+ temp +Strings.getString(R.string.hours)+">");
		}else{
			int temp1 = SimpleUtil.getMinutesBySecond(RolePropertyIntros.getInstance().intros[7].solutionTime);
			str = String.format(Strings.getString(R.string.bag_has_activation_honor) ,"  <COL=0xff0000|"+ temp1 +Strings.getString(R.string.minutes)+">");
			}
		}else{
			str = Strings.getString(R.string.bag_not_activated_honor);
		}
		UIUtil.drawTraceString(g, Strings.getString(R.string.bag_double_honor), 0, rectX + 70 , rectY + 66+14 , 0x9b3ec3, 0x00000000);
		proMt = MultiText.parse(str ,SimpleUtil.SSMALL_FONT, 310);
		HighGraphics.clipGame(g);
		proMt.draw(g, rectX + 70, rectY + 66+30, 16, 63231);
		
		// Restores SMALL_FONT after the smaller text drawn above.
		g.setFont(SimpleUtil.SMALL_FONT);
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The layout sees the press first, but the popup's own result is what gets returned.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
	
	@Override
	public void destroy() {
		// The images are recycled and nulled here, so the box must not be drawn after destroy.
		super.destroy();
		imgBtns2ty.recycle();
		imgBtns2ty = null;
		imgDoubleHonor.recycle();
		imgDoubleHonor = null;
		imgDoubleExp.recycle();
		imgDoubleExp = null;
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		// The source y offset selects the lower, pressed half of the button image when isPressed
		// is set.
		HighGraphics.drawImage(g, imgBtns2ty, x +w/2, y +h/2, 0 , isPressed?h:0, w, h, 3);
		g.setFont(SimpleUtil.SSMALL_FONT);
		String str;
		// Index 0 is the experience button and any other index the honor one; each reads renew
		// when already active and activate otherwise.
		if(index == 0){
			if(HeroData.getInstance().doubleExp){
				str ="续费";
			}else{
				str ="激活";
			}
		}else{
			if(HeroData.getInstance().doubleHonor){
				str ="续费";
			}else{
				str ="激活";
			}
		}
		UIUtil.drawTraceString(g, str, 0, x + w/2, h/2 + y -10 , 0xffffff, 0x644529 , 1);
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event==0){
					
		}
	}
	
}
