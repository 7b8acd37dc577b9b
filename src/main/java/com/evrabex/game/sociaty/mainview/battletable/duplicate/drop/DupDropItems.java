/*
 * Pops up a fixed-size box that lists items and lets the player open the details of one or close
 * the box. The constructor places a DropList inside the box and one close button in a ButtonLayout
 * drawn by btnItem. It also loads the frame graphics that destroy later frees. A tap on the list
 * arrives in eventCallback, which opens an ItemInfoBox inside a TipActivity with this box as its
 * listener. When that info box reports back, it is destroyed.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.drop;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class DupDropItems extends PopBox implements IEventCallback {
	// 道具列表
	private ItemsArray items;
	private Image box_close_2;
	private Image s_text85;
	private DropList dropList;
	private ButtonLayout btnLayout;
	private ItemInfoBox itemInfoBox;

	public DupDropItems(ItemsArray items) {
		this.items = items;
		setBoxRectangle(85, 110, 307, 234);
		this.box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
		this.s_text85 = ImagesUtil.createImage(R.drawable.s_text85);
		// With the box at (85,110), this puts the list at (100,148) with size 276x172, inside the
		// inner panel drawn at (95,142) with size 287x184.
		this.dropList = new DropList(new Rectangle(this.rectX + 15,
				this.rectY + 38, 276, 172), this.items);
		this.dropList.setIEventCallback(this);
		// btnItem is set by a field initialiser, which runs before this constructor body, so it is
		// already non-null here.
		this.btnLayout = new ButtonLayout(null, this.btnItem);
		this.btnLayout.setDrawRect(0, 0, 800, 480);
		this.btnLayout.setIEventCallback(this);
		this.boxes.loadBoxPop2();
		this.boxes.loadBoxQ4();
		init();
	}

	private void init() {
		// The button's hit area is the right half of box_close_2's width. It starts half that
		// width left of the box's right edge and is level with the box's top.
		this.btnLayout.addItem(this.rectX + this.rectW
				- this.box_close_2.getWidth() / 2, this.rectY,
				this.box_close_2.getWidth() / 2, this.box_close_2.getHeight());
	}

	@Override
	public void doing() {
		super.doing();
		this.dropList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		this.dropList.pointerPressed(x, y);
		// Presses go to the list and the buttons before the base class, while drags and releases
		// go to the base class first.
		this.btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		this.dropList.pointerDragged(x, y);
		this.btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		this.dropList.pointerReleased(x, y);
		this.btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		// Draws an outer frame over the whole box, then an inner panel inset 10 pixels at each
		// side, 32 from the top and 18 from the bottom.
		this.boxes.draw(g, (byte) 54, this.rectX, this.rectY,
				this.rectW, this.rectH);
		this.boxes.draw(g, (byte) 56, this.rectX + 10,
				this.rectY + 32, this.rectW - 20, this.rectH - 50);
		HighGraphics.drawImage(g, this.s_text85, this.rectX
				+ this.rectW / 2, this.rectY + 6, Graphics.HCENTER);
		this.dropList.draw(g);
		this.btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (this.box_close_2 != null) {
			this.box_close_2.recycle();
			this.box_close_2 = null;
			this.s_text85.recycle();
			this.s_text85 = null;
		}
		this.dropList.destroy();
		this.boxes.destroyBoxPop2();
		this.boxes.destroyBoxQ4();
		this.btnLayout.removeALl();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == this.dropList) {
			if (result.event == 0) {
				// result.value is the grid index forwarded by DropList, so it picks the item at
				// that position.
				this.itemInfoBox = new ItemInfoBox(this.items
						.getByIndex(result.value));
				this.itemInfoBox.setLocation(400);
				this.itemInfoBox.init((byte) 0);
				this.activity.show(new TipActivity(this.itemInfoBox, this));
			}
		} else if (sender == this.itemInfoBox) {
			this.itemInfoBox.destroy();
			this.itemInfoBox = null;
		} else if (sender == this.btnLayout
				&& result.event == 0)
			switch (result.value) {
			case CLOSE:
				closeBox();
				break;
			}
	}

	private static final byte CLOSE = 0;
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index,
				int x, int y, int w, int h,
				boolean isPressed) {
			switch (index) {
			case CLOSE:
				// The image is right-anchored 2 pixels past the hit area. Its 35x32 source frame
				// starts at x 45 while pressed and at x 10 otherwise.
				HighGraphics.drawImage(g, DupDropItems.this.box_close_2, x+ w+ 2, y, isPressed ? 45 : 10, 11,
						35, 32, Graphics.TOP | Graphics.RIGHT);
			}
		}
	};
}
