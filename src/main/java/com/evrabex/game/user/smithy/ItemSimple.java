/*
 * Holds a lazily created singleton of purchasable item lists keyed by type index. parse reads SIZE
 * (8) groups from a packet: each is a count followed by that many entries of image index, id,
 * name, buy id and price. Each group is stored under its loop index 0 to 7, replacing any earlier
 * list for that key. Lookups read the map by that same index, and getItemByBuyId scans one group
 * in order.
 */
package com.evrabex.game.user.smithy;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.net.Packet;

import java.util.HashMap;
import java.util.Map;

public class ItemSimple {

    public static final byte FLAG_STRENGTH = 0;
    public static final byte FLAG_LUCKY = 1;
    public static final byte FLAG_SHOUHU = 2;
    public static final byte FLAG_PUNCH = 3;
    public static final byte FLAG_LIBAO = 4;
    public static final byte FLAG_WEAPONBAO = 5;
    public static final byte FLAG_LABA = 6;
    public static final byte FLAG_ALLBUGLE = 9;
    public static final byte FLAG_PET_REPAIRSTONE = 7;
    public static final byte FLAG_APPEND = 100;
    public static final byte FLAG_INLAY = 101;

    public static final byte SIZE = 8;
    public static ItemSimple instance;
    public int index;
    public Map<Integer, ItemsArray> itemMaps = new HashMap<>();

    public static ItemSimple getInstance() {
        if (instance == null) {
            instance = new ItemSimple();
        }

        return instance;
    }

    private ItemSimple() {
    }

    public void parse(Packet p) {
        for (int i = 0; i < SIZE; i++) {
            // The count is read as an int, but the array capacity is narrowed to short; the loop
            // still runs the full int count.
            final int count = p.decodeInt();
            ItemsArray is = new ItemsArray((short) count, false);
            for (int j = 0; j < count; j++) {
                ItemValue item = new ItemValue();
                item.getItemBase().setImgIndex((short) p.decodeInt());
                item.getItemBase().setId((short) p.decodeInt());
                item.getItemBase().setName(p.decodeString());
                item.setBuyId(p.decodeShort());
                item.setBuyPrice(p.decodeInt());
                is.append(item);
            }
            itemMaps.put(i, is);
            Debug.i("ItemSimple.count=" + count);
        }

        init();
    }

    public void init() {

    }

    public ItemsArray getItemsArrayByType(int type) {
        return itemMaps.get(type);
    }

    /**
     * Returns the first item in the group whose buy id matches, or null when none matches. The
     * group for the given type must already be in the map.
     */
    public ItemValue getItemByBuyId(int type, int buyId) {
        ItemValue item = null;
        final ItemsArray is = itemMaps.get(type);
        for (int i = 0; i < is.getSize(); i++) {
            item = is.getByIndex(i);
            if (item.getBuyId() == buyId) {
                return item;
            }
        }
        return null;
    }
}
