package com.evrabex.game.sociaty.sociatylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyDetailVo;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.SMainHall;
import com.evrabex.game.sociaty.mainview.mainhall.SMainView;
import com.evrabex.game.sociaty.mainview.manage.SRecruit;
import com.evrabex.game.sociaty.mainview.permisset.SPermisState;
import com.evrabex.game.square.mail.MWriteView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.chat.ChatRoom;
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

/** The guild jobs from the town: find, apply, join and leave a guild, create one and run it. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuildJobTest {
	static GameHost h;
	static SociatyHandler sh;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
			sh = ConnPool.getSociatyHandler();
		}
	}

	/** The screen on top of the town. */
	static Activity top() {
		Activity a = GameHost.townScreen();
		while (a != null && a.getChild() != null) {
			a = a.getChild();
		}
		return a;
	}

	/** Taps and waits for the replies and their messages to be over. */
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
	public void a1_findApplyAndWithdraw() {
		open(660, 200, SMainList.class);
		// the list pages on as it is dragged to its end
		h.drag(200, 370, 200, 130);
		settle();
		assertEquals(8, sh.sociatyListVoList.size());
		// search by name
		h.tap(300, 62);
		h.text("wolves");
		tap(415, 65);
		assertEquals(1, sh.sociatyListVoList.size());
		assertEquals("Iron Wolves", sh.sociatyListVoList.get(0).name);
		// apply, see the application history, withdraw
		h.tap(200, 149);
		tap(537, 378);
		tap(661, 327);
		assertEquals(1, sh.applyHistroyVoList.size());
		assertEquals("Iron Wolves", sh.applyHistroyVoList.get(0).name);
		tap(729, 120);
		assertEquals(0, sh.applyHistroyVoList.size());
		// back to the whole list
		tap(415, 65);
		assertEquals(6, sh.sociatyListVoList.size());
		tap(563, 327);
	}

	@Test
	public void a2_joinAndLeave() {
		// Open Hearth takes applicants at once: the hall opens
		h.tap(200, 149);
		tap(537, 378);
		assertTrue(top() instanceof SMainHall);
		assertEquals("Open Hearth", HeroData.getInstance().guildName);
		open(390, 118, SMainView.class);
		h.tap(720, 439);
		tap(320, 298);
		assertEquals("", HeroData.getInstance().guildName);
		assertTrue(top() instanceof CitySquareView);
	}

	@Test
	public void b1_create() {
		open(660, 200, SMainList.class);
		open(695, 378, SCreateView.class);
		h.tap(440, 180);
		h.text("Lions");
		tap(404, 295);
		assertTrue(top() instanceof SMainHall);
		assertEquals("Lions", HeroData.getInstance().guildName);
		assertEquals("Lions", SociatyVo.getInstance().name);
		assertEquals(500, HeroData.getInstance().gold);
	}

	@Test
	public void b2_recruit() {
		open(390, 118, SMainView.class);
		open(68, 439, SRecruit.class);
		assertEquals(5, sh.sociatyApplyVoList.size());
		// accept the first two, refuse the next, refuse the rest at once
		h.tap(300, 216);
		tap(589, 340);
		h.tap(300, 216);
		tap(589, 340);
		h.tap(300, 216);
		tap(589, 409);
		tap(590, 236);
		assertEquals(0, sh.sociatyApplyVoList.size());
		// invite a player by name
		tap(590, 178);
		h.tap(360, 268);
		h.text("Brisa");
		h.tap(303, 345);
		settle();
		tap(502, 344);
		tap(635, 110);
		assertTrue(top() instanceof SMainView);
		assertEquals(3, sh.sociatyDetailVosList.size());
	}

	/** The row of a member in the sorted member list. */
	static int row(String name) {
		for (int i = 0; i < sh.sociatyDetailVosList.size(); i++) {
			if (sh.sociatyDetailVosList.get(i).name.equals(name)) {
				return 175 + 45 * i;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	static byte permission(String name) {
		for (SociatyDetailVo m : sh.sociatyDetailVosList) {
			if (m.name.equals(name)) {
				return m.permission;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void b3_members() {
		// details, mail, befriend and chat of a member
		h.tap(300, row("Gale"));
		open(272, 194, TipActivity.class);
		h.key(4);
		settle();
		h.tap(300, row("Gale"));
		open(272, 244, MWriteView.class);
		h.key(4);
		settle();
		h.tap(300, row("Gale"));
		tap(272, 294);
		h.tap(300, row("Gale"));
		open(272, 344, ChatRoom.class);
		h.key(4);
		settle();
		assertTrue(top() instanceof SMainView);
		// promote twice, demote, promote (the member menu opens with its rank actions)
		h.tap(300, row("Gale"));
		tap(408, 347);
		assertEquals(4, permission("Gale"));
		h.tap(300, row("Gale"));
		tap(408, 347);
		h.tap(300, row("Gale"));
		tap(408, 397);
		assertEquals(4, permission("Gale"));
		h.tap(300, row("Gale"));
		tap(408, 347);
		assertEquals(3, permission("Gale"));
		// kick
		h.tap(300, row("Fenn"));
		tap(408, 297);
		tap(320, 298);
		assertEquals(2, sh.sociatyDetailVosList.size());
	}

	@Test
	public void b4_donateUpgradeDetails() {
		tap(737, 140);
		h.tap(380, 225);
		h.text("300");
		tap(398, 354);
		assertEquals(300, SociatyVo.getInstance().wealth);
		assertEquals(300, SelfPermission.getInstance().contribution);
		assertEquals(200, HeroData.getInstance().ticket);
		// the guild level, the storage and the shop, 100 wealth each
		tap(720, 327);
		tap(631, 188);
		tap(631, 240);
		tap(631, 292);
		assertEquals(2, SociatyVo.getInstance().level);
		assertEquals(2, SociatyVo.getInstance().storCapaLevel);
		assertEquals(2, SociatyVo.getInstance().tradeLevel);
		assertEquals(0, SociatyVo.getInstance().wealth);
		tap(688, 125);
		// the details show the guild's levels, skills and events
		open(720, 236, TipActivity.class);
	}

	@Test
	public void b5_permissionsAndSettings() {
		h.key(4);
		settle();
		// the vice leaders lose the right to change the notice
		tap(68, 383);
		assertTrue(SPermisState.getInstance().perState[0][0]);
		tap(307, 217);
		tap(306, 390);
		assertFalse(SPermisState.getInstance().perState[0][0]);
		tap(506, 390);
		// the least contribution for the team dungeon
		tap(68, 327);
		h.tap(490, 280);
		h.text("5");
		tap(503, 364);
		assertEquals(1, sh.modifyBaseContriOption);
		tap(635, 110);
		assertTrue(top() instanceof SMainView);
	}

	@Test
	public void b6_notice() {
		h.key(4);
		settle();
		assertTrue(top() instanceof SMainHall);
		tap(332, 420);
		tap(396, 341);
		h.tap(380, 200);
		h.text("Lions meet at dusk.");
		tap(401, 267);
		assertEquals("Lions meet at dusk.", SociatyVo.getInstance().noticeStr);
		h.key(4);
		settle();
		assertTrue(top() instanceof SMainHall);
	}

	@Test
	public void b7_handOverAndLeave() {
		open(390, 118, SMainView.class);
		tap(720, 383);
		h.tap(400, 205);
		tap(402, 416);
		tap(320, 298);
		assertEquals("Gale", SociatyVo.getInstance().leader);
		assertEquals(3, SelfPermission.getInstance().permission);
		h.tap(720, 439);
		tap(320, 298);
		assertEquals("", HeroData.getInstance().guildName);
		assertTrue(top() instanceof CitySquareView);
	}
}
