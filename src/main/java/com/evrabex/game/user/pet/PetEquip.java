/*
 * Runs the pet equipment panel: a grid of equippable bag items, a help button, a sell button and a
 * bag-cleanup button, plus popups for item details, selling and repair. Touch input goes to the
 * sale box, the button layout and the item grid. Their clicks return through eventCallback, which
 * opens popups or sends requests through the item and pet handlers. doing() is polled each frame
 * and reacts to flags those handlers raise, clearing each flag before acting on it so a reply is
 * handled once. draw() paints the static frame, then the buttons, the grid, the flying-item
 * animations and the sale box on top.
 */
package com.evrabex.game.user.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.item.function.ItemsEquip;
import com.evrabex.game.user.item.function.ItemsEquipManage;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.game.user.item.popbox.SaleItemBox;
import com.evrabex.game.user.pet.petBag.PetEquipList;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.show.BagFunction;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetEquip extends Control implements IEventCallback,
		IAbsoluteLayoutItem {
	/**
	 * Value of flag while the sale box is open; grid clicks then add items to the sale box instead
	 * of opening the info box.
	 */
	public static final byte FLAG_SALE = 0x01;
	private Rectangle rect;
	private Image item_bg, btn_s_2t_y, ms_help, room_btn_y2,ui_cw_dl,btn_bg_3t_1,gold_bg,ui_cw_dikuang,ui_cw_cwzb;
	private ButtonLayout btnLayout;
	private PetEquipList equipList;
	private SaleItemBox saleBox;
	private Activity currentActivity;
	private PetView petView;
	private ItemInfoBox mInfoBox;
	private PetEquipRepair repairMen;
	/**
	 * Key of the item last clicked outside sale mode; it stays -1 until an item is picked.
	 */
	private short selectKey = -0x01;
	/**
	 * Item last acted on from the info box; the repair reply in doing() writes its durability and
	 * the repair requests read its key, so it must be set before a repair starts.
	 */
	private ItemValue itemValue;
	private MessageBox mb;
	protected byte flag;
	private AnimiModules menuText;
	private ItemOperate itemOperate;
	private ItemHandler itemHandler;
	private PetHandler petHandler;
	
	private ItemsEquipManage itemsEquipManage;
	public PetEquip(Activity act) {
		currentActivity = act;
		petView = (PetView) act;
		rect = new Rectangle(355, 121, 332, 260);
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		ms_help = ImagesUtil.createImage(R.drawable.ms_help);
		room_btn_y2 = ImagesUtil.createImage(R.drawable.room_btn_y2);
		ui_cw_dl=ImagesUtil.createImage(R.drawable.ui_cw_dl);
		menuText = new AnimiModules(); 
		menuText.img = ui_cw_dl;
		int vietIndex ;
		// Module 0, the sell label, is cut from a different row of ui_cw_dl in the Vietnamese
		// region; module 1, the cleanup label, is the same 82x24 strip at the top in both cases.
		if(Region.isVN()){
			vietIndex=25;
			menuText.setModule(new short[][] { { 0, (short) vietIndex, 82, 24 },
					{ 0, 0, 82, 24 } });
		}else{
			menuText.setModule(new short[][] { { 0, 24, 82, 24 },
			{ 0, 0, 82, 24 } });
		}
		btn_bg_3t_1=ImagesUtil.createImage(R.drawable.btn_bg_3t_1);
		gold_bg=ImagesUtil.createImage(R.drawable.gold_bg);
		ui_cw_dikuang=ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
		ui_cw_cwzb=ImagesUtil.createImage(R.drawable.ui_cw_cwzb);
		itemHandler=ConnPool.getItemHandler();
		// Clearing these flags drops any reply left over from earlier, so doing() does not rebuild
		// or update the grid for it.
		itemHandler.PetItemUseup=false;
		itemHandler.bagItemsEnable=false;
		petHandler=ConnPool.getPetHandler();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		// Button indices follow insertion order: 0 is help at the top right, 1 is sell at the
		// bottom left, 2 is bag cleanup at the bottom right. eventCallback and drawLayoutItem
		// switch on these indices.
		btnLayout.addItem(626, 82, 77, 42);
		btnLayout.addItem(348, 400, 106, 46);
		btnLayout.addItem(598, 400, 106, 46);
		// The grid fills rect; the two trailing bytes match those later passed to initItemList
		// when the grid is rebuilt.
		equipList = new PetEquipList(petView, rect.x,rect.y, rect.w,rect.h,(byte)0x01,(byte)0x02);
		equipList.setBagFun(new BagFunction());
		equipList.setIEventCallback(this);
		itemsEquipManage=new ItemsEquipManage();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Each event goes to the sale box, the buttons and the grid in turn; none of them stops
		// the others from seeing it.
		if (saleBox != null) {
			saleBox.pointerPressed(x, y);
		}
		btnLayout.pointerPressed(x, y);
		equipList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (saleBox != null) {
			saleBox.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);
		equipList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (saleBox != null) {
			saleBox.pointerReleased(x, y);
		}
		btnLayout.pointerReleased(x, y);
		equipList.pointerReleased(x, y);
	}
	
	@Override
	public void doing() {
		// The bag contents changed, so the grid is rebuilt from scratch.
		if (itemHandler.bagItemsEnable) {
			itemHandler.bagItemsEnable = false;
			equipList.initItemList((byte) 0x01,(byte)0x02);
		}
		if (itemHandler.saleItemEnable) {
			itemHandler.saleItemEnable = false;
			WaitingShow.cancel();
			// Option 1 marks a failed sale; the error text from the handler is shown as a message.
			if (itemHandler.saleItemOption == 1) {
				MessageManager
				.getInstance()
				.addMessageItem(
						new MessageItem(
								itemHandler.saleItemError));
			}
		}
		if (itemHandler.PetItemUseup) {
			itemHandler.PetItemUseup = false;
			equipList.updateItems();
		}
		if(petHandler.petEquipEnable){
			petHandler.petEquipEnable=false;
			// Option 0 is a successful equip, which starts the flying animation.
			if(petHandler.petEquipOption==0){
				addItemsEquip();
			}
		}
		equipList.doing();
		if(itemsEquipManage!=null){
			itemsEquipManage.doing();
		}
		if (saleBox != null) {
			saleBox.doing();
		}
		if (ConnPool.getItemHandler().buyItemEnable) {
			// A buy reply is consumed only while a repair dialog with Equipflag 1 exists;
			// otherwise the flag stays set.
			if (repairMen != null && repairMen.Equipflag==0x01) {
				ConnPool.getItemHandler().buyItemEnable = false;
				WaitingShow.cancel();
				if (ConnPool.getItemHandler().buyItemOption == 0) {
					if (repairMen != null) {
						repairMen.showInputBox();
					} else {
						itemBoxOperate(62, itemValue, mInfoBox == null?currentActivity:mInfoBox.getActivity());
					}
				}
			}
		}
		// The repair reply keeps its flag set until a repair dialog or info box exists, then
		// writes the new durability into itemValue.
		if (petHandler.petEquipRepairEnable) {
			if((repairMen != null && repairMen.Equipflag==0x01)||(mInfoBox!=null)){
				petHandler.petEquipRepairEnable = false;
				itemValue.getItemBase().setCurrentLastingness(petHandler.equipLasting);
			}
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Codes 52 and 53 hand the item to PetEquipItemOperate for the current pet. Code 62 opens a
	 * repair dialog only for a worn item: durability 80 of 100 opens it, while 100 of 100 only
	 * shows a no-repair-needed message.
	 */
	private void itemBoxOperate(int flag, ItemValue iv,Activity activity) {
		Debug.i("PetEquip flag="+flag+" iv="+iv.getItemBase().getName());
		switch (flag) {
		case 52:
		case 53:
			itemOperate = new PetEquipItemOperate(iv, this,activity,petView.currentPet);
			itemOperate.operate(flag);
			break;
		case 62:
			if(iv.getItemBase().getCurrentLastingness() < iv.getItemBase().getMaxLastingness()){
				repairMen = new PetEquipRepair(iv,activity, this,(byte)0x01);
			}else{
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_not_needRepair)));
				break;
			}
			break;
		}
	}
	/**
	 * Closes the info box, then animates the item from the centre of its grid cell to the centre
	 * of the pet slot petHandler.equipIndex. For example, a cell at (400,150,60,60) starts the
	 * flight at (430,180). The grid index is read before replaceByKey empties that slot at the
	 * end.
	 */
	private void addItemsEquip(){
		cleanItemBox();
		ItemsEquip ite=new ItemsEquip();
		ItemValue iv=BagItems.getInstance().getByKey(petHandler.itemIndex);
		ite.setIv(iv, petHandler.equipIndex);
		
		int index=equipList.items.getIndexBykey(petHandler.itemIndex);
		Rectangle rect=equipList.scrollGrid.getGridRect(index);
		ite.addStratPoint(new Point(rect.x+rect.w/2,rect.y+rect.h/2));
		index=petHandler.equipIndex;
		PetView petView=(PetView) currentActivity;
		rect=petView.petDetail.getEquipRect(index);
		ite.addEndPoint(new Point(rect.x+rect.w/2,rect.y+rect.h/2));
		ite.startFly();
		itemsEquipManage.add(ite);
		equipList.items.replaceByKey(iv.getKey(), null);
	}

	private void cleanItemBox() {
		if (mInfoBox != null) {
			mInfoBox.destroy();
			mInfoBox = null;
		}
	}

	public short getSelectKey() {
		return selectKey;
	}

	public ItemValue getSelectItem() {
		return itemValue;
	}

	public void resumeEquipList() {
		equipList.initItemList((byte) 0x01,(byte)2);
	}

	public boolean isOpenSaleBox() {
		return saleBox != null;
	}

	/**
	 * Builds a tagged item link from the quality, the hero id, the key and the bracketed name:
	 * quality 3, hero 1001, key 12 and name Sword give <PROPS=3|1001|12|[Sword]>.
	 */
	public static String getMultStr(byte quality, short key, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("<PROPS=");
		sb.append(quality);
		sb.append("|");
		sb.append(HeroData.getInstance().id);
		sb.append("|");
		sb.append(key);
		sb.append("|");
		sb.append("[" + name + "]");
		sb.append(">");
		return "" + sb;
	}

	/**
	 * An item fits when its level does not exceed the current pet's quality, so a level 5 item on
	 * a quality 4 pet is refused. With no pet selected, any item passes.
	 */
	public boolean canDress(ItemValue item) {
		if(petView.currentPet != null){
			if(item.getItemBase().getLevel() > petView.currentPet.quality)
				return false;
		}
		return true;
	}
	
	@Override
	public void destroy() {
		// Each image is recycled and nulled here, so draw and drawLayoutItem must not run after
		// destroy.
		super.destroy();
		item_bg.recycle();
		item_bg = null;
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		ms_help.recycle();
		ms_help = null;
		room_btn_y2.recycle();
		room_btn_y2 = null;
		ui_cw_dl.recycle();
		ui_cw_dl=null;
		btn_bg_3t_1.recycle();
		btn_bg_3t_1=null;
		gold_bg.recycle();
		gold_bg=null;
		ui_cw_dikuang.recycle();
		ui_cw_dikuang=null;
		ui_cw_cwzb.recycle();
		ui_cw_cwzb=null;
		itemsEquipManage.finishAll();
		equipList.destroy();
		cleanItemBox();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 0:
			// The help button images stack two states; the pressed state is read from the lower
			// half, the normal one from the upper half.
			HighGraphics
					.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0x00,
							isPressed ? btn_s_2t_y.getHeight() / 2 : 0x00,
							btn_s_2t_y.getWidth(),
							btn_s_2t_y.getHeight() / 2,
							0x03);
			HighGraphics
					.drawImage(g, ms_help, x + w / 2, y + h / 2, 0x00,
							isPressed ? ms_help.getHeight() / 2 : 0x00,
							ms_help.getWidth(), ms_help.getHeight() / 2, 0x03);
			break;
		case 1: // 出售
			// room_btn_y2 holds two 102x44 strips: the one at y 0 is used when pressed, the one at
			// y 44 otherwise.
			HighGraphics
					.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0x00,
							isPressed ? 0x00 : 0x2c, 0x66, 0x2c, 0x03);
			// Vietnamese labels are shifted right, by 30 here and 15 on the cleanup button, and by
			// 3 downward on this button only.
			if(Region.isVN()){
				menuText.drawModule(
						g,
						w / 2 + x + 30,
						h / 2 + y + 3,
						0, 0x03);
				
			}else{
				menuText.drawModule(
						g,
						x + w / 2,
						y + h / 2,
						0, 0x03);
			}
			break;
		case 2:
			HighGraphics
					.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0x00,
							isPressed && saleBox == null ? 0x00 : 0x2c,
							0x66, 0x2c, 0x03);
			if(Region.isVN()){
				menuText.drawModule(
						g,
						w / 2 + x + 15,
						y + h / 2,
						1,0x03);
			}else{
				menuText.drawModule(
						g,
						x + w / 2,
						y + h / 2,
						1,0x03);
			}
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				// Value 0 opens the help text, 1 opens the sale box and enters sale mode, and 2
				// requests bag cleanup, but only when no sale box is open.
				switch (result.value) {
				case 0:
					currentActivity.show(new TipActivity(
							new petHelp(Strings
									.getStringArray(R.array.pet_helpEquip)),
							this));
					break;
				case 1:
					if (saleBox == null) {
						saleBox = new SaleItemBox(equipList.getBagFun(),-66, 0);
						saleBox.setActivity(currentActivity);
						saleBox.setIEventCallback(this);
						flag = FLAG_SALE;
					}
					break;
				case 2:
					if (saleBox == null) {
						itemHandler.reqCleanBags();
					}
					break;
				}
			}
		} else if (sender == equipList) {
			if (result.event == 0) {
				// A grid click outside sale mode replaces any open info box with one for the
				// clicked item.
				if (equipList.hasProps()) {
					if (equipList.getItemValue(result.value) != null) {
						if (flag == FLAG_SALE) {
							if (saleBox != null)
								saleBox.addItem(equipList
										.getItemValue(result.value));
						} else {
							{
								selectKey = equipList.getItemValue(result.value)
										.getKey();
								if (mInfoBox != null) {
									mInfoBox.destroy();
									mInfoBox = null;
								}
								PetView petView = (PetView) currentActivity;
								mInfoBox = new ItemInfoBox(equipList
										.getItemValue(result.value));
								mInfoBox.setLocation(400);
								// Without a pet only repair (62) is offered; with a pet, equip
								// (52) is offered too, so the equip path has a pet when the box is
								// built.
								if(petView.currentPet==null){
									mInfoBox.init((byte) 62);
								}else{
									mInfoBox.init((byte) 52,(byte) 62);
								}
								currentActivity.show(new TipActivity(mInfoBox,this));
							}
						}
					}
				}
			}
		} else if (sender == saleBox) {
			// Any event from the sale box closes it and leaves sale mode.
			closeSaleBox();
		} else if (sender == mInfoBox) {
			if (result.event == 0) {
				if (result.value == 52) {
					itemValue = mInfoBox.getItemValue();
					itemBoxOperate(result.value, itemValue, mInfoBox.getActivity());
				} else if(result.value == 62){
					itemValue = mInfoBox.getItemValue();
					itemBoxOperate(result.value, itemValue, mInfoBox.getActivity());
				}
			} else if (result.event == 1) {
				// Event 1 closes the info box and also drops the repair dialog reference.
				mInfoBox.destroy();
				mInfoBox = null;
				repairMen = null;
			}
		} 
		else if (sender == mb) {
			if (result.event == 0) {
				mb.destroy();
				mb = null;
				if (result.value==4) {
					petHandler.reqPetRepairEquip(petView.currentPet==null?0:petView.currentPet.petId, (byte)0, itemValue.getKey(),(short) repairMen.getBuyCount());	
				}
			}
		} else if (sender == repairMen) {
			// The repair dialog is finished either way; on confirm its value is the repair count
			// sent with the item key, using pet id 0 when no pet is selected.
			repairMen=null;
			if (result.event == 0) {
				petHandler.reqPetRepairEquip(petView.currentPet==null?0:petView.currentPet.petId, (byte)0, itemValue.getKey(),(short) result.value);	
			}
		}
	}

	private void closeSaleBox() {
		saleBox.clean();
		saleBox = null;
		// Any value other than FLAG_SALE makes grid clicks open the info box again.
		flag = (byte) 106;
	}


	@Override
	public void draw(Graphics g) {

		// The static frame is painted first, then the buttons, the grid and the flying items, and
		// the sale box last so it covers the rest.
		HighGraphics
		.drawImage(
				g,
				ui_cw_dikuang, 626, 82,
				0x00, 0x00,
				77,42);
		HighGraphics.drawImage(g,btn_bg_3t_1, 348, 400,0x00, 0x00,106,46);
		HighGraphics.drawImage(g,btn_bg_3t_1, 598, 400,0x00, 0x00,106,46);
		HighGraphics.drawImage(g,gold_bg, 345, 89);
		HighGraphics.drawImage(g, ui_cw_cwzb, 345, 89);
	
		btnLayout.draw(g);
		equipList.draw(g);
		if(itemsEquipManage!=null){
			itemsEquipManage.draw(g);
		}
		if (saleBox != null) {
			saleBox.draw(g);
		}
	}
}
