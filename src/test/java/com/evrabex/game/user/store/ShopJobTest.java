package com.evrabex.game.user.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.PopBox;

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

	static Activity top() {
		return ((CitySquare) GameController.getInstance().getCurrentController()).getCurrent();
	}

	static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (ReflectiveOperationException e) {
			}
		}
		throw new AssertionError(name);
	}

	static PopBox box() {
		Activity a = top();
		return a instanceof TipActivity ? (PopBox) field(a, "popBox") : null;
	}

	static void tap(int x, int y) {
		h.pumpUntil(6000, () -> MessageManager.getInstance().isOver());
		h.tap(x, y);
		h.pump(800);
	}

	/** Taps button i of the box on top. */
	static void press(int i) {
		com.evrabex.window.layout.AbsoluteLayout l = (com.evrabex.window.layout.AbsoluteLayout) field(box(), "btnLayout");
		com.evrabex.common.Rectangle r = l.getRectangle(i);
		int x = l.getDrawRect().x + r.x + r.w / 2;
		int y = l.getDrawRect().y + r.y + r.h / 2;
		tap(x, y);
	}

	/** Types into the number box on top (a tap shows its field first). */
	static void type(String s) {
		com.evrabex.common.Rectangle r = ((com.evrabex.game.square.edit.EditTextShow) field(box(), "countText")).rect;
		tap(r.x + r.w / 2, r.y + r.h / 2);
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

	static void backToTown() {
		for (int i = 0; i < 5 && !(top() instanceof CitySquareView); i++) {
			h.key(4);
			h.pump(500);
		}
		assertTrue(top() instanceof CitySquareView);
	}

	@Test
	public void a1_storeBuyWithACount() {
		tap(660, 435);
		assertTrue(h.pumpUntil(5000, () -> top() instanceof StoreView));
		tap(171, 385); // the other gender's goods, and back
		h.shot("p_a1");
		tap(80, 385);
		StoreList list = (StoreList) field(top(), "storeList");
		tap(468, 53); // the tools tab: cards; its second sub-tab: stones; back to the first tab
		assertTrue(h.pumpUntil(5000, () -> list.get(2) != null && list.get(2).getItemBase().getName().equals("Rename card")));
		tap(373, 105);
		assertTrue(h.pumpUntil(5000, () -> list.get(1) != null && list.get(1).getItemBase().getName().equals("Strength stone")));
		h.shot("p_a1b");
		tap(284, 53);
		assertTrue(h.pumpUntil(5000, () -> list.get(2) != null && list.get(2).getItemBase().getName().equals("Double exp card")));
		tap(631, 183); // try on and buy two double exp cards
		h.shot("p_a2");
		press(1);
		h.shot("p_a3");
		int coins = HeroData.getInstance().ticket;
		int cards = count("Double exp card");
		press(5);
		h.shot("p_a4");
		press(0);
		h.shot("p_a5");
		press(0);
		assertTrue(h.pumpUntil(5000, () -> count("Double exp card") == cards + 2));
		assertEquals(coins - 40, HeroData.getInstance().ticket);
		tap(481, 183); // the dragon armor is too dear: the recharge prompt, then the pay screen
		press(1);
		press(0);
		h.shot("p_a6");
		press(0);
		h.shot("p_a7");
		assertTrue(h.pumpUntil(5000, () -> top() instanceof com.dorvafen.channelutil.pay.PayMainView));
		backToTown();
	}

	@Test
	public void b1_arenaShop() {
		tap(270, 435); // the bag's weapon shop
		h.pump(1000);
		tap(511, 42);
		assertTrue(h.pumpUntil(5000, () -> top() instanceof com.evrabex.game.square.athletics.AthleticsShop));
		int coins = HeroData.getInstance().ticket;
		int honor = HeroData.getInstance().honor;
		tap(135, 365); // buy 50 honor for 5 coins
		h.shot("p_b1");
		type("50");
		press(0);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().honor == honor + 50));
		assertEquals(coins - 5, HeroData.getInstance().ticket);
		int potions = count("Small potion");
		tap(489, 140); // a small potion for 20 honor
		h.shot("p_b2");
		press(0);
		assertTrue(h.pumpUntil(5000, () -> count("Small potion") == potions + 1));
		assertEquals(honor + 50 - 20, HeroData.getInstance().honor);
		backToTown();
	}

	@Test
	public void c1_auctionHouse() {
		h.drag(200, 250, 600, 250); // the auction house, left of the shop
		h.pump(1500);
		tap(150, 200);
		assertTrue(h.pumpUntil(5000, () -> top() instanceof com.evrabex.game.user.auction.AuctionView));
		h.pump(1000);
		h.shot("p_c1");
		tap(380, 436); // search: sapphire, then all again
		h.text("sapph");
		tap(476, 437);
		com.evrabex.data.auction.AuctionItemList lots = (com.evrabex.data.auction.AuctionItemList) field(com.evrabex.net.ConnPool.getAuctionHandler().listControl, "itemList");
		assertTrue(h.pumpUntil(5000, () -> lots.list.size() == 1 && lots.list.get(0).item.getItemBase().getName().equals("Sapphire")));
		h.text("");
		tap(476, 437);
		assertTrue(h.pumpUntil(5000, () -> lots.list.size() == 3));
		int coins = HeroData.getInstance().ticket;
		tap(300, 196); // bid on the steel sword
		h.shot("p_c2");
		press(0);
		h.shot("p_c3");
		press(0);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 50));
		int stones = count("Lucky stone");
		tap(300, 266); // buy the lucky stones out
		press(1);
		press(0);
		assertTrue(h.pumpUntil(5000, () -> count("Lucky stone") == stones + 2));
		assertEquals(coins - 50 - 40, HeroData.getInstance().ticket);
		tap(568, 61); // sell the small potions (the bag opens with the tab): starting bid 30, buyout 90
		h.shot("p_c4");
		tap(475, 148);
		h.shot("p_c6");
		press(0);
		press(0); // all six
		tap(113, 219);
		type("30");
		press(0);
		tap(113, 267);
		type("90");
		press(0);
		h.shot("p_c7");
		tap(114, 416);
		press(0);
		assertTrue(h.pumpUntil(5000, () -> count("Small potion") == 0));
		h.shot("p_c8");
		tap(480, 160); // cancel it: the potions come back
		h.shot("p_c9");
		press(0);
		h.shot("p_c10");
		press(0);
		assertTrue(h.pumpUntil(5000, () -> count("Small potion") > 0));
		tap(663, 61); // my bids: the steel sword
		com.evrabex.data.auction.AuctionItemList bids = (com.evrabex.data.auction.AuctionItemList) field(com.evrabex.net.ConnPool.getAuctionHandler().listControl, "itemList");
		assertTrue(h.pumpUntil(5000, () -> bids.list.size() == 1 && bids.list.get(0).isAuction && bids.list.get(0).highestPrice == 0));
		h.shot("p_c11");
		backToTown();
	}

	@Test
	public void d1_giveToAFriend() {
		GameHost.server.command("befriend Brisa Ardent"); // Brisa asks; the social bar's requests: accept
		tap(599, 440);
		h.pump(1500);
		tap(150, 380);
		tap(300, 110);
		tap(525, 377);
		h.shot("p_e1");
		backToTown();
		tap(660, 435); // the store: give Brisa a double exp card
		assertTrue(h.pumpUntil(5000, () -> top() instanceof StoreView));
		tap(631, 183);
		press(0);
		h.shot("p_e2");
		int coins = HeroData.getInstance().ticket;
		tap(481, 174); // Brisa, OK, yes
		press(0);
		press(0);
		com.evrabex.net.handler.ItemHandler items = com.evrabex.net.ConnPool.getItemHandler();
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 20));
		assertEquals("Sent to Brisa.", items.handselItemError);
		h.shot("p_e3");
		backToTown();
	}
}
