package com.evrabex.game.user.item.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.JobTaps;
import com.evrabex.window.Activity;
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

/** My profile and photo from the bag, and charm and comments on another player from the social bar. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AvatarJobTest {
	static GameHost h;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
		}
	}

	static void openBag() {
		JobTaps.tapClear(h, 270, 435);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof com.evrabex.game.user.item.RoleBags));
	}

	@Test
	public void a1_profileAndPhoto() throws Exception {
		openBag();
		JobTaps.tapClear(h, 120, 36);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof com.evrabex.game.user.item.avatar.AvatarView));
		JobTaps.tapClear(h, 526, 126); // age 21, constellation 5 (Leo), a signature
		h.text("21");
		JobTaps.tapClear(h, 526, 155);
		JobTaps.tapClear(h, 401, 273);
		JobTaps.tapClear(h, 492, 286);
		h.text("Hello there");
		JobTaps.tapClear(h, 317, 357); // the charm ranking
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof com.evrabex.game.user.item.avatar.popbox.CharmRanking));
		h.key(KeyEvent.KEYCODE_BACK);
		// the first photo slot: from the gallery, a picture that PicClipActivity crops
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File pic = new java.io.File(h.activity.getCacheDir(), "pic.png");
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		JobTaps.tapClear(h, 313, 224);
		JobTaps.tapClear(h, 314, 238);
		// The game runs in the first test's Android: its activity starts others through that instrumentation.
		java.lang.reflect.Field fi = android.app.Activity.class.getDeclaredField("mInstrumentation");
		fi.setAccessible(true);
		Object si = org.robolectric.shadow.api.Shadow.extract(fi.get(h.activity));
		org.robolectric.shadows.ShadowActivity.IntentForResult[] picked = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		assertTrue(h.pumpUntil(5000, () -> (picked[0] = org.robolectric.util.ReflectionHelpers.callInstanceMethod(si, "getNextStartedActivityForResult")) != null));
		android.content.Intent pick = picked[0].intent;
		assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
		// The picked picture comes back through the activity's own onActivityResult.
		java.lang.reflect.Method result = j2ab.android.appstar.J2ABMIDletActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, android.content.Intent.class);
		result.setAccessible(true);
		result.invoke(h.activity, 2, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(pic)));
		java.lang.reflect.Method started = si.getClass().getDeclaredMethod("getNextStartedActivity");
		started.setAccessible(true);
		android.content.Intent clip = (android.content.Intent) started.invoke(si);
		assertEquals(com.evrabex.window.androidUI.PicClipActivity.class.getName(), clip.getComponent().getClassName());
		// PicClipActivity's OK hands the cropped picture over (decoding a file under this JVM needs java.io opened)
		com.evrabex.game.user.item.avatar.ChoosePicUpload.setClipBitmap(android.graphics.Bitmap.createBitmap(b, 0, 0, 120, 120));
		assertTrue(h.pumpUntil(8000, () -> com.evrabex.net.ConnPool.getRoleHandler().uploadAvatarIndex == 1));
		JobTaps.tapClear(h, 313, 224); // the photo: Delete, yes
		JobTaps.tapClear(h, 315, 251);
		JobTaps.tapClear(h, 320, 299);
		assertTrue(h.pumpUntil(5000, () -> com.evrabex.net.ConnPool.getAvatarHandler().delAvatarIndex == 1));
		h.pumpUntil(6000, () -> MessageManager.getInstance().isOver());
		h.key(KeyEvent.KEYCODE_BACK);
		com.evrabex.data.role.avatar.AvatarData self = com.evrabex.data.role.avatar.SelfAvatar.getInstance().getSelfData();
		assertTrue(h.pumpUntil(5000, () -> self.age == 21));
		assertEquals("Hello there", self.sign);
		assertEquals(4, self.constellation);
		JobTaps.backToTown(h);
	}

	@Test
	public void a2_signatureSavedWithTheAgeLeftEmpty() {
		openBag();
		JobTaps.tapClear(h, 120, 36);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof com.evrabex.game.user.item.avatar.AvatarView));
		JobTaps.tapClear(h, 526, 126); // the age left empty, a new signature
		h.text("");
		JobTaps.tapClear(h, 492, 286);
		h.text("Back soon");
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.pumpUntil(5000, () -> "Back soon".equals(com.evrabex.data.role.avatar.SelfAvatar.getInstance().getSelfData().sign)));
		assertEquals(21, com.evrabex.data.role.avatar.SelfAvatar.getInstance().getSelfData().age);
		JobTaps.backToTown(h);
	}

	@Test
	public void b1_charmAndComments() {
		JobTaps.tapClear(h, 599, 440); // the social bar: Brisa's details
		h.pump(1500);
		JobTaps.tapClear(h, 200, 110);
		h.pump(1500);
		JobTaps.tapClear(h, 553, 220); // her profile: a flower, yes
		int gold = HeroData.getInstance().gold;
		JobTaps.tapClear(h, 445, 376);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof com.evrabex.game.user.item.avatar.popbox.AvatarCharmFunction));
		JobTaps.press(h, 1);
		JobTaps.press(h, 0);
		com.evrabex.net.handler.AvatarHandler avatar = com.evrabex.net.ConnPool.getAvatarHandler();
		assertTrue(h.pumpUntil(5000, () -> avatar.sendedCharmValue == 1));
		h.pumpUntil(5000, () -> HeroData.getInstance().gold == gold - 10 + 1);
		assertEquals(gold - 10 + 1, HeroData.getInstance().gold);
		JobTaps.tapClear(h, 445, 376); // the flowers she got: mine is listed
		assertTrue(h.pumpUntil(5000, () -> avatar.charmRecordList.size() == 1 && avatar.charmRecordList.get(0).senderName.equals(HeroData.getInstance().name)));
		h.key(KeyEvent.KEYCODE_BACK);
		JobTaps.tapClear(h, 635, 376); // a comment for 10 gold
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof com.evrabex.game.user.item.avatar.popbox.CommentView));
		JobTaps.tapClear(h, 341, 378);
		h.text("Nice outfit");
		JobTaps.press(h, 0);
		JobTaps.press(h, 0);
		assertTrue(h.pumpUntil(5000, () -> avatar.commentRecordDatas.size() == 1 && avatar.commentRecordDatas.get(0).msg.contains("Nice outfit")));
		JobTaps.backToTown(h);
	}
}
