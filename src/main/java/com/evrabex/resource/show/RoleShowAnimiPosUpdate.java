/*
 * A DoingManager task that loads one RoleShowAnimi slot. The constructor finishes at once for an
 * empty key or when download is false. Otherwise doing polls an animation download and an image
 * download on each tick and passes both to updatePos when both are done, and isDoingOver then
 * reports true.
 */
package com.evrabex.resource.show;

import com.evrabex.common.IDoing;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;

public class RoleShowAnimiPosUpdate implements IDoing {
	private byte pos;
	private String key;
	private boolean download;

	private RoleShowAnimi heroAnimi;

	private DownloadAnimi da;
	private DownloadImage di;
	private boolean over;

	public RoleShowAnimiPosUpdate(RoleShowAnimi heroAnimi, byte pos, String key) {
		this(heroAnimi, pos, key, true);
	}

	public RoleShowAnimiPosUpdate(RoleShowAnimi heroAnimi, byte pos, String key, boolean download) {
		this.heroAnimi = heroAnimi;
		this.pos = pos;
		this.key = key;
		this.download = download;
		// The slot is cleared first, so isDownloaded reports false while the load is pending.
		heroAnimi.downloadeds[pos] = false;
		
		// key.length() needs a non-null key. This path records the key and clears or keeps the
		// layer without downloading.
		if (this.key.length()==0 || !download) {
			heroAnimi.downloadeds[pos] = true;
			heroAnimi.updatePos(pos, key, null, null, download);
			over = true;
		}
	}

	@Override
	public void doing() {
		// Downloaders are created on the first tick, not in the constructor.
		if (da == null) {
			// The two hair keys load from the hero/show asset path; any other key loads .ani and
			// .png files through type 13.
			if (key.equals("manhair") || key.equals("womanhair")) {
				da = new DownloadAnimi(new AnimiInfo("/hero/show/"+key));
				di = new DownloadImage(ImagesUtil.createImage("hero/show",key));
			} else {
				da = new DownloadAnimi((byte) 13, key + ".ani");
				di = new DownloadImage((byte) 13, key + ".png");
			}
		}
		// Both downloads are polled on every tick until both report done.
		if (!over) {
			da.download();
			di.download();
			if (da.isDownloaded() && di.isDownloaded()) {
				heroAnimi.updatePos(pos, key, da.getAnimi(), di.getImg(), download);
				over = true;
			}
		}
	}

	@Override
	public boolean isDoingOver() {
		return over;
	}
}
