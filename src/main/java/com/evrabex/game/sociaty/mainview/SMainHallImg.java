/*
 * Grid of building images with seven rows, one per TYPE_ building constant, and four columns, one
 * per IMG_ variant (lower or higher, plain or light). The constructor only allocates empty rows.
 * desdroy recycles each non-null slot and nulls all of them, so a second call recycles nothing.
 */
package com.evrabex.game.sociaty.mainview;

import javax.microedition.lcdui.Image;

public class SMainHallImg {

	public static final byte BUILDING_COUNT = 7;
	public static final byte IMG_LOWER = 0;
	public static final byte IMG_LOWER_LIGHT = 1;
	public static final byte IMG_HIGHER = 2;
	public static final byte IMG_HIGHER_LIGHT = 3;

	public static final byte IMG_COUNT = 4;
	public static final byte TYPE_HALL = 0;
	public static final byte TYPE_FIGHTING = 1;
	public static final byte TYPE_SKILL = 2;
	public static final byte TYPE_STORAGE = 3;
	public static final byte TYPE_TREE = 4;
	public static final byte TYPE_SHOP = 5;
	public static final byte TYPE_NOTICE = 6;

	private Image[][] imgs = new Image[BUILDING_COUNT][];

	public SMainHallImg() {
		for (int i = 0; i < BUILDING_COUNT; i++) {
			imgs[i] = new Image[IMG_COUNT];
		}
	}

	/**
	 * Indices are not checked: values outside 0–6 or 0–3 throw ArrayIndexOutOfBoundsException, and
	 * a slot that was never filled returns null.
	 */
	public Image getImg(byte buildingIndex, byte imgIndex) {
		return imgs[buildingIndex][imgIndex];
	}

	public void desdroy() {
		for (int i = 0; i < imgs.length; i++) {
			for (int j = 0; j < imgs[i].length; j++) {
				if (imgs[i][j] != null) {
					imgs[i][j].recycle();
				}
				imgs[i][j] = null;
			}
		}
	}

}
