/*
 * Lazy singleton controller for the city square screen. init() loops the town sound, turns off the
 * room handler's showHandlerEnable and asks it for the role list, then shows the reused
 * CitySquareView. That view is the root of a chain of activities linked through getChild().
 * destroy() unwinds the chain above the view, stops and unloads the sound, and drops the view.
 * checkNetTimeout() opens a timeout activity on top of the current one, and event 1 shuts the game
 * down and returns to the welcome controller.
 */
package com.evrabex.game.square;

import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.CitySquareTimeoutActivity;
import com.evrabex.game.GameController;
import com.evrabex.game.square.marry.MarrayMsgReceiveController;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.SoundManager;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;

import vn.fenvomex.online.game.teenvtc.R;

public class CitySquare extends ActivityController implements IEventCallback {
	public static final int DEFAULT_POSITION_X = 375;

	private static CitySquare instance;
	private CitySquareView citySquareView;

	/**
	 * This is static, so it keeps its value across instances. A value of 0 means unset, and init()
	 * then puts in 375.
	 */
	public static int recordX;

	public static CitySquare getInstance() {
		if (instance == null) {
			instance = new CitySquare();
		}
		return instance;
	}

	private CitySquare() {

	}

	@Override
	public void init() {
		MarrayMsgReceiveController.getInstance().setOrderShow(true);
		if (recordX == 0) {
			recordX = DEFAULT_POSITION_X;
		}
		SoundManager.getInstance().loadSound(R.raw.town);
		SoundManager.getInstance().playSound(R.raw.town, true);
		ConnPool.getRoomHandler().showHandlerEnable = false;
		ConnPool.getRoomHandler().reqRoleList();
		Debug.w("citySquare init");
		if (citySquareView == null) {
			citySquareView = new CitySquareView();
		}
		show(citySquareView);
	}

	@Override
	public void resume() {
		Debug.w("citySquare resume");
		getCurrent().resume();
	}

	public CitySquareView getCitySquareView() {
		if (citySquareView == null) {
			citySquareView = new CitySquareView();
		}
		return citySquareView;
	}

	@Override
	public void destroy() {
		SoundManager.getInstance().stopSound(R.raw.town);
		SoundManager.getInstance().unloadSound(R.raw.town);
		if (citySquareView != null) {
			cleanChild();
			citySquareView.clear();
			citySquareView = null;
		}
		MainCanvas.getInstance().cleanInputAndEdit();
	}

	public void cleanChild() {
		// The loop ends only if each destroy() unlinks that activity from its parent. If it does
		// not, getCurrView() keeps returning the same activity.
		while (getCurrView() != citySquareView) {
			getCurrView().destroy();
		}
	}

	@Override
	public void checkNetTimeout() {
		// The guard stops a second timeout screen being stacked on the first, and clearing the
		// flag makes one timeout open one screen.
		if (!(getCurrent() instanceof CitySquareTimeoutActivity)) {
			if (ConnPool.isNetTimeout()) {
				ConnPool.setNetTimeout(false);
				getCurrent().show(new CitySquareTimeoutActivity());
			}
		}
	}

	@Override
	public void eventCallback(EventResult event, Object sender) {
		if (event.event == 1) {
			getCurrent().destroy();
			GameController.getInstance().destroy();
			MainController.getInstance().resume(
					WelcomeController.getInstance());
		}
	}

	/**
	 * This walks getChild() from the root view to the deepest open activity. citySquareView must
	 * not be null here.
	 */
	private Activity getCurrView() {
		Activity current = citySquareView;
		while (current.getChild() != null) {
			current = current.getChild();
		}
		return current;
	}
}
