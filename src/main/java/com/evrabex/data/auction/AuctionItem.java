/*
 * Holds one auction entry decoded from a packet in one of two wire layouts. The packet constructor
 * reads the listing layout. The no-argument constructor followed by initBidRecord reads the
 * bid-record layout, which has one extra highest-price byte before the item.
 */
package com.evrabex.data.auction;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.Packet;

public class AuctionItem {
	
	public static final byte TIME_8 = 8;
	public static final byte TIME_24 = 24;
	public static final byte TIME_48 = 48;
	
	public static final byte HIGHEST_PRICE 		= 0;
	public static final byte NOT_HIGHEST_PRICE 	= 1;
	
	/**
	 * itemId
	 */
	public int auctionId;
	/**
	 * 剩余时间描述
	 */
	public String surplusTime;
	/**
	 * 卖家名
	 */
	public String seller;
	/**
	 * 竞拍当前最高价格
	 */
	public int aucPrice;
	/**
	 * 一口价
	 */
	public int aPrice;

	public byte aucrionTime = TIME_8;
	/**
	 * 坐的物品item
	 */
	public ItemValue item;
	
	public short itemIndex;
	
	/**
	 * 数量
	 */
	public short count;
	/**
	 * 是否是出价记录。true为出价记录，false为拍卖品。
	 */
	public boolean isAuction;

	/**
	 * 出价记录时，“最高出价” 字段。 0为最高竞拍价格，1为非最高竞拍价格。
	 */
	public byte highestPrice;
	

	public AuctionItem(){
		
	}
	
	public AuctionItem(Packet in){
		auctionId 		= in.decodeInt();
		surplusTime 	= in.decodeString();
		seller 			= in.decodeString();
		aucPrice 		= in.decodeInt();
		aPrice 			= in.decodeInt();
		// The listing layout carries no highest-price byte, so -1 marks it unset, apart from
		// HIGHEST_PRICE 0 and NOT_HIGHEST_PRICE 1.
		highestPrice 	= -1;
		isAuction		= in.decodeBoolean();
		item = new ItemValue(in);
	}
	
	public void initBidRecord(Packet in) {
		auctionId = in.decodeInt();
		surplusTime = in.decodeString();
		seller = in.decodeString();
		aucPrice = in.decodeInt();
		aPrice = in.decodeInt();
		isAuction = in.decodeBoolean();
		// This byte, read between the boolean and the item, is the only difference from the
		// listing layout.
		highestPrice = in.decodeByte();

		item = new ItemValue(in);
	}

}
