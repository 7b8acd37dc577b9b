/*
 * Works like RandInt but with short parts. Because of the casts, getValue returns the value
 * wrapped to 16 bits: 40000 reads back as -25536.
 */
package com.evrabex.tool;

public class RandShort {

	private short part1, part2;

	public RandShort(int value) {
		init(value);
	}

	public void add(int addvalue) {
		init(part1 + part2 + addvalue);
	}

	public void init(int value) {
		if (value < 10) {
			part1 = (short) -SimpleUtil.getRnd(1, 10);
			part2 = (short) (value - part1);
		} else {
			part1 = (short) SimpleUtil.getRnd(2, value - 2);
			part2 = (short) (value - part1);
		}
	}

	public short getValue() {
		return (short) (part1 + part2);
	}
}
