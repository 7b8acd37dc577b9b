package com.dorvafen.channelutil.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrabex.common.Consts;
import com.evrabex.region.Region;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelVietTest {

	/**
	 * The channel number from gs.ini decides the pay screen: the Vietnamese official channel gets
	 * the recharge menu, a sub-channel (11) only the SMS list.
	 */
	@Test
	public void onlyTheVietChannelIsOfficial() throws Exception {
		Field cooperate = Consts.class.getDeclaredField("TYPE_COOPERATE");
		cooperate.setAccessible(true);
		int saved = cooperate.getInt(null);
		try {
			cooperate.setInt(null, Region.CHANNEL_VIET);
			assertTrue(ChannelViet.isOfficialCh());
			cooperate.setInt(null, Region.CHANNEL_VIET_SUB);
			assertFalse(ChannelViet.isOfficialCh());
			cooperate.setInt(null, Region.CHANNEL_DORVAFEN);
			assertFalse(ChannelViet.isOfficialCh());
		} finally {
			cooperate.setInt(null, saved);
		}
	}
}
