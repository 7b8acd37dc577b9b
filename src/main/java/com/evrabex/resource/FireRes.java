/*
 * Keeps one fire skill's resources alive with a reference count. The first load builds an image
 * and an animation from imgid, plus a shared tail image and tail animation, and puts each into
 * DoingManager's instance. Later loads only raise the count. destroy lowers the count and releases
 * the images at zero. isDownloaded needs a positive count and all four objects ready.
 */
package com.evrabex.resource;

import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

/**
 * 火图
 */
public class FireRes {

	
	public static DownloadAnimi da;
	public static DownloadAnimi daTail;
	public static DownloadImage di;
	public static DownloadImage diTail;
	private static int count = 0;

	/**
	 * 加载火技能
	 * 只加载一个火资源，如需要加载其他火资源先销毁
	 */
	public static void load(int imgid) {
		// Nested loads share one set: load(5) then load(7) leaves count at 2 and keeps id 5's
		// objects, ignoring 7.
		count++;
		if (count == 1) {
			di = new DownloadImage(true, (byte) 7, imgid + ".png");
			DoingManager.getInstance().put(di);
			// daTail is not cleared by destroy and is created only once; da is cleared by destroy,
			// so it follows the current imgid.
			if (FireRes.da == null) {
				FireRes.da = new DownloadAnimi((byte) 10, imgid + ".ani");
				DoingManager.getInstance().put(FireRes.da);
			}

			if (FireRes.daTail == null) {
				FireRes.daTail = new DownloadAnimi((byte) 8, "huotuowei.ani");
				DoingManager.getInstance().put(FireRes.daTail);
			}
			// diTail is nulled by destroy, so unlike daTail it must be rebuilt on every first
			// load.
			FireRes.diTail = new DownloadImage(true, (byte) 8, "huotuowei.png");
			DoingManager.getInstance().put(FireRes.diTail);
		}
	}

	public static void destroy() {
		// The guard stops extra destroy calls from driving count below zero, which would make the
		// next load skip setup.
		if (count > 0) {
			count--;
			if (count == 0) {
				if (di != null) {
					di.destroy();
					di = null;
				}
				if (diTail != null) {
					diTail.destroy();
					diTail = null;
				}
				da = null;
			}
		}
	}

	public static boolean isDownloaded() {
		// Checking count first short-circuits before the fields are dereferenced while nothing is
		// loaded and they are null.
		return count > 0 
				&& di.isDownloaded() && da.isDownloaded() && diTail.isDownloaded() && daTail.isDownloaded();
	}
}
