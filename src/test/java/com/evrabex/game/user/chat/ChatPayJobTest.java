package com.evrabex.game.user.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.SmsManager;

import com.dorvafen.channelutil.pay.PayMainView;
import com.evrabex.data.Message;
import com.evrabex.data.Messages;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.game.user.JobTaps;
import com.evrabex.game.user.popbox.BuyItemBox;
import com.evrabex.net.ConnPool;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.InfoBox;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import host.GameHost;
import host.GameRunner;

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
		h.tap(53, 288);
		h.pump(300);
		h.tap(45, y);
		h.pump(500);
	}

	private static void send(String text) {
		h.tap(250, 298);
		h.text(text);
		h.tap(743, 288);
	}

	@Test
	public void c1_openChatAndSend() {
		h.tap(44, 44);
		JobTaps.await(h, ChatRoom.class);
		h.pump(1200);
		send("Hello town");
		assertTrue(h.pumpUntil(5000, () -> message("Hello town") != null));
		assertEquals(2, message("Hello town").getChannel());
	}

	@Test
	public void c2_hornChannel() {
		// the horn channel (7): a horn from the bag is chosen, then one is used up by the message
		int horns = bagCount(902);
		channel(95);
		h.tap(150, 140);
		h.pump(500);
		send("Horns up");
		assertTrue(h.pumpUntil(5000, () -> message("Horns up") != null));
		assertEquals(7, message("Horns up").getChannel());
		assertEquals(horns - 1, bagCount(902));
		channel(255);
	}

	@Test
	public void c3_linkItem() {
		// an item of the bag goes into the message as a link; tapping the link shows the item
		h.tap(526, 306);
		JobTaps.await(h, TipActivity.class);
		h.pump(500);
		h.tap(123, 173);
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
		h.key(4);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof ChatRoom));
	}

	@Test
	public void c4_expression() {
		h.tap(583, 306);
		JobTaps.await(h, TipActivity.class);
		h.pump(500);
		h.tap(295, 155);
		h.pump(500);
		h.tap(743, 288);
		assertTrue(h.pumpUntil(5000, () -> message("Ardent") != null && messages().getByIndex(messages().size() - 1).getChatMsg().contains("Ardent")));
	}

	@Test
	public void c5_shortcutPhrases() {
		// the phrases come from the stand-in; the second is edited, saved there, then sent
		h.tap(655, 288);
		assertTrue(h.pumpUntil(5000, () -> InputMsgLists.getInstance().getlistSize((byte) 0) > 1));
		h.pump(500);
		h.tap(755, 156);
		h.tap(585, 87);
		h.pump(500);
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
		h.tap(125, 256);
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
		h.key(4);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof CitySquareView));
	}

	@Test
	public void d1_payScreenFromTheBottomBar() {
		// the official channel's menu: web card and SMS
		h.tap(754, 440);
		JobTaps.await(h, PayMainView.class);
		h.pump(500);
		// the web card pay is left to an SDK this build does not hold: it fails, nothing is paid
		h.tap(280, 220);
		assertTrue(h.pumpUntil(3000, () -> MessageManager.getInstance().isShow()));
		assertTrue(PayMainView.class.isInstance(GameHost.townScreen()));
		JobTaps.settle(h);
	}

	@Test
	public void d2_smsPay() {
		// SMS: the price list of smsconfig1600.ini, then the device sends the chosen one
		h.tap(520, 220);
		h.pump(800);
		h.tap(157, 181);
		assertTrue(h.pumpUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.pump(300);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertNotNull(sms);
		assertEquals("0000", sms.getDestinationAddress());
		// the price's content, the account (a channel login's name), the server and the role
		assertTrue(sms.getText(), sms.getText().startsWith("PAY ") && sms.getText().endsWith(" " + ConnPool.getLoginHandler().getServerId() + ",2001"));
		h.tap(775, 25);
		h.tap(775, 25);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof CitySquareView));
	}

	@Test
	public void d3_sentToRechargeWhenShort() {
		// the common channel needs a speaker: none in the bag, so the store offers one; 99 cost
		// more coupons than the hero has, and the pay screen is offered
		h.tap(44, 44);
		JobTaps.await(h, ChatRoom.class);
		h.pump(1200);
		channel(215);
		JobTaps.tapBox(h, MessageBox.class, 0);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof BuyItemBox));
		h.pump(300);
		BuyItemBox buy = (BuyItemBox) JobTaps.box();
		// the most there is, then buy: short of coupons, the prompt sends to the pay screen
		h.tap(buy.getRect().x + buy.getRect().w - 60, buy.getRect().y + 223);
		h.tap(buy.getRect().x + buy.getRect().w / 2, buy.getRect().y + buy.getRect().h - 38);
		JobTaps.tapBox(h, MessageBox.class, 0);
		JobTaps.await(h, PayMainView.class);
		// back to the store's box, which closes, then the chat
		h.tap(775, 25);
		assertTrue(h.pumpUntil(5000, () -> JobTaps.box() instanceof BuyItemBox));
		h.key(4);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof ChatRoom));
		h.key(4);
		assertTrue(h.pumpUntil(5000, () -> GameHost.townScreen() instanceof CitySquareView));
	}
}
