/*
 * Drives the pet screen: a singleton activity that shows up to three pet slots, a detail panel for
 * the selected pet, and a column of operation tabs (train, skill, evolve, equip, with the card tab
 * drawn greyed). Pet data arrives asynchronously: init asks the pet handler for the list, and
 * doing polls the handler's flags each frame, clearing each flag before it rebuilds the slot map,
 * takes the selected pet's info or applies attribute updates. Touch input goes first to an open
 * get-pet view, then either to all three layouts or, while the detail panel refuses presses, to
 * the detail panel alone. Switching pet or tab, or leaving, while training is pressed raises a
 * confirmation box and parks the wanted action in nextOperation until the box replies through
 * eventCallback.
 */
package com.evrabex.game.user.pet;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetIndexPo;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetView extends Activity implements IEventCallback, IDrawUIEditor {
	/**
	 * Set by the constructor and cleared by destroy, so getInstance returns null whenever no pet
	 * screen is alive.
	 */
	private static PetView instance;
	/**
	 * Raised by the constructor and lowered by destroy; being static, it reflects the last screen
	 * created or destroyed.
	 */
	public static boolean isOpen;
	/**
	 * Two separate numberings share these constants: PET_ONE to PET_THREE are slot indices held in
	 * currentStatus, PET_TRAIN to PET_CARD are tab indices held in currentOperation, so PET_EVOLVE
	 * and PET_THREE both being 2 never meet.
	 */
	public static final byte PET_CARD = 4;
	public static final byte PET_EQUIP = 3;
	public static final byte PET_EVOLVE = 2;
	public static final byte PET_ONE = 0;
	public static final byte PET_SKILL = 1;
	public static final byte PET_THREE = 2;
	public static final byte PET_TRAIN = 0;
	public static final byte PET_TWO = 1;
	/**
	 * Keyed by each entry's petIndex, which is also the petChange button index; a slot with no key
	 * draws only its empty frame.
	 */
	public Hashtable<Byte, PetIndexPo> petList = new Hashtable<Byte, PetIndexPo>();
	/**
	 * Full info for the pet in the selected slot; null after init or a slot switch until doing
	 * consumes the handler's info reply.
	 */
	public PetInfoPo currentPet;
	private AchievePet achieveView;
	// 控件
	private ButtonLayout btnLayout;
	// 宠物详情
	public PetDetails petDetail;
	/**
	 * Index 0 is the back button and index 1 the get-pet button, in the order the constructor adds
	 * them.
	 */
	private IAbsoluteLayoutItem drawLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
			case 0:
				// The back image holds two frames side by side; pressed selects the right half,
				// e.g. a 140-wide image draws source x 70 to 139, and anchor 8 (lcdui RIGHT) hangs
				// it from the cell's right edge at x + w.
				HighGraphics.drawImage(g, imgBtnImgBack, x + w, y, isPressed ? imgBtnImgBack.getWidth() / 2 : 0, 0,
						imgBtnImgBack.getWidth() / 2, imgBtnImgBack.getHeight(), 8);
				break;
			case 1:
				// 获取宠物按钮
				Rectangle rect = uiEditor.getRectWidget(37).getRectangle();
				// Both get-pet images stack normal and pressed frames vertically; pressed shifts
				// the source y by half the height.
				HighGraphics.drawImage(g, ui_cw_hdcw, rect.x, rect.y, 0, isPressed ? ui_cw_hdcw.getHeight() / 2 : 0,
						ui_cw_hdcw.getWidth(), ui_cw_hdcw.getHeight() / 2);
				// Anchor 3 (lcdui HCENTER|VCENTER) centres the label in the widget rectangle.
				HighGraphics.drawImage(g, ui_cw_hdcwz, rect.x + rect.w / 2, rect.y + rect.h / 2, 0, isPressed ? ui_cw_hdcwz.getHeight() / 2 : 0,
						ui_cw_hdcwz.getWidth(), ui_cw_hdcwz.getHeight() / 2, 3);
				break;
			default:
				break;
			}

		}
	};
	// 宠物
	private IAbsoluteLayoutItem drawLayoutPetItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			// The glow is drawn before the icon so the icon stays on top; both centre on the slot
			// frame, the icon raised 5 pixels.
			if (isPressed) {
				// 光圈
				HighGraphics.drawImage(g, ui_cw_light, x + ui_cw_cwdikuang.getWidth() / 2, y + ui_cw_cwdikuang.getHeight() / 2, 3);
			}
			// 宠物头像
			byte petIndex = (byte) index;
			if (petList.containsKey(petIndex)) {
				PetIndexPo po = petList.get(petIndex) instanceof PetIndexPo ? petList.get(petIndex) : null;
				// The icon may not be loaded yet; the slot stays empty until getImg returns an
				// image.
				if (po.petIconImage.getImg() != null) {
					HighGraphics.drawImage(g, po.petIconImage.getImg(), x + ui_cw_cwdikuang.getWidth() / 2, y + ui_cw_cwdikuang.getHeight() / 2 - 5,
							3);
				}
			}
		}
	};
	/**
	 * Only a pressed tab draws here: the highlight background plus a label module from menuText;
	 * unpressed tabs show what the editor layout paints beneath.
	 */
	private IAbsoluteLayoutItem drawLayoutOperationItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			if (isPressed) {
				// Label mapping: tabs 0 and 1 use modules 0 and 1, tab 2 (evolve) uses module 4,
				// tab 3 (equip) uses module 2, and tab 4 (card) draws nothing.
				if (index < 2) {
					HighGraphics.drawImage(g, btn_bg2_09, x, y, 0, 0, 73, 65);
					menuText.drawModule(g, x + 8, y + 20, index);
				} else if (index == 2) {
					HighGraphics.drawImage(g, btn_bg2_09, x, y, 0, 0, 73, 65);
					menuText.drawModule(g, x + 8, y + 20, 4);
				} else if (index == 3) {
					HighGraphics.drawImage(g, btn_bg2_09, x, y, 0, 0, 73, 65);
					menuText.drawModule(g, x + 8, y + 21, 2);
				}
			}
		}
	};
	/**
	 * eventCallback recognises this box's reply by comparing the sender with this reference, then
	 * destroys and nulls it.
	 */
	private MessageBox mb;
	// 操作
	private TabChange operateTab;
	// 宠物列表
	private TabChange petChange;
	private PetHandler petHandler;
	/**
	 * Selected pet slot, 0 to 2; also the petList key used when requesting pet info.
	 */
	public byte currentStatus;
	public byte currentOperation;
	// 确认框确认后执行的操作：1-3 切换操作页，5-7 切换宠物，8 退出，9 获取宠物
	private byte nextOperation;
	/**
	 * Every path in this class that creates one of these first calls clearOperationControl, so a
	 * non-null field means that tab's panel is open.
	 */
	public PetCard petCard;
	public PetEquip petEquip;
	public PetEvolve petEvolve;
	public PetSkill petSkill;
	public PetTrain petTrain;
	private AnimiModules menuText;
	private ActivityBg activityBg;
	// 层次控制
	private UIEditor uiEditor;
	// 公共组件
	private Boxes boxes;

	public PetView() {
		instance = this;
		// The handler's flags and lists are filled by server replies and read only in doing and
		// init.
		petHandler = ConnPool.getPetHandler();
		imgBtnImgBack = ImagesUtil.createImage(R.drawable.as_back_btn);
		ui_cw_hdcw = ImagesUtil.createImage(R.drawable.ui_cw_hdcw);
		ui_cw_hdcwz = ImagesUtil.createImage(R.drawable.ui_cw_hdcwz);
		ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
		ui_cw_cwdikuang = ImagesUtil.createImage(R.drawable.ui_cw_cwdikuang);
		ui_cw_light = ImagesUtil.createImage(R.drawable.ui_cw_light);
		ui_cw_z = ImagesUtil.createImage(R.drawable.ui_cw_z);
		ui_cw_xun1 = ImagesUtil.createImage(R.drawable.ui_cw_xun1);
		gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		role_show_bg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);
		role_show_bg = ImagesUtil.createImage(R.drawable.role_show_bg);
		ui_cw_sx = ImagesUtil.createImage(R.drawable.ui_cw_sx);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		buy_line = ImagesUtil.createImage(R.drawable.buy_line);
		bantouming = ImagesUtil.createImage(R.drawable.bantouming);
		ui_cw_ccw = ImagesUtil.createImage(R.drawable.ui_cw_ccw);
		ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
		ui_fwqxz_magic = ImagesUtil.createImage(R.drawable.ui_fwqxz_magic);
		ui_cw_zdl = ImagesUtil.createImage(R.drawable.ui_cw_zdl);
		chat_bg11 = ImagesUtil.createImage(R.drawable.chat_bg11);
		ui_cw_jn = ImagesUtil.createImage(R.drawable.ui_cw_jn);
		btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
		ui_cw_pyjn = ImagesUtil.createImage(R.drawable.ui_cw_pyjn);
		// The editor loads the layout from this resource path and paints keyed widgets through
		// drawUIEditor; widget rectangles such as 30 and 37 are read from it below.
		uiEditor = new UIEditor("/ui/pet/pet_view", this);
		uiEditor.initImages(new Image[] { gold_bg, role_show_bg2, role_show_bg, ui_cw_sx, btn_bg_4t_2, role_icos, buy_line, bantouming, ui_cw_ccw, ui_cw_smz,
				ui_fwqxz_magic, ui_cw_zdl, chat_bg11, ui_cw_jn, btn_bg2_09, ui_cw_pyjn });
		menuText = new AnimiModules();
		menuText.img = ui_cw_pyjn;
		// Label strip from ui_cw_pyjn: five 48x26 modules stacked at x 48, so module n starts at y
		// 26n, e.g. module 4 at y 104.
		short[][] ss = new short[5][];
		ss[0] = new short[] { 48, 0, 48, 26 };
		ss[1] = new short[] { 48, 26, 48, 26 };
		ss[2] = new short[] { 48, 52, 48, 26 };
		ss[3] = new short[] { 48, 78, 48, 26 };
		ss[4] = new short[] { 48, 104, 48, 26 };
		menuText.setModule(ss);
		ImagesUtil.loadImgPetElementLevel();
		// 公共
		boxes = new Boxes();
		boxes.loadBoxImg21();
		boxes.loadBoxPop();
		boxes.loadBoxPop2();
		boxes.loadBoxImg28();
		// 按钮
		btnLayout = new ButtonLayout(null, drawLayoutItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// Back button in the top-right corner: x = 800 - 70 = 730 for the 800-wide draw rect.
		btnLayout.addItem(btnLayout.getDrawRect().w - 70, 0, 70, 70);
		btnLayout.addItem(150, 32, 100, 35);
		// Slot buttons stack down from widget 30's origin, offset by 5 pixels and one frame height
		// apart, e.g. slot 2 starts at rect.y + 2 * frameHeight - 5, matching the frames
		// drawUIEditor paints for key 30.
		Rectangle rect = uiEditor.getRectWidget(30).getRectangle();
		petChange = new TabChange(null, drawLayoutPetItem);
		petChange.setDrawRect(0, 0, 800, 480);
		petChange.setIEventCallback(this);
		for (int i = 0; i < 3; i++) {
			petChange.addItem(rect.x - 5, rect.y + ui_cw_cwdikuang.getHeight() * i - 5, ui_cw_cwdikuang.getWidth(), ui_cw_cwdikuang.getHeight());
		}
		// Start on slot 0 and the train tab; only petTrain is built, so the other operation panels
		// begin null.
		currentStatus = PET_ONE;
		petChange.setSelectedID(currentStatus);
		petDetail = new PetDetails(this);
		petChange.setTabContent(petDetail);
		operateTab = new TabChange(null, drawLayoutOperationItem);
		operateTab.setDrawRect(0, 0, 800, 480);
		operateTab.setIEventCallback(this);
		// Five 73x65 tabs in a column at x 707 from y 78; tab 4 lands at y 338, where drawUIEditor
		// key 50 paints the greyed card button.
		for (int i = 0; i < 5; i++) {
			operateTab.addItem(707, i * 65 + 78, 73, 65);
		}
		currentOperation = PetView.PET_TRAIN;
		nextOperation = PetView.PET_TRAIN;
		operateTab.setSelectedID(currentOperation);
		petTrain = new PetTrain(this);
		operateTab.setTabContent(petTrain);
		// 背景
		activityBg = new ActivityBg();
		// Whatever its previous value, this leaves isOpen true: false becomes !false and true
		// stays true.
		isOpen = !isOpen ? !isOpen : isOpen;
	}

	public static PetView getInstance() {
		return instance;
	}

	/**
	 * Resets slot and pet state and asks the server for the hero's pet list; the reply is read
	 * later in doing once the handler raises PetListEnable.
	 */
	@Override
	public void init() {
		// Clearing the handler's list too keeps a stale list from passing the size check in doing
		// before the new reply arrives.
		petList.clear();
		petHandler.petIdList.clear();
		if (currentPet != null) {
			currentPet = null;
		}
		// 请求宠物列表
		petHandler.reqPetList(HeroData.getInstance().id);
	}

	// 当前宠物列表
	public void initPetList(Hashtable<Integer, PetIndexPo> list) {
		// 清空当前宠物信息
		if (currentPet != null) {
			currentPet = null;
		}
		// 清理原有列表
		petList.clear();
		// Re-keys the handler's entries by petIndex so slot lookups work; if two entries share a
		// petIndex, the one iterated last wins.
		for (Object ob : list.values()) {
			PetIndexPo pt = (PetIndexPo) ob;
			petList.put(pt.petIndex, pt);
		}
		// 当前选中的宠物
		if (petList.containsKey(currentStatus)) {
			// Only the selected slot's details are requested; if that slot is empty, currentPet
			// stays null.
			PetIndexPo po = petList.get(currentStatus) instanceof PetIndexPo ? petList.get(currentStatus) : null;
			// 请求宠物信息
			petHandler.reqPetInfo(HeroData.getInstance().id, po.petId);
		}
	}

	/**
	 * Per-frame poll of the handler's reply flags; each toggle runs only when the flag is true, so
	 * it acts as clearing it and each reply is processed once.
	 */
	@Override
	public void doing() {
		// 宠物列表判断
		if (petHandler.PetListEnable) {
			petHandler.PetListEnable = !petHandler.PetListEnable;
			if (petHandler.petIdList.size() > 0) {
				initPetList(petHandler.petIdList);
			}
		}
		// 宠物详情请求
		if (petHandler.petInfoEnable) {
			petHandler.petInfoEnable = !petHandler.petInfoEnable;
			// Passing null to the detail panel drops the previous pet's animation when new info
			// arrives.
			currentPet = petHandler.petInfo;
			setCurrentPetAni(null);
			// 训练状态
			if (petTrain != null) {
				petTrain.trainingPressed = currentPet.isTrain;
			}
			// Only the open panel is refreshed: evolve re-requests its evolution list, otherwise
			// skill re-reads skills; evolve is checked first.
			if (petEvolve != null) {
				petEvolve.cleanEvolvePetAni();
				// 进化出现的宠物列表
				petHandler.reqPetEvolveInfo(currentPet.petId);
			} else if (petSkill != null) {
				petSkill.initSkill();
			}
			// 装备请求列表
			if (petDetail != null) {
				petDetail.initPetEquip();
			}
		}
		if (petHandler.petUpdateAttributeEnable) {
			petHandler.petUpdateAttributeEnable = !petHandler.petUpdateAttributeEnable;
			if (currentPet != null && petHandler.updatePetId == currentPet.petId) {
				// Keys and values pair by index, e.g. keys {k0,k1} with values {v0,v1} apply
				// setAttrValue(v0,k0) then (v1,k1); a length mismatch or a different pet id drops
				// the whole update, with the flag already cleared.
				if (petHandler.updateKeys.length == petHandler.updateValues.length) {
					for (int i = 0; i < petHandler.updateKeys.length; i++) {
						currentPet.setAttrValue(petHandler.updateValues[i], petHandler.updateKeys[i]);
					}
				}
			}
		}
		// Layouts tick after the data updates, so they run with this frame's pet state.
		petChange.doing();
		operateTab.doing();
		if (achieveView != null) {
			achieveView.doing();
		}
	}

	/**
	 * An open get-pet view takes every touch; otherwise canPress decides whether the three layouts
	 * get the event or only the detail panel.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		if (achieveView != null) {
			achieveView.pointerPressed(x, y);
		} else {
			if (canPress()) {
				btnLayout.pointerPressed(x, y);
				petChange.pointerPressed(x, y);
				operateTab.pointerPressed(x, y);
			} else {
				petDetail.pointerPressed(x, y);
			}
		}
	}

	/**
	 * Same routing as pointerPressed, so a press and its release reach the same receivers unless
	 * achieveView or canPress changes in between.
	 */
	@Override
	public void pointerReleased(int x, int y) {
		if (achieveView != null) {
			achieveView.pointerReleased(x, y);
		} else {
			if (canPress()) {
				btnLayout.pointerReleased(x, y);
				petChange.pointerReleased(x, y);
				operateTab.pointerReleased(x, y);
			} else {
				petDetail.pointerReleased(x, y);
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (achieveView != null) {
			achieveView.pointerDragged(x, y);
		} else {
			if (canPress()) {
				btnLayout.pointerDragged(x, y);
				petChange.pointerDragged(x, y);
				operateTab.pointerDragged(x, y);
			} else {
				petDetail.pointerDragged(x, y);
			}
		}
	}

	/**
	 * Painted back to front: status badge over the slots, rename popup over the tabs, get-pet view
	 * over everything.
	 */
	@Override
	public void paint(Graphics g) {
		// 背景
		activityBg.draw(g);
		// 绘制标签控件
		uiEditor.draw(g);
		btnLayout.draw(g);
		// 可选的宠物
		petChange.draw(g);
		// 状态
		if (currentPet != null && currentPet.status == 1) {
			HighGraphics.drawImage(g, ui_cw_z, 185, 152);
		} else if (currentPet != null && currentPet.status == 3) {
			HighGraphics.drawImage(g, ui_cw_xun1, 185, 152);
		}
		// 操作
		operateTab.draw(g);
		if (petDetail != null) {
			petDetail.drawRenamePop(g);
		}
		if (achieveView != null) {
			achieveView.draw(g);
		}
	}

	/**
	 * Rebuilds the panel for the current tab after a pet switch so the user stays on that tab; the
	 * card tab builds nothing, and the selection is re-applied in every case.
	 */
	private void initCurrentPetOperation() {
		// 根据类型显示不同的操作
		switch (currentOperation) {
		case PetView.PET_TRAIN:
			petTrain = new PetTrain(this);
			operateTab.setTabContent(petTrain);
			break;

		case PetView.PET_SKILL:
			petSkill = new PetSkill(this);
			operateTab.setTabContent(petSkill);
			break;
		case PetView.PET_EVOLVE:
			petEvolve = new PetEvolve(this);
			operateTab.setTabContent(petEvolve);
			break;
		case PetView.PET_EQUIP:
			petEquip = new PetEquip(this);
			operateTab.setTabContent(petEquip);
			break;
		case PetView.PET_CARD:
			break;
		}
		operateTab.setSelectedID(currentOperation);
	}

	// 放弃训练确认框
	private void creatQuaryBox() {
		// Shown inside a TipActivity over this screen; the answer comes back through eventCallback
		// with mb as sender, and nextOperation says what to do.
		mb = new MessageBox();
		mb.init(Strings.getString(R.string.petGiveupTrain), (byte) 1, 0xf6ff);
		show(new TipActivity(mb, this));
	}

	public void resumeEquipList() {
		changeStatusPetEquip();
	}

	// 切换至装备界面
	public void changeStatusPetEquip() {
		// Opening equip from another tab tears down the other panels through clearOperationControl
		// before building it; if equip is already open, only its list is refreshed.
		if (petEquip == null) {
			clearOperationControl();
			currentOperation = PET_EQUIP;
			petEquip = new PetEquip(this);
			operateTab.setTabContent(petEquip);
			operateTab.setSelectedID(currentOperation);
			petEquip.resumeEquipList();
		} else if (petEquip != null) {
			petEquip.resumeEquipList();
		}
	}

	public ItemValue getEquipByKey(short key) {
		// Returns null unless the equip view is open and pet info is loaded.
		return petEquip != null && currentPet != null ? currentPet.equipList.getByKey(key) : null;
	}

	/**
	 * A non-null item is stamped with the slot key and marked equipped before it replaces the
	 * entry; null goes straight to replaceByKey. Nothing happens unless equip is open and pet info
	 * is loaded.
	 */
	public void replaceEquipByKey(short key, ItemValue iv) {
		if (petEquip != null && currentPet != null) {
			if (iv != null) {
				iv.setKey(key);
				iv.setEquiped(true);
			}
			currentPet.equipList.replaceByKey(key, iv);
		}
	}

	@Override
	public void resume() {
		if (petDetail != null) {
			petDetail.resume();
		}
	}

	@Override
	public void back() {
		// Leaving while training is pressed is deferred: code 8 makes a confirmed box call
		// giveUpTrain and then back again; otherwise the screen is destroyed at once.
		if (currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed) {
			nextOperation = 8;
			// 确认放弃训练
			creatQuaryBox();
		} else {
			destroy();
		}
	}

	// 删除控件
	public void clearOperationControl() {
		// giveUpTrain runs before the train panel is destroyed, so every tab or pet switch, and
		// destroy, calls it whenever that panel exists.
		if (petTrain != null) {
			petTrain.giveUpTrain();
			petTrain.destroy();
			petTrain = null;
		}
		if (petSkill != null) {
			petSkill.destroy();
			petSkill = null;
		}
		if (petEquip != null) {
			petEquip.destroy();
			petEquip = null;
		}
		if (petCard != null) {
			petCard.destroy();
			petCard = null;
		}
		if (petEvolve != null) {
			petEvolve.destroy();
			petEvolve = null;
		}
	}

	public void closePetAchieveView() {
		if (achieveView != null) {
			achieveView.destroy();
			achieveView = null;
		}
	}

	// 关闭宠物命名
	public void colsePetRename() {
		if (petDetail != null) {
			petDetail.closePetRename();
		}
	}

	/**
	 * Defaults to true when no detail panel exists, e.g. after destroy has nulled it.
	 */
	public boolean canPress() {
		return petDetail != null ? petDetail.canPress() : true;
	}

	/**
	 * Without an open equip panel no restriction applies and any item may be dressed.
	 */
	public boolean canDress(ItemValue item) {
		return petEquip != null ? petEquip.canDress(item) : true;
	}

	// 设置宠物显示动画
	public void setCurrentPetAni(AnimiPlayer currentPetAni) {
		if (petDetail != null) {
			petDetail.setCurrentPetAni(currentPetAni);
		}
	}

	// 当前宠物已经删除
	public void cleanPetDisplay() {
		// Removing the selected slot's entry hides its icon on the next paint, and clearing
		// currentPet makes the star, status and equip lookups see no pet.
		petList.remove(currentStatus);
		currentPet = null;
		if (petEvolve != null) {
			petEvolve.cleanEvolvePetAni();
		}
	}

	public boolean isCanPress() {
		// False while the equip panel's sale box is open; otherwise true unless the skill panel's
		// sale box is open. Absent panels count as closed.
		return petEquip != null && petEquip.isOpenSaleBox() ? false : petSkill == null || !petSkill.isOpenSaleBox();
	}

	/**
	 * Releases box skins, background, layout items, detail and get-pet views, operation panels,
	 * then the images; finally the static flags are reset, so getInstance returns null afterwards.
	 */
	@Override
	public void destroy() {
		super.destroy();
		boxes.destroyBoxImg21();
		boxes.destroyBoxPop();
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg28();
		activityBg.destroy();
		petChange.removeALl();
		operateTab.removeALl();
		if (petDetail != null) {
			petDetail.destroy();
			petDetail = null;
		}
		closePetAchieveView();
		clearOperationControl();
		clean();
		
		isOpen = false;
		
		instance = null;
	}

	/**
	 * Releases and nulls every image the constructor loaded, plus the shared pet level digits;
	 * paint and drawUIEditor dereference these fields, so neither may run afterwards.
	 */
	public void clean() {
		ImagesUtil.destoryPetLevelNumbers();
		imgBtnImgBack.recycle();
		imgBtnImgBack = null;
		ui_cw_hdcw.recycle();
		ui_cw_hdcw = null;
		ui_cw_hdcwz.recycle();
		ui_cw_hdcwz = null;
		ui_cw_xx.recycle();
		ui_cw_xx = null;
		ui_cw_cwdikuang.recycle();
		ui_cw_cwdikuang = null;
		ui_cw_light.recycle();
		ui_cw_light = null;
		ui_cw_z.recycle();
		ui_cw_z = null;
		ui_cw_xun1.recycle();
		ui_cw_xun1 = null;
		gold_bg.recycle();
		gold_bg = null;
		role_show_bg2.recycle();
		role_show_bg2 = null;
		role_show_bg.recycle();
		role_show_bg = null;
		ui_cw_sx.recycle();
		ui_cw_sx = null;
		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;
		role_icos.recycle();
		role_icos = null;
		buy_line.recycle();
		buy_line = null;
		bantouming.recycle();
		bantouming = null;
		ui_cw_ccw.recycle();
		ui_cw_ccw = null;
		ui_cw_smz.recycle();
		ui_cw_smz = null;
		ui_fwqxz_magic.recycle();
		ui_fwqxz_magic = null;
		ui_cw_zdl.recycle();
		ui_cw_zdl = null;
		chat_bg11.recycle();
		chat_bg11 = null;
		ui_cw_jn.recycle();
		ui_cw_jn = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		ui_cw_pyjn.recycle();
		ui_cw_pyjn = null;
	}

	/**
	 * Called by uiEditor for keyed widgets: keys pick a box skin, the slot frames, a wealth
	 * counter, the star row or the greyed card button; unlisted keys draw nothing.
	 */
	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
		switch (key) {
		case 0:
			boxes.draw(g, (byte) 42, x, y, w, h);
			break;
		case 1:
			boxes.draw(g, (byte) 46, x, y, w, h);
			break;
		case 2:
			boxes.draw(g, (byte) 42, x, y, w, h);
			break;
		case 30:
			boxes.draw(g, (byte) 53, x, y, w, h);
			// Three slot frames centred in the same cells petChange uses, one frame height apart
			// with the same 5-pixel offset.
			for (int i = 0; i < 3; i++) {
				HighGraphics.drawImage(g, ui_cw_cwdikuang, x - 5 + ui_cw_cwdikuang.getWidth() / 2, y + ui_cw_cwdikuang.getHeight() / 2 + ui_cw_cwdikuang.getHeight() * i - 5,
						3);
			}
			break;
		case 5:
			boxes.draw(g, (byte) 54, x, y, w, h);
			break;
		case 33:
			// 金币
			ImagesUtil.drawWealth(g, x, y + h / 2, x + 35, y + h / 2, 1, HeroData.getInstance().gold);
			break;
		case 34:
			// 元宝
			ImagesUtil.drawWealth(g, x, y + h / 2, x + 35, y + h / 2, 0, HeroData.getInstance().ticket);
			break;
		case 35:
			// 礼券
			ImagesUtil.drawWealth(g, x, y + h / 2, x + 35, y + h / 2, 2, HeroData.getInstance().gifts);
			break;
		case 36:
			// 荣誉
			ImagesUtil.drawWealth(g, x, y + h / 2, x + 35, y + h / 2, 3, HeroData.getInstance().honor);
			break;
		case 40:
			// 星级
			int i = 0;
			// ui_cw_xx holds two frames side by side: five right halves form the backing row, then
			// left halves cover the first quality slots, half a width apart; e.g. quality 3 covers
			// slots 0 to 2 and leaves 3 and 4.
			for (i = 0; i < 5; i++) {
				HighGraphics.drawImage(g, ui_cw_xx, x + ui_cw_xx.getWidth() * i / 2, y, ui_cw_xx.getWidth() / 2, 0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
			}
			if (currentPet != null) {
				for (i = 0; i < currentPet.quality; i++) {
					HighGraphics.drawImage(g, ui_cw_xx, x + ui_cw_xx.getWidth() * i / 2, y, 0, 0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
				}
			}
			break;
		case 50:
			// 置灰的操作按钮
			HighGraphics.drawImage(g, btn_bg2_09, 707, 338, 73, 0, 73, 65, UIUtil.getGrayPaint());
			HighGraphics.drawImage(g, ui_cw_pyjn, 715, 358, 0, 78, 47, 27, UIUtil.getGrayPaint());
			boxes.draw(g, (byte) 46, x, y, w, h);
			break;
		}
	}

	/**
	 * Dispatches on the sending control; the training check repeated in each branch sends any move
	 * away from pressed training through a confirmation box, storing the target in nextOperation.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		PetIndexPo pt = null;
		if (sender == btnLayout) {
			// 控制按钮
			switch (result.value) {
			case 0:
				back();
				break;
			case 1:
				// Code 9 means a confirmed box calls giveUpTrain and then opens the get-pet view.
				if (currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed) {
					nextOperation = 9;
					creatQuaryBox();
				} else {
					achieveView = new AchievePet(this);
				}
				break;
			}
		} else if (sender == petChange) {
			if (currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed) {
				// Code is 5 plus the tapped slot, e.g. slot 2 stores 7, decoded as 7 - 5 = 2 on
				// confirm; the selection is reset so the highlight stays on the current pet until
				// then.
				nextOperation = (byte) (5 + result.value);
				creatQuaryBox();
				petChange.setSelectedID(currentStatus);
			} else if (currentStatus != (byte) result.value) {
				currentStatus = (byte) result.value;
				// 删除
				clearOperationControl();
				// 根据类型显示不同的操作
				initCurrentPetOperation();
				// 详情控件
				if (petDetail != null) {
					petDetail.destroy();
					petDetail = null;
				}
				petDetail = new PetDetails(this);
				petChange.setTabContent(petDetail);
				petChange.setSelectedID(currentStatus);
				if (currentPet != null) {
					currentPet = null;
				}
				if (petList.containsKey(currentStatus)) {
					pt = petList.get(currentStatus) instanceof PetIndexPo ? petList.get(currentStatus) : null;
					// 请求数据
					petHandler.reqPetInfo(HeroData.getInstance().id, pt.petId);
				}
			}
		} else if (sender == operateTab) {
			if (currentOperation != result.value) {
				switch (result.value) {
				// No training check here: this case runs only when train is not the current tab,
				// so that check could never pass.
				case PetView.PET_TRAIN:
					currentOperation = PetView.PET_TRAIN;
					clearOperationControl();
					petTrain = new PetTrain(this);
					operateTab.setTabContent(petTrain);
					break;
				case PetView.PET_SKILL:
					if (currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed) {
						nextOperation = PetView.PET_SKILL;
						creatQuaryBox();
					} else {
						currentOperation = PetView.PET_SKILL;
						clearOperationControl();
						petSkill = new PetSkill(this);
						if (currentPet != null) {
							// Skills load now only if pet info is present; otherwise doing calls
							// initSkill when the info reply arrives.
							petSkill.initSkill();
						}
						operateTab.setTabContent(petSkill);
					}
					break;
				case PetView.PET_EVOLVE:
					if (currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed) {
						nextOperation = PetView.PET_EVOLVE;
						creatQuaryBox();
					} else {
						currentOperation = PetView.PET_EVOLVE;
						clearOperationControl();
						petEvolve = new PetEvolve(this);
						operateTab.setTabContent(petEvolve);
						// 请求进化宠物列表
						if (currentPet != null) {
							// 进化出现的宠物列表
							petEvolve.cleanEvolvePetAni();
							// Same steps as the info reply in doing: clear the evolve animation,
							// then request the current pet's evolution list.
							petHandler.reqPetEvolveInfo(currentPet.petId);
						}
					}
					break;
				case PetView.PET_EQUIP:
					operateTab.setSelectedID(currentOperation);
					if (currentOperation == PetView.PET_TRAIN && petTrain != null && petTrain.trainingPressed) {
						nextOperation = PetView.PET_EQUIP;
						creatQuaryBox();
					} else {
						currentOperation = PetView.PET_EQUIP;
						clearOperationControl();
						petEquip = new PetEquip(this);
						operateTab.setTabContent(petEquip);
					}
					break;
				// The card tab has no panel; choosing it only snaps the highlight back.
				case PetView.PET_CARD:
					operateTab.setSelectedID(currentOperation);
					break;
				}
				// Re-applied after every branch, so the highlight follows currentOperation, which
				// stays put while a confirmation is pending.
				operateTab.setSelectedID(currentOperation);
			}
		} else if (sender == mb) {
			// The box is discarded first, and only event 0 runs the stored action; any other
			// result leaves the screen unchanged.
			mb.destroy();
			mb = null;
			if (result.event == 0) {
				switch (nextOperation) {
				// Cases 1 to 3 mirror the tab branches, adding setSelectedID because the highlight
				// was held on train while the box was open.
				case 1:
					// 宠物技能界面
					clearOperationControl();
					currentOperation = PetView.PET_SKILL;
					petSkill = new PetSkill(this);
					operateTab.setTabContent(petSkill);
					operateTab.setSelectedID(currentOperation);
					if (currentPet != null) {
						petSkill.initSkill();
					}
					break;
				case 2:
					// 宠物进化界面
					clearOperationControl();
					currentOperation = PetView.PET_EVOLVE;
					petEvolve = new PetEvolve(this);
					operateTab.setTabContent(petEvolve);
					operateTab.setSelectedID(currentOperation);
					// 请求进化宠物列表
					if (currentPet != null) {
						// 进化出现的宠物列表
						petEvolve.cleanEvolvePetAni();
						petHandler.reqPetEvolveInfo(currentPet.petId);
					}
					break;
				case 3:
					// 宠物装备界面
					clearOperationControl();
					currentOperation = PetView.PET_EQUIP;
					petEquip = new PetEquip(this);
					operateTab.setTabContent(petEquip);
					operateTab.setSelectedID(currentOperation);
					break;
				case 5:
				case 6:
				case 7:
					// Decodes the slot from the code; the same slot-switch steps as the petChange
					// branch follow.
					if (currentStatus != (byte) (nextOperation - 5)) {
						currentStatus = (byte) (nextOperation - 5);
						// 删除
						clearOperationControl();
						// 根据类型显示不同的操作
						initCurrentPetOperation();
						// 详情控件
						if (petDetail != null) {
							petDetail.destroy();
							petDetail = null;
						}
						petDetail = new PetDetails(this);
						petChange.setTabContent(petDetail);
						petChange.setSelectedID(currentStatus);
						if (currentPet != null) {
							currentPet = null;
						}
						if (petList.containsKey(currentStatus)) {
							if (petList.containsKey(currentStatus)) {
								pt = petList.get(currentStatus) instanceof PetIndexPo ? petList.get(currentStatus) : null;
								// 请求数据
								petHandler.reqPetInfo(HeroData.getInstance().id, pt.petId);
							}
						}
					}
					break;
				case 8:
					// 放弃训练
					if (petTrain != null) {
						petTrain.giveUpTrain();
					}
					// 退出宠物界面
					back();
					break;
				case 9:
					if (petTrain != null) {
						petTrain.giveUpTrain();
					}
					// 打开宠物获取界面
					achieveView = new AchievePet(this);
					break;
				}
			}
		}
	}

	// 背景底
	private Image gold_bg;
	private Image role_show_bg2;
	private Image role_show_bg;
	private Image ui_cw_sx;
	private Image btn_bg_4t_2;

	// icon
	private Image role_icos;
	private Image buy_line;
	private Image bantouming;
	// 魔法
	private Image ui_fwqxz_magic;
	private Image ui_cw_zdl;
	private Image chat_bg11;
	private Image ui_cw_jn;

	// 标签
	private Image ui_cw_pyjn;

	/**
	 * Images for this class's own drawing; like those handed to the editor, they are loaded in the
	 * constructor and released in clean.
	 */
	private Image ui_cw_hdcwz;
	private Image ui_cw_xx;
	private Image ui_cw_hdcw;
	// 返回按钮
	private Image imgBtnImgBack;
	private Image ui_cw_cwdikuang;
	private Image ui_cw_light;
	private Image ui_cw_z;
	// 训练
	private Image ui_cw_xun1;

	// 宠物操作背景图
	private Image btn_bg2_09;
	private Image ui_cw_ccw;
	private Image ui_cw_smz;
}
