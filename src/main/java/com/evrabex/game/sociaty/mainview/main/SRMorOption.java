/*
 * Pops up a small menu of management actions for one guild member. init() turns the player's own
 * rights, checked through SelfPermission.canDo, into a list of action codes and adds one stacked
 * button per code to a ButtonLayout. btnItem draws each button with its label cropped from
 * s_text92, and grays two of the actions depending on how the target's permission compares with
 * the player's own. A tap is forwarded to the registered callback as the action code of that
 * button, not as its position.
 */
package com.evrabex.game.sociaty.mainview.main;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 人员管理
 * 
 */
public class SRMorOption extends Control implements IEventCallback{
	private Image btn_wave , s_text92;
	private SociatyDetailVo detailVo;
	private Rectangle rect;
	/**
	 * Action codes whose positions match the ButtonLayout item indexes; both drawing and event
	 * forwarding look codes up by that shared index.
	 */
	private ArrayList<Byte> actionLists;
	private ButtonLayout btnLayout;
	private AnimiModules menuTexts;
	private Boxes boxes;
	public SRMorOption(SociatyDetailVo detailVo) {
		super();
		btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		s_text92 = ImagesUtil.createImage(R.drawable.s_text92);
		this.detailVo = detailVo;
		rect = new Rectangle(343, 265, 142, 163);
		actionLists = new ArrayList<Byte>();
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		menuTexts = new AnimiModules();
		menuTexts.img = s_text92;
		// Cuts three label regions out of s_text92, with a different layout for the English
		// region; btnItem uses module 0 for code 4, module 2 for code 5 and module 1 for code 6.
		if(Region.isEn()){
			menuTexts.setModule(new short[][]{
					{0,0,74,37},
					{0,36,75,39},
					{0,75,75,38},
			});
		}else{
			menuTexts.setModule(new short[][]{
					{0,0,91,24},
					{0,24,91,24},
					{0,48,91,24},
			});
		}
		boxes = new Boxes();
		boxes.loadBoxPop2();
		init();
	}

	private void init() {
		//根据自身权限添加可用操作
		if(SelfPermission.getInstance().canDo((byte) 3))
			actionLists.add((byte) 4);
		if(SelfPermission.getInstance().canDo((byte) 1))
		{
			actionLists.add((byte) 5);
			actionLists.add((byte) 6);
		}
		for(int i=0;i<actionLists.size();i++)
			btnLayout.addItem(rect.x+10, rect.y+10+i*50, btn_wave.getWidth(), btn_wave.getHeight()/2);
	}
	@Override
	public void doing() {
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}
	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		btn_wave.recycle();
		btn_wave = null;
		s_text92.recycle();
		s_text92 = null;
		btnLayout.removeALl();
		actionLists.clear();
		boxes.destroyBoxPop2();
	}
	
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem(){

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			switch(actionLists.get(index).byteValue()){
				case 4:
					HighGraphics.drawImage(g, btn_wave, x, y, 0, isPressed?h:0, w, h);
					menuTexts.drawModule(g, x+w/2, y+h/2, 0, 3);
				break;
				case 5:
					// Drawn normally only when the target's permission value is greater than the
					// player's own and is not 2; otherwise gray. The gray state is only drawn, and
					// a tap on it is still forwarded.
					if(detailVo.permission>SelfPermission.getInstance().permission && detailVo.permission!=2){
						HighGraphics.drawImage(g, btn_wave, x, y, 0, isPressed?h:0, w, h);
						menuTexts.drawModule(g, x+w/2, y+h/2, 2, 3);
					}else{
						HighGraphics.drawImage(g, btn_wave, x, y, 0, isPressed?h:0, w, h, UIUtil.getGrayPaint());
						menuTexts.drawModule(g, x+w/2, y+h/2, 2, 3, UIUtil.getGrayPaint());
					}
				break;
				case 6:
					// Same test as code 5, except that the excluded target value is 5.
					if(detailVo.permission>SelfPermission.getInstance().permission && detailVo.permission!=5){
						HighGraphics.drawImage(g, btn_wave, x, y, 0, isPressed?h:0, w, h);
						menuTexts.drawModule(g, x+w/2, y+h/2, 1, 3);
					}else{
						HighGraphics.drawImage(g, btn_wave, x, y, 0, isPressed?h:0, w, h, UIUtil.getGrayPaint());
						menuTexts.drawModule(g, x+w/2, y+h/2, 1, 3, UIUtil.getGrayPaint());
					}
				break;
			}
		
		}};
	public Rectangle getRect() {
		return rect;
	}

	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Compares by reference to the layout. result.value is the button index, which is turned
		// back into its action code before being passed on.
		if(sender==btnLayout){
			if(result.event == 0){
				if(eventCallback!=null)
					eventCallback.eventCallback(new EventResult(0, actionLists.get(result.value).byteValue()), this);
			}
		}
	}
}
