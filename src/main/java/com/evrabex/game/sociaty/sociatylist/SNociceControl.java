/*
 * Shows one guild's details: its notice in a scrolling TextList and four level values (storage,
 * skill, shop and tree) in a 2x2 grid of cells. A null guild shows an empty notice and blank
 * values. Drag and release events go only to the TextList. A press also goes to Control's own
 * handling, whose result is returned. destroy() frees the three images and the TextList.
 */
package com.evrabex.game.sociaty.sociatylist;

import android.graphics.Canvas;

import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyListVo;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SNociceControl extends Control {
	private Image s_text10;
	private Image skill_effect;
	private Image s_bg24;

	private SociatyListVo sociatyListVo;
	private TextList textList;

	private AnimiModules texts;
	private AbsoluteLayout layout;

	/**
	 * Each cell draws a strip of skill_effect scaled to 0.7 width and 0.4 height around the cell's
	 * left middle. The canvas save/restore keeps that scale from affecting the label and value.
	 * The label module matches the cell index, and the value is drawn 20 px in from the right
	 * edge, vertically centred for the small font. The font is set back to SMALL_FONT afterwards.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		public void drawLayoutItem(Graphics g, int index, int cellX, int cellY, int cellW, int cellH, boolean pressed) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.scale(0.7f, 0.4f, cellX, cellY + cellH / 2);
			HighGraphics.drawImage(g, skill_effect, cellX, cellY + cellH / 2, 0, 70, 233, 57, Graphics.VCENTER);
			canvas.restore();

			texts.drawModule(g, cellX, cellY + cellH / 2, index, Graphics.VCENTER);
			switch (index) {
			case 0:
				HighGraphics.drawString(g, sociatyListVo == null ? "" : sociatyListVo.storageLevel + "", cellX + cellW - 20, cellY
						+ (cellH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xFFC933);
				break;
			case 1:
				HighGraphics.drawString(g, sociatyListVo == null ? "" : sociatyListVo.skillLevel + "", cellX + cellW - 20, cellY
						+ (cellH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xFFC933);
				break;
			case 2:
				HighGraphics.drawString(g, sociatyListVo == null ? "" : sociatyListVo.shopLevel + "", cellX + cellW - 20, cellY
						+ (cellH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xFFC933);
				break;
			case 3:
				HighGraphics.drawString(g, sociatyListVo == null ? "" : sociatyListVo.treeLevel + "", cellX + cellW - 20, cellY
						+ (cellH - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xFFC933);
				break;
			default:
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	public SNociceControl(SociatyListVo sociatyListVo) {
		this.sociatyListVo = sociatyListVo;
		s_text10 = ImagesUtil.createImage(R.drawable.s_text10);
		skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
		s_bg24 = ImagesUtil.createImage(R.drawable.s_bg24);
		// The notice wraps and scrolls inside this fixed rectangle on the right panel.
		textList = new TextList(sociatyListVo == null ? "" : sociatyListVo.notice, new Rectangle(484, 100, 280, 109),
				SimpleUtil.SMALL_FONT, false);
		textList.setTextColor(0xB2E400);
		texts = new AnimiModules();
		texts.img = s_text10;
		// Label modules are clip rectangles {x, y, w, h} in s_text10. Their order matches the
		// value switch: storage, skill, shop, tree.
		if (Region.isEn()) {
			texts.setModule(new short[][] { { 0, 0, 93, 31 }, { 0, 32, 93, 22 }, { 0, 54, 93, 18 }, { 0, 72, 93, 31 } });
		} else {
			texts.setModule(new short[][] { { 0, 2, 84, 20 }, { 0, 24, 84, 20 }, { 0, 48, 84, 20 }, { 0, 70, 84, 21 } });
		}

		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, 800, 480);
		init();
	}

	private void init() {
		// Cells are added in index order: the top row holds storage and skill, and the bottom row
		// holds shop and tree.
		layout.addItem(491, 225, 126, 22);
		layout.addItem(619, 225, 126, 22);
		layout.addItem(490, 266, 126, 22);
		layout.addItem(619, 266, 126, 22);
	}

	public void doing() {
		textList.doing();
	}

	public boolean pointerPressed(int x, int y) {
		textList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		textList.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		textList.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		HighGraphics.drawImage(g, s_bg24, 626, 65, 1);
		textList.draw(g);
		layout.draw(g);
	}

	public void destroy() {
		textList.destroy();
		s_text10.recycle();
		s_text10 = null;
		skill_effect.recycle();
		skill_effect = null;
		s_bg24.recycle();
		s_bg24 = null;
	}
}
