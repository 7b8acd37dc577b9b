/*
 * A pop-up box showing another role's details. It first requests the relation and only creates the
 * CRoleEShow panel once CRelation reports back. Until then equipShow is null, so every forwarding
 * method checks it. doing must be called regularly, because it also drives CRelation's polling.
 * eventCallback handles two senders: from the panel, event 0 discards the panel and requests the
 * relation again, and event 1 closes the box. From CRelation, event 0 builds the panel, unless the
 * box is already destroyed.
 */
package com.evrabex.game.square.community;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class CRoleEActivity extends PopBox implements IEventCallback {

	private RDetData roleData;
	private byte type;
	private int tempX, tempY;
	private CRoleEShow equipShow;
	private byte current_state;
	private boolean destroyed;

	public CRoleEActivity(int x, int y, RDetData roleVo) {
		roleData = roleVo;
		tempX = x;
		tempY = y;
		type = 0;
		// The box is 405 by 372 pixels.
		int w = 135 * 3, h = 124 * 3;
		setBoxRectangle(x, y, w, h);
		// The reply is only delivered during doing, so registering the callback after the request
		// does not lose it.
		CRelation.getInstance().reqRelation(roleVo.id);
		CRelation.getInstance().setIEventCallback(this);
	}

	public CRoleEActivity(int x, int y, RDetData roleVo, byte state) {
		this(x, y, roleVo);
		// state 1 makes the panel hide its buttons.
		current_state = state;
	}

	public void doing() {
		if (equipShow != null) {
			equipShow.doing();
		}
		CRelation.getInstance().doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (equipShow != null) {
			equipShow.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (equipShow != null) {
			equipShow.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (equipShow != null) {
			equipShow.pointerReleased(x, y);
		}
	}

	public void setType(byte type) {
		this.type = type;
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		if (equipShow != null) {
			equipShow.draw(g);
		}
	}

	@Override
	public void resume() {
		if (equipShow != null) {
			equipShow.resume();
		}
	}

	@Override
	public void destroy() {
		// The flag is set first. CRelation keeps this box as its callback, so a reply arriving
		// after close must not build a new panel.
		destroyed = true;
		super.destroy();
		if (equipShow != null) {
			equipShow.destroy();
			equipShow = null;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == equipShow) {
			// Event 0 rebuilds the panel with a fresh relation: the old panel is dropped and a new
			// request is sent. The panel returns when the reply is handled below.
			if (result.event == 0) {
				equipShow.destroy();
				equipShow = null;
				CRelation.getInstance().reqRelation(roleData.id);
				CRelation.getInstance().setIEventCallback(this);
			} else if (result.event == 1) {
				destroy();
			}
		} else if (sender == CRelation.getInstance() && !destroyed) {
			if (result.event == 0) {
				// The panel receives the relation value CRelation holds at the moment the reply is
				// handled.
				equipShow = new CRoleEShow(tempX, tempY, roleData,
						CRelation.getInstance().getCurRelation(), activity);
				
				if (current_state == 1) {
					equipShow.setIsNoButton(true);
				}
				equipShow.init(true);
				equipShow.setEventCallback(this);
			}
		}
	}

	public void back() {
		destroy();
	}
}
