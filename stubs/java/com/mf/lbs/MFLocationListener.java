package com.mf.lbs;

/**
 * Stand-in for the location SDK's listener (see MFLocationClient): told each fix.
 */
public interface MFLocationListener {

	void onReceiveLocation(MFLocation location);
}
