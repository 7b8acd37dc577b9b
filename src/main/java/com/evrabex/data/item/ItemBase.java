/*
 * Holds one item's data as decoded from a server packet, and classifies it by its main type code
 * (ptype) and subtype code. The packet constructor reads fields in a fixed sequence, and several
 * reads depend on values decoded earlier: ptype and subtype decide whether an equip key, weapon
 * front, strength level, inlay data, pay data and shield data follow. It also creates the item's
 * DownloadImage icon, whose file name carries a strength suffix for weapons and shields. The
 * capability checks at the end decide which equipment subtypes can be dressed, strengthened or
 * inlaid, and ItemValue builds on them.
 */
package com.evrabex.data.item;

import com.evrabex.common.DoingManager;
import com.evrabex.data.role.EquipData;
import com.evrabex.net.Packet;
import com.evrabex.resource.download.DownloadImage;

public class ItemBase {

    /**
     * Main type codes stored in ptype; code 9 is not defined here, and a subtype code only has
     * meaning together with its main type.
     */
    public static final byte MAIN_TYPE_SOLUTION = 1;
    public static final byte MAIN_TYPE_MEDICINE = 2;
    public static final byte MAIN_TYPE_EQUIP = 3;
    public static final byte MAIN_TYPE_STRENGTH = 4;
    public static final byte MAIN_TYPE_FUNCTION = 5;
    public static final byte MAIN_TYPE_TASK = 6;
    public static final byte MAIN_TYPE_DEBRIS = 7;
    public static final byte MAIN_SPECIAL_EQUIP = 8;
    public static final byte MAIN_TYPE_PET = 10;
    public static final byte MAIN_TYPE_PET_EQUIP = 11;

    /**
     * Equipment subtype codes used when ptype is MAIN_TYPE_EQUIP; necklace is 0, so a subtype left
     * at its default value reads as a necklace.
     */
    public static final byte EQUIP_WEAPON = 1;
    public static final byte EQUIP_NECKLACE = 0;
    public static final byte EQUIP_RING = 2;
    public static final byte EQUIP_CLOTHES = 3;
    public static final byte EQUIP_CLOAK = 4;
    public static final byte EQUIP_HELMET = 5;
    public static final byte EQUIP_FASHION_DRESS = 9;
    public static final byte EQUIP_SHIELD = 10; // 盾牌

    /**
     * Fragment subtype codes used when ptype is MAIN_TYPE_DEBRIS; they overlap the equipment
     * codes, e.g. 5 is a weapon fragment here but EQUIP_HELMET under MAIN_TYPE_EQUIP, so test
     * ptype together with subtype.
     */
    public static final byte FRAGMENT_WEAPON = 5; // 武器碎片
    public static final byte FRAGMENT_NECKLACE = 4; // 项链碎片
    public static final byte FRAGMENT_RING = 6; // 戒指碎片
    public static final byte FRAGMENT_CLOTHES = 7; // 衣服碎片
    public static final byte FRAGMENT_CLOAK = 8; // 披风碎片
    public static final byte FRAGMENT_HELMET = 9; // 头盔碎片

    /**
     * Quality tiers 1 to 5; ItemValue maps them to color pairs and to indexes 0 to 4 of its
     * quality text array.
     */
    public static final byte EQUIP_QUALITY_FIRST = 1;
    public static final byte EQUIP_QUALITY_SECOND = 2;
    public static final byte EQUIP_QUALITY_THIRD = 3;
    public static final byte EQUIP_QUALITY_FOURTH = 4;
    public static final byte EQUIP_QUALITY_FIFTH = 5;

    /**
     * Currency codes; ItemValue.getMoneyType turns them into display names.
     */
    public static final byte PAY_COIN = 0;
    public static final byte PAY_GIFT = 1;
    public static final byte PAY_GOLD = 2;
    public static final byte PAY_HONOR = 3;

    /**
     * Duration codes, a separate set from the currency codes above that reuses the values 0 to 3.
     */
    public static final byte PAY_NUM = 0;
    public static final byte PAY_WEEK = 1;
    public static final byte PAY_MONTH = 2;
    public static final byte PAY_FOREVER = 3;
    public static final byte PAY_YEAR = 4;

    public static final byte PET_SKILL_BOOK = 1;
    public static final byte PET_EVLOVE1 = 2;
    public static final byte PET_EVLOVE2 = 3;
    public static final byte PET_FOOD = 4;
    public static final byte PET_MAGICSTONE = 5;
    public static final byte PET_EVLOVE3 = 6;
    public static final byte PET_EVLOVE4 = 7;
    public static final byte PET_EVLOVE5 = 8;

    public static final byte PET_EQUIP_WEAPON = 1;
    public static final byte PET_EQUIP_CLOTHES = 2;
    public static final byte FUNCTION_CHEST = 9;



    /**
     * Subtype codes used when ptype is MAIN_SPECIAL_EQUIP; of these, only BACK_BLOOD also allows
     * strengthening (see isCanStrength).
     */
    public static final byte SPECIAL_EQUIP_BACK_BLOOD= 1;
    public static final byte SPECIAL_EQUIP_MEDAL= 2;
    public static final byte SPECIAL_EQUIP_RECOVE= 4;
    
    
    public static final byte STONE_STRENGTH = 1;
    public static final byte STONE_LUCKY = 2;
    public static final byte STONE_LIANBAOCHUI = 3;
    public static final byte STONE_INLAY = 4;
    public static final byte STONE_PUNCH = 5;
    public static final byte STONE_APPEND = 6;
    public static final byte STONE_SOUL = 7;

    public static final byte SEAL_HOLD_LEVEL_1=8;
    public static final byte SEAL_HOLD_LEVEL_2=8;
    public static final byte STRENGTH_MAX_LEVEL=12;
    
    /**
     * Read from a single byte in the packet constructor even though it is stored as a short.
     */
    protected short key;
    protected String name;
    protected byte ptype;
    protected byte subtype;
    protected boolean bind;
    protected byte strengthLevel;
    /**
     * Created only for items that pass isCanInlay, otherwise null.
     */
    protected InlayData inlayData;
    protected short imgIndex;
    protected String desc;
    /**
     * Icon image; replaced by updateIcon and setImgIndex, and drawn and destroyed through
     * ItemValue.
     */
    public DownloadImage di;
    protected short id;
    /**
     * Read only when isCanDress holds, otherwise null; getEquipKey adds a strength suffix for
     * weapons.
     */
    protected String equipKey;
    protected byte quality;
    protected byte level;
    protected byte equipGender;
    protected byte honorLevelDemand;
    /**
     * Read only when honorLevelDemand is above 0, otherwise null.
     */
    protected String honorNameDemand;
    protected byte minAngle;
    protected byte maxAngle;
    protected int money;
    protected int skillId;
    protected int maxLastingness;
    protected int currentLastingness;
    /**
     * Decoded only for weapons; 0 for every other item.
     */
    public byte weaponFront;
    protected String equipPro;
    protected String equipInfos;
    protected String equipInlayInfos;
    /**
     * Not part of the packet; it stays 0 until setMaxCount is called.
     */
    protected byte maxCount;
    /**
     * ItemValue copies this into its own count once at construction, after which the two values
     * are changed separately.
     */
    public short count;
    /**
     * Allocated as three zeros by the packet constructor; only setPrices fills it.
     */
    protected int[] prices;

    protected boolean isMelting;
    protected boolean isFragment;
    protected boolean isTimeLimit;
    /**
     * Remaining time as sent with the item; ItemValue subtracts the time elapsed since it received
     * the item.
     */
    protected int timeRemain;

    protected boolean isNewhandEquip;
    protected boolean isUse;
    /**
     * Not read from the packet; while true, ItemValue.draw overlays the loading animation on the
     * icon.
     */
    protected boolean isBeingUse;

    /**
     * Decoded only for shields, as the last read of the packet, otherwise null.
     */
    protected ShieldData shieldData;

    /**
     * Not in the packet; the constructor sets it to 0 and only setItemVipLevel changes it.
     */
    private byte itemVipLevel;

    public ItemBase() {}

    /**
     * The decode calls read one stream in sequence, so their order must mirror the sender's
     * layout: each conditional read depends on ptype, subtype or honorLevelDemand decoded earlier,
     * and a skipped or extra read shifts every later field.
     */
    public ItemBase(Packet pack) {
        id = pack.decodeShort();
        count = pack.decodeShort();
        key = pack.decodeByte();
        ptype = pack.decodeByte();
        name = pack.decodeString();
        imgIndex = pack.decodeShort();
        subtype = pack.decodeByte();
        // isCanDress uses the ptype and subtype decoded just above.
        if (isCanDress()) {
            equipKey = pack.decodeString();
        }
        bind = pack.decodeBoolean();
        isMelting = pack.decodeBoolean();
        quality = pack.decodeByte();
        level = pack.decodeByte();
        equipGender = pack.decodeByte();
        honorLevelDemand = pack.decodeByte();
        if (honorLevelDemand > 0)
            honorNameDemand = pack.decodeString();
        minAngle = pack.decodeByte();
        maxAngle = pack.decodeByte();
        money = pack.decodeInt();
        skillId = pack.decodeInt();
        maxLastingness = pack.decodeInt();
        currentLastingness = pack.decodeInt();

        if (isWeapon()) {
            weaponFront = pack.decodeByte();
        } 
        // The strength level is read before the inlay block; for weapons and shields, updateIcon
        // below needs it for the icon suffix.
        if (isCanStrength()) {
            strengthLevel = pack.decodeByte();
        } 
        if (isCanInlay()) {
            inlayData = new InlayData();
            inlayData.parse(pack);
        } 

        // Weapons and shields get an icon with the strength suffix, registered through
        // DoingManager; every other item gets a plain imgIndex + ".png" icon that is not
        // registered there. di is still null at this point, so updateIcon skips its destroy step.
        if (ptype == MAIN_TYPE_EQUIP && (subtype == EQUIP_WEAPON || subtype == EQUIP_SHIELD)) {
            updateIcon();
        } else {
            di = new DownloadImage(true, (byte) 1, imgIndex + ".png");
        }
        equipPro = pack.decodeString();
        equipInfos = pack.decodeString();
        equipInlayInfos = pack.decodeString();
        desc = pack.decodeString();
        prices = new int[3];
        // Only main equipment and special equipment carry pay data; for every other type
        // isTimeLimit stays false and timeRemain stays 0.
        if (ptype == MAIN_TYPE_EQUIP || ptype == MAIN_SPECIAL_EQUIP) {
            byte payType = pack.decodeByte();
            // only pay type 2 comes without a remaining time
            isTimeLimit = payType != 2;
            // E.g. payType 6 is not 2, so timeRemain is still consumed from the packet before
            // isTimeLimit is cleared below; payType 2 reads nothing more here.
            if (isTimeLimit) {
                timeRemain = pack.decodeInt();
            }
            // pay type 6 marks a newbie item, which never expires
            isNewhandEquip = (payType == 6);
            if (isNewhandEquip) {
                isTimeLimit = false;
            }
        }
        // Uses the ptype and subtype already decoded and reads nothing from the packet.
        checkIsFragment();
        isUse = pack.decodeBoolean();
        
        // Shield data follows isUse, so it is the final read for shields.
        if (ptype == MAIN_TYPE_EQUIP && subtype == EQUIP_SHIELD) {
            shieldData = new ShieldData(pack);
        }
        itemVipLevel = 0;
    }

    /**
     * Rebuilds the icon from imgIndex plus EquipData's suffix for the current strengthLevel; call
     * it again after setStrengthLevel for the icon to match. The old image is destroyed only when
     * it has finished downloading, and the new one is handed to DoingManager, unlike the image
     * built in setImgIndex.
     */
    public void updateIcon() {
        if (di != null && di.isDownloaded()) {
            di.destroy();
            di = null;
        }
        String suffix = EquipData.getSuffix(strengthLevel);
        di = new DownloadImage(true, (byte) 1, imgIndex + suffix + ".png");
        DoingManager.getInstance().put(di);
    }

    /**
     * Only the six fragment subtypes 4 to 9 under MAIN_TYPE_DEBRIS count; any other debris
     * subtype, or any other main type, gives false.
     */
    private void checkIsFragment() {
        if (ptype == MAIN_TYPE_DEBRIS && (subtype == FRAGMENT_CLOAK || subtype == FRAGMENT_CLOTHES || subtype == FRAGMENT_HELMET || subtype == FRAGMENT_NECKLACE || subtype == FRAGMENT_RING || subtype == FRAGMENT_WEAPON)) {
            isFragment = true;
        } else {
            isFragment = false;
        }
    }

    /**
     * True for weapons, clothes, helmets and fashion dress only, the items whose packet includes
     * an equip key; necklace, ring, cloak and shield do not qualify.
     */
    public boolean isCanDress() {
        return ptype == MAIN_TYPE_EQUIP && (subtype == EQUIP_WEAPON || subtype == EQUIP_CLOTHES || subtype == EQUIP_HELMET || subtype == EQUIP_FASHION_DRESS);
    }

    public short getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public byte getPtype() {
        return ptype;
    }

    public byte getSubtype() {
        return subtype;
    }

    public boolean isBind() {
        return bind;
    }

    public byte getStrengthLevel() {
        return strengthLevel;
    }

    public InlayData getInlayData() {
        return inlayData;
    }

    public short getCount() {
        return count;
    }

    public void setCount(short count) {
        this.count = count;
    }

    public byte getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(byte maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Returns an empty string instead of null when no description is set.
     */
    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public short getImgIndex() {
        return imgIndex;
    }

    /**
     * Destroys any existing image, downloaded or not, and builds a plain imgIndex + ".png" icon
     * with no strength suffix and no DoingManager registration; for a weapon or shield this
     * replaces the suffixed icon that updateIcon builds.
     */
    public void setImgIndex(short imgIndex) {
        this.imgIndex = imgIndex;
        if (di != null) {
            di.destroy();
            di = null;
        }
        di = new DownloadImage(true, (byte) 1, imgIndex + ".png");
    }

    public byte getQuality() {
        return quality;
    }

    public void setQuality(byte quality) {
        this.quality = quality;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getSkillId() {
        return skillId;
    }

    public int getMaxLastingness() {
        return maxLastingness;
    }

    public int getCurrentLastingness() {
        return currentLastingness;
    }

    public void setCurrentLastingness(int currentLastingness) {
        this.currentLastingness = currentLastingness;
    }

    public String getEquipInfos() {
        return equipInfos;
    }

    public void setEquipInfos(String equipInfos) {
        this.equipInfos = equipInfos;
    }

    public DownloadImage getDi() {
        return di;
    }

    public void setDi(DownloadImage di) {
        this.di = di;
    }

    public void setKey(short key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPtype(byte ptype) {
        this.ptype = ptype;
    }

    public void setSubtype(byte subtype) {
        this.subtype = subtype;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    /**
     * Does not refresh the icon; for weapons and shields, call updateIcon afterwards to show the
     * new suffix.
     */
    public void setStrengthLevel(byte strengthLevel) {
        this.strengthLevel = strengthLevel;
    }

    public short getId() {
        return id;
    }

    /**
     * For weapons, appends the same strength suffix that updateIcon uses, i.e. the stored key plus
     * EquipData.getSuffix(strengthLevel). Other items return the stored key, which is null unless
     * isCanDress held when the packet was decoded.
     */
    public String getEquipKey() {
        if (isWeapon()) {
            return equipKey + EquipData.getSuffix(strengthLevel);
        } else {
            return equipKey;
        }
    }

    /**
     * ItemValue.isExired reports expiry only while this is true.
     */
    public void setTimeLimit(boolean isTimeLimit) {
        this.isTimeLimit = isTimeLimit;
    }

    public boolean isTimeLimit() {
        return isTimeLimit;
    }

    public int[] getPrices() {
        return prices;
    }

    public void setPrices(int[] prices) {
        this.prices = prices;
    }

    public int getTimeRemain() {
        return timeRemain;
    }

    public void setTimeRemain(int timeRemain) {
        this.timeRemain = timeRemain;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void setEquipKey(String equipKey) {
        this.equipKey = equipKey;
    }

    public void setInlayData(InlayData inlayData) {
        this.inlayData = inlayData;
    }

    public boolean isMelting() {
        return isMelting;
    }

    public void setMelting(boolean isMelting) {
        this.isMelting = isMelting;
    }

    public boolean isFragment() {
        return isFragment;
    }

    public void setFragment(boolean isFragment) {
        this.isFragment = isFragment;
    }

    public byte getWeaponFront() {
        return weaponFront;
    }

    public void setWeaponFront(byte weaponFront) {
        this.weaponFront = weaponFront;
    }

    public byte getMaxAngle() {
        return maxAngle;
    }

    public void setMaxAngle(byte maxAngle) {
        this.maxAngle = maxAngle;
    }

    public byte getMinAngle() {
        return minAngle;
    }

    public void setMinAngle(byte minAngle) {
        this.minAngle = minAngle;
    }

    public byte getEquipGender() {
        return equipGender;
    }

    public void setEquipGender(byte equipGender) {
        this.equipGender = equipGender;
    }

    public String getEquipPro() {
        return equipPro;
    }

    public void setEquipPro(String equipPro) {
        this.equipPro = equipPro;
    }

    public String getEquipInlayInfos() {
        return equipInlayInfos;
    }

    public void setEquipInlayInfos(String equipInlayInfos) {
        this.equipInlayInfos = equipInlayInfos;
    }

    public byte getHonorLevelDemand() {
        return honorLevelDemand;
    }

    public void setHonorLevelDemand(byte honorLevelDemand) {
        this.honorLevelDemand = honorLevelDemand;
    }

    public String getHonorNameDemand() {
        return honorNameDemand;
    }

    public void setHonorNameDemand(String honorNameDemand) {
        this.honorNameDemand = honorNameDemand;
    }

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean isUse) {
        this.isUse = isUse;
    }

    public boolean isBeingUse() {
        return isBeingUse;
    }

    public void setBeingUse(boolean isBeingUse) {
        this.isBeingUse = isBeingUse;
    }

    public ShieldData getShieldData() {
        return shieldData;
    }

    /**
     * The same five equipment subtypes as isCanInlay, plus BACK_BLOOD special equipment, which can
     * be strengthened but not inlaid; the constructor reads a strength level byte for each of
     * these.
     */
    public boolean isCanStrength() {
        return (ptype == MAIN_TYPE_EQUIP && (subtype == EQUIP_WEAPON || subtype == EQUIP_CLOTHES || subtype == EQUIP_CLOAK|| subtype == EQUIP_HELMET || subtype == EQUIP_SHIELD))
                || (ptype == MAIN_SPECIAL_EQUIP && subtype == SPECIAL_EQUIP_BACK_BLOOD);
    }

    /**
     * Weapon, clothes, cloak, helmet and shield; necklace, ring and fashion dress are excluded.
     * The constructor parses InlayData for exactly these.
     */
    public boolean isCanInlay() {
        return ptype == MAIN_TYPE_EQUIP && (subtype == EQUIP_WEAPON || subtype == EQUIP_CLOTHES || subtype == EQUIP_CLOAK || subtype == EQUIP_HELMET || subtype == EQUIP_SHIELD);
    }

    public boolean isWeapon() {
        return ptype == MAIN_TYPE_EQUIP && subtype == EQUIP_WEAPON;
    }

    public boolean isShield() {
        return ptype == MAIN_TYPE_EQUIP && subtype == ItemBase.EQUIP_SHIELD;
    }

    public void setItemVipLevel(byte level) {
        itemVipLevel = level;
    }

    public byte getItemVipLevel() {
        return itemVipLevel;
    }

}
