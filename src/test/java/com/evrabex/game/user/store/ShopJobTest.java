package com.evrabex.game.user.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.JobTaps;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameHost;
import host.GameRunner;

/** The store (buying and giving to a friend), the arena shop and the auction house. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopJobTest {
	static GameHost h;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
		}
	}

	/** Types into the number box on top (a tap shows its field first). */
	static void type(String s) {
		com.evrabex.common.Rectangle r = ((com.evrabex.game.square.edit.EditTextShow) JobTaps.field(JobTaps.box(), "countText")).rect;
		JobTaps.tapClear(h, r.x + r.w / 2, r.y + r.h / 2);
		h.text(s);
	}

	static int count(String name) {
		int n = 0;
		for (int i = 0; i < 80; i++) {
			ItemValue iv = BagItems.getInstance().getByKey((short) i);
			if (iv != null && iv.getItemBase().getName().equals(name)) {
				n += iv.getCount();
			}
		}
		return n;
	}

	@Test
	public void a1_storeBuyWithACount() {
		JobTaps.tapClear(h, 660, 435);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof StoreView));
		JobTaps.tapClear(h, 171, 385); // the other gender's goods, and back
		JobTaps.tapClear(h, 80, 385);
		StoreList list = (StoreList) JobTaps.field(GameHost.townScreen(), "storeList");
		JobTaps.tapClear(h, 468, 53); // the tools tab: cards; its second sub-tab: stones; back to the first tab
		assertTrue(h.pumpUntil(5000, () -> list.get(2) != null && list.get(2).getItemBase().getName().equals("Rename card")));
		JobTaps.tapClear(h, 373, 105);
		assertTrue(h.pumpUntil(5000, () -> list.get(1) != null && list.get(1).getItemBase().getName().equals("Strength stone")));
		JobTaps.tapClear(h, 284, 53);
		assertTrue(h.pumpUntil(5000, () -> list.get(2) != null && list.get(2).getItemBase().getName().equals("Double exp card")));
		JobTaps.tapClear(h, 631, 183); // try on and buy two double exp cards
		JobTaps.press(h, 1);
		int coins = HeroData.getInstance().ticket;
		int cards = count("Double exp card");
		JobTaps.press(h, 5);
		JobTaps.press(h, 0);
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> count("Double exp card") == cards + 2));
		h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 40);
		assertEquals(coins - 40, HeroData.getInstance().ticket);
		JobTaps.tapClear(h, 481, 183); // the dragon armor is too dear: the recharge prompt, then the pay screen
		JobTaps.press(h, 1);
		JobTaps.press(h, 0);
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof com.dorvafen.channelutil.pay.PayMainView));
		JobTaps.backToTown(h);
	}

	@Test
	public void a2_storeCountAfterRechargeRefused() {
		JobTaps.tapClear(h, 660, 435);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof StoreView));
		StoreList list = (StoreList) JobTaps.field(GameHost.townScreen(), "storeList");
		JobTaps.tapClear(h, 284, 53);
		assertTrue(h.pumpUntil(5000, () -> list.get(2) != null && list.get(2).getItemBase().getName().equals("Double exp card")));
		JobTaps.tapClear(h, 481, 183); // the dragon armor is too dear: the recharge prompt, no; its count field is back
		JobTaps.press(h, 1);
		JobTaps.press(h, 0);
		JobTaps.press(h, 1);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof com.evrabex.game.user.popbox.BuyItemBox));
		assertNotNull(((android.view.View) JobTaps.field(JobTaps.box(), "inputView")).getParent());
		JobTaps.backToTown(h);
	}

	@Test
	public void b1_arenaShop() {
		JobTaps.tapClear(h, 270, 435); // the bag's weapon shop
		h.pump(1000);
		JobTaps.tapClear(h, 511, 42);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof com.evrabex.game.square.athletics.AthleticsShop));
		int coins = HeroData.getInstance().ticket;
		int honor = HeroData.getInstance().honor;
		JobTaps.tapClear(h, 135, 365); // buy 50 honor for 5 coins
		type("50");
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().honor == honor + 50));
		assertEquals(coins - 5, HeroData.getInstance().ticket);
		int potions = count("Small potion");
		JobTaps.tapClear(h, 489, 140); // a small potion for 20 honor
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> count("Small potion") == potions + 1));
		h.pumpUntil(5000, () -> HeroData.getInstance().honor == honor + 50 - 20);
		assertEquals(honor + 50 - 20, HeroData.getInstance().honor);
		JobTaps.backToTown(h);
	}

	@Test
	public void c1_auctionHouse() {
		h.drag(200, 250, 600, 250); // the auction house, left of the shop
		h.pump(1500);
		JobTaps.tapClear(h, 150, 200);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof com.evrabex.game.user.auction.AuctionView));
		h.pump(1000);
		JobTaps.tapClear(h, 380, 436); // search: sapphire, then all again
		h.text("sapph");
		JobTaps.tapClear(h, 476, 437);
		com.evrabex.data.auction.AuctionItemList lots = (com.evrabex.data.auction.AuctionItemList) JobTaps.field(com.evrabex.net.ConnPool.getAuctionHandler().listControl, "itemList");
		assertTrue(h.pumpUntil(5000, () -> lots.list.size() == 1 && lots.list.get(0).item.getItemBase().getName().equals("Sapphire")));
		h.text("");
		JobTaps.tapClear(h, 476, 437);
		assertTrue(h.pumpUntil(5000, () -> lots.list.size() == 3));
		int coins = HeroData.getInstance().ticket;
		JobTaps.tapClear(h, 300, 196); // bid on the steel sword
		JobTaps.press(h, 0);
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 55)); // the bid shown: the start price and a tenth
		int stones = count("Lucky stone");
		JobTaps.tapClear(h, 300, 266); // buy the lucky stones out
		JobTaps.press(h, 1);
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> count("Lucky stone") == stones + 2));
		h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 55 - 40);
		assertEquals(coins - 55 - 40, HeroData.getInstance().ticket);
		JobTaps.tapClear(h, 568, 61); // sell the small potions (the bag opens with the tab): starting bid 30, buyout 90
		JobTaps.tapClear(h, 475, 148);
		JobTaps.press(h, 0);
		JobTaps.press(h, 0); // all six
		JobTaps.tapClear(h, 113, 219);
		type("30");
		JobTaps.press(h, 0);
		JobTaps.tapClear(h, 113, 267);
		type("90");
		JobTaps.press(h, 0);
		JobTaps.tapClear(h, 114, 416);
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> count("Small potion") == 0));
		JobTaps.tapClear(h, 480, 160); // cancel it: the potions come back
		JobTaps.press(h, 0);
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> count("Small potion") > 0));
		JobTaps.tapClear(h, 663, 61); // my bids: the steel sword
		com.evrabex.data.auction.AuctionItemList bids = (com.evrabex.data.auction.AuctionItemList) JobTaps.field(com.evrabex.net.ConnPool.getAuctionHandler().listControl, "itemList");
		assertTrue(h.pumpUntil(5000, () -> bids.list.size() == 1 && bids.list.get(0).isAuction && bids.list.get(0).highestPrice == 0));
		JobTaps.backToTown(h);
	}

	@Test
	public void d1_giveToAFriend() {
		GameHost.server.command("befriend Brisa Ardent"); // Brisa asks; the social bar's requests: accept
		JobTaps.tapClear(h, 599, 440);
		h.pump(1500);
		JobTaps.tapClear(h, 150, 380);
		JobTaps.tapClear(h, 300, 110);
		JobTaps.tapClear(h, 525, 377);
		JobTaps.backToTown(h);
		JobTaps.tapClear(h, 660, 435); // the store: give Brisa a double exp card
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof StoreView));
		JobTaps.tapClear(h, 631, 183);
		JobTaps.press(h, 0);
		int coins = HeroData.getInstance().ticket;
		JobTaps.tapClear(h, 481, 174); // Brisa, OK, yes
		JobTaps.press(h, 0);
		JobTaps.press(h, 0);
		com.evrabex.net.handler.ItemHandler items = com.evrabex.net.ConnPool.getItemHandler();
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 20));
		h.pumpUntil(5000, () -> "Sent to Brisa.".equals(items.handselItemError));
		assertEquals("Sent to Brisa.", items.handselItemError);
		JobTaps.backToTown(h);
	}
}
