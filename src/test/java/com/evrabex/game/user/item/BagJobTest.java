package com.evrabex.game.user.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.RolePropertyIntros;
import com.evrabex.data.role.VipData;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.user.item.popbox.DoubleHonor;
import com.evrabex.game.user.vip.VipView;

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

	static ItemValue bag(int key) {
		return BagItems.getInstance().getByKey((short) key);
	}

	static String name(ItemValue iv) {
		return iv == null ? null : iv.getItemBase().getName();
	}

	static void openBag() {
		JobTaps.tapClear(h, 270, 435);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof RoleBags));
	}

	@Test
	public void a1_equipAndUnequip() {
		openBag();
		h.pumpUntil(5000, () -> "Iron sword".equals(name(EquipedItems.getInstance().getByKey((short) 1))));
		h.pumpUntil(5000, () -> "Steel sword".equals(name(bag(2))));
		assertEquals("Iron sword", name(EquipedItems.getInstance().getByKey((short) 1)));
		assertEquals("Steel sword", name(bag(2)));
		JobTaps.tapClear(h, 612, 184); // the steel sword: its box, Equip, and yes to binding it
		JobTaps.tapClear(h, 278, 344);
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> "Steel sword".equals(name(EquipedItems.getInstance().getByKey((short) 1)))));
		assertTrue(h.pumpUntil(5000, () -> "Iron sword".equals(name(bag(2)))));
		h.pump(500);
		JobTaps.tapClear(h, 62, 259); // the jacket: Unload
		JobTaps.tapClear(h, 545, 344);
		assertTrue(h.pumpUntil(5000, () -> EquipedItems.getInstance().getByKey((short) 3) == null));
		h.pumpUntil(5000, () -> "Leather jacket".equals(name(bag(29))));
		assertEquals("Leather jacket", name(bag(29)));
		JobTaps.backToTown(h);
	}

	@Test
	public void b1_useItemsStatsAndBoosts() {
		openBag();
		JobTaps.tapClear(h, 488, 184); // a small potion: use one
		JobTaps.tapClear(h, 348, 298);
		assertTrue(h.pumpUntil(5000, () -> bag(0).getCount() == 4));
		JobTaps.tapClear(h, 612, 246); // a double exp card: use one
		JobTaps.tapClear(h, 348, 298);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().doubleExp));
		JobTaps.tapClear(h, 120, 221);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof DoubleHonor));
		assertTrue(h.pumpUntil(5000, () -> RolePropertyIntros.getInstance().intros[6].solutionTime > 3000));
		h.key(KeyEvent.KEYCODE_BACK);
		JobTaps.tapClear(h, 60, 383); // the attack stat's intro
		assertTrue(h.pumpUntil(5000, () -> RolePropertyIntros.getInstance().intros[0].showString != null && RolePropertyIntros.getInstance().intros[0].showString.contains("Attack")));
		JobTaps.backToTown(h);
	}

	@Test
	public void c1_expiredItemRenewed() {
		openBag();
		int coins = HeroData.getInstance().ticket;
		assertTrue(bag(4).isExired());
		JobTaps.tapClear(h, 488, 246); // the festival outfit: Equip is refused, Renew opens the prices
		JobTaps.tapClear(h, 208, 340);
		JobTaps.tapClear(h, 400, 300); // the expired message
		assertEquals("Blue outfit", name(EquipedItems.getInstance().getByKey((short) 9)));
		JobTaps.tapClear(h, 488, 246);
		JobTaps.tapClear(h, 348, 340);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof com.evrabex.game.user.popbox.PayBox));
		JobTaps.tapClear(h, 400, 400); // pay 20 coins for seven days, and yes
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> !bag(4).isExired()));
		h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 20);
		assertEquals(coins - 20, HeroData.getInstance().ticket);
		JobTaps.backToTown(h);
	}

	@Test
	public void d1_fashionHiddenAndShown() {
		openBag();
		assertFalse(HeroData.getInstance().getRoleShow().getEquipData().drawFashionDress);
		JobTaps.tapClear(h, 367, 131); // the worn fashion: Show
		JobTaps.tapClear(h, 615, 340);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().getRoleShow().getEquipData().drawFashionDress));
		JobTaps.tapClear(h, 367, 131); // and Hide
		JobTaps.tapClear(h, 615, 340);
		assertTrue(h.pumpUntil(5000, () -> !HeroData.getInstance().getRoleShow().getEquipData().drawFashionDress));
		JobTaps.backToTown(h);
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
		Object grid = JobTaps.field(GameHost.townScreen(), "bagShow");
		int line = (Short) JobTaps.field(grid, "lineHeight");
		int y = (Short) JobTaps.field(grid, "listY") + line * ((index - 1) / 4) + ((com.evrabex.window.control.ScrollControl) JobTaps.field(grid, "scroll")).offset + line / 2;
		assertTrue("row at " + y, y > 150 && y < 400);
		assertEquals(50, claw.getItemBase().getCurrentLastingness());
		JobTaps.tapClear(h, 488 + 62 * ((index - 1) % 4), y);
		JobTaps.tapClear(h, 278, 331);
		JobTaps.tapClear(h, 345, 300);
		ItemValue worn = claw;
		assertTrue(h.pumpUntil(5000, () -> worn.getItemBase().getCurrentLastingness() == 100));
		JobTaps.backToTown(h);
	}

	@Test
	public void e1_sellTidyAndUnlock() {
		openBag();
		int gold = HeroData.getInstance().gold;
		JobTaps.tapClear(h, 730, 435); // Sell: the wolf pelts, Sell, yes
		JobTaps.tapClear(h, 488, 308);
		JobTaps.tapClear(h, 240, 374);
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold + 8 * 10));
		h.pumpUntil(5000, () -> bag(8) == null);
		assertNull(bag(8));
		JobTaps.tapClear(h, 619, 433); // Tidy: the gap at slot 8 closes
		assertTrue(h.pumpUntil(5000, () -> bag(8) != null));
		JobTaps.tapClear(h, 489, 433); // Unlock eight more slots for 100 gold
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> BagItems.unlockSize == 48));
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold + 80 - 100);
		assertEquals(gold + 80 - 100, HeroData.getInstance().gold);
		JobTaps.backToTown(h);
	}

	@Test
	public void f1_renameWithABoughtCard() {
		openBag();
		int coins = HeroData.getInstance().ticket;
		JobTaps.tapClear(h, 220, 40); // Rename: a new name, OK, yes
		JobTaps.tapClear(h, 400, 254);
		h.text("Valor");
		JobTaps.tapClear(h, 400, 315);
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof com.evrabex.game.user.smithy.popbox.SmithyBuyItem));
		JobTaps.tapClear(h, 400, 400); // no card: buy one, yes
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 30));
		JobTaps.tapClear(h, 400, 315); // OK again, yes
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> "Valor".equals(HeroData.getInstance().name)));
		JobTaps.backToTown(h);
	}

	@Test
	public void g1_vipLevelPrivilegesAndRecharge() {
		openBag();
		JobTaps.tapClear(h, 130, 175);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof VipView));
		assertTrue(h.pumpUntil(5000, () -> VipData.getInstance().vipNextExp == 100));
		assertFalse(VipData.getInstance().isVip);
		JobTaps.tapClear(h, 259, 409); // the privileges, then recharge
		JobTaps.tapClear(h, 539, 409);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof com.dorvafen.channelutil.pay.PayMainView));
		JobTaps.backToTown(h);
	}

	@Test
	public void h1_bagPassword() {
		JobTaps.tapClear(h, 35, 440); // the menu: Protect
		JobTaps.tapClear(h, 40, 281);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof com.evrabex.game.user.item.protect.ProtectView));
		JobTaps.tapClear(h, 315, 163);
		h.text("secret1");
		JobTaps.tapClear(h, 315, 242);
		h.text("secret1");
		JobTaps.tapClear(h, 424, 342);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().isSetBagPassword));
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() == null));
		JobTaps.tapClear(h, 35, 440); // again: Change
		JobTaps.tapClear(h, 40, 281);
		JobTaps.tapClear(h, 222, 205);
		JobTaps.tapClear(h, 411, 155);
		h.text("secret1");
		JobTaps.tapClear(h, 411, 215);
		h.text("secret2");
		JobTaps.tapClear(h, 411, 275);
		h.text("secret2");
		JobTaps.tapClear(h, 424, 342);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() == null));
		JobTaps.tapClear(h, 35, 440); // Unlock with the new one
		JobTaps.tapClear(h, 40, 281);
		JobTaps.tapClear(h, 222, 136);
		JobTaps.tapClear(h, 436, 184);
		h.text("secret2");
		JobTaps.tapClear(h, 424, 342);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() == null));
		JobTaps.tapClear(h, 35, 440); // Help, then Turn off: tick, OK, yes
		JobTaps.tapClear(h, 40, 281);
		JobTaps.tapClear(h, 616, 138);
		h.key(KeyEvent.KEYCODE_BACK);
		JobTaps.tapClear(h, 222, 274);
		JobTaps.tapClear(h, 436, 182);
		h.text("secret2");
		JobTaps.tapClear(h, 390, 221);
		JobTaps.tapClear(h, 424, 342);
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> !HeroData.getInstance().isSetBagPassword));
		JobTaps.backToTown(h);
	}
}
