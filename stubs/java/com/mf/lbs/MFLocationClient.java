package com.mf.lbs;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for a location device's SDK, written from its caller (LBSController): it hands the
 * work to Android's LocationManager. requestLocation asks the best enabled provider for one fix,
 * which goes to every added listener. Without the location permission the request throws
 * SecurityException, which the caller catches.
 */
public class MFLocationClient implements LocationListener {

	private final LocationManager manager;
	private final ArrayList<MFLocationListener> listeners = new ArrayList<MFLocationListener>();
	private boolean started;

	private MFLocationClient(LocationManager manager) {
		this.manager = manager;
	}

	/**
	 * Null when the device has no location service.
	 */
	public static MFLocationClient createInstance(Context ctx) {
		LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		return manager == null ? null : new MFLocationClient(manager);
	}

	public void addLocationListener(MFLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		String provider = manager.getBestProvider(new Criteria(), true);
		if (provider != null) {
			manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// one fix per request
		manager.removeUpdates(this);
		MFLocation fix = new MFLocation(location);
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onReceiveLocation(fix);
		}
	}
}
