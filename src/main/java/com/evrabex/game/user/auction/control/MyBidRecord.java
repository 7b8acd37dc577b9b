/*
 * Lists auctions fetched through reqMyAuctionList in a taller list, with no tabs or search box.
 * Selecting a row opens an AuctionItemBox, as in BuyControl. Its bid or buy prompt leads to a
 * MessageBox whose confirmation sends the request for selectIndex and then destroys both pop-ups.
 * Unlike BuyControl, eventCallback does not call the base class's handler and drops results below
 * 0.
 */
package com.evrabex.game.user.auction.control;

import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.auction.popbox.AuctionItemBox;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

import vn.fenvomex.online.game.teenvtc.R;

public class MyBidRecord extends AuctionControl {

    public MyBidRecord(AuctionView auctionView) {
        super(auctionView);
        // Same column widths as BuyControl, but the header sits at y 93 and the list starts at y
        // 90, since there is no tab strip.
        auctionBtn.addItem(39, 93, 221, 29);
        auctionBtn.addItem(260, 93, 62, 29);
        auctionBtn.addItem(322, 93, 81, 29);
        auctionBtn.addItem(403, 93, 139, 29);
        auctionBtn.addItem(542, 93, 200, 29);

        auctionList = new AuctionList(new Rectangle(37, 90, 725, 330), auctionBtn, true);
        auctionList.setItemList(itemList);
        auctionList.setAuctionControl(this);

        reqItemList();
    }

    @Override
    public void reqItemList() {
        // Sends only the current page and the fixed flag 1, with no filter fields.
        auctionHandler.reqMyAuctionList(itemList.page.getCurrentPage(), (byte) 1);
    }

    /**
     * Uses selectIndex and then resets it to -1, so it needs a valid row index at the time of the
     * call.
     */
    private void reqAuctionItem() {
        auctionHandler.reqAuctionItem(itemList.list.get(selectIndex).auctionId);
        selectIndex = -1;
    }

    private void reqApriceItem() {
        auctionHandler.reqApriceItem(itemList.list.get(selectIndex).auctionId);
        selectIndex = -1;
    }

    @Override
    public void showItemBox(int index) {
        selectIndex = index;
        itemBox = new AuctionItemBox(itemList.list.get(selectIndex).item);
        if (itemList.list.get(selectIndex).aPrice > 0) {
            itemBox.init((byte) 1, (byte) 2);
        } else {
            itemBox.init((byte) 1);
        }
        auctionView.show(new TipActivity(itemBox, this));
    }

    @Override
    public void eventCallback(EventResult r, Object src) {
        // Results below 0 are dropped before any branch, so such a result leaves both pop-ups
        // open.
        if (r.event == 0) {
            if (r.value > -1) {
                if (src == itemBox) {
                    if (r.value == 1) {
                        // When the row's highestPrice is 0, a message with auction_highest_price
                        // is queued instead of opening the bid prompt.
                        if (itemList.list.get(selectIndex).highestPrice == 0) {
                            MessageManager.getInstance().addMessageItem(
                                    new MessageItem(Strings.getString(R.string.auction_highest_price)));
                        } else {
                            String bid = String.format(Strings.getString(R.string.auction_bid_query), "/m", calcPrice(itemList.list.get(selectIndex).aucPrice));
                            mb = new MessageBox();
                            mb.init(bid, 63231, (byte) 1, (byte) -2);
                            itemBox.getActivity().show(new TipActivity(mb, this));
                        }
                    } else if (r.value == 2) {
                        // The buy prompt is shown regardless of highestPrice. The box is created
                        // with 3, matching the value tested in the mb branch.
                        String buy = String.format(Strings.getString(R.string.auction_buy_query), itemList.list.get(selectIndex).aPrice);
                        mb = new MessageBox();
                        mb.init(buy, 63231, (byte) 3, (byte) -2);
                        itemBox.getActivity().show(new TipActivity(mb, this));
                    }
                } else if (src == mb) {
                    if (r.value == 1) {
                        reqAuctionItem();
                    } else if (r.value == 3) {
                        reqApriceItem();
                    }
                    // Any non-negative result from mb closes both pop-ups, with or without a
                    // request.
                    if (itemBox != null) {
                        itemBox.destroy();
                        itemBox = null;
                    }
                    mb.destroy();
                    mb = null;
                }
            }
        }
    }

}
