package j2ab.android.appstar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import host.GameRunner;

/** The SIM check the SMS recharge rests on: only a ready SIM lets the SMS price list open. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SimCheckTest {

	@Test
	public void onlyAReadySimCounts() {
		// created, not resumed: the MIDlet does not start
		J2ABMIDletActivity a = Robolectric.buildActivity(J2ABMIDletActivity.class).create().get();
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(J2ABMIDletActivity.hasSIM());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(J2ABMIDletActivity.hasSIM());
	}
}
