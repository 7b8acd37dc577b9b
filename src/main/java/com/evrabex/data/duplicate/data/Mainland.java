/*
 * One land, holding a table of its dup slots plus unlock, first-open and display flags; size is
 * the dup slot count.
 */
package com.evrabex.data.duplicate.data;

import com.evrabex.data.duplicate.array.DupArray;

public class Mainland {

	public int landId;
	public String name;
	public boolean unlock;
	public boolean isFristOpen;
	public int size;
	public boolean isShow;
	public int finishPer;
	public DupArray dupArray;

	public Mainland(int size) {
		this.size = size;
		dupArray = new DupArray(size);
	}

	public void calcFinishPer() {
		finishPer = 100;
	}

	/**
	 * Reads slots 0 to size-1 directly, so every slot must hold a dup.
	 */
	public boolean hasFristOpenDup() {
		for (int i = 0; i < size; i++) {
			if (dupArray.getDupData(i).isFristOpen) {
				return true;
			}
		}
		return false;
	}
}
