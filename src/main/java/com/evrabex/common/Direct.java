/*
 * Four direction codes plus NONE; getReverse maps each to its opposite and returns NONE for
 * anything else, NONE included.
 */
package com.evrabex.common;

public class Direct {

	public static final byte LEFT	= 0x00;
	public static final byte RIGHT	= 0x01;
	public static final byte UP		= 0x02;
	public static final byte DOWN	= 0x03;
	public static final byte NONE	= -1;
	
	public static byte getReverse(byte direct) {
		switch (direct) {
		case LEFT:
			return RIGHT;
		case RIGHT:
			return LEFT;
		case UP:
			return DOWN;
		case DOWN:
			return UP;
		}
		return Direct.NONE;
	}
}
