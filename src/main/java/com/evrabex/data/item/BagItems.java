/*
 * Bag item container kept as a singleton created through init. getInstance returns null until init
 * runs, and again after clean.
 */
package com.evrabex.data.item;

public class BagItems extends ItemsArray {

    private static BagItems instance;
    public static final byte ONE_SIZE = 80;
    /** 扩展的背包空间大小 */
    public static byte unlockSize;
    /** 是否到达一屏 */
    public static boolean isFull = false;
    public static boolean isFrist = false;

    public static BagItems getInstance() {
        return instance;
    }

    /**
     * Caps the requested capacity at ONE_SIZE, so 100 becomes 80 while 50 stays 50.
     */
    public static void init(short maxcount) {
        if (maxcount > ONE_SIZE) {
            maxcount = ONE_SIZE;
        }
        instance = new BagItems(maxcount);
    }

    private BagItems(short maxcount) {
        super(maxcount, true);
    }

    public void resume() {
        init();
    }

    /**
     * Destroys the image of each held item, resets the static flags and drops the singleton, so
     * init must run again before reuse.
     */
    public void clean() {
        for (int i = 0; i < size; i++) {
            ItemValue iv = getByIndex(i);
            if(iv != null){
                iv.getItemBase().di.destroy();
            }
        }
        unlockSize = 0;
        isFull = false;
        isFrist = false;
        instance = null;
    }
}
