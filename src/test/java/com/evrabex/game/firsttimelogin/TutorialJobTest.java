package com.evrabex.game.firsttimelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.gameover.GameResult;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.net.ConnPool;
import com.evrabex.welcome.PerformanceTip;
import com.evrabex.welcome.RegisterView;
import com.evrabex.welcome.ServerListView;
import com.evrabex.welcome.main.MainMenu;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameHost;
import host.GameRunner;

/**
 * The first-time tutorial of a new hero (the stand-in's player3 / 123456, role Rookie): its first
 * scene (walk to the weapon, shoot the crab), the next one the scene selection asks for (shoot
 * the crabs), then the town; the stand-in remembers that the role has done it.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialJobTest {
	static GameHost h;

	@Before
	public void start() {
		if (h == null) {
			h = GameHost.start();
		}
	}

	static void until(long ms, String what, BooleanSupplier cond) {
		assertTrue(what, h.pumpUntil(ms, cond));
	}

	static void screen(Class<?> c) {
		until(20000, c.getSimpleName(), () -> c.isInstance(GameHost.welcomeScreen()));
		h.pump(1200);
	}

	/** The hero's turn in the guide's battle of the scene, with the fire button live. */
	static boolean canFire(int scene) {
		BattleController b = BattleController.getInstance();
		return b != null && b.getMonitor() instanceof SelfAction && Guide.getInstance().mapIndex == scene
				&& Guide.getInstance().canPressAttack;
	}

	static void fire() {
		h.drag(720, 387, 722, 387);
	}

	@Test
	public void a1_playTheTutorial() throws Exception {
		screen(PerformanceTip.class);
		h.tap(400, 300);
		screen(RegisterView.class);
		h.tap(609, 392);
		screen(MainMenu.class);
		h.type(400, 200, "player3");
		h.type(400, 266, "123456");
		h.tap(376, 403);
		screen(ServerListView.class);
		// the server's row, selected already: one tap logs in (a second would log in again)
		h.tap(400, 124);
		until(5000, "the role logged in", () -> GameController.getInstance() != null);
		h.pumpUntil(5000, () -> ConnPool.getRoleHandler().roleLoginOption == 2);
		assertEquals("a new role plays the tutorial", 2, ConnPool.getRoleHandler().roleLoginOption);
		// the first scene: walk to the weapon, then shoot the crab the guide shows
		until(30000, "the first scene", () -> BattleController.getInstance() != null
				&& BattleController.getInstance().getMonitor() instanceof SelfAction && Guide.getInstance().mapIndex == 1);
		assertTrue(GameController.getInstance().getCurrentController() instanceof BattleController);
		h.pump(1000);
		for (int i = 0; i < 4; i++) {
			h.drag(190, 405, 195, 405);
		}
		until(20000, "the weapon taken, the crab shown", () -> Guide.getInstance().doneWeapon && canFire(1));
		h.pump(500);
		fire();
		until(20000, "the first scene won", () -> BattleController.getInstance() != null
				&& BattleController.getInstance().getMonitor() instanceof GameResult);
		// the scene selection asks for the second: shoot until the crabs are out
		until(30000, "the second scene", () -> canFire(2));
		assertEquals(1, SceneSelection.getInstance().getCurrentScene());
		for (int i = 0; i < 6 && GameHost.townScreen() == null; i++) {
			h.pump(500);
			fire();
			h.pumpUntil(20000, () -> canFire(2) || GameHost.townScreen() != null);
		}
		until(20000, "the town", () -> GameHost.townScreen() instanceof CitySquareView);
		assertTrue("the stand-in remembers it", tutorialDone("Rookie"));
	}

	/** Players.Role.tutorialDone of the stand-in's role (its classes are the server's own). */
	static boolean tutorialDone(String role) throws Exception {
		java.lang.reflect.Field f = GameHost.server.getClass().getDeclaredField("players");
		f.setAccessible(true);
		Object players = f.get(GameHost.server);
		java.lang.reflect.Method m = players.getClass().getDeclaredMethod("role", String.class);
		m.setAccessible(true);
		Object r = m.invoke(players, role);
		java.lang.reflect.Field done = r.getClass().getDeclaredField("tutorialDone");
		done.setAccessible(true);
		return done.getBoolean(r);
	}
}
