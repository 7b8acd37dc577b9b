/*
 * Creates one shared RegionMethod on the first getInstance call and reuses it; levelUp has an
 * empty body.
 */
package com.evrabex.region;

public class RegionMethod {
	public static RegionMethod instance;

	private RegionMethod() {

	}

	public static RegionMethod getInstance() {
		if (instance == null) {
			instance = new RegionMethod();
		}
		return instance;
	}

	public void levelUp(int level) {
	}
}
