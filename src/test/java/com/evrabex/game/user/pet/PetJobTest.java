package com.evrabex.game.user.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dorvafen.channelutil.pay.PayMainView;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.FameHallHandler;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameHost;
import host.GameRunner;

/** Raising pets, from the town's bottom bar. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PetJobTest {
	static GameHost h;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
		}
	}

	private static PetInfoPo pet() {
		return PetView.getInstance() == null ? null : PetView.getInstance().currentPet;
	}

	private static int bagCount(int id) {
		int n = 0;
		for (int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {
			ItemValue iv = BagItems.getInstance().getByIndex(i);
			n += iv != null && iv.getItemBase().getId() == id ? iv.getCount() : 0;
		}
		return n;
	}

	/** A tab of the operations' column: 0 train, 1 skills, 2 evolve, 3 gear. */
	private static void operation(int tab) {
		assertTrue(JobTaps.tapUntil(h, 743, 110 + tab * 65, () -> PetView.getInstance().currentOperation == tab));
	}

	@Test
	public void a1_petDetails() {
		JobTaps.settle(h);
		h.tap(208, 440);
		JobTaps.await(h, PetView.class);
		assertTrue(h.pumpUntil(5000, () -> pet() != null));
		assertEquals("Sparky", pet().name);
		assertEquals(3, pet().quality);
	}

	@Test
	public void a2_fightOrRest() {
		h.tap(55, 308);
		assertTrue(h.pumpUntil(5000, () -> pet().status == 1));
		JobTaps.settle(h);
		h.tap(55, 308);
		assertTrue(h.pumpUntil(5000, () -> pet().status == 0));
	}

	@Test
	public void a3_feed() {
		int diet = pet().diet;
		int food = bagCount(801);
		assertTrue(JobTaps.tapUntil(h, 128, 308, () -> JobTaps.box() instanceof PetPropSelect));
		h.pump(300);
		h.tap(245, 359);
		assertTrue(h.pumpUntil(5000, () -> pet().diet == diet + 20));
		h.pumpUntil(5000, () -> bagCount(801) == food - 1);
		assertEquals(food - 1, bagCount(801));
		JobTaps.settle(h);
	}

	@Test
	public void a4_rename() {
		h.tap(186, 145);
		h.pump(800);
		h.tap(400, 254);
		h.text("Fluffy");
		h.tap(400, 315);
		assertTrue(h.pumpUntil(5000, () -> "Fluffy".equals(pet().name)));
		JobTaps.settle(h);
	}

	@Test
	public void b1_trainSaveOrGiveUp() {
		int honor = HeroData.getInstance().honor;
		int fight = pet().fight;
		// normal training, paid in honor: its result is saved
		assertTrue(JobTaps.tapUntil(h, 399, 422, () -> JobTaps.box() instanceof MessageBox));
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> PetView.getInstance().petTrain.trainingPressed));
		h.pumpUntil(5000, () -> HeroData.getInstance().honor == honor - 50);
		assertEquals(honor - 50, HeroData.getInstance().honor);
		int gained = ConnPool.getPetHandler().petTrainInfo.fight;
		assertTrue(JobTaps.tapUntil(h, 399, 422, () -> !PetView.getInstance().petTrain.trainingPressed));
		assertEquals(Math.max(0, fight + gained), pet().fight);
		// trained again, then given up: nothing changes
		assertTrue(JobTaps.tapUntil(h, 399, 422, () -> JobTaps.box() instanceof MessageBox));
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> PetView.getInstance().petTrain.trainingPressed));
		assertTrue(JobTaps.tapUntil(h, 650, 422, () -> JobTaps.box() instanceof MessageBox));
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> !PetView.getInstance().petTrain.trainingPressed));
		assertEquals(Math.max(0, fight + gained), pet().fight);
	}

	@Test
	public void b2_learnUnloadAndDeleteSkills() {
		operation(1);
		int books = bagCount(802);
		// the first skill book of the list is learnt into the first open place
		h.tap(381, 266);
		JobTaps.tapBox(h, MInfoBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> pet().skillOption[0] == 1));
		h.pumpUntil(5000, () -> bagCount(802) == books - 1);
		assertEquals(books - 1, bagCount(802));
		JobTaps.settle(h);
		// forgetting it costs coupons and gives the book back
		int ticket = HeroData.getInstance().ticket;
		h.tap(453, 161);
		JobTaps.tapBox(h, PetSkillInfoBox.class, 0);
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> pet().skillOption[0] == 0));
		h.pumpUntil(5000, () -> bagCount(802) == books);
		assertEquals(books, bagCount(802));
		h.pumpUntil(5000, () -> HeroData.getInstance().ticket == ticket - 10);
		assertEquals(ticket - 10, HeroData.getInstance().ticket);
		JobTaps.settle(h);
		// learnt again, then deleted: the book is gone
		h.tap(381, 266);
		JobTaps.tapBox(h, MInfoBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> pet().skillOption[0] == 1));
		JobTaps.settle(h);
		h.tap(453, 161);
		JobTaps.tapBox(h, PetSkillInfoBox.class, 1);
		assertTrue(h.pumpUntil(5000, () -> pet().skillOption[0] == 0));
		h.pumpUntil(5000, () -> bagCount(802) == books - 1);
		assertEquals(books - 1, bagCount(802));
	}

	@Test
	public void b3_evolve() {
		operation(2);
		int stones = bagCount(804);
		int fight = pet().fight;
		assertTrue(h.pumpUntil(5000, () -> ConnPool.getPetHandler().petEveloveInfo != null));
		h.settle();
		// the evolve stone, then evolve
		h.tap(420, 370);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof PetPropSelect));
		h.pump(300);
		h.tap(123, 173);
		JobTaps.tapBox(h, MInfoBox.class, 0);
		JobTaps.await(h, PetView.class);
		JobTaps.settle(h);
		h.tap(651, 423);
		assertTrue(h.pumpUntil(5000, () -> pet().fight == fight + 10));
		h.pumpUntil(5000, () -> bagCount(804) == stones - 1);
		assertEquals(stones - 1, bagCount(804));
		// the locked third skill place is open now
		assertEquals(0, (int) pet().skillOption[2]);
		JobTaps.settle(h);
	}

	@Test
	public void b4_gearEquipRepairUnequip() {
		operation(3);
		// the pet claw from the pet's bag, worn after the binding query
		h.tap(396, 162);
		JobTaps.tapBox(h, ItemInfoBox.class, 0);
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> pet().equipList.getByKey((short) 0) != null));
		assertEquals(0, bagCount(806));
		JobTaps.settle(h);
		// worn thin: mended with pet repair stones from its place on the pet
		int stones = bagCount(805);
		h.tap(275, 114);
		JobTaps.tapBox(h, ItemInfoBox.class, 1);
		h.pump(500);
		JobTaps.tapBox(h, com.evrabex.window.control.popbox.InfoBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> pet().equipList.getByKey((short) 0).getItemBase().getCurrentLastingness() == 100));
		h.pumpUntil(5000, () -> bagCount(805) == stones - 5);
		assertEquals(stones - 5, bagCount(805));
		// its box is still open: taken off again, back to the bag
		JobTaps.settle(h);
		JobTaps.tapBox(h, ItemInfoBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> pet().equipList.getByKey((short) 0) == null));
		assertTrue(h.pumpUntil(5000, () -> bagCount(806) == 1));
		JobTaps.settle(h);
	}

	@Test
	public void c1_treasureHunt() {
		int gold = HeroData.getInstance().gold;
		h.tap(199, 308);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof PetTreasure));
		h.pump(500);
		// a free hunt, sped up for coupons, then collected
		h.tap(431, 394);
		assertTrue(h.pumpUntil(5000, () -> pet().status == 3));
		JobTaps.settle(h);
		h.tap(321, 394);
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> ConnPool.getPetHandler().remainTime == 0 && ConnPool.getPetHandler().petDropInfo.currentTime == 0));
		JobTaps.settle(h);
		h.tap(431, 394);
		assertTrue(h.pumpUntil(5000, () -> pet().status == 0));
		// the evolved pet hunts at the second stage
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold + 200);
		assertEquals(gold + 200, HeroData.getInstance().gold);
		h.settle();
		h.key(KeyEvent.KEYCODE_BACK);
		JobTaps.await(h, PetView.class);
	}

	@Test
	public void c2_hatchAdoptAndRelease() {
		int honor = HeroData.getInstance().honor;
		h.tap(200, 49);
		assertTrue(h.pumpUntil(5000, () -> ConnPool.getPetHandler().petEagesList.size() == 3));
		h.pump(1000);
		// the ready egg of the first place becomes a pet for its honor
		h.tap(197, 415);
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().honor == honor - 100));
		JobTaps.settle(h);
		// the cooling egg of the second place hatches at once for coupons
		int ticket = HeroData.getInstance().ticket;
		h.tap(402, 407);
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().ticket == ticket - 20));
		JobTaps.settle(h);
		h.tap(750, 50);
		assertTrue(h.pumpUntil(5000, () -> PetView.getInstance().petList.size() == 2));
		// the new pet, in the second place, is released
		assertTrue(JobTaps.tapUntil(h, 53, 179, () -> pet() != null && "Ember".equals(pet().name)));
		assertTrue(JobTaps.tapUntil(h, 272, 308, () -> JobTaps.box() instanceof PetAbandon));
		h.pump(300);
		PetAbandon box = (PetAbandon) JobTaps.box();
		h.tap(box.getRect().x + 80, box.getRect().y + box.getRect().h - 35);
		assertTrue(h.pumpUntil(5000, () -> PetView.getInstance().petList.size() == 1));
		assertNull(pet());
		JobTaps.settle(h);
	}

	@Test
	public void c3_sentToRechargeFromTraining() {
		// extreme training costs more coupons than the hero has: the prompt offers the pay screen
		h.tap(53, 113);
		assertTrue(h.pumpUntil(5000, () -> pet() != null));
		operation(0);
		h.tap(650, 422);
		JobTaps.tapBox(h, MessageBox.class, 0);
		JobTaps.tapBox(h, MessageBox.class, 0);
		JobTaps.await(h, PayMainView.class);
		h.tap(775, 25);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof CitySquareView));
	}

	@Test
	public void d1_petRanking() {
		// the hall of fame's pet ranking: a row's details, then that role's pets
		FameHallHandler fame = ConnPool.getFameHallHandler();
		assertTrue(JobTaps.tapUntil(h, 250, 200, () -> GameHost.townScreen() instanceof HOFView));
		h.pump(500);
		assertTrue(JobTaps.tapUntil(h, 585, 110, () -> !fame.roleRankingListDatas.isEmpty() && fame.roleRankingListDatas.get(0).isPetRank));
		int petId = fame.roleRankingListDatas.get(0).petId;
		h.pump(500);
		assertTrue(JobTaps.tapUntil(h, 260, 370, () -> JobTaps.box() instanceof PetRankingShow));
		assertTrue(h.pumpUntil(5000, () -> ConnPool.getPetHandler().petInfo != null && ConnPool.getPetHandler().petInfo.petId == petId
				&& !ConnPool.getPetHandler().petIdList.isEmpty()));
		backTo(HOFView.class);
		backTo(CitySquareView.class);
	}

	/** BACK until the town shows a screen of the kind (a message shown meanwhile takes the key). */
	private static void backTo(Class<?> kind) {
		for (int i = 0; i < 3 && !kind.isInstance(GameHost.townScreen()); i++) {
			JobTaps.settle(h);
			h.key(KeyEvent.KEYCODE_BACK);
			h.pumpUntil(6000, () -> kind.isInstance(GameHost.townScreen()));
		}
		assertTrue(kind.isInstance(GameHost.townScreen()));
	}
}
