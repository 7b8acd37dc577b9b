/*
 * Shows a pet-skill panel: a row of skill slots for the current pet of the owning PetView, three
 * fixed buttons (help, sell, clean) and an item list. Touch events go to the sale box, skill
 * slots, buttons and list in turn, and user choices come back through eventCallback. eventCallback
 * opens tip boxes and sends study, unload, delete, sell and clean requests through the item and
 * pet handlers. doing() polls the handlers' reply flags once per frame, clears each flag, and
 * applies results to the pet's skillOption and skillItemList. Replies use skillIndex and itemValue
 * as they stand when the flag is seen, so these must not change between a request and its reply.
 */
package com.evrabex.game.user.pet;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetSkillArray;
import com.evrabex.data.pet.PetSkillValue;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.item.popbox.SaleItemBox;
import com.evrabex.game.user.pet.petBag.PetEquipList;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.net.handler.PetHandler;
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
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetSkill extends Control implements IEventCallback, IDrawUIEditor {

	/**
	 * flag becomes FLAG_SALE when the sell box opens; closeSaleBox sets it to a different value,
	 * so list taps open item info again instead of adding items to the sell box.
	 */
	public static final byte FLAG_SALE = 1;
	protected byte flag;

	private SaleItemBox saleBox;

	private Image room_btn_y2;
	private Image ui_cw_dl;
	private AnimiModules menuText;
	private Image btn_bg_3t_1;
	private Image gold_bg;
	private Image ui_cw_dikuang;
	private Image ui_cw_zbjn;
	private Image gameover_line1;
	private UIEditor uiEditor;

	private ButtonLayout btnLayout;
	private PetHandler petHandler = ConnPool.getPetHandler();

	private Activity currentActivity;

	private PetEquipList proList;

	private PetView petView;

	private ItemHandler itemHandler;

	/**
	 * Key of the last list item tapped outside sale mode, or -1 if none has been tapped yet.
	 */
	private short selectKey = -1;
	private int selectCount;
	/**
	 * Item confirmed for study in mInfoBox; doing() stores it in skillItemList when the study
	 * reply reports success.
	 */
	private ItemValue itemValue;
	private MInfoBox mInfoBox;

	private ButtonLayout skillLayout;
	private Image item_bg;
	private Rectangle skillRect;
	private PetSkillInfoBox skillInfoBox;
	/**
	 * Pet slot index (layout index minus 1) of the last tapped learned skill; unload and delete
	 * requests and their replies both use it.
	 */
	private int skillIndex;

	private MessageBox mb;

	private Image btn_s_2t_y;

	private Image ms_help;

	private MessageBox chargeBox;
	
	
	/**
	 * Slot 0 is the born skill; slot n > 0 maps to skillOption[n-1]. Slots start 62 px apart from
	 * skillRect.x, so index 2 is drawn at skillRect.x + 124.
	 */
	private IAbsoluteLayoutItem drawSkillLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			if (index > 0) {
				// The source x in item_bg picks the frame: 0 normal, 82 pressed, 164 when the
				// option is negative.
				HighGraphics.drawImage(g, item_bg, index * 62 + skillRect.x,
						skillRect.y + skillRect.h / 2, petView.currentPet.skillOption[index - 1].byteValue() >= 0 ? isPressed ? 82 : 0 : 164, 0, 82, 82, Graphics.VCENTER);
				if (petView.currentPet != null&&petView.currentPet.skillOption[index - 1].byteValue() == 1) {
					// An icon is drawn only for option 1 with a stored item, found by matching
					// skill id across the skill array and centred 41 px in, half of the 82 px
					// slot.
					if (petView.currentPet.skillItemList.containsKey(index - 1)) {
						ItemValue skillItem = null;
						if (petView.currentPet.skillItemList.get(index-1) instanceof ItemValue) {
							skillItem = petView.currentPet.skillItemList.get(index-1);
						}
						for (PetSkillValue skillValue : PetSkillArray.getInstance().getSkillArray()) {
							if (skillValue.skillId == skillItem.getItemBase().getSkillId()&&skillValue.skillImage.getImg() != null) {
								HighGraphics.drawImage(g, skillValue.skillImage.getImg(), skillRect.x+index*62+41, skillRect.y+skillRect.h / 2, Graphics.VCENTER|Graphics.HCENTER);
							}
						}
					}
				}
			}else if (index == 0) {
				// The born slot has no locked frame, only normal or pressed.
				HighGraphics.drawImage(g, item_bg, skillRect.x, skillRect.y + skillRect.h / 2, isPressed ? 82 : 0, 0, 82, 82, Graphics.VCENTER);
			}
		}
	};

	/**
	 * Index 0 is help, 1 is sell and 2 is clean; the images are sprite sheets with two frames
	 * stacked vertically.
	 */
	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0,
						isPressed ? btn_s_2t_y.getHeight() / 2 : 0,
						btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2,
						Graphics.VCENTER | Graphics.HCENTER);
				HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2, 0,
						isPressed ? ms_help.getHeight() / 2 : 0,
								ms_help.getWidth(), ms_help.getHeight() / 2,
						Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 1:
				HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0,
						isPressed ? 0 : 44, 102, 44, Graphics.VCENTER
								| Graphics.HCENTER);
				menuText.drawModule(g, x + w / 2 + 30, y + h / 2 + 3, 0,
						Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 2:
				// The clean button keeps its unpressed frame while a sale box is open, because
				// eventCallback ignores clean in that state.
				HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0,
						isPressed && saleBox == null ? 0 : 44, 102, 44,
						Graphics.VCENTER | Graphics.HCENTER);
				menuText.drawModule(g, x + w / 2 + 15, y + h / 2, 1,
						Graphics.VCENTER | Graphics.HCENTER);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * act must be a PetView, because the cast below fails otherwise. The button rectangles assume
	 * an 800x480 screen; UI widget 5 gives the list area and widget 7 the skill row.
	 */
	public PetSkill(Activity act) {
		currentActivity = act;
		petView = (PetView) currentActivity;
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		ms_help = ImagesUtil.createImage(R.drawable.ms_help);
		room_btn_y2 = ImagesUtil.createImage(R.drawable.room_btn_y2);
		ui_cw_dl = ImagesUtil.createImage(R.drawable.ui_cw_dl);
		menuText = new AnimiModules();
		menuText.img = ui_cw_dl;
		// Two 82x24 label modules from ui_cw_dl: module 0 (y 25) labels sell and module 1 (y 0)
		// labels clean.
		menuText.setModule(new short[][] {
				{ 0, 25, 82, 24 }, { 0, 0, 82, 24 } });
		btn_bg_3t_1 = ImagesUtil.createImage(R.drawable.btn_bg_3t_1);
		gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
		ui_cw_zbjn = ImagesUtil.createImage(R.drawable.ui_cw_zbjn);
		gameover_line1 = ImagesUtil.createImage(R.drawable.gameover_line1);
		
		
		uiEditor = new UIEditor("/ui/pet/pet_skill", this);
		uiEditor.initImages(new Image[] { btn_bg_3t_1, gold_bg, ui_cw_dikuang, ui_cw_zbjn,
				gameover_line1 });
		Rectangle rect = uiEditor.getRectWidget(5).getRectangle();

		btnLayout = new ButtonLayout(null, drawLayoutItem);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.addItem(626, 82, 77, 42);
		btnLayout.addItem(348, 400, 106, 46);
		btnLayout.addItem(598, 400, 106, 46);

		proList = new PetEquipList(petView, rect.x, rect.y, rect.w, rect.h,
				(byte) 1, (byte) 1);
		proList.setBagFun(new BagFunction());
		proList.setIEventCallback(this);
		
		skillRect = uiEditor.getRectWidget(7).getRectangle();
		itemHandler = ConnPool.getItemHandler();
		// Clearing these flags means doing() reacts only to item replies that arrive after this
		// panel is built.
		itemHandler.PetItemUseup = false;
		itemHandler.bagItemsEnable = false;
		
	}
	/**
	 * 学习技能按钮
	 * */
	public void initSkill(){
		// Builds skillCount + 1 slots: the born slot plus one per skill. Slots are 82 px wide but
		// spaced 62 px, so neighbours overlap by 20; with skillCount 3 they sit at x, x+62, x+124
		// and x+186. With no current pet, skillLayout stays null and draw and input skip it.
		if (petView.currentPet != null) {
			skillLayout = new ButtonLayout(null, drawSkillLayoutItem);
			skillLayout.setIEventCallback(this);
			skillLayout.setDrawRect(0, 0, 800, 480);
			for (int i = 0; i < petView.currentPet.skillCount+1; i++) {
				skillLayout.addItem(skillRect.x+i*62, skillRect.y, 82, 82);
			}
		}
		
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Every child gets the event whether or not it was hit; each child checks its own bounds.
		if (saleBox != null) {
			saleBox.pointerPressed(x, y);
		}
		if (petView.currentPet!=null&&skillLayout != null) {
			skillLayout.pointerPressed(x, y);
		}
		btnLayout.pointerPressed(x, y);
		proList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (saleBox != null) {
			saleBox.pointerDragged(x, y);
		}
		if (petView.currentPet!=null&&skillLayout != null) {
			skillLayout.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);
		proList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (saleBox != null) {
			saleBox.pointerReleased(x, y);
		}
		if (petView.currentPet!=null&&skillLayout != null) {
			skillLayout.pointerReleased(x, y);
		}
		btnLayout.pointerReleased(x, y);
		proList.pointerReleased(x, y);
	}

	@Override
	public void doing() {
		// A bag reply rebuilds the list with the same arguments the constructor used.
		if (itemHandler.bagItemsEnable) {
			itemHandler.bagItemsEnable = false;
			proList.initItemList((byte) 1, (byte) 1);
		}
		// The sell reply hides the waiting indicator; option 1 shows the server's error text.
		if(itemHandler.saleItemEnable) {
			itemHandler.saleItemEnable = false;
			WaitingShow.cancel();
			if (itemHandler.saleItemOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(itemHandler.saleItemError));
			}
		}
		if (itemHandler.PetItemUseup) {
			itemHandler.PetItemUseup = false;
			proList.updateItems();
		}
		// The slot comes from the server reply, while the item comes from itemValue recorded when
		// study was confirmed.
		if (petHandler.studySkillEnable) {
			petHandler.studySkillEnable = false;
			if (petHandler.studySkillResult) {
				petView.currentPet.skillOption[petHandler.studySkillIndex] = 1;
				petView.currentPet.skillItemList.put((int) petHandler.studySkillIndex, itemValue);
			}
		}
		// Unload and delete clear the same slot, skillIndex, when they succeed.
		if (petHandler.unloadSkillEnable) {
			petHandler.unloadSkillEnable = false;
			if (petHandler.unloadSkillResult) {
				petView.currentPet.skillOption[skillIndex] = 0;
				petView.currentPet.skillItemList.remove(skillIndex);
			}
		}
		if (petHandler.deleteSkillEnable) {
			petHandler.deleteSkillEnable = false;
			if (petHandler.deleteSkillResult) {
				petView.currentPet.skillOption[skillIndex] = 0;
				petView.currentPet.skillItemList.remove(skillIndex);
			}
		}
		proList.doing();
		if (saleBox != null) {
			saleBox.doing();
		}
	}

	@Override
	public void draw(Graphics g) {
		// Draw order matters: the background is drawn first, the born skill icon covers slot 0,
		// and the sale box is drawn last so it sits above everything.
		uiEditor.draw(g);
		if (petView.currentPet!=null&&skillLayout != null) {
			skillLayout.draw(g);
		}
		btnLayout.draw(g);
		proList.draw(g);
		if (petView.currentPet != null && petView.currentPet.bornSillImage.getImg() != null) {
			HighGraphics.drawImage(g,petView.currentPet.bornSillImage.getImg(), skillRect.x+41, skillRect.y+skillRect.h / 2, Graphics.VCENTER|Graphics.HCENTER);
		}
		if (saleBox != null) {
			saleBox.draw(g);
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w,
			short h) {
	}

	@Override
	public void destroy() {
		// The sale box is closed only when flag says it is open; closeSaleBox expects saleBox to
		// be non-null.
		if (flag == FLAG_SALE) {
			closeSaleBox();
		}
		item_bg.recycle();
		item_bg = null;
		
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;

		ms_help.recycle();
		ms_help = null;
		
		room_btn_y2.recycle();
		room_btn_y2 = null;
		ui_cw_dl.recycle();
		ui_cw_dl = null;
		btn_bg_3t_1.recycle();
		btn_bg_3t_1 = null;
		gold_bg.recycle();
		gold_bg = null;
		ui_cw_dikuang.recycle();
		ui_cw_dikuang = null;
		ui_cw_zbjn.recycle();
		ui_cw_zbjn = null;
		gameover_line1.recycle();
		gameover_line1 = null;
		super.destroy();
		proList.destroy();
	}

	private void closeSaleBox() {
		saleBox.clean();
		saleBox = null;
		flag = 106;
	}

	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		ItemValue skillItem = null;
		// Button taps arrive as event 0, with the button index as the value.
		if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:
				currentActivity.show(new TipActivity(new petHelp(
						Strings.getStringArray(R.array.pet_helpSkill)), this));
				break;
			case 1:
				// Opening sell again cleans the old box before replacing it.
				if (saleBox != null) {
					saleBox.clean();
				}
				saleBox = new SaleItemBox(proList.getBagFun(),-66,0);
				saleBox.setActivity(currentActivity);
				saleBox.setIEventCallback(this);
				flag = FLAG_SALE;
				break;
			case 2:
				// Clean is sent only when no sale box is open.
				if (saleBox == null) {
					itemHandler.reqCleanBags();
				}
				break;
			default:
				break;
			}
		}
		if (petView.currentPet != null && sender == skillLayout) {
			if (result.event == 0) {
				// A value above 0 is a learned-skill slot. An info box is shown for each
				// skill-array entry whose id matches the item's skill id.
				if (result.value > 0&& petView.currentPet.skillOption[result.value - 1] > 0) {
					if (petView.currentPet.skillItemList.containsKey(result.value - 1)) {
						skillIndex = result.value - 1;
						if (petView.currentPet.skillItemList.get(skillIndex) instanceof ItemValue) {
							skillItem = petView.currentPet.skillItemList.get(skillIndex);
						}
						for (PetSkillValue skillValue : PetSkillArray.getInstance().getSkillArray()) {
							if (skillValue.skillId == skillItem.getItemBase().getSkillId()) {
								skillInfoBox = new PetSkillInfoBox(skillValue,skillValue.name);
								skillInfoBox.init(skillValue.discription, (byte) 1, 63231);
								currentActivity.show(new TipActivity(skillInfoBox, this));
							}
						}
						
					}
				}else if (result.value == 0){
					// Value 0 opens the born skill's description, built from the pet's own fields.
					skillInfoBox = new PetSkillInfoBox(petView.currentPet.bornSkillName);
					skillInfoBox.init(petView.currentPet.bornSkillDiscription, (byte) 0, 63231);
					currentActivity.show(new TipActivity(skillInfoBox, this));
				}
			}
		} else if (sender == skillInfoBox) {
			// The closed info box reports event 0 to forget (unload) and event 3 to discard
			// (delete); both act on skillIndex from the earlier tap.
			skillInfoBox.destroy();
			skillInfoBox = null;
			if (result.event == 0) {//遗忘
				
				// A paid unload first asks for confirmation through mb; a free unload is sent at
				// once.
				if (PetSkillArray.getInstance().unLoadPrice>0) {
					creatQuaryBox(Strings.format(R.string.petQuary_unload, ""+PetSkillArray.getInstance().unLoadPrice));
				}else {
					petHandler.reqUnloadSkill(petView.currentPet.petId, (byte)skillIndex);
				}
			}
			else if (result.event == 3) {//抛弃
				petHandler.reqDeleteSkill(petView.currentPet.petId, (byte)skillIndex);
			}
			
		} else if (sender == proList) {
			// In sale mode a tapped item is added to the sell box; otherwise an item info box
			// opens with action 51.
			if (result.event == 0
					&& proList.hasProps()&&proList.getItemValue(result.value)!=null) {
				if (flag == FLAG_SALE) {
					if (saleBox != null) {
						saleBox.addItem(proList.getItemValue(result.value));
					}
				} else {
					selectKey = proList.getItemValue(result.value).getKey();
					if (mInfoBox != null) {
						mInfoBox.destroy();
						mInfoBox = null;
					}
					mInfoBox = new MInfoBox(proList.getItemValue(result.value), Strings.getString(R.string.pet_study));
					mInfoBox.setLocation(400);
					mInfoBox.init((byte) 51);
					currentActivity.show(new TipActivity(mInfoBox, this));
				}
			}
		}else if (sender == mInfoBox) {
			// Value 51 is the study action passed to mInfoBox.init above; selectCount is set to 1
			// for every study.
			if (result.event == 0
					&& result.value == 51) {
				itemValue = mInfoBox.getItemValue();
				mInfoBox.destroy();
				selectCount = 1;
				if (petView.currentPet != null)
					petHandler.reqStudySkill(petView.currentPet.petId, itemValue.getKey());
				else {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_noPetStudySkill)));
				}
			}
		} else if (sender == saleBox) {
			// Any event from the sale box closes it.
			closeSaleBox();
		}else if (sender==mb) {
			mb.destroy();
			mb = null;
			// On confirm, the hero's ticket must cover the unload price, or a recharge query is
			// shown; with price 10 and ticket 8, the recharge box opens.
			if (result.event == 0) {
				if (HeroData.getInstance().ticket < PetSkillArray.getInstance().unLoadPrice) {
					chargeBox = new MessageBox();
					chargeBox.initQuery(Strings.getString(R.string.petQuary_recharge));
					currentActivity.show(new TipActivity(chargeBox, this));
				}else {
					petHandler.reqUnloadSkill(petView.currentPet.petId, (byte)skillIndex);
				}
			}
		}else if (sender == chargeBox) {
			chargeBox.destroy();
			chargeBox = null;
			if (result.event == 0) {
				// The pay screen opens on the parent activity, found by cleanChild.
				FactoryChannel.showPay(cleanChild());
			}
		}
	}

	/**
	 * Returns the parent and destroys the current activity when a parent exists; otherwise returns
	 * the current activity unchanged.
	 */
	private Activity cleanChild() {
		Activity pa = currentActivity;
		if (currentActivity.getParent() != null) {
			pa = currentActivity.getParent();
			currentActivity.destroy();
		}
		return pa;
	}

	public short getSelectKey() {
		return selectKey;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public ItemValue getSelectItem() {
		return itemValue;
	}

	/**
	 * Builds a tag of the form "<PROPS=quality|heroId|key|[name]>"; quality 3, hero id 7, key 12
	 * and name Sword give "<PROPS=3|7|12|[Sword]>".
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
	 * The box is kept in mb so eventCallback can recognise its reply.
	 */
	private void creatQuaryBox(String message){
		mb = new MessageBox();
		mb.init(message, (byte) 1, 63231);
		currentActivity.show(new TipActivity(mb, this));
	}

	public boolean isOpenSaleBox() {
		return saleBox != null;
	}
}
