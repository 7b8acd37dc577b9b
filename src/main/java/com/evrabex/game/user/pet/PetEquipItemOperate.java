/*
 * Carries out equipping (52) or unequipping (53) of a bag item on a given pet. operate() refuses
 * an item whose level exceeds the pet's quality, asks for confirmation before using an unbound
 * item of ptype 11, and otherwise sends the request at once. Outcomes reach the caller's callback
 * as event 0 after a request is sent and as event 1 on refusal or cancel.
 */
package com.evrabex.game.user.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;

import vn.fenvomex.online.game.teenvtc.R;

public class PetEquipItemOperate extends ItemOperate implements
		IEventCallback {
	/**
	 * Operation code saved by operate(), so reqUseItem still knows it when the confirmation box
	 * answers later.
	 */
	private int type;
	private PetInfoPo pet;

	public PetEquipItemOperate(ItemValue item, IEventCallback eventCallback,
			Activity activity, PetInfoPo pet) {
		super(item, eventCallback, activity);
		this.pet = pet;
	}

	@Override
	public void operate(int type) {
		this.type = type;
		// pet must be non-null here. For example, a level 5 item on a quality 4 pet is refused
		// with a message naming level 5.
		if (pet.quality < item.getItemBase().getLevel()) {
			MessageManager
					.getInstance()
					.addMessageItem(
							new MessageItem(Strings.format(R.string.pet_not_enough_level, new StringBuilder(String.valueOf(item.getItemBase()
									.getLevel())).toString())));
			if(eventCallback!=null){
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}else if(!item.getItemBase().isBind()&&item.getItemBase().getPtype() == 11){
			mb = new MessageBox();
			mb.init(Strings.getString(R.string.bag_query_bind),(byte)1,63231);
			activity.show(new TipActivity(mb, this));
		} else {
			reqUseItem();
		}
	}

	private void reqUseItem() {
		Debug.i("ItemInfoBox.使用了物品" + item.getItemBase().getName());
		Debug.i("ItemInfoBox.iv.key=" + item.getKey());
		switch (type) {
		case 52: // 装备
			// Equipping sends the item's base key, while unequipping looks up the key of the
			// equipped copy.
			ConnPool.getPetHandler().reqPetEquip(pet.petId, item.getItemBase().getKey());
			break;
		case 53:
			ConnPool.getPetHandler().reqPetUnloadEquip(pet.petId,EquipedItems.getInstance().getEquipKey(item));
			break;
		}
		focus=false;
		if (eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0),
					this);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == mb) {
			if (result.event == 0) {
				// On confirm the request is sent first, then the box is closed; event 1 only
				// reports the cancel to the caller.
				reqUseItem();
				mb.destroy();
				focus=false;
				mb = null;
			} else if (result.event == 1) {
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(1), this);
				}
			}
		}
	}
}
