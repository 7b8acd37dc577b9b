package com.evrabex.game.room.roomview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.ViewPlayer;
import com.evrabex.game.battle.monitor.gameover.GameCard;
import com.evrabex.game.battle.monitor.gameover.GameResult;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.room.WaitBattleView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.chat.battlechat.BattleChat;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.window.MessageManager;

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
 * The arena's jobs: finding or creating a room, preparing a match in it, fighting a battle,
 * collecting its reward. Brisa is a player the stand-in plays (its operator commands).
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArenaJobTest {
	static GameHost h;
	static RoomHandler rooms;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
			rooms = ConnPool.getRoomHandler();
		} else if (!(GameHost.townScreen() instanceof CitySquareView)) {
			backToTown();
		}
	}

	static Object mode() {
		return GameController.getInstance().getCurrentController();
	}

	/** The arena's screen (room list, room, loading), under any popup; null outside the arena. */
	static Object arena() {
		return mode() instanceof RoomController ? ((RoomController) mode()).getTopCurrent() : null;
	}

	static void until(long ms, String what, BooleanSupplier cond) {
		assertTrue(what, h.pumpUntil(ms, cond));
	}

	/** From the town to the arena's room list. */
	static void openArena() {
		h.tap(490, 150);
		until(6000, "the room list", () -> arena() instanceof ArenaListView);
		h.pump(800);
	}

	/** BACK until the town shows. */
	static void backToTown() {
		for (int i = 0; i < 4 && !(GameHost.townScreen() instanceof CitySquareView); i++) {
			h.key(KeyEvent.KEYCODE_BACK);
			h.pumpUntil(3000, () -> GameHost.townScreen() instanceof CitySquareView);
		}
		assertTrue("back in the town", GameHost.townScreen() instanceof CitySquareView);
	}

	/** One's own new room, from the town. */
	static ArenaView createRoom() {
		openArena();
		h.tap(713, 335);
		until(5000, "one's own room", () -> arena() instanceof ArenaView && ((ArenaView) arena()).isMaster());
		h.pump(800);
		return (ArenaView) arena();
	}

	/** The room's master starts; the match is made and loaded, and the hero's turn comes. */
	static void startAndLoad() {
		h.tap(700, 335);
		until(4000, "matching", () -> arena() instanceof WaitBattleView);
		until(25000, "the hero's turn", () -> mode() instanceof BattleController
				&& BattleController.getInstance().getMonitor() instanceof SelfAction);
		h.pump(800);
	}

	static void fire() {
		h.drag(720, 387, 722, 387);
	}

	static boolean heroTurn() {
		return BattleController.getInstance() != null && BattleController.getInstance().getMonitor() instanceof SelfAction;
	}

	@Test
	public void a1_findOrCreateRoom() {
		openArena();
		GameHost.server.command("room Brisa arena");
		h.tap(713, 122);
		until(4000, "Brisa's room listed", () -> brisasRoom() != null);
		short id = brisasRoom().id;
		// one page: turning it either way stays on it
		h.tap(411, 377);
		h.pump(800);
		h.tap(309, 377);
		h.pump(800);
		assertEquals(1, rooms.pageIndex);
		// its number
		h.tap(713, 184);
		h.pump(800);
		h.tap(400, 185);
		h.text("" + id);
		h.tap(345, 282);
		until(4000, "in Brisa's room", () -> arena() instanceof ArenaView && rooms.joinRoom.id == id);
		assertFalse(((ArenaView) arena()).isMaster());
		assertEquals(2, rooms.players.size());
		h.pump(800);
		h.key(KeyEvent.KEYCODE_BACK);
		until(4000, "the list again", () -> arena() instanceof ArenaListView);
		h.pump(800);
		// quick match finds the room waiting
		h.tap(713, 247);
		until(4000, "in Brisa's room by quick match", () -> arena() instanceof ArenaView && rooms.joinRoom.id == id);
		h.pump(800);
		h.key(KeyEvent.KEYCODE_BACK);
		until(4000, "the list again", () -> arena() instanceof ArenaListView);
		h.pump(800);
		h.tap(713, 335);
		until(4000, "one's own room", () -> arena() instanceof ArenaView && ((ArenaView) arena()).isMaster());
		assertTrue(rooms.joinRoom.id != id);
		backToTown();
	}

	static RoomInfo brisasRoom() {
		for (RoomInfo r : rooms.roomInfos) {
			if (r.name.startsWith("Brisa")) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void a2_prepareMatch() {
		ArenaView room = createRoom();
		// the mode, there and back
		h.tap(720, 160);
		until(3000, "fire mode", () -> room.getMode() == RoomInfo.BATTLE_MODL_FIRE);
		h.pump(2500);
		h.tap(720, 160);
		until(3000, "free mode", () -> room.getMode() == RoomInfo.MODLE_ARENA);
		// the second seat closed and opened, once the mode's message has passed (it takes the taps while it shows)
		quiet();
		h.tap(329, 133);
		until(3000, "the seat closed", () -> !rooms.joinRoom.seatStates[1]);
		quiet();
		h.tap(329, 236);
		until(3000, "the seat open", () -> rooms.joinRoom.seatStates[1]);
		// a player joins, ready; the seat menu kicks it out
		GameHost.server.command("join Brisa " + rooms.joinRoom.id);
		until(3000, "Brisa joined, ready", () -> rooms.players.size() == 2 && other().state == PlayerRoomInfo.FLAG_READY);
		h.tap(329, 236);
		h.pump(1000);
		h.tap(258, 184);
		until(3000, "Brisa kicked", () -> rooms.players.size() == 1);
		// the invite list on the free seat; a message that shows takes the BACK key too
		quiet();
		h.tap(329, 280);
		until(3000, "the invite list", () -> room.getChild() != null);
		for (int i = 0; i < 3 && room.getChild() != null; i++) {
			quiet();
			h.key(KeyEvent.KEYCODE_BACK);
			h.pumpUntil(3000, () -> room.getChild() == null);
		}
		assertTrue("the invite list closed", room.getChild() == null);
		// the room's chat
		assertTrue("the room's chat", JobTaps.tapUntil(h, 44, 44, () -> room.getChild() instanceof ChatRoom));
		h.key(KeyEvent.KEYCODE_BACK);
		until(3000, "the chat closed", () -> room.getChild() == null);
		GameHost.server.command("join Brisa " + rooms.joinRoom.id);
		until(3000, "Brisa back", () -> rooms.players.size() == 2);
		startAndLoad();
		h.pumpUntil(5000, () -> rooms.gamePlayerInfos.size() == 4);
		assertEquals(4, rooms.gamePlayerInfos.size());
		// the first turn let pass; then leave the battle through its menu
		h.tap(348, 64);
		until(3000, "the turn passed", () -> !heroTurn());
		h.key(KeyEvent.KEYCODE_BACK);
		h.pump(1000);
		h.tap(320, 298);
		until(6000, "back in the town", () -> GameHost.townScreen() instanceof CitySquareView);
		h.pump(1000);
	}

	static void quiet() {
		until(10000, "the messages gone", () -> MessageManager.getInstance().isOver());
		h.pump(300);
	}

	static PlayerRoomInfo other() {
		for (PlayerRoomInfo p : rooms.players) {
			if (p.id != HeroData.getInstance().id) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void a3_fightBattle() {
		createRoom();
		startAndLoad();
		HeroRole hero = HeroRole.getInstance();
		int x = hero.getMapX();
		int angle = hero.getShownShotAngle();
		// move, aim higher, choose the weapon, charge and fire
		h.drag(190, 405, 195, 405);
		h.pump(300);
		h.drag(108, 330, 108, 335);
		h.pump(300);
		assertTrue("moved", hero.getMapX() > x);
		assertTrue("aimed higher", hero.getShownShotAngle() > angle);
		h.tap(318, 368);
		h.pump(500);
		fire();
		until(20000, "the hero's next turn", () -> !heroTurn());
		until(20000, "the hero's next turn", ArenaJobTest::heroTurn);
		h.pump(800);
		// the other player's details, the chat, a potion
		h.tap(497, 18);
		until(2000, "the other player's details", () -> BattleController.getInstance().getActivity() instanceof ViewPlayer);
		h.key(KeyEvent.KEYCODE_BACK);
		h.pump(500);
		h.tap(30, 40);
		until(2000, "the chat", () -> BattleController.getInstance().getActivity() instanceof BattleChat);
		h.key(KeyEvent.KEYCODE_BACK);
		h.pump(500);
		int hp = hero.getHp();
		h.tap(438, 368);
		until(6000, "the potion drunk", () -> hero.getHp() > hp);
		// leave through the menu
		h.key(KeyEvent.KEYCODE_BACK);
		h.pump(1000);
		h.tap(320, 298);
		until(6000, "back in the town", () -> GameHost.townScreen() instanceof CitySquareView);
		h.pump(1000);
	}

	@Test
	public void a4_collectReward() {
		createRoom();
		startAndLoad();
		// two shots win: the result, then a card with the prize, then the room again
		fire();
		until(20000, "the hero's next turn", () -> !heroTurn());
		until(20000, "the hero's next turn", ArenaJobTest::heroTurn);
		h.pump(500);
		fire();
		until(20000, "the result", () -> BattleController.getInstance().getMonitor() instanceof GameResult);
		until(10000, "the card", () -> BattleController.getInstance().getMonitor() instanceof GameCard);
		h.tap(220, 130);
		until(8000, "back in the room", () -> arena() instanceof ArenaView);
		backToTown();
	}
}
