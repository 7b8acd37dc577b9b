/*
 * Describes one dup: its identity, unlock state, a slot table of its passes and four downloadable
 * icons. Per-difficulty state uses arrays of five indexed by difficulty value. lastSelPass
 * remembers the chosen pass per difficulty, and getSelectedPass, nextPass and setLastSelIndex read
 * and move it. Icons must be created with loadIcon before drawIcon, and destroyIcon releases them.
 */
package com.evrabex.data.duplicate.data;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.data.duplicate.array.PassArray;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

public class DuplicateData {
	/**
	 * DIF_1 to DIF_4 index the five-slot per-difficulty arrays here and in PassData.
	 */
	public static final byte DIF_NULL = 0x00;
	public static final byte DIF_1 = 0x01;
	public static final byte DIF_2 = 0x02;
	public static final byte DIF_3 = 0x03;
	public static final byte DIF_4 = 0x04;

	public byte id;
	public String name;
	public String iconName;
	public String intro;
	public boolean unlock;
	public boolean isFristOpen;
	public int finsihPer;
	public PassArray passArray;
	public int passSize;
	public int index;
	public int[] lastSelPass;
	public short unlockLevel;
	/**
	 * Icon types understood by getIconName.
	 */
	public static final byte ICON_SMALL = 0x01;
	public static final byte ICON_BIG = 2;
	public static final byte ICON_ROOM_LIST = 3;
	public DownloadImage[] dis;
	public boolean isSingle;
	public String[] dupDifIntro;
	public byte unlockMaxDif;
	public int imgId;
	public int imgTitleIndex;

	/**
	 * size fixes the pass slot count; each difficulty's selection starts at -1, meaning none
	 * chosen.
	 */
	public DuplicateData(int size) {
		passSize = size;
		passArray = new PassArray(passSize);
		lastSelPass = new int[5];
		for (int i = 0; i < lastSelPass.length; i++) {
			lastSelPass[i] = -1;
		}
		dupDifIntro = new String[4];
		dis = new DownloadImage[4];
	}

	/**
	 * The loop counts every pass, so m equals passSize: with 4 passes the result is 4*100/4 = 100.
	 */
	public void calcFinishPer() {
		int m = 0;
		for (int i = 0; i < passSize; i++) {
			m++;
		}
		finsihPer = m * 100 / passSize;
	}

	/**
	 * Slots 0 to 3 hold the _b, _s, _r and _t images named from iconName.
	 */
	public void loadIcon() {
		dis[0] = new DownloadImage(true, (byte) 18, iconName + "_b.png");
		dis[1] = new DownloadImage(true, (byte) 18, iconName + "_s.png");
		dis[2] = new DownloadImage(true, (byte) 18, iconName + "_r.png");
		dis[3] = new DownloadImage(true, (byte) 18, iconName + "_t.png");
	}

	public void drawIcon(Graphics g, int index, int x, int y,
			boolean allowDown) {
		drawIcon(g, index, x, y, allowDown, null);
	}

	public void drawIcon(Graphics g, int index, int x, int y,
			boolean allowDown, Paint p) {
		// An index out of range draws nothing; an index in range must already be loaded.
		if (index < dis.length) {
			HighGraphics.clipGame(g);
			dis[index].draw(g, x, y, Graphics.HCENTER | Graphics.VCENTER,
					allowDown, p);
		}
	}

	public void destroyIcon() {
		for (int i = 0; i < dis.length; i++) {
			if (dis[i] != null) {
				dis[i].destroy();
				dis[i] = null;
			}
		}
	}

	public void nextPass(int difficulty) {
		Debug.i("DuplicateData nextPass lastIndex=" + lastSelPass[difficulty]
				+ "  dif=" + difficulty + "  ;;;" + toString());
		// Increments, then compares. With passSize 5, an old value of 4 becomes 5,
		// and it wraps to 0.
		if (++lastSelPass[difficulty] >= passSize) {
			lastSelPass[difficulty] = 0;
		}
		Debug.i("DuplicateData nextPass2 lastIndex=" + lastSelPass[difficulty]
				+ "  dif=" + difficulty + "  ;;;" + toString());
	}

	/**
	 * A stored index in range whose pass is unlocked is returned as is. A stored in-range index
	 * whose pass is locked returns pass 0 and keeps the stored value. Otherwise the last unlocked
	 * pass is chosen and stored: flags true, true, false give 1, and none unlocked gives 0.
	 */
	public PassData getSelectedPass(int difficulty) {
		int index = 0;

		if (lastSelPass[difficulty] > -1
				&& (lastSelPass[difficulty] < passSize)) {

			if (passArray.getPassData(lastSelPass[difficulty]).unlock[difficulty]) {
				Debug.i("DuplicateData getSelectedPass old lastIndex="
						+ lastSelPass[difficulty] + "  dif=" + difficulty
						+ "  ;;;" + toString());
				return passArray.getPassData(lastSelPass[difficulty]);
			}

		} else {
			// no valid selection yet: pick the last unlocked pass
			for (int i = 0; i < passSize; i++) {
				if (passArray.getPassData(i).unlock[difficulty]) {
					index = i;
				}
			}
			lastSelPass[difficulty] = index;
			Debug.i("DuplicateData getSelectedPass  new lastIndex="
					+ lastSelPass[difficulty] + "  dif=" + difficulty + "  ;;;"
					+ toString());
		}
		return passArray.getPassData(index);

	}

	/**
	 * Ignored when the pass is locked at that difficulty.
	 */
	public void setLastSelIndex(int difficulty, int index) {
		if (passArray.getPassData(index).unlock[difficulty]) {
			lastSelPass[difficulty] = index;
		}

	}

	/**
	 * Type 1 gives _s, type 2 gives _b, and type 3 or any other value gives _r.
	 */
	public String getIconName(byte type) {
		String s = "";
		switch (type) {
		case 1:
			s = iconName + "_s";
			break;
		case 2:
			s = iconName + "_b";
			break;
		case 3:
			s = iconName + "_r";
			break;
		default:
			s = iconName + "_r";
			break;
		}
		return s;
	}
}
