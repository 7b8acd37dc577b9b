package com.evrabex.data.store;

/**
 * One purchase line: how many of a store item, and the pay type (time code) chosen for it.
 */
public class BuyItemVo {

    public byte count;
    public byte type;
    public StoreItemVo siv;

    public BuyItemVo(byte count, byte type, StoreItemVo siv) {
        this.count = count;
        this.type = type;
        this.siv = siv;
    }
}
