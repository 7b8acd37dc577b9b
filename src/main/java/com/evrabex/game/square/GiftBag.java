/*
 * Lazy singleton for the timed gift-bag icon, shown only to heroes at levels 5 to 20 after the
 * newcomer guide ends. doing() runs each frame: it takes up a new timer when the item handler
 * flags one, counts it down by one each second, switches to the animated special display once it
 * hits zero, and formats hh:mm:ss for draw(). draw() shows either the animation with its text or
 * the button with the countdown, and hides itself when index is 0 or above giftMaxCount. clean()
 * frees the images and clears the singleton.
 */
package com.evrabex.game.square;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.newhand.NewhandGuide;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class GiftBag {
    private static GiftBag instance;

    public static boolean showShop;
    public static boolean getList;
    public static boolean openShow;
    public static boolean showGuide;
    private byte giftMaxCount;
    private boolean visible;
    private Image imggiftbag;
    private AnimiPlayer giftbag;
    private byte preIndex = 0;
    public byte index = 0;
    public int remainTime;
    public long startTime;
    public boolean specialShow;
    private Image gift_text;
    private Image giftbtn;
    private String hour = "";
    private String minute = "";
    private String second = "";
    public boolean startCalculator;

    public static GiftBag getInstance() {
        if (instance == null) {
            instance = new GiftBag();
        }
        return instance;
    }

    public GiftBag() {
        // The public constructor replaces the current singleton each time it is called directly.
        instance = this;
        initFlag();
    }

    public void initFlag() {
        // imggiftbag acts as a marker, so the images and player are created once until clean()
        // nulls them.
        if (imggiftbag == null) {
            gift_text = ImagesUtil.createImage(R.drawable.gift_text);
            giftbtn = ImagesUtil.createImage(R.drawable.giftbtn);
            imggiftbag = ImagesUtil.createImage("", "giftbag");
            giftbag = new AnimiPlayer(new AnimiInfo("/giftbag"));
            giftbag.setImage(imggiftbag);
            giftbag.setDuration(5);
            specialShow = false;
            visible = true;
        }
    }

    public void doing() {
        if (checkLevel()) {
            if (ConnPool.getItemHandler().giftBagEnable) {
                // Clearing the handler flag takes in this update once, so the timer resets only on
                // the next flagged update.
                ConnPool.getItemHandler().giftBagEnable = false;
                startCalculator = true;
                remainTime = ConnPool.getItemHandler().giftBagLastTime;
                index = ConnPool.getItemHandler().giftBagOpiton;
                startTime = System.currentTimeMillis();
            }
            // At most one second is taken off per call, and startTime is set back to now. For
            // example, a call 2500 ms after startTime lowers remainTime by only 1, and the extra
            // 1500 ms is lost.
            if (remainTime > 0 && System.currentTimeMillis() - startTime >= 1000) {
                startTime = System.currentTimeMillis();
                --remainTime;
            } else if (giftMaxCount != 0 && index <= giftMaxCount && remainTime <= 0 && startCalculator) {
                Debug.w("giftMaxCount:" + giftMaxCount + " index:" + index + " remainTime:" + remainTime
                        + " startCalculator" + startCalculator);
                startCalculator = false;
                specialShow = true;
            }

            giftbag.nextFrame(true);

            // Each field is padded to two digits, and hours are not wrapped. For example, 3725
            // gives seconds 3725%60=5 as "05", minutes 62%60=2 as "02" and hours 1 as "01", so the
            // display is "01:02:05".
            second = remainTime % 60 > 0 ? remainTime % 60 < 10 ? 0 + "" + remainTime % 60 : remainTime % 60 + ""
                    : "00";
            minute = remainTime / 60 > 0 ? remainTime / 60 % 60 < 10 ? 0 + "" + remainTime / 60 % 60 : remainTime / 60
                    % 60 + "" : "00";
            hour = remainTime / 3600 > 0 ? remainTime / 3600 < 10 ? 0 + "" + remainTime / 3600 : remainTime / 3600 + ""
                    : "00";
        }
        // This runs at every level, even when checkLevel() fails.
        if (HeroData.getInstance().level <= 10) {
            GiftBag.showGuide = true;
        } else {
            GiftBag.showGuide = false;
        }

    }

    public void draw(Graphics g) {
        if (checkLevel()) {
            if (!visible) {
                return;
            }
            if (index == 0) {
                return;
            }
            if (index > giftMaxCount) {
                return;
            }
            if (specialShow) {
                giftbag.draw(g, 742, 51);
                // The text is placed from giftbtn's size, 410-377 = 33 px down, and only the left
                // half of gift_text is drawn.
                HighGraphics.drawImage(g, gift_text, giftbtn.getWidth() / 2 + 660, giftbtn.getHeight() / 2 + 410
                        - 377, 0, 0, gift_text.getWidth() / 2, gift_text.getHeight(), Graphics.HCENTER);
            } else {
                // At zero the right half of giftbtn is drawn, with source x at half the width;
                // otherwise the left half is used.
                HighGraphics.drawImage(g, giftbtn, 660 + 45, -5, remainTime == 0 ? giftbtn.getWidth() / 2
                        : 0, 0, giftbtn.getWidth() / 2, giftbtn.getHeight());
                UIUtil.drawTraceString(g, hour + ":" + minute + ":" + second, 0, 660 + giftbtn.getWidth() / 2, 410
                        - 377 + giftbtn.getHeight() / 2, 0x21619b, 0xffffff, Graphics.HCENTER);
            }

        }
    }

    public void clean() {
        if (imggiftbag != null) {
            // Only imggiftbag is checked, because these three images are created together in
            // initFlag().
            gift_text.recycle();
            gift_text = null;
            imggiftbag.recycle();
            imggiftbag = null;
            giftbtn.recycle();
            giftbtn = null;
        }
        giftbag = null;
        // Clearing instance makes the next getInstance() build a new bag and reload its images.
        instance = null;
    }

    public byte getCurIndex() {
        return index;
    }

    public void setGiftMaxCount(byte giftMaxCount) {
        this.giftMaxCount = giftMaxCount;
    }

    public byte getGiftMaxCount() {
        return giftMaxCount;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public byte getPreIndex() {
        return preIndex;
    }

    public void setPreIndex(byte preIndex) {
        this.preIndex = preIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean visible() {
        return visible;
    }

    public boolean checkLevel() {
        // Both level bounds are inclusive, and the newcomer guide must also be over.
        return HeroData.getInstance().level >= 5 && HeroData.getInstance().level <= 20
                && NewhandGuide.getInstance().isGuideOver();
    }

}
