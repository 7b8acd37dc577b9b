/*
 * Runs the pet-training panel. It polls one-shot flags on the shared PetHandler each frame in
 * doing(), turns the pet's training bonuses into bar percentages, and paints bars, deltas and
 * buttons through the UIEditor and ButtonLayout callbacks. A press on a training button opens a
 * confirmation box. Confirming checks the currency and sends reqPetTrain. When the handler later
 * raises petTrainEnable, doing() takes the trial result and the panel switches to a pending mode
 * with save and give-up buttons. A successful save folds the deltas into the PetView's currentPet,
 * which this control shares with the view it was built from.
 */
package com.evrabex.game.user.pet;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetTrainPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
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

/**
 * Serves as its own button painter (drawLayoutItem), as the region painter for the UIEditor layout
 * (drawUIEditor), and as the listener for both its buttons and the message boxes it opens
 * (eventCallback).
 */
public class PetTrain extends Control implements IEventCallback, IAbsoluteLayoutItem, IDrawUIEditor {
	// 最大100%,x 为宠物的 搀扶量
	private int percentageFight = 0; // x / pet.trainLimit
	private int percentageDefense = 0; // x / pet.trainLimit
	private int percentageAgile = 0; // x / pet.trainLimit
	private int percentageLucky =  0; // x / pet.trainLimit
	/**
	 * Vertical shift applied to the delta strings and the value/limit labels; -2 moves them up two
	 * pixels.
	 */
	private int OffY = -2;
	/**
	 * Shared network handler. Its flags petTrainEnable, petSaveTrainEnable and petSaveTrainSuccess
	 * are one-shot signals that doing() reads and then resets.
	 */
	private PetHandler petHandler;
	/**
	 * Confirmation box for starting a training or for giving one up; eventCallback recognises its
	 * reply by reference.
	 */
	private MessageBox mb;
	/**
	 * Recharge offer shown when tickets are short; it is destroyed and cleared on its reply like
	 * mb.
	 */
	private MessageBox chargeBox;
	private Activity currentActivity;

	/**
	 * Latest trial result copied from the handler. It is null until the first result arrives and
	 * then holds the unsaved fight, defense, agile, lucky and fightStrength deltas.
	 */
	private PetTrainPo petTrainInfo;
	/**
	 * True while an unsaved result is on screen. doing() sets it when a result arrives; a
	 * successful save or giveUpTrain clears it. It selects the button set, the tip text and the
	 * numbers drawn.
	 */
	public boolean trainingPressed;// 是否点击【宠物训练】按钮
	private PetView petview;
	/**
	 * Holds one of the three constants below, remembered from the button press so that the
	 * confirmation check and the later save request use the same type.
	 */
	private byte trainTyep;// 宠物训练类型
	private static final byte normalTrain = 1;
	private static final byte superTrain = 2;
	private static final byte extremeTrain = 3;
	/**
	 * 0 means mb was opened to confirm giving up; any other value is the training type passed to
	 * creatQuaryBox.
	 */
	private byte quaryOption;

	private Image btn_bg_3t_1;
	private Image room_btn_y2;
	private Image ui_cw_dl;
	private Image ui_cw_jt;
	private Image btn_s_2t_y;
	private Image ms_help;
	private Image ui_cw_fangqi;
	private Image ui_cw_baocun;
	private Image ui_cw_ws;

	private Image line01;
	private Image role_icos;
	private Image ui_cw_cwpy;
	private Image ui_cw_dikuang;
	private Image ui_cw_smz;
	private Image ui_cw_ts;

	/**
	 * Loads the pet_train layout and calls drawUIEditor back for the regions that carry ids 28, 35
	 * and 39 to 42.
	 */
	private UIEditor uiEditor;
	private ButtonLayout btnLayout;
	private AnimiModules menuText;

	private MultiText mt1;
	private MultiText mt2;

	// 使用图片框
	private Boxes boxes;

	/**
	 * Requires act to be a PetView, because the cast below throws ClassCastException otherwise.
	 */
	public PetTrain(Activity act) {
		petHandler = ConnPool.getPetHandler();
		// Cleared here so that a save result flagged before this panel existed is not applied to
		// the pet by the first doing().
		petHandler.petSaveTrainEnable=false;
		currentActivity = act;
		petview = (PetView) currentActivity;
		trainTyep = 0;
		trainingPressed = false;
		percentageFight = 0;
		percentageDefense = 0;
		percentageAgile = 0;
		percentageLucky = 0;
		petTrainInfo = null;

		btn_bg_3t_1 = ImagesUtil.createImage(R.drawable.btn_bg_3t_1);
		room_btn_y2 = ImagesUtil.createImage(R.drawable.room_btn_y2);
		ui_cw_dl = ImagesUtil.createImage(R.drawable.ui_cw_dl);
		ui_cw_jt = ImagesUtil.createImage(R.drawable.ui_cw_jt);
		btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
		ms_help = ImagesUtil.createImage(R.drawable.ms_help);
		ui_cw_fangqi = ImagesUtil.createImage(R.drawable.ui_cw_fangqi);
		ui_cw_baocun = ImagesUtil.createImage(R.drawable.ui_cw_baocun);
		ui_cw_ws = ImagesUtil.createImage(R.drawable.ui_cw_ws);

		line01 = ImagesUtil.createImage(R.drawable.line01);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		ui_cw_cwpy = ImagesUtil.createImage(R.drawable.ui_cw_cwpy);
		ui_cw_dikuang = ImagesUtil.createImage(R.drawable.ui_cw_dikuang);
		ui_cw_smz = ImagesUtil.createImage(R.drawable.ui_cw_smz);
		ui_cw_ts = ImagesUtil.createImage(R.drawable.ui_cw_ts);
		uiEditor = new UIEditor("/ui/pet/pet_train", this);
		uiEditor.initImages(//
				new Image[] { //
				line01, role_icos, ui_cw_cwpy, ui_cw_dikuang, ui_cw_smz,
						ui_cw_ts });
		// The layout covers the 800x480 screen. Its four items are handled as ids 0 to 3 in
		// drawLayoutItem and as r.value in eventCallback, in the order they are added.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.addItem(626, 82, 77, 42);// 帮助0
		btnLayout.addItem(346, 399, 106, 46); // 普通训练
		btnLayout.addItem(472, 399, 106, 46); // 高级训练
		btnLayout.addItem(597, 399, 106, 46); // 超级训练

		// Three 82x24 frames cut from ui_cw_dl at y 72, 96 and 120; drawModule picks frame 0, 1 or
		// 2 to label buttons 1, 2 and 3.
		menuText = new AnimiModules();
		menuText.img = ui_cw_dl;
		menuText.setModule(new short[][] { { 0, 72, 82, 24 },//
				{ 0, 96, 82, 24 }, { 0, 120, 82, 24 } });

		// mt1 is shown while a result is pending and mt2 otherwise; both are wrapped to a width of
		// 320 pixels.
		mt1 = MultiText.parse(Strings.getString(R.string.petTrainTip1),
				SimpleUtil.SSMALL_FONT, 320);
		mt2 = MultiText.parse(Strings.getString(R.string.petTrainTip2),
				SimpleUtil.SSMALL_FONT, 320);

		boxes = new Boxes();
		boxes.loadBoxImg28();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The button layout sees the press before the base Control handles it.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	/**
	 * Runs once per frame in three steps. First it picks up a new trial result. Next it applies a
	 * save reply. Then it recomputes the four bar percentages from the pet's bonuses. The order
	 * matters: a save handled in the same frame clears trainingPressed, so the bars immediately
	 * show the bonus-only values.
	 */
	@Override
	public void doing() {
		if (petHandler.petTrainEnable) {
			petHandler.petTrainEnable = false;
			petTrainInfo = petHandler.petTrainInfo;
			// Entering pending mode swaps the help text and turns buttons 1 and 3 into save and
			// give-up.
			trainingPressed = true;
		}
		if (petHandler.petSaveTrainEnable) {
			petHandler.petSaveTrainEnable = false;
			// On a failed save only the flag is reset; trainingPressed stays true, so the unsaved
			// result remains on screen.
			if (petHandler.petSaveTrainSuccess) {
				trainingPressed = false;
				petHandler.petSaveTrainSuccess = false;
				if (petTrainInfo!=null) {
					// Base stats are clamped at zero. Example: fight 10 with a delta of -15
					// becomes 0, not -5.
					petview.currentPet.fight = Math.max(0, petview.currentPet.fight + petTrainInfo.fight);
					petview.currentPet.defense = Math.max(0, petview.currentPet.defense + petTrainInfo.defense);
					petview.currentPet.agile = Math.max(0, petview.currentPet.agile + petTrainInfo.agile);
					petview.currentPet.lucky = Math.max(0, petview.currentPet.lucky + petTrainInfo.lucky);
					petview.currentPet.fightStrength = Math.max(0, petview.currentPet.fightStrength + petTrainInfo.fightStrength);

					// The bonus totals are not clamped here; the block after the if/else clamps
					// them once for both branches.
					petview.currentPet.fightAdd += petTrainInfo.fight;
					petview.currentPet.defenseAdd += petTrainInfo.defense;
					petview.currentPet.agileAdd += petTrainInfo.agile;
					petview.currentPet.luckyAdd += petTrainInfo.lucky;
				}else {
					// Without a trial result copied in this session, the deltas come from the
					// pet's own *Change fields.
					petview.currentPet.fight = Math.max(0, petview.currentPet.fight + petview.currentPet.fightChange);
					petview.currentPet.defense = Math.max(0, petview.currentPet.defense + petview.currentPet.defenseChange);
					petview.currentPet.agile = Math.max(0, petview.currentPet.agile + petview.currentPet.agileChange);
					petview.currentPet.lucky = Math.max(0, petview.currentPet.lucky + petview.currentPet.luckyChange);
					petview.currentPet.fightStrength = Math.max(0, petview.currentPet.fightStrength + petview.currentPet.fightStrengthChange);
					
					petview.currentPet.fightAdd += petview.currentPet.fightChange;
					petview.currentPet.defenseAdd += petview.currentPet.defenseChange;
					petview.currentPet.agileAdd += petview.currentPet.agileChange;
					petview.currentPet.luckyAdd += petview.currentPet.luckyChange;
				}// 改掉加成属性
				// Clamps each bonus to be non-negative after the delta is added. Example: agileAdd
				// 3 plus an agile delta of -8 gives -5, which is stored as 0.
				petview.currentPet.fightAdd = petview.currentPet.fightAdd > 0 ?petview.currentPet.fightAdd: 0;
				petview.currentPet.defenseAdd = petview.currentPet.defenseAdd > 0 ?petview.currentPet.defenseAdd: 0;
				petview.currentPet.agileAdd = petview.currentPet.agileAdd > 0 ?petview.currentPet.agileAdd: 0;
				petview.currentPet.luckyAdd = petview.currentPet.luckyAdd > 0 ?petview.currentPet.luckyAdd: 0;
			}
		}
		// In pending mode the bars show bonus plus delta, taken from petTrainInfo when present and
		// otherwise from the pet's *Change fields, but only if isTrain is set. If neither holds,
		// the previous percentages stay. Example: bonus 20, delta 7, trainLimit 80 gives 2700 / 80
		// = 33.
		if (trainingPressed) {
			if (petTrainInfo != null && petview.currentPet != null) {
				percentageFight = (petview.currentPet.fightAdd + petTrainInfo.fight) * 100/ petview.currentPet.trainLimit;
				percentageDefense = (petview.currentPet.defenseAdd + petTrainInfo.defense) * 100/ petview.currentPet.trainLimit;
				percentageAgile   = (petview.currentPet.agileAdd   + petTrainInfo.agile)   * 100/ petview.currentPet.trainLimit;
				percentageLucky   = (petview.currentPet.luckyAdd   + petTrainInfo.lucky)   * 100/ petview.currentPet.trainLimit;

			} else {
				if (petview.currentPet != null&&petview.currentPet.isTrain) {
					percentageFight = (petview.currentPet.fightAdd + petview.currentPet.fightChange) * 100/ petview.currentPet.trainLimit;
					percentageDefense = (petview.currentPet.defenseAdd + petview.currentPet.defenseChange) * 100/ petview.currentPet.trainLimit;
					percentageAgile   = (petview.currentPet.agileAdd   + petview.currentPet.agileChange) * 100/ petview.currentPet.trainLimit;
					percentageLucky   = (petview.currentPet.luckyAdd   + petview.currentPet.luckyChange) * 100/ petview.currentPet.trainLimit;
				}
			}
		} else {
			// Without a pending result the bars show the saved bonus alone. Example: fightAdd 45
			// with trainLimit 90 gives 50.
			if (petview.currentPet != null) {
				percentageFight   = petview.currentPet.fightAdd * 100/ petview.currentPet.trainLimit;
				percentageDefense = petview.currentPet.defenseAdd * 100/ petview.currentPet.trainLimit;
				percentageAgile   = petview.currentPet.agileAdd * 100/ petview.currentPet.trainLimit;
				percentageLucky   = petview.currentPet.luckyAdd * 100/ petview.currentPet.trainLimit;
			}
		}
	}

	/**
	 * Builds a bar from three slices of role_icos. flage picks source row y 64 (fight and defense)
	 * or y 79 (agile and lucky). The slices are a left cap from source x 3, up to 10 px wide; a
	 * middle from source x 13, up to 65 px wide and stretched three times horizontally; and a
	 * right cap from source x 78 drawn at x + 204. Nothing is drawn when there is no current pet.
	 */
	private void drawPercentage(Graphics g, int percentage, int x, int y,
			boolean flage) {
		if (petview.currentPet != null) {
			// Capping at 100 limits the right cap to (100 - 95) * 2 = 10 px, its full width.
			if (percentage > 100) {
				percentage = 100;
			}
			if (percentage <= 5) {
				// Up to 5 percent only part of the left cap shows. Example: 4 percent draws 8 of
				// its 10 px.
				HighGraphics.drawImage(g, role_icos, x, y, 3, flage ? 64 : 79,
						percentage * 2, 14);
			} else if (percentage > 5 && percentage <= 95) {
				HighGraphics.drawImage(g, role_icos, x, y, 3, flage ? 64 : 79,
						10, 14);
				// Saving, translating to x + 10, scaling x by 3 and translating back keeps the
				// middle slice's left edge at x + 10 while tripling its width. Example: 50 percent
				// takes (50 - 5) * 65 / 90 = 32 source px and draws them 96 px wide. restore()
				// removes the scale before anything else is drawn.
				Canvas RotateCanvas = g.getCanvas();
				/** 第一步：保存画布 **/
				RotateCanvas.save();
				/** 第二步： **/
				RotateCanvas.translate(x + 10, y);
				/** 第三步 **/
				RotateCanvas.scale(3, 1);
				/** 第四步 **/
				RotateCanvas.translate(-x - 10, -y);
				HighGraphics.drawImage(g, role_icos, x + 10, y, 13,
						flage ? 64 : 79, (percentage - 5) * 65 / 90, 14);
				/** 第五步：恢复画布 **/
				RotateCanvas.restore();
			} else if (percentage > 95) {
				HighGraphics.drawImage(g, role_icos, x, y, 3, flage ? 64 : 79,
						10, 14);
				// Above 95 percent the whole 65 px middle is drawn, stretched to 195 px, before
				// the right cap.
				Canvas RotateCanvas = g.getCanvas();
				/** 第一步：保存画布 **/
				RotateCanvas.save();
				/** 第二步： **/
				RotateCanvas.translate(x + 10, y);
				/** 第三步 **/
				RotateCanvas.scale(3, 1);
				/** 第四步 **/
				RotateCanvas.translate(-x - 10, -y);
				HighGraphics.drawImage(g, role_icos, x + 10, y, 13,
						flage ? 64 : 79, 65, 14);
				/** 第五步：恢复画布 **/
				RotateCanvas.restore();
				// The right cap grows 2 px per percent above 95. Example: 98 gives 6 px.
				HighGraphics.drawImage(g, role_icos, x + 204, y, 78,
						flage ? 64 : 79, (percentage - 95) * 2, 14);
			}
		}
	}

	/**
	 * Paints the layout and the buttons first, then the text on top. In pending mode it draws the
	 * tip and five delta rows (fight, defense, agile, lucky, fight strength); otherwise it draws
	 * only the other tip. The tip starts at x 365 in the VN region and at x 385 elsewhere.
	 */
	@Override
	public void draw(Graphics g) {
		uiEditor.draw(g);
		btnLayout.draw(g);
		g.setFont(SimpleUtil.SSMALL_FONT);

		if (trainingPressed) {
			HighGraphics.clipGame(g);
			if (Region.isVN()) {
				mt1.draw(g, 365, 337, SimpleUtil.SMALL_FONT.getHeight(), 0x19EBFF);
			} else {
				mt1.draw(g, 385, 337, SimpleUtil.SMALL_FONT.getHeight(), 0x19EBFF);
			}

			int textX = 620;
			int imageX = 660;
			if (petTrainInfo != null && petview.currentPet != null) {
				// ui_cw_jt holds two 15x23 arrow frames side by side. Source x 0 is used for a
				// non-negative delta and source x 15 for a negative one.
				HighGraphics.drawImage(g, ui_cw_jt, imageX, 131, petTrainInfo.fight >= 0 ? 0 : 15, 0, 15, 23);
				HighGraphics.drawImage(g, ui_cw_jt, imageX, 165, petTrainInfo.defense >= 0 ? 0 : 15, 0, 15, 23);
				HighGraphics.drawImage(g, ui_cw_jt, imageX, 199, petTrainInfo.agile >= 0 ? 0 : 15, 0, 15, 23);
				HighGraphics.drawImage(g, ui_cw_jt, imageX, 233, petTrainInfo.lucky >= 0 ? 0 : 15, 0, 15, 23);
				HighGraphics.drawImage(g, ui_cw_jt, imageX, 277,petTrainInfo.fightStrength >= 0 ? 0 : 15, 0,15, 23);

				// Non-negative deltas get an explicit plus and are drawn green, so 5 shows as
				// "+5"; negative ones are drawn red, and String.valueOf already supplies the
				// minus, so -3 shows as "-3".
				HighGraphics.drawString(g,
						petTrainInfo.fight >= 0 ? "+" + petTrainInfo.fight	: String.valueOf(petTrainInfo.fight),
								textX, OffY + 134, petTrainInfo.fight >= 0 ? 0x4DFF00: 0xFF0000);
				HighGraphics.drawString(g,
						petTrainInfo.defense >= 0 ? "+" + petTrainInfo.defense : String.valueOf(petTrainInfo.defense),
								textX, OffY + 168, petTrainInfo.defense >= 0 ? 0x4DFF00: 0xFF0000);
				HighGraphics.drawString(g,
						petTrainInfo.agile >= 0 ? "+" + petTrainInfo.agile	: String.valueOf(petTrainInfo.agile),
								textX, OffY + 202, petTrainInfo.agile >= 0 ?0x4DFF00 : 0xFF0000);
				HighGraphics.drawString(g,
						petTrainInfo.lucky >= 0 ? "+" + petTrainInfo.lucky	: String.valueOf(petTrainInfo.lucky),
								textX, OffY + 236, petTrainInfo.lucky >= 0 ? 0x4DFF00: 0xFF0000);
				HighGraphics.drawString(g,
						petTrainInfo.fightStrength >= 0 ? "+" + petTrainInfo.fightStrength	: String.valueOf(petTrainInfo.fightStrength),
								textX, OffY + 280,petTrainInfo.fightStrength >= 0 ? 0x4DFF00	: 0xFF0000);
			} else {
				// Draws the pet's own *Change values when no result was copied in this session; if
				// isTrain is not set, no rows are drawn.
				if (petview.currentPet != null&&petview.currentPet.isTrain) {
					HighGraphics.drawImage(g, ui_cw_jt, imageX, 131, petview.currentPet.fightChange >= 0 ? 0 : 15, 0, 15, 23);
					HighGraphics.drawImage(g, ui_cw_jt, imageX, 165, petview.currentPet.defenseChange >= 0 ? 0 : 15, 0, 15, 23);
					HighGraphics.drawImage(g, ui_cw_jt, imageX, 199, petview.currentPet.agileChange >= 0 ? 0 : 15, 0, 15, 23);
					HighGraphics.drawImage(g, ui_cw_jt, imageX, 233, petview.currentPet.luckyChange >= 0 ? 0 : 15, 0, 15, 23);
					
					HighGraphics.drawImage(g, ui_cw_jt, imageX, 277,petview.currentPet.fightStrengthChange >= 0 ? 0 : 15, 0,15, 23);

					HighGraphics.drawString(g,
							petview.currentPet.fightChange >= 0 ? "+"+petview.currentPet.fightChange	: String.valueOf(petview.currentPet.fightChange),
							textX, OffY + 134,petview.currentPet.fightChange >= 0 ? 0x4DFF00	: 0xFF0000);
					HighGraphics.drawString(g,
							petview.currentPet.defenseChange >= 0 ? "+" + petview.currentPet.defenseChange	: String.valueOf(petview.currentPet.defenseChange),
									textX, OffY + 168,petview.currentPet.defenseChange >= 0 ? 0x4DFF00	: 0xFF0000);
					HighGraphics.drawString(g,
							petview.currentPet.agileChange >= 0 ? "+" + petview.currentPet.agileChange	: String.valueOf(petview.currentPet.agileChange),
									textX, OffY + 202,petview.currentPet.agileChange >= 0 ? 0x4DFF00	: 0xFF0000);
					HighGraphics.drawString(g,
							petview.currentPet.luckyChange >= 0 ? "+" + petview.currentPet.luckyChange	: String.valueOf(petview.currentPet.luckyChange),
									textX, OffY + 236,petview.currentPet.luckyChange >= 0 ? 0x4DFF00	: 0xFF0000);

					HighGraphics.drawString(g,
							petview.currentPet.fightStrengthChange >= 0 ? "+" + petview.currentPet.fightStrengthChange
									: String.valueOf(petview.currentPet.fightStrengthChange),
							textX, OffY + 280,
							petview.currentPet.fightStrengthChange >= 0 ? 0x4DFF00
									: 0xFF0000);
				}
			}
		} else {
			HighGraphics.clipGame(g);
			if (Region.isVN()) {
				mt2.draw(g, 365, 337, SimpleUtil.SMALL_FONT.getHeight(), 0x19EBFF);
			} else {
				mt2.draw(g, 385, 337, SimpleUtil.SMALL_FONT.getHeight(), 0x19EBFF);

			}

		}
		// Returns the graphics to SMALL_FONT after the SSMALL_FONT text, as drawUIEditor also does
		// after its labels.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * The stored listener is later handed to the help TipActivity, so replies from the help dialog
	 * go to that outer listener and not to this control.
	 */
	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	/**
	 * Replaces mb and shows it with this control as listener, so the reply arrives in
	 * eventCallback with sender == mb. A type of 0 marks the give-up confirmation.
	 */
	private void creatQuaryBox(String message, byte type) {
		mb = new MessageBox();
		mb.init(message, (byte) 1, 0x00F6FF);
		currentActivity.show(new TipActivity(mb, this));
		quaryOption = type;
	}

	/**
	 * Acts only in pending mode and needs a current pet. The flag is cleared locally before the
	 * server replies, so the panel goes straight back to showing bonuses only.
	 */
	public void giveUpTrain() {
		if (trainingPressed) {
			trainingPressed = false;
			petHandler.reqGiveupPetTrain(petview.currentPet.petId);
		}
	}

	/**
	 * Recycles every bitmap and nulls the fields, so the control must not be drawn after this.
	 * menuText draws from ui_cw_dl, which is recycled here as well.
	 */
	@Override
	public void destroy() {
		super.destroy();
		boxes.destroyBoxImg28();
		line01.recycle();
		line01 = null;
		role_icos.recycle();
		role_icos = null;
		ui_cw_cwpy.recycle();
		ui_cw_cwpy = null;
		ui_cw_dikuang.recycle();
		ui_cw_dikuang = null;
		ui_cw_smz.recycle();
		ui_cw_smz = null;
		ui_cw_ts.recycle();
		ui_cw_ts = null;
		ms_help.recycle();
		ms_help = null;

		ui_cw_fangqi.recycle();
		ui_cw_fangqi = null;
		ui_cw_baocun.recycle();
		ui_cw_baocun = null;
		ui_cw_ws.recycle();
		ui_cw_ws = null;

		btn_bg_3t_1.recycle();
		btn_bg_3t_1 = null;
		room_btn_y2.recycle();
		room_btn_y2 = null;
		ui_cw_dl.recycle();
		ui_cw_dl = null;
		ui_cw_jt.recycle();
		ui_cw_jt = null;
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
	}

	/**
	 * btn_s_2t_y and ms_help are two-frame vertical sheets: the top half is normal and the bottom
	 * half pressed. room_btn_y2 is used the other way round, with source y 0 when pressed and 44
	 * when not.
	 */
	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean isPressed) {
		switch (id) {
		case 0:// 宠物训练 帮助按钮
			HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0,
					isPressed ? (btn_s_2t_y.getHeight() / 2) : 0, // 使用帧动画
					btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2,
					3);

			HighGraphics.drawImage(g, ms_help, x + w / 2, y + h / 2, 0,
					isPressed ? (ms_help.getHeight() / 2) : 0,
					ms_help.getWidth(), ms_help.getHeight() / 2, 3);// 图标
			break;
		case 1:// 宠物训练 普通训练
			// In pending mode button 1 becomes the save button with the ui_cw_baocun icon.
			if (trainingPressed) {
				// 底框
				HighGraphics.drawImage(g, ui_cw_dikuang, x + w / 2, y + h / 2,
						0, 0, ui_cw_dikuang.getWidth(),
						ui_cw_dikuang.getHeight() / 2, 3);
				HighGraphics.drawImage(g, ui_cw_ws, x + w / 2, y + h / 2, 0,
						isPressed ? (btn_s_2t_y.getHeight() / 2) : 0, // 使用帧动画
						btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2, 3);
				// 图标
				HighGraphics.drawImage(g, ui_cw_baocun, w / 2 + x, h / 2 + y, 3);
			} else {
				HighGraphics.drawImage(g, btn_bg_3t_1, x, y);
				HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0,
						isPressed ? 0 : 44, 102, 44, 3);
				menuText.drawModule(g, x + w / 2, y + h / 2, 0, 3);
			}
			break;
		case 2:// 宠物训练 高级训练
			// Button 2 is hidden in pending mode, and eventCallback ignores value 2 there too.
			if (!trainingPressed) {
				HighGraphics.drawImage(g, btn_bg_3t_1, x, y);
				HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0,
						isPressed ? 0 : 44, 102, 44, 3);
				menuText.drawModule(g, x + w / 2, y + h / 2, 1, 3);
			}
			break;
		case 3:// 宠物训练 超级训练
			// In pending mode button 3 becomes the give-up button with the ui_cw_fangqi icon.
			if (trainingPressed) {
				// 底框
				HighGraphics.drawImage(g, ui_cw_dikuang, x + w / 2, y + h / 2,
						0, 0, ui_cw_dikuang.getWidth(),
						ui_cw_dikuang.getHeight() / 2, 3);
				HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h / 2, 0,
						isPressed ? (btn_s_2t_y.getHeight() / 2) : 0, // 使用帧动画
						btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2, 3);
				// 图标
				HighGraphics.drawImage(g, ui_cw_fangqi, w / 2 + x, h / 2 + y,
						3);
			} else {

				HighGraphics.drawImage(g, btn_bg_3t_1, x, y);
				HighGraphics.drawImage(g, room_btn_y2, x + w / 2, y + h / 2, 0,
						isPressed ? 0 : 44, 102, 44, 3);
				menuText.drawModule(g, x + w / 2, y + h / 2, 2, 3);
			}
			break;
		}
	}

	/**
	 * Ids 39 to 42 draw a bar and a "value/limit" label for one stat each, id 35 draws fight
	 * strength, and id 28 draws the background box. add starts at 0 and stays 0 when no branch
	 * assigns it.
	 */
	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short w,
			short h) {
		int add=0;
		switch (id) {
		case 39: // 攻击搀扶量
			drawPercentage(g, percentageFight, x, y, true);
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (trainingPressed) {
				if (petTrainInfo != null&&petview.currentPet != null) {
					// Negative sums are shown as 0. Example: fightAdd 10 plus a fight delta of -15
					// gives -5, displayed as 0.
					if (petview.currentPet.fightAdd+petTrainInfo.fight>0) {
						add=petview.currentPet.fightAdd+petTrainInfo.fight;
					}else {
						add=0;
					}
				} else {
					if (petview.currentPet != null&&petview.currentPet.isTrain) {
						if (petview.currentPet.fightAdd+petview.currentPet.fightChange>0) {
							add=petview.currentPet.fightAdd+petview.currentPet.fightChange;
						}else {
							add=0;
						}
					}
				}
			} else {
				if (petview.currentPet != null) {
					if (petview.currentPet.fightAdd>0) {
						add=petview.currentPet.fightAdd;
					}else {
						add=0;
					}
				}
			}
			if (petview.currentPet!=null) {
				// The label never goes above the limit. Example: add 120 with trainLimit 100 shows
				// "100/100". It is centred at x + w / 2.
				HighGraphics
						.drawString(g,add>petview.currentPet.trainLimit?petview.currentPet.trainLimit+"/"+petview.currentPet.trainLimit:
									add+"/"+petview.currentPet.trainLimit, x + w/ 2, y + OffY, 1, 0);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
			break;
		case 40: // 防御搀扶量
			drawPercentage(g, percentageDefense, x, y, true);
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (trainingPressed) {
				if (petTrainInfo != null&&petview.currentPet != null) {
					if (petview.currentPet.defenseAdd+petTrainInfo.defense>0) {
						add=petview.currentPet.defenseAdd+petTrainInfo.defense;
					}else {
						add=0;
					}
				} else {
					if (petview.currentPet != null&&petview.currentPet.isTrain) {
						if (petview.currentPet.defenseAdd+petview.currentPet.defenseChange>0) {
							add=petview.currentPet.defenseAdd+petview.currentPet.defenseChange;
						}else {
							add=0;
						}
					}
				}
			} else {
				if (petview.currentPet != null) {
					if (petview.currentPet.defenseAdd>0) {
						add=petview.currentPet.defenseAdd;
					}else {
						add=0;
					}
				}
			}
			if (petview.currentPet!=null) {
				HighGraphics.drawString(g,add>petview.currentPet.trainLimit?petview.currentPet.trainLimit+"/"+petview.currentPet.trainLimit:
									add+"/"+petview.currentPet.trainLimit, x + w/ 2, y + OffY, 1, 0);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
			break;
		case 41: // 敏捷搀扶量
			drawPercentage(g, percentageAgile, x, y, false);
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (trainingPressed) {
				if (petTrainInfo != null&&petview.currentPet != null) {
					if (petview.currentPet.agileAdd+petTrainInfo.agile>0) {
						add=petview.currentPet.agileAdd+petTrainInfo.agile;
					}else {
						add=0;
					}
				} else {
					if (petview.currentPet != null&&petview.currentPet.isTrain) {
						if (petview.currentPet.agileAdd+petview.currentPet.agileChange>0) {
							add=petview.currentPet.agileAdd+petview.currentPet.agileChange;
						}else {
							add=0;
						}
					}
				}
			} else {
				if (petview.currentPet != null) {
					if (petview.currentPet.agileAdd>0) {
						add=petview.currentPet.agileAdd;
					}else {
						add=0;
					}
				}
			}
			if (petview.currentPet!=null) {
				HighGraphics.drawString(g,add>petview.currentPet.trainLimit?petview.currentPet.trainLimit+"/"+petview.currentPet.trainLimit:
									add+"/"+petview.currentPet.trainLimit, x + w/ 2, y + OffY, 1, 0);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
			break;
		case 42: // 幸运搀扶量
			drawPercentage(g, percentageLucky, x, y, false);
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (trainingPressed) {
				if (petTrainInfo != null&&petview.currentPet != null) {
					if (petview.currentPet.luckyAdd+petTrainInfo.lucky>0) {
						add=petview.currentPet.luckyAdd+petTrainInfo.lucky;
					}else {
						add=0;
					}
				} else {
					if (petview.currentPet != null&&petview.currentPet.isTrain) {
						if (petview.currentPet.luckyAdd+petview.currentPet.luckyChange>0) {
							add=petview.currentPet.luckyAdd+petview.currentPet.luckyChange;
						}else {
							add=0;
						}
					}
				}
			} else {
				if (petview.currentPet != null) {
					if (petview.currentPet.luckyAdd>0) {
						add=petview.currentPet.luckyAdd;
					}else {
						add=0;
					}
				}
			}
			if (petview.currentPet!=null) {
				HighGraphics.drawString(g,add>petview.currentPet.trainLimit?petview.currentPet.trainLimit+"/"+petview.currentPet.trainLimit:
									add+"/"+petview.currentPet.trainLimit, x + w/ 2, y + OffY, 1, 0);
			}
			g.setFont(SimpleUtil.SMALL_FONT);
			break;
		// In pending mode the preview adds the delta without clamping, while a successful save
		// clamps the stored value at zero.
		case 35: // 宠物战力
			if (trainingPressed) {
				if (petTrainInfo != null && petview.currentPet != null) {
					UIUtil.drawTraceString(g,
							String.valueOf(petview.currentPet.fightStrength+ petTrainInfo.fightStrength), 0,
							x + w / 2, y, 0xDFC140, 0x864900, 1);
				} else {
					if (petview.currentPet != null&&petview.currentPet.isTrain) {
						UIUtil.drawTraceString(g,
								String.valueOf(petview.currentPet.fightStrength+ petview.currentPet.fightStrengthChange), 0,
								x + w / 2, y, 0xDFC140, 0x864900, 1);
					}
				}
			} else {
				if (petview.currentPet != null) {
					UIUtil.drawTraceString(g,
							String.valueOf(petview.currentPet.fightStrength), 0,
							x + w / 2, y, 0xDFC140, 0x864900, 1);
				}
			}
			break;
		case 28: // 训练属性底图
			// Draws box style 53 across the whole region.
			boxes.draw(g, (byte) 53, x, y, w, h);
			break;
		}
	}

	/**
	 * Handles three senders: the button layout, mb and chargeBox. Button event 0 is the only one
	 * acted on. Outside pending mode, value 0 opens help and values 1 to 3 choose a training type
	 * and ask for confirmation with its price. In pending mode, value 1 saves, value 3 asks to
	 * confirm giving up, and value 2 does nothing.
	 */
	@Override
	public void eventCallback(EventResult r, Object sender) {
		if (sender == btnLayout) {
			if (r.event == 0) {
				if (!trainingPressed) {
					switch (r.value) {
					case 0:
						currentActivity.show(new TipActivity(new petHelp(
								Strings.getStringArray(R.array.pet_helpTrain)),
								eventCallback));
						break;
					case 1:
						trainTyep = normalTrain;
						// If there is no current pet, trainTyep is still set but no box opens.
						if (petview.currentPet != null) {
							creatQuaryBox(Strings.format(
									R.string.petQuary_normalTrain, petview.currentPet.normalPrice
											+ ""), trainTyep);
						}
						break;
					case 2:
						trainTyep = superTrain;
						if (petview.currentPet != null) {
							creatQuaryBox(Strings.format(
									R.string.petQuary_superTrain, petview.currentPet.superPrice
											+ ""), trainTyep);
						}
						break;
					case 3:
						trainTyep = extremeTrain;
						if (petview.currentPet != null) {
							creatQuaryBox(Strings.format(
									R.string.petQuary_extremeTrain, petview.currentPet.extremePrice
											+ ""), trainTyep);
						}
						break;
					}
				} else {
					switch (r.value) {
					case 0:
						currentActivity.show(new TipActivity(new petHelp(
								Strings.getStringArray(R.array.pet_helpTrain)),
								eventCallback));
						break;
					case 1:
						// Sends the type remembered from the press that started this training.
						petHandler.reqSavePetTrain(petview.currentPet.petId,trainTyep);
						break;
					case 3:
						creatQuaryBox(
								Strings.getString(R.string.petGiveupTrain),
								(byte) 0);
						break;
					}
				}
			}
		} else if (sender == mb) {
			// The box is dropped before its result is read, so a later reply cannot match sender
			// == mb again.
			mb.destroy();
			mb = null;
			if (r.event == 0) {
				if (quaryOption == 0) {
					giveUpTrain();
				} else {
					switch (trainTyep) {
					case normalTrain:
						// Normal training is paid in honor and checked locally. Example: honor 50
						// against a price of 80 posts a message and sends no request.
						if (HeroData.getInstance().honor < petview.currentPet.normalPrice) {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings
											.getString(R.string.petNoEnoughHonorTip)));
						} else {
							petHandler.reqPetTrain(petview.currentPet.petId,trainTyep);
						}
						break;
					case superTrain:
						// Super and extreme training are paid in tickets; when they are short, a
						// recharge query opens instead of a request.
						if (HeroData.getInstance().ticket < petview.currentPet.superPrice) {
							chargeBox = new MessageBox();
							chargeBox.initQuery(Strings
									.getString(R.string.petQuary_recharge));
							currentActivity.show(new TipActivity(chargeBox,
									PetTrain.this));
						} else {
							petHandler.reqPetTrain(petview.currentPet.petId,trainTyep);
						}
						break;
					case extremeTrain:
						if (HeroData.getInstance().ticket < petview.currentPet.extremePrice) {
							chargeBox = new MessageBox();
							chargeBox.initQuery(Strings
									.getString(R.string.petQuary_recharge));
							currentActivity.show(new TipActivity(chargeBox,
									PetTrain.this));
						} else {
							petHandler.reqPetTrain(petview.currentPet.petId,trainTyep);
						}
						break;
					}
				}
			}
		} else if (sender == chargeBox) {
			chargeBox.destroy();
			chargeBox = null;
			if (r.event == 0) {
				// Accepting the recharge opens the payment flow on the activity that cleanChild
				// returns.
				FactoryChannel.showPay(cleanChild());
			}
		}
	}
	/**
	 * Returns the parent of the current activity and destroys the current one when it has a
	 * parent; otherwise it returns the current activity without destroying it.
	 */
	private Activity cleanChild() {
		Activity pa = currentActivity;
		if(currentActivity.getParent()!=null){
			pa = currentActivity.getParent();
			currentActivity.destroy();
		}
		return pa;
	}
}
