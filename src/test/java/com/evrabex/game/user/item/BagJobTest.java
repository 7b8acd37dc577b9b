package com.evrabex.game.user.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.RolePropertyIntros;
import com.evrabex.data.role.VipData;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.user.item.popbox.DoubleHonor;
import com.evrabex.game.user.vip.VipView;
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

/** The bag and equipment, renaming, VIP and the bag password, from the town's bag button. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BagJobTest {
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

	/** The box a TipActivity on top shows, or null. */
	static PopBox box() {
		Activity a = top();
		if (!(a instanceof TipActivity)) {
			return null;
		}
		try {
			java.lang.reflect.Field f = TipActivity.class.getDeclaredField("popBox");
			f.setAccessible(true);
			return (PopBox) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps once the messages have gone (a shown message takes the next tap), then lets the game answer. */
	static void tap(int x, int y) {
		h.pumpUntil(6000, () -> MessageManager.getInstance().isOver());
		h.tap(x, y);
		h.pump(900);
	}

	static ItemValue bag(int key) {
		return BagItems.getInstance().getByKey((short) key);
	}

	static String name(ItemValue iv) {
		return iv == null ? null : iv.getItemBase().getName();
	}

	static void openBag() {
		tap(270, 435);
		assertTrue(h.pumpUntil(5000, () -> top() instanceof RoleBags));
	}

	static void backToTown() {
		for (int i = 0; i < 4 && !(top() instanceof com.evrabex.game.square.subview.CitySquareView); i++) {
			h.key(4);
			h.pump(500);
		}
		assertTrue(top() instanceof com.evrabex.game.square.subview.CitySquareView);
	}

	@Test
	public void a1_equipAndUnequip() {
		openBag();
		assertEquals("Iron sword", name(EquipedItems.getInstance().getByKey((short) 1)));
		assertEquals("Steel sword", name(bag(2)));
		tap(612, 184); // the steel sword: its box, Equip, and yes to binding it
		tap(278, 344);
		tap(320, 299);
		assertTrue(h.pumpUntil(5000, () -> "Steel sword".equals(name(EquipedItems.getInstance().getByKey((short) 1)))));
		h.pump(1500);
		assertEquals("Iron sword", name(bag(2)));
		tap(62, 259); // the jacket: Unload
		tap(545, 344);
		assertTrue(h.pumpUntil(5000, () -> EquipedItems.getInstance().getByKey((short) 3) == null));
		assertEquals("Leather jacket", name(bag(29)));
		backToTown();
	}

	@Test
	public void b1_useItemsStatsAndBoosts() {
		openBag();
		tap(488, 184); // a small potion: use one
		tap(348, 298);
		assertTrue(h.pumpUntil(5000, () -> bag(0).getCount() == 4));
		tap(612, 246); // a double exp card: use one
		tap(348, 298);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().doubleExp));
		tap(120, 221);
		assertTrue(box() instanceof DoubleHonor);
		assertTrue(h.pumpUntil(5000, () -> RolePropertyIntros.getInstance().intros[6].solutionTime > 3000));
		h.key(4);
		tap(60, 336); // the attack stat's intro
		assertTrue(RolePropertyIntros.getInstance().intros[0].showString.contains("Attack"));
		backToTown();
	}

	@Test
	public void c1_expiredItemRenewed() {
		openBag();
		int coins = HeroData.getInstance().ticket;
		assertTrue(bag(4).isExired());
		tap(488, 246); // the festival outfit: Equip is refused, Renew opens the prices
		tap(208, 340);
		tap(400, 300); // the expired message
		assertEquals("Blue outfit", name(EquipedItems.getInstance().getByKey((short) 9)));
		tap(488, 246);
		tap(348, 340);
		assertTrue(h.pumpUntil(5000, () -> box() instanceof com.evrabex.game.user.popbox.PayBox));
		tap(400, 400); // pay 20 coins for seven days, and yes
		tap(320, 299);
		assertTrue(h.pumpUntil(5000, () -> !bag(4).isExired()));
		assertEquals(coins - 20, HeroData.getInstance().ticket);
		backToTown();
	}

	@Test
	public void d1_fashionHiddenAndShown() {
		openBag();
		assertFalse(HeroData.getInstance().getRoleShow().getEquipData().drawFashionDress);
		tap(367, 131); // the worn fashion: Show
		tap(615, 340);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().getRoleShow().getEquipData().drawFashionDress));
		tap(367, 131); // and Hide
		tap(615, 340);
		assertTrue(h.pumpUntil(5000, () -> !HeroData.getInstance().getRoleShow().getEquipData().drawFashionDress));
		backToTown();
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

	@Test
	public void d2_petGearRepaired() {
		openBag();
		h.drag(580, 330, 580, 270); // down the bag to the worn pet claw: Repair, five stones, OK
		h.pump(1500);
		h.drag(580, 330, 580, 270);
		h.pump(1500);
		ItemValue claw = null;
		int index = 0;
		for (; claw == null; index++) {
			claw = "Pet claw".equals(name(bag(index))) ? bag(index) : null;
		}
		Object grid = field(top(), "bagShow");
		int line = (Short) field(grid, "lineHeight");
		int y = (Short) field(grid, "listY") + line * ((index - 1) / 4) + ((com.evrabex.window.control.ScrollControl) field(grid, "scroll")).offset + line / 2;
		assertTrue("row at " + y, y > 150 && y < 400);
		assertEquals(50, claw.getItemBase().getCurrentLastingness());
		tap(488 + 62 * ((index - 1) % 4), y);
		tap(278, 331);
		tap(345, 300);
		ItemValue worn = claw;
		assertTrue(h.pumpUntil(5000, () -> worn.getItemBase().getCurrentLastingness() == 100));
		backToTown();
	}

	@Test
	public void e1_sellTidyAndUnlock() {
		openBag();
		int gold = HeroData.getInstance().gold;
		tap(730, 435); // Sell: the wolf pelts, Sell, yes
		tap(488, 308);
		tap(240, 374);
		tap(320, 299);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold + 8 * 10));
		assertNull(bag(8));
		tap(619, 433); // Tidy: the gap at slot 8 closes
		assertTrue(h.pumpUntil(5000, () -> bag(8) != null));
		tap(489, 433); // Unlock eight more slots for 100 gold
		tap(320, 299);
		assertTrue(h.pumpUntil(5000, () -> BagItems.unlockSize == 48));
		assertEquals(gold + 80 - 100, HeroData.getInstance().gold);
		backToTown();
	}

	@Test
	public void f1_renameWithABoughtCard() {
		openBag();
		int coins = HeroData.getInstance().ticket;
		tap(220, 40); // Rename: a new name, OK, yes
		tap(400, 254);
		h.text("Valor");
		tap(400, 315);
		tap(320, 299);
		assertTrue(h.pumpUntil(5000, () -> box() instanceof com.evrabex.game.user.smithy.popbox.SmithyBuyItem));
		tap(400, 400); // no card: buy one, yes
		tap(320, 299);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 30));
		tap(400, 315); // OK again, yes
		tap(320, 299);
		assertTrue(h.pumpUntil(5000, () -> "Valor".equals(HeroData.getInstance().name)));
		backToTown();
	}

	@Test
	public void g1_vipLevelPrivilegesAndRecharge() {
		openBag();
		tap(130, 175);
		assertTrue(h.pumpUntil(5000, () -> box() instanceof VipView));
		assertTrue(h.pumpUntil(5000, () -> VipData.getInstance().vipNextExp == 100));
		assertFalse(VipData.getInstance().isVip);
		h.shot("x_vip");
		tap(259, 409); // the privileges, then recharge
		h.shot("x_vip2");
		tap(539, 409);
		h.shot("x_vip3");
		assertTrue(h.pumpUntil(5000, () -> top() instanceof com.dorvafen.channelutil.pay.PayMainView));
		backToTown();
	}

	@Test
	public void h1_bagPassword() {
		tap(35, 440); // the menu: Protect
		tap(40, 281);
		h.shot("x_pw1");
		assertTrue(h.pumpUntil(5000, () -> box() instanceof com.evrabex.game.user.item.protect.ProtectView));
		tap(315, 163);
		h.text("secret1");
		tap(315, 242);
		h.text("secret1");
		h.shot("x_pw2");
		tap(424, 342);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().isSetBagPassword));
		assertNull(box());
		tap(35, 440); // again: Change
		tap(40, 281);
		h.shot("x_pw3");
		tap(222, 205);
		h.shot("x_pw4");
		tap(411, 155);
		h.text("secret1");
		tap(411, 215);
		h.text("secret2");
		tap(411, 275);
		h.text("secret2");
		tap(424, 342);
		h.shot("x_pw5");
		assertTrue(h.pumpUntil(5000, () -> box() == null));
		tap(35, 440); // Unlock with the new one
		tap(40, 281);
		tap(222, 136);
		tap(436, 184);
		h.text("secret2");
		tap(424, 342);
		h.shot("x_pw6");
		assertTrue(h.pumpUntil(5000, () -> box() == null));
		tap(35, 440); // Help, then Turn off: tick, OK, yes
		tap(40, 281);
		tap(616, 138);
		h.shot("x_pw7");
		h.key(4);
		tap(222, 274);
		tap(436, 182);
		h.text("secret2");
		tap(390, 221);
		tap(424, 342);
		h.shot("x_pw8");
		tap(320, 299);
		assertTrue(h.pumpUntil(5000, () -> !HeroData.getInstance().isSetBagPassword));
		backToTown();
	}
}
