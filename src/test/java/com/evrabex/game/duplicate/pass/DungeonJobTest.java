package com.evrabex.game.duplicate.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.room.RoomInfo;
import com.evrabex.game.GameController;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BottomMessage;
import com.evrabex.game.battle.monitor.gameover.GameOpenBox;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.Racing.RacingView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.JobTaps;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.net.handler.RoomHandler;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;

import java.lang.reflect.Field;
import java.util.List;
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
 * The dungeons' jobs (a room, its pass and drops, a battle against the pass's monsters; the
 * guardian's boxes) and the ladder's. Brisa is a player the stand-in plays.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DungeonJobTest {
	static GameHost h;
	static RoomHandler rooms;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
			rooms = ConnPool.getRoomHandler();
		} else if (!(GameHost.townScreen() instanceof CitySquareView)) {
			// what a failed test left: out of its battle through the menu, then back to the town
			if (mode() instanceof BattleController) {
				leaveBattle();
			}
			backToTown();
		}
	}

	static Object mode() {
		return GameController.getInstance().getCurrentController();
	}

	/** The dungeon's screen (room list, room), under any popup; null outside the dungeons. */
	static Object dungeon() {
		return mode() instanceof DuplicateController ? ((DuplicateController) mode()).getTopCurrent() : null;
	}

	static void until(long ms, String what, BooleanSupplier cond) {
		assertTrue(what, h.pumpUntil(ms, cond));
	}

	static boolean heroTurn() {
		return BattleController.getInstance() != null && BattleController.getInstance().getMonitor() instanceof SelfAction;
	}

	static void backToTown() {
		for (int i = 0; i < 4 && !(GameHost.townScreen() instanceof CitySquareView); i++) {
			h.key(KeyEvent.KEYCODE_BACK);
			h.pumpUntil(3000, () -> GameHost.townScreen() instanceof CitySquareView);
		}
		assertTrue("back in the town", GameHost.townScreen() instanceof CitySquareView);
	}

	static void openDungeons() {
		h.tap(275, 380);
		until(6000, "the dungeon rooms", () -> dungeon() instanceof DupListView);
		h.pump(800);
	}

	/** One's own room, and its pass chosen: the first (two monsters), or the fourth, the guardian's. */
	static DuplicateRoom createRoom(boolean guardian) {
		short pass = (short) (guardian ? 104 : 101);
		h.tap(713, 335);
		until(5000, "one's own room", () -> dungeon() instanceof DuplicateRoom && ((DuplicateRoom) dungeon()).isMaster());
		h.pump(800);
		// the choice of dungeon, pass and difficulty, once it has opened
		h.tap(180, 130);
		until(3000, "the choice", () -> ((DuplicateRoom) dungeon()).getChild() != null);
		h.pump(2000);
		h.tap(guardian ? 552 : 266, 281);
		h.pump(800);
		h.tap(400, 398);
		until(4000, "the pass chosen", () -> rooms.joinRoom.pd != null && rooms.joinRoom.pd.id == pass);
		h.pump(800);
		return (DuplicateRoom) dungeon();
	}

	static void startAndLoad() {
		h.tap(690, 330);
		until(25000, "the hero's turn", DungeonJobTest::heroTurn);
		h.pump(800);
	}

	static int inBag(int id) {
		int n = 0;
		for (int i = 0; i < BagItems.ONE_SIZE; i++) {
			ItemValue iv = BagItems.getInstance().getByIndex(i);
			if (iv != null && iv.getItemBase() != null && iv.getItemBase().getId() == id) {
				n += iv.getItemBase().getCount();
			}
		}
		return n;
	}

	@Test
	public void b1_runDungeon() throws Exception {
		openDungeons();
		GameHost.server.command("room Brisa 101");
		h.tap(713, 122);
		until(4000, "Brisa's room listed", () -> rooms.roomInfos.size() == 1 && rooms.roomInfos.get(0).model == RoomInfo.MODLE_DUP);
		h.pump(800);
		h.tap(136, 142);
		until(4000, "in Brisa's room", () -> dungeon() instanceof DuplicateRoom && !((DuplicateRoom) dungeon()).isMaster());
		assertEquals(101, rooms.joinRoom.passId);
		h.pump(800);
		h.key(KeyEvent.KEYCODE_BACK);
		until(4000, "the rooms again", () -> dungeon() instanceof DupListView);
		h.pump(800);
		// the first pass: its two monsters outlast the hero's fall, the throws and the leaving
		DuplicateRoom room = createRoom(false);
		// the pass's drops, and all of them in the popup
		until(3000, "the drops", () -> ConnPool.getPveHandler().goods != null && ConnPool.getPveHandler().goods.length == 2);
		h.tap(726, 195);
		until(2000, "the drops' popup", () -> room.getChild() != null);
		h.key(KeyEvent.KEYCODE_BACK);
		h.pump(800);
		GameHost.server.command("join Brisa " + rooms.joinRoom.id);
		until(3000, "Brisa joined", () -> rooms.players.size() == 2);
		startAndLoad();
		// the hero walks off the island's edge: out of the battle, which Brisa fights on
		for (int i = 0; i < 4; i++) {
			h.drag(190, 405, 195, 405);
		}
		until(6000, "the hero fell", () -> HeroRole.getInstance().isDead());
		// an egg at whoever acts, once the next turn lets the fallen throw (a flower takes the same way)
		until(20000, "the eggs to throw", () -> (Boolean) JobTaps.field(BattleController.getInstance().getDeadAction(), "enable"));
		h.pump(300);
		h.tap(766, 265);
		until(8000, "the egg lands", () -> messages() > 0);
		leaveBattle();
		backToTown();
	}

	/** Leave through the menu: the dungeon's rooms. */
	static void leaveBattle() {
		h.key(KeyEvent.KEYCODE_BACK);
		h.pump(1000);
		h.tap(320, 298);
		until(6000, "the dungeon rooms", () -> dungeon() instanceof DupListView);
		h.pump(800);
	}

	/** Messages below the battle (who threw what at whom). */
	static int messages() {
		try {
			Field f = BottomMessage.class.getDeclaredField("msgs");
			f.setAccessible(true);
			return ((List<?>) f.get(BottomMessage.getInstance())).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void b2_guardianBoxes() {
		int stones = inBag(401);
		openDungeons();
		createRoom(true);
		startAndLoad();
		for (int i = 0; i < 2; i++) {
			if (i > 0) {
				until(25000, "the hero's next turn", () -> !heroTurn());
				until(25000, "the hero's next turn", DungeonJobTest::heroTurn);
				h.pump(500);
			}
			h.drag(720, 387, 722, 387);
		}
		until(30000, "the guardian's boxes", () -> BattleController.getInstance().getMonitor() instanceof GameOpenBox);
		h.pump(1000);
		h.tap(96, 160);
		h.pump(3000);
		h.tap(210, 160);
		h.pump(3000);
		h.tap(330, 160);
		until(12000, "back in the room", () -> dungeon() instanceof DuplicateRoom);
		h.pumpUntil(5000, () -> inBag(401) == stones + 1);
		assertEquals("the guardian's stone in the bag", stones + 1, inBag(401));
		backToTown();
	}

	/** Until the messages on show are gone: they take the taps while they show. */
	static void quiet() {
		until(10000, "the messages gone", () -> MessageManager.getInstance().isOver());
		h.pump(300);
	}

	/** The ladder, under any popup; null when it is not open. */
	static RacingView racing() {
		Object c = mode();
		for (Activity a = c instanceof CitySquare ? ((CitySquare) c).getTopCurrent() : null; a != null; a = a.getChild()) {
			if (a instanceof RacingView) {
				return (RacingView) a;
			}
		}
		return null;
	}

	@Test
	public void c1_raceOnLadder() {
		RacingHandler ladder = ConnPool.getRacingHandler();
		h.tap(742, 150);
		until(5000, "the ladder", () -> racing() != null && ladder.RacingPlayerDatas.size() > 1);
		h.pump(1000);
		short left = ladder.racingInfoPo.NowRacingCount;
		int score = ladder.racingInfoPo.fightValue;
		// challenge the next one (Brisa), and win in two shots
		h.tap(230, 170);
		h.pump(300);
		h.tap(700, 280);
		until(25000, "the hero's turn", DungeonJobTest::heroTurn);
		h.pump(800);
		h.drag(720, 387, 722, 387);
		until(25000, "the hero's next turn", () -> !heroTurn());
		until(25000, "the hero's next turn", DungeonJobTest::heroTurn);
		h.pump(500);
		h.drag(720, 387, 722, 387);
		until(30000, "the ladder again", () -> racing() != null && ladder.racingInfoPo.fightValue > score);
		assertEquals(left - 1, ladder.racingInfoPo.NowRacingCount);
		h.pump(1000);
		// one more challenge, for coins
		h.tap(520, 362);
		h.pump(1500);
		h.tap(415, 352);
		h.pump(1500);
		h.tap(320, 298);
		until(4000, "a challenge bought", () -> ladder.racingInfoPo.NowRacingCount == left);
		quiet();
		// the awards, today's award, the chest
		h.tap(706, 105);
		until(4000, "the awards", () -> racing().getChild() != null);
		h.pump(800);
		h.tap(400, 430);
		until(3000, "the awards closed", () -> racing().getChild() == null);
		assertFalse(ladder.racingInfoPo.isDrawAward);
		h.tap(705, 218);
		until(4000, "today's award taken", () -> ladder.racingInfoPo.isDrawAward);
		int stones = inBag(401);
		quiet();
		h.tap(710, 150);
		until(4000, "the chest's items in the bag", () -> inBag(401) == stones + 1);
		h.pumpUntil(5000, () -> ladder.RacingTreasureInfo != null);
		assertNotNull(ladder.RacingTreasureInfo);
		backToTown();
	}
}
