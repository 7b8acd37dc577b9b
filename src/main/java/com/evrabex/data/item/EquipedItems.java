/*
 * Tracks equipped items by slot key, as a singleton created by init. getEquipKey maps an item's
 * type and subtype to its slot. changeEquip stores an item in a slot. For slots 1, 3, 5 and 9 it
 * also pushes the item's equip key to HeroData, and to the city square view when the game flag is
 * 0. getEquipDataKey converts the slot key for those calls. clean destroys item images and clears
 * the singleton.
 */
package com.evrabex.data.item;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;

/**
 * 功能：装备位, 从消息出发。记录所有装备位信息
 */
public class EquipedItems extends ItemsArray {

	public static final byte EQUIP_KEY_NULL = -1;
	public static final byte EQUIP_KEY_NECKLACE = 0;
	public static final byte EQUIP_KEY_WEAPON = 1;
	public static final byte EQUIP_KEY_RING = 2;
	public static final byte EQUIP_KEY_CLOTHES = 3;
	public static final byte EQUIP_KEY_CLOAK = 4;
	public static final byte EQUIP_KEY_HELMET = 5;
	public static final byte EQUIP_KEY_RECOVE = 6;
	public static final byte EQUIP_KEY_BACK_BLOOD = 7;
	public static final byte EQUIP_KEY_RING2 = 8;
	public static final byte EQUIP_KEY_FASHION = 9;
	public static final byte EQUIP_KEY_SHIELD = 10;
	public static final byte EQUIP_KEY_MEDAL = 11;
	public static final byte EQUIP_COUNT = 12;

	/**
	 * 上一次装备的戒指
	 */
	private byte lastEquipKey = -1;

	/**
	 * Pet slot keys reuse the values 0 and 1, the same numbers as the necklace and weapon keys.
	 */
	public static final byte PET_EQUIP_KEY_WEAPON = 0;
	public static final byte PET_EQUIP_KEY_CLOTHES = 1;

	private static EquipedItems instance;

	public static EquipedItems getInstance() {
		return instance;
	}

	public static void init(short maxcount) {
		instance = new EquipedItems(maxcount);
	}

	private EquipedItems(short maxcount) {
		super(maxcount, true);
	}

	/**
	 * 取装备位
	 * 
	 * @param iv 物品
	 * @return 对应的装备位，-1为无此类型装备
	 */
	public short getEquipKey(ItemValue iv) {
		// Starts at -1, which is returned when the type or subtype has no slot.
		short key = EQUIP_KEY_NULL;
		int pType = iv.getItemBase().getPtype();
		int subType = iv.getItemBase().getSubtype();
		// Type 3 items map by subtype; unlisted subtypes such as 6 return -1.
		if (pType == 3) {
			switch (subType) {
			case 1:
				key = EQUIP_KEY_WEAPON;
				break;
			case 3:
				key = EQUIP_KEY_CLOTHES;
				break;
			case 2:
				// Rings fill RING first, then RING2. With both full, the slot other than
				// lastEquipKey is chosen; for example, a last equip in RING gives RING2.
				// lastEquipKey changes only through setLastEquipKey, and its starting value of -1
				// leads to RING.
				if(getByKey(EQUIP_KEY_RING) == null) {
					key = EQUIP_KEY_RING;
				} else if (getByKey(EQUIP_KEY_RING2) == null) {
					key = EQUIP_KEY_RING2;
				} else {
					if(lastEquipKey == EQUIP_KEY_RING) {
						key = EQUIP_KEY_RING2;
					} else {
						key = EQUIP_KEY_RING;
					}
				}
				break;
			case 4:
				key = EQUIP_KEY_CLOAK;
				break;
			case 5:
				key = EQUIP_KEY_HELMET;
				break;
			case 9:
				key = EQUIP_KEY_FASHION;
				break;
			case 10:
				key = EQUIP_KEY_SHIELD;
				break;
			default:
				break;
			}
		} else if (pType == 8) {
			if (subType == 1) {
				key = EQUIP_KEY_BACK_BLOOD;
			} else if (subType == 4) {
				key = EQUIP_KEY_RECOVE;
			} else if (subType == 2) {
				key = EQUIP_KEY_MEDAL;
			}
		} else if (pType == 11) {
			if (subType == 1) {
				key = PET_EQUIP_KEY_WEAPON;
			} else if (subType == 2) {
				key = PET_EQUIP_KEY_CLOTHES;
			}
		}
		return key;
	}


    /**
     * 取莫个物品可以装备的位置，没有<br/>
     * 戒指和血瓶在属性面板中较多，注意
     *
     * @param iv
     *            物品
     * @return 对应的装备位，-1为无此类型装备
     */
    public static short getMayEquipKey(ItemValue iv) {
        short key = -1;
        int pType = iv.getItemBase().getPtype();
        int subType = iv.getItemBase().getSubtype();
        // Type 3 returns the subtype itself as the key. This agrees with getEquipKey for subtypes
        // 1 to 5, 9 and 10, but RING2 is never picked and other subtypes pass through unchanged.
        // Type 11 is not mapped and gives -1.
        if (pType == 3) {
            key = (short) subType;
        } else if (pType == 8) {
            if (subType == 1) {
                key = EQUIP_KEY_BACK_BLOOD;
            } else if (subType == 4) {
                key = EQUIP_KEY_RECOVE;
            } else if (subType == 2) {
                key = EQUIP_KEY_MEDAL;
            }
        }
        return key;
    }

	/**
	 * 装备替换
	 * @param key 替换位
	 * @param iv  替换上的物品
	 */
	public void changeEquip(short key, ItemValue iv) {
		Debug.i("EquipedItems.changeEquip 装备切换  类型key=" + key);
		// A null iv clears the slot. Otherwise the item is tagged with its slot key and marked
		// equipped before it is stored.
		if(iv != null){
			iv.setKey(key);
			iv.setEquiped(true);
		}
		replaceByKey(key, iv);

		// Only slots 1, 3, 5 and 9 update the appearance data, and an empty slot sends an empty
		// string. Clothes (3) reaches getEquipDataKey's default and is sent as data key 0.
		if(isCanChangeEquip(key)) {
			HeroData.getInstance().setEquipDataKey(getEquipDataKey(key), iv == null ? "" : iv.getItemBase().getEquipKey());
			// The city square view is updated only when the game controller flag is 0.
			if(GameController.getInstance().getFlag() == 0){
				CitySquare.getInstance().getCitySquareView().setEquipDataKey(getEquipDataKey(key), iv == null ? "" : iv.getItemBase().getEquipKey());
			}
		}

		// Takes the highest strengthen level among cloak, clothes and helmet. An empty slot counts
		// as -1 and a negative result is clamped to 0. For example, levels 2, empty and 5 give 5.
		int strLv = getEquipStrLv(EQUIP_KEY_CLOAK);
        byte strLv1 = getEquipStrLv(EQUIP_KEY_CLOAK);
        byte strLv2 = getEquipStrLv(EQUIP_KEY_CLOTHES);
        strLv = strLv1>strLv2?strLv1:strLv2;
		byte strLv3 = getEquipStrLv(EQUIP_KEY_HELMET);
        strLv = strLv>strLv3?strLv:strLv3;
		if(strLv < 0) {
			strLv = 0;
		}
	}
	
	/**
	 * Returns the strengthen level of the item in the slot, or -1 when the slot is empty.
	 */
	public byte getEquipStrLv(byte key) {
		ItemValue iv = getByKey(key);
		if(iv != null) {
			return iv.getItemBase().strengthLevel;
		} else {
			return -1;
		}
	}

	public static boolean isCanChangeEquip(int key) {
		return key == 3 || key == 5 || key == 1 || key == 9;
	}

	/**
	 * Maps weapon 1 to 1, helmet 5 to 2 and fashion 9 to 3; every other key, clothes 3 included,
	 * maps to 0.
	 */
	public static byte getEquipDataKey(int key) {
		int i = 0;
		switch (key) {
		case 1:
			i = 1;
			break;
		case 5:
			i = 2;
			break;
		case 9:
			i = 3;
			break;
		default:
			break;
		}
		return (byte)i;
	}

    /**
     * Destroys the image of each held item and drops the singleton, so init must run again before
     * getInstance returns an object.
     */
    public void clean() {
        for (int i = 0; i < size; i++) {
            ItemValue iv = getByIndex(i);
            if(iv != null){
                iv.getItemBase().di.destroy();
            }
        }
        instance = null;
    }

    public byte getLastEquipKey() {
        return lastEquipKey;
    }

    public void setLastEquipKey(byte lastEquipKey) {
        this.lastEquipKey = lastEquipKey;
    }
}
