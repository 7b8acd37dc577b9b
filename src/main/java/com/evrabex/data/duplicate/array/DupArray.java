/*
 * Fixed-size table of one land's dup slots, filled by slot index; calcPassCount caches the sum of
 * pass counts that getPassTotalCount returns.
 */
package com.evrabex.data.duplicate.array;

import com.evrabex.data.duplicate.data.DuplicateData;

public class DupArray extends ArrayData {
	private int passTotalCount;
	private DuplicateData[] dupDatas;

	public DupArray(int size) {
		super(size);
		dupDatas = new DuplicateData[size];
	}

	public void setDupData(int indx, DuplicateData data) {
		dupDatas[indx] = data;
	}

	public DuplicateData getDupData(int indx) {
		return dupDatas[indx];
	}

	/**
	 * Empty slots are skipped: slots holding 3 and 5 passes give 8.
	 */
	public void calcPassCount() {
		int m = 0;
		for (int i = 0; i < size; i++) {
			if (dupDatas[i] != null) {
				m += dupDatas[i].passSize;
			}
		}
		passTotalCount = m;
	}

	public DuplicateData[] getDupDatas() {
		return dupDatas;
	}

	public void setDupDatas(DuplicateData[] dupDatas) {
		this.dupDatas = dupDatas;
	}

	public int getPassTotalCount() {
		return passTotalCount;
	}

	public void setPassTotalCount(int passTotalCount) {
		this.passTotalCount = passTotalCount;
	}

	/**
	 * Reads the id of every slot from 0 to size-1, so all those slots must be filled; returns null
	 * when none matches.
	 */
	public DuplicateData getDupDataById(int dupId) {
		for (int i = 0; i < size; i++) {
			DuplicateData dd = dupDatas[i];
			if (dd.id == dupId) {
				return dd;
			}
		}
		return null;
	}

}
