package com.evrabex.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrabex.common.Consts;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.welcome.RegErrorMsg;
import com.evrabex.game.GameController;
import com.evrabex.game.firsttimelogin.FirstTimeController;
import com.evrabex.game.room.WaitBattleView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResSetting;
import com.evrabex.window.MessageManager;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameHost;
import host.GameRunner;

/** A first run from the program's start: register a new account, then create a role up to the tutorial. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterJobTest {
	static GameHost h;
	static LoginHandler login;

	@Before
	public void start() {
		if (h == null) {
			h = GameHost.start();
			login = ConnPool.getLoginHandler();
		}
	}

	/** Splash and performance probe, resource copy, the server's tips, no update, then register. */
	@Test
	public void a1_startCopiesResourcesReadsTipsAndChecksTheVersion() {
		h.waitFor(PerformanceTip.class);
		byte level = ResSetting.getInstance().getPerformance();
		assertTrue("the probe chose a level", level >= 1 && level <= 3);
		h.tap(400, 300);
		h.waitFor(RegisterView.class);
		assertTrue(ResController.isDoneCopyRes());
		h.pumpUntil(5000, () -> login.tipsEnable == 2);
		assertEquals(2, login.tipsEnable);
		assertEquals(2, login.tips.length);
		assertEquals("no update", 0, login.versionCheckOption);
	}

	/** The agreement, a taken account name, then a new account, its card, and the server list. */
	@Test
	public void b1_registerANewAccount() {
		h.tap(128, 401);
		h.waitFor(AgreementView.class);
		h.tap(400, 440);
		h.waitFor(RegisterView.class);

		h.tap(440, 198);
		h.text("player1");
		h.tap(440, 282);
		h.text("secret1");
		h.tap(373, 399);
		assertTrue(h.pumpUntil(5000, () -> login.registerOption == 1));
		assertEquals(RegErrorMsg.TYPE_ACCOUNT, login.errorMsg.get(0).currType);
		assertTrue(GameHost.welcomeScreen() instanceof RegisterView);

		h.tap(440, 198);
		h.text("Newbie1");
		h.tap(373, 399);
		assertTrue(h.pumpUntil(10000, () -> ResSetting.getInstance().getuAccount().contains("newbie1")));
		assertTrue(login.userId > 0);
		assertEquals(2, login.serverVoList.size());
		h.pump(1500);
		h.tap(400, 240);
		h.waitFor(ServerListView.class);
	}

	/** A closed server answers its text; the open one, with no role yet, leads to role creation. */
	@Test
	public void c1_chooseAServer() {
		h.tap(400, 199);
		h.tap(400, 199);
		assertTrue(h.pumpUntil(5000, () -> MessageManager.getInstance().isShow()));
		assertTrue(login.closeServerStr.contains("closed"));
		assertTrue(GameHost.welcomeScreen() instanceof ServerListView);
		assertTrue("the text goes after 5 s", h.pumpUntil(7000, () -> !MessageManager.getInstance().isShow()));

		h.tap(400, 124);
		h.tap(400, 124);
		h.waitFor(CreateRoleView.class);
		assertEquals(1, login.roleListOption);
		assertEquals(login.serverVoList.get(0).serverID, Consts.current_server_id);
	}

	/** Gender, random name, a refused and a good typed name, create; the new role goes to the tutorial's first screen. */
	@Test
	public void d1_createARoleAndMeetTheTutorial() {
		RoleHandler role = ConnPool.getRoleHandler();
		assertTrue("a random name on opening", h.pumpUntil(3000, () -> role.randomName != null));
		h.tap(193, 334);
		String first = role.randomName;
		h.tap(558, 380);
		assertTrue("another random name", h.pumpUntil(3000, () -> !role.randomName.equals(first)));
		h.tap(400, 385);
		h.text("Aria_Sun");
		h.tap(692, 396);
		assertTrue("a name with '_' is refused on the screen", h.pumpUntil(5000, () -> MessageManager.getInstance().isShow()));
		assertTrue(GameHost.welcomeScreen() instanceof CreateRoleView);
		assertTrue(h.pumpUntil(5000, () -> !MessageManager.getInstance().isShow()));
		h.tap(400, 385);
		h.text("Aria Sun");
		h.tap(692, 396);
		assertTrue(h.pumpUntil(15000, () -> GameController.getInstance() != null
				&& GameController.getInstance().getCurrentController() instanceof FirstTimeController
				&& ((FirstTimeController) GameController.getInstance().getCurrentController())
						.getCurrent() instanceof WaitBattleView));
		h.pumpUntil(5000, () -> role.roleLoginOption == 2 && "Aria Sun".equals(HeroData.getInstance().name));
		assertEquals("a new role plays the tutorial", 2, role.roleLoginOption);
		assertEquals("Aria Sun", HeroData.getInstance().name);
		assertEquals("the boy was picked", 0, HeroData.getInstance().gender);
		assertFalse(HeroData.getInstance().name.equals(first));
	}
}
