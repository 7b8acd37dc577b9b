package com.evrabex.data.duplicate.array;

/**
 * Base of the fixed-size slot arrays: the number of slots.
 */
public class ArrayData {

	protected int size;

	public ArrayData(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
