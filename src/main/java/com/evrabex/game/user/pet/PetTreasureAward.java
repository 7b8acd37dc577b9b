/*
 * Shows the items of the pet treasure drop in a scrolling grid inside a fixed popup that has a
 * close button. The constructor reads the item array from the pet handler, so petDropTreasureInfo
 * must be filled before construction. It sizes the grid from that array and from a widget
 * rectangle of the UI layout. Pointer input goes to the close button and the grid; tapping a cell
 * opens an item info box over this one, and the close button closes the popup.
 */
package com.evrabex.game.user.pet;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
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

public class PetTreasureAward extends PopBox implements IEventCallback, IGridDraw, IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor {
	private Activity		currentActivity;
	private PetView			petView;

	private PetHandler		petHandler;

	private Image			imgBtnClose;
	private Image			ui_cw_jlnr;
	private Image			imgItemSelect;

	private UIEditor		uiEditor;
	private ButtonLayout	btnLayout;

	private ScrollGrid		gridList;

	public PetTreasureAward(Activity act) {
		this.currentActivity = act;
		// The activity must be a PetView; any other type fails this cast.
		this.petView = (PetView) currentActivity;

		petHandler = ConnPool.getPetHandler();
		
		setBoxRectangle(313, 70, 310, 235);
		
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		ui_cw_jlnr = ImagesUtil.createImage(R.drawable.ui_cw_jlnr);
		imgItemSelect = ImagesUtil.createImage(R.drawable.item_selected_bg);

		uiEditor = new UIEditor("/ui/petTreasuerAward", this);
		uiEditor.setDrawImageWidget(this);
		uiEditor.initImages(new Image[] { ui_cw_jlnr });
		// Widget 2 of the layout sets the area the grid is fitted into.
		Rectangle rect = uiEditor.getRectWidget(2).getRectangle();
		
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		
		btnLayout = new ButtonLayout(null, this);
		// The layout spans the whole 800 by 480 screen, so item coordinates are absolute. Its only
		// item, index 0, is the close button at the box's top-right corner.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		btnLayout.addItem(rectX + rectW - imgBtnClose.getWidth() / 2, rectY, imgBtnClose.getWidth() / 2, imgBtnClose.getHeight());
		
		goods = petHandler.petDropTreasureInfo.arrayItemInfo;
		
		// The grid gets one cell per item, placed 11 and 20 in from the widget and made 50
		// narrower and 40 shorter.
		gridList = new ScrollGrid(rect.x+11,rect.y+20,rect.w-50,rect.h-40, goods.length,62,3, true);
		gridList.setEventCallback(this);
		gridList.setGridDraw(this);
	}
	
	public ItemValue[] goods;
	
	@Override
	public void doing() {
		super.doing();
		gridList.doing();
	}
	
	@Override
	public void draw(Graphics g) {
		if (visible) {
			super.draw(g);
			// The frames repeat the coordinates given to setBoxRectangle; the grid is drawn last
			// so it sits above the layout and the button.
			boxes.draw(g, (byte) 54, 313, 70, 310, 235);
			boxes.draw(g, (byte) 56, 322, 101, 290, 185);
			uiEditor.draw(g);
			btnLayout.draw(g);
			gridList.draw(g);
		}
	}
	
	@Override
	public void drawGrid(Graphics g, boolean isFocus, int index, int x, int y) {
		// Both the highlight and the item are drawn 31 from the cell origin, half of the 62 given
		// to ScrollGrid.
		HighGraphics.drawImage(g, imgItemSelect, x+31, y+31, 0,0,82,82,3);
		
		// The index stays in range because the grid count is goods.length.
		ItemValue iv = goods[index];
		iv.draw(g, x+31, y+31, true);
		
	}

	@Override
	public void drawGridBackground(Graphics g, boolean isFocus, int index, int x, int y) {
		
	}
	
	@Override
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			btnLayout.pointerPressed(x, y);
			gridList.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Unlike a press, a release reaches the base class before the children.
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
	public void drawImageWidget(Graphics g, ImageWidget widget, int x, int y) {
		widget.draw(g, x, y);
	}

	@Override
	public void drawUIEditor(Graphics g, short imgIndex, int x, int y, short w, short h) {
		
		
		
		switch (imgIndex) {
		case 0:
			break;

		}

	}
	
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPress) {
		switch (index) {
		case 0:
			// 关闭按钮
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isPress ? 45 : 10, 11, 35, 32, 24);
			break;
		
		}
	}
	
	@Override
	public void eventCallback(EventResult er, Object sender) {
		if (sender == btnLayout) {
			if (er.value == 0) {
				switch (er.value) {
				case 0:
					closeBox();
					break;
				}
			}
		} else if (sender == gridList) {

			// The grid value is the tapped cell index, and a negative value is ignored. The info
			// box is shown through the inherited activity, with this box as its owner.
			if (er.value > -1) {
				
				ItemInfoBox itemBox = new ItemInfoBox(goods[er.value]);
				itemBox.init((byte) 0);
				itemBox.setOnlySelfPress(true);
				activity.show(new TipActivity(itemBox, this));
			}
		}
	}

	@Override
	public void destroy() {
		// Releases the three images, the two box skins loaded in the constructor, the buttons and
		// the grid.
		super.destroy();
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
