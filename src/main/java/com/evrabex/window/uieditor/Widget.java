package com.evrabex.window.uieditor;

/**
 * An element of a .ui file, found by its key.
 */
public class Widget {

	public short key;
	public short x;
	public short y;
	/** Set by the screens, e.g. the item or amount a widget shows */
	public int value;
}
