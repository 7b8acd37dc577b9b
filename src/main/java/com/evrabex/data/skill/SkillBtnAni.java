package com.evrabex.data.skill;

/**
 * Frames of the glow on a button that has something to upgrade: {saturation, brightness} offsets
 * for PicColorMatrixAni, brightening and then fading back.
 */
public class SkillBtnAni {

	/**
	 * A new array each call, as PicColorMatrixAni shifts the values it is given.
	 */
	public int[][] getValues() {
		return new int[][] { { 0, 0 }, { 0, 8 }, { 0, 16 }, { 0, 24 }, { 0, 32 }, { 0, 24 }, { 0, 16 }, { 0, 8 } };
	}
}
