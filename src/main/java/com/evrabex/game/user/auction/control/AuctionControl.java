/*
 * Shared base for the auction tab contents. It holds the search settings, the item list, the
 * buttons and the selection, and it registers itself as the AuctionHandler's listControl so server
 * replies reach it. Each frame, doing consumes two handler flags, clears the selection and calls
 * reqItemList; replies then arrive through updateItemList into auctionList. auctionList is not
 * created here and must be assigned before doing, draw, input or destroy run, and sv exists only
 * after init. Several hooks here have empty bodies.
 */
package com.evrabex.game.user.auction.control;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.auction.AuctionItemList;
import com.evrabex.data.auction.SearchVo;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.auction.popbox.AuctionItemBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.net.handler.AuctionHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AuctionControl extends Control implements IEventCallback,
		IListDrawLine, IAbsoluteLayoutItem {

	public SearchVo sv;
	protected int selectIndex;
	protected ButtonLayout auctionBtn;
	protected Image imgItemSelectBg;
	protected AuctionHandler auctionHandler;
	protected AuctionList auctionList;
	protected AuctionView auctionView;
	protected AuctionItemList itemList;
	protected AuctionItemBox itemBox;
	protected Boxes boxes;
	protected MessageBox mb;
	protected ButtonLayout btnLayout;
	
	public AuctionControl(AuctionView av) {
		auctionView = av;
		// The handler keeps just one listControl, so the most recently built control receives the
		// list replies.
		auctionHandler = ConnPool.getAuctionHandler();
		auctionHandler.listControl = this;
		// auctionBtn has neither a drawer nor a callback.
		auctionBtn = new ButtonLayout(null, null);
		auctionBtn.setDrawRect(0, 0, 800, 480);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		imgItemSelectBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		itemList = new AuctionItemList();
		boxes = new Boxes();
	}

	public void init() {
		sv = new SearchVo();
	}

	public void resume() {
		
	}

	@Override
	public void doing() {
		// Each flag is cleared as soon as it is seen, so one raised flag triggers one reload, and
		// a selectIndex of -1 means nothing is selected.
		if (auctionHandler.auctionItemEnable) {
			auctionHandler.auctionItemEnable = false;
			selectIndex = -1;
			reqItemList();
		}
		if (auctionHandler.apriceItemEnable) {
			auctionHandler.apriceItemEnable = false;
			selectIndex = -1;
			reqItemList();
		}
		auctionList.doing();

	}
	
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
	
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		auctionList.draw(g);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		auctionList.pointerPressed(x, y);
		// Both children see the press, but only the base Control's result is returned.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		auctionList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		auctionList.pointerReleased(x, y);
	}

	
	public void reqItemList() {

	}

	public void updateItemList(Packet in, int mode) {
		auctionList.updateList(in, mode);
	}

	
	@Override
	public void drawLine(Graphics g, int index, int linex, int liney,
			boolean isClicked) {

	}

	
	/**
	 * 显示物品信息框
	 */
	public void showItemBox(int itemId) {

	}

	/**
	 * Type 0 sets sortMode to -1. Any other type toggles it: -1 or 0 becomes 1, and 1 becomes 0,
	 * before the list is requested again.
	 */
	public void sortByType(byte type) {
		sv.sortType = type;
		if (type == 0) {
			sv.sortMode = -1;
		} else {
			sv.sortMode = (byte) (sv.sortMode == 1 ? 0 : 1);
		}
		reqItemList();
	}

	@Override
	public void destroy() {
		// The base class is destroyed first, then the selection image is released, then the list.
		super.destroy();
		imgItemSelectBg.recycle();
		imgItemSelectBg = null;
		auctionList.destroy();
	}

	
	/******
	 * 出价上涨10%
	 */
	public int calcPrice(int price){
		// Raises a bid by 10% and by at least 1. Price 5 gives 0.5, which is below 1, so the
		// result is 6. Price 25 gives 27.5, truncated to 27.
		return  price*0.1 < 1 ? price+1:(int)(price*1.1);
	}
}
