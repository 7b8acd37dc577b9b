/*
 * A read-only strip of five slots along y = 78 showing the society's level, ranking, member count
 * out of maximum, leader, and wealth, all read from the SociatyVo singleton at each draw. The
 * constructor picks a region-specific module table so texts can draw label pieces cut from
 * s_text1, then adds the slots. On each draw, AbsoluteLayout calls layoutItem once per slot. The
 * callback draws a bar background, the label, and the value in 0x00cdff, with the value's x offset
 * varying by region so it clears the label.
 */
package com.evrabex.game.sociaty.mainview.main;

import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SInfoShow extends Control {

	IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h,boolean isPressed) {
			// The bar is drawn 2 px above the slot at its full width, before the label and value.
			barDraw.drawSbg7(g, x, y - 2, w);
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
			case 0:
				// Slots use label modules 0, 1, 3, 2 in that order, so member count takes module 3
				// and leader takes module 2. Slot 4 draws the s_text89 image instead.
				texts.drawModule(g, x, y+h/2, 0, 2);
				HighGraphics.drawString(g, "" + SociatyVo.getInstance().level,
						x + 48, y+2, 0x00cdff);
				break;
			case 1:
				texts.drawModule(g, x, y+h/2, 1, 2);
				if (Region.isEn()) {
					// Offsets differ by region to clear each label's width. For example, at slot x
					// = 149 the ranking starts at 202 for English, 219 for VN and 197 otherwise.
					HighGraphics.drawString(g, "" + SociatyVo.getInstance().ranking,
							x + 53, y+2, 0x00cdff);
				} else if(Region.isVN()) {
					HighGraphics.drawString(g, "" + SociatyVo.getInstance().ranking,
							x + 70, y+2, 0x00cdff);
				}else {
					HighGraphics.drawString(g, "" + SociatyVo.getInstance().ranking,
							x + 48, y+2, 0x00cdff);
				}

				break;
			case 2:
				texts.drawModule(g, x, y+h/2, 3, 2);
				if (Region.isEn()) {
					HighGraphics.drawString(g, "" + SociatyVo.getInstance().memberCount + "/"
							+ SociatyVo.getInstance().maxMem,
							x + 53, y+2, 0x00cdff);
				} else if(Region.isVN()) {
					HighGraphics.drawString(g, "" + SociatyVo.getInstance().memberCount + "/"
							+ SociatyVo.getInstance().maxMem, x + 60,
							y+2, 0x00cdff);
				}else {
					HighGraphics.drawString(g, "" + SociatyVo.getInstance().memberCount + "/"
							+ SociatyVo.getInstance().maxMem,
							x + 48, y+2, 0x00cdff);
				}
				
				break;
			case 3:
				texts.drawModule(g, x, y+h/2, 2, 2);
				if (Region.isEn()) {
					HighGraphics.drawString(g, SociatyVo.getInstance().leader, x + 53,
							y+2, 0x00cdff);
				} else if(Region.isVN()) {
					HighGraphics.drawString(g, SociatyVo.getInstance().leader, x + 83,
							y+2, 0x00cdff);
				}else {
					HighGraphics.drawString(g, SociatyVo.getInstance().leader, x + 48,
							y+2, 0x00cdff);
				}
				
				break;
			case 4:
				HighGraphics.drawImage(g, s_text89, x, h/2+y, 2);
				if (Region.isEn()) {
					HighGraphics.drawString(g, "" + SociatyVo.getInstance().wealth, x + 60, y+2,
							0x00cdff);
				} else {
					HighGraphics.drawString(g, "" + SociatyVo.getInstance().wealth, x + 91, y+2,
							0x00cdff);
				}

				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	private Image s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
	private Image s_text89 = ImagesUtil.createImage(R.drawable.s_text89);
	private AbsoluteLayout layout;
	private AnimiModules texts;
	private BarDraw barDraw;

	public SInfoShow() {
		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, 800,480);
		texts = new AnimiModules();
		// The field initialisers have already loaded s_text1 when the constructor body runs, so
		// texts gets a real image here.
		texts.img = s_text1;
		if (Region.isEn()) {
			texts.setModule(new short[][] { 
					{ 251, 83, 43, 21 },
					{ 297, 83, 52, 24 }, 
					{ 351, 83, 54, 24 },
					{ 216, 112, 53, 21 },
					{ 296, 111, 53, 21 },
					{ 362, 110, 147, 21 } });
		} else if (Region.isVN()) {
			texts.setModule(new short[][] { 
					{ 157, 83, 31, 21 },
					{ 187, 83, 64, 26 }, 
					{ 251, 82, 82, 25 },
					{ 182, 107, 52, 27 },
					{ 234, 108, 50, 27 },
					{ 282, 107, 59, 27 } });
		} else {
			texts.setModule(new short[][] { 
					{ 158, 82, 43, 22 },
					{ 204, 82, 43, 22 }, 
					{ 250, 82, 43, 22 },
					{ 184, 109, 43, 22 },
					{ 230, 109, 43, 22 },
					{ 276, 108, 71, 22 } });
		}
	

		barDraw = new BarDraw();
		// Slots are added once from the constructor. Calling init() again would append duplicate
		// slots.
		init();
	}

	private void init() {
		// Slot x positions 40, 149, 255, 395 and 572 with widths 92 to 195 place the fifth slot's
		// right edge at 767, inside the 800-wide draw area.
		layout.addItem(40, 78, 92, 22);
		layout.addItem(149, 78, 92, 22);
		layout.addItem(255, 78, 122, 22);
		layout.addItem(395, 78, 152, 22);
		layout.addItem(572, 78, 195, 22);
	}

	@Override
	public void draw(Graphics g) {
		layout.draw(g);
	}

	@Override
	public void destroy() {
		// Only the two images are released, so draw() must not run after this, because the label
		// and wealth slots draw from them.
		s_text1.recycle();
		s_text1 = null;
		s_text89.recycle();
		s_text89 = null;
	}
}
