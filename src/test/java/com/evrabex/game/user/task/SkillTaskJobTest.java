package com.evrabex.game.user.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.data.skill.SkillArray;
import com.evrabex.data.task.TaskList;
import com.evrabex.data.task.TaskVo;
import com.evrabex.game.GameController;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.user.skill.SkillView;
import com.evrabex.game.user.task.popbox.AwardPopbox;
import com.evrabex.game.user.task.popbox.SelectAwardItem;
import com.evrabex.net.ConnPool;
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

/** Learning and upgrading skills, and the task jobs, from the town's bottom bar. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SkillTaskJobTest {
	static GameHost h;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
		}
	}

	private static void back() {
		h.tap(750, 40);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof CitySquareView));
	}

	private static int level(int index) {
		return SkillArray.getInstance().getSkillByIndex(index).level;
	}

	@Test
	public void a1_studyAndUpgradeSkill() {
		h.tap(364, 440);
		JobTaps.await(h, SkillView.class);
		assertTrue(h.pumpUntil(5000, () -> SkillArray.isReq && SkillArray.getInstance().getSkillByIndex(1) != null));
		int gold = HeroData.getInstance().gold;
		// Iron Skin is the first passive skill: its row's button studies it for 100 gold
		h.tap(276, 177);
		assertTrue(h.pumpUntil(5000, () -> level(1) == 1));
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold - 100);
		assertEquals(gold - 100, HeroData.getInstance().gold);
		h.pump(2500);
		// the same button now upgrades it
		h.tap(276, 177);
		assertTrue(h.pumpUntil(5000, () -> level(1) == 2));
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold - 200);
		assertEquals(gold - 200, HeroData.getInstance().gold);
		h.pump(2500);
	}

	@Test
	public void a2_quickUpgradeSkill() {
		int ticket = HeroData.getInstance().ticket;
		// the active tab, Fire Shot's row, then the quick-upgrade button and its query
		h.tap(302, 111);
		h.pump(500);
		h.tap(90, 177);
		h.tap(549, 385);
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> level(3) == 2));
		h.pumpUntil(5000, () -> HeroData.getInstance().ticket == ticket - 20);
		assertEquals(ticket - 20, HeroData.getInstance().ticket);
		h.pump(2500);
		back();
	}

	private static TaskVo task(int type, int id) {
		return TaskList.getInstance().getTaskVo(type, id);
	}

	@Test
	public void b1_taskTabsAndDetails() {
		h.tap(445, 440);
		JobTaps.await(h, TaskView.class);
		// the first main task's details come when the view opens
		assertTrue(h.pumpUntil(5000, () -> task(1, 101).isAddDetailInfo));
		assertEquals(2, task(1, 101).mustCount);
		assertTrue(task(1, 101).isChoose);
		h.pump(500);
		// the daily tab (third) shows its task and asks for its details
		h.tap(385, 61);
		assertTrue(h.pumpUntil(5000, () -> task(3, 301).isAddDetailInfo));
		assertEquals(3, TaskList.getInstance().getLastTypeId());
		assertEquals(TaskVo.JUMP_DUP, task(3, 301).quickJumpType);
	}

	@Test
	public void b2_quickFinishTask() {
		// the daily task is not done: quick finish, after its query, uses one of its counts
		assertFalse(task(3, 301).isOk);
		JobTaps.settle(h);
		h.tap(667, 353);
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> task(3, 301).isOk));
		JobTaps.settle(h);
	}

	@Test
	public void b3_claimRewardChoosingOne() {
		int gold = HeroData.getInstance().gold;
		JobTaps.settle(h);
		h.tap(201, 61);
		h.pump(500);
		h.tap(147, 129);
		h.pump(500);
		h.tap(427, 353);
		// the reward box: the first of the two items, then OK
		JobTaps.await(h, com.evrabex.window.TipActivity.class);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof SelectAwardItem));
		h.tap(316, 216);
		JobTaps.tapBox(h, SelectAwardItem.class, 0);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof AwardPopbox));
		h.pumpUntil(5000, () -> task(1, 101) == null);
		assertNull(task(1, 101));
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold + 200);
		assertEquals(gold + 200, HeroData.getInstance().gold);
		h.pumpUntil(5000, () -> BagItems.getInstance().getItemByFilter(iv -> iv.getItemBase().getId() == 201 && iv.getCount() == 7) != null);
		ItemValue potion = null;
		for (int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {
			ItemValue iv = BagItems.getInstance().getByIndex(i);
			potion = iv != null && iv.getItemBase().getId() == 201 ? iv : potion;
		}
		assertEquals(7, potion.getCount());
		JobTaps.tapBox(h, AwardPopbox.class, 0);
		JobTaps.settle(h);
	}

	@Test
	public void b4_jumpToArena() {
		// the arena bout is not done: its button jumps to the arena (once the reward's box has closed)
		JobTaps.await(h, TaskView.class);
		assertTrue(JobTaps.tapUntil(h, 201, 61, () -> TaskList.getInstance().getLastTypeId() == 1));
		h.pump(500);
		assertTrue(JobTaps.tapUntil(h, 147, 129, () -> task(1, 102) != null && task(1, 102).isAddDetailInfo));
		h.pump(500);
		h.tap(427, 353);
		assertTrue(h.pumpUntil(8000, () -> GameController.getInstance().getFlag() == 2));
		toTown();
	}

	@Test
	public void b5_jumpToDungeonPass() {
		// the second daily task names the first pass: its button makes a room of that pass, easy
		JobTaps.settle(h);
		h.tap(445, 440);
		JobTaps.await(h, TaskView.class);
		h.pump(500);
		h.tap(385, 61);
		h.pump(500);
		assertTrue(JobTaps.tapUntil(h, 147, 169, () -> task(3, 302).isAddDetailInfo));
		h.pump(500);
		h.tap(427, 353);
		RoomInfo room = ConnPool.getRoomHandler().joinRoom;
		assertTrue(h.pumpUntil(8000, () -> GameController.getInstance().getFlag() == 3 && room.passId == 101));
		assertEquals(1, room.dupDif);
		toTown();
	}

	/** BACK out of the room, then out of its hall, to the town. */
	private static void toTown() {
		for (int i = 0; i < 4 && !(GameHost.townScreen() instanceof CitySquareView); i++) {
			JobTaps.settle(h);
			h.key(KeyEvent.KEYCODE_BACK);
			h.pumpUntil(5000, () -> GameHost.townScreen() instanceof CitySquareView);
		}
		assertTrue(GameHost.townScreen() instanceof CitySquareView);
	}
}
