/*
 * Queues touch presses in the same linked scheme as key events, from current, being handled, to
 * last, the newest. testx and testy keep the coordinates of the latest press.
 */
package com.evrabex.common;

public class Pointers {

	/**
	 * The sentinel at (-1, -1) keeps current and last non-null from the start.
	 */
	private static PointerEvent current = new PointerEvent(-1, -1);
	private static PointerEvent last = current;
	
	
	public static int testx  = 0;
	public static int testy  = 0;
	
	public static void press(int x, int y) {
		 testx  = x;
		 testy  = y;
		PointerEvent pe = new PointerEvent(x,y);
		pe.prev = last;
		last.released = true;
		last.next = pe;
		last = pe;
	}

	public static void remove() {
		if (current.handledPress && current.handledRelease) {
			if (current.next != null) {
				PointerEvent pe = current.prev;
				if (pe != null) {
					pe.next = null;
				}
				current.prev = null;
				current = current.next;
			}
		}
	}
	
	public static PointerEvent getCurrent() {
		return current;
	}
	
	
	public static PointerEvent getLast() {
		return last;
	}
	
	public static void clean(){
		current.clean();
	}
	
	/**
	 * Discards every pending touch by marking the newest handled and moving current to it.
	 */
	public static void cleanAll() {
		last.clean();
		current = last;
	}
}
