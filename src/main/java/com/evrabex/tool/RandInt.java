/*
 * Holds an int as two parts whose sum is the value. init takes part1 from SimpleUtil.getRnd and
 * makes part2 the remainder, and add re-splits the new sum.
 */
package com.evrabex.tool;

public class RandInt {

	private int part1, part2;

	public RandInt(int value) {
		init(value);
	}

	public void add(int addvalue) {
		init(part1 + part2 + addvalue);
	}

	public void init(int value) {
		if (value < 10) {
			part1 = -SimpleUtil.getRnd(1, 10);
			part2 = value - part1;
		} else {
			part1 = SimpleUtil.getRnd(2, value - 2);
			part2 = value - part1;
		}
	}

	public int getValue() {
		return part1 + part2;
	}
}
