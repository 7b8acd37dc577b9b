/*
 * Draws stretchable bars, separator lines and background panels from sprite sheets, mostly as
 * three slices: a left cap, a middle filled to the needed width and a right cap. Five images are
 * loaded when the object is made and are freed by destroy. s_bg4, the Boxes panels and ui_cd_bg
 * are loaded by loadSurfaceBg and loadCityMenuBg and freed by their own destroy methods, so
 * drawSurfaceBg and drawCityMenuBg need the matching load call first.
 */
package com.evrabex.window.control.specialdraw;

import android.graphics.Paint;

import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BarDraw {

	private Image imgSrc = ImagesUtil.createImage(R.drawable.s_bg1);

	/** 拉伸换边条 */
	private int[][][] rects = { new int[][] {
			{ 1, 1, 40, 37 }, { 43, 1, 40, 37 }, { 91, 1, 40, 37 } }, new int[][] {
			{ 1, 39, 40, 37 }, { 43, 39, 40, 37 }, { 91, 39, 40, 37 } }, new int[][] {
			{ 1, 82, 40, 37 }, { 42, 82, 40, 37 }, { 84, 82, 40, 37 } }, new int[][] {
			{ 1, 122, 40, 29 }, { 42, 122, 40, 29 }, { 90, 122, 40, 29 } } };

	private Image s_bg6 = ImagesUtil.createImage(R.drawable.s_bg6);

	private Image s_bg7 = ImagesUtil.createImage(R.drawable.s_bg7);

	private Image s_bg4;

	private Image gameover_line1 = ImagesUtil.createImage(R.drawable.gameover_line1);

	private Image c_list_bg = ImagesUtil.createImage(R.drawable.c_list_bg);

	/** 竖条 */
	private int[][] rectLines = { new int[] { 127, 89, 2, 24 }, new int[] { 131, 89, 2, 24 } };

	private Image ui_cd_bg;

	private Boxes boxes;

	/** 普通拉伸条 */
	public void draw(Graphics g, int topx, int topy, int w, int index) {
		// Each of the four rows in rects holds the left, middle and right source rectangles as x,
		// y, width and height. The right cap is anchored by its right edge at topx + w, so the bar
		// spans exactly w; for row 0, a w of 191 gives a middle of 191 - 40 - 40 = 111. An index
		// outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		int[][] rect = rects[index];
		HighGraphics.drawImage(g, imgSrc, topx, topy, rect[0][0], rect[0][1], rect[0][2], rect[0][3]);
		HighGraphics.drawFillImage(g, imgSrc, topx + rect[0][2], topy, w - rect[0][2] - rect[2][2], rect[1][3], rect[1][0], rect[1][1], rect[1][2], rect[1][3]);
		HighGraphics.drawImage(g, imgSrc, topx + w, topy, rect[2][0], rect[2][1], rect[2][2], rect[2][3], Graphics.TOP | Graphics.RIGHT);
	}

	/** 三边分割线 */
	public void drawIsolation(Graphics g, int centerX, int centerY) {
		HighGraphics.drawImage(g, imgSrc, centerX, centerY, 127, 88, 2, 24, Graphics.HCENTER | Graphics.VCENTER);
	}

	/** 分割线 */
	public void drawHorLine(Graphics g, int centerX, int centerY) {
		HighGraphics.drawImage(g, gameover_line1, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * 分割线(可定长度)
	 */
	public void drawHorLineShort(Graphics g, int x, int y, int w) {
		// Joins the left w/2 pixels of the line image to its right w/2 pixels, keeping both ends
		// of the image. For an image 300 wide and a w of 100, the sources are x 0 to 50 and x 250
		// to 300. w must not exceed the image width.
		HighGraphics.drawImage(g, gameover_line1, x, y, 0, 0, w / 2, gameover_line1.getHeight());
		HighGraphics.drawImage(g, gameover_line1, x + w / 2, y, gameover_line1.getWidth() - w / 2, 0, w / 2, gameover_line1.getHeight());
	}

	public void drawSbg6(Graphics g, int topx, int topy, int w) {
		// Caps are 20 pixels wide and the middle fills w - 40; the three 20x37 sources sit at x 1,
		// 22 and 43 of s_bg6.
		HighGraphics.drawImage(g, s_bg6, topx, topy, 1, 1, 20, 37);
		HighGraphics.drawFillImage(g, s_bg6, topx + 20, topy, w - 40, 37, 22, 1, 20, 37);
		HighGraphics.drawImage(g, s_bg6, topx + w - 20, topy, 43, 1, 20, 37);
	}

	public void drawSbg7(Graphics g, int topx, int topy, int w) {
		HighGraphics.drawImage(g, s_bg7, topx, topy, 1, 1, 10, 26);
		HighGraphics.drawFillImage(g, s_bg7, topx + 10, topy, w - 20, 26, 12, 1, 10, 26);
		HighGraphics.drawImage(g, s_bg7, topx + w - 10, topy, 23, 1, 10, 26);
	}

	/** 列表条 */
	public void drawListBar(Graphics g, int topx, int topy, int w, int h, boolean isHeight, Paint paint) {
		if (isHeight) { // 拉伸高度
			// Either strip has a fixed height, 43 or 35, and is centred in h: an h of 60 with the
			// 43 strip gives an offset of 17 / 2 = 8.
			HighGraphics.drawImage(g, c_list_bg, topx, topy + (h - 43) / 2, 1, 1, 15, 43, paint);
			HighGraphics.drawFillImage(g, c_list_bg, topx + 15, topy + (h - 43) / 2, w - 30, 43, 17, 1, 15, 43, paint);
			HighGraphics.drawImage(g, c_list_bg, topx + w - 15, topy + (h - 43) / 2, 33, 1, 15, 43, paint);
		} else {
			HighGraphics.drawImage(g, c_list_bg, topx, topy + (h - 35) / 2, 4, 49, 12, 35, paint);
			HighGraphics.drawFillImage(g, c_list_bg, topx + 12, topy + (h - 35) / 2, w - 24, 35, 17, 49, 15, 35, paint);
			HighGraphics.drawImage(g, c_list_bg, topx + w - 12, topy + (h - 35) / 2, 33, 49, 12, 35, paint);
		}
	}

	/** 竖条 */
	public void drawVerBar(Graphics g, int sx, int cy, int index) {
		int[] rect = rectLines[index];
		HighGraphics.drawImage(g, imgSrc, sx, cy, rect[0], rect[1], rect[2], rect[3], Graphics.LEFT | Graphics.VCENTER);
	}

	public void loadSurfaceBg() {
		if (s_bg4 == null) {
			s_bg4 = ImagesUtil.createImage(R.drawable.s_bg4);
		}
		if (boxes == null) {
			boxes = new Boxes();
		}
		boxes.loadBoxImg22();

	}

	public void drawSurfaceBg(Graphics g, boolean fullScreen) {
		// The title bar (row 2), at x 305 with width 191, is centred on the 800-wide screen above
		// a 778-wide panel whose height depends on fullScreen.
		draw(g, 305, 31, 191, 2);
		boxes.draw(g, (byte) 47, 11, 72, 778, fullScreen ? 400 : 340);
		HighGraphics.drawImage(g, s_bg4, 10, 46);
		// right corner is the left one mirrored
		HighGraphics.drawImageRotate(g, s_bg4, 790 - s_bg4.getWidth(), 46, s_bg4.getWidth(), s_bg4.getHeight(), 0, 0, 2);

	}

	public void destroySerfaceBg() {
		// The Boxes object is kept and only its images are released; loadSurfaceBg reloads them.
		if (s_bg4 != null) {
			s_bg4.recycle();
			s_bg4 = null;
			boxes.destroyBoxImg22();
		}
	}

	public void loadCityMenuBg() {
		if (ui_cd_bg == null) {
			ui_cd_bg = ImagesUtil.createImage(R.drawable.ui_cd_bg);
		}
	}

	public void destroyCityMenuBg() {
		if (ui_cd_bg != null) {
			ui_cd_bg.recycle();
			ui_cd_bg = null;
		}
	}

	public void drawCityMenuBg(Graphics g, int x, int y, int w, int h) {
		// A 60-pixel column centred in w: a 10-pixel top from source y 1, then a 32-pixel source
		// band from y 12 filled down the remaining h - 10.
		HighGraphics.drawImage(g, ui_cd_bg, x + (w - 60) / 2, y, 1, 1, 60, 10);
		HighGraphics.drawFillImage(g, ui_cd_bg, x + (w - 60) / 2, y + 10, 60, h - 10, 1, 12, 60, 32);
	}

	public void destroy() {
		// The imgSrc check guards all five construction-time images; the separately loaded images
		// are not freed here.
		if (imgSrc != null) {
			imgSrc.recycle();
			imgSrc = null;
			s_bg6.recycle();
			s_bg6 = null;
			s_bg7.recycle();
			s_bg7 = null;
			gameover_line1.recycle();
			gameover_line1 = null;
			c_list_bg.recycle();
			c_list_bg = null;
		}
	}
}
