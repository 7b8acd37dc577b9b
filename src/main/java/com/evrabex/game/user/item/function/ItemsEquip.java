/*
 * Drives one flying equip animation and, when over() runs, applies the equip on the client. The
 * item in iv is marked bound and equipped and placed in slot equipIndex, on the pet while PetView
 * is open and on the hero otherwise. Whatever held that slot is unequipped and passed to
 * BagItems.replaceByKey under iv's key. setIv must be called before over() runs, since over()
 * dereferences iv.
 */
package com.evrabex.game.user.item.function;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.user.pet.PetView;
import com.evrabex.game.user.show.BagShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.element.FlyDoing;

import javax.microedition.lcdui.Graphics;

public class ItemsEquip extends FlyDoing {
	private ItemValue iv;
	private short equipIndex;
	
	public ItemValue getIv() {
		return this.iv;
	}

	public void setIv(ItemValue iv , short equipIndex){
		this.iv = iv;
		this.equipIndex = equipIndex;
	}

	public void draw(Graphics g) {
		// Draws only while the inherited flight state is starting or last, and only for items that
		// have an image.
		if (starting || last) {
			if (iv != null) {
				if (iv.getItemBase().getDi() != null) {
					HighGraphics.clipGame(g);
					iv.getItemBase().getDi().draw(g, curP.x, curP.y, 3, true);
				}
			}
		}
	}

	@Override
	protected void over() {
		super.over();
		Debug.i("ItemsEquip 装备物品 = " + iv.getItemBase().getName() + "  useItemKey="
				+ iv.getKey());
		iv.getItemBase().setBind(true);
		iv.setEquiped(true);
		ItemValue equipItem;
		if(PetView.isOpen){
			equipItem = PetView.getInstance().getEquipByKey(equipIndex);
		}else{
			equipItem = EquipedItems.getInstance().getByKey(equipIndex);
		}
		if (equipItem != null) {
			equipItem.setEquiped(false);
			// The old item takes iv's bag key, the position replaceByKey fills below; iv's own key
			// is not changed.
			equipItem.setKey(iv.getKey());
		}
		
		BagItems.getInstance().replaceByKey(iv.getKey(), equipItem);
		if(PetView.isOpen){
			PetView.getInstance().replaceEquipByKey(equipIndex, iv);
			PetView.getInstance().resumeEquipList();
		}else{
			EquipedItems.getInstance().changeEquip(equipIndex, iv);
			BagShow.getInstance().resume();
		}
	}

	public short getEquipIndex() {
		return equipIndex;
	}

}
