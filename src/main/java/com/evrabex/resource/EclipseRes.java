package com.evrabex.resource;

import com.evrabex.common.DoingManager;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class EclipseRes {
	public static DownloadAnimi da;
	public static DownloadImage di;

	/**
	 * Number of outstanding load() calls. Only the first starts downloads, so a later imgid is
	 * ignored until count returns to zero.
	 */
	private static int count = 0;

	public static void load(int imgid) {
		count++;
		if (count == 1) {
			di = new DownloadImage(true, (byte) 7, imgid + ".png");
			DoingManager.getInstance().put(di);

			if (da == null) {
				da = new DownloadAnimi((byte) 10, imgid + ".ani");
				DoingManager.getInstance().put(da);
			}
		}
	}

	public static void destroy() {
		if (count > 0) {
			count--;
			// The image download is released and da is dropped, so a later load fetches the
			// animation for its own id.
			if (count == 0 && di != null) {
				di.destroy();
				di = null;
			}
			if (count == 0) {
				da = null;
			}
		}
	}

	public static boolean isDownloaded() {
		return count > 0 && di.isDownloaded() && da.isDownloaded();
	}
}
