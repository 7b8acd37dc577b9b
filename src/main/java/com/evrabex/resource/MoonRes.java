/*
 * Reference-counts the resources of one moon skill. Only the first load creates the imgid-based
 * image and animation and the shared tail pair, putting each into DoingManager's instance. Later
 * loads just increment, so a different imgid is ignored until the count returns to zero. At zero,
 * destroy releases both images and drops the main animation. isDownloaded requires a positive
 * count and all four objects ready.
 */
package com.evrabex.resource;

import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

/**
 * 月图
 */
public class MoonRes {
	
	public static DownloadAnimi da;
	public static DownloadAnimi daTail;
	public static DownloadImage di;
	public static DownloadImage diTail;
	private static int count = 0;

	/**
	 * 加载月技能
	 * 只加载一个月资源，如需要加载其他月资源先销毁
	 */
	public static void load(int imgid) {
		// After load(3) and load(9), count is 2 and id 3's objects stay in use; two destroy calls
		// are needed before id 9 can load.
		count++;
		if (count == 1) {
			di = new DownloadImage(true, (byte) 7, imgid + ".png");
			DoingManager.getInstance().put(di);
			// daTail is not cleared by destroy and is created only once; da is cleared by destroy,
			// so it is created again for the current imgid.
			if (MoonRes.da == null) {
				MoonRes.da = new DownloadAnimi((byte) 10, imgid + ".ani");
				DoingManager.getInstance().put(MoonRes.da);
			}

			if (MoonRes.daTail == null) {
				MoonRes.daTail = new DownloadAnimi((byte) 8, "antuowei.ani");
				DoingManager.getInstance().put(MoonRes.daTail);
			}
			// destroy nulls diTail but keeps daTail, so the tail image is recreated on each first
			// load while the tail animation is reused.
			MoonRes.diTail = new DownloadImage(true, (byte) 8, "antuowei.png");
			DoingManager.getInstance().put(MoonRes.diTail);
		}
	}

	public static void destroy() {
		// Unmatched destroy calls are ignored rather than making count negative, which would block
		// the next load's setup.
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
		// The count test short-circuits first, so the null fields after a full destroy or before
		// any load are never dereferenced.
		return count > 0 
				&& di.isDownloaded() && da.isDownloaded() && diTail.isDownloaded() && daTail.isDownloaded();
	}
}
