/*
 * Plays a short colour-filter animation on a Paint. start() rewinds it, and each nextFrame() call
 * reads the next pair of saturation and brightness values from a table. It turns them into two
 * colour matrices, multiplies those into one ColorMatrix and sets it as the paint's filter.
 * getPaint() hands out the paint only while the animation runs; isPlayerOver() is true once it has
 * ended or before it ever started.
 */
package com.evrabex.game.duplicate;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class DupBuildAni {

	private int currentIndex;

	private boolean isStarting;

	/**
	 * Row i holds {saturation, brightness} in percent. The rows are written as offsets and shifted
	 * by MIDDLE_VALUE in the loop below, so saturation climbs 0→100 over rows 0–6 and brightness
	 * rises to 170 before falling back to 100 at row 20.
	 */
	private int[][] values = new int[21][2];
	private static final int MIDDLE_VALUE = 100;

	private android.graphics.Paint paint = new android.graphics.Paint();

	public long lastTime;
	public float[] arraySat;

	public float[] arrayLum;

	private ColorMatrix cm = new ColorMatrix();

	public DupBuildAni() {
		values[0][0] = -100;
		values[0][1] = 0;
		values[1][0] = -80;
		values[1][1] = 10;
		values[2][0] = -60;
		values[2][1] = 20;
		values[3][0] = -40;
		values[3][1] = 30;
		values[4][0] = -40;
		values[4][1] = 30;
		values[5][0] = -20;
		values[5][1] = 50;
		values[6][0] = -20;
		values[6][1] = 50;

		values[7][1] = 70;
		values[8][1] = 70;
		values[9][1] = 70;
		values[10][1] = 70;
		values[11][1] = 70;
		values[12][1] = 70;

		values[13][1] = 50;
		values[14][1] = 50;
		values[15][1] = 50;
		values[16][1] = 30;
		values[17][1] = 30;
		values[18][1] = 10;
		values[19][1] = 10;

		for (int i = 0; i < values.length; i++) {
			values[i][0] = MIDDLE_VALUE + values[i][0];
			values[i][1] = MIDDLE_VALUE + values[i][1];
		}
		// Each array is a 4x5 colour matrix, so it has 20 entries.
		arraySat = new float[20];
		arrayLum = new float[20];
	}

	private float setSaturation(int num) {
		float result = 1.0f * (float) num / (float) MIDDLE_VALUE;
		return result;
	}

	private float setLum(int num) {
		float result = 1.0f * (float) num / (float) MIDDLE_VALUE;
		return result;
	}

	public void start() {
		isStarting = true;
		currentIndex = 0;
	}

	/**
	 * 刷新矩阵
	 * 
	 * @param arr
	 */
	public void reset(float[] arr) {
		// Turns arr into the identity 4x5 colour matrix; index 0 is set after the loop, which
		// stops before reaching it.
		for (int i = 19; i > 0; i--) {
			arr[i] = 0;
		}
		arr[18] = 1;
		arr[12] = 1;
		arr[6] = 1;
		arr[0] = 1;
	}

	public void nextFrame() {

		if (isStarting) {
			// currentIndex is incremented before use, so row 0 is never applied. Rows 1–20 give 20
			// frames, and the next call ends the animation.
			if (currentIndex < values.length - 1) {
				currentIndex++;
				// 饱和度矩阵
				reset(arraySat);
				// Luminance-weighted saturation matrix. For example, row 1 gives s = 20/100 = 0.2,
				// so red out = 0.2R + 0.8·(0.213R + 0.715G + 0.072B).
				float s = setSaturation(values[currentIndex][0]);
				float rWeight = 0.213f;
				float gWeight = 0.715f;
				float bWeight = 0.072f;
				float a = (1.0f - s) * rWeight;
				float b = (1.0f - s) * gWeight;
				float c = (1.0f - s) * bWeight;
				arraySat[0] = a + s;
				arraySat[1] = b;
				arraySat[2] = c;
				arraySat[5] = a;
				arraySat[6] = b + s;
				arraySat[7] = c;
				arraySat[10] = a;
				arraySat[11] = b;
				arraySat[12] = c + s;

				// 亮度矩阵
				reset(arrayLum);
				// Scales R, G and B equally; row 7 gives 170/100 = 1.7.
				float a1 = setLum(values[currentIndex][1]);
				arrayLum[0] = a1;
				arrayLum[6] = a1;
				arrayLum[12] = a1;

				// 矩阵相乘
				cm.set(getArray(arraySat, arrayLum));

				paint.setColorFilter(new ColorMatrixColorFilter(cm));

			} else {
				isStarting = false;
			}

		}
	}

	/**
	 * Multiplies two 4x5 colour matrices as if each were 5x5 with an implicit last row 0,0,0,0,1.
	 * The result applies array3 first and array2 after, and its fifth column adds array2's own
	 * offset.
	 */
	private float[] getArray(float[] array2, float[] array3) {
		float[] array1 = new float[20];
		int n = 0;
		for (int i = 0; i < 20; i += 5) {
			for (int j = 0; j < 4; ++j) {
				array1[n++] = (array2[i + 0] * array3[j + 0] // red

						+ array2[i + 1] * array3[j + 5] // green

						+ array2[i + 2] * array3[j + 10] // blue

						+ array2[i + 3] * array3[j + 15]); // alpha
			}
			array1[n++] = (array2[i + 0] * array3[4] // red

					+ array2[i + 1] * array3[9] // green

					+ array2[i + 2] * array3[14] // blue

					+ array2[i + 3] * array3[19] // alpha

					+ array2[i + 4]); // offset
		}
		return array1;
	}
	public boolean isPlayerOver() {
		return !isStarting;
	}

	/**
	 * Returns null outside a running animation, so callers must handle null.
	 */
	public Paint getPaint() {
		if (isStarting) {
			return paint;
		}
		return null;
	}

}
