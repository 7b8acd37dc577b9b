package com.evrabex.game.sociaty.sociatylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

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

	@Test
	public void a1_findApplyAndWithdraw() {
		h.open(660, 200, SMainList.class);
		// the list pages on as it is dragged to its end
		h.drag(200, 370, 200, 130);
		h.settle();
		h.pumpUntil(5000, () -> sh.sociatyListVoList.size() == 8);
		assertEquals(8, sh.sociatyListVoList.size());
		// search by name
		h.tap(300, 62);
		h.text("wolves");
		h.tapAndSettle(415, 65);
		h.pumpUntil(5000, () -> sh.sociatyListVoList.size() == 1);
		assertEquals(1, sh.sociatyListVoList.size());
		assertEquals("Iron Wolves", sh.sociatyListVoList.get(0).name);
		// apply, see the application history, withdraw
		h.tap(200, 149);
		h.tapAndSettle(537, 378);
		h.tapAndSettle(661, 327);
		h.pumpUntil(5000, () -> sh.applyHistroyVoList.size() == 1);
		assertEquals(1, sh.applyHistroyVoList.size());
		assertEquals("Iron Wolves", sh.applyHistroyVoList.get(0).name);
		h.tapAndSettle(729, 120);
		assertEquals(0, sh.applyHistroyVoList.size());
		// back to the whole list
		h.tapAndSettle(415, 65);
		h.pumpUntil(5000, () -> sh.sociatyListVoList.size() == 6);
		assertEquals(6, sh.sociatyListVoList.size());
		h.tapAndSettle(563, 327);
	}

	@Test
	public void a1_pagesAfterSearch() {
		// a search and its cancel, then the whole list pages on again as it is dragged to its end
		h.tap(300, 62);
		h.text("wolves");
		h.tapAndSettle(415, 65);
		h.pumpUntil(5000, () -> sh.sociatyListVoList.size() == 1);
		h.tapAndSettle(415, 65);
		h.pumpUntil(5000, () -> sh.sociatyListVoList.size() == 6);
		h.drag(200, 370, 200, 130);
		h.settle();
		h.pumpUntil(5000, () -> sh.sociatyListVoList.size() == 8);
		assertEquals(8, sh.sociatyListVoList.size());
		h.drag(200, 130, 200, 370);
		h.settle();
	}

	@Test
	public void a2_joinAndLeave() {
		// Open Hearth takes applicants at once: the hall opens
		h.tap(200, 149);
		h.tapAndSettle(537, 378);
		h.pumpUntil(5000, () -> "Open Hearth".equals(HeroData.getInstance().guildName));
		assertTrue(GameHost.top() instanceof SMainHall);
		assertEquals("Open Hearth", HeroData.getInstance().guildName);
		h.open(390, 118, SMainView.class);
		h.tap(720, 439);
		h.tapAndSettle(320, 298);
		assertEquals("", HeroData.getInstance().guildName);
		assertTrue(GameHost.top() instanceof CitySquareView);
	}

	@Test
	public void b1_create() {
		h.open(660, 200, SMainList.class);
		h.open(695, 378, SCreateView.class);
		h.tap(440, 180);
		h.text("Lions");
		h.tapAndSettle(404, 295);
		assertTrue(GameHost.top() instanceof SMainHall);
		assertEquals("Lions", HeroData.getInstance().guildName);
		h.pumpUntil(5000, () -> "Lions".equals(SociatyVo.getInstance().name));
		assertEquals("Lions", SociatyVo.getInstance().name);
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == 500);
		assertEquals(500, HeroData.getInstance().gold);
	}

	@Test
	public void b2_recruit() {
		h.open(390, 118, SMainView.class);
		h.open(68, 439, SRecruit.class);
		h.pumpUntil(5000, () -> sh.sociatyApplyVoList.size() == 5);
		assertEquals(5, sh.sociatyApplyVoList.size());
		// accept the first two, refuse the next, refuse the rest at once
		h.tap(300, 216);
		h.tapAndSettle(589, 340);
		h.tap(300, 216);
		h.tapAndSettle(589, 340);
		h.tap(300, 216);
		h.tapAndSettle(589, 409);
		h.tapAndSettle(590, 236);
		assertEquals(0, sh.sociatyApplyVoList.size());
		// invite a player by name
		h.tapAndSettle(590, 178);
		h.tap(360, 268);
		h.text("Brisa");
		h.tap(303, 345);
		h.settle();
		h.tapAndSettle(502, 344);
		h.tapAndSettle(635, 110);
		assertTrue(GameHost.top() instanceof SMainView);
		h.pumpUntil(5000, () -> sh.sociatyDetailVosList.size() == 3);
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
		h.open(272, 194, TipActivity.class);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
		h.tap(300, row("Gale"));
		h.open(272, 244, MWriteView.class);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
		h.tap(300, row("Gale"));
		h.tapAndSettle(272, 294);
		h.tap(300, row("Gale"));
		h.open(272, 344, ChatRoom.class);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
		assertTrue(GameHost.top() instanceof SMainView);
		// promote twice, demote, promote (the member menu opens with its rank actions)
		h.tap(300, row("Gale"));
		h.tapAndSettle(408, 347);
		h.pumpUntil(5000, () -> permission("Gale") == 4);
		assertEquals(4, permission("Gale"));
		h.tap(300, row("Gale"));
		h.tapAndSettle(408, 347);
		h.tap(300, row("Gale"));
		h.tapAndSettle(408, 397);
		h.pumpUntil(5000, () -> permission("Gale") == 4);
		assertEquals(4, permission("Gale"));
		h.tap(300, row("Gale"));
		h.tapAndSettle(408, 347);
		h.pumpUntil(5000, () -> permission("Gale") == 3);
		assertEquals(3, permission("Gale"));
		// kick
		h.tap(300, row("Fenn"));
		h.tapAndSettle(408, 297);
		h.tapAndSettle(320, 298);
		h.pumpUntil(5000, () -> sh.sociatyDetailVosList.size() == 2);
		assertEquals(2, sh.sociatyDetailVosList.size());
	}

	@Test
	public void b4_donateUpgradeDetails() {
		h.tapAndSettle(737, 140);
		h.tap(380, 225);
		h.text("300");
		h.tapAndSettle(398, 354);
		h.pumpUntil(5000, () -> SociatyVo.getInstance().wealth == 300);
		assertEquals(300, SociatyVo.getInstance().wealth);
		assertEquals(300, SelfPermission.getInstance().contribution);
		h.pumpUntil(5000, () -> HeroData.getInstance().ticket == 200);
		assertEquals(200, HeroData.getInstance().ticket);
		// the guild level, the storage and the shop, 100 wealth each
		h.tapAndSettle(720, 327);
		h.tapAndSettle(631, 188);
		h.tapAndSettle(631, 240);
		h.tapAndSettle(631, 292);
		h.pumpUntil(5000, () -> SociatyVo.getInstance().level == 2);
		assertEquals(2, SociatyVo.getInstance().level);
		h.pumpUntil(5000, () -> SociatyVo.getInstance().storCapaLevel == 2);
		assertEquals(2, SociatyVo.getInstance().storCapaLevel);
		h.pumpUntil(5000, () -> SociatyVo.getInstance().tradeLevel == 2);
		assertEquals(2, SociatyVo.getInstance().tradeLevel);
		assertEquals(0, SociatyVo.getInstance().wealth);
		h.tapAndSettle(688, 125);
		// the details show the guild's levels, skills and events
		h.open(720, 236, TipActivity.class);
	}

	@Test
	public void b5_permissionsAndSettings() {
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
		// the vice leaders lose the right to change the notice
		h.tapAndSettle(68, 383);
		h.pumpUntil(5000, () -> SPermisState.getInstance().perState[0][0]);
		assertTrue(SPermisState.getInstance().perState[0][0]);
		h.tapAndSettle(307, 217);
		h.tapAndSettle(306, 390);
		assertFalse(SPermisState.getInstance().perState[0][0]);
		h.tapAndSettle(506, 390);
		// the least contribution for the team dungeon
		h.tapAndSettle(68, 327);
		h.tap(490, 280);
		h.text("5");
		h.tapAndSettle(503, 364);
		assertEquals(1, sh.modifyBaseContriOption);
		h.tapAndSettle(635, 110);
		assertTrue(GameHost.top() instanceof SMainView);
	}

	@Test
	public void b6_notice() {
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
		assertTrue(GameHost.top() instanceof SMainHall);
		h.tapAndSettle(332, 420);
		h.tapAndSettle(396, 341);
		h.tap(380, 200);
		h.text("Lions meet at dusk.");
		h.tapAndSettle(401, 267);
		h.pumpUntil(5000, () -> "Lions meet at dusk.".equals(SociatyVo.getInstance().noticeStr));
		assertEquals("Lions meet at dusk.", SociatyVo.getInstance().noticeStr);
		h.key(KeyEvent.KEYCODE_BACK);
		h.settle();
		assertTrue(GameHost.top() instanceof SMainHall);
	}

	@Test
	public void b7_handOverAndLeave() {
		h.open(390, 118, SMainView.class);
		h.tapAndSettle(720, 383);
		h.tap(400, 205);
		h.tapAndSettle(402, 416);
		h.tapAndSettle(320, 298);
		h.pumpUntil(5000, () -> "Gale".equals(SociatyVo.getInstance().leader));
		assertEquals("Gale", SociatyVo.getInstance().leader);
		h.pumpUntil(5000, () -> SelfPermission.getInstance().permission == 3);
		assertEquals(3, SelfPermission.getInstance().permission);
		h.tap(720, 439);
		h.tapAndSettle(320, 298);
		assertEquals("", HeroData.getInstance().guildName);
		assertTrue(GameHost.top() instanceof CitySquareView);
	}
}
