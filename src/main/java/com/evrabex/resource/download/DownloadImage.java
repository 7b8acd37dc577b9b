/*
 * Loads one image on demand and hands it to drawing code, implementing IDoing so DoingManager can
 * poll it until loading finishes. The first download call tries a cached copy, from local
 * resources when Consts.FULL_RES_VERSION is set and otherwise from the RMS store when rmsStore is
 * set. If no copy is found it creates a DownloadBin, and later calls step that bin and decode its
 * bytes once it reports done. The draw methods paint whatever image is present, return its height,
 * and register the object with DoingManager on first use, so drawing is what starts a lazy load.
 */
package com.evrabex.resource.download;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.DoingManager;
import com.evrabex.common.IDoing;
import com.evrabex.net.ResInfo;
import com.evrabex.tool.ResController;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DownloadImage extends DownloadBase implements IDoing {

    public static final String EXTENDSION_NAME = ".png";
    private Image img;
    /**
     * Suffix appended to downloadName for every local, RMS and network lookup, so a name "a" is
     * looked up as "ax".
     */
    private static final String PNG_X = "x";
    /**
     * Set by the first draw that registers this object with DoingManager, so the object is never
     * queued twice.
     */
    private boolean hasput;
    /**
     * Non-null only while a network fetch is in progress; its presence is what switches download()
     * from the cache lookup to stepping the fetch.
     */
    private DownloadBin db;


    public DownloadImage(boolean rmsStore, byte rmsID, String imgName, Image imgDefault) {
        this.rmsStore = rmsStore;
        this.rmsID = rmsID;
        downloadName = imgName;
        downloadKey = ResController.getKey(rmsID, imgName);
        rmsData = null;
        downloaded = false;
        downloading = false;
        img = imgDefault;

    }

    public DownloadImage(boolean rmsStore, byte rmsID, String imgName) {
        this(rmsStore, rmsID, imgName, null);
    }

    public DownloadImage(byte rmsID, String imgName) {
        this(true, rmsID, imgName, null);
    }

    /**
     * Wraps an image already in memory; marking it downloaded makes download() and doing() do
     * nothing and makes isDoingOver() true at once.
     */
    public DownloadImage(Image img) {
        this.img = img;
        downloaded = true;
    }

    @Override
    public void download() {
        download(true);
    }

    /**
     * Each call does one step. The first call checks the cache and either finishes or starts a
     * DownloadBin, and every later call advances that bin until it is done, then decodes its data
     * and drops it, so callers must keep calling until downloaded is true.
     */
    public void download(boolean checkNet) {
        if (!downloaded) {
            if (db == null) {
                if (Consts.FULL_RES_VERSION) {
                    img = ResController.getImageFromLocal(rmsID, downloadName + PNG_X);
                    if (img != null) {
                        downloaded = true;
                        return;
                    }
                } else {
                    if (rmsStore) {
                        Debug.d("DownloadImage.download:name = ", downloadName, ",rmsid = ", rmsID);
                        img = ResController.getImage(rmsID, downloadName + PNG_X);//加载图片
                        if (img != null) {
                            downloaded = true;
                            return;
                        }
                    }
                }
                db = DownloadBins.createDownloadBin(true, rmsID, downloadName,
                        downloadName + PNG_X);//下载资源
            } else {
                db.download();
                if (db.isDownloaded()) {
                    parse(db.getResData().getData());
                    db = null;
                    downloaded = true;
                }
            }
        }
    }

    @Override
    public void downloadCallback(ResInfo resInfo) {
    }

    private void parse(byte[] bytes) {
        Debug.d("DownloadImage.parse:resid = ", rmsID, ",", downloadKey);
        try {
            // Decoding starts at offset 1, so the first byte of the fetched data is not part of
            // the image; if decoding throws, the error is logged and img keeps its previous value,
            // the default image or null.
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes, 1, bytes.length - 1);
            Image imgtemp = Image.createImage(rmsID, downloadName, bais);
            img = imgtemp;
        } catch (Exception e) {
            Debug.e("DownloadImage.parse:" + downloadKey + "下载错误");
        }
    }

    /**
     * Returns the drawn height, or 0 while no image is available; when download is true, the first
     * call queues this object so DoingManager drives the load.
     */
    public final int draw(Graphics g, int x, int y, int anchor, boolean download) {
        int h = 0;
        if (img != null) {
            g.drawImage(img, x, y, anchor);
            h = img.getHeight();
        }
        if (download && !hasput) {
            hasput = true;
            DoingManager.getInstance().put(this);
        }
        return h;
    }

    public final int draw(Graphics g, int x, int y, int anchor, boolean download, Paint paint) {
        int h = 0;
        if (img != null) {
            g.drawImage(img, x, y, anchor, paint);
            h = img.getHeight();
        }
        if (download && !hasput) {
            hasput = true;
            DoingManager.getInstance().put(this);
        }
        return h;
    }

    public void doing() {
        if (!downloaded && !downloading) {
            download();
        }
    }

    public boolean isDoingOver() {
        return downloaded;
    }

    public final int draw(Graphics g, int x, int y, int anchor) {
        int h = 0;
        if (img != null) {
            // This variant resets the clip to a fixed 800 by 480 rectangle before drawing and
            // queues a load on first use whatever the caller wants.
            g.setClip(0, 0, 800, 480);
            g.drawImage(img, x, y, anchor);
            h = img.getHeight();
        }

        if (!hasput) {
            hasput = true;
            DoingManager.getInstance().put(this);
        }
        return h;
    }


    /**
     * A null image triggers only one download step, which leaves img null when the data must be
     * fetched, so callers can still get null back.
     */
    public Image getImg() {
        if (img == null)
            download();
        return img;
    }

    /**
     * The downloaded flag is left as it is, so after this no later draw or getImg call reloads the
     * image.
     */
    public void destroy() {
        if (img != null) {
            img.recycle();
            img = null;
        }
    }

}
