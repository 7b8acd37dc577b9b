/*
 * Wraps a decoded ItemBase with the state a single inventory or shop entry needs on the client:
 * its own count, the time it was received for counting down a time limit, equipped and purchase
 * details, and a loading animation. The packet constructor decodes the ItemBase and records the
 * receive time, and getTimeRemain derives the live remaining time from it. draw renders the icon
 * and overlays the loading animation while the icon is downloading or the item is marked in use.
 * Static helpers map quality and currency codes to display text from string resources, and the
 * remaining checks classify the item through ItemBase's type codes.
 */
package com.evrabex.data.item;

import android.graphics.Paint;

import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.resource.ItemImageLoadingAnim;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class ItemValue {

    /**
     * Loaded once when the class initializes; getQualityString expects at least five entries, one
     * per quality tier.
     */
    protected static String[] qualityTexts = Strings.getStringArray(R.array.equip_quality);
    /**
     * Ordered gold, coin, gift, honor, which differs from the numeric order of ItemBase's PAY_
     * codes; getMoneyType does the mapping.
     */
    protected static String[] moneyTexts = Strings.getStringArray(R.array.user_money);

    protected ItemBase itemBase;
    protected int count;
    /**
     * Set at packet construction; 0 for items built with the no-arg constructor.
     */
    protected long beginTime;

    protected boolean isEquiped;

    protected short buyId;
    protected int buyPrice;
    protected boolean isBuy;

    protected ItemImageLoadingAnim loadAnimi;

    /**
     * Builds an empty item; getCopy uses it and then replaces the new ItemBase with the source's.
     */
    public ItemValue() {
        itemBase = new ItemBase();
        ItemImageLoadingAnim.load();
        loadAnimi = new ItemImageLoadingAnim();
        loadAnimi.init();
    }

    public ItemValue(Packet pack) {
        itemBase = new ItemBase(pack);
        count = itemBase.count;

        // ItemImageLoadingAnim.load is a static call made on every construction, before each
        // instance creates and initializes its own animation.
        ItemImageLoadingAnim.load();
        loadAnimi = new ItemImageLoadingAnim();
        loadAnimi.init();

        beginTime = System.currentTimeMillis();
    }

    /**
     * The copy shares the same ItemBase object, so changes through either one, including
     * destroying its icon, affect both. isBuy is not copied, and the copy keeps its own fresh
     * loading animation.
     */
    public ItemValue getCopy() {
        ItemValue copy = new ItemValue();
        copy.itemBase = this.itemBase;
        copy.count = this.count;
        copy.beginTime = this.beginTime;
        copy.isEquiped = this.isEquiped;
        copy.buyId = this.buyId;
        copy.buyPrice = this.buyPrice;
        return copy;
    }

    /**
     * Uses the stored time from ItemBase, not the elapsed-adjusted value from getTimeRemain, so it
     * turns true only once the stored remaining time has been set to 0 or below; items without a
     * time limit never report expiry.
     */
    public boolean isExired() {
        return itemBase.isTimeLimit() && itemBase.getTimeRemain() <= 0;
    }

    /**
     * True when current durability is 0 or negative, for any item type.
     */
    public boolean isNoLasting() {
        return itemBase.getCurrentLastingness() <= 0;
    }

    /** Text and outline colors for the item's quality. */
    public int[] getQualityColor() {
        // Each value is an RGB color without alpha; a quality outside 1 to 5 leaves both entries
        // 0.
        int[] qualityColor = new int[2];
        switch (itemBase.getQuality()) {
            case ItemBase.EQUIP_QUALITY_FIRST: {
            	qualityColor[0] = 0xffffff;
            	qualityColor[1] = 0x004f96;
            }
            break;
            case ItemBase.EQUIP_QUALITY_SECOND: {
            	qualityColor[0] = 0x00ff66;
            	qualityColor[1] = 0x00561f;
            }
            break;
            case ItemBase.EQUIP_QUALITY_THIRD: {
            	qualityColor[0] = 0x00ffff;
            	qualityColor[1] = 0x7ecef4;
            }
            break;
            case ItemBase.EQUIP_QUALITY_FOURTH: {
            	qualityColor[0] = 0xff33ff;
            	qualityColor[1] = 0x1d2088;
            }
            break;
            case ItemBase.EQUIP_QUALITY_FIFTH: {
            	qualityColor[0] = 0xFFFF00;
            	qualityColor[1] = 0xeb6100;
            }
            break;
        }
        return qualityColor;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ItemBase getItemBase() {
        return itemBase;
    }

    public short getKey() {
        return itemBase.getKey();
    }

    public void setKey(short key) {
        itemBase.setKey(key);
    }

    public boolean isTimeLimit() {
        return itemBase.isTimeLimit();
    }

    public void setTimeRemain(int remain) {
        itemBase.setTimeRemain(remain);
    }

    public short getBuyId() {
        return buyId;
    }

    public void setBuyId(short buyId) {
        this.buyId = buyId;
    }

    public int getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(int buyPrice) {
        this.buyPrice = buyPrice;
    }

    /** Remaining time in seconds, less the time passed since the item was received. */
    public int getTimeRemain() {
        // Integer division drops partial seconds, e.g. 90,500 ms elapsed gives 90, so a stored
        // 3600 returns 3510; the result goes negative once the time has run out.
        int passSecond = (int)((System.currentTimeMillis() - beginTime) / 1000);
        return itemBase.getTimeRemain() - passSecond;
    }

    public void draw(Graphics g , int centerX , int centerY , boolean anchor) {
        draw(g, centerX, centerY, anchor, null);
    }

    /**
     * Does nothing when the item has no icon. Each call made while the icon is loading or the item
     * is in use also advances the animation one step through nextFrame, so the animation speed
     * follows the draw rate.
     */
    public void draw(Graphics g , int centerX , int centerY , boolean anchor , Paint paint) {
        if (itemBase.di != null) {
            HighGraphics.clipGame(g);
            itemBase.di.draw(g, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER, anchor , paint);
            if (!itemBase.di.isDownloaded() || itemBase.isBeingUse()) {
                nextFrame();
                loadAnimi.draw(g, centerX, centerY, paint);
            }
        }
    }

    /**
     * Any code outside 1 to 5 falls back to the first quality text.
     */
    public static String getQualityString(int quality) {
        String qualityString;
        switch (quality) {
            case ItemBase.EQUIP_QUALITY_FIRST: {
                qualityString = qualityTexts[0];
            } break;
            case ItemBase.EQUIP_QUALITY_SECOND: {
                qualityString = qualityTexts[1];
            } break;
            case ItemBase.EQUIP_QUALITY_THIRD: {
                qualityString = qualityTexts[2];
            } break;
            case ItemBase.EQUIP_QUALITY_FOURTH: {
                qualityString = qualityTexts[3];
            } break;
            case ItemBase.EQUIP_QUALITY_FIFTH: {
                qualityString = qualityTexts[4];
            } break;
            default: {
                qualityString = qualityTexts[0];
            } break;
        }
        return qualityString;
    }

    /**
     * Destroys the icon but keeps the reference in ItemBase, which is shared with any copy made by
     * getCopy.
     */
    public void destroy() {
        if (itemBase.di != null) {
            itemBase.di.destroy();
        }
    }

    public void nextFrame() {
        if (loadAnimi != null) {
            loadAnimi.doing();
        }
    }

    public boolean isEquiped() {
        return isEquiped;
    }

    public void setEquiped(boolean isEquiped) {
        this.isEquiped = isEquiped;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isCanMel() {
        return itemBase.isMelting();
    }

    public boolean isCanStrength() {
        return itemBase.isCanStrength();
    }

    public boolean isCanInlay() {
        return itemBase.isCanInlay();
    }

    /**
     * Any main equipment except a shield.
     */
    public boolean isCanAppend() {
        return itemBase.getPtype() == ItemBase.MAIN_TYPE_EQUIP && itemBase.getSubtype() != ItemBase.EQUIP_SHIELD;
    }

    public boolean isCanChange() {
        return itemBase.getPtype() == ItemBase.MAIN_TYPE_EQUIP;
    }

    /**
     * Main or special equipment; isCanChange accepts only main equipment.
     */
    public boolean isCanEquip() {
        int ptype = itemBase.getPtype();
        return ptype == ItemBase.MAIN_TYPE_EQUIP || ptype == ItemBase.MAIN_SPECIAL_EQUIP;
    }

    public boolean isFashionDress() {
        return itemBase.getPtype() == ItemBase.MAIN_TYPE_EQUIP && itemBase.getSubtype() == ItemBase.EQUIP_FASHION_DRESS;
    }

    public boolean isBeingUse() {
        return itemBase.isBeingUse();
    }

    public void setBeingUse(boolean isBeingUse) {
        itemBase.setBeingUse(isBeingUse);
    }

    public boolean isNewhandEquip() {
        return itemBase.isNewhandEquip;
    }

    /**
     * E.g. PAY_COIN (0) returns moneyTexts[1]; any code outside the four currencies returns an
     * empty string.
     */
    public static String getMoneyType(byte moneyType) {
        String name = "";
        switch (moneyType) {
            case ItemBase.PAY_GOLD:
            name= moneyTexts[0];
            break;
            case ItemBase.PAY_COIN:
            name=  moneyTexts[1];
            break;
            case ItemBase.PAY_GIFT:
            name = moneyTexts[2];
            break;
            case ItemBase.PAY_HONOR:
            name = moneyTexts[3];
            break;
        }
        return name;
    }

    /**
     * Requires the item level not to exceed the hero level; clothes, fashion dress and helmets
     * also require equipGender to equal the hero's gender plus one. E.g. hero gender 1 matches
     * equipGender 2, while an item of level 20 fails for a level-19 hero whatever the gender.
     */
    public boolean isMeetConditionsByUse() {
        int ptype = itemBase.getPtype();
        int subtype = itemBase.getSubtype();
        boolean isMeetCondition = false;
        if (itemBase.getLevel() <= HeroData.getInstance().level) {
            isMeetCondition = true;
        }
        if (ptype == ItemBase.MAIN_TYPE_EQUIP && (subtype == ItemBase.EQUIP_CLOTHES || subtype == ItemBase.EQUIP_FASHION_DRESS || subtype == ItemBase.EQUIP_HELMET)
                && (HeroData.getInstance().gender + 1 != itemBase.getEquipGender())) {
            isMeetCondition = false;
        }
        return isMeetCondition;
    }

    /** Strength stone tier for the item level: 0-10, 11-30, 31-50. */
    public byte getStrengthStoneLevel() {
        // Levels above 50 or below 0 fall through to tier 0, the same as 0 to 10; e.g. level 35
        // gives tier 2.
        int level = itemBase.getLevel();
        byte stoneLevel = 0;
        if (level > -1 && level < 11) {
            stoneLevel = 0;
        } else if (level > 10 && level < 31) {
            stoneLevel = 1;
        } else if (level > 30 && level < 51) {
            stoneLevel = 2;
        }
        return stoneLevel;
    }

}
