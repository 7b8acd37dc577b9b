/*
 * Builds an arena screen that shows a scrollable battle list (SPvpList), a text panel on the
 * right, and one button, all on framed boxes and a header bar. The frame loop calls doing, then
 * draw; each pointer event is passed to the list, the button layout and the text list in turn, and
 * each child hit-tests for itself. The constructor loads images and box skins that destroy
 * releases, so destroy must be called once when the screen is done. Button clicks come back
 * through eventCallback with the layout as sender.
 */
package com.evrabex.game.sociaty.mainview.battletable.pvp;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SPvpBattle extends Control implements IEventCallback {
	private Activity activity;
	
	private Image smithy_right_bg2;

	private SPvpList sPvpList;
	private ButtonLayout btnLayout;

	private TextList textList;
	
	private Boxes boxes;
	private BarDraw barDraw;
	
	/**
	 * Draws each button as a plain outline, green while pressed and black otherwise; only index 0
	 * has a label.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		
		@Override
		public void drawLayoutItem(Graphics graphics, int index, int x, int y,
				int w, int h, boolean isPress) {
			HighGraphics.drawRect(graphics, x, y, w, h, isPress ? 0x00ff00 : 0x000000);
			switch (index) {
			case 0:
				// Centers the label: x + w / 2 is the horizontal middle, and y + (h - font height)
				// / 2 puts the small font in the middle vertically.
				HighGraphics.drawString(graphics, "进入擂台", x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, 0);
				break;
			}
		}
	};
	
	public SPvpBattle(Activity activity) {
		this.activity = activity;
		
		smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		
		sPvpList = new SPvpList();
		sPvpList.setIEventCallback(this);
		
		btnLayout = new ButtonLayout(null, btnItem);
		// The layout covers the full 800x480 area, so buttons anywhere on the screen are
		// hit-tested.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		
		// The text panel sits at x 610, y 100, 150 wide and 200 high, to the right of the list
		// frame.
		textList = new TextList("", new Rectangle(610, 100, 150, 200), SimpleUtil.SMALL_FONT, false);
		textList.setTextColor(0x42ecff);
		
		textList.updateStr("这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息这是一条测试信息");
		
		boxes = new Boxes();
		boxes.loadBoxPayBlue();
		boxes.loadBoxQ4();
		barDraw = new BarDraw();
		
		init();
	}

	private void init() {
		// Adds the only button, at index 0: 60x60 at (650, 380). This index is what eventCallback
		// receives as result.value.
		btnLayout.addItem(650, 380, 60, 60);
	}
	
	@Override
	public void doing() {
		sPvpList.doing();
		textList.doing();
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		sPvpList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		textList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	
	@Override
	public void pointerDragged(int x, int y) {
		sPvpList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		textList.pointerDragged(x, y);
	}
	
	@Override
	public void pointerReleased(int x, int y) {
		sPvpList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		textList.pointerReleased(x, y);
	}
	
	@Override
	public void draw(Graphics graphics) {
		// Outer frame at (109, 111) sized 388x328, then an inner panel inset by 11 px on the left
		// and top.
		boxes.draw(graphics, (byte) 66, 109, 111, 388, 328);
		boxes.draw(graphics, (byte) 56, 120, 122, 364, 306);
		
		HighGraphics.drawImage(graphics, smithy_right_bg2, 304, 282, 3);
		
		// The header bar starts at x 126, the same x the list rows use. So these dividers at 226,
		// 286 and 373 line up with the row dividers at x + 100, x + 160 and x + 247.
		barDraw.draw(graphics, 126, 127, 355, 3);
		barDraw.drawIsolation(graphics, 226, 139);
		barDraw.drawIsolation(graphics, 286, 139);
		barDraw.drawIsolation(graphics, 373, 139);
		
		sPvpList.draw(graphics);
		btnLayout.draw(graphics);
		
		textList.draw(graphics);
		
		HighGraphics.drawString(graphics, "当前为公会擂台", 400, 10, 1, 0);
	}
	
	@Override
	public void destroy() {
		// The background image is recycled and nulled, so draw must not run after destroy.
		smithy_right_bg2.recycle();
		smithy_right_bg2 = null;
		
		sPvpList.destroy();
		textList.destroy();
		btnLayout.removeALl();
		
		boxes.destoryBoxPayBlue();
		boxes.destroyBoxQ4();
		barDraw.destroy();
	}
	
	/**
	 * Stores the listener in the eventCallback field inherited from Control.
	 */
	public void setIEventCallback(IEventCallback iEventCallback) {
		eventCallback = iEventCallback;
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Reacts only to the button layout; event 0 with value 0 is the button at index 0.
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					
					break;
				}
			}
		}
	}
}
