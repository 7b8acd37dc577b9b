/*
 * Singleton controller for the welcome screens: it opens on a splash, shows the main menu on
 * resume, and routes input and drawing through the global message manager. Pointer input goes to
 * the message manager while a message is shown and to the current activity otherwise, and all
 * input is dropped while the waiting indicator shows. checkNetTimeout turns a lost connection into
 * a tip box or a main-menu reset, and eventCallback handles the box's answer by unwinding the
 * activity stack back to the main menu.
 */
package com.evrabex.welcome;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.socket.SocketConn;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.popbox.MessageBox;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;

public class WelcomeController extends ActivityController implements IEventCallback {

	private static WelcomeController instance;

	/**
	 * The timeout tip box; it is non-null from when checkNetTimeout shows it until its event 1
	 * arrives, which is what canShowEdit tests.
	 */
	private MessageBox mb;
	
	public boolean netTimeOut;

	private WelcomeController() {
		instance = this;
	}

	public static WelcomeController getInstance() {
		if (instance == null) {
			instance = new WelcomeController();
		}
		return instance;
	}

	public void resume() {
		show(new MainMenu());
		MessageManager.getInstance().setCallback(this);
	}

	public void destroy() {
				
	}

	public void pointerPressed(int xp, int yp) {
		if (!WaitingShow.isShowing) {
			if(MessageManager.getInstance().isShow()){
				MessageManager.getInstance().pointerPressed(xp, yp);
			}else{
				super.pointerPressed(xp, yp);
			}
		}
	}

	public void pointerDragged(int xp, int yp) {
		if (!WaitingShow.isShowing) {
			if(MessageManager.getInstance().isShow()){
				MessageManager.getInstance().pointerDragged(xp, yp);
			}else{
				super.pointerDragged(xp, yp);
			}
		}
	}

	public void pointerReleased(int xp, int yp) {
		if (!WaitingShow.isShowing) {
			if(MessageManager.getInstance().isShow()){
				MessageManager.getInstance().pointerReleased(xp, yp);
			}else{
				super.pointerReleased(xp, yp);
			}
		}
	}

	public void keyReleased(int keyCode) {
		if (!WaitingShow.isShowing) {
			super.keyReleased(keyCode);
		}
	}

	public void clean() {
	}

	public void init() {
		show(new Splash());
		MessageManager.getInstance().setCallback(this);
	}

	public void doing() {
		if(J2ABMIDletActivity.channel!=null){
			J2ABMIDletActivity.channel.doing();
		}
		super.doing();
		MessageManager.getInstance().doing();
		WaitingShow.doing();
	}

	public void checkNetTimeout() {
		// 断网
		if (ConnPool.isNetTimeout()) {
			// Clears the flag first so that one timeout is handled only once.
			ConnPool.setNetTimeout(false);
			WaitingShow.cancel();
			if(J2ABMIDletActivity.channel!=null){
				J2ABMIDletActivity.channel.timeOut();
			}
			if (getCurrent() instanceof WaitingActivity) {
				getCurrent().destroy();
			}
			Debug.w("1111");
			if (getCurrent() instanceof TipActivity) {
				((TipActivity) getCurrent()).destroy();
			}
			// On any screen but the main menu a tip box is pushed; the main menu instead gets
			// netTimeOut set and is resumed.
			if (!(getCurrent() instanceof MainMenu)) {
				mb = new MessageBox();
				mb.initTip(SocketConn.getTimeDesc());
				getCurrent().show(new TipActivity(mb, this));
			} else {
				netTimeOut = true;
				getCurrent().resume();
			}
		}
	}
	
	public void eventCallback(EventResult er, Object sender) {
		if (er.event == 1) {
			mb.destroy();
			mb = null;
			//断网时处理
			if(getCurrent() instanceof DownloadApk){
				DownloadApk.downloadGoon = true;
			}else if (!(getCurrent() instanceof MainMenu)) {
				// Unwinds every activity above the main menu, then shows a fresh main menu.
				destroy();
				clearCurAct();
				getInstance().show(new MainMenu());
			}
		} else if (er.event == 0) {
			if (sender == MessageManager.getInstance()) {
				// Only a value-0 result from the message manager resumes the current activity;
				// other values are ignored.
				if (er.value == 0) {
					if(getCurrent()!= null ){
						getCurrent().resume();
					}
				}
			}
		}

	}
	
	public void paint(Graphics g) {
		super.paint(g);
		MessageManager.getInstance().drawMsg(g);
	}

	private void clearCurAct() {
		Activity act = getCurrent();
		// Unless the top is a RegisterView, walks parents from the top, destroying the current
		// activity at each step, until act is a MainMenu; act, whatever it ends as, is then
		// destroyed too.
		if (!(act instanceof RegisterView)) {
			while (!(act instanceof MainMenu)) {
				act = getCurrent().getParent();
				getCurrent().destroy();
			}
		}
		act.destroy();
	}
	
	public boolean canShowEdit() {
		if(mb == null){
			return true;
		}
		return false;
	}
	
}
