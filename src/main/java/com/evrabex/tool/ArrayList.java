package com.evrabex.tool;

import java.util.Vector;

/**
 * The layouts' item lists, under the name they use: a java.util.Vector.
 */
public class ArrayList<E> extends Vector<E> {

	public ArrayList(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}
}
