package com.evrabex.tool;

import java.util.Vector;

/**
 * The layouts' item lists, under the name they use: a java.util.Vector.
 */
public class ArrayList<E> extends Vector<E> {

	public ArrayList(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}

	/**
	 * The layouts set a slot before they add it (ItemInfoBox.initBtn hides item 2, then adds it);
	 * a slot past the end is left to the add that follows.
	 */
	@Override
	public synchronized void setElementAt(E obj, int index) {
		if (index < size()) {
			super.setElementAt(obj, index);
		}
	}
}
