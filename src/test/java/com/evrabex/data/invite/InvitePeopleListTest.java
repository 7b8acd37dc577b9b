package com.evrabex.data.invite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrabex.window.control.invite.InviteMessage;

import java.lang.reflect.Field;

import org.junit.Test;

public class InvitePeopleListTest {

	/**
	 * As CRoleList records an invited player: he stays blocked from a second invite until the box
	 * he got has timed out, then the next tick frees him; others are not affected.
	 */
	@Test
	public void invitedPlayerBlockedUntilHisBoxTimesOut() throws Exception {
		InvitePeopleList list = InvitePeopleList.getInstace();
		InviteItem early = new InviteItem(9001);
		InviteItem late = new InviteItem(9002);
		list.add(early);
		list.add(late);
		list.doing();
		assertTrue(list.isExist(9001));

		Field start = InviteItem.class.getDeclaredField("startTime");
		start.setAccessible(true);
		long now = System.currentTimeMillis();
		start.setLong(early, now - InviteMessage.SHORT_TIME * 1000L + 2000);
		list.doing();
		assertTrue(list.isExist(9001));

		start.setLong(early, now - InviteMessage.SHORT_TIME * 1000L);
		list.doing();
		assertFalse(list.isExist(9001));
		assertTrue(list.isExist(9002));
	}
}
