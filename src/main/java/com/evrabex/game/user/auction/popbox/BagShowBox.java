/*
 * Lets the player pick an unbound bag item to put up for auction. A BagShow panel lists the bag
 * through a filter that accepts only items that are not bound. Picking a slot opens an
 * AuctionItemBox with a bid button inside a TipActivity. Pressing that button gives the item's key
 * to this box's listener. Tick, pointer and draw calls are passed on to the bag panel.
 */
package com.evrabex.game.user.auction.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

/**
 * 拍卖物品的选择,显示出背包
 * 
 *
 */
public class BagShowBox extends PopBox implements IEventCallback {

	private BagShow bagShow;
	
	/**
	 * 物品框 
	 */
	private AuctionItemBox itemBox;
	
	public BagShowBox(){
		//初始化背包面板
		bagShow = new BagShow(BagItems.getInstance(), 410, 92, this);
		//设置可以拍卖的条件,没有绑定的物品才可以拍卖
		bagShow.setItemCheck(new ICheckItemValue(){
			@Override
			public boolean checkItemValue(ItemValue iv) {
				return !iv.getItemBase().isBind();
			}
		});
		bagShow.init();
		// A single click on a slot is enough to select it, which fires the selection handled in
		// eventCallback.
		bagShow.setOnlySingleClick(true);
		//背景为5Q大框
		boxes.loadBoxQ5();
		setNoShadow(true);
		setBoxRectangle(400, 82, 380, 310);
	}
	
	
	
	@Override
	public void doing() {
		super.doing();
		bagShow.doing();
		
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		bagShow.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		bagShow.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		bagShow.pointerReleased(x, y);
		super.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		bagShow.draw(g);
	}
	
	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 57, this.rectX, this.rectY, this.rectW, this.rectH);
	}

	@Override
	public void destroy() {
		super.destroy();
		bagShow.destroy();
		bagShow = null;
		if (itemBox != null) {
			itemBox.destroy();
			itemBox = null;
		}
		
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == this.bagShow) {
				// 选取了背包的物品
				if (result.value < 0) {
					// 选中了空格子
					if (itemBox != null) {
						itemBox.destroy();
						itemBox = null;
					}
				} else {
					ItemValue iv = this.bagShow.getItemsArray().getByIndex(result.value);
					if (iv != null) {
						//选中的物品不为空,
						int cx = this.rectX;
						// The first selection creates the item box. Later ones reuse it through
						// resumeValue. The x of rectX − 280 puts it to the left of the bag: 400 −
						// 280 = 120.
						if (itemBox == null) {
							itemBox = new AuctionItemBox(iv);
							itemBox.setOnlySelfPress(false);
							itemBox.setLocation(cx-280);
						} else {
							itemBox.resumeValue(cx-280, iv);
						}
						//itemBox显示'竞拍'按钮
						itemBox.init(AuctionItemBox.FLAG_BID);
						activity.show(new TipActivity(itemBox,this));
					}
				}
			} else if (sender == this.itemBox) {
				//选中了物品框里的竞拍按钮
				if (result.value == AuctionItemBox.FLAG_BID) {
					// The item is read before the box is destroyed and cleared.
					ItemValue itemValue = this.itemBox.getItemValue();
					if (itemBox != null) {
						itemBox.destroy();
						itemBox = null;
					}
					// The listener gets the item's key, not the ItemValue object.
					eventCallback.eventCallback(new EventResult(0, itemValue.getKey()), this);
				}
			}
		} else {
			// Any non-zero event clears itemBox, so the next selection builds a new
			// AuctionItemBox.
			this.itemBox = null;
		}
		
	}

}
