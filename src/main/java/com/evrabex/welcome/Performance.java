/*
 * Lets the user pick high or common quality on a fixed 800x480 screen. The constructor lays out
 * four rectangles, and painting goes through layout.draw, which calls back into drawLayoutItem for
 * each item and into drawBackground. Touches are forwarded to the layout. On release, the selected
 * id either changes the pending choice or, for the confirm item, saves the choice through
 * ResSetting and replaces this activity with MainMenu.
 */
package com.evrabex.welcome;

import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class Performance extends Activity implements IAbsoluteLayoutItem, ILayoutBackground {

	private AbsoluteLayout layout;

	/**
	 * Pending choice, 1 for high or 2 for common. It starts at 1 so the high option is highlighted
	 * first, and it is stored only on confirm.
	 */
	private byte perform = 1;

	public Performance() {
		// The screen passes itself both as the item painter and as the background painter.
		layout = new AbsoluteLayout(this, this);
		layout.setDrawRect(0, 0, 800, 480);
		layout.addItem(0, 10, 800, 20);
		layout.addItem(0, 100, 400, 200);
		layout.addItem(400, 100, 400, 200);
		layout.addItem(0, 350, 800, 100);
	}

	@Override
	public void init() {
	}

	@Override
	public void doing() {
	}

	@Override
	public void paint(Graphics g) {
		g.setFont(SimpleUtil.LARGE_FONT);
		layout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean selected) {
		switch (id) {
		case 0:
			UIUtil.drawTraceString(g, Strings.getString(R.string.login_quality_choose), 0, 400, y, 0xffffff,
					0x666666, 17);
			break;
		case 1:
			HighGraphics.fillRect(g, x, y, w, h, perform == 1 ? 0x666666 : 0x333333);
			// The text top is raised by half the font height to centre it vertically, so for the
			// box spanning y 100 to 300 the text centre lands at 200.
			HighGraphics.drawString(g, Strings.getString(R.string.login_quality_high), x + w / 2, y + h / 2
					- SimpleUtil.LARGE_FONT_HEIGHT / 2, 17, 0xffffff);
			break;
		case 2:
			HighGraphics.fillRect(g, x, y, w, h, perform == 2 ? 0x666666 : 0x333333);
			HighGraphics.drawString(g, Strings.getString(R.string.login_quality_common), x + w / 2, y + h / 2
					- SimpleUtil.LARGE_FONT_HEIGHT / 2, 17, 0xffffff);
			break;
		case 3:
			HighGraphics.fillRect(g, x, y, w, h, 0x333333);
			HighGraphics.drawString(g, Strings.getString(R.string.btn_sure), x + w / 2, y + h / 2
					- SimpleUtil.LARGE_FONT_HEIGHT / 2, 17, 0xffffff);
			break;
		}
	}

	@Override
	public void drawBackground(Graphics g, int x, int y, int w, int h) {
		// The given rectangle is ignored and the whole 800x480 area is cleared to black.
		HighGraphics.fillRect(g, 0, 0, 800, 480, 0x000000);
	}

	@Override
	public void pointerPressed(int x, int y) {
		layout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		layout.pointerReleased(x, y);
		// The selection is read only after the layout has handled the release. Ids other than 1 to
		// 3, such as the title 0, change nothing.
		int sid = layout.getSelectedID();
		if (sid == 1) {
			perform = 1;
		} else if (sid == 2) {
			perform = 2;
		} else if (sid == 3) {
			// The value is set before it is written, so the write stores the new choice.
			ResSetting.getInstance().setPerformance(perform);
			ResSetting.getInstance().writePerformance();
			replace(new MainMenu());
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		layout.pointerDragged(x, y);
	}
}
