/*
 * Shares one set of downloaded images and animations for the lightning effect among its users by
 * reference count. The first load creates every download and registers it with DoingManager. Later
 * loads only raise the count, and destroy frees the images when the count returns to zero.
 * isDownloaded reports readiness only while at least one user holds the resources and all ten
 * downloads are done.
 */
package com.evrabex.resource;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

/**
 * 落雷特效 资源
 * 
 *
 */
public class ThunderRes {

	public static DownloadAnimi da;
	public static DownloadAnimi daLightEffect;
	public static DownloadAnimi daLightBombEffect;
	public static DownloadAnimi daTail;//尾雷 动画

	public static DownloadImage di;
	public static DownloadImage diLightEffect;
	public static DownloadImage diLightBombEffect;
	public static DownloadImage diBombHole;
	public static DownloadImage diBombVein;
	public static DownloadImage diTail;//尾雷 图片

	private static int count;

	/**
	 * imgid matters only on the first call; later callers get the resources built from the first
	 * caller's id.
	 */
	public static void load(int imgid) {
		count++;
		Debug.d("ThunderRes.load...count = ", count);
		if (count == 1) {
			di = new DownloadImage(true
					, (byte) 7, imgid + ".png");
			DoingManager.getInstance().put(di);

			da = new DownloadAnimi((byte) 10, imgid + ".ani");
			DoingManager.getInstance().put(da);

			daLightEffect = new DownloadAnimi((byte) 8, "lighteffect.ani");
			daLightBombEffect = new DownloadAnimi((byte) 8, "lightbombeffect.ani");
			diLightEffect = new DownloadImage(true, (byte) 8, "lighteffect.png");
			diLightBombEffect = new DownloadImage(true, (byte) 8, "lightbombeffect.png");
			DoingManager.getInstance().put(daLightEffect);
			DoingManager.getInstance().put(daLightBombEffect);
			DoingManager.getInstance().put(diLightEffect);
			DoingManager.getInstance().put(diLightBombEffect);

			diBombHole = new DownloadImage(true, (byte) 15, "5_hole.png");
			diBombVein = new DownloadImage(true, (byte) 15, "5_vein.png");
			DoingManager.getInstance().put(diBombHole);
			DoingManager.getInstance().put(diBombVein);
			
			daTail = new DownloadAnimi((byte) 8, "shandiantuowei.ani");
			diTail = new DownloadImage(true, (byte) 8, "shandiantuowei.png");
			DoingManager.getInstance().put(daTail);
			DoingManager.getInstance().put(diTail);
		}
	}

	public static void destroy() {
		// Calls without a matching load are ignored, so count never goes below zero.
		if (count > 0) {
			count--;
			Debug.d("ThunderRes.destroy...count = ", count);
			if (count == 0) {
				if (di != null) {
					di.destroy();
					di = null;
				}
				if (diLightEffect != null) {
					diLightEffect.destroy();
					diLightEffect = null;
				}
				if (diLightBombEffect != null) {
					diLightBombEffect.destroy();
					diLightBombEffect = null;
				}
				if (diBombHole != null) {
					diBombHole.destroy();
					diBombHole = null;
				}
				if (diBombVein != null) {
					diBombVein.destroy();
					diBombVein = null;
				}
				if (diTail != null) {
					diTail.destroy();
					diTail = null;
				}
			}
		}
	}

	public static boolean isDownloaded() {
		// count is tested first, so the fields that destroy sets to null are never dereferenced
		// once the count is zero.
		return count > 0 && di.isDownloaded()
				&& da.isDownloaded()
				&& diLightEffect.isDownloaded()
				&& daLightEffect.isDownloaded()
				&& diLightBombEffect.isDownloaded()
				&& daLightBombEffect.isDownloaded()
				&& diBombHole.isDownloaded()
				&& diBombVein.isDownloaded()
				&& diTail.isDownloaded() 
				&& daTail.isDownloaded() ;
	}
}
