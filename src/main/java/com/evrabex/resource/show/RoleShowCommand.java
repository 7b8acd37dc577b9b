/*
 * Drives idle poses. A tick countdown, dick, falls on each doingCommand call. When it reaches 0 or
 * below and the body is on its last frame, a random flag is taken from actions and the countdown
 * is set again. setFlag sends a pose straight to the body without touching the countdown.
 */
package com.evrabex.resource.show;

import com.evrabex.tool.SimpleUtil;

public class RoleShowCommand {
	protected byte[] actions;
	protected byte action;
	/**
	 * 过多久后从新 换状态
	 */
	protected int dick;

	protected byte direct;
	protected RoleShowAnimi hero;

	public RoleShowCommand(RoleShowAnimi hero, byte action, int dick) {
		this.hero = hero;
		// Ten entries: six FLAG_WINK, two FLAG_TURNED and two FLAG_OLGE. The repeats weight the
		// random pick toward winking.
		actions = new byte[] { RoleShowAnimi.FLAG_WINK, RoleShowAnimi.FLAG_WINK, RoleShowAnimi.FLAG_WINK, RoleShowAnimi.FLAG_WINK, RoleShowAnimi.FLAG_WINK, RoleShowAnimi.FLAG_WINK, RoleShowAnimi.FLAG_TURNED,
				RoleShowAnimi.FLAG_OLGE, RoleShowAnimi.FLAG_OLGE, RoleShowAnimi.FLAG_TURNED, };
		init(action, dick);
	}

	public void init() {

	}

	public void init(byte action, int dick) {
		this.action = action;
		this.dick = dick;
		hero.setFlag(action);
	}

	public void setFlag(byte flag) {
		hero.setFlag(flag);
	}

	public void doingCommand() {

		// Waiting for the last frame means a pose is never cut off in the middle.
		if (canBreak()) {
			byte ac = actions[SimpleUtil.getRnd(0, 9)];
			int dick = SimpleUtil.getRnd(100, 100);
			init(ac, dick);
		}
		// The decrement runs on every call, so dick can go below 0 while the body finishes its
		// frames.
		dick--;
	}

	public boolean canBreak() {
		return hero.getPlayer().isLastFrame() && dick <= 0;
	}

	public void destroy() {}

	public byte getDirect() {
		return direct;
	}
}
