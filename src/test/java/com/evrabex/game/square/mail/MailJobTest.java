package com.evrabex.game.square.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrabex.data.MailListData;
import com.evrabex.game.square.SquareTaps;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.MailHandler;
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

/** Mail from the bottom bar: the inbox, taking attachments, reading and replying, writing with an item, the sent box. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailJobTest {
	static GameHost h;
	static MailHandler mail = ConnPool.getMailHandler();

	/** item kinds of the stand-in: the small potion, the welcome mail's double exp card */
	static final int POTION = 201, EXP_CARD = 501;

	@Before
	public void town() {
		if (h == null) {
			h = GameHost.start().toTown();
		}
	}

	/** OK to the notice that the mail is sent, then the writing screen's close. */
	static void closeWriting() {
		h.pump(300);
		SquareTaps.press(h, 400, 298);
		assertTrue(h.pumpUntil(3000, () -> SquareTaps.showing(MWriteView.class)));
		SquareTaps.press(h, 760, 25);
		assertTrue(h.pumpUntil(3000, () -> SquareTaps.showing(MView.class)));
	}

	@Test
	public void a1_inboxTakeAll() {
		SquareTaps.press(h, 515, 440); // the bottom bar's mail
		assertTrue(h.pumpUntil(5000, () -> SquareTaps.showing(MView.class) && !mail.receiveListDatas.isEmpty() && !mail.mailListEnable));
		h.pump(300);
		MailListData welcome = mail.receiveListDatas.get(0);
		assertEquals(1, welcome.hasAccessory);
		int cards = SquareTaps.inBag(EXP_CARD);
		SquareTaps.press(h, 80, 402); // select all
		SquareTaps.press(h, 270, 402); // take the attachments
		SquareTaps.toast(h);
		assertTrue(h.pumpUntil(5000, () -> SquareTaps.inBag(EXP_CARD) == cards + 1));
		h.pumpUntil(5000, () -> mail.receiveListDatas.get(0).hasAccessory == 0);
		assertEquals(0, mail.getAllAccessOption);
		assertEquals(0, mail.receiveListDatas.get(0).hasAccessory);
	}

	@Test
	public void a2_readTakeOneAndReply() {
		int rows = mail.receiveListDatas.size();
		GameHost.server.command("mail Brisa Ardent 201 2 Potions for you");
		assertTrue(h.pumpUntil(5000, () -> mail.receiveListDatas.size() == rows + 1 && !mail.mailListEnable));
		h.pump(300);
		assertEquals("Brisa", mail.receiveListDatas.get(0).senderName);
		int potions = SquareTaps.inBag(POTION);
		SquareTaps.press(h, 200, 130); // the newest row
		assertTrue(h.pumpUntil(5000, () -> mail.mailData != null && mail.mailData.propDatas.size() == 1 && !mail.mailInfoEnable));
		h.pump(300);
		SquareTaps.press(h, 516, 388); // the attachment
		assertTrue(h.pumpUntil(5000, () -> SquareTaps.showing(TipActivity.class)));
		h.pump(300);
		SquareTaps.press(h, 400, 298); // take it
		SquareTaps.toast(h);
		assertTrue(h.pumpUntil(5000, () -> SquareTaps.inBag(POTION) == potions + 2));
		SquareTaps.press(h, 706, 318); // reply
		assertTrue(h.pumpUntil(3000, () -> SquareTaps.showing(MWriteView.class)));
		h.pump(500);
		mail.sendMailEnable = false;
		SquareTaps.press(h, 680, 388); // send
		assertTrue(h.pumpUntil(5000, () -> mail.needSendEnable && SquareTaps.showing(TipActivity.class)));
		assertEquals(0, mail.sendMailOption);
		closeWriting();
	}

	@Test
	public void a3_writeWithItemForGold() {
		int potions = SquareTaps.inBag(POTION);
		SquareTaps.press(h, 380, 403); // write
		assertTrue(h.pumpUntil(3000, () -> SquareTaps.showing(MWriteView.class)));
		h.pump(500);
		SquareTaps.press(h, 350, 136);
		h.text("Brisa");
		SquareTaps.press(h, 660, 140); // the item slot
		h.pump(1000);
		SquareTaps.press(h, 120, 170); // the first bag item, the potions
		h.pump(800);
		SquareTaps.press(h, 540, 298); // OK
		h.pump(800);
		h.text("2");
		SquareTaps.press(h, 345, 292); // OK to the count
		h.pump(800);
		SquareTaps.press(h, 660, 205); // to be paid for
		SquareTaps.press(h, 660, 280); // the price
		h.pump(800);
		h.text("50");
		SquareTaps.press(h, 345, 292);
		h.pump(800);
		mail.sendMailEnable = false;
		mail.sendMailOption = -1;
		SquareTaps.press(h, 680, 388); // send
		assertTrue(h.pumpUntil(5000, () -> mail.sendMailOption == 0 && SquareTaps.showing(TipActivity.class)));
		h.pumpUntil(5000, () -> SquareTaps.inBag(POTION) == potions - 2);
		assertEquals(potions - 2, SquareTaps.inBag(POTION));
		closeWriting();
	}

	@Test
	public void a4_sentBoxAndDelete() {
		SquareTaps.press(h, 261, 86); // the sent tab
		assertTrue("sent " + mail.sendListDatas.size(), h.pumpUntil(5000, () -> mail.sendListDatas.size() == 2 && !mail.preSendListEnable));
		h.pump(300);
		MailListData last = mail.sendListDatas.get(0);
		assertEquals("Brisa", last.senderName);
		assertEquals(1, last.needpay);
		SquareTaps.press(h, 200, 130);
		assertTrue(h.pumpUntil(5000, () -> mail.mailData != null && mail.mailData.money == 50 && !mail.mailInfoEnable));
		h.pump(300);
		assertEquals(2, mail.mailData.propDatas.get(0).itemCount);
		SquareTaps.press(h, 170, 402); // delete
		assertTrue(h.pumpUntil(3000, () -> SquareTaps.showing(TipActivity.class)));
		h.pump(300);
		SquareTaps.press(h, 320, 298); // OK: it still holds its item
		assertTrue(h.pumpUntil(5000, () -> mail.deleAllMailOption == 0 && mail.sendListDatas.size() == 1));
		SquareTaps.press(h, 775, 25);
		assertTrue(h.pumpUntil(3000, () -> SquareTaps.showing(CitySquareView.class)));
	}
}
