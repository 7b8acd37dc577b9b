package com.evrabex.game.sociaty.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;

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

	static Activity top() {
		Activity a = GameHost.townScreen();
		while (a != null && a.getChild() != null) {
			a = a.getChild();
		}
		return a;
	}

	static void tap(int x, int y) {
		h.tap(x, y);
		settle();
	}

	static void settle() {
		h.pump(300);
		h.pumpUntil(10000, () -> !WaitingShow.isShowing && MessageManager.getInstance().isOver());
	}

	static void open(int x, int y, Class<?> screen) {
		tap(x, y);
		assertTrue("expected " + screen.getSimpleName() + ", showing " + top(), screen.isInstance(top()));
	}

	@Test
	public void a1_foundAndFund() {
		open(660, 200, SMainList.class);
		open(695, 378, SCreateView.class);
		h.tap(440, 180);
		h.text("Falcon");
		open(404, 295, SMainHall.class);
		open(390, 118, SMainView.class);
		// a member for the team, wealth for the tree's guild level
		tap(68, 439);
		h.tap(300, 216);
		tap(589, 340);
		tap(635, 110);
		tap(737, 140);
		h.tap(380, 225);
		h.text("400");
		tap(398, 354);
		tap(720, 327);
		tap(631, 188);
		tap(688, 125);
		assertEquals(2, SociatyVo.getInstance().level);
		h.key(4);
		settle();
		assertTrue(top() instanceof SMainHall);
	}

	@Test
	public void b1_shop() {
		open(704, 267, SShop.class);
		h.tap(105, 137);
		settle();
		tap(400, 297);
		h.tap(400, 200);
		h.text("2");
		tap(345, 291);
		assertEquals(380, SelfPermission.getInstance().contribution);
		assertEquals(2, bagCount("Guild potion"));
		h.key(4);
		settle();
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
		open(568, 223, SStorage.class);
		// take 4 of the 10 potions
		h.tap(69, 123);
		settle();
		tap(400, 297);
		h.tap(400, 200);
		h.text("4");
		tap(345, 291);
		assertEquals(6, sh.sStorateData.items.getByIndex(0).getCount());
		assertEquals(6, bagCount("Guild potion"));
		// store the whole stack of the first bag slot
		ItemValue first = BagItems.getInstance().getByIndex(0);
		String name = first.getItemBase().getName();
		int count = first.getCount();
		h.tap(484, 134);
		settle();
		tap(400, 297);
		h.tap(400, 200);
		h.text("" + count);
		tap(345, 291);
		assertEquals(null, BagItems.getInstance().getByIndex(0));
		assertEquals(name, sh.sStorateData.items.getByIndex(2).getItemBase().getName());
		assertEquals(count, sh.sStorateData.items.getByIndex(2).getCount());
		// tidy the bag: its stacks move up to the first slot
		tap(665, 381);
		assertTrue(BagItems.getInstance().getByIndex(0) != null);
		h.key(4);
		settle();
	}

	@Test
	public void d1_skill() {
		open(686, 124, SSkillView.class);
		tap(595, 402);
		assertTrue(sh.skillLists.get(0).showTime);
		assertEquals(250, SociatyVo.getInstance().wealth);
		h.key(4);
		settle();
	}

	@Test
	public void e1_tree() {
		open(40, 309, WorldTreeView.class);
		tap(624, 312);
		assertTrue(WorldTreeData.getInstance().watered);
		// fertilizing costs tickets; with both done a day passes and the tree bears fruit
		h.tap(721, 312);
		tap(320, 298);
		assertEquals(1, WorldTreeData.getInstance().period);
		assertEquals(80, HeroData.getInstance().ticket);
		tap(682, 312);
		assertEquals(0, WorldTreeData.getInstance().period);
		assertEquals(1, bagCount("Phoenix feather"));
		h.key(4);
		settle();
	}

	@Test
	public void f1_teamDungeon() {
		open(168, 214, SBattleTable.class);
		// join: the player forms the team, the guild's online member comes along
		tap(565, 419);
		assertEquals(2, sh.dupRoleVos.size());
		assertEquals(HeroData.getInstance().id, sh.captionId);
		// choose the dungeon
		tap(650, 105);
		tap(394, 418);
		assertEquals(1, SociatyVo.getInstance().lastDupId);
		// its drops: one, then all
		open(561, 258, TipActivity.class);
		h.key(4);
		settle();
		open(632, 304, TipActivity.class);
		h.key(4);
		settle();
		// kick the member, leave, join again
		h.tap(300, 223);
		tap(555, 355);
		assertEquals(1, sh.dupRoleVos.size());
		tap(565, 419);
		assertEquals(0, sh.dupRoleVos.size());
		tap(565, 419);
		assertEquals(2, sh.dupRoleVos.size());
		// start: the auto-battle plays, is skipped to its end, and the settlement shows the reward
		open(715, 357, SMultBattleView.class);
		h.pump(2000);
		tap(725, 422);
		h.pump(2500);
		assertEquals(280, SociatyVo.getInstance().wealth);
		assertEquals(1, bagCount("Iron ore"));
		tap(780, 460);
		assertTrue(top() instanceof SMainHall);
		h.key(4);
		settle();
	}
}
