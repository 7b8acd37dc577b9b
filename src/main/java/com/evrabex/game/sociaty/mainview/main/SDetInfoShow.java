/*
 * Shows a modal popup with the values held by SociatyVo: four level numbers, a scrolling text list
 * built from SociatyVo's lists, and five skill slots filled from the skill list of ConnPool's
 * sociaty handler. The constructor loads images, sets the box rectangle, builds the two layouts
 * and the label modules, then calls init(), which places every slot and fills the text list. Touch
 * events go to the button layout and text list, and the button layout reports back through
 * eventCallback, where the close button closes the box. destroy releases the images and box
 * resources that the constructor loaded.
 */
package com.evrabex.game.sociaty.mainview.main;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.game.sociaty.mainview.skill.SkillImg;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SDetInfoShow extends PopBox implements IEventCallback {

	private Image s_text9;
	private Image s_text10; 
	private Image skill_effect;
	private Image s_text39;
	private Image s_text70;
	private Image box_close_2;
	private Image s_text71;
	private Image icon_gh_sx_frame;

	private AbsoluteLayout layout; 
	private ButtonLayout btnLayout;
	private AnimiModules texts;
	private TextList textList;
	private SkillImg skillImg;
	
	public SDetInfoShow() {
		// rectX, rectY, rectW and rectH come from this call, and every later position, including
		// those in init(), is offset from them, so it must run first.
		setBoxRectangle(86, 107, 626, 356);

		s_text9 = ImagesUtil.createImage(R.drawable.s_text9);
		s_text10 = ImagesUtil.createImage(R.drawable.s_text10);
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
		s_text39 = ImagesUtil.createImage(R.drawable.s_text39); 
		s_text70 = ImagesUtil.createImage(R.drawable.s_text70);
		box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
		s_text71 = ImagesUtil.createImage(R.drawable.s_text71);
		icon_gh_sx_frame = ImagesUtil.createImage(R.drawable.icon_gh_sx_frame);
		
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, 800, 480);

		// The button layout reports its events to this object's eventCallback.
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		
		texts = new AnimiModules();
		// label rects in s_text10: storage, sacrifice, trade, tree
		texts.img =  s_text10;
		// Four modules are defined, and layout items 1 to 4 pick them by module index 0 to 3.
		if (Region.isEn()) {
			texts.setModule(new short[][]{
					{0,0, 93, 31},
					{0,32, 93, 22},
					{0,54, 93, 18},
					{0,72, 93, 31},
			});
		}else{
			texts.setModule(new short[][]{
					{0,1, 84, 20},
					{0,23, 84, 20},
					{0,47, 84, 20},
					{0,70, 84, 21},
			});
		}
	
		// The text area sits inside the right-hand panel that draw() frames at rectX+342.
		textList = new TextList("",  new Rectangle(rectX+351, rectY+85, 241, 230),
				SimpleUtil.SSMALL_FONT,false);
		textList.setTextColor(0xb2e400);
	
		// These box resources are released again in destroy().
		boxes.loadBoxPop2();
		boxes.loadBoxPayBlue();
		boxes.loadBoxImg26();
		boxes.loadBoxImg27();
		
		
		skillImg = new SkillImg();
		init();
	}

	private void init() {
		// The order of addItem calls sets the item indexes that layoutItem switches on: 0 is the
		// title, 1 to 5 are the label rows, 6 is s_text71, and 7 to 11 are the skill slots.
		layout.addItem(rectX+rectW/2, rectY+10, 10, 24); 
		layout.addItem(rectX+37, rectY+67, 86, 22);
		layout.addItem(rectX+200, rectY+67, 86, 22);
		
		layout.addItem(rectX+37, rectY+110, 86, 22);
		layout.addItem(rectX+200, rectY+110, 86, 22);
		
		layout.addItem(rectX+32, rectY+152, 86, 22);
		layout.addItem(rectX+446, rectY+55, 10, 24);
		
		for (int i = 0; i < 5; i++) {
			// Slot i starts at rectX+41+i*57, so slot 0 is at rectX+41 and slot 4 at rectX+269,
			// each 48 wide with a 9 px gap.
			layout.addItem(rectX+41+i*57, rectY+223, 48, 48);
		}
		
		
		
		// This is button index 0, the only one eventCallback acts on; it is half the close image
		// wide and aligned to the box's right edge.
		btnLayout.addItem(rectX+rectW-box_close_2.getWidth()/2, rectY, box_close_2.getWidth()/2, box_close_2.getHeight());
		StringBuffer sb = new StringBuffer();
		int i;
		// Entries are joined with "/m" and none follows the last, so [a, b, c] gives "a/mb/mc" and
		// an empty list gives an empty string.
		for (i = 0; i < SociatyVo.getInstance().lists.size(); i++) {
			sb.append(SociatyVo.getInstance().lists.get(i));
			if (i!=SociatyVo.getInstance().lists.size()-1) {
				sb.append("/m");
			}
		}
		
		textList.updateStr(sb.toString());
		
	}
	 

	@Override
	public void doing() {
		textList.doing();
	 
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		// The result comes from super alone; the button layout and text list only see the press.
		btnLayout.pointerPressed(x, y);
		textList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		textList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// The button layout's release can fire eventCallback and close the box, after super has
		// already seen the release.
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		textList.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		// Layers are painted back to front: screen shade, outer frames, inner panels, the two
		// layouts, then the text list on top.
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 0x7f);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 66, rectX + 15, rectY + 40, rectW - 30, rectH - 60);

		
		boxes.draw(g, (byte) 51, rectX +26 , rectY +50,310, 95);
		boxes.draw(g, (byte)51, rectX +26 , rectY +180,310, 146); 
		boxes.draw(g, (byte)51, rectX +342 , rectY +50,260, 276);
		boxes.draw(g, (byte) 52, rectX +342 , rectY +74,260, 250);
		layout.draw(g);
		btnLayout.draw(g);
		textList.draw(g);
	}
	
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			switch (index) {
			case 0:
				// isPressed switches the source offset between 45 and 10, giving the close button
				// a different look while held.
				HighGraphics.drawImage(g, box_close_2, x + w + 2, y, isPressed ? 45 : 10, 11,
						35, 32, 24);
				break;
			}

		}
	};

	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			// The font is switched for these items and set to SMALL_FONT at the end, so drawing
			// after this callback gets that font.
			g.setFont(SimpleUtil.SSMALL_FONT);
	 
			if (index == 0) {
				HighGraphics.drawImage(g, s_text9, x, y, 1);
			} else if (index <= 5) {
			 
				Canvas canvas = g.getCanvas();
				// Save and restore confine the 0.6 by 0.4 scale, pivoted at the item's left edge
				// and vertical middle, to the effect image.
				canvas.save();
				canvas.scale(0.6f, 0.4f, x,
						(y + h / 2));
				HighGraphics.drawImage(g, skill_effect, x, y + h/2,0,70,233, 57, 2);
				canvas.restore();
				
				switch (index) {
				case 1:
					texts.drawModule(g, x,
							(y + h / 2), 0, 2);
					// The level text is drawn 20 px right of the item and centred vertically: with
					// h of 22 and a font height of 14 it starts at y+4.
					HighGraphics.drawString(g, SociatyVo.getInstance().storCapaLevel+"",
							x+w+20,
							(y + (h-SimpleUtil.SSMALL_FONT_HEIGHT)/2), 1, 0xffc933);
					
					break;
				case 2:
					texts.drawModule(g, x,
							(y + h / 2), 1, 2);
					HighGraphics.drawString(g, SociatyVo.getInstance().sacrificeLevel+"",
							x+w+20,
							(y + (h-SimpleUtil.SSMALL_FONT_HEIGHT)/2), 1, 0xffc933);
					break;
				case 3:
					texts.drawModule(g, x,
							(y + h / 2), 2, 2);
					HighGraphics.drawString(g, SociatyVo.getInstance().tradeLevel+"",
							x+w+20,
							(y + (h-SimpleUtil.SSMALL_FONT_HEIGHT)/2), 1, 0xffc933);
					break;
				case 4:
					texts.drawModule(g, x,
							(y + h / 2), 3, 2);
					HighGraphics.drawString(g, SociatyVo.getInstance().treeLevel+"",
							x+w+20,
							(y + (h-SimpleUtil.SSMALL_FONT_HEIGHT)/2), 1, 0xffc933);
					break;
				case 5:
					HighGraphics.drawImage(g, s_text70, x,
							(y + h / 2), 2);
					break;
				}
			} else {
				switch (index) {
				case 6:
					HighGraphics.drawImage(g, s_text71, x, y);
					break;
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					// Slots 7 to 11 match skills whose position is index-6, so 1 to 5; the image
					// index is position-1.
					HighGraphics.drawImage(g, icon_gh_sx_frame, x+ w / 2, y+h/2,3);
					
					for (int i = 0; i < ConnPool.getSociatyHandler().skillLists.size(); i++) {
						if(ConnPool.getSociatyHandler().skillLists.get(i).position ==index-6
								&&ConnPool.getSociatyHandler().skillLists.get(i).showSelf	){
					 

							// Only entries with showSelf set are drawn; when showTime is false the
							// icon is grayed and its name is white, otherwise the name is green.
							HighGraphics.drawImage(g, 
									skillImg.getImgByIndex((byte) (ConnPool.getSociatyHandler().skillLists.get(i).position-1),ConnPool.getSociatyHandler().skillLists.get(i).skillType ==1),
									x + w / 2, y + h / 2, 3,
									ConnPool.getSociatyHandler().skillLists.get(i).showTime?null:UIUtil.getGrayPaint());
							int textColor;
							if (ConnPool.getSociatyHandler().skillLists.get(i).showTime) {
								textColor = 0x00ff00; 
								
							}else{
								
								textColor = 0xffffff; 
							}
							// En/VN names are longer, so they alternate above and below the icons
							if (Region.isEn()||Region.isVN()) {
								String skillName = ConnPool.getSociatyHandler().skillLists.get(i).skillName;
								// Positions 2 and 4 put their names 25 px above the slot, and
								// positions 1, 3 and 5 put them below, so neighbouring long names
								// do not overlap.
								if ((index-6)%2==0) {
									HighGraphics.drawString(g, skillName, x + w / 2, y-25, 1, textColor);
								}else{
									HighGraphics.drawString(g, skillName, x + w / 2, y+h+5, 1, textColor);
								}
							}else{
								HighGraphics.drawString(g, ConnPool
										.getSociatyHandler().skillLists.get(i).skillName,
										x + w / 2, y+h+2, 1,textColor);
								 
							}
						}
					}
				 
					
					break;

				}

			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};
 

	@Override
	public void destroy() {
		super.destroy();
		// After the first call the images are null, so a second destroy skips this block; the box
		// and layout calls below run every time.
		if (s_text9 != null) {
			s_text9.recycle();
			s_text9 = null;
		
			s_text10.recycle();
			s_text10 = null;
			
			skill_effect.recycle();
			skill_effect = null;
			
			s_text39.recycle();
			s_text39 = null;
			
			s_text70.recycle();
			s_text70 = null;
			
			box_close_2.recycle();
			box_close_2 = null;
			
			s_text71.recycle();
			s_text71 = null;
			skillImg.destroy();
		 
			icon_gh_sx_frame.recycle();
			icon_gh_sx_frame = null;
			
		}

		boxes.destroyBoxPop2();
		boxes.destoryBoxPayBlue();
		boxes.destroyBoxImg26();
		boxes.destroyBoxImg27();
		btnLayout.removeALl();
		textList.destroy();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the button layout with value 0, the close button, has an effect.
		if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:
				closeBox();
				break;
			}
		}
	}
}
