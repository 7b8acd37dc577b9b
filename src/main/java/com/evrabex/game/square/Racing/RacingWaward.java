/*
 * Shows a pop-up box of racing reward items inside a fixed frame, with a close button and a
 * scrollable grid of item icons. The item array comes from the racing handler's treasure info when
 * the box is built, and the grid's cell count is fixed to that array's length then. Touch input
 * goes to the button layout and the grid only while the box is visible, and both report back
 * through eventCallback. Tapping a grid cell opens an item detail box in a tip activity. Images
 * and box resources loaded in the constructor are released in destroy.
 */
package com.evrabex.game.square.Racing;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RacingWaward extends PopBox implements IEventCallback,
		IGridDraw, IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor {

	private Activity currentActivity;
	private RacingHandler racingHandler;

	private Image imgBtnClose;
	private Image ui_cw_jlnr;
	private Image imgItemSelect;

	private UIEditor uiEditor;
	private ButtonLayout btnLayout;

	public ItemValue[] goods;
	private ScrollGrid gridList;

	public RacingWaward(Activity act) {
		currentActivity = act;
		racingHandler = ConnPool.getRacingHandler();
		
		// The same rectangle, 313,70 with size 310x235, is filled again by the first boxes.draw
		// call in draw, so the two must change together.
		setBoxRectangle(313, 70, 310, 235);

		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		ui_cw_jlnr = ImagesUtil.createImage(R.drawable.ui_cw_jlnr);
		imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);

		uiEditor = new UIEditor("/ui/petTreasuerAward", this);
		uiEditor.setDrawImageWidget(this);
		uiEditor.initImages(new Image[] { ui_cw_jlnr });
		// Widget 2 of the loaded layout only supplies the area for the grid, so uiEditor has to be
		// built before the grid below.
		Rectangle rect = uiEditor.getRectWidget(2).getRectangle();

		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		// This object is passed as the item drawer, so drawLayoutItem paints button index 0, the
		// close button added below.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		// 关闭
		btnLayout.addItem(rectX + rectW - imgBtnClose.getWidth() / 2, rectY,
				imgBtnClose.getWidth() / 2, imgBtnClose.getHeight());

		// 物品
		goods = racingHandler.RacingTreasureInfo.arrayItemInfo;
		// The grid is inset 11 and 20 pixels into widget 2 and made 50 and 40 pixels smaller. Its
		// cell count is goods.length as read here, so arrayItemInfo must already be filled when
		// the box is constructed.
		gridList = new ScrollGrid(rect.x + 11, rect.y + 20, rect.w - 50,
				rect.h - 40, goods.length, 62, 3, true);
		gridList.setEventCallback(this);
		gridList.setGridDraw(this);

	}

	@Override
	public void doing() {
		super.doing();
		gridList.doing();
	}

	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);

			// Frames are drawn first, then the editor layer, buttons and grid, so the grid icons
			// end up on top.
			boxes.draw(g, (byte) 54, 313, 70, 310, 235);
			boxes.draw(g, (byte) 56, 322, 101, 290, 185);
			
			uiEditor.draw(g);

			btnLayout.draw(g);

			gridList.draw(g);
		}
	}

	@Override
	public void drawGrid(Graphics g, boolean pressed, int index, int x, int y) {
		// Anchor 3 is HCENTER plus VCENTER, so the 82x82 highlight and the item icon are both
		// centered on x+31, y+31 and overlap.
		HighGraphics.drawImage(g, imgItemSelect, x + 31, y + 31, 0, 0, 82, 82,
				3);
		ItemValue iv = goods[index];
		iv.draw(g, x + 31, y + 31, true);
	}

	@Override
	public void drawGridBackground(Graphics g, boolean pressed, int index,
			int x, int y) {
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The children get the press only while visible, but super is always called and only its
		// result is returned.
		if (visible) {
			btnLayout.pointerPressed(x, y);
			gridList.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (visible) {
			btnLayout.pointerReleased(x, y);
			gridList.pointerReleased(x, y);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
			gridList.pointerDragged(x, y);
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		iw.draw(g, sx, sy);
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w,
			short h) {
		switch (key) {
		case 0:

			break;

		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 0:
			// Depending on the pressed state, one of two source regions of the close image is
			// taken. Anchor 24 is RIGHT plus TOP, so the image's right edge sits at x+w+2.
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isPressed ? 45 : 10, 11,  35, 32, 24);
			break;
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			// Only one button is added, so event 0 with value 0 always means close.
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					this.closeBox();
					break;
				}
			}
		} else if (sender == gridList) {
			// Grid values of -1 or less mean no cell was hit. Any other value is used as an index
			// into goods.
			if (result.value > -1) {
				ItemInfoBox itemBox = new ItemInfoBox(goods[result.value]);
				itemBox.init((byte) 0);
				itemBox.setOnlySelfPress(true);
				activity.show(new TipActivity(itemBox, this));
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		
		// Each image loaded in the constructor is recycled and nulled, and the two box sets loaded
		// there are released to match.
		imgBtnClose.recycle();
		imgBtnClose = null;
		
		ui_cw_jlnr.recycle();
		ui_cw_jlnr = null;
		
		imgItemSelect.recycle();
		imgItemSelect = null;
		
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		
		btnLayout.removeALl();
		gridList.destroy();
	}

}
