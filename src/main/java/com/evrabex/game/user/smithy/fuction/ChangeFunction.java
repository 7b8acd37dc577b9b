/*
 * Runs the smithy change screen. Two slots in smithyItems are filled from a ChangeEquipList, and
 * each new item must match the ptype and subtype of the list's first selected item. The change
 * button asks for confirmation in a MessageBox. Its callback sends reqEquipChange with both slots
 * and shows a waiting indicator. doing() polls itemHandler every frame for the change result and
 * for the gold/coin cost requested in the constructor, then copies them into this screen's state.
 */
package com.evrabex.game.user.smithy.fuction;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.ChangeEquipList;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/***
 * 改造
 */
public class ChangeFunction extends SmithyFunction {
	/**
	 * Slot most recently filled by addEquipItem. When both slots are full, the other slot is
	 * replaced, so repeated additions alternate between 0 and 1.
	 */
	private int lastAddIndex;

	/**
	 * Copied from itemHandler in doing() once the cost reply arrives. useGold is drawn by
	 * drawContent.
	 */
	private int useGold;
	private int useCoin;
	private Image imgSmithyChangeIcos;
	/**
	 * Passed as the third argument of reqEquipChange. It is set to false in the constructor and
	 * not reassigned in this class.
	 */
	private boolean changeInlay;

	public ChangeFunction(Smithy activity) {
		super(activity);
		// Capacity 2: slot indexes match itemBtns entries 0 (left) and 1 (right).
		this.smithyItems = new ItemsArray((short) 2,true);

		this.imgSmithyChangeIcos = ImagesUtil.createImage(R.drawable.change_icos);

		// btnLayout entry 0 is the change button and entry 1 is help, matching the switches in
		// callback and drawLayoutItem.
		this.btnLayout.addItem(164, 343, 89, 44);
		this.btnLayout.addItem(302, 356, 65, 32);

		this.itemBtns.addItem(70, 200, 60, 60);
		this.itemBtns.addItem(290, 200, 60, 60);

		itemBtns.setIAbsoluteLayoutItem(new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y,
					int w, int h, boolean isPressed) {
				// The background strip holds 82x82 frames: the pressed frame starts at x 82, the
				// normal one at x 0.
				HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h
						/ 2, isPressed ? 82 : 0, 0, 82, 82,
						Graphics.HCENTER | Graphics.VCENTER);
				ItemValue iv = smithyItems.getByIndex(index);
				if (iv != null) {
					iv.draw(g, w / 2 + x, h / 2 + y, true);

					if(Region.isVN()){
						g.setFont(SimpleUtil.SSMALL_FONT);
					}
					// 名字+强化数
					int level = iv.getItemBase().getStrengthLevel();
					// Name gets a strength suffix only above level 0, e.g. level 3 draws "Name+3"
					// and level 0 draws the bare name.
					UIUtil.drawTraceString(
							g,
							iv.getItemBase().getName()
									+ (level > 0 ? ("+" + level) : ""), 0, x
									+ (w / 2), y + h - 2, 0xc2f4ff, 0x013454,
							Graphics.HCENTER);
					// Bound items get a marker at the icon's lower left; the English region uses a
					// different crop of the same image.
					if (iv.getItemBase().isBind()) {
						if(Region.isEn()){
							HighGraphics.drawImage(g, imgItemSelectedBg, x
									+ (w / 2) - 29, y + (h / 2) + 29, 248, 58,
									54, 19, Graphics.LEFT | Graphics.BOTTOM);
						} else {
							HighGraphics.drawImage(g, imgItemSelectedBg, x
									+ (w / 2) - 29, y + (h / 2) + 29, 280, 0,
									20, 82, Graphics.LEFT | Graphics.BOTTOM);
						}
					}
				}

			}
		});

		smithyEquipList = new ChangeEquipList(activity);
		smithyEquipList.setEventCallback(this);

		changeInlay = false;

		this.msgTips = Strings.getStringArray(R.array.smithy_change_msg);

		// The cost reply arrives later and is picked up by doing(), so useGold stays 0 until then.
		reqConst();
	}



	public void init() {

	}

	private void reqConst() {
		itemHandler.reqEquipChangeCost();
	}

	/**
	 * Re-fetches each filled slot by key, from equipped items or the bag depending on where the
	 * old copy was, so slots show the item's new state. A slot whose item can no longer be found
	 * is cleared.
	 */
	public void initEquip() {
		for (int i = 0; i < smithyItems.getMaxCount(); i++) {
			ItemValue iv = smithyItems.getByIndex(i);
			if (iv != null) {
				ItemValue found = null;
				if (iv.isEquiped()) {
					found = EquipedItems.getInstance().getByIndex(iv.getKey());
				} else {
					found = BagItems.getInstance().getByKey(iv.getKey());
				}
				if (found == null) {
					removeItem(i);
				} else {
					smithyItems.replaceByIndex(i, found);
					equipListAdded(i, found);
				}
			}
		}
	}

	public void doing() {
		super.doing();
		// The flag is reset first so one result is handled only once.
		if (itemHandler.equipChangeEnable) {
			itemHandler.equipChangeEnable = false;
			WaitingShow.cancel();
			Debug.i("StrengthItemMove.result=" + itemHandler.equipChangeError
					+ "  option=" + itemHandler.equipChangeOption);
			// Option 0 refreshes the slots, sets flag 1, plays sfx_203 and resumes the list. Any
			// other option sets flag 2 and plays sfx_204.
			if (itemHandler.equipChangeOption == 0) {
				initEquip();
				flag = 1;
				 SoundManager.getInstance().playEffect(R.raw.sfx_203);
				smithyEquipList.resume();
			} else {
				flag = 2;
				 SoundManager.getInstance().playEffect(R.raw.sfx_204);
			}
		}
		if (itemHandler.equipChangeCostEnable) {
			itemHandler.equipChangeCostEnable = false;
			this.useGold = itemHandler.costGold;
			this.useCoin = itemHandler.costCoin;
		}
	}

	/**
	 * 改造条件检查
	 */

	private boolean checkChange() {
		// This local shadows the inherited flag field that doing() sets; that field is not touched
		// here.
		boolean flag = true;
		if (this.smithyItems.getByIndex(0) == null
				|| this.smithyItems.getByIndex(1) == null) {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(this.msgTips[0]));
			flag = false;
		}
		return flag;
	}


	/**
	 * 改造装备栏增加装备
	 * 
	 **/
	protected void addEquipItem(ItemValue iv) {
		int result = -1;
		// Duplicates and items of another type leave the slots unchanged; isSameType posts its own
		// message on mismatch.
		if (isExisted(iv) || !isSameType(iv)) {
			return;
		}
		// The result guard keeps only the lowest empty slot: with both slots empty, the item goes
		// into slot 0.
		for (int i = 0; i < this.smithyItems.getMaxCount(); i++) {
			if (this.smithyItems.getByIndex(i) == null) {
				if (result == -1) {
					this.smithyItems.replaceByIndex(i, iv);
					this.lastAddIndex = i;
					result = i;
				}
			}
		}
		// 已经有2个
		if (result == -1) {
			// Both slots full: the slot not filled last is replaced. E.g. lastAddIndex 0 puts the
			// item in slot 1 and sets lastAddIndex to 1.
			if (lastAddIndex == 0) {
				this.smithyItems.replaceByIndex(1, iv);
				result = 1;
				this.lastAddIndex = 1;
			} else {
				this.smithyItems.replaceByIndex(0, iv);
				result = 0;
				this.lastAddIndex = 0;
			}
		}
		// The item flies to the centre of its target slot's rectangle.
		if (result > -1) {
			flyItem = iv;
			Rectangle rect = this.itemBtns.getRectangle(result);
			flyDoing.addEndPoint(new Point(rect.x + rect.w / 2, rect.y
					+ rect.h / 2));
			flyDoing.startFly();
		}
		equipListAdded(result, iv);
	}
	
	protected boolean isSameType(ItemValue iv) {
		boolean same = true;
		// With nothing selected in the list, any item passes.
		ItemValue selected = smithyEquipList.getFristSelectItemValue();
		if(selected != null){
			int pType = selected.getItemBase().getPtype();
			int subType = selected.getItemBase().getSubtype();
			if(pType != iv.getItemBase().getPtype()
					||subType != iv.getItemBase().getSubtype()){
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.getString(R.string.smithy_same_type)));
				same = false;
			}
		}
		return same;
	}

	/**
	 * equipListDel tells the list the slot is free again; initEquip relies on this when a
	 * refreshed item has vanished.
	 */
	protected void removeItem(int index) {
		this.smithyItems.remove(index);
		equipListDel(index);
	}

	public void drawContent(Graphics g) {
		drawGold(g, 157, 298, this.useGold);
		if(Region.isEn()){
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 230, 206, 77, 109, 90, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 150, 0, 0, 255, 29, Graphics.HCENTER | Graphics.VCENTER);
		} else if (Region.isVN()) {
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 230, 206, 77, 109, 90, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 150, 3, 0, 255, 29, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 230, 210, 44, 114, 90, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgSmithyChangeIcos, 208, 150, 0, 9, 230, 28, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 208, 89, 0, 100, 151, 22, Graphics.HCENTER);
		} else {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 208, 89, 0, 104, 98, 26, Graphics.HCENTER);
		}
	}

	public void draw(Graphics g) {
		super.draw(g);
		drawFlyItem(g);
		// 人物
		Rectangle rect = itemBtns.getRectangle(0);
		Rectangle rect2 = itemBtns.getRectangle(1);
		// cx is half the gap between the two slots. With x 70 and 290 and width 60: gap 160, cx
		// 80, so the player is drawn at x 210, y 230.
		int cx = (rect2.x - rect.x - rect.w) / 2;
		drawPlayer(g, rect.x + rect.w + cx, rect.y + rect.h / 2);
	}

	protected void drawGuide(Graphics g) {
		// 物品选择
		if (this.smithyItems.getByIndex(0) == null
				&& this.smithyItems.getByIndex(1) == null) {
			this.activity.drawGuide(g, 11, 478,
					120);
		} else if (this.smithyItems.getByIndex(0) != null
				&& this.smithyItems.getByIndex(1) != null) {
			this.activity.drawGuide(g, 12,
					this.btnLayout.getRectangle(0).x
							+ this.btnLayout.getRectangle(0).w / 2,
					this.btnLayout.getRectangle(0).y);
		}
	}

	protected void callback(EventResult result, Object sender) {
		super.callback(result, sender);
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == this.btnLayout) {

					switch (result.value) {

					// 改造
					case 0:
						// Only confirms here; the request itself is sent when the query box
						// reports back.
						if (this.checkChange()) {
							this.activity.setGuideFinish(4);
							mb = new MessageBox();
							mb.initQuery(this.msgTips[1]);
							this.activity.show(new TipActivity(mb, this));
						}
						break;
					// 帮助
					case 1:
						helpBox = new MessageBox();
						helpBoxDraw = new HelpBox((byte) 3);
						helpBox.init(helpBoxDraw);
						helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
						activity.show(new TipActivity(helpBox, this));
						break;
					}
				} else if (sender == this.smithyEquipList) {
					// 是否有效
					if (this.smithyEquipList.getItemArray().getByIndex(
							result.value) != null) {
						addEquipItem(this.smithyEquipList.getItemArray()
								.getByIndex(result.value));
					}
				} else if (sender == this.itemBtns) {
					// Tapping a slot clears it.
					if (result.value > -1) {
						selectedItemIndex = result.value;
						removeItem(selectedItemIndex);
					}
				} else if (sender == this.itemBox
						&& result.value == 56) {
					removeItem(this.selectedItemIndex);
					this.itemBox.destroy();
					itemBox = null;
				}
			}
			// Destroys the box before sending so it cannot fire twice. The waiting indicator stays
			// up until doing() sees equipChangeEnable.
			if (sender == this.mb) {
				// 发送改造请求
				this.mb.destroy();
				mb = null;
				itemHandler.reqEquipChange(this.smithyItems.getByIndex(0),
						this.smithyItems.getByIndex(1), this.changeInlay);
				WaitingShow.show();

			}
		}
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		// Each case draws the button image's lower half when pressed and its upper half otherwise;
		// module pairs 6/7 and 8/9 give each button's pressed and normal label.
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, imgBtnBg2t1, x + w / 2, y + h / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0,
					isPressed ? imgBtn2tRosy.getHeight() / 2 : 0,
					imgBtn2tRosy.getWidth(), imgBtn2tRosy.getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2,
					isPressed ? 7 : 6, Graphics.VCENTER | Graphics.HCENTER);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0,
					isPressed ? imgBtns2ty.getHeight() / 2 : 0,
					imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2,
					isPressed ? 9 : 8, Graphics.VCENTER | Graphics.HCENTER);
			break;
		}
	}

	@Override
	public void clean() {
		super.clean();
		// After clean the image is null, so drawContent must not run again.
		imgSmithyChangeIcos.recycle();
		imgSmithyChangeIcos = null;
	}
}
