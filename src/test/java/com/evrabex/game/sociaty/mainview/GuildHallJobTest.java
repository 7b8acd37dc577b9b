package com.evrabex.game.sociaty.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.game.sociaty.mainview.battletable.SBattleTable;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.mult.battle.SMultBattleView;
import com.evrabex.game.sociaty.mainview.mainhall.SMainView;
import com.evrabex.game.sociaty.mainview.shop.SShop;
import com.evrabex.game.sociaty.mainview.skill.SSkillView;
import com.evrabex.game.sociaty.mainview.storage.SStorage;
import com.evrabex.game.sociaty.mainview.tree.WorldTreeView;
import com.evrabex.game.sociaty.sociatylist.SCreateView;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.window.TipActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameHost;
import host.GameRunner;

/** The guild hall's buildings: the shop, the storage, the skills, the world tree and the team dungeon. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuildHallJobTest {
	static GameHost h;
	static SociatyHandler sh;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
			sh = ConnPool.getSociatyHandler();
		}
	}

	@Test
	public void a1_foundAndFund() {
		h.open(660, 200, SMainList.class);
		h.open(695, 378, SCreateView.class);
		h.tap(440, 180);
		h.text("Falcon");
		h.open(404, 295, SMainHall.class);
		h.open(390, 118, SMainView.class);
		// a member for the team, wealth for the tree's guild level
		h.tapAndSettle(68, 439);
		h.tap(300, 216);
		h.tapAndSettle(589, 340);
		h.tapAndSettle(635, 110);
		h.tapAndSettle(737, 140);
		h.tap(380, 225);
		h.text("400");
		h.tapAndSettle(398, 354);
		h.tapAndSettle(720, 327);
		h.tapAndSettle(631, 188);
		h.tapAndSettle(688, 125);
		h.pumpUntil(5000, () -> SociatyVo.getInstance().level == 2);
		assertEquals(2, SociatyVo.getInstance().level);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
		assertTrue(GameHost.top() instanceof SMainHall);
	}

	@Test
	public void b1_shop() {
		h.open(704, 267, SShop.class);
		h.tap(105, 137);
		h.settle();
		h.tapAndSettle(400, 297);
		h.tap(400, 200);
		h.text("2");
		h.tapAndSettle(345, 291);
		h.pumpUntil(5000, () -> SelfPermission.getInstance().contribution == 380);
		assertEquals(380, SelfPermission.getInstance().contribution);
		h.pumpUntil(5000, () -> bagCount("Guild potion") == 2);
		assertEquals(2, bagCount("Guild potion"));
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
	}

	static int bagCount(String name) {
		int n = 0;
		for (int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {
			ItemValue iv = BagItems.getInstance().getByIndex(i);
			if (iv != null && iv.getItemBase().getName().equals(name)) {
				n += iv.getCount();
			}
		}
		return n;
	}

	@Test
	public void c1_storage() {
		h.open(568, 223, SStorage.class);
		// take 4 of the 10 potions
		h.tap(69, 123);
		h.settle();
		h.tapAndSettle(400, 297);
		h.tap(400, 200);
		h.text("4");
		h.tapAndSettle(345, 291);
		assertEquals(6, sh.sStorateData.items.getByIndex(0).getCount());
		h.pumpUntil(5000, () -> bagCount("Guild potion") == 6);
		assertEquals(6, bagCount("Guild potion"));
		// store the whole stack of the first bag slot
		ItemValue first = BagItems.getInstance().getByIndex(0);
		String name = first.getItemBase().getName();
		int count = first.getCount();
		h.tap(484, 134);
		h.settle();
		h.tapAndSettle(400, 297);
		h.tap(400, 200);
		h.text("" + count);
		h.tapAndSettle(345, 291);
		assertEquals(null, BagItems.getInstance().getByIndex(0));
		h.pumpUntil(5000, () -> sh.sStorateData.items.getByIndex(2) != null);
		assertEquals(name, sh.sStorateData.items.getByIndex(2).getItemBase().getName());
		assertEquals(count, sh.sStorateData.items.getByIndex(2).getCount());
		// tidy the bag: its stacks move up to the first slot
		h.tapAndSettle(665, 381);
		h.pumpUntil(5000, () -> BagItems.getInstance().getByIndex(0) != null);
		assertTrue(BagItems.getInstance().getByIndex(0) != null);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
	}

	@Test
	public void d1_skill() {
		h.open(686, 124, SSkillView.class);
		h.tapAndSettle(595, 402);
		h.pumpUntil(5000, () -> sh.skillLists.get(0).showTime);
		assertTrue(sh.skillLists.get(0).showTime);
		h.pumpUntil(5000, () -> SociatyVo.getInstance().wealth == 250);
		assertEquals(250, SociatyVo.getInstance().wealth);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
	}

	@Test
	public void e1_tree() {
		h.open(40, 309, WorldTreeView.class);
		h.tapAndSettle(624, 312);
		h.pumpUntil(5000, () -> WorldTreeData.getInstance().watered);
		assertTrue(WorldTreeData.getInstance().watered);
		// fertilizing costs tickets; with both done a day passes and the tree bears fruit
		h.tap(721, 312);
		h.tapAndSettle(320, 298);
		h.pumpUntil(5000, () -> WorldTreeData.getInstance().period == 1);
		assertEquals(1, WorldTreeData.getInstance().period);
		h.pumpUntil(5000, () -> HeroData.getInstance().ticket == 80);
		assertEquals(80, HeroData.getInstance().ticket);
		h.tapAndSettle(682, 312);
		h.pumpUntil(5000, () -> WorldTreeData.getInstance().period == 0);
		assertEquals(0, WorldTreeData.getInstance().period);
		h.pumpUntil(5000, () -> bagCount("Phoenix feather") == 1);
		assertEquals(1, bagCount("Phoenix feather"));
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
	}

	@Test
	public void f1_teamDungeon() {
		h.open(168, 214, SBattleTable.class);
		// join: the player forms the team, the guild's online member comes along
		h.tapAndSettle(565, 419);
		h.pumpUntil(5000, () -> sh.dupRoleVos.size() == 2);
		assertEquals(2, sh.dupRoleVos.size());
		assertEquals(HeroData.getInstance().id, sh.captionId);
		// choose the dungeon
		h.tapAndSettle(650, 105);
		h.tapAndSettle(394, 418);
		h.pumpUntil(5000, () -> SociatyVo.getInstance().lastDupId == 1);
		assertEquals(1, SociatyVo.getInstance().lastDupId);
		// its drops: one, then all
		h.open(561, 258, TipActivity.class);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
		h.open(632, 304, TipActivity.class);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
		// kick the member, leave, join again
		h.tap(300, 223);
		h.tapAndSettle(555, 355);
		h.pumpUntil(5000, () -> sh.dupRoleVos.size() == 1);
		assertEquals(1, sh.dupRoleVos.size());
		h.tapAndSettle(565, 419);
		h.pumpUntil(5000, () -> sh.dupRoleVos.size() == 0);
		assertEquals(0, sh.dupRoleVos.size());
		h.tapAndSettle(565, 419);
		h.pumpUntil(5000, () -> sh.dupRoleVos.size() == 2);
		assertEquals(2, sh.dupRoleVos.size());
		// start: the auto-battle plays, is skipped to its end, and the settlement shows the reward
		h.open(715, 357, SMultBattleView.class);
		h.pump(2000);
		h.tapAndSettle(725, 422);
		assertTrue("the reward", h.pumpUntil(20000, () -> SociatyVo.getInstance().wealth == 280));
		h.pump(500);
		h.pumpUntil(5000, () -> bagCount("Iron ore") == 1);
		assertEquals(1, bagCount("Iron ore"));
		h.tapAndSettle(780, 460);
		assertTrue(GameHost.top() instanceof SMainHall);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
	}
}
