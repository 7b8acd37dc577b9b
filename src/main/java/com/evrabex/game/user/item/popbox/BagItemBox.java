/*
 * Item detail box for the bag, whose two buttons come from ItemFlag codes computed for the item
 * shown.
 */
package com.evrabex.game.user.item.popbox;

import com.evrabex.data.item.ItemValue;
import com.evrabex.net.ConnPool;
import com.evrabex.window.control.popbox.ItemInfoBox;

/**
 * 背包中的物品
 * 
 * 
 */
public class BagItemBox extends ItemInfoBox {
	public BagItemBox(ItemValue iv) {
		super(iv);
	}

	public ItemFlag itemFlag = new ItemFlag();
	@Override
	public void doing() {
		super.doing();
		
		// The handler's flag is shared; clearing it here makes each renewal trigger one recompute.
		if(ConnPool.getItemHandler().itemRenewalsEnable){
			ConnPool.getItemHandler().itemRenewalsEnable = false;
			checkBtn();
		}
		
	}
	
	private void checkBtn() {
		leftFlag = 0;
		rightFlag = 0;
		if (itemFlag == null) {
			itemFlag = new ItemFlag();
		}
		itemFlag.calcFlag(itemValue);
		leftFlag = itemFlag.leftFlag;
		rightFlag = itemFlag.rightFlag;
	}

	@Override
	public void setValue(ItemValue iv) {
		super.setValue(iv);
		checkBtn();
	}

	@Override
	public void setLocation(int cx) {
		super.setLocation(cx);
		// Passes the flags last computed by setValue or doing, so the buttons follow the current
		// item.
		init(leftFlag, rightFlag);
	}
	 
}
