/*
 * Queues key presses as a doubly linked KeyEvent list running from current, the event being
 * handled, to last, the newest. press appends and marks the old tail released. remove advances
 * current only once both its press and release are handled and a newer event exists, so at least
 * one node always remains.
 */
package com.evrabex.common;

public class Keys {

	public static final byte LEFT = 2;
	public static final byte RIGHT = 5;
	public static final byte DOWN = 6;
	public static final byte UP = 1;
	public static final byte NONE = -1;
	public static final byte START = 21;
	public static final byte CANCEL = 22; //不确定键（即不能确定排序在前或排序在后的，就写在后面）
	/** 按键向上兼容 */
	public static final byte FIRE = 23;
	public static final byte KEY_BACK = 4;
	public static final byte KEY_NUM0 = 7;
	public static final byte KEY_NUM1 = 8;
	public static final byte KEY_NUM2 = 9;
	public static final byte KEY_NUM3 = 10;
	public static final byte KEY_NUM4 = 11;
	public static final byte KEY_NUM5 = 12;
	public static final byte KEY_NUM6 = 13;
	public static final byte KEY_NUM7 = 14;
	public static final byte KEY_NUM8 = 15;
	public static final byte KEY_NUM9 = 16;
	public static final byte KEY_STAR = 17;
	public static final byte KEY_POUND = 18;

	/**
	 * A NONE sentinel starts the list, so current and last are never null.
	 */
	private static KeyEvent current = new KeyEvent(NONE);
	private static KeyEvent last = current;

	public static void press(int keycode) {
		KeyEvent ke = new KeyEvent(keycode);
		ke.prev = last;
		last.released = true;
		last.next = ke;
		last = ke;
	}

	/**
	 * The link from the node before current is cut so handled events are no longer reachable
	 * through the list.
	 */
	public static void remove() {
		if (current.handledPress && current.handledRelease) {
			if (current.next != null) {
				KeyEvent kp = current.prev;
				if (kp != null) {
					kp.next = null;
				}
				current.prev = null;
				current = current.next;
			}
		}
	}
	
	public static KeyEvent getCurrent() {
		return current;
	}
	
	public static KeyEvent getLast() {
		return last;
	}
	
	public static void clean(){
		current.clean();
	}
	
	/**
	 * Marks the newest event handled and jumps current to it, skipping all pending presses.
	 */
	public static void cleanAll() {
		last.clean();
		current = last;
	}
}
