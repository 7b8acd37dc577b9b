package com.evrabex.game.square.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvafen.channelutil.pay.PayMainView;
import com.evrabex.game.MenuActivity;
import com.evrabex.game.duplicate.DuplicateController;
import com.evrabex.game.room.RoomController;
import com.evrabex.game.sociaty.sociatylist.SMainList;
import com.evrabex.game.square.GiftBagActivity;
import com.evrabex.game.square.SquareRole;
import com.evrabex.game.square.activity.ActivityView;
import com.evrabex.game.square.activity.FirstPayAct;
import com.evrabex.game.square.activity.InvitedFridsAct;
import com.evrabex.game.square.community.CInfoView;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.mail.MView;
import com.evrabex.game.square.marry.WeddingHall;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.podium.MpView;
import com.evrabex.game.square.set.Setting;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.item.RoleBags;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.game.user.skill.SkillView;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.game.user.task.TaskView;
import com.evrabex.net.ConnPool;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameHost;
import host.GameRunner;

/** The town square's jobs: walking it, its figures, its bars and buildings, its menu. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownJobTest {
	static GameHost h;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start();
			// another player in the town
			GameHost.server.command("enter Brisa");
			h.toTown();
		} else if (!Town.inTown()) {
			Town.back(h);
		}
	}

	/** The square lists the other player in play; it scrolls to the ambassador at its east end and the wedding hall at its west. */
	@Test
	public void a1_walkTheSquare() {
		assertTrue(h.pumpUntil(5000, () -> Town.listed("Brisa") != null));
		Town.scroll(h, true);
		Town.openAndBack(h, 610, 320, MpView.class);
		Town.scroll(h, false);
		Town.openAndBack(h, 60, 200, WeddingHall.class);
	}

	/** A tap on a figure: its details (0x0124), a private chat with it, asking it to be friends (0x0169). */
	@Test
	public void a2_figure() {
		SquareRole r = Town.figure(h, "Brisa");
		Town.menu(h, r);
		h.tap(r.getScreenX(), r.getScreenY() - 111);
		assertTrue(h.pumpUntil(5000, () -> Town.top() instanceof TipActivity));
		assertEquals("Brisa", ConnPool.getRoleHandler().rDetData.name);
		Town.back(h);
		r = Town.figure(h, "Brisa");
		Town.menu(h, r);
		h.tap(r.getScreenX() - 54, r.getScreenY() - 28);
		assertTrue(h.pumpUntil(5000, () -> Town.top() instanceof ChatRoom));
		Town.back(h);
		r = Town.figure(h, "Brisa");
		Town.menu(h, r);
		h.tap(r.getScreenX() + 54, r.getScreenY() - 28);
		assertTrue("the server's answer", h.pumpUntil(5000, () -> {
			Object mi = Town.field(MessageManager.getInstance(), "mi");
			return mi instanceof MessageItem && ((MessageItem) mi).title.contains("Brisa");
		}));
		h.pumpUntil(8000, () -> !MessageManager.getInstance().isShow());
	}

	/** The top bar's entries: the server's four (0x0180), the timed gift. */
	@Test
	public void b1_topBar() {
		Town.openAndBack(h, 617, 50, ActivityView.class);
		Town.openAndBack(h, 537, 50, InvitedFridsAct.class);
		Town.openAndBack(h, 457, 50, FirstPayAct.class);
		Town.openAndBack(h, 377, 50, TipActivity.class);
		Town.openAndBack(h, 740, 50, GiftBagActivity.class);
	}

	/** The bottom bar's buttons, each opening its screen. */
	@Test
	public void b2_bottomBar() {
		Class<?>[] screens = { PetView.class, RoleBags.class, SkillView.class, TaskView.class, MView.class, CInfoView.class,
				StoreView.class, PayMainView.class };
		Town.openAndBack(h, 37, 440, MenuActivity.class);
		for (int i = 0; i < screens.length; i++) {
			Town.openAndBack(h, 208 + 78 * i, 440, screens[i]);
		}
	}

	/** The buildings, each at its place in the square, opening its screen or mode. */
	@Test
	public void b3_buildings() {
		Town.scroll(h, false);
		Town.openAndBack(h, 240, 200, AuctionView.class);
		Town.openAndBack(h, 450, 150, StoreView.class);
		Town.openAndBack(h, 630, 200, HOFView.class);
		Town.openAndBack(h, 640, 360, DuplicateController.class);
		// back from a mode, the square shows its default place again
		Town.scroll(h, false);
		Town.openAndBack(h, 720, 215, RoomController.class);
		Town.scroll(h, true);
		Town.openAndBack(h, 150, 350, NoticeView.class);
		Town.openAndBack(h, 233, 200, SMainList.class);
		Town.openAndBack(h, 400, 200, Smithy.class);
	}

	/** The menu: notices, full settings, the bag password, close. */
	@Test
	public void c1_menu() {
		Class<?>[] screens = { NoticeView.class, Setting.class, TipActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Town.open(h, 37, 440, MenuActivity.class);
			Town.openAndBack(h, 40, 145 + 68 * i, screens[i]);
		}
		Town.open(h, 37, 440, MenuActivity.class);
		JobTaps.tapUntil(h, 40, 430, Town::inTown);
		assertTrue(h.pumpUntil(3000, Town::inTown));
	}

	/** The menu's exit: the query, then the title screen (the server is told, 0x00E0). */
	@Test
	public void c2_exitToLogin() {
		Town.open(h, 37, 440, MenuActivity.class);
		Town.open(h, 40, 349, TipActivity.class);
		JobTaps.tapUntil(h, 320, 298, () -> !(Town.top() instanceof TipActivity));
		assertTrue(h.pumpUntil(10000, () -> GameHost.welcomeScreen() instanceof MainMenu));
	}
}
