package com.evrabex.data.item;

/**
 * Item filter: true keeps the item.
 */
public interface ICheckItemValue {

	boolean checkItemValue(ItemValue iv);
}
