/*
 * Keeps one reference-counted cache of decoded Android bitmaps for the app, reached through
 * getInstance. Each create variant builds a string key from its source and returns the cached
 * entry with its count raised when the key exists; otherwise it decodes a new bitmap and stores
 * it, caching nothing when decoding yields null. recycle lowers the count and, at zero, frees the
 * pixels and drops the key, so every create or copy must be paired with one recycle.
 */
package com.evrabex.resource;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.evrabex.adapter.Debug;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import vn.fenvomex.online.game.teenvtc.R;

public class Bitmaps {

	private HashMap<String, BitmapInfo> hashmap;

	private Bitmaps() {
		hashmap = new HashMap<String, BitmapInfo>();
	}

	public static Bitmaps getInstance() {
		if (instance == null) {
			instance = new Bitmaps();
		}
		return instance;
	}

	/**
	 * The key is "Drawable/" plus the resource entry name, so a drawable named icon is cached as
	 * "Drawable/icon".
	 */
	public BitmapInfo create(int resid) {
		String resname = "Drawable/" + getResourceName(resid);
		BitmapInfo bi = null;
		if (hashmap.containsKey(resname)) {
			bi = hashmap.get(resname);
			bi.refCount += 1;
		} else {
			bi = new BitmapInfo(resname);
			bi.bitmap = createBitmap(resid);
			bi.refCount += 1;
			if (bi.bitmap == null) {
				bi = null;
			} else {
				hashmap.put(resname, bi);
			}
		}
		return bi;
	}

	/**
	 * Once the count reaches zero the key is removed, so the next create for the same source
	 * decodes afresh.
	 */
	public void recycle(BitmapInfo bi) {
		if (bi != null) {
			bi.refCount -= 1;
			if (bi.refCount == 0) {
				bi.bitmap.recycle();
				hashmap.remove(bi.key);
			}
		}
	}

	/**
	 * The key is "Download/<resid>/<name>", for example resid 7 and "12.png" give
	 * "Download/7/12.png". The stream is read only when the key is not yet cached, and this method
	 * does not close it.
	 */
	public BitmapInfo create(byte resid, String downloadName, InputStream stream) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("Download/").append(resid).append("/").append(downloadName);
		String key = sb.toString();
		BitmapInfo bi = null;
		if (hashmap.containsKey(key)) {
			bi = hashmap.get(key);
			bi.refCount += 1;
		} else {
			bi = new BitmapInfo(key);
			bi.bitmap = createBitmap(stream);
			bi.refCount += 1;
			if (bi.bitmap == null) {
				bi = null;
			} else {
				hashmap.put(key, bi);
			}
		}
		return bi;
	}

	/**
	 * The prefix keeps asset and non-asset files with the same path apart, and an empty or null
	 * folder is left out: (true, "ui", "a.png") gives "Assets/ui/a.png".
	 */
	public BitmapInfo create(boolean assets, String folder, String filename) {
		StringBuffer sb = new StringBuffer();
		if (assets) {
			sb.append("Assets/");
		} else {
			sb.append("src/");
		}
		if (folder != null && folder.length() > 0) {
			sb.append(folder).append("/");
		}
		sb.append(filename);
		String key = sb.toString();
		BitmapInfo bi = null;
		if (hashmap.containsKey(key)) {
			bi = hashmap.get(key);
			bi.refCount += 1;
		} else {
			bi = new BitmapInfo(key);
			bi.bitmap = createBitmap(assets, folder, filename);
			bi.refCount += 1;
			if (bi.bitmap == null) {
				bi = null;
			} else {
				hashmap.put(key, bi);
			}
		}
		return bi;
	}

	/**
	 * Creates a blank ARGB_8888 bitmap; if the key is already cached, the existing bitmap is
	 * returned whatever width and height are passed.
	 */
	public BitmapInfo create(String key, int width, int height) {
		BitmapInfo bi = null;
		if (hashmap.containsKey(key)) {
			bi = hashmap.get(key);
			bi.refCount += 1;
		} else {
			bi = new BitmapInfo(key);
			bi.bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			bi.refCount += 1;
			hashmap.put(key, bi);
		}
		return bi;
	}

	/**
	 * Setting inDensity replaces the density the resource would otherwise report with that of the
	 * reference image, so every drawable is scaled by the same ratio.
	 */
	private static Bitmap createBitmap(int resourceid) {
		Options opt = new Options();
		opt.inDensity = getDensity();
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bm = BitmapFactory.decodeResource(J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources(), resourceid, opt);
		return bm;
	}

	private static int density = 0;

	/**
	 * Decodes the reference drawable once and keeps its density; 0 marks the value as not yet
	 * read.
	 */
	private static int getDensity() {
		if (density == 0) {
			Bitmap bm = BitmapFactory.decodeResource(J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources(),
					R.drawable.density);
			density = bm.getDensity();
			Debug.w("create density:" + density);
		}
		return density;
	}

	/**
	 * Builds "/assets/route/name" or "/route/name" and loads it through the class loader; a null
	 * name returns null before any stream is opened.
	 */
	private static Bitmap createBitmap(boolean assets, String route, String name) {
		StringBuffer sb = new StringBuffer();
		if (assets) {
			sb.append("/assets");
		}
		sb.append('/');
		if (route != null && route.length() > 0) {
			sb.append(route);
			sb.append('/');
		}
		Bitmap bitmap = null;
		if (name == null) {
			return bitmap;
		}
		sb.append(name);
		try (InputStream in = Bitmaps.class.getResourceAsStream(
					sb.toString())) {
			bitmap = createBitmap(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * RGB_565 uses two bytes per pixel and has no alpha; the purgeable flags let the system
	 * reclaim the pixel data.
	 */
	private static Bitmap createBitmap(InputStream stream) throws IOException {
		Options opt = new Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opt);
		return bitmap;
	}

	public static String getResourceName(int resid) {
		return J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources().getResourceEntryName(resid);
	}

	/**
	 * DEBUG
	 */
	public void print() {
		// Sums each entry's weight in bytes and logs sizes in whole kilobytes; the integer
		// division truncates, so 3000 bytes prints as 2K.
		int weight = 0;
		Iterator<String> iter = hashmap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			BitmapInfo bi = hashmap.get(key);
			int biweight = bi.getWeight();
			weight += biweight;
			int biweightk = biweight / 1024;
			Debug.v("Bitmaps.print:bi key = ", bi.key, ", weight = ", Integer.valueOf(biweightk), "K");
		}
		weight = weight / 1024;
		Debug.v("Bitmaps.print: size = ", Integer.valueOf(hashmap.size()));
		Debug.v("Bitmaps.print: weight = ", Integer.valueOf(weight), "K");
	}

	/**
	 * refCount counts the holders of this entry; getWeight counts four bytes per pixel whatever
	 * config the bitmap has.
	 */
	public class BitmapInfo {

		public Bitmap bitmap;
		public String key;
		private int refCount;

		public BitmapInfo(String key) {
			this.key = key;
		}

		public int getWeight() {
			return bitmap.getWidth() * bitmap.getHeight() * 4;
		}

		public int getRefCount() {
			return refCount;
		}

		/**
		 * Hands the same entry to another holder and raises the count, so each copy needs its own
		 * recycle.
		 */
		public BitmapInfo copy() {
			refCount += 1;
			return this;
		}
	}

	private static Bitmaps instance;
}
