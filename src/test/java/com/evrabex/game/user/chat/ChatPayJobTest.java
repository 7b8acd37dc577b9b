package com.evrabex.game.user.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorvafen.channelutil.pay.ChannelViet;
import com.dorvafen.channelutil.pay.PayMainChannel;
import com.dorvafen.channelutil.pay.PayMainResult;
import com.dorvafen.channelutil.pay.PayMainView;
import com.evrabex.data.Message;
import com.evrabex.data.Messages;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.net.ConnPool;
import com.evrabex.tool.text.PartInfo;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import j2ab.android.appstar.BrowserActivity;
import j2ab.android.appstar.J2ABMIDletActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

import host.GameHost;
import host.GameRunner;
import vn.fenvomex.online.game.teenvtc.R;

/** The chat jobs from the town's chat button, and the recharge jobs. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatPayJobTest {
	static GameHost h;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
		}
	}

	private static Messages messages() {
		return ChatListStore.getInstance().msg;
	}

	/** The newest message whose text holds the words. */
	private static Message message(String words) {
		for (int i = messages().size() - 1; i >= 0; i--) {
			if (messages().getByIndex(i).getChatMsg().contains(words)) {
				return messages().getByIndex(i);
			}
		}
		return null;
	}

	private static int bagCount(int id) {
		int n = 0;
		for (int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {
			ItemValue iv = BagItems.getInstance().getByIndex(i);
			n += iv != null && iv.getItemBase().getId() == id ? iv.getCount() : 0;
		}
		return n;
	}

	private static void channel(int y) {
		Object room = GameHost.townScreen();
		assertTrue(JobTaps.tapUntil(h, 53, 288, () -> JobTaps.field(room, "chanelSelect") != null));
		assertTrue(JobTaps.tapUntil(h, 45, y, () -> JobTaps.field(room, "chanelSelect") == null));
	}

	/** Waits until the room has slid in and made its edit box. */
	private static void awaitRoom() {
		Object room = JobTaps.await(h, ChatRoom.class);
		assertTrue(h.pumpUntil(8000, () -> JobTaps.field(room, "editText") != null));
		h.pump(300);
	}

	private static void send(String text) {
		JobTaps.settle(h);
		h.tap(250, 298);
		h.text(text);
		h.tap(743, 288);
	}

	@Test
	public void c1_openChatAndSend() {
		h.tap(44, 44);
		awaitRoom();
		send("Hello town");
		assertTrue(h.pumpUntil(5000, () -> message("Hello town") != null));
		assertEquals(2, message("Hello town").getChannel());
	}

	@Test
	public void c2_hornChannel() {
		// the horn channel (7): a horn from the bag is chosen, then one is used up by the message
		int horns = bagCount(902);
		channel(95);
		Object room = GameHost.townScreen();
		assertTrue(JobTaps.tapUntil(h, 150, 140, () -> JobTaps.field(room, "cBugleList") == null));
		send("Horns up");
		assertTrue(h.pumpUntil(5000, () -> message("Horns up") != null));
		assertEquals(7, message("Horns up").getChannel());
		h.pumpUntil(5000, () -> bagCount(902) == horns - 1);
		assertEquals(horns - 1, bagCount(902));
		channel(255);
	}

	@Test
	public void c3_linkItem() {
		// an item of the bag goes into the message as a link; tapping the link shows the item
		h.tap(526, 306);
		JobTaps.await(h, TipActivity.class);
		assertTrue(JobTaps.tapUntil(h, 123, 173, () -> JobTaps.box() instanceof InfoBox));
		JobTaps.tapBox(h, InfoBox.class, 0);
		h.pump(500);
		send("Look");
		assertTrue(h.pumpUntil(5000, () -> message("Look") != null && message("Look").getMultiText().getPropsKey() != -1));
		h.pump(500);
		// the first tap picks the message, the next one its link
		h.tap(400, 256);
		if (!h.pumpUntil(1500, () -> JobTaps.box() instanceof ItemInfoBox)) {
			h.tap(400, 256);
		}
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof ItemInfoBox));
		h.pump(300);
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof ChatRoom));
	}

	@Test
	public void c4_expression() {
		Object room = GameHost.townScreen();
		h.tap(583, 306);
		JobTaps.await(h, TipActivity.class);
		assertTrue(JobTaps.tapUntil(h, 295, 155, () -> JobTaps.field(room, "chatExpShow") == null));
		h.tap(743, 288);
		assertTrue(h.pumpUntil(5000, () -> message("Ardent") != null && messages().getByIndex(messages().size() - 1).getChatMsg().contains("Ardent")));
	}

	@Test
	public void c5_shortcutPhrases() {
		// the phrases come from the stand-in; the second is edited, saved there, then sent
		Object room = GameHost.townScreen();
		assertTrue(JobTaps.tapUntil(h, 655, 288, () -> JobTaps.field(room, "csInput") != null));
		assertTrue(h.pumpUntil(5000, () -> InputMsgLists.getInstance().getlistSize((byte) 0) > 1));
		Object phrases = JobTaps.field(room, "csInput");
		assertTrue(JobTaps.tapUntil(h, 755, 156, () -> (Boolean) JobTaps.field(phrases, "flickerEnable")));
		assertTrue(JobTaps.tapUntil(h, 585, 87, () -> JobTaps.field(phrases, "editText") != null));
		Object edit = JobTaps.field(JobTaps.field(phrases, "editText"), "editText");
		assertTrue(h.pumpUntil(5000, () -> ((android.widget.EditText) edit).isFocused()));
		JobTaps.type(h, "Ready for the arena?");
		assertTrue(h.pumpUntil(5000, () -> "Ready for the arena?".equals(InputMsgLists.getInstance().getMsgByIndex((byte) 0, 1))));
		// saving left the edit mode: a tap on the phrase sends it
		JobTaps.settle(h);
		h.tap(585, 87);
		assertTrue(h.pumpUntil(5000, () -> message("Ready for the arena?") != null));
	}

	@Test
	public void c6_privateChatByName() {
		channel(175);
		Object names = JobTaps.field(GameHost.townScreen(), "cNameInput");
		assertTrue(h.pumpUntil(5000, () -> JobTaps.field(names, "editText") != null));
		Object edit = JobTaps.field(JobTaps.field(names, "editText"), "editText");
		assertTrue(JobTaps.tapUntil(h, 125, 256, () -> ((android.widget.EditText) edit).isFocused()));
		JobTaps.type(h, "Brisa");
		h.pump(500);
		send("Hi Brisa");
		assertTrue(h.pumpUntil(5000, () -> message("Hi Brisa") != null));
		assertEquals(5, message("Hi Brisa").getChannel());
		assertTrue(message("Hi Brisa").getChatMsg().contains("Brisa"));
	}

	@Test
	public void c7_messagePlayerMenu() {
		// a word from Brisa, whom the stand-in plays: tapping her name opens the player menu, whose
		// private chat turns to her
		GameHost.server.command("say Brisa Hello Ardent");
		assertTrue(h.pumpUntil(5000, () -> message("Hello Ardent") != null));
		h.pump(500);
		h.tap(90, 256);
		h.tap(90, 256);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof CMsgHandle));
		h.pump(300);
		h.tap(220, 141);
		assertTrue(h.pumpUntil(5000, () -> !(JobTaps.box() instanceof CMsgHandle)));
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof CitySquareView));
	}

	@Test
	public void c8_tagAfterLoneBracket() {
		// a '<' that opens no tag: the colour tag after it is still parsed, not shown as markup
		GameHost.server.command("say Brisa 1 <2 <COL=0xff0000|red>");
		assertTrue(h.pumpUntil(5000, () -> message("1 <2") != null));
		for (PartInfo p : message("1 <2").getMultiText().partsInfo) {
			assertFalse(p != null && p.partText.contains("<COL"));
		}
	}

	/** The pay screen's channel panel. */
	private static PayMainChannel channel() throws ReflectiveOperationException {
		Field f = PayMainView.class.getDeclaredField("mainChannel");
		f.setAccessible(true);
		return (PayMainChannel) f.get(GameHost.townScreen());
	}

	/** The channel panel's state: 0 the menu, 1 the SMS list. */
	private static byte payState() {
		try {
			Field state = PayMainChannel.class.getDeclaredField("state");
			state.setAccessible(true);
			return state.getByte(channel());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void d1_webCardPay() throws Exception {
		// the official channel's menu: the web card opens the billing service's card page
		h.tap(754, 440);
		JobTaps.await(h, PayMainView.class);
		Intent[] started = new Intent[1];
		assertTrue(JobTaps.tapUntil(h, 280, 220, () -> (started[0] = h.started()) != null));
		Intent intent = started[0];
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra(BrowserActivity.EXTRA_URL);
		assertTrue(url, url.startsWith(ChannelViet.WEB_PAY_URL + "?userid=1001&username=player1&") && url.endsWith("&roleid=2001&clientInfor=" + ChannelViet.encodeClientInfo));
		// online through Wi-Fi (Robolectric's own network has no type name)
		ConnectivityManager cm = (ConnectivityManager) h.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		WebView wv = browser.findViewById(R.id.wv);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		// the page tells its result (the billing stand-in never pays): a dialog, whose OK closes it
		Object page = shadowOf(wv).getJavascriptInterface("j2ab");
		Method finish = page.getClass().getMethod("onPayFinish", String.class);
		assertTrue(finish.isAnnotationPresent(JavascriptInterface.class));
		finish.setAccessible(true);
		finish.invoke(page, "The card was not accepted.");
		assertTrue(h.pumpUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(h.pumpUntil(5000, browser::isFinishing));
		assertTrue(PayMainView.class.isInstance(GameHost.townScreen()));
	}

	@Test
	public void d2_browserOfflinePage() {
		// offline, a finished page gives way to the bundled error page, and BACK closes the browser
		ConnectivityManager cm = (ConnectivityManager) h.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			Intent intent = new Intent(h.activity, BrowserActivity.class).putExtra(BrowserActivity.EXTRA_URL, ChannelViet.WEB_PAY_URL);
			BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
			WebView wv = browser.findViewById(R.id.wv);
			shadowOf(wv).getWebViewClient().onPageFinished(wv, ChannelViet.WEB_PAY_URL);
			assertEquals("file:///android_asset/www/error.html", shadowOf(wv).getLastLoadedUrl());
			// the error page, once finished, is not loaded again
			ReflectionHelpers.setField(shadowOf(wv), "lastUrl", null);
			shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///android_asset/www/error.html");
			assertNull(shadowOf(wv).getLastLoadedUrl());
			browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(browser.isFinishing());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	@Test
	public void d3_smsNeedsSim() {
		// no SIM: the SMS choice shows the no-SIM result (BACK: the menu); with one, it shows the
		// list (BACK: the menu again)
		TelephonyManager tm = (TelephonyManager) h.activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		try {
			assertTrue(JobTaps.tapUntil(h, 520, 220, () -> JobTaps.field(GameHost.townScreen(), "mainUI") instanceof PayMainResult));
		} finally {
			shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		}
		assertTrue(JobTaps.tapUntil(h, 775, 25, () -> !(JobTaps.field(GameHost.townScreen(), "mainUI") instanceof PayMainResult)));
		assertEquals(0, payState());
		assertTrue(JobTaps.tapUntil(h, 520, 220, () -> payState() == 1));
		h.tap(775, 25);
		assertTrue(h.pumpUntil(5000, () -> payState() == 0));
	}

	@Test
	public void d4_inAppPurchaseUnpaid() throws Exception {
		// billing was set up at the start; a purchase through the billing stand-in ends unpaid: no
		// coupons, no dialog (the menu gives no way to it: its choice is left empty)
		assertTrue(J2ABMIDletActivity.iap_is_ok);
		int ticket = HeroData.getInstance().ticket;
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		channel().doIapCharge(1);
		h.pump(1000);
		assertEquals(ticket, HeroData.getInstance().ticket);
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void d5_smsPay() {
		// SMS: the price list of smsconfig1600.ini, then the device sends the chosen one
		assertTrue(JobTaps.tapUntil(h, 520, 220, () -> payState() == 1));
		h.tap(157, 181);
		assertTrue(h.pumpUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(h.pumpUntil(5000, () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("0000", sms.getDestinationAddress());
		// the price's content, the account, the server and the role
		assertTrue(sms.getText(), sms.getText().startsWith("PAY ") && sms.getText().endsWith(" " + ConnPool.getLoginHandler().getServerId() + ",2001"));
		// the sent SMS's result (no payment is answered here), then BACK to the town
		assertTrue(JobTaps.field(GameHost.townScreen(), "mainUI") instanceof PayMainResult);
		assertTrue(JobTaps.tapUntil(h, 775, 25, () -> payState() == 0));
		assertTrue(JobTaps.tapUntil(h, 775, 25, () -> GameHost.townScreen() instanceof CitySquareView));
	}

	@Test
	public void e1_sentToRechargeWhenShort() {
		// the common channel needs a speaker: none in the bag, so the store offers one; 99 cost
		// more coupons than the hero has, and the pay screen is offered
		h.tap(44, 44);
		awaitRoom();
		channel(215);
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof BuyItemBox));
		h.pump(300);
		BuyItemBox buy = (BuyItemBox) JobTaps.box();
		// the most there is, then buy: short of coupons, the prompt sends to the pay screen
		assertTrue(JobTaps.tapUntil(h, buy.getRect().x + buy.getRect().w - 60, buy.getRect().y + 223, () -> (Integer) JobTaps.field(buy, "count") == 99));
		h.tap(buy.getRect().x + buy.getRect().w / 2, buy.getRect().y + buy.getRect().h - 38);
		JobTaps.tapBox(h, MessageBox.class, 0);
		JobTaps.await(h, PayMainView.class);
		// back to the store's box, which closes, then the chat
		h.tap(775, 25);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof BuyItemBox));
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof ChatRoom));
		h.key(KeyEvent.KEYCODE_BACK);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof CitySquareView));
	}
}
