/*
 * Runs the pet egg screen, with one slot per entry in the pet handler's egg list. Each slot holds
 * either a ready PetAchievePop or a cooling PetAchieveCool, keyed by its list index. doing() polls
 * flags on the shared PetHandler: a new egg list rebuilds every slot, and the other flags finish a
 * swap for the item stored in achievePop or achieveCool by the req* methods. Touches go to the
 * button layout and every child. Drawing goes shadow, editor layout, children, then buttons.
 * destroy() recycles every image and child and may ask the server for a fresh pet list.
 */
package com.evrabex.game.user.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetEagesPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AchievePet implements IEventCallback, IAbsoluteLayoutItem,
		IDrawUIEditor {
	// 标示摧毁的时候更新pet列表
	private boolean achieveFlag;
	private Activity currentActivity;
	private Hashtable<Integer, PetAchievePop> petAchievePopList;
	private Hashtable<Integer, PetAchieveCool> petAchieveCoolList;
	/**
	 * Pop item whose request is waiting for a server reply; set by reqRemovePetAchievePop and
	 * reqAchievePet, cleared when a slot is destroyed.
	 */
	private PetAchievePop achievePop;
	/**
	 * Cool item awaiting the instant-finish reply; set by reqRemovePetAchieveCoolInstantly and
	 * consumed in doing().
	 */
	private PetAchieveCool achieveCool;
	private PetHandler petHandler;

	/**
	 * Mode values for removePetAchievePop: achieve sends a follow-up new-egg request, abandon
	 * turns the slot into a cooling egg.
	 */
	public static final byte FLAG_ACHIEVE = 1;
	public static final byte FLAG_ABANDON = 2;
	private Image imgBtnClose;
	private Image ms_help, btn_s_2t_y;
	private Image town_bg_cloud_flow, town_bg_cloud_l, town_bg_cloud_m,
			town_bg_sky, town_front_bush_l, town_front_ground, town_front_plant_a,
			town_front_plant_b, town_front_plant_c, town_mid_mtn, town_mid_bush_s,
			ui_cw_ccew, ui_cw_fhq, ui_cw_hh, ui_cw_ccw_w3r3, btn_bg2_09;
	private UIEditor uiEditor;
	private Boxes boxes;
	private int rectX, rectW;
	private int rectY, rectH;
	private ButtonLayout btnLayout;

	public AchievePet(Activity currentActivity) {
		this.currentActivity = currentActivity;
		achieveFlag = false;
		this.petHandler = ConnPool.getPetHandler();
		// Requests the egg list at once; the reply is picked up later by doing() through
		// EagListEnable, so the screen starts with no slots.
		this.petHandler.reqEagList();

		petAchievePopList = new Hashtable<Integer, PetAchievePop>();
		petAchieveCoolList = new Hashtable<Integer, PetAchieveCool>();
		imgBtnClose = ImagesUtil.createImage(R.drawable.as_back_btn);
		ms_help = ImagesUtil.createImage(R.drawable.ms_help);
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		town_bg_cloud_flow = ImagesUtil
				.createImage(R.drawable.town_bg_cloud_flow);
		town_bg_cloud_l = ImagesUtil.createImage(R.drawable.town_bg_cloud_l);
		town_bg_cloud_m = ImagesUtil.createImage(R.drawable.town_bg_cloud_m);
		town_bg_sky = ImagesUtil.createImage(R.drawable.town_bg_sky);
		town_front_bush_l = ImagesUtil
				.createImage(R.drawable.town_front_bush_l);
		town_front_ground = ImagesUtil.createImage(R.drawable.town_front_ground);
		town_front_plant_a = ImagesUtil
				.createImage(R.drawable.town_front_plant_a);
		town_front_plant_b = ImagesUtil
				.createImage(R.drawable.town_front_plant_b);
		town_front_plant_c = ImagesUtil
				.createImage(R.drawable.town_front_plant_c);
		town_mid_mtn = ImagesUtil.createImage(R.drawable.town_mid_mtn);
		town_mid_bush_s = ImagesUtil.createImage(R.drawable.town_mid_bush_s);
		ui_cw_ccew = ImagesUtil.createImage(R.drawable.ui_cw_ccew);
		ui_cw_fhq = ImagesUtil.createImage(R.drawable.ui_cw_fhq);
		ui_cw_hh = ImagesUtil.createImage(R.drawable.ui_cw_hh);
		ui_cw_ccw_w3r3 = ImagesUtil.createImage(R.drawable.ui_cw_ccw_w3r3);
		btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);

		// The editor layout draws the images in this array and calls back drawUIEditor for its
		// boxed regions.
		uiEditor = new UIEditor("/ui/pet/pet_achieve", this);
		uiEditor.initImages(new Image[] { town_bg_cloud_flow, town_bg_cloud_l,
				town_bg_cloud_m, town_bg_sky, town_front_bush_l,
				town_front_ground, town_front_plant_a, town_front_plant_b,
				town_front_plant_c, town_mid_mtn, town_mid_bush_s, ui_cw_ccew,
				ui_cw_ccw_w3r3,btn_bg2_09,ui_cw_fhq,ui_cw_hh });
		boxes = new Boxes();
		boxes.loadBoxImg28();
		boxes.loadBoxPop2();
		rectW = 570;
		rectH = 360;
		// Centres the panel in the 800 by 480 area: rectX = 400 - 285 = 115 and rectY = 240 - 180
		// = 60.
		rectX = 800 / 2 - rectW / 2;
		rectY = 480 / 2 - rectH / 2;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		// Item index 0 is a 100 by 100 hit area in the top-right corner, at x = 800 - 100 = 700;
		// drawLayoutItem and eventCallback both rely on this index order.
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
		// Item index 1, at x 61 and y 20, is the help button.
		btnLayout.addItem(80 - 19, 20, 77, 42);

	}

	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		for (PetAchievePop item : petAchievePopList.values()) {
			item.pointerPressed(x, y);
		}
		for (PetAchieveCool item : petAchieveCoolList.values()) {
			item.pointerPressed(x, y);
		}

	}

	public void pointerDragged(int x, int y) {
		for (PetAchievePop item : petAchievePopList.values()) {
			item.pointerDragged(x, y);
		}
		for (PetAchieveCool item : petAchieveCoolList.values()) {
			item.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);

	}

	public void pointerReleased(int x, int y) {
		// Only keys 0 to 2 are visited here; the instanceof test also filters out the null that
		// get returns for a missing key.
		for (int i = 0; i < 3; i++) {
			if (petAchievePopList.containsKey(i)) {
				PetAchievePop pet = null;
				if (petAchievePopList.get(i) instanceof PetAchievePop)
					pet = petAchievePopList.get(i);
				if (pet != null) {
					pet.pointerReleased(x, y);
				}
			}
		}
		for (int i = 0; i < 3; i++) {
			if (petAchieveCoolList.containsKey(i)) {
				PetAchieveCool pet = null;
				if (petAchieveCoolList.get(i) instanceof PetAchieveCool)
					pet = petAchieveCoolList.get(i);
				if (pet != null)
					pet.pointerReleased(x, y);
			}
		}
		btnLayout.pointerReleased(x, y);
	}

	public void doing() {
		// eaglist
		if (petHandler.EagListEnable) {
			petHandler.EagListEnable = false;
			// 删除孵化中的宠物蛋
			for (int i = 0; i < 3; i++) {
				if (petAchieveCoolList.containsKey(i)) {
					PetAchieveCool petAchieveCool = null;
					if (petAchieveCoolList.get(i) instanceof PetAchieveCool)
						petAchieveCool = petAchieveCoolList
								.get(i);
					if (petAchieveCool != null) {
						petAchieveCool.enableNewEagFlag=false;
						petAchieveCoolList.remove(i);
						petAchieveCool.destroy();
						achieveCool=null;
					}
				}
			}
			for (int i = 0; i < 3; i++) {
				if (petAchievePopList.containsKey(i)) {
					PetAchievePop petAchievePop = null;
					if (petAchievePopList.get(i) instanceof PetAchievePop)
						petAchievePop = petAchievePopList
								.get(i);
					if (petAchievePop != null) {
						petAchievePopList.remove(i);
						petAchievePop.destroy();
						achievePop=null;
					}
				}
			}

			petAchievePopList.clear();
			// 加入新的宠物蛋
			for (int m = 0; m < petHandler.petEagesList.size(); m++) {
				PetEagesPo petEagPo = petHandler.petEagesList
						.get(m);
				if (petEagPo.coolTime <= 0)
					petAchievePopList
							.put(
									Integer.valueOf(m),
									new PetAchievePop(
											currentActivity,
											127 + m * 200,
											54,
											this,
											petHandler.petEagesList
													.get(m), 0));
				else
					petAchieveCoolList
							.put(
									Integer.valueOf(m),
									new PetAchieveCool(
											currentActivity,
											127 + m * 200,
											54,
											this,
											petHandler.petEagesList
													.get(m), 0));
			}

		}
		// new eag
		if (petHandler.EagNewEnable) {
			// A pending cool item takes priority: it becomes a ready pop. Otherwise a pending pop
			// is turned into a cooling egg.
			petHandler.EagNewEnable = false;
			if (achieveCool != null)
				removePetAchieveCool(achieveCool,true);
			else if(achievePop!=null)
				removePetAchievePop(achievePop, FLAG_ABANDON);
			

		}
		// new eag instantly
		if (petHandler.EagNewInstantlyEnable) {
			petHandler.EagNewInstantlyEnable = false;
			// The instant finish keeps the cool item's random value in the new pop, through the
			// false argument.
			if(achieveCool!=null)
				removePetAchieveCool(achieveCool,false);
		}
		// achieve pet
		if (petHandler.AchievePetEnable) {
			petHandler.AchievePetEnable = false;
			// The achieve mode does not clear achievePop, so a later EagNewEnable still finds it
			// and turns that slot into a cooling egg.
			if(achievePop!=null)
				removePetAchievePop(achievePop, FLAG_ACHIEVE);

		}
		// update list
		for (PetAchievePop item : petAchievePopList.values()) {
			item.doing();
		}
		for (PetAchieveCool item : petAchieveCoolList.values()) {
			item.doing();
		}
	}

	public void draw(Graphics g) {
		// Darkens the whole area with black at alpha 0x7f before the panel is drawn over it.
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480,
				0x000000, 0x7f);
		uiEditor.draw(g);
		for (PetAchievePop item : petAchievePopList.values()) {
			item.draw(g);
		}
		for (PetAchieveCool item : petAchieveCoolList.values()) {
			item.draw(g);
		}
		btnLayout.draw(g);
	}

	/**
	 * 
	 * @param popItem
	 *            宠物蛋
	 * @param num
	 *            摧毁类型
	 */
	public void removePetAchievePop(PetAchievePop popItem, byte num) {

		// Finds the slot by equals and acts on the matching key among 0 to 2. The abandon case
		// rebuilds the slot from the handler's egg list at the same index, so that list must still
		// match the slot keys.
		for (int i = 0; i < 3; i++) {
			if (petAchievePopList.containsKey(i)) {
				PetAchievePop petAchievePop = null;
				if (petAchievePopList.get(i) instanceof PetAchievePop)
					petAchievePop = petAchievePopList.get(i);
				if (petAchievePop != null && petAchievePop.equals(popItem)) {
					switch (num) {
					case FLAG_ABANDON:
						petAchievePopList.remove(i);
						petAchievePop.destroy();
						achievePop=null;
						petAchieveCoolList
								.put(
										Integer.valueOf(i),
										new PetAchieveCool(
												currentActivity,
												127 + i * 200,
												54,
												this,
												petHandler.petEagesList
														.get(i),
												0));
						break;
					case FLAG_ACHIEVE:
						// Achieving only sends a new-egg request with the second argument 1; the
						// slot is replaced once the reply arrives.
						petHandler.reqNewEag((byte) i, (byte) 1);
						break;
					}
				}
			}
		}
	}
	/**
	 * 
	 * @param coolItem
	 * @param newPet 是否替换宠物
	 */
	public void removePetAchieveCool(PetAchieveCool coolItem,Boolean newPet) {
		// Read before the loop, because the matching item is destroyed inside it.
		int random=coolItem.random;
		for (int i = 0; i < 3; i++) {
			if (petAchieveCoolList.containsKey(i)) {
				PetAchieveCool petAchieveCool = null;
				if (petAchieveCoolList.get(i) instanceof PetAchieveCool)
					petAchieveCool = petAchieveCoolList.get(i);
				if (petAchieveCool != null && petAchieveCool.equals(coolItem)) {
					petAchieveCool.enableNewEagFlag=false;
					petAchieveCoolList.remove(i);
					petAchieveCool.destroy();
					achieveCool=null;
					// True builds the pop with random 0; false carries over the old item's random
					// value.
					if(newPet)
						petAchievePopList
						.put(
								Integer.valueOf(i),
								new PetAchievePop(
										currentActivity,
										127 + i * 200,
										54,
										this,
										petHandler.petEagesList
												.get(i), 0));
					else
						petAchievePopList
								.put(
										Integer.valueOf(i),
										new PetAchievePop(
												currentActivity,
												127 + i * 200,
												54,
												this,
												petHandler.petEagesList
														.get(i),random));
				}
			}
		}

	}

	public void reqRemovePetAchievePop(PetAchievePop popItem) {
		// Stores the item first so that doing() can finish the swap when EagNewEnable arrives; the
		// request carries the slot key and 0.
		achievePop = popItem;
		for (int i = 0; i < 3; i++) {
			if (petAchievePopList.containsKey(i)) {
				PetAchievePop petAchievePop = null;
				if (petAchievePopList.get(i) instanceof PetAchievePop)
					petAchievePop = petAchievePopList.get(i);
				if (petAchievePop != null && petAchievePop.equals(popItem)) {
					petHandler.reqNewEag((byte) i, (byte) 0);
				}
			}
		}

	}
	public void reqRemovePetAchieveCoolInstantly(PetAchieveCool coolItem) {
		achieveCool = coolItem;
		// Identifies the egg by its own eagIndex rather than by slot key.
		petHandler.reqNewEagInstantly(coolItem.eagesPo.eagIndex);
	}

	public void reqAchievePet(PetAchievePop popItem) {
		achievePop = popItem;
		// Once set, this flag is never cleared here, so destroy() will always request the pet list
		// afterwards.
		achieveFlag = true;
		petHandler.reqAchievePet(popItem.eagesPo.eagIndex);
	}

	public void destroy() {
		boxes.destroyBoxImg28();
		boxes.destroyBoxPop2();
		imgBtnClose.recycle();
		imgBtnClose = null;

		ms_help.recycle();
		ms_help = null;
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		town_bg_cloud_flow.recycle();
		town_bg_cloud_flow = null;
		town_bg_cloud_l.recycle();
		town_bg_cloud_l = null;
		town_bg_cloud_m.recycle();
		town_bg_cloud_m = null;
		town_bg_sky.recycle();
		town_bg_sky = null;
		town_front_bush_l.recycle();
		town_front_bush_l = null;
		town_front_ground.recycle();
		town_front_ground = null;
		town_front_plant_a.recycle();
		town_front_plant_a = null;
		town_front_plant_b.recycle();
		town_front_plant_b = null;
		town_front_plant_c.recycle();
		town_front_plant_c = null;
		town_mid_mtn.recycle();
		town_mid_mtn = null;
		town_mid_bush_s.recycle();
		town_mid_bush_s = null;
		ui_cw_ccew.recycle();
		ui_cw_ccew = null;
		ui_cw_fhq.recycle();
		ui_cw_fhq = null;
		ui_cw_hh.recycle();
		ui_cw_hh = null;
		ui_cw_ccw_w3r3.recycle();
		ui_cw_ccw_w3r3 = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		for (PetAchievePop petAchievePop : petAchievePopList.values()) {
			petAchievePop.destroy();
		}

		for (PetAchieveCool petAchieveCool : petAchieveCoolList.values()) {
			petAchieveCool.destroy();
		}
		// Asks for the hero's pet list only if a pet was achieved while this screen was open.
		if (achieveFlag)
			petHandler.reqPetList(HeroData.getInstance().id);
		Debug.w("AchievePet destroy");

	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isDown) {
		switch (index) {
		case 0:
			// The close image holds two frames side by side: the left half is drawn normally and
			// the right half when pressed, aligned to the item's right edge.
			HighGraphics.drawImage(g, imgBtnClose, x + w, y, isDown ? imgBtnClose
					.getWidth() / 2 : 0, 0, imgBtnClose.getWidth() / 2, imgBtnClose
					.getHeight(), Graphics.RIGHT);

			break;
		case 1:
			// Button background and help icon each stack two frames vertically; the lower half is
			// shown while pressed.
			HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0,
					isDown ? btn_s_2t_y.getHeight() / 2 : 0, btn_s_2t_y
							.getWidth(), btn_s_2t_y.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2, 0, isDown ? ms_help
					.getHeight() / 2 : 0, ms_help.getWidth(), ms_help.getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);

			break;
		}
	}

	public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
		switch (id) {

		case 0:
			// Editor region ids 0 and 1 are drawn as two different box styles from the loaded box
			// images.
			boxes.draw(g, (byte) 53, x, y, w, h);
			
			break;
		case 1:
			boxes.draw(g, (byte) 54, x, y, w, h);
			break;

		}
	}

	public void eventCallback(EventResult result, Object sender) {
		switch (result.event) {
		case 0:
			if (sender == btnLayout) {
				if (result.value == 0) {
					// Assumes the owning activity is a PetView; any other activity type would
					// throw a ClassCastException here.
					PetView petView=(PetView)currentActivity;
					petView.closePetAchieveView();
				}else if(result.value==1)
					currentActivity.show(new TipActivity(new petHelp(Strings.getStringArray(R.array.pet_helpAchieve)), this));
			}
			break;
		}
	}

}
