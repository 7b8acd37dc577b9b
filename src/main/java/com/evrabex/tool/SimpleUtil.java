/*
 * Static helpers used across the game: preset fonts with cached heights, random numbers in ranges,
 * resource loading, array shifting, digit counting and zero padding, rounding seconds to days,
 * hours or minutes, and simple string checks. Beyond the shared Random and the font fields, the
 * methods keep no state.
 */
package com.evrabex.tool;

import com.evrabex.adapter.Adapters;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;

public class SimpleUtil {

	private static Random rnd = new Random();
	public final static Font SSMALL_FONT = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, 32);
	public static int SSMALL_FONT_HEIGHT = SSMALL_FONT.getHeight();

	public final static Font SSMALL_FONT_I = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_ITALIC, 32);
	
	public final static Font SSMALL_FONT_U = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_UNDERLINED, 32);
	
	public final static Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, 8);
	public final static Font Twelve_FONT = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, 12);
	public static int SMALL_FONT_HEIGHT = SMALL_FONT.getHeight();

	public final static Font MEDIUM_FONT = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public final static Font BUGLE_FONT = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static int MEDIUM_FONT_HEIGHT = MEDIUM_FONT.getHeight();

	public final static Font LARGE_FONT = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public static int LARGE_FONT_HEIGHT = LARGE_FONT.getHeight();

	/**
	 * Nulls every slot; the array keeps its length.
	 */
	public static void deleteArray(Object[] objs) {
		if (objs != null) {
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] != null) {
					objs[i] = null;
				}
			}
		}
	}

	/**
	 * Result is 0 to |bound|-1, e.g. getRnd(5) gives 0..4; a zero bound returns 0 instead of
	 * dividing by zero.
	 */
	public static int getRnd(int bound) {
		return bound == 0 ? 0 : Math.abs(rnd.nextInt() % bound);
	}

	/**
	 * Half-open: getRnd(3, 7) gives 3..6.
	 */
	public static int getRnd(int start, int end) {
		return getRnd(end - start) + start;
	}

	/**
	 * Inclusive: getRndAt(3, 7) gives 3..7.
	 */
	public static int getRndAt(int start, int end) {
		return Math.abs(rnd.nextInt() % (end - start + 1)) + start;
	}

	public static int getStringLength(String word, Font f) {
		return f.stringWidth(word);
	}

	/**
	 * Reads a packaged resource in 1024-byte chunks; any exception, including one from a missing
	 * resource, gives null.
	 */
	public static byte[] readFile(String name) {
		try {
			InputStream in = Adapters.getInstance().getResourceAsStream(name);
			DataInputStream dis = new DataInputStream(in);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = dis.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			byte[] data = bos.toByteArray();
			dis.close();
			return data;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Counts decimal digits by repeated division: 1234 gives 4; 0 and any negative value give 1.
	 */
	public static int getIntLength(int i) {
		int length = 1;
		while (i / 10 > 0) {
			i = i / 10;
			length++;
		}
		return length;
	}

	/**
	 * Shifts later elements one slot left and nulls the vacated tail: [a, b, c, d] with index 1
	 * becomes [a, c, d, null].
	 */
	public static void remove(Object[] objs, int index) {
		for (int i = index; i < objs.length - 1; i++) {
			objs[i] = objs[i + 1];
			objs[i + 1] = null;
		}
	}

	/**
	 * 获取两数之比
	 */
	public static float getPercentage(int first, int second) {
		// Divides in double, so a zero second gives Infinity or NaN instead of throwing.
		float per = (float) (first * 1.0 / second);
		return per;

	}
	
	/**
	 * True when every char is an allowed digit or ASCII letter; an empty string is true, and with
	 * both flags false any non-empty string is false.
	 */
	public static boolean checkString(String string, boolean num,
			boolean character) {
		for (int i = 0; i < string.length(); i++) {
			int charactera = string.charAt(i);
			boolean checkch = false;
			if (num) {
				// 数字
				if ((charactera <= '9') & (charactera >= '0')) {
					checkch = true;
				}
			}
			if (character) {
				if ((charactera <= 'z') & (charactera >= 'a')) {// 小写字母
					checkch = true;
				}
				if ((charactera <= 'Z') & (charactera >= 'A')) {// 大写字母
					checkch = true;
				}
			}
			if (checkch == false) {
				return false;
			}
		}
		return true;
	}

	public static InputStream openRawResource(int resid){
		return    J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources().openRawResource(resid);
	}
	
	/**
	 * Left-pads with zeros: (7, 3) gives "007"; a number already at or beyond length, such as
	 * (1234, 2), is appended unchanged, and a length of 0 gives an empty string.
	 */
	public static String getStringByNumber(int num,int length){
		StringBuffer sb = new StringBuffer();
		int count = getIntLength(num);
		for(int i = length;i>0;i--){
			if(count>=i){
				sb.append(num);
				break;
			}else{
				sb.append("0");
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Rounds up: 90000 seconds is one day plus 3600, giving 2.
	 */
	public static int getDaysBySecond(int number) {
		final int dayTime = 24*60*60;
		int day = number / dayTime;
		if (number%dayTime > 0) {
			day++;
		}
		return day;
	}
	
	/**
	 * Rounds up only once a full hour has passed: 3000 gives 0, 3700 gives 2.
	 */
	public static int getHoursBySecond(int number) {
		final int hourTime = 60*60;
		int hours = number / hourTime;
		if (number%hourTime > 0 && hours > 0) {
			hours++;
		}
		return hours;
	}
	
	/**
	 * Rounds up: 61 gives 2.
	 */
	public static int getMinutesBySecond(int number) {
		final int minTime = 60;
		int minutes = number / minTime;
		if (number%minTime > 0) {
			minutes++;
		}
		return minutes;
	}
	
	/**
	 * Uppercases an ASCII lowercase first letter by subtracting 32, e.g. 'a' (97) to 'A' (65);
	 * other strings are returned as given.
	 */
	public static String capitalizeToFristLetter(String string) {
		if (string.length() > 0) {
			char frist = string.charAt(0);
			if (frist <= 'z' && frist >= 'a') {
				frist -= 32;
				String s = String.valueOf(frist);
				string = new StringBuilder(s).append(string.substring(1)).toString();
			}
		}
		return string;
	}

}
