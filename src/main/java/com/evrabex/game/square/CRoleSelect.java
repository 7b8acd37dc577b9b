/*
 * A popup box that wraps a RoleSelectShow. It passes frame, pointer and draw calls on to that
 * inner show, drawing its own box first. When the inner show reports event 0, the chosen id and
 * name are copied into selectId and selectName before the listener gets EventResult(0). Event 1 is
 * passed on as EventResult(1), and nothing is copied for it.
 */
package com.evrabex.game.square;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.show.rolelist.RoleSelectShow;
import com.evrabex.game.user.show.rolelist.data.ListData;
import com.evrabex.window.control.popbox.PopBox;

import javax.microedition.lcdui.Graphics;

public class CRoleSelect extends PopBox implements IEventCallback {

	private RoleSelectShow roleSelectShow;
	/**
	 * This stays -1 and selectName stays "" until the inner show reports event 0.
	 */
	public int selectId = -1;
	public String selectName = "";

	public CRoleSelect(byte soucreType, ListData list) {
		roleSelectShow = new RoleSelectShow(soucreType, list);
		roleSelectShow.init();
		roleSelectShow.setIEventCallback(this);
	}

	public CRoleSelect(ListData list) {
		// Without an explicit source type, 0 is used.
		this((byte) 0, list);
	}

	@Override
	public void doing() {
		roleSelectShow.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		roleSelectShow.pointerPressed(x, y);
		// Only a press also reaches the PopBox base; drags and releases go to the inner show
		// alone.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		roleSelectShow.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		roleSelectShow.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		roleSelectShow.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		roleSelectShow.destroy();
	}

	@Override
	public void eventCallback(EventResult event, Object sender) {
		if (sender == roleSelectShow) {
			if (event.event == 0) {
				selectId = roleSelectShow.selectId;
				selectName = roleSelectShow.selectName;
				if (eventCallback != null)
					eventCallback.eventCallback(new EventResult(
							0), this);
			} else if (event.event == 1) {
				if (eventCallback != null)
					eventCallback.eventCallback(new EventResult(
							1), this);
			}
		}
	}

	public RoleSelectShow getRoleSelectShow() {
		return roleSelectShow;
	}

}
