package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replies read by AuctionHandler (protocol 9): the auction house. Lots are kept in Players; bids
 * and buyouts are paid in coins (what AuctionList shows), the listing fee in gold. A lot that ends
 * goes to its highest bidder, or back to its seller.
 */
class AuctionReplies {
	/** lots a page shows (AuctionItemList.PAGE_SIZE) */
	static final int PAGE = 10;

	/** One lot: the item, the seller (null: the stand-in's merchant), the prices, the highest bidder. */
	static class Lot {
		final int id;
		final Players.Role seller;
		final ItemReplies.Item item;
		int bid;
		final int buyout;
		Players.Role bidder;
		final List<Players.Role> bidders = new ArrayList<Players.Role>();
		final long ends;

		Lot(int id, Players.Role seller, ItemReplies.Item item, int bid, int buyout, int hours) {
			this.id = id;
			this.seller = seller;
			this.item = item;
			this.bid = bid;
			this.buyout = buyout;
			ends = System.currentTimeMillis() + hours * 3600000L;
		}
	}

	static void register(GameServer s) {
		s.on(0x0901, AuctionReplies::list);
		s.on(0x0903, AuctionReplies::add);
		s.on(0x0905, AuctionReplies::mine);
		s.on(0x0907, AuctionReplies::bid);
		s.on(0x0909, AuctionReplies::buyout);
		s.on(0x0911, AuctionReplies::cancel);
	}

	/** The merchant's lots the house opens with. */
	static void open(Players players) {
		List<Lot> lots = players.lots;
		lots.add(new Lot(1, null, ItemReplies.kind(ItemReplies.STEEL_SWORD, 1, 0), 50, 200, 24));
		lots.add(new Lot(2, null, ItemReplies.kind(ItemReplies.LUCKY_STONE, 2, 0), 10, 40, 8));
		lots.add(new Lot(3, null, ItemReplies.kind(ItemReplies.SAPPHIRE, 1, 0), 30, 0, 48));
	}

	/** the next bid on a lot, as AuctionControl.calcPrice shows it */
	static int nextBid(int price) {
		return price * 0.1 < 1 ? price + 1 : (int) (price * 1.1);
	}

	/** Menu id of the buy tab (0 all, 1 equipment, 2 fashion, 3 stones, 5 the rest) to the items it holds. */
	private static boolean inType(ItemReplies.Item it, int type) {
		switch (type) {
		case 1:
			return it.ptype == 3 && it.subtype != 9;
		case 2:
			return it.ptype == 3 && it.subtype == 9;
		case 3:
			return it.ptype == 4;
		case 5:
			return it.ptype != 3 && it.ptype != 4;
		}
		return true;
	}

	/** Hands over the lots that have ended. */
	private static void settle(Conn c) throws IOException {
		List<Lot> ended = new ArrayList<Lot>();
		synchronized (c.server.players.lots) {
			for (Lot l : c.server.players.lots) {
				if (l.ends <= System.currentTimeMillis()) {
					ended.add(l);
				}
			}
			c.server.players.lots.removeAll(ended);
		}
		for (Lot l : ended) {
			Players.Role to = l.bidder != null ? l.bidder : l.seller;
			if (l.bidder != null && l.seller != null) {
				synchronized (l.seller) {
					l.seller.ticket += l.bid;
				}
			}
			if (to != null) {
				deliver(c, to, l.item);
			}
		}
	}

	/** An item into a role's bag (shown at once if it is in play). */
	private static void deliver(Conn c, Players.Role to, ItemReplies.Item it) throws IOException {
		ItemReplies.Item put = it.copy(it.count);
		if (ItemReplies.addToBag(to, put)) {
			Conn there = ItemReplies.online(c, to);
			if (there != null) {
				ItemReplies.bagSlots(there, put);
			}
		}
	}

	/** Option 0; i pages, i lots, i page, b count, each lot (for one's own lists with whether one's bid is highest). */
	private static void writePage(Packet p, List<Lot> lots, int page, Players.Role me, boolean bids) {
		int pages = Math.max(1, (lots.size() + PAGE - 1) / PAGE);
		page = Math.min(Math.max(1, page), pages);
		p.enter(pages);
		p.enter(lots.size());
		p.enter(page);
		int from = (page - 1) * PAGE;
		int to = Math.min(lots.size(), from + PAGE);
		p.enter((byte) (to - from));
		for (Lot l : lots.subList(from, to)) {
			p.enter(l.id);
			long mins = Math.max(0, (l.ends - System.currentTimeMillis()) / 60000);
			p.enter(mins >= 60 ? mins / 60 + " h" : mins + " min");
			p.enter(l.seller == null ? "Merchant" : l.seller.name);
			p.enter(l.bid);
			p.enter(l.buyout);
			p.enter(bids); // a bid record, not a lot on sale
			if (me != null) {
				p.enter((byte) (l.bidder == me ? 0 : 1)); // highest bid or not
			}
			ItemReplies.writeItem(p, l.item);
		}
	}

	/** b type, b sub-type, i page, b sort, b order, S keyword: the lots on sale, filtered by type and name. */
	static void list(Conn c, Packet in) throws IOException {
		settle(c);
		byte type = in.decodeByte();
		in.decodeByte();
		int page = in.decodeInt();
		in.decodeByte();
		in.decodeByte();
		String word = in.decodeString().trim().toLowerCase();
		List<Lot> lots = new ArrayList<Lot>();
		synchronized (c.server.players.lots) {
			for (Lot l : c.server.players.lots) {
				if (inType(l.item, type) && l.item.name.toLowerCase().contains(word)) {
					lots.add(l);
				}
			}
		}
		Packet p = new Packet(0x0902);
		writePage(p, lots, page, null, false);
		c.send(p);
	}

	/** Option 0 my lots, 1 the lots I bid on; i page. */
	static void mine(Conn c, Packet in) throws IOException {
		settle(c);
		boolean bids = in.getOption() == 1;
		int page = in.decodeInt();
		List<Lot> lots = new ArrayList<Lot>();
		synchronized (c.server.players.lots) {
			for (Lot l : c.server.players.lots) {
				if (bids ? l.bidders.contains(c.role) : l.seller == c.role) {
					lots.add(l);
				}
			}
		}
		Packet p = new Packet(0x0906);
		writePage(p, lots, page, c.role, bids);
		c.send(p);
	}

	/** s bag key, s count, b 0, i starting bid, i buyout, b hours (8, 24, 48): the fee is paid in gold. */
	static void add(Conn c, Packet in) throws IOException {
		short key = in.decodeShort();
		short count = in.decodeShort();
		in.decodeByte();
		int bid = in.decodeInt();
		int buyout = in.decodeInt();
		byte hours = in.decodeByte();
		Players.Role r = c.role;
		ItemReplies.Item it = ItemReplies.bagItem(r, key);
		int fee = it == null ? 0 : count * it.money * (hours / 8);
		Packet p = new Packet(0x0904);
		if (ItemReplies.locked(c) || it == null || count < 1 || count > it.count || it.bind) {
			p.setOption((byte) 1);
			p.enter(r.gear.locked ? "The bag is locked." : "This item cannot be auctioned.");
		} else if (bid < 1 && buyout < 1 || buyout > 0 && buyout < bid || hours != 8 && hours != 24 && hours != 48) {
			p.setOption((byte) 1);
			p.enter("Set a starting bid, a buyout above it and a time.");
		} else if (!ItemReplies.pay(r, 2, fee)) {
			p.setOption((byte) 1);
			p.enter("Not enough gold for the fee.");
		} else {
			ItemReplies.Item lotItem = ItemReplies.takeFromBag(r, key, count);
			synchronized (c.server.players.lots) {
				int id = 1;
				for (Lot l : c.server.players.lots) {
					id = Math.max(id, l.id + 1);
				}
				c.server.players.lots.add(new Lot(id, r, lotItem, Math.max(1, bid), buyout, hours));
			}
			p.enter(lotItem.name + " is up for auction.");
			ItemReplies.bagCount(c, key);
			RoleReplies.money(c);
		}
		c.send(p);
	}

	private static Lot lot(Conn c, int id) {
		synchronized (c.server.players.lots) {
			for (Lot l : c.server.players.lots) {
				if (l.id == id) {
					return l;
				}
			}
			return null;
		}
	}

	/** i lot: a bid of the next price (the one BuyControl shows), paid now; the one outbid gets theirs back. */
	static void bid(Conn c, Packet in) throws IOException {
		settle(c);
		Lot l = lot(c, in.decodeInt());
		Packet p = new Packet(0x0908);
		synchronized (c.server.players.lots) {
			int price = l == null ? 0 : nextBid(l.bid);
			if (l == null) {
				p.setOption((byte) 1);
				p.enter("This auction has ended.");
			} else if (l.seller == c.role || l.bidder == c.role) {
				p.setOption((byte) 1);
				p.enter(l.seller == c.role ? "This is your own auction." : "Yours is already the highest bid.");
			} else if (!ItemReplies.pay(c.role, 0, price)) {
				p.setOption((byte) 1);
				p.enter("Not enough coins.");
			} else {
				if (l.bidder != null) {
					synchronized (l.bidder) {
						l.bidder.ticket += l.bid;
					}
				}
				l.bid = price;
				l.bidder = c.role;
				if (!l.bidders.contains(c.role)) {
					l.bidders.add(c.role);
				}
				p.enter("You bid " + price + " coins.");
			}
		}
		c.send(p);
		RoleReplies.money(c);
	}

	/** i lot: bought at the buyout price at once. */
	static void buyout(Conn c, Packet in) throws IOException {
		settle(c);
		Lot l = lot(c, in.decodeInt());
		Packet p = new Packet(0x0910);
		boolean bought = false;
		synchronized (c.server.players.lots) {
			if (l == null || l.buyout < 1) {
				p.setOption((byte) 1);
				p.enter(l == null ? "This auction has ended." : "This lot has no buyout price.");
			} else if (l.seller == c.role) {
				p.setOption((byte) 1);
				p.enter("This is your own auction.");
			} else if (c.role.bag.size() >= c.role.gear.bagSlots) {
				p.setOption((byte) 1);
				p.enter("The bag is full.");
			} else if (!ItemReplies.pay(c.role, 0, l.buyout)) {
				p.setOption((byte) 1);
				p.enter("Not enough coins.");
			} else {
				if (l.bidder != null) {
					synchronized (l.bidder) {
						l.bidder.ticket += l.bid;
					}
				}
				if (l.seller != null) {
					synchronized (l.seller) {
						l.seller.ticket += l.buyout;
					}
				}
				c.server.players.lots.remove(l);
				bought = true;
				p.enter("You bought " + l.item.name + ".");
			}
		}
		c.send(p);
		if (bought) {
			deliver(c, c.role, l.item);
		}
		RoleReplies.money(c);
	}

	/** i lot: one's own lot without bids comes back to the bag. */
	static void cancel(Conn c, Packet in) throws IOException {
		Lot l = lot(c, in.decodeInt());
		Packet p = new Packet(0x0912);
		boolean back = false;
		synchronized (c.server.players.lots) {
			if (l == null || l.seller != c.role) {
				p.setOption((byte) 1);
				p.enter("This is not your auction.");
			} else if (l.bidder != null) {
				p.setOption((byte) 1);
				p.enter("Someone has bid on it already.");
			} else {
				c.server.players.lots.remove(l);
				back = true;
				p.enter(l.item.name + " is back in your bag.");
			}
		}
		c.send(p);
		if (back) {
			deliver(c, c.role, l.item);
		}
	}
}
