package com.evrabex.tool;

import android.graphics.Color;

public class PixelsColor {
	/**
	 * 像素转换，转32位色彩
	 * 
	 * @param a
	 *            the alpha component of the color
	 * @param r
	 *            the red component of the color
	 * @param g
	 *            the green component of the color
	 * @param b
	 *            the blue component of the color
	 * @return the resulting {@code int} color
	 */

	public static int pack8888(int a, int r, int g, int b) {
		// Each component must be within 0..255. Larger values spill into the neighbouring
		// channel's bits.
		return (a << 24 | r << 16 | g << 8 | b << 0);
	}

	/**
	 * 获取ARGB的A值,透明度
	 * 
	 * @param i
	 * @return
	 */
	public static int getA32(int i) {
		// The mask removes the sign bits that the arithmetic shift copies in from negative
		// colours.
		return (i >> 24) & 0xFF;
	}

	/**
	 * 获取ARGB的R值，红色色彩
	 * 
	 * @param i
	 * @return
	 */
	public static int getR32(int i) {
		return (i >> 16) & 0xFF;
	}

	/**
	 * 获取ARGB的G值，绿色色彩
	 * 
	 * @param i
	 * @return
	 */
	public static int getG32(int i) {
		return (i >> 8) & 0xFF;
	}

	/**
	 * 获取ARGB的B值，蓝色色彩
	 * 
	 * @param i
	 * @return
	 */
	public static int getB32(int i) {
		return (i >> 0) & 0xFF;
	}

	/**
	 * 取32位色数组RGB值,返回32位色彩
	 * 
	 * @param color
	 * @return
	 */
	public static int getARGB(int color) {
		// Repacks the four components taken from Android's Color helpers.
		return pack8888(Color.alpha(color), Color.red(color),
				Color.green(color), Color.blue(color));
	}

	/**
	 * 静态方法，获取一个渐色的色彩数组
	 * 
	 * @param step
	 *            渐变的梯度。注意的是梯度到一定量会产生渐变效果的不平滑
	 * 
	 * @param fromColor
	 *            启始色彩
	 * 
	 * @param toColor
	 *            结束色彩
	 * 
	 * @return 返回int[]的色彩
	 */
	public static int[] getColors(int step, int fromColor, int toColor) {

		// step must be at least 2, because step 1 divides by zero.
		int re[] = new int[step];
		// Components are kept in fixed point with 10 fractional bits, so fractional steps still
		// add up.
		int oldA = (getA32(fromColor) << 10);
		int oldR = (getR32(fromColor) << 10);
		int oldG = (getG32(fromColor) << 10);
		int oldB = (getB32(fromColor) << 10);
		int targetA = (getA32(toColor) << 10);
		int targetR = (getR32(toColor) << 10);
		int targetG = (getG32(toColor) << 10);
		int targetB = (getB32(toColor) << 10);
		// Steps are truncated. From 0 to 255 in 3 steps: 261120 / 2 = 130560, giving 0, 127, 255.
		// Other ranges can end slightly short of toColor.
		int stepA = ((targetA - oldA) / (step - 1));
		int stepR = ((targetR - oldR) / (step - 1));
		int stepG = ((targetG - oldG) / (step - 1));
		int stepB = ((targetB - oldB) / (step - 1));
		for (int i = 0; i < step; i++) {
			re[i] = pack8888(oldA >> 10, oldR >> 10, oldG >> 10, oldB >> 10);
			oldA += stepA;
			oldR += stepR;
			oldG += stepG;
			oldB += stepB;
		}
		return re;

	}

}
