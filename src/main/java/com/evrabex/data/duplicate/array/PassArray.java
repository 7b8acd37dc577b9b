/*
 * Fixed-size table of a dup's passes addressed by pass slot; slots stay null until setPassData
 * fills them, and getPassDatas returns the array itself.
 */
package com.evrabex.data.duplicate.array;

import com.evrabex.data.duplicate.data.PassData;

public class PassArray extends ArrayData {

	private PassData[] passDatas;

	public PassArray(int size) {
		super(size);
		passDatas = new PassData[size];
	}

	public void setPassData(int indx, PassData data) {
		passDatas[indx] = data;
	}

	public PassData getPassData(int indx) {
		return passDatas[indx];
	}

	public PassData[] getPassDatas() {
		return passDatas;
	}

	public void setPassDatas(PassData[] passDatas) {
		this.passDatas = passDatas;
	}

}
