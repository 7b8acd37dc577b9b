package com.mf.lbs;

import android.location.Location;

/**
 * Stand-in for the location SDK's fix (see MFLocationClient): an Android Location, its accuracy
 * in metres as the radius.
 */
public class MFLocation {

	private final Location location;

	MFLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
