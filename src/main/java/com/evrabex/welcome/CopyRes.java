/*
 * Unpacks the bundled resource archives into ResStore, one archive per resource id except the
 * first RES_IDS entry, in 60 ms slices per frame. initCurrentRes opens /assets/res/<name>.z and
 * reads its entry count. doing then calls copy once per entry, and copy reads a name, a size and
 * that many bytes and stores them as a ResData record. The stream dis is shared across calls, so
 * entries must be read strictly in order. When all ids are done, it marks the copy done, saves the
 * version and moves to DownloadApk.
 */
package com.evrabex.welcome;

import com.evrabex.adapter.Debug;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResController;
import com.evrabex.tool.ResData;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.ResStore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 拷贝 主包中的图片资源到fs中.
 */
public class CopyRes extends ResActivity {

    private int currentRes;
    private byte[] resIDs;
    private DataInputStream dis;
    private ByteArrayOutputStream bos;
    private byte[] buffs;
    private int fileCount;
    private int currentName;
    private long firstTime;

    public CopyRes() {
        this.resIDs = new byte[ResController.RES_IDS.length - 1];
        for (int i = 1; i < ResController.RES_IDS.length; i++) {
            resIDs[i - 1] = ResController.RES_IDS[i];
        }
        this.currentRes = 0;
        initCurrentRes();
        // bos starts with 512 KB of capacity and is reset for each entry; buffs is a 2 KB read
        // chunk.
        bos = new ByteArrayOutputStream(512 << 10);
        buffs = new byte[2 << 10];
        firstTime = System.currentTimeMillis();
    }

    private void initCurrentRes() {
        fileCount = 0;
        // Closes the previous archive's stream before opening the next one.
        if (dis != null) {
            try {
                dis.close();
                dis = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String resname = "/assets/res/" + ResController.getResName(resIDs[currentRes]) + ".z";
        InputStream is = ResController.class.getResourceAsStream(resname);
        // A missing archive leaves fileCount at 0, so doing moves straight on and getPercent
        // counts that id as complete.
        if (is != null) {
            try {
                dis = new DataInputStream(is);
                fileCount = dis.readInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentName = 0;
    }

    @Override
    public void init() {
    }

    private int getPercent() {
        if (currentRes == resIDs.length) {
            return 100;
        } else {
            int nameper = 0;
            if (fileCount == 0) {
                nameper = 100;
            } else {
                nameper = currentName * 100 / fileCount;
            }
            step = (currentRes * 100 + nameper) / resIDs.length;
        }
        return step;
    }

    @Override
    public void doing() {
        super.doing();
        doingAnimi();
        if (currentRes != resIDs.length) {
            byte resid = resIDs[currentRes];
            long time = System.currentTimeMillis();
            while (System.currentTimeMillis() - time < 60L) {
                if (currentName < fileCount) {
                    try {
                        copy(resid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Advances even when copy throws, so the loop keeps moving toward fileCount
                    // instead of retrying the same entry.
                    currentName++;
                } else {
                    currentRes++;
                    if (currentRes < resIDs.length) {
                        initCurrentRes();
                    }
                    // Ends the frame when an archive finishes, so the next archive starts on a
                    // fresh 60 ms slice. After the last id, the completion branch runs on the next
                    // call.
                    break;
                }
            }
        } else {
            try {
                bos.close();
                bos = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ResController.setVersion();
            // CleanRes checks this flag through isDoneCopyRes to decide whether CopyRes has to run
            // again.
            ResController.setDoneCopyRes(true);
            ResSetting.getInstance().writeVersion();
            long timespan = System.currentTimeMillis() - firstTime;
            Debug.d("CopyRes.doing: timespan = ", timespan);
            destroyRes();
            replace(new DownloadApk());
        }
    }

    private void copy(byte resid) throws IOException {
        bos.reset();
        String name = dis.readUTF();
        // PNG entries are stored with a leading byte 1 and the key name plus x, so a.png is stored
        // as a.pngx.
        boolean png = name.endsWith(".png");
        int size = dis.readInt();
        if (png) {
            bos.write(1);
        }
        for (int i = 0; i < size;) {
            // Reads at most the remaining size or 2048 bytes per pass; for example, a size of 5000
            // is read as 2048, 2048 and 904.
            int readcount = dis.read(buffs, 0, Math.min(size - i, buffs.length));
            bos.write(buffs, 0, readcount);
            i += readcount;
        }
        bos.flush();
        byte[] bytes = bos.toByteArray();
        ResData rd = new ResData(resid);
        rd.setKey(png ? (name + "x") : name);
        rd.setData(bytes);
        ResStore.write(rd);
        Debug.d("CopyRes.copy: copy name = ", resid, "/", name);
    }

    @Override
    protected void drawPercent(Graphics g, int x, int y) {
        HighGraphics.drawString(g, getPercent() + "%", x, y, 17, 16777215);
    }

    @Override
    protected void destroyRes() {
        super.destroyRes();
        // Also closes the last archive, which the loop leaves open because initCurrentRes is not
        // called after the final id.
        if (dis != null) {
            try {
                dis.close();
                dis = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
