package com.evrabex.data.marry;

import com.evrabex.data.item.ItemValue;

/**
 * One wedding ring on offer: its level, the marriage price and the ring item.
 */
public class RingPo {

	public byte level;
	public int marryPrice;
	public ItemValue ringItem;
}
