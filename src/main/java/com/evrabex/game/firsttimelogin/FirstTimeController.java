/*
 * Controls the first-time login screen. It shows a FirstTimeView on init and resume, creating the
 * view if needed, and shows a tip box when the network timeout flag is raised. When that tip calls
 * back, it destroys itself and the game controller and resumes the welcome controller.
 */
package com.evrabex.game.firsttimelogin;

import com.evrabex.MainController;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.GameController;
import com.evrabex.net.ConnPool;
import com.evrabex.net.socket.SocketConn;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.ActivityController;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;

public class FirstTimeController extends ActivityController implements IEventCallback {

	/**
	 * Set only by the constructor, so getInstance returns null until one controller has been
	 * built, and the latest one built replaces it.
	 */
	private static FirstTimeController instance;
	private FirstTimeView firstTimeView;
	private MessageBox mb;

	public static FirstTimeController getInstance() {
		return instance;
	}

	public FirstTimeController() {
		instance = this;
	}

	@Override
	public void init() {
		if (firstTimeView == null) {
			firstTimeView = new FirstTimeView();
		}
		show(firstTimeView);
	}

	@Override
	public void resume() {
		if (firstTimeView == null) {
			firstTimeView = new FirstTimeView();
		}
		show(firstTimeView);
	}

	@Override
	public void destroy() {
		if (firstTimeView != null) {
			firstTimeView.clear();
			firstTimeView = null;
		}
		super.destroy();
	}

	@Override
	public void checkNetTimeout() {
		// Clearing the flag first makes each timeout show one tip; the waiting indicator is
		// cancelled before the tip appears.
		if (ConnPool.isNetTimeout()) {
			ConnPool.setNetTimeout(false);
			WaitingShow.cancel();
			mb = new MessageBox();
			mb.initTip(SocketConn.getTimeDesc());
			getCurrent().show(new TipActivity(mb, this));
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// The tip box reports back here; event 1 tears down the game flow unless the current
		// activity is the main menu.
		if(result.event == 1 && !(getCurrent() instanceof MainMenu)) {
			destroy();
			GameController.getInstance().destroy();
			MainController.getInstance().resume(WelcomeController.getInstance());
		}
	}
}
