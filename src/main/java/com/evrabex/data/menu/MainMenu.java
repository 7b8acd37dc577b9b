/*
 * Seven click flags: all true in NORMAL_CLICK; only slots 2 and 4 in ROOM_CLICK.
 */
package com.evrabex.data.menu;

public class MainMenu {
	public static final boolean[] NORMAL_CLICK = new boolean[] { true, true, true, true, true, true, true };
	public static final boolean[] ROOM_CLICK;
	static{
		ROOM_CLICK = new boolean[7];
		ROOM_CLICK[2] = true;
		ROOM_CLICK[4] = true;
	}
}
