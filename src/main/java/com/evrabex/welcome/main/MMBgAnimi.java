/*
 * Plays a login background animation from the "/login/donghua" data, built from thirteen images
 * loaded when the object is created, and tells a listener when the first pass ends. The
 * constructor binds each image to a numbered slot of one AnimiPlayer. doing advances the player
 * each tick, and draw renders it at 400, 240. After the last frame is reached, the control keeps
 * advancing the player with a different flag, and destroy recycles the images.
 */
package com.evrabex.welcome.main;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MMBgAnimi extends Control {

    /**
     * All thirteen images load as field initialisers, before the constructor runs, so they are
     * ready when the player slots are filled.
     */
    private Image banyachong_guang_1 = ImagesUtil.createImage("login", "banyachong_guang_1");
    private Image banyachong_guang_2 = ImagesUtil.createImage("login", "banyachong_guang_2");
    private Image erduo = ImagesUtil.createImage("login", "erduo");
    private Image glass = ImagesUtil.createImage("login", "glass");
    private Image hongdingeqiu_1 = ImagesUtil.createImage("login", "hongdingeqiu_1");
    private Image hongdingeqiu_2 = ImagesUtil.createImage("login", "hongdingeqiu_2");
    private Image hongdingeqiu_3 = ImagesUtil.createImage("login", "hongdingeqiu_3");
    private Image rock = ImagesUtil.createImage("login", "rock");
    private Image star_1 = ImagesUtil.createImage("login", "star_1");
    private Image star_2 = ImagesUtil.createImage("login", "star_2");
    private Image star_3 = ImagesUtil.createImage("login", "star_3");
    private Image xiaoyanguai = ImagesUtil.createImage("login", "xiaoyanguai");
    private Image mm_bg = ImagesUtil.createImage(R.drawable.mm_bg);

    private AnimiPlayer animiPlayer;

    private boolean animiEnd;

    public MMBgAnimi() {
        animiPlayer = new AnimiPlayer(new AnimiInfo("/login/donghua"));
        // Slot numbers tie each image to an index the player draws by, so reordering these calls
        // swaps what those indices show.
        animiPlayer.setImage(0, mm_bg);
        animiPlayer.setImage(1, banyachong_guang_1);
        animiPlayer.setImage(2, banyachong_guang_2);
        animiPlayer.setImage(3, glass);
        animiPlayer.setImage(4, xiaoyanguai);
        animiPlayer.setImage(5, hongdingeqiu_1);
        animiPlayer.setImage(6, hongdingeqiu_2);
        animiPlayer.setImage(7, hongdingeqiu_3);
        animiPlayer.setImage(8, rock);
        animiPlayer.setImage(9, star_1);
        animiPlayer.setImage(10, star_2);
        animiPlayer.setImage(11, star_3);
        animiPlayer.setImage(12, erduo);
        animiPlayer.setDuration(3);
    }

    @Override
    public void doing() {
        if (!animiEnd) {
            // Until the last frame, the player advances with false. The tick that detects the last
            // frame does not advance; it only sets animiEnd.
            if (!animiPlayer.isLastFrame()) {
                animiPlayer.nextFrame(false);
            } else {
                animiEnd = true;
                if (eventCallback != null) {
                    // The callback fires once, with result 1 and this control, because nothing
                    // here resets animiEnd.
                    eventCallback.eventCallback(new EventResult(1), this);
                }
            }
        } else {
            // After the first pass, the player is advanced with true on every later tick.
            animiPlayer.nextFrame(true);
        }
    }

    @Override
    public void draw(Graphics g) {
        animiPlayer.draw(g, 400, 240);
    }

    @Override
    public void destroy() {
        banyachong_guang_1.recycle();
        banyachong_guang_1 = null;
        banyachong_guang_2.recycle();
        banyachong_guang_2 = null;
        erduo.recycle();
        erduo = null;
        glass.recycle();
        glass = null;
        hongdingeqiu_1.recycle();
        hongdingeqiu_1 = null;
        hongdingeqiu_2.recycle();
        hongdingeqiu_2 = null;
        hongdingeqiu_3.recycle();
        hongdingeqiu_3 = null;
        rock.recycle();
        rock = null;
        star_1.recycle();
        star_1 = null;
        star_2.recycle();
        star_2 = null;
        star_3.recycle();
        star_3 = null;
        xiaoyanguai.recycle();
        xiaoyanguai = null;
        mm_bg.recycle();
        mm_bg = null;
    }

    /**
     * This replaces any earlier listener. Set it before the last frame is reached, or the end
     * event is missed.
     */
    public void setIEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

}
