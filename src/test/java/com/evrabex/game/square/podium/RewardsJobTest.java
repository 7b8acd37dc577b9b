package com.evrabex.game.square.podium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.dorvafen.channelutil.pay.PayMainView;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.GiftBag;
import com.evrabex.game.square.GiftBagActivity;
import com.evrabex.game.square.SquareTaps;
import com.evrabex.game.square.activity.ActivityView;
import com.evrabex.game.square.activity.FirstPayAct;
import com.evrabex.game.square.halloffame.HOFView;
import com.evrabex.game.square.mail.MView;
import com.evrabex.game.square.set.Setting;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.region.Region;
import com.evrabex.window.Activity;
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

/** The ambassador's rewards, timed activities, the first-charge offer, the timed gift bag, comments, settings. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RewardsJobTest {
	static GameHost h;
	static PodiumHandler podium = ConnPool.getPodiumHandler();
	/** the stand-in's small potion and gold-giving entries */
	static final int POTION = 201;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
		}
	}

	/** Claims what the open ambassador entry gives; the reply's message. */
	static String claimed(Runnable tap) {
		podium.getPodStr = null;
		tap.run();
		assertTrue(h.pumpUntil(5000, () -> podium.getPodStr != null));
		SquareTaps.toast(h);
		return podium.getPodStr;
	}

	/** How many boxes show, one over the other, on top of the town's screen. */
	static int boxes() {
		int n = 0;
		for (Activity a = GameHost.townScreen(); a instanceof TipActivity; a = a.getParent()) {
			n++;
		}
		return n;
	}

	/** Opens the ambassador, who stands at the town's right end, and waits for his lists. */
	static void openAmbassador() {
		for (int i = 0; i < 3; i++) {
			h.drag(700, 250, 200, 250);
		}
		h.pump(500);
		SquareTaps.press(h, 610, 320);
		SquareTaps.await(h, MpView.class);
		assertTrue(h.pumpUntil(5000, () -> podium.mpDatas.size() == 5 && podium.mpLoginData != null));
		h.pump(300);
	}

	@Test
	public void a0_streakRewardDetails() {
		openAmbassador();
		SquareTaps.press(h, 126, 205); // the login streak
		h.pump(500);
		SquareTaps.press(h, 400, 400); // more rewards: each streak's items
		assertTrue(h.pumpUntil(3000, () -> boxes() == 1));
		// a reward's details, closed and opened again over the list
		for (int i = 0; i < 2; i++) {
			SquareTaps.press(h, 335, 50);
			assertTrue(h.pumpUntil(3000, () -> boxes() == 2));
			h.key(KeyEvent.KEYCODE_BACK);
			assertTrue(h.pumpUntil(3000, () -> boxes() == 1));
		}
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.pumpUntil(3000, () -> boxes() == 0));
		SquareTaps.press(h, 740, 90); // close
		SquareTaps.await(h, CitySquareView.class);
	}

	@Test
	public void a1_ambassador() {
		openAmbassador();
		// the sign-in calendar: today signed
		SquareTaps.press(h, 126, 145);
		assertTrue(h.pumpUntil(3000, () -> podium.mpSignInDatas != null && !podium.mpSignInDatas.currSigined));
		int signed = podium.mpSignInDatas.totalSignedCount;
		claimed(() -> SquareTaps.press(h, 687, 147));
		assertTrue(podium.mpSignInDatas.currSigined);
		assertEquals(signed + 1, podium.mpSignInDatas.totalSignedCount);
		// the login streak's reward
		SquareTaps.press(h, 126, 205);
		h.pump(500);
		int potions = SquareTaps.inBag(POTION);
		assertTrue(claimed(() -> SquareTaps.press(h, 678, 369)).startsWith("You got"));
		h.pumpUntil(5000, () -> SquareTaps.inBag(POTION) == potions + 1);
		assertEquals(potions + 1, SquareTaps.inBag(POTION));
		// a gift code typed on the entry's last line
		SquareTaps.press(h, 126, 265);
		h.pump(500);
		SquareTaps.press(h, 500, 340);
		h.pump(800);
		h.text("WRONG");
		assertEquals("This code is not right.", claimed(() -> SquareTaps.press(h, 496, 410)));
		SquareTaps.press(h, 500, 340);
		h.pump(800);
		h.text("WELCOME");
		assertTrue(claimed(() -> SquareTaps.press(h, 496, 410)).startsWith("You got 3 Small potion"));
		// an award to pick: the second, a stone
		SquareTaps.press(h, 126, 325);
		h.pump(500);
		SquareTaps.press(h, 496, 410);
		SquareTaps.await(h, TipActivity.class);
		SquareTaps.press(h, 470, 220);
		assertTrue(claimed(() -> SquareTaps.press(h, 404, 313)).startsWith("You got 1 Strength stone"));
		h.key(KeyEvent.KEYCODE_BACK);
		SquareTaps.await(h, MpView.class);
		// the newcomer's gold
		int gold = HeroData.getInstance().gold;
		SquareTaps.press(h, 126, 385);
		h.pump(500);
		assertEquals("You got 100 gold.", claimed(() -> SquareTaps.press(h, 496, 410)));
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold + 100);
		assertEquals(gold + 100, HeroData.getInstance().gold);
		SquareTaps.press(h, 740, 90); // close
		SquareTaps.await(h, CitySquareView.class);
	}

	@Test
	public void a2_timedActivities() {
		SquareTaps.press(h, 617, 45); // the top bar's events
		SquareTaps.await(h, ActivityView.class);
		assertTrue(h.pumpUntil(5000, () -> podium.LimitActDatas.size() == 16));
		h.pump(500);
		SquareTaps.press(h, 399, 395); // join the first: mail
		assertTrue(h.pumpUntil(5000, () -> SquareTaps.showing(MView.class)));
		h.pump(800);
		h.key(KeyEvent.KEYCODE_BACK);
		SquareTaps.await(h, CitySquareView.class);
		SquareTaps.press(h, 617, 45);
		SquareTaps.await(h, ActivityView.class);
		h.pump(800);
		SquareTaps.press(h, 734, 198); // the next page: the hall of fame
		SquareTaps.press(h, 399, 395);
		assertTrue(h.pumpUntil(5000, () -> SquareTaps.showing(HOFView.class)));
		h.pump(800);
		h.key(KeyEvent.KEYCODE_BACK);
		SquareTaps.await(h, CitySquareView.class);
	}

	@Test
	public void a3_firstCharge() {
		SquareTaps.press(h, 457, 45); // the top bar's first-charge offer
		SquareTaps.await(h, FirstPayAct.class);
		assertTrue(h.pumpUntil(5000, () -> ConnPool.getItemHandler().itemsArray != null && ConnPool.getItemHandler().itemsArray.getByIndex(4) != null));
		h.pump(500);
		SquareTaps.press(h, 600, 410); // go and charge
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof PayMainView));
		h.pump(500);
		h.key(KeyEvent.KEYCODE_BACK);
		SquareTaps.await(h, CitySquareView.class);
	}

	@Test
	public void a4_giftBag() {
		assertTrue(h.pumpUntil(3000, () -> GiftBag.getInstance().index == 1 && GiftBag.getInstance().getGiftMaxCount() == 3));
		int potions = SquareTaps.inBag(POTION);
		SquareTaps.press(h, 740, 50); // the top bar's timed gift
		SquareTaps.await(h, GiftBagActivity.class);
		assertTrue(h.pumpUntil(5000, () -> ConnPool.getItemHandler().giftList != null && ConnPool.getItemHandler().giftList.size() == 2));
		SquareTaps.press(h, 419, 346); // take it
		assertTrue(h.pumpUntil(5000, () -> GiftBag.getInstance().index == 2 && SquareTaps.showing(CitySquareView.class)));
		h.pumpUntil(5000, () -> SquareTaps.inBag(POTION) == potions + 2);
		assertEquals(potions + 2, SquareTaps.inBag(POTION));
		// the next one opens in ten minutes
		assertTrue(GiftBag.getInstance().remainTime > 500);
	}

	@Test
	public void a5_comment() {
		// The comment button is offered in the English region only; this build is the Vietnamese one.
		byte region = Region.CURRENT_REGION;
		Region.CURRENT_REGION = Region.REGION_EN;
		try {
			String url = HeroData.getInstance().commentUrl;
			assertTrue(HeroData.getInstance().commentUrl + " " + Region.CURRENT_REGION + " " + HeroData.getInstance().level, HeroData.getInstance().isCanComment());
			SquareTaps.press(h, 295, 50);
			Intent[] view = new Intent[1];
			assertTrue(h.pumpUntil(3000, () -> (view[0] = h.started()) != null));
			assertEquals(Intent.ACTION_VIEW, view[0].getAction());
			assertEquals(url, view[0].getDataString());
			assertFalse(HeroData.getInstance().isCanComment());
		} finally {
			Region.CURRENT_REGION = region;
		}
	}

	@Test
	public void a6_settingsSavedByTheServer() {
		boolean hint = HeroData.getInstance().noPrompt, invites = HeroData.getInstance().refuseInvite;
		SquareTaps.press(h, 35, 440); // the menu
		h.pump(800);
		SquareTaps.press(h, 40, 213); // settings
		SquareTaps.await(h, Setting.class);
		SquareTaps.press(h, 270, 320); // the online hint
		SquareTaps.press(h, 530, 320); // invitations
		assertEquals(hint, HeroData.getInstance().noPrompt);
		SquareTaps.press(h, 411, 373); // save
		assertTrue(h.pumpUntil(5000, () -> HeroData.getInstance().noPrompt != hint));
		assertEquals(!invites, HeroData.getInstance().refuseInvite);
		SquareTaps.toast(h);
		SquareTaps.press(h, 690, 80); // close
		SquareTaps.await(h, CitySquareView.class);
	}
}
