package com.evrabex.game.square.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.CitySquareTimeoutActivity;
import com.evrabex.game.GameController;
import com.evrabex.game.MenuActivity;
import com.evrabex.game.RoomTimeoutActivity;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.square.activity.FriendsRecommended;
import com.evrabex.game.square.gametips.Tips;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.user.chat.allbugle.BugleDatas;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.user.invite.InviteBox;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.game.user.upgrade.RoleUpgrade;
import com.evrabex.resource.TopMessage;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;

import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameHost;
import host.GameRunner;

/**
 * What reaches the town from the server and from other players: the level-up, players near me,
 * invitations, tips, horns and system messages, a lost connection; then the newbie guide of the
 * stand-in's second account.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownEventsJobTest {
	static GameHost h;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start();
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
			GameHost.server.command("enter Brisa");
			GameHost.server.command("locate Brisa 105 21");
			h.toTown();
		}
	}

	/** Lets a line of the stand-in's operator run, then the game take what it sends. */
	static void server(String line) {
		GameHost.server.command(line);
		h.pump(300);
	}

	static Object message() {
		return Town.field(MessageManager.getInstance(), "mi");
	}

	/**
	 * The hero's position reaches the server through the location stand-in (0x01F5); a level-up
	 * (0x01AA) brings its popup (0x01A3), whose first row jumps to the shop; closing it asks for
	 * players near me (0x0165), shown with the distance to each.
	 */
	@Test
	public void a1_levelUpAndPlayersNearMe() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders()) {
			Location at = new Location(provider);
			at.setLongitude(106.2);
			at.setLatitude(21.4);
			at.setTime(System.currentTimeMillis());
			at.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(at);
		}
		h.pump(500);
		server("levelup Ardent");
		assertTrue("the level-up popup", h.pumpUntil(5000, () -> message() instanceof RoleUpgrade && MessageManager.getInstance().isShow()));
		h.pumpUntil(5000, () -> HeroData.getInstance().level == 11);
		assertEquals(11, HeroData.getInstance().level);
		h.tap(523, 301);
		assertTrue("players near me, over the shop", h.pumpUntil(8000, () -> Town.top() instanceof FriendsRecommended
				&& ((FriendsRecommended) Town.top()).getParent() instanceof StoreView));
		PeopleVo near = ((PeopleVo[]) Town.field(Town.top(), "peoples"))[0];
		assertEquals("Brisa", near.name);
		// the fix 106.2, 21.4 from Brisa at 105, 21 (RoleReplies.km)
		assertEquals("132 km", near.distance);
		h.tap(225, 186);
		assertTrue("the player's details", h.pumpUntil(5000, () -> Town.top() instanceof TipActivity));
		h.key(KeyEvent.KEYCODE_BACK);
		h.pump(500);
		Town.back(h);
	}

	/** Invitations from other players: a room one refused, a team (dungeon) one accepted, a guild one accepted. */
	@Test
	public void b1_invitations() {
		server("invite Brisa Ardent 0");
		assertTrue(h.pumpUntil(5000, () -> InviteBtn.getInstance().isVisible()));
		assertTrue(JobTaps.tapUntil(h, 750, 271, () -> InviteBox.getInstance().isVisible()));
		h.tap(500, 310);
		assertTrue("refused", h.pumpUntil(5000, () -> !InviteBox.getInstance().isVisible() && !InviteBtn.getInstance().isVisible()));
		server("invite Brisa Ardent 2");
		assertTrue(h.pumpUntil(5000, () -> InviteBtn.getInstance().isVisible()));
		assertTrue(JobTaps.tapUntil(h, 750, 271, () -> InviteBox.getInstance().isVisible()));
		h.tap(300, 310);
		assertTrue("in the dungeon room", h.pumpUntil(8000, () -> GameController.getInstance().getCurrentController() instanceof DuplicateController));
		Town.back(h);
		server("guildinvite Hale Ardent");
		assertTrue(h.pumpUntil(5000, () -> InviteBtn.getInstance().isVisible()));
		assertTrue(JobTaps.tapUntil(h, 750, 271, () -> InviteBox.getInstance().isVisible()));
		h.tap(300, 310);
		assertTrue("in the guild", h.pumpUntil(5000, () -> "Open Hearth".equals(HeroData.getInstance().guildName)));
		h.pumpUntil(8000, () -> !MessageManager.getInstance().isShow());
	}

	/** Game tips slide in (a little one closes on a tap, a notice opens the notices); a system message and a horn. */
	@Test
	public void c1_tipsHornsAndSystemMessages() {
		server("tip 2 Little tip: the arena opens at noon.");
		assertTrue(h.pumpUntil(5000, () -> (Boolean) Town.field(Tips.getInstance(), "showing")));
		h.pump(800);
		assertTrue(JobTaps.tapUntil(h, 180, 360, () -> Tips.getInstance().getListSize() == 0));
		server("tip 1 A new notice is posted.");
		assertTrue(h.pumpUntil(5000, () -> (Boolean) Town.field(Tips.getInstance(), "showing")));
		h.pump(800);
		Town.open(h, 180, 400, NoticeView.class);
		Town.back(h);
		server("system The server restarts at midnight.");
		assertTrue(h.pumpUntil(3000, () -> !((List<?>) Town.field(TopMessage.getInstance(), "messageItems")).isEmpty()));
		server("horn Brisa Hello, town!");
		assertTrue(h.pumpUntil(3000, () -> BugleDatas.getInstance().getSize() == 1));
	}

	/** A lost connection in the town, then in an arena room: retrying (0x00C0) goes back to the town. */
	@Test
	public void d1_reconnect() {
		server("drop Ardent");
		assertTrue(h.pumpUntil(8000, () -> Town.top() instanceof CitySquareTimeoutActivity));
		h.tap(320, 298);
		assertTrue("back in the town", h.pumpUntil(8000, Town::inTown));
		Town.scroll(h, false);
		Town.open(h, 720, 215, RoomController.class);
		server("drop Ardent");
		assertTrue(h.pumpUntil(8000, () -> RoomController.getInstance().getCurrent() instanceof RoomTimeoutActivity));
		h.tap(320, 298);
		assertTrue("back in the town", h.pumpUntil(10000, Town::inTown));
	}

	/** Logged out by the server (0x01FF): the retry is refused (option 3) and the game goes back to the title screen. */
	@Test
	public void d2_loggedOutGivesUp() {
		server("kick Ardent");
		assertTrue(h.pumpUntil(8000, () -> Town.top() instanceof CitySquareTimeoutActivity));
		h.tap(320, 298);
		// the refused retry brings the tip that gives up
		h.pumpUntil(10000, () -> {
			Object t = Town.top();
			return t instanceof CitySquareTimeoutActivity && (Boolean) JobTaps.field(t, "isTip") && !(Boolean) JobTaps.field(t, "connecting");
		});
		h.tap(400, 298);
		assertTrue(h.pumpUntil(10000, () -> GameHost.welcomeScreen() instanceof MainMenu));
	}

	/** A role whose guide is over but its closing tip not yet seen: the tip, then the server is told (0x01F7). */
	@Test
	public void e1_guideOverTip() {
		Town.login(h, "player2", 1);
		assertTrue(h.pumpUntil(5000, () -> Town.top() instanceof TipActivity));
		assertEquals(1, NewhandGuide.guideOverStep);
		h.tap(400, 298);
		assertEquals(2, NewhandGuide.guideOverStep);
		Town.open(h, 37, 440, MenuActivity.class);
		Town.open(h, 40, 349, TipActivity.class);
		h.tap(320, 298);
	}

	/** A role in the guide's first task: the guide holds the town and its arrow's tap opens the tasks. */
	@Test
	public void e2_newbieGuide() {
		Town.login(h, "player2", 0);
		assertTrue(NewhandGuide.getInstance().monopolizePressed());
		h.tap(400, 200);
		assertTrue("only the guide's target answers", Town.inTown());
		Town.open(h, 748, 445, TaskView.class);
		assertEquals(1, NewhandGuide.getInstance().getGuideStep());
		assertFalse(NewhandGuide.getInstance().isGuideOver());
	}
}
