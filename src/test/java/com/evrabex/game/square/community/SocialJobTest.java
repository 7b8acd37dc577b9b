package com.evrabex.game.square.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.SquareTaps;
import com.evrabex.game.square.activity.InvitedFridsAct;
import com.evrabex.game.square.activity.NewsGiftAct;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.marry.WeddingHall;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.JobTaps;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.FameHallHandler;
import com.evrabex.net.handler.InvitedFriHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.Numbers;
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

/** Friends, rankings, notices, marriage and invitations, from the town; the stand-in plays the other roles. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialJobTest {
	static GameHost h;
	static RoleHandler role = ConnPool.getRoleHandler();

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
		} else if (!SquareTaps.showing(CitySquareView.class)) {
			JobTaps.backToTown(h); // what a failed test left open
		}
	}

	static boolean listed(String name) {
		for (PeopleVo p : role.peopleVoList) {
			if (p.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	static String names() {
		StringBuilder sb = new StringBuilder();
		for (PeopleVo p : role.peopleVoList) {
			sb.append(p.name).append(',');
		}
		return sb.toString();
	}

	/** Back to the town with the screen's own back button. */
	static void backToTown() {
		assertTrue("showing " + GameHost.townScreen(), JobTaps.tapUntil(h, 775, 25, () -> SquareTaps.showing(CitySquareView.class)));
		h.pump(300);
	}

	@Test
	public void a1_friends() {
		SquareTaps.press(h, 599, 440); // the bottom bar's social
		SquareTaps.await(h, CInfoView.class);
		assertTrue(h.pumpUntil(5000, () -> listed("Brisa")));
		SquareTaps.press(h, 200, 110); // the first row: Brisa, the first role after mine
		assertTrue("detail " + (role.rDetData == null ? null : role.rDetData.name) + " list " + names(), h.pumpUntil(5000, () -> role.rDetData != null && role.rDetData.name.equals("Brisa")));
		h.pump(800);
		SquareTaps.press(h, 540, 376); // add as a friend
		SquareTaps.await(h, TipActivity.class);
		role.makeFriendsOption = -1;
		SquareTaps.press(h, 320, 298);
		assertTrue(h.pumpUntil(5000, () -> role.makeFriendsOption == 0));
		SquareTaps.toast(h);
		// Novice (played by the stand-in) asks to be friends
		GameHost.server.command("befriend Novice Ardent");
		assertTrue(h.pumpUntil(3000, () -> role.applyCount == 1));
		SquareTaps.press(h, 150, 380); // the friend requests
		assertTrue(h.pumpUntil(5000, () -> role.friendVoList.size() == 1));
		h.pump(300);
		SquareTaps.press(h, 300, 110); // Novice's request
		SquareTaps.press(h, 525, 377); // accept
		assertTrue(h.pumpUntil(5000, () -> role.friendVoList.isEmpty()));
		SquareTaps.press(h, 610, 55); // close the requests
		h.pump(500);
		// the friends tab (the list before it may hold Novice too)
		assertTrue(JobTaps.tapUntil(h, 60, 200, () -> GameHost.townScreen() instanceof CInfoView && (byte) JobTaps.field(GameHost.townScreen(), "currentState") == 3));
		assertTrue(h.pumpUntil(5000, () -> listed("Novice")));
		role.commitHelloMsg = null;
		SquareTaps.press(h, 255, 380); // greet them
		assertTrue(h.pumpUntil(5000, () -> role.commitHelloMsg != null && role.isHaveHello));
		SquareTaps.toast(h);
		// search by name from the friends' tab
		SquareTaps.press(h, 150, 41);
		h.pump(1000);
		h.text("Hal");
		SquareTaps.press(h, 400, 325);
		assertTrue(h.pumpUntil(5000, () -> listed("Hale") && role.peopleVoList.size() == 1));
		// the friends' tab draws its rows as friends
		assertTrue(role.peopleVoList.get(0) instanceof FriendVo);
		backToTown();
	}

	@Test
	public void a2_rankings() {
		FameHallHandler fame = ConnPool.getFameHallHandler();
		SquareTaps.press(h, 250, 200); // the hall of fame
		SquareTaps.await(h, HOFView.class);
		assertTrue(h.pumpUntil(5000, () -> fame.roleRankingListDatas.size() > 1));
		String top = fame.roleRankingListDatas.get(0).name;
		// the first row's details come with the list
		assertTrue(h.pumpUntil(5000, () -> role.rDetData != null && role.rDetData.name.equals(top)));
		h.pump(500);
		SquareTaps.press(h, 260, 370); // the row's role details
		SquareTaps.await(h, TipActivity.class);
		assertTrue(GameHost.townScreen().getParent() instanceof HOFView);
		GameHost.townScreen().destroy();
		SquareTaps.await(h, HOFView.class);
		SquareTaps.press(h, 585, 110); // by pets
		assertTrue(h.pumpUntil(5000, () -> !fame.roleRankingListDatas.isEmpty() && fame.roleRankingListDatas.get(0).isPetRank));
		int petId = fame.roleRankingListDatas.get(0).petId;
		assertTrue(h.pumpUntil(5000, () -> ConnPool.getPetHandler().petInfo != null && ConnPool.getPetHandler().petInfo.petId == petId));
		fame.totalCount = -1;
		SquareTaps.press(h, 598, 53); // the guilds' tab
		assertTrue(h.pumpUntil(5000, () -> fame.totalCount >= 0));
		h.pump(1500); // the guilds' rows come in before the screen takes taps again
		backToTown();
	}

	@Test
	public void a3_notices() {
		SquareTaps.press(h, 570, 350); // the notice board
		SquareTaps.await(h, NoticeView.class);
		assertTrue(h.pumpUntil(5000, () -> ConnPool.getAttachHandler().notices.size() == 2));
		assertEquals("Welcome to the town", ConnPool.getAttachHandler().notices.get(0).title);
		SquareTaps.press(h, 485, 118); // the second tab
		assertTrue(h.pumpUntil(5000, () -> ConnPool.getAttachHandler().notices.size() == 1
				&& ConnPool.getAttachHandler().notices.get(0).title.equals("Ambassador days")));
		SquareTaps.press(h, 684, 82); // close
		SquareTaps.await(h, CitySquareView.class);
	}

	/** Into the wedding hall at the town's left end. */
	static void weddingHall() {
		h.drag(300, 250, 700, 250);
		h.drag(300, 250, 700, 250);
		h.pump(500);
		SquareTaps.press(h, 60, 250);
		SquareTaps.await(h, WeddingHall.class);
	}

	@Test
	public void a4_marryRedPacketsDivorce() {
		WeddingHandler wedding = ConnPool.getWeddingHandler();
		// two roles the stand-in plays hold a wedding with red packets
		GameHost.server.command("propose Hale Ivo 2 Always");
		GameHost.server.command("answer Ivo yes");
		weddingHall();
		h.pump(1000); // its name field comes after a second
		SquareTaps.press(h, 190, 390); // find Brisa
		h.text("Brisa");
		SquareTaps.press(h, 330, 390);
		assertTrue(h.pumpUntil(5000, () -> listed("Brisa") && role.peopleVoList.size() == 1));
		h.pump(500);
		int tickets = HeroData.getInstance().ticket;
		SquareTaps.press(h, 715, 307); // propose
		assertTrue(h.pumpUntil(5000, () -> wedding.ringList.size() == 3));
		h.pump(300);
		SquareTaps.press(h, 171, 146); // the first ring
		SquareTaps.await(h, TipActivity.class);
		SquareTaps.press(h, 400, 298);
		h.pump(500);
		SquareTaps.press(h, 600, 338); // propose
		h.pump(800);
		wedding.marryingOption = -1;
		SquareTaps.press(h, 320, 298); // OK to its price
		assertTrue(h.pumpUntil(5000, () -> wedding.marryingOption == 0));
		h.pumpUntil(5000, () -> HeroData.getInstance().ticket == tickets - 10);
		assertEquals(tickets - 10, HeroData.getInstance().ticket);
		GameHost.server.command("answer Brisa yes");
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().marryStatus == 2));
		// the wedding list: Hale and Ivo's red packets
		assertTrue(h.pumpUntil(5000, () -> wedding.weddingList.size() == 2));
		h.pump(800);
		SquareTaps.press(h, 200, 200);
		h.pump(500);
		SquareTaps.press(h, 725, 265); // their red packet
		SquareTaps.await(h, TipActivity.class);
		SquareTaps.press(h, 400, 298);
		h.pump(800);
		h.text("2");
		SquareTaps.press(h, 345, 292);
		assertTrue(h.pumpUntil(5000, () -> wedding.redGiftRemainCount == 8));
		// their row draws the 8 left, cut from the red packet digits (8 is the cell at 18,66)
		h.pump(500);
		Bitmap digits = Numbers.imgRedPacketNumber.getBitmap(), frame = h.draw();
		for (int i = 0; i < 18 * 22; i++) {
			assertEquals(digits.getPixel(18 + i % 18, 66 + i / 18), frame.getPixel(260 + i % 18, 186 + i / 18));
		}
		SquareTaps.press(h, 675, 25); // the divorce tab
		assertTrue(h.pumpUntil(5000, () -> wedding.divorceCost > 0));
		h.pump(500);
		SquareTaps.press(h, 520, 395); // divorce
		SquareTaps.await(h, TipActivity.class);
		SquareTaps.press(h, 320, 298);
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().marryStatus == 0));
		backToTown();
	}

	@Test
	public void a5_answerAProposal() {
		GameHost.server.command("propose Brisa Ardent 1 Will you marry me");
		// the letter's mark shows over the town
		h.pump(1000);
		SquareTaps.press(h, 750, 361);
		SquareTaps.await(h, TipActivity.class);
		assertEquals("Brisa", ConnPool.getWeddingHandler().inviteName);
		SquareTaps.press(h, 400, 372); // yes
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().marryStatus == 2));
		h.pumpUntil(3000, () -> SquareTaps.showing(CitySquareView.class));
	}

	@Test
	public void a6_invite() {
		InvitedFriHandler invite = ConnPool.getInvitedHandler();
		// Novice, played by the stand-in, came by my code
		GameHost.server.command("usecode Novice INV" + HeroData.getInstance().id);
		SquareTaps.press(h, 537, 45); // the top bar's invitations
		SquareTaps.await(h, InvitedFridsAct.class);
		assertTrue(h.pumpUntil(5000, () -> invite.invitedCode.equals("INV" + HeroData.getInstance().id) && invite.sumCount == 1));
		h.pump(500);
		SquareTaps.press(h, 612, 187); // the first gift, open with one friend
		assertTrue(h.pumpUntil(5000, () -> invite.giftIndex == 0 && invite.giftInfo.startsWith("You took")));
		SquareTaps.toast(h);
		SquareTaps.press(h, 598, 405); // share the code by SMS
		Intent[] sms = new Intent[1];
		assertTrue(h.pumpUntil(3000, () -> (sms[0] = h.started()) != null));
		assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
		assertEquals(invite.invitedCode, sms[0].getStringExtra("sms_body"));
		SquareTaps.press(h, 207, 405); // type a code
		SquareTaps.await(h, NewsGiftAct.class);
		h.pump(500);
		h.text("INV" + (HeroData.getInstance().id + 1));
		SquareTaps.press(h, 407, 366);
		assertTrue(h.pumpUntil(5000, () -> invite.inputMess.startsWith("You were invited")));
		SquareTaps.toast(h);
		SquareTaps.press(h, 675, 95); // close
		SquareTaps.await(h, CitySquareView.class);
	}
}
