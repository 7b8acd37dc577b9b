package com.evrabex.welcome.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.square.set.Setting;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Devices;
import com.evrabex.tool.ResSetting;
import com.evrabex.welcome.PerformanceTip;
import com.evrabex.welcome.RoleListView;
import com.evrabex.welcome.ServerListView;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import host.GameHost;
import host.GameRunner;
import standin.GameServer;

import vn.fenvomex.online.game.teenvtc.R;

/** The title screen with saved accounts, from the program's start: settings, quit, log in to player1, then the town. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginJobTest {
	static GameHost h;
	static LoginHandler login;

	@Before
	public void start() {
		if (h == null) {
			// the device has its storage mounted, as under ./play
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			h = GameHost.start();
			login = ConnPool.getLoginHandler();
		}
	}

	static MainMenu menu() {
		return (MainMenu) GameHost.welcomeScreen();
	}

	/** With saved accounts (as an earlier run leaves them): the title screen, the last account filled in. */
	@Test
	public void a1_savedAccountsOpenTheTitle() {
		h.waitFor(PerformanceTip.class);
		ResSetting rs = ResSetting.getInstance();
		rs.addAccount(Region.CURRENT_REGION, "player1", "123456");
		rs.addAccount(Region.CURRENT_REGION, "visitor1", "visitor1");
		rs.setSavePass(true);
		rs.writeAccount();
		h.tap(400, 300);
		h.waitFor(MainMenu.class);
		assertEquals("visitor1", menu().loginView.getAccount());
		assertEquals("visitor1", menu().loginView.getPass());
	}

	/** The settings turn the music and shaking off and the quality up, kept on the device. */
	@Test
	public void b1_settingsAreSavedLocally() {
		h.tap(754, 42);
		assertTrue(h.pumpUntil(3000, () -> GameHost.welcomeScreen() instanceof Setting));
		h.pump(500);
		h.tap(414, 163);
		h.tap(342, 225);
		h.tap(342, 285);
		h.tap(411, 373);
		assertTrue(h.pumpUntil(3000, () -> GameHost.welcomeScreen() instanceof MainMenu));
		ResSetting rs = ResSetting.getInstance();
		rs.readMusic();
		rs.readShakeState();
		rs.readPerformance();
		assertFalse(rs.isBGMusicOpen());
		assertTrue(rs.isSoundEffectOpen());
		assertFalse(rs.shakeEnable());
		assertFalse(Devices.getInstance().shakeEnable());
		assertEquals(3, rs.getPerformance());
	}

	/** The back key asks before quitting; its back button keeps the game. */
	@Test
	public void b2_backKeyAsksToQuit() {
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.pumpUntil(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		h.pump(300);
		assertFalse(d.isShowing());
		assertFalse(h.activity.isFinishing());
		assertTrue(GameHost.welcomeScreen() instanceof MainMenu);
	}

	/**
	 * A saved account picked from the drop-down; a password of five characters is refused by the
	 * screen; a wrong password answers the server's error.
	 */
	@Test
	public void c1_pickAnAccountThenShortAndWrongPasswords() {
		h.tap(566, 200);
		ListView list = (ListView) h.activity.findViewById(R.id.DropListView);
		assertTrue("the drop-down opens", h.pumpUntil(2000, () -> list.isShown()));
		assertEquals(2, list.getCount());
		h.tap(420, 256);
		h.pump(300);
		assertEquals("player1", menu().loginView.getAccount());

		h.tap(400, 266);
		h.text("12345");
		h.tap(376, 403);
		h.pump(1500);
		assertTrue(GameHost.welcomeScreen() instanceof MainMenu);
		assertNull("nothing was sent", login.loginToken);

		h.text("654321");
		h.tap(376, 403);
		assertTrue(h.pumpUntil(5000, () -> GameHost.welcomeScreen() instanceof TipActivity));
		assertEquals(1, login.loginOption);
		assertTrue(login.loginError.length() > 0);
		JobTaps.tapUntil(h, 400, 300, () -> GameHost.welcomeScreen() instanceof MainMenu);
		assertTrue(h.pumpUntil(3000, () -> GameHost.welcomeScreen() instanceof MainMenu));
	}

	/** Forgot password shows the hint. */
	@Test
	public void c2_forgotPasswordHint() {
		assertFalse(MessageManager.getInstance().isShow());
		assertTrue(JobTaps.tapUntil(h, 500, 323, () -> MessageManager.getInstance().isShow()));
		assertTrue(h.pumpUntil(5000, () -> !MessageManager.getInstance().isShow()));
	}

	/**
	 * The stand-in stops while on the title screen: the title stays; the next screen's connection
	 * fails, the timeout tip shows, and it leads back to a new title screen.
	 */
	@Test
	public void d1_lostConnection() {
		MainMenu before = menu();
		assertTrue(ConnPool.getGameConn().isOK());
		GameHost.server.stop();
		assertTrue(h.pumpUntil(5000, () -> !ConnPool.getGameConn().isOK()));
		h.pump(1000);
		assertFalse("the timeout was handled", ConnPool.isNetTimeout());
		assertTrue(before == GameHost.welcomeScreen());

		h.tap(199, 414);
		assertTrue(h.pumpUntil(8000, () -> GameHost.welcomeScreen() instanceof TipActivity));
		JobTaps.tapUntil(h, 400, 300, () -> GameHost.welcomeScreen() instanceof MainMenu);
		assertTrue(h.pumpUntil(5000, () -> GameHost.welcomeScreen() instanceof MainMenu));
		assertNotSame(before, GameHost.welcomeScreen());
		GameHost.server = GameServer.start();
		h.pump(1200);
	}

	/** Remember password off and on again, then the right password; the account is kept with it. */
	@Test
	public void e1_logInRememberingThePassword() {
		assertEquals("player1", menu().loginView.getAccount());
		assertTrue(JobTaps.tapUntil(h, 275, 323, () -> !ResSetting.getInstance().savePass()));
		assertEquals("", menu().loginView.getPass());
		assertTrue(JobTaps.tapUntil(h, 275, 323, () -> ResSetting.getInstance().savePass()));
		h.tap(400, 266);
		h.text("123456");
		h.tap(376, 403);
		h.waitFor(ServerListView.class);
		h.pumpUntil(5000, () -> login.loginOption == 0);
		assertEquals(0, login.loginOption);
		ResSetting rs = ResSetting.getInstance();
		rs.readAccount();
		assertEquals("player1", rs.getuAccount().get(0));
		assertEquals("123456", rs.getuPassword().get(0));
		// the saved passwords are kept in the app's own files, not on the shared storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ddt/0/q").exists());
		assertTrue(new File(h.activity.getFilesDir(), "0/q").exists());
	}

	/** The server list draws its first button (SERVER) where it takes taps. */
	@Test
	public void e2_serverListDrawsItsFirstButton() {
		Bitmap btn = BitmapFactory.decodeResource(h.activity.getResources(), R.drawable.server_btn1);
		assertEquals(btn.getPixel(2, 2), h.draw().getPixel(30 + 2, 20 + 2));
	}

	/** The open server, the list of player1's roles, the second one, and the town. */
	@Test
	public void f1_chooseTheSecondRoleAndEnterTheTown() {
		h.tap(685, 418);
		h.waitFor(RoleListView.class);
		assertEquals(2, login.roleCount);
		assertTrue(JobTaps.tapUntil(h, 755, 240, () -> (Integer) JobTaps.field(GameHost.welcomeScreen(), "pressIndex") == 1));
		h.tap(367, 415);
		assertTrue(h.pumpUntil(20000, () -> GameHost.townScreen() instanceof CitySquareView));
		assertEquals(login.roleVoList.get(1).id, HeroData.getInstance().id);
		assertEquals(login.roleVoList.get(1).name, HeroData.getInstance().name);
	}
}
