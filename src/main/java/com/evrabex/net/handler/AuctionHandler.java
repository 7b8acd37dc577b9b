/*
 * Sends auction requests to the server and records its replies. Each req method writes its fields
 * into a Packet in a fixed order, sends it and shows the waiting indicator. Replies come back
 * through parse, which picks a res method by packet type. Each res method stores the reply's
 * option, sets the matching Enable flag (never cleared here) and cancels the waiting indicator.
 * List replies are handed to listControl, so it must be assigned before a list request is sent.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.auction.AuctionItem;
import com.evrabex.data.auction.SearchVo;
import com.evrabex.game.user.auction.control.AuctionControl;
import com.evrabex.net.Packet;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;

/**
 * Request types 1, 3, 5, 7, 9 and 17 pair with reply types 2, 4, 6, 8, 16 and 18 respectively.
 */
public class AuctionHandler extends Handler {
	public static final byte MY_AUCTION = 0x0;
	public static final byte MY_BID = 0x1;

	public byte auctionListOption;
	public String auctionListError;
	public boolean auctionListEnable;
	public byte addAuctionItemOption;
	public String addAuctionItemError;
	public boolean addAuctionItemEnable;
	public byte myAuctionListOption;
	public String myAuctionListError;
	public boolean myAuctionListEnable;
	public byte auctionItemOption;
	public String auctionItemError;
	public boolean auctionItemEnable;
	public byte apriceItemOption;
	public String apriceItemError;
	public boolean apriceItemEnable;
	public byte cancelBidOption;
	public String cancelBidError;
	public boolean cancelBidEnable;

	public AuctionControl listControl;
	public byte auctionType;// 0 主中的我 还是 1 客中的我

	@Override
	public void parse(Packet in) {
		// Masking with 0xFF keeps the low 8 bits, so the switch sees 0 to 255. Types with no case
		// are ignored.
		int pst = in.getType() & 0x0FF;
		switch (pst) {
		case 2:
			resAuctionList(in);
			break;
		case 4:
			resAddAuctionItem(in);
			break;
		case 6:
			resMyAuctionList(in);
			break;
		case 8:
			resAuctionItem(in);
			break;
		case 16:
			resApriceItem(in);
			break;
		case 18:
			resCancelBid(in);
			break;
		}
	}

	public AuctionHandler(int protocolType) {
		super(protocolType);
	}

	/**
	 * 拍卖物品列表
	 */
	public void reqAuctionList(SearchVo sv, int page) {
		// The server reads these fields by position, so their order and types must stay as
		// written.
		Packet p = new Packet(1);
		p.enter(sv.itemType);// 物品类型
		p.enter(sv.itemSubType);// 物品子类型
		p.enter(page);// 请求显示页码
		p.enter(sv.sortType);// 排序方式
		p.enter(sv.sortMode);// 排序模式
		p.enter(sv.keyWord);// 物品关键字
		send(p);
		WaitingShow.show();
	}

	private void resAuctionList(Packet in) {
		auctionListOption = in.getOption();
		// listControl reads the rest of the packet; the second argument is 1 here and 2 for the
		// my-auction reply, keeping the two list kinds apart. A null listControl throws here
		// before the waiting indicator is cancelled.
		listControl.updateItemList(in, 1);
		WaitingShow.cancel();
		auctionListEnable = true;
	}

	/**
	 * 出售拍卖物品
	 */
	public void reqAddAuctionItem(AuctionItem ai) {
		Packet p = new Packet(3);
		p.enter(ai.itemIndex);
		p.enter(ai.count);
		// A fixed zero byte sits between the count and the auction price in every sell request.
		p.enter((byte) 0);
		p.enter(ai.aucPrice);// 拍卖价格
		p.enter(ai.aPrice);// 一口价
		p.enter(ai.aucrionTime);// 拍卖时长
		send(p);
		WaitingShow.show();
	}

	private void resAddAuctionItem(Packet in) {
		addAuctionItemOption = in.getOption();
		addAuctionItemError = in.decodeString();
		addAuctionItemEnable = true;

		// The reply text is queued as a message whatever the option value, so success and failure
		// texts both reach the player.
		MessageManager.getInstance().addMessageItem(new MessageItem(addAuctionItemError));

		WaitingShow.cancel();
	}

	/**
	 * 我主中拍的/我客中拍的
	 */
	public void reqMyAuctionList(int page, byte type) {
		Packet p = new Packet(5);
		// The type travels in the packet option rather than the body; only the page number is in
		// the body.
		p.setOption(type);// 0 主中的我 还是 1 客中的我
		p.enter(page);// 请求第几页
		send(p);
		Debug.i("AuctionHandler.reqMyAuctionList.page=" + page);
		WaitingShow.show();
	}

	private void resMyAuctionList(Packet in) {
		myAuctionListOption = in.getOption();
		listControl.updateItemList(in, 2);
		myAuctionListEnable = true;
		WaitingShow.cancel();
	}

	/**
	 * 请求某件拍卖物品
	 */
	public void reqAuctionItem(int auctionId) {
		Packet p = new Packet(7);
		p.enter(auctionId);// 拍卖编号
		send(p);
		WaitingShow.show();
		Debug.i("AuctionHandler.reqAuctionItem. auctionID=" + auctionId);
	}

	private void resAuctionItem(Packet in) {
		auctionItemOption = in.getOption();
		auctionItemError = in.decodeString();
		auctionItemEnable = true;

		WaitingShow.cancel();

		// Cancelling the indicator before queuing the message means the message is not hidden
		// behind it.
		MessageManager.getInstance().addMessageItem(new MessageItem(auctionItemError));
		Debug.i("AuctionHandler.resAuctionItem. auctionItemError=" + auctionItemError);
	}

	/**
	 * 某件拍卖物品按一口价购买
	 */
	public void reqApriceItem(int auctionId) {
		Packet p = new Packet(9);
		p.enter(auctionId);// 拍卖编号
		send(p);
		WaitingShow.show();
		Debug.i("AuctionHandler.reqApriceItem. auctionID=" + auctionId);
	}

	private void resApriceItem(Packet in) {
		apriceItemOption = in.getOption();
		apriceItemError = in.decodeString();
		apriceItemEnable = true;

		WaitingShow.cancel();

		MessageManager.getInstance().addMessageItem(new MessageItem(apriceItemError));
		Debug.i("AuctionHandler.resApriceItem. apriceItemError=" + apriceItemError);
	}

	/**
	 * 取消竞拍
	 */
	public void reqCancelBid(int auctionId) {
		Packet p = new Packet(17);
		p.enter(auctionId);// 物品编号
		send(p);
		WaitingShow.show();
	}

	/**
	 * Same reply layout as the other single-item replies: option, then one string shown to the
	 * player.
	 */
	private void resCancelBid(Packet in) {
		cancelBidOption = in.getOption();
		cancelBidError = in.decodeString();
		cancelBidEnable = true;

		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItem(cancelBidError));
	}

}
