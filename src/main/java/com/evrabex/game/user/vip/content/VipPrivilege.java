/*
 * Draws a scrollable table of privileges by VIP level from VipIntroData.vipPri, where each row
 * holds a title and nine level cells. The constructor loads three images and creates a list whose
 * line drawer draws the row title and a separator image, then calls drawGrid for each of the nine
 * cells. Row 0 is the header and is styled differently from the data rows. Per-frame updates and
 * pointer input are forwarded to the list, and destroy recycles the images and the list.
 * VipIntroData.init must have run before drawing.
 */
package com.evrabex.game.user.vip.content;

import com.evrabex.game.user.vip.VipView;
import com.evrabex.game.user.vip.data.VipIntroData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class VipPrivilege extends VipContent {

	private Image imgLine;
	private Image imgVipPriIcos;
	private Image imgVipLevelText;
	private RectList rect;

	public VipPrivilege(VipView vipView) {
		super(vipView);
		imgLine = ImagesUtil.createImage(R.drawable.hl_line);
		imgVipPriIcos = ImagesUtil.createImage(R.drawable.vip_pri_icos);
		imgVipLevelText = ImagesUtil.createImage(R.drawable.vip_level_text);
		rect = new RectList(drawRect.x + 26, drawRect.y + 144, 525, 180, 6, 36);
		rect.setListDrawLine(new IListDrawLine() {
			@Override
			public void drawLine(Graphics g, int line, int x, int y,
					boolean isBeSelected) {
				// Cell layout: width 48, row height 36, first cell 92 px from the row's x. Cell i
				// starts at x+92+48*i, so the last cell (i=8) spans x+476 to x+524, inside the
				// list's width of 525.
				int w = 48;
				int h = 36;
				int ix = 92;
				// x2 becomes x+262, and the separator image is drawn at x+282 on the row's bottom
				// edge.
				int x2=x;
				x2 +=216+46;
				// Only the header row's title uses the first colour pair; every other row uses the
				// second.
				if (line == 0) {
					UIUtil.drawTraceString(g, VipIntroData.vipPri[line][0],
							0, x + 5, 
							y + h / 2-10, // y
							0xFDF89A, 0x4C4125);
				} else {
					UIUtil.drawTraceString(g, VipIntroData.vipPri[line][0],
							0, x + 5, 
							y + h / 2-10, // y
							0xD0ECF8, 0x02376B);
				}
				HighGraphics.drawImage(g, imgVipLine1, x2+20, y + h,0x01);
				// Passing i+1 makes the cells read columns 1 to 9 of vipPri and skip the title in
				// column 0.
				for (int i = 0; i < 9; i++) {
					drawGrid(g, x + ix + w * i, y, w, h, line, i + 1);
				}
			}
		});
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		rect.draw(g);
    }

	@Override
	public void destroy() {
		super.destroy();
		imgVipPriIcos.recycle();
		imgVipPriIcos = null;
		imgLine.recycle();
		imgLine = null;
		imgVipLevelText.recycle();
		imgVipLevelText = null;
		rect.destroy();
	}

	@Override
	public void doing() {
		super.doing();
		rect.doing();
	}

	/**
	 * Draws part of imgLine at the cell's bottom-left corner (x, y+h) using fixed extra arguments,
	 * then draws the cell text centred horizontally. Data rows use the small font 8 px above the
	 * cell's middle, while the header row uses traced text 10 px above it.
	 */
	private void drawGrid(Graphics g, int x, int y, int w, int h, int line,
			int l) {
		HighGraphics.drawImage(g,imgLine, x,y + h,0,0,2,25,32);

		if (line > 0) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g,VipIntroData.vipPri[line][l],
					x + w / 2, y + h / 2 - 8,1, 0xffffff);
			g.setFont(SimpleUtil.SSMALL_FONT);

		} else {
			UIUtil.drawTraceString(g, VipIntroData.vipPri[line][l],
					0, x + w / 2, // x
					y + h / 2 - 10, // y
					0xffffff, 0x40B0FC, 1);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The list handles the press first; the superclass result is what is returned.
		rect.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		rect.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		rect.pointerReleased(x, y);
	}
}
