/*
 * Pop-up box that offers two ways to pick an avatar picture. Each button passes its type code to
 * ChoosePicUpload and closes the box. The 360x182 box is centred on (400, 240), and its button
 * layout uses the same draw rectangle.
 */
package com.evrabex.game.user.item.avatar;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class UploadTypeChoose extends PopBox implements IEventCallback, IAbsoluteLayoutItem{
	private Image imgLbsUploadTitle;
	private Image imgBtnTexts;
	private Image imgBtnSelect;
	private ButtonLayout btnLayout;
	
	public UploadTypeChoose() {
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		
		rectW=360;
		rectH=182;
		// Example: rectX = 400 - 180 = 220 and rectY = 240 - 91 = 149.
		rectX=400-rectW/2;
		rectY=240-rectH/2;
		imgLbsUploadTitle=ImagesUtil.createImage(R.drawable.upload_avatar);
		imgBtnTexts=ImagesUtil.createImage(R.drawable.lbs_btn_texts);
		imgBtnSelect=ImagesUtil.createImage(R.drawable.lbs_btn_select);
		btnLayout=new ButtonLayout(null, this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		btnLayout.setIEventCallback(this);
		// Both cells are 120x96, the same w and h that drawLayoutItem crops from the label sheet.
		btnLayout.addItem(34, 41, 120, 96);
		btnLayout.addItem(195, 41, 120, 96);
	}
	
	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX+15, rectY+35, rectW-30, rectH-50);
		HighGraphics.drawImage(g, imgLbsUploadTitle, rectX+rectW/2, rectY+5, Graphics.HCENTER);
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		// Drag and release reach super before the buttons, while a press reaches the buttons
		// first.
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
		super.destroy();
		imgLbsUploadTitle.recycle();
		imgLbsUploadTitle=null;
		imgBtnTexts.recycle();
		imgBtnTexts=null;
		imgBtnSelect.recycle();
		imgBtnSelect=null;
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		// The pressed highlight is drawn first, so the label sits on top of it.
		if(isPressed){
			HighGraphics.drawImage(g, imgBtnSelect, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		switch (index) {
		case 0:
			// Labels lie side by side, each w wide: index 0 crops from x 0 and index 1 from x w,
			// 120 here.
			HighGraphics.drawImage(g,imgBtnTexts, x+w/2, y+h/2, 0,0 ,w, h,Graphics.VCENTER|Graphics.HCENTER);
			break;
		case 1:
			HighGraphics.drawImage(g,imgBtnTexts, x+w/2, y+h/2, w,0,w, h,Graphics.VCENTER|Graphics.HCENTER);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event==0){
			if(sender==btnLayout){
				if(result.value==0){
					// Button 0 sends type 2 and button 1 sends type 1, and each closes the box
					// after the choice.
					ChoosePicUpload.chooseType((byte) 2);
					closeBox();
				}
				else if(result.value==1){
					ChoosePicUpload.chooseType((byte) 1);
					closeBox();
				}
			}
		}
	}

}
