package com.evrabex.game.user.lbs;

import com.mf.lbs.MFLocation;
import com.mf.lbs.MFLocationClient;
import com.mf.lbs.MFLocationListener;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Point;
import com.evrabex.net.ConnPool;

import j2ab.android.appstar.J2ABMIDletActivity;

public class LBSController implements MFLocationListener {

	private static LBSController instance;
	private boolean isOk;
	private MFLocationClient mlc;
	public boolean update;

	private LBSController() {
		// The client is created on the main thread. isOk is true only when creation returned a
		// client.
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
			public void run() {
				mlc = MFLocationClient.createInstance(J2ABMIDletActivity.DEFAULT_ACTIVITY);
				if (mlc != null) {
					mlc.addLocationListener(LBSController.this);
					isOk = true;
				}
			}
		});
	}

	public static LBSController getInstatnce() {
		if (instance != null) {
			return instance;
		}
		return instance = new LBSController();
	}

	public void start() {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
			public void run() {
				// This runs at most once, because isOk is cleared after the first pass. If start
				// or requestLocation throws, the client is stopped and then dropped.
				while (isOk) {
					try {
						mlc.start();
						mlc.requestLocation();
					} catch (Exception e) {
						try {
							mlc.stop();
						} catch (Exception ex) {
						}
						mlc = null;
					}
					isOk = false;
				}
			}

		});
	}
	
	public void stop(){
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
			public void run() {
				if (mlc != null)
					mlc.stop();
			}
		});
		update = false;
	}

	public void onReceiveLocation(MFLocation location) {
		Debug.i("LBSController   location   纬度=" + location.getLatitude() + "  经度=" + location.getLongitude()
				+ "  Radius=" + location.getRadius());
		// Stored in millionths of a degree, so a longitude of 105.85 is stored as 105850000.
		currentPoint.x = (int) (location.getLongitude() * 1E6);
		currentPoint.y = (int) (location.getLatitude() * 1E6);
		// Raised only once the point is filled, as the game thread sends it as soon as it sees this.
		getPositionSuc = true;
	}

	public Point currentPoint = new Point();
	public volatile boolean getPositionSuc = false;

	public void reqUpdate() {
		// Only one position is sent until stop clears update.
		if (getPositionSuc && !update) {
			update = true;
			ConnPool.getRoleHandler().reqUpdatePosition(getInstatnce().currentPoint.x, getInstatnce().currentPoint.y);
		}
	}

}
