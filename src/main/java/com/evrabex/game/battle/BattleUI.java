/*
 * Builds the battle HUD from the battle layout resource and supplies the UIEditor's drawing
 * callbacks for image widgets and custom areas. The constructor loads the HUD images, hands them
 * to the UIEditor, registers itself for image-widget drawing and records the strength bar's centre
 * x. Each callback receives a widget key and a screen position. Bars are cropped to a share of
 * their width or height, and button frames are picked from horizontal sprite strips by an index
 * read from BattleController, HeroRole or EquipedSkills. While the Guide is enabled, several
 * buttons are hidden or replaced by guide-driven drawing. initWind() prepares the wind text shown
 * under key 22, and destroy() recycles the loaded images.
 */
package com.evrabex.game.battle;

import android.graphics.Paint;

import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.skill.EquipedSkills;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BattleUI implements IDrawImageWidget, IDrawUIEditor {

    /**
     * Layout key of the strength bar; the constructor also uses it to find the widget for
     * rememberStrengthX.
     */
    public static final int WIDGET_STRENGTH_KEY = 17;
    public String lastWind;//上一回合的风向
    private BattleController battle;
    private Image imgBackground;
    private Image imgBlood;
    private Image imgAnger;
    private Image imgAttack;
    private Image imgSkill;
    private Image imgSkillLeftCount;
    private Image imgStrength;
    private Image imgFire;
    private Image imgAnimiAnger;
    private AnimiPlayer apAnimiAnger;
    public UIEditor ue;
    public int rememberStrengthX;
    /**
     * When true, key 15's hint may be drawn, but only while the attack index is 0.
     */
    public boolean pressTip;
    public boolean pressTipFirst;
    private EquipedSkills equipedSkills;

    public BattleUI(BattleController battle) {
        this.battle = battle;
        imgBackground = ImagesUtil.createImage(R.drawable.battle_background);
        imgBlood = ImagesUtil.createImage(R.drawable.battle_blood);
        imgAnger = ImagesUtil.createImage(R.drawable.battle_anger);
        imgAttack = ImagesUtil.createImage(R.drawable.battle_attack);
        imgSkill = ImagesUtil.createImage(R.drawable.battle_skill);
        imgSkillLeftCount = ImagesUtil.createImage(R.drawable.battle_skillleftcount);
        imgStrength = ImagesUtil.createImage(R.drawable.battle_strength);
        imgFire = ImagesUtil.createImage(R.drawable.battle_fire);
        imgAnimiAnger = ImagesUtil.createImage(R.drawable.battle_animianger);
        apAnimiAnger = new AnimiPlayer(new AnimiInfo(R.raw.battle_animianger), imgAnimiAnger);
        ue = new UIEditor(R.raw.battle, this);
        ue.setDrawImageWidget(this);
        // These are the images the layout's widgets are drawn from.
        ue.initImages(new Image[]{imgBlood, imgAnger, imgAttack, imgSkill, imgStrength, imgFire, imgBackground});
        ImageWidget iw = ue.getImageWidget(WIDGET_STRENGTH_KEY);
        // Centre x of the strength widget as laid out at construction, used later as a fixed
        // position for the strength marker.
        rememberStrengthX = iw.x + iw.module.clipW / 2;
        pressTip = false;
        pressTipFirst = false;
        equipedSkills = EquipedSkills.getInstance();
    }

    @Override
    public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
        HeroRole hero = HeroRole.getInstance();
        switch (key) {
            // Key 7 shows the current shot angle in white with the previous angle in green
            // brackets to its right, and both are hidden during the guide. The clip is reset
            // before each string.
            case 7:
                if (!Guide.getInstance().isEnable()) {
                    HighGraphics.clipGame(g);
                    g.setFont(SimpleUtil.SMALL_FONT);
                    UIUtil.drawTraceString(g, hero.getShownShotAngle() + "°", 0, x, y + h - 2, 0x00ffffff, 0, 36);
                    HighGraphics.clipGame(g);
                    g.setFont(SimpleUtil.SSMALL_FONT);
                    StringBuffer sb = new StringBuffer();
                    sb.append('(');
                    sb.append(hero.getOldshotAngle());
                    sb.append("°");
                    sb.append(')');
                    UIUtil.drawTraceString(g, sb.toString(), 0, x + w / 2 + 6, y + h - 2, 0x0000FF00, 0, 36);
                }
                break;
            case 22:
                // Key 22 shows the text prepared by initWind(); nothing is drawn until that has
                // run outside the guide.
                if (lastWind != null) {
                    HighGraphics.drawString(g, lastWind, x, y, 0x00ffffff);
                }
                break;
        }
    }

    /**
     * Widget 4 is the weapon-skill button drawn under key 4 below.
     */
    public ImageWidget getWeapon() {
        return ue.getImageWidget(4);
    }

    /**
     * The same order as keys 4, 18, 19 and 20, which are the weapon, power, HP and fly buttons.
     */
    public ImageWidget[] getWeapons() {
        return new ImageWidget[]{ue.getImageWidget(4), ue.getImageWidget(18), ue.getImageWidget(19), ue.getImageWidget(20)};
    }

    public ImageWidget getCure() {
        return ue.getImageWidget(6);
    }

    public ImageWidget getAttack() {
        return ue.getImageWidget(3);
    }


    @Override
    public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
        // Frames sit side by side in a module, so a source x of clipX + clipW * index picks that
        // frame; index 2 with clipW 64 starts 128 px into the strip.
        ImageModule im = iw.module;
        HeroRole hero = HeroRole.getInstance();
        switch (iw.key) {
            // Attack button: a guide animation replaces it while one exists and weapon splash is
            // not allowed; otherwise the frame follows the power attack's attack index.
            case 3:
                if (Guide.getInstance().apAttack != null && !Guide.getInstance().canWeaponSplash) {
                    Guide.getInstance().drawApAttack(g);
                } else {
                    iw.draw(g, sx, sy, iw.scale, im.clipX + im.clipW * battle.getPowerAttack().getAttackIndex(), im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                }
                break;
            case 4: {
                boolean drawweapon = true;
                int dwx = sx;
                int dwy = sy;
                Paint paint = battle.panelPaint;
                // During the guide the weapon shows only if the guide allows it, is showing it, or
                // is animating a pickup. In the pickup case, position and paint come from the
                // guide instead of the layout.
                if (Guide.getInstance().isEnable()) {
                    drawweapon = Guide.getInstance().canDrawWeaponSkill;
                    if (Guide.getInstance().getWeapon) {
                        drawweapon = true;
                        dwx = Guide.getInstance().getWeaponX;
                        dwy = Guide.getInstance().getWeaponY;
                        paint = Guide.getInstance().getWeaponPaint;
                    } else {
                        if (Guide.getInstance().canShowWeapon) {
                            drawweapon = true;
                        }
                    }
                }
                if (drawweapon) {
                    Image imgweapon = EquipedSkills.imgWeaponPlus;
                    // Background image is centred on the widget, then the frame for the current
                    // weapon index is drawn over it.
                    HighGraphics.drawImage(g, imgweapon, dwx + im.clipW / 2, dwy + im.clipH / 2, 0, 0, imgweapon.getWidth(), imgweapon.getHeight(), 3, paint);
                    int weaponindex = equipedSkills.getWeaponIndex();
                    iw.draw(g, dwx, dwy, iw.scale, im.clipX + im.clipW * weaponindex, im.clipY, im.clipW, im.clipH, iw.rotate, paint);
                    if (Guide.getInstance().isEnable()) {
                        if (Guide.getInstance().getWeaponText != null) {
                            HighGraphics.clipGame(g);
                            g.setFont(SimpleUtil.LARGE_FONT);
                            g.setAlphaColor(Guide.getInstance().getWeaponTextAlpha, 0x00ffff00);
                            // Anchor 33 (HCENTER|BOTTOM) places the title above the icon and 17
                            // (HCENTER|TOP) places the skill name below it, both in the guide's
                            // current alpha.
                            g.drawString(Strings.getString(R.string.battle_getskill), im.clipW / 2 + dwx, dwy - 10, 33);
                            g.drawString(Guide.getInstance().getWeaponText, im.clipW / 2 + dwx, im.clipH + dwy + 10, 17);
                            g.setFont(SimpleUtil.SMALL_FONT);
                        }
                    }
                    // On the first guide map the remaining-use badge is left out; elsewhere it
                    // sits at the icon's right edge with the count centred in it.
                    if (Guide.getInstance().isEnable() && Guide.getInstance().mapIndex == 1) {
                    } else {
                        int leftcountx = im.clipW + dwx - 6;
                        HighGraphics.drawImage(g, imgSkillLeftCount, leftcountx, dwy);
                        g.setColor(0x00ffffff);
                        g.drawString("" + (int) equipedSkills.getWeaponSkillLeftCount(), leftcountx + 11, dwy + 10 - SimpleUtil.SSMALL_FONT_HEIGHT / 2, 17);
                    }
                }
            }
            break;
            case 5:
                if (!Guide.getInstance().isEnable()) {
                    iw.draw(g, sx, sy, iw.scale, im.clipX, im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                }
                break;
            case 6:
                // Cure button appears only when the skill is both shown and enabled; it is drawn
                // without panelPaint.
                if (equipedSkills.isCureShow() && equipedSkills.cureEnable) {
                    HighGraphics.drawImage(g, EquipedSkills.imgButtonCure, sx + im.clipW / 2, sy + im.clipH / 2, 0, 0, EquipedSkills.imgButtonCure.getWidth(), EquipedSkills.imgButtonCure.getHeight(), 3);
                    iw.draw(g, sx, sy, iw.scale, im.clipX + im.clipW * equipedSkills.getCureIndex(), im.clipY, im.clipW, im.clipH, iw.rotate);
                }
                break;
            case 12:
                // HP bar is cropped, not scaled: with clipW 200, a drawn HP of 300 out of 1000
                // gives 60 px. Multiplying before dividing keeps integer precision, and getHpMax()
                // must be non-zero.
                int hpbar = hero.getDrawHp() * im.clipW / hero.getHpMax();
                iw.draw(g, sx, sy, iw.scale, im.clipX, im.clipY, hpbar, im.clipH, iw.rotate, battle.panelPaint);
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.drawString(g, hero.getDrawHp() + "/" + hero.getHpMax(), sx + im.clipW / 2, sy + 2, 17, 0x00ffffff);
                break;
            case 13:
                // Anger fills upward: the crop height is anger * clipH / max, and both the screen
                // y and the source y move down by the empty part, so 50 of 100 with clipH 80 draws
                // the lower 40 px. When the gauge is full and skill index 0 is selected, the bar
                // is skipped and key 14 plays the anger animation instead.
                if (hero.getAnger() == hero.getAngerMax()) {
                    if (equipedSkills.getSelectedIndex() != 0) {
                        int angerheight = hero.getAnger() * im.clipH / hero.getAngerMax();
                        iw.draw(g, sx, sy + (im.clipH - angerheight), iw.scale, im.clipX, im.clipY + (im.clipH - angerheight), im.clipW, angerheight, iw.rotate, battle.panelPaint);
                    }
                } else {
                    int angerheight = hero.getAnger() * im.clipH / hero.getAngerMax();
                    iw.draw(g, sx, sy + (im.clipH - angerheight), iw.scale, im.clipX, im.clipY + (im.clipH - angerheight), im.clipW, angerheight, iw.rotate, battle.panelPaint);
                }
                break;
            case 14:
                // Fire button: indices 3 and 4 draw from the fly and water button images, and 1
                // and 5 draw from the layout strip. Any other index switches to the anger
                // animation when anger is full.
                switch (equipedSkills.getSelectedIndex()) {
                    default:
                        if (hero.getAnger() == hero.getAngerMax()) {
                            //暴气状态，直接播放暴气动画
                            if (battle.getPowerAttack().isPressed()) {
                                apAnimiAnger.setCurrentFrame(0);
                            }
                            apAnimiAnger.draw(g, im.clipW / 2 + sx, im.clipH / 2 + sy - 4);
                            apAnimiAnger.nextFrame();
                        } else {
                            iw.draw(g, sx, sy, iw.scale, im.clipX + im.clipW * battle.getPowerAttack().getFireIndex(), im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                        }
                        break;
                    case 3:
                        iw.draw(g, EquipedSkills.imgButtonFly, sx, sy, iw.scale, im.clipX + im.clipW * battle.getPowerAttack().getFireIndex(), im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                        break;
                    case 4:
                        if (Region.isEn()) {
                            iw.draw(g, EquipedSkills.imgButtonWater, sx, sy, iw.scale, im.clipX + im.clipW * battle.getPowerAttack().getFireIndex(), im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                        } else {
                            iw.draw(g, EquipedSkills.imgButtonWater, sx, sy, iw.scale, im.clipX + im.clipW * battle.getPowerAttack().getFireIndex(), im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                        }
                        break;
                    case 1:
                    case 5:
                        iw.draw(g, sx, sy, iw.scale, im.clipX + im.clipW * battle.getPowerAttack().getFireIndex(), im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                        break;
                }
                break;
            case 15:
                // On the first guide map the hint also waits until the first monster is done or
                // the glow animation exists.
                if (pressTip && battle.getPowerAttack().getAttackIndex() == 0) {
                    if (Guide.getInstance().isEnable() && Guide.getInstance().mapIndex == 1) {
                        if (Guide.getInstance().doneFirstMonster || Guide.getInstance().apGuang != null) {
                            iw.draw(g, sx, sy, iw.scale, im.clipX, im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                        }
                    } else {
                        iw.draw(g, sx, sy, iw.scale, im.clipX, im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                    }
                }
                break;
            case WIDGET_STRENGTH_KEY: {
                // Guide glow sits along the bar at guangPercent; with clipW 300 at 50 percent it
                // is drawn 145 px right of sx.
                if (Guide.getInstance().isEnable()) {
                    if (Guide.getInstance().apGuang != null) {
                        int per = Guide.getInstance().guangPercent;
                        Guide.getInstance().apGuang.draw(g, iw.module.clipW * per / 100 + sx - 5, sy + iw.module.clipH / 2, false, battle.panelPaint);
                    }
                }
                // Current strength is a percentage of the bar width, so 62.5 on clipW 300 crops to
                // 187 px after the int cast.
                float newstrength = battle.getPowerAttack().getNewStrength();
                int snew = (int) (im.clipW * newstrength / 100f);
                iw.draw(g, sx, sy, iw.scale, im.clipX, im.clipY, snew, im.clipH, iw.rotate, battle.panelPaint);
                // Marker from imgStrength is placed relative to the remembered centre, using a
                // different source width and offset for the En and VN regions.
                if (Region.isEn() || Region.isVN()) {
                    HighGraphics.drawImage(g, imgStrength, rememberStrengthX - 33, iw.y - 10, 15, 78, 60, 47, battle.panelPaint);
                } else {
                    HighGraphics.drawImage(g, imgStrength, rememberStrengthX - 15, iw.y - 10, 15, 78, 30, 47, battle.panelPaint);
                }
                break;
            }
            case 16:
                // Previous strength is cropped the same way, so the old and new bars can be
                // compared.
                float laststrength = battle.getPowerAttack().getOldStrength();
                int sold = (int) (im.clipW * laststrength / 100f);
                iw.draw(g, sx, sy, iw.scale, im.clipX, im.clipY, sold, im.clipH, iw.rotate, battle.panelPaint);
                break;
            case 18:
                // Power, HP and fly buttons are hidden during the guide and drawn with a null
                // paint, so panelPaint does not affect them.
                if (!Guide.getInstance().isEnable()) {
                    Image imgweapon = EquipedSkills.imgPower;
                    HighGraphics.drawImage(g, imgweapon, sx + im.clipW / 2, sy + im.clipH / 2, 0, 0, imgweapon.getWidth(), imgweapon.getHeight(), 3, null);
                    int weaponindex = equipedSkills.getPowerIndex();
                    iw.draw(g, sx, sy, iw.scale, im.clipX + im.clipW * weaponindex, im.clipY, im.clipW, im.clipH, iw.rotate, null);
                }
                break;
            case 19:
                if (!Guide.getInstance().isEnable()) {
                    Image imgweapon = EquipedSkills.imgHp;
                    HighGraphics.drawImage(g, imgweapon, sx + im.clipW / 2, sy + im.clipH / 2, 0, 0, imgweapon.getWidth(), imgweapon.getHeight(), 3, null);
                    int weaponindex = equipedSkills.getHpIndex();
                    iw.draw(g, sx, sy, iw.scale, im.clipX + im.clipW * weaponindex, im.clipY, im.clipW, im.clipH, iw.rotate, null);
                }
                break;
            case 20:
                if (!Guide.getInstance().isEnable()) {
                    Image imgweapon = EquipedSkills.imgWeaponFly;
                    HighGraphics.drawImage(g, imgweapon, sx + im.clipW / 2, sy + im.clipH / 2, 0, 0, imgweapon.getWidth(), imgweapon.getHeight(), 3, null);
                    int weaponindex = equipedSkills.getFlyIndex();
                    iw.draw(g, sx, sy, iw.scale, im.clipX + im.clipW * weaponindex, im.clipY, im.clipW, im.clipH, iw.rotate, null);
                }
                break;
            default:
                // Any other key draws its module's first frame whole with panelPaint.
                iw.draw(g, sx, sy, iw.scale, im.clipX, im.clipY, im.clipW, im.clipH, iw.rotate, battle.panelPaint);
                break;
        }
    }

    public void draw(Graphics g) {
        ue.draw(g);
    }

    /**
     * Recycles each of the nine images loaded in the constructor and nulls it, so repeated calls
     * skip them.
     */
    public void destroy() {
        if (imgBackground != null) {
            imgBackground.recycle();
            imgBackground = null;
        }
        if (imgBlood != null) {
            imgBlood.recycle();
            imgBlood = null;
        }
        if (imgAnger != null) {
            imgAnger.recycle();
            imgAnger = null;
        }
        if (imgAttack != null) {
            imgAttack.recycle();
            imgAttack = null;
        }
        if (imgSkill != null) {
            imgSkill.recycle();
            imgSkill = null;
        }
        if (imgSkillLeftCount != null) {
            imgSkillLeftCount.recycle();
            imgSkillLeftCount = null;
        }
        if (imgStrength != null) {
            imgStrength.recycle();
            imgStrength = null;
        }
        if (imgFire != null) {
            imgFire.recycle();
            imgFire = null;
        }
        if (imgAnimiAnger != null) {
            imgAnimiAnger.recycle();
            imgAnimiAnger = null;
        }
    }

    /**
     * Wind is in tenths, with its sign giving the arrow: 23 gives " →2.3", -7 gives " ←0.7", and 0
     * takes the left branch as " ←0.0". During the guide, lastWind keeps its previous value.
     */
    public void initWind(int wind) {
        if (!Guide.getInstance().isEnable()) {
            StringBuffer sb = new StringBuffer();
            sb.append(Strings.getString(R.string.battle_lastwind));
            int abswind = Math.abs(wind);
            if (wind > 0) {
                sb.append(" →").append(abswind / 10).append(".").append(abswind % 10);
            } else {
                sb.append(" ←").append(abswind / 10).append(".").append(abswind % 10);
            }
            lastWind = sb.toString();
        }
    }
}
