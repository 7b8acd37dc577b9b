/*
 * Shows a tip message box over the activity background and forwards all touches to it. When the
 * box reports event 1, the activity frees its resources and passes the cleanres flag to
 * Splash.showNext.
 */
package com.evrabex.welcome;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Strings;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class PerformanceTip extends ResActivity implements IEventCallback {

	private MessageBox mb;

	/**
	 * Not read here except to pass it on unchanged.
	 */
	private boolean cleanres;

	public PerformanceTip(boolean cleanres) {
		this.cleanres = cleanres;
		mb = new MessageBox();
		mb.initTip(Strings.getString(R.string.string_performance));
		mb.setIEventCallback(this);
	}

	@Override
	public void paint(Graphics g) {
		drawBackground(g);
		mb.draw(g);
	}

	@Override
	protected void drawPercent(Graphics g, int per, int total) {
	}

	@Override
	public void init() {
	}

	@Override
	public void doing() {
	}

	@Override
	public void pointerPressed(int x, int y) {
		mb.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		mb.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		mb.pointerDragged(x, y);
	}

	@Override
	public void eventCallback(EventResult er, Object sender) {
		if (er.event == 1) {
			// Resources are freed before moving on, and any other event code leaves the tip on
			// screen.
			destroyRes();
			Splash.showNext(this, cleanres);
		}
	}
}
