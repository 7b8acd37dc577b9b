/*
 * Wraps the system vibrator in a lazily created single instance. Both vibrate methods act only
 * when shaking is enabled and MainMidlet.FOREGROUND is set; otherwise they do nothing.
 */
package com.evrabex.resource;

import android.content.Context;
import android.os.Vibrator;

import com.evrabex.MainMidlet;

import j2ab.android.appstar.J2ABMIDletActivity;

public class Devices {

	private boolean shakeEnable = true;
	private Vibrator vibrator;

	private Devices() {
		vibrator = (Vibrator) J2ABMIDletActivity.DEFAULT_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static Devices getInstance() {
		if (instance == null) {
			instance = new Devices();
		}
		return instance;
	}

	public void vibrate(int milliseconds) {
		if (shakeEnable && MainMidlet.FOREGROUND) {
			vibrator.vibrate(milliseconds);
		}
	}

	/**
	 * repeat is the pattern index to loop back to, and -1 plays the pattern once.
	 */
	public void vibrate(long[] pattern, int repeat) {
		if (shakeEnable && MainMidlet.FOREGROUND) {
			vibrator.vibrate(pattern, repeat);
		}
	}

	public boolean shakeEnable() {
		return shakeEnable;
	}

	/**
	 * Only the flag changes; a vibration already running is not stopped.
	 */
	public void setShakeEnable(boolean shakeEnable) {
		this.shakeEnable = shakeEnable;
	}

	private static Devices instance;
}
