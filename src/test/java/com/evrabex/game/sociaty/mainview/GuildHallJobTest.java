package com.evrabex.game.sociaty.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.battletable.SBattleTable;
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
		h.text("Falcons");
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
		h.shot("h_taken");
		// store them again
		h.tap(484, 134);
		settle();
		h.shot("h_storebox");
		tap(400, 297);
		h.shot("h_storenumber");
		h.tap(400, 200);
		h.text("2");
		tap(345, 291);
		h.shot("h_stored");
		tap(665, 381);
		h.shot("h_tidied");
		h.key(4);
		settle();
	}

	@Test
	public void d1_skill() {
		open(686, 124, SSkillView.class);
		tap(595, 402);
		h.shot("h_skilled");
		h.key(4);
		settle();
	}

	@Test
	public void e1_tree() {
		open(40, 309, WorldTreeView.class);
		tap(624, 312);
		h.shot("h_watered");
		tap(721, 312);
		h.shot("h_fertbox");
		tap(320, 298);
		h.shot("h_fruit");
		tap(682, 312);
		h.shot("h_harvested");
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
		tap(561, 258);
		h.shot("f_drop");
		h.key(4);
		settle();
		tap(632, 304);
		h.shot("f_drops");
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
		// start: the auto-battle plays, then the settlement
		tap(715, 357);
		h.shot("f_battle");
		h.pump(3000);
		h.shot("f_battle2");
		tap(400, 420);
		h.shot("f_settle");
	}
}
