/*
 * Steps a Paint's color filter through frames of saturation and brightness. For one row of values,
 * initPaint builds a saturation matrix and a brightness matrix, multiplies them in getArray and
 * installs the result on the paint. The caller runs start, then calls nextFrame on each draw tick
 * and draws with getPaint. getPaint returns null once a non-looping run has ended.
 */
package com.evrabex.tool;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 动画切换模式-色彩
 * 
 */
public class PicColorMatrixAni {
	private Paint paint;
	private ColorMatrix colorMatrix;
	public float[] arraySat;
	public float[] arrayLum;
	private int currentIndex;// 当前帧
	private boolean isStarting;// 是否开始
	public long lastTime;// 上次播放时间

	/**
	 * Rows of {saturation, brightness}. setValues adds MIDDLE_VALUE in place to the caller's
	 * array, so an input of 0 becomes 100/100 = 1.0 (unchanged), and passing the same array again
	 * shifts it again.
	 */
	private int[][] values;// 颜色饱和度和亮度填充值

	private static final int MIDDLE_VALUE = 100;

	public PicColorMatrixAni(int[][] values) {
		paint = new Paint();
		colorMatrix = new ColorMatrix();
		setValues(values);

	}

	public void setValues(int[][] values) {
		this.values = values;
		for (int i = 0; i < values.length; i++) {
			values[i][0] += MIDDLE_VALUE;
			values[i][1] += MIDDLE_VALUE;
		}
		arraySat = new float[20];
		arrayLum = new float[20];
	}

	private float setSaturation(int saturation) {
		return saturation * 1.0f / 100;
	}

	private float setLum(int lum) {
		return lum * 1.0f / 100;
	}

	/**
	 * 开始切换
	 */
	public void start() {
		isStarting = true;
		currentIndex = 0;
		lastTime = System.currentTimeMillis();
	}

	/*
	 * 重置颜色矩阵
	 */
	public void reset(float[] array) {
		// Leaves the identity 4x5 matrix: 1 at 0, 6, 12 and 18 (the R, G, B and A diagonal) and 0
		// elsewhere, including the offsets.
		for (int index = 19; index > 0; --index) {
			array[index] = 0f;
		}
		array[18] = 1f;
		array[12] = 1f;
		array[6] = 1f;
		array[0] = 1f;

	}

	public void nextFrame(long delayTime) {
		nextFrame(true, delayTime);
	}

	/**
	 * 切换下一帧。
	 */
	public void nextFrame(boolean loop, long delayTime) {
		if (!isStarting) {// 未开始
			return;
		}
		// A frame advances only after more than delayTime ms have passed since the last advance.
		// start builds no filter, so the first filter comes from the advance to index 1.
		if (System.currentTimeMillis() - lastTime <= delayTime) {// 未到下一帧
			return;
		}
		if (currentIndex < values.length - 1) {// 下一帧
			currentIndex++;
			initPaint(currentIndex);
		} else if (loop) {
			currentIndex = 0;// 循环播放未完成循环
			initPaint(currentIndex);
		} else {// 播放完成
			isStarting = false;
		}
		lastTime = System.currentTimeMillis();// 记录最后更新时间

	}

	/*
	 * 获取颜色矩阵
	 */
	public void initPaint(int index) {
		reset(arraySat);
		float Saturation = setSaturation(values[index][0]);
		float one = Saturation;
		// Luminance weights: a stored 100 (input 0) gives one = 1 and the identity, while a stored
		// 0 (input -100) gives every color row 0.213, 0.715, 0.072, which is grayscale.
		float three = (1 - one) * 0.213F;// 0.213F
		float four = (1 - one) * 0.715F;// 0.715F;
		float five = (1 - one) * 0.072F;// 0.072F;
		arraySat[0] = three + one;
		arraySat[1] = four;
		arraySat[2] = five;

		arraySat[5] = three;
		arraySat[6] = four + one;
		arraySat[7] = five;

		arraySat[10] = three;
		arraySat[11] = four;
		arraySat[12] = five + one;

		reset(arrayLum);

		float LumVal = setLum(values[index][1]);
		arrayLum[0] = LumVal;// red
		arrayLum[6] = LumVal;// green
		arrayLum[12] = LumVal;// blue

		colorMatrix.set(getArray(arraySat, arrayLum));
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	}

	/**
	 * 获取一个颜色的矩阵
	 */
	private float[] getArray(float[] array_Sat, float[] array_Lum) {
		// Multiplies the two as affine 5x5 matrices with an implied last row 0 0 0 0 1. Each entry
		// is a row of arraySat times a column of arrayLum, and the offset adds arraySat's own, so
		// brightness applies first and saturation second.
		float[] array = new float[20];
		int j = 0;
		for (int i = 0; i < 20; i += 5) {
			for (int j2 = 0; j2 < 4; j2++) {
				array[(j++)] = (array_Sat[(i + 0)] * array_Lum[(j2 + 0)]
						+ array_Sat[(i + 1)] * array_Lum[(j2 + 5)]
						+ array_Sat[(i + 2)] * array_Lum[(j2 + 10)] + array_Sat[(i + 3)]
						* array_Lum[(j2 + 15)]);
			}
			array[(j++)] = (array_Sat[(i + 0)] * array_Lum[4] + array_Sat[(i + 1)]
					* array_Lum[9] + array_Sat[(i + 2)] * array_Lum[14]
					+ array_Sat[(i + 3)] * array_Lum[19] + array_Sat[(i + 4)]);
		}
		return array;
	}

	/**
	 * 判断播放是否结束
	 */
	public boolean isPlayerOver() {
		return !isStarting;
	}

	public Paint getPaint() {
		return isStarting ? paint : null;
	}
}
