/*
 * Keeps one list of hit banners for battle. add() filters by hit type, posts a matching text line
 * to BattleMessage, loads the banner image and stacks it around y 240 so it does not land on a
 * banner that is still clearly visible. Each tick, doing() slides every banner in from x 800 to
 * 512. Once its skill is over and setCanDisappear() has stamped a time later than the banner's
 * creation, doing() fades it out and recycles it. The shared time field is the only link between
 * setCanDisappear() and the per-banner fade, so banners added after the last stamp stay up until
 * the next one.
 */
package com.evrabex.game.battle;

import android.graphics.Paint;

import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BattleTip {

    public static final byte TYPE_HIT_PERFECT = 0;
    public static final byte TYPE_HIT_NORMAL = 2;
    public static final byte TYPE_HIT_HUIXIN = 3;
    public static final byte TYPE_HIT_BACK = 4;
    public static final byte TYPE_HIT_AUTO_GUIDE = 5;

    private static BattleTip instance;
    private ArrayList<TipItem> tips = new ArrayList<TipItem>();
    /**
     * Cut-off from the last setCanDisappear() call; a banner may fade only if it was created
     * strictly before it, so while this is still 0 no banner fades.
     */
    private long time;

    public static BattleTip getInstance() {
        if (instance == null) {
            instance = new BattleTip();
        }
        return instance;
    }

    private BattleTip() {
    }

    public void clear() {
        // Walks backwards so removing by index does not shift entries still to be visited; each
        // removed banner's image is recycled.
        for (int i = tips.size() - 1; i >= 0; i--) {
            TipItem ti = tips.get(i);
            tips.remove(i);
            ti.destroy();
        }
    }

    public void add(BattleRole role, Skill skill, byte tipType) {
        // Normal hits never produce a banner or a message.
        if (tipType == TYPE_HIT_NORMAL) {
            return;
        }
        // Auto-guide banners skip both filters; any other type is dropped while the guide runs or
        // while a banner of the same type is already listed.
        if (tipType == TYPE_HIT_AUTO_GUIDE) {
        } else {
            if (Guide.getInstance().isEnable()) {
                return;
            }
            if (exist(skill, tipType)) {
                return;
            }
        }

        String nickname = role.getNickName();
        String temptip = null;
        switch (tipType) {
            case TYPE_HIT_PERFECT:
                temptip = Strings.format(R.string.battle_tip3, nickname);
                break;
            case TYPE_HIT_BACK:
                temptip = Strings.format(R.string.battle_tip1, nickname);
                break;
            case TYPE_HIT_NORMAL:
                temptip = Strings.format(R.string.battle_tip4, nickname);
                break;
            case TYPE_HIT_HUIXIN:
                temptip = Strings.format(R.string.battle_tip2, nickname);
                break;
            case TYPE_HIT_AUTO_GUIDE:
                temptip = Strings.format(R.string.battle_tip5, nickname);
                break;
        }
        BattleMessage.getInstance().add(temptip);


        TipItem ti = new TipItem(skill, tipType, 240);
        // First tries a slot centred on y 240; exist() only counts banners at exactly that y whose
        // alpha is above 120.
        int tempy = 240 - ti.img.getHeight() / 2;
        // If that slot is taken, the search alternates below and above the centre in steps of one
        // image height. With a 40 px image the centred slot is 220, then 260, 180, 300, 140 and so
        // on until a free y is found.
        if (exist(tempy)) {
            tempy = 240;
            int offy = ti.img.getHeight() / 2;
            while (true) {
                if (!exist(tempy + offy)) {
                    ti.y = tempy + offy;
                    break;
                }
                if (!exist(tempy - offy - ti.img.getHeight())) {
                    ti.y = tempy - offy - ti.img.getHeight();
                    break;
                }
                offy += ti.img.getHeight();
            }
        } else {
            ti.y = tempy;
        }
        tips.add(ti);
    }

    /**
     * Matches on tipType alone; the skill argument is not compared.
     */
    private boolean exist(Skill skill, byte tipType) {
        for (TipItem ti : tips) {
            if (ti.tipType == tipType) {
                return true;
            }
        }
        return false;
    }

    private boolean exist(int y) {
        for (TipItem ti : tips) {
            // A fading banner frees its slot once alpha falls to 120 or below; from 255 at 30 per
            // tick that takes five fade ticks, reaching 105.
            if (ti.y == y && ti.paint.getAlpha() > 120) {
                return true;
            }
        }
        return false;
    }

    public void doing() {
        for (int i = tips.size() - 1; i >= 0; i--) {
            TipItem ti = tips.get(i);
            ti.doing();
            if (ti.isOver()) {
                tips.remove(i);
                ti.destroy();
            }
        }
    }

    public void draw(Graphics g) {
        for (TipItem ti : tips) {
            ti.draw(g);
        }
    }

    /**
     * Stamps the current time as the cut-off, so banners created before it may start fading once
     * their skill reports over.
     */
    public void setCanDisappear() {
        time = System.currentTimeMillis();
    }

    private class TipItem {

        public int x, y;
        public byte tipType;
        public Skill skill;
        public Image img;
        public long createTime;
        private Paint paint;
        private int dick;
        private boolean over;
        /**
         * Rest x of a banner. It starts at 800 and moves 60 per tick through 800, 740, 680, 620
         * and 560, then is clamped to 512 on the fifth tick.
         */
        private final int MIN_X = 512;

        public TipItem(Skill skill, byte tipType, int y) {
            createTime = System.currentTimeMillis();
            switch (tipType) {
                case TYPE_HIT_PERFECT:
                    img = ImagesUtil.createImage(R.drawable.battle_hitperfect);
                    break;
                case TYPE_HIT_BACK:
                    img = ImagesUtil.createImage(R.drawable.battle_hitback);
                    break;
                case TYPE_HIT_NORMAL:
                    img = ImagesUtil.createImage(R.drawable.battle_hitnormal);
                    break;
                case TYPE_HIT_HUIXIN:
                    img = ImagesUtil.createImage(R.drawable.battle_hithuixin);
                    break;
                case TYPE_HIT_AUTO_GUIDE:
                    img = ImagesUtil.createImage(R.drawable.battle_hitautoguide);
                    break;
            }
            this.skill = skill;
            this.tipType = tipType;
            x = 800;
            this.y = y;
            paint = new Paint();
        }

        public boolean isOver() {
            return over;
        }

        public void doing() {
            if (over) {
                return;
            }
            if (x >= MIN_X) {
                x -= 60;
                x = Math.max(MIN_X, x);
            }
            // Fading needs all three conditions: resting at 512, the skill finished, and creation
            // before the last setCanDisappear(). A new Paint starts at alpha 255, which drops 30
            // per tick to 15 and then to 0 on the ninth tick, marking the banner over.
            if (x == MIN_X && skill.isOver() && createTime < time) {
                int alpha = Math.max(paint.getAlpha() - 30, 0);
                paint.setAlpha(alpha);
                if (alpha == 0) {
                    over = true;
                }
            }
        }

        public void destroy() {
            if (img != null) {
                img.recycle();
                img = null;
            }
        }

        public void draw(Graphics g) {
            HighGraphics.drawImage(g, img, x, y, 20, paint);
        }
    }
}
