/*
 * Deletes the entries listed in the storage directory of each resource id except the first RES_IDS
 * entry, spread over frames so the animation keeps running. The constructor copies the ids and
 * lists the first directory. Each doing call deletes for about 60 ms and moves to the next
 * directory when one runs out. getPercent turns the current position into progress. When every id
 * is handled, it saves the version and replaces itself with CopyRes or DownloadApk.
 */
package com.evrabex.welcome;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.ResStore;

import java.io.File;

import javax.microedition.lcdui.Graphics;

/**
 * 清理过时图片
 * 清理过时会持续比较长,每次清理一定的量,所以需要做分帧操作
 */
public class CleanRes extends ResActivity {

    private int currentRes;
    private byte[] resIDs;
    private File[] files;
    private int currentFile;

    private long firstTime;

    public CleanRes() {
        this.resIDs = new byte[ResController.RES_IDS.length - 1];
        for (int i = 1; i < ResController.RES_IDS.length; i++) {
            resIDs[i - 1] = ResController.RES_IDS[i];
        }
        // Starts at -1 because initCurrentRes increments before it reads the index, so the first
        // call selects index 0.
        this.currentRes = -1;
        initCurrentRes();
        firstTime = System.currentTimeMillis();
    }

    private void initCurrentRes() {
        currentRes++;
        if (currentRes < resIDs.length) {
            // listFiles returns null when the path is not a readable directory; doing then skips
            // this id on its next call.
            files = ResStore.getFile(resIDs[currentRes]).listFiles();
        }
        currentFile = 0;
    }

    @Override
    public void init() {
    }

    private int getPercent() {
        if (currentRes == resIDs.length) {
            return 100;
        } else {
            int nameper = 0;
            if (files == null || files.length == 0) {
                nameper = 100;
            } else {
                nameper = currentFile * 100 / files.length;
            }
            // Example: with four ids, at index 1 and 30 of 60 files deleted, nameper is 50 and
            // step is (100 + 50) / 4 = 37.
            step = (currentRes * 100 + nameper) / resIDs.length;
        }
        return step;
    }

    @Override
    public void doing() {
        super.doing();
        doingAnimi();
        if (currentRes == resIDs.length) {
            ResController.setVersion();
            ResSetting.getInstance().writeVersion();
            long timespan = System.currentTimeMillis() - firstTime;
            Debug.d("CleanRes.doing: timespan = ", timespan);
            destroyRes();
            // Without the full resource version, the packaged images still have to be copied,
            // unless CopyRes has already set the done flag.
            if (!Consts.FULL_RES_VERSION) {
                if (ResController.isDoneCopyRes()) {
                    replace(new DownloadApk());
                } else {
                    replace(new CopyRes());
                }
            } else {
                replace(new DownloadApk());
            }
            return;
        }
        if (files == null) {
            initCurrentRes();
            return;
        }
        long time = System.currentTimeMillis();
        while (System.currentTimeMillis() - time < 60L) {
            if (currentFile >= files.length) {
                initCurrentRes();
                break;
            }
            Debug.d("CleanRes.doing:delete name = ", resIDs[currentRes], "/", files[currentFile].getName());
            // The result of delete is not checked, so the index advances whether or not the file
            // was removed.
            files[currentFile].delete();
            currentFile++;
        }
    }

    @Override
    protected void drawPercent(Graphics g, int x, int y) {
        HighGraphics.drawString(g, getPercent() + "%", x, y, 17, 16777215);
    }
}
