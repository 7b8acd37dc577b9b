/*
 * Draws the world tree's status panel: three labeled rows for tree level, nutrient progress and
 * today's nutrient count, laid out by an AbsoluteLayout, plus the love value, two scrolling text
 * lists and the player's required contribution. Rows, love value and contribution are read from
 * WorldTreeData, SociatyVo and SelfPermission on every draw, so they follow the current data. The
 * second text list starts empty and changes only when updateText() is called. Construction may
 * send a request for base contribution info.
 */
package com.evrabex.game.sociaty.mainview.tree;

import android.graphics.Canvas;

import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class TreeShow extends Control {

	private AbsoluteLayout layout;
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			// Row background and label are skipped only for row 2 while period is 1. Each
			// background is a 233 by 57 cut of skill_effect, scaled to 80% width and 40% height
			// around the row's left middle point.
			if (index != 2 || WorldTreeData.getInstance().period != 1) {
				Canvas canvas = g.getCanvas();
				canvas.save();
				canvas.scale(0.8f, 0.4f, x, y + h / 2);
				HighGraphics.drawImage(g, skill_effect, x, y + h / 2, 0, 70, 233, 57, Graphics.VCENTER);
				canvas.restore();
				// texts holds one label rectangle per row, so the row index picks its module.
				texts.drawModule(g, x, y + h / 2, index, Graphics.VCENTER);
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
			case 0:
				HighGraphics.drawString(g, SociatyVo.getInstance().treeLevel + "", x + 132, y + h - SimpleUtil.SSMALL_FONT_HEIGHT, Graphics.HCENTER, 0xeebc5b);
				break;
			case 1:
				HighGraphics.drawImage(g, role_exp_bars, x + 75, y + 6, 0, 12, 121, 13);
				// A zero total draws only the empty bar frame and no percentage, which keeps the
				// divisions below from dividing by zero.
				if (WorldTreeData.getInstance().nutrientTotal != 0) {
					if (WorldTreeData.getInstance().nutrientCurrent > WorldTreeData.getInstance().nutrientTotal) { // 营养液数目超出上限后 显示100%
						HighGraphics.drawImage(g, role_exp_bars, x + 75, y + 8, 0, 0, 119, 8);
						HighGraphics.drawString(g, "100%", x + 132, y + h - SimpleUtil.SSMALL_FONT_HEIGHT, Graphics.HCENTER, 0xeebc5b);
					} else {
						// Width and percentage use integer math: 30 of 120 gives a fill of
						// 30*119/120 = 29 pixels and 3000/120 = 25%.
						HighGraphics.drawImage(g, role_exp_bars, x + 75, y + 8, 0, 0, WorldTreeData.getInstance().nutrientCurrent * 119
								/ WorldTreeData.getInstance().nutrientTotal, 8);
						HighGraphics.drawString(g, WorldTreeData.getInstance().nutrientCurrent * 100 / WorldTreeData.getInstance().nutrientTotal + "%", x + 132, y + h
								- SimpleUtil.SSMALL_FONT_HEIGHT, Graphics.HCENTER, 0xeebc5b);
					}
				}
				break;
			case 2:
				// Today's count shows only in period 0; the current value is right-aligned and the
				// slash-prefixed total left-aligned at the same x, so the two meet at the slash.
				if (WorldTreeData.getInstance().period == 0) {
					HighGraphics.drawString(g, WorldTreeData.getInstance().nutrientTodayCurrent + "", x + 132, y + h - SimpleUtil.SSMALL_FONT_HEIGHT,
							Graphics.RIGHT, 0xeebc5b);
					HighGraphics.drawString(g, "/" + WorldTreeData.getInstance().nutrientTodayTotal, x + 132, y + h - SimpleUtil.SSMALL_FONT_HEIGHT,
							Graphics.LEFT, 0x42ecff);
				}
				break;
			}
			// Leaves the font at SMALL_FONT after every row, whichever case ran.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	private Image skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
	private Image s_text61 = ImagesUtil.createImage(R.drawable.s_text61);
	private Image role_exp_bars = ImagesUtil.createImage(R.drawable.role_exp_bars);
	private Image s_text_contri = ImagesUtil.createImage(R.drawable.ui_ghsz_jlgx);

	private AnimiModules texts;
	private TextList textList1;
	private TextList textList2;

	public TreeShow() {
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, 800, 480);
		texts = new AnimiModules();
		texts.img = s_text61;
		// One rectangle per row; the English region uses different sizes.
		if (Region.isEn()) {
			texts.setModule(new short[][] { { 0, 0, 107, 20 }, { 0, 22, 72, 17 }, { 0, 41, 118, 20 } });
		} else {
			texts.setModule(new short[][] { { 0, 0, 86, 22 }, { 0, 24, 86, 22 }, { 0, 47, 86, 22 } });
		}
		textList1 = new TextList(Strings.getString(R.string.sociaty_treetip1), new Rectangle(367, 214, 174, 56), SimpleUtil.SSMALL_FONT, true);
		textList1.setTextColor(0x42ecff);
		// Starts empty; its text is set only by updateText().
		textList2 = new TextList("", new Rectangle(367, 290, 174, 96), SimpleUtil.SSMALL_FONT, true);
		textList2.setTextColor(0x42ecff);
		init();
	}

	private void init() {
		// Rows are added top to bottom, giving indices 0, 1 and 2 for the switch in
		// drawLayoutItem.
		layout.addItem(367, 115, 174, 24);
		layout.addItem(367, 148, 174, 24);
		layout.addItem(367, 182, 174, 24);
		// The request is sent only when entry 2 of readBaseContri is false. The handler's flag is
		// cleared first so its next reply is seen as fresh, and the waiting indicator is shown.
		if (!SelfPermission.getInstance().readBaseContri[2]) {
			ConnPool.getSociatyHandler().baseContrInfoEnable = false;
			ConnPool.getSociatyHandler().reqBaseContriInfo((byte) 3);
			WaitingShow.show();
		}
	}

	@Override
	public void doing() {
		textList1.doing();
		textList2.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		textList1.pointerPressed(x, y);
		textList2.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		textList1.pointerDragged(x, y);
		textList2.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		textList1.pointerReleased(x, y);
		textList2.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		layout.draw(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Only the x position of the love value depends on the region.
		if (Region.isEn()) {
			HighGraphics.drawString(g, WorldTreeData.getInstance().loveValue + "", 734, 254, 0xEEBC5B);
		} else {
			HighGraphics.drawString(g, WorldTreeData.getInstance().loveValue + "", 704, 254, 0xEEBC5B);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
		textList1.draw(g);
		textList2.draw(g);

		HighGraphics.drawImage(g, s_text_contri, 430, 380, Graphics.HCENTER | Graphics.VCENTER);
		g.setFont(SimpleUtil.SSMALL_FONT_I);
		// The required contribution turns red when it is greater than the player's accumulated
		// contribution; an equal value counts as met.
		if (SelfPermission.getInstance().baseContriTree <= SelfPermission.getInstance().accumuContri) {
			HighGraphics.drawString(g, String.valueOf(SelfPermission.getInstance().baseContriTree), s_text_contri.getWidth() + 358, 373, 0xffd23a);
		} else {
			HighGraphics.drawString(g, String.valueOf(SelfPermission.getInstance().baseContriTree), s_text_contri.getWidth() + 358, 373, 0xff0000);
		}
	}

	@Override
	public void destroy() {
		// The text lists are destroyed too, so the control must not be drawn after this.
		skill_effect.recycle();
		skill_effect = null;
		s_text61.recycle();
		s_text61 = null;
		role_exp_bars.recycle();
		role_exp_bars = null;
		s_text_contri.recycle();
		s_text_contri = null;
		textList1.destroy();
		textList2.destroy();
	}

	public void updateText() {
		// In period 1, love value is checked before nutrient, and the first unmet need is shown in
		// red. In any other period the text uses the normal color and shows the days remaining,
		// plus the shortfall when nutrient is below limitNeed.
		if (WorldTreeData.getInstance().period == 1) {
			if (WorldTreeData.getInstance().needLoveValue <= WorldTreeData.getInstance().loveValue) {
				if (WorldTreeData.getInstance().limitNeed <= WorldTreeData.getInstance().nutrientCurrent) {
					textList2.setTextColor(0x42ecff);
					textList2.updateStr(Strings.getString(R.string.sociaty_treetip2));
				} else {
					textList2.setTextColor(0xFF0000);
					textList2.updateStr(Strings.format(R.string.sociaty_treetip9, "  <IMG=91|" + WorldTreeData.getInstance().limitNeed + ">"));
				}
			} else {
				textList2.setTextColor(0xFF0000);
				textList2.updateStr(Strings.format(R.string.sociaty_treetip3, "  <IMG=91|" + WorldTreeData.getInstance().needLoveValue + ">"));
			}
		} else {
			textList2.setTextColor(0x42ecff);
			if (WorldTreeData.getInstance().limitNeed <= WorldTreeData.getInstance().nutrientCurrent) {
				textList2.updateStr(Strings.format(R.string.sociaty_treetip8, "  <IMG=91|" + (int) WorldTreeData.getInstance().daysRemaining + ">"));
			} else {
				// Shortfall example: limitNeed 50 and nutrientCurrent 30 put 20 in the message.
				// daysRemaining is cast to int, which drops any fraction.
				textList2.updateStr(Strings.format(R.string.sociaty_treetip4, "  <IMG=91|" + (int) WorldTreeData.getInstance().daysRemaining + ">",
						"  <IMG=91|" + (WorldTreeData.getInstance().limitNeed - WorldTreeData.getInstance().nutrientCurrent) + ">"));
			}
		}
	}
}
