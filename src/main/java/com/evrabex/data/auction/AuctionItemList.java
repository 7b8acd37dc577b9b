/*
 * Rebuilds one page of auction listings or bid records from a packet, and keeps the page position
 * in a Page of ten rows.
 */
package com.evrabex.data.auction;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;
import com.evrabex.tool.Page;

import java.util.ArrayList;

public class AuctionItemList {
	
	public final static int TYPE_AUCTION 	= 1;
	public final static int TYPE_BID 		= 2;
	
	public final static int PAGE_SIZE 		= 10;
	
	public int totalPages;
	
	public ArrayList<AuctionItem> list = new ArrayList<AuctionItem>();

	public Page page = new Page(0, PAGE_SIZE);
	
	public byte currentCount;
	
	public void updateList(Packet in, int type){
		// A nonzero option leaves the list and paging untouched; only option 0 clears them and
		// reads them again.
		if (in.getOption() == 0) {
			list.clear();
			totalPages = in.decodeInt();

			page.init(in.decodeInt());
			page.setCurrentPage(in.decodeInt());
			
			currentCount = in.decodeByte();
			Debug.i("AuctionItemList.currentCount="+currentCount + "  type="+type);
			// Each row is decoded with the layout that matches type. For any other type, no rows
			// are read or added.
			for (int i = 0; i < currentCount; ++i) {
				if (type == TYPE_BID) {
					AuctionItem itemAuction = new AuctionItem();
					itemAuction.initBidRecord(in);
					list.add(itemAuction);
				} else if(type == TYPE_AUCTION){
					list.add(new AuctionItem(in));
				}
			}
		}
	
	}
}
