package com.evrabex.game.user.smithy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.user.item.RoleBags;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameHost;
import host.GameRunner;

/** The smithy's tabs, from the bag's smithy button. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmithyJobTest {
	static GameHost h;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
		}
	}

	static void put(String name) {
		put(name, 0);
	}

	/** Taps the cell of the item of that name (the nth, from 0) in the smithy's item list, and OK on its box. */
	static void put(String name, int nth) {
		Smithy s = (Smithy) GameHost.townScreen();
		ItemsArray list = (ItemsArray) JobTaps.field(JobTaps.field(JobTaps.field(s, "smithyFuction"), "smithyEquipList"), "itemArray");
		int index = -1;
		for (int i = 0; i < list.getSize() && index < 0; i++) {
			if (list.getByIndex(i) != null && list.getByIndex(i).getItemBase().getName().equals(name) && nth-- == 0) {
				index = i;
			}
		}
		assertTrue(name, index >= 0);
		JobTaps.tapClear(h, 479 + 62 * (index % 4), 156 + 62 * (index / 4));
		assertTrue(name + "'s box", h.pumpUntil(5000, () -> JobTaps.box() != null));
		JobTaps.press(h, 0);
	}

	/** Taps a tab of the smithy until its function is the tab's. */
	static void tab(int x) {
		Object before = JobTaps.field(GameHost.townScreen(), "smithyFuction");
		assertTrue(JobTaps.tapUntil(h, x, 55, () -> JobTaps.field(GameHost.townScreen(), "smithyFuction") != before));
	}

	static ItemValue bagOf(String name) {
		for (int i = 0; i < 80; i++) {
			ItemValue iv = BagItems.getInstance().getByKey((short) i);
			if (iv != null && iv.getItemBase().getName().equals(name)) {
				return iv;
			}
		}
		return null;
	}

	static ItemValue weapon() {
		return EquipedItems.getInstance().getByKey((short) 1);
	}

	static void openSmithy() {
		JobTaps.tapClear(h, 270, 435);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof RoleBags));
		JobTaps.tapClear(h, 655, 37);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof Smithy));
		h.pump(1000);
	}

	@Test
	public void a1_strengthenWithTheRate() {
		openSmithy();
		int gold = HeroData.getInstance().gold;
		put("Iron sword");
		put("Strength stone");
		h.pumpUntil(5000, () -> com.evrabex.game.user.smithy.fuction.SmithyFunction.sucRates[0] == 70);
		assertEquals(70, com.evrabex.game.user.smithy.fuction.SmithyFunction.sucRates[0]);
		JobTaps.tapClear(h, 208, 372);
		assertTrue(h.pumpUntil(5000, () -> bagOf("Strength stone").getCount() == 9));
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold - 400);
		assertEquals(gold - 400, HeroData.getInstance().gold);
		JobTaps.tapClear(h, 336, 121); // buy the missing perfect stone: Buy, yes
		int coins = HeroData.getInstance().ticket;
		JobTaps.tapClear(h, 400, 400);
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> bagOf("Perfect strength stone") != null));
		h.pumpUntil(5000, () -> HeroData.getInstance().ticket == coins - 20);
		assertEquals(coins - 20, HeroData.getInstance().ticket);
		JobTaps.tapClear(h, 334, 380); // help
		assertNotNull(JobTaps.box());
		h.key(KeyEvent.KEYCODE_BACK);
		JobTaps.backToTown(h);
	}

	@Test
	public void b1_punchInlayAndRemoveGems() {
		openSmithy();
		tab(380);
		put("Iron sword");
		JobTaps.tapClear(h, 67, 346); // punch the first seal hole with 2 of the 3 punch stones
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> weapon().getItemBase().getInlayData().getHoleDatas()[4].level == 3));
		JobTaps.tapClear(h, 73, 239); // a ruby into the first strengthen hole
		put("Ruby");
		assertTrue(h.pumpUntil(5000, () -> weapon().getItemBase().getInlayData().getHoleDatas()[0].iv != null));
		h.pumpUntil(5000, () -> bagOf("Ruby").getCount() == 2);
		assertEquals(2, bagOf("Ruby").getCount());
		JobTaps.tapClear(h, 73, 239); // and out again, back to the bag
		JobTaps.press(h, 1);
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> weapon().getItemBase().getInlayData().getHoleDatas()[0].iv == null));
		h.pumpUntil(5000, () -> bagOf("Ruby").getCount() == 3);
		assertEquals(3, bagOf("Ruby").getCount());
		JobTaps.backToTown(h);
	}

	@Test
	public void c1_enchant() {
		openSmithy();
		tab(288);
		put("Iron sword");
		put("Enchant stone");
		put("Lucky stone");
		h.pumpUntil(5000, () -> com.evrabex.game.user.smithy.fuction.SmithyFunction.sucRates[0] == 80);
		assertEquals(80, com.evrabex.game.user.smithy.fuction.SmithyFunction.sucRates[0]);
		int gold = HeroData.getInstance().gold;
		JobTaps.tapClear(h, 208, 372);
		assertTrue(h.pumpUntil(5000, () -> bagOf("Enchant stone").getCount() == 2));
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold - 80);
		assertEquals(gold - 80, HeroData.getInstance().gold);
		JobTaps.backToTown(h);
	}

	@Test
	public void d1_meltFourRings() {
		openSmithy();
		tab(472);
		for (int i = 0; i < 4; i++) {
			put("Copper ring", i);
		}
		JobTaps.tapClear(h, 208, 378);
		assertTrue(h.pumpUntil(5000, () -> bagOf("Copper ring") == null));
		JobTaps.backToTown(h);
	}

	@Test
	public void e1_changeStrengthLevels() {
		openSmithy();
		tab(564);
		int level = weapon().getItemBase().getStrengthLevel();
		put("Iron sword");
		put("Steel sword");
		JobTaps.tapClear(h, 208, 365);
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> bagOf("Steel sword").getItemBase().getStrengthLevel() == level));
		h.pumpUntil(5000, () -> weapon().getItemBase().getStrengthLevel() == 0);
		assertEquals(0, weapon().getItemBase().getStrengthLevel());
		JobTaps.backToTown(h);
	}

	@Test
	public void f1_soulStoneInAShield() {
		openSmithy();
		tab(656);
		put("Oak shield");
		put("Soul stone");
		assertTrue(h.pumpUntil(5000, () -> bagOf("Soul stone").getCount() == 1));
		h.pumpUntil(5000, () -> bagOf("Oak shield").getItemBase().getShieldData().holeDatas.get(0).itemValue != null);
		assertNotNull(bagOf("Oak shield").getItemBase().getShieldData().holeDatas.get(0).itemValue);
		JobTaps.backToTown(h);
	}
}
