/*
 * Fixed-size base table of land slots, created empty and filled by subclasses or setLandData.
 */
package com.evrabex.data.duplicate.array;

import com.evrabex.data.duplicate.data.Mainland;

public class MainlandArray extends ArrayData {

	protected Mainland[] lands;

	public MainlandArray(int size) {
		super(size);
		lands = new Mainland[size];
	}

	public void setLandData(int indx, Mainland data) {
		lands[indx] = data;
	}

	public Mainland getLandData(int indx) {
		return lands[indx];
	}
}
