/*
 * Runs the smithy screen that appends bonus attributes to an item. The main item goes in slot 0, a
 * lucky stone in slot 1 and a material in slot 2. Taps, list picks and popup results in callback()
 * change smithyItems through addEquipItem, removeItem or the select box, and each change sends
 * reqAppend(false) to preview the success rate and gold cost. doing() runs each frame, polls the
 * flags the item handler raises, takes in their results and clears each flag so it is handled
 * once; drawContent renders those values. The images loaded in the constructor are recycled in
 * clean().
 */
package com.evrabex.game.user.smithy.fuction;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.store.StoreItemVo;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.AppendEquipList;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.popbox.HelpBox;
import com.evrabex.game.user.smithy.popbox.SmithyBuyItem;
import com.evrabex.game.user.store.StoreView;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 追加
 */
public class AppendFunction extends SmithyFunction {

	/**
	 * Loaded in the constructor and recycled and nulled in clean(), so drawing after clean() would
	 * hit a null image.
	 */
	private Image imgStrengthRate;
	private Image imgStrengthRateBg;
	private Image imgStrSucIco;
	private Image imgSmithyAppendIcos;
	private Image imgStrPer;
	/**
	 * Plays only while sucPerChange is true, from frame 0 up to its last frame.
	 */
	protected AnimiPlayer playerStrPer;

	/**
	 * Bonus values for the main item, taken from itemHandler.appendPros; null hides the bonus
	 * block in drawContent.
	 */
	private int[] appendPro;
	/**
	 * Overall success percentage copied from sucRates[0]; it also sets the fill height of the rate
	 * gauge.
	 */
	private int sucTotalRate; // 成功率
	private int appendGold; // 消耗金币
	/**
	 * Set when a new rate differs from the shown one; doing() clears it at the animation's last
	 * frame.
	 */
	private boolean sucPerChange;

	/**
	 * Element 0 is the target slot and element 1 the picked index in selectBox; -1 means no
	 * selection.
	 */
	private int[] selectStone; // 宝石选择

	/**
	 * Item offered in the buy dialog; cleared once a successful purchase has been placed in a
	 * slot.
	 */
	private ItemValue buyItem; // 购买的道具
	private SmithyBuyItem buyItemBox;

	private ItemValue tempItem;

	public AppendFunction(Smithy activity) {
		super(activity);
		// Three slots: 0 holds the main item, 1 the lucky stone and 2 the material.
		smithyItems = new ItemsArray((short) 3, true);
		imgStrengthRate = ImagesUtil.createImage(R.drawable.str_suc_rate);
		imgStrengthRateBg = ImagesUtil.createImage(R.drawable.smithy_str_suc_bg);
		imgStrSucIco = ImagesUtil.createImage(R.drawable.smithy_suc_rate);
		imgSmithyAppendIcos = ImagesUtil.createImage(R.drawable.smithy_append_icos);
		imgStrPer = ImagesUtil.createImage("user/strength", "str_per");
		playerStrPer = new AnimiPlayer(new AnimiInfo2("/user/strength/str_per"), imgStrPer);
		playerStrPer.setDuration(2);
		// The order of these rectangles gives the slot indexes used by the draw code, drawGuide,
		// addEquipItem and callback.
		itemBtns.addItem(160, 183, 100, 97);
		itemBtns.addItem(305, 282, 60, 60);
		itemBtns.addItem(305, 142, 60, 60);
		itemBtns.addItem(300, 243, 82, 82, false);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		itemBtns.setIAbsoluteLayoutItem(new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
				// tips[5] is the label drawn under slot 1.
				String[] tips = Strings.getStringArray(R.array.smithy_strength_tips);
				// Slot 0 uses the larger 106x94 frame; the other slots use an 82x82 frame whose
				// pressed state starts at source x 82.
				if (index == 0) {
					HighGraphics.drawImage(g, imgItemBg, x + w / 2, y + h / 2, 0, 0, 106, 94, 3);
				} else {
					HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2, isPressed ? 82 : 0, 0, 82, 82, 3);
				}
				ItemValue iv = smithyItems.getByIndex(index);
				if (iv != null) {
					iv.draw(g, w / 2 + x, h / 2 + y, true);

					// Stack counts appear only for stones and materials holding more than one
					// unit, never for the main item.
					if (iv.getCount() > 1 && index > 0) {
						HighGraphics.drawString(g, String.valueOf(iv.getCount()), w / 2 + x + 20, h / 2 + y + 9, 1, 0xffffff);
					}
					// Bound items get a corner marker, taken from a different sprite region for
					// the English layout.
					if (iv.getItemBase().isBind()) {
						if (Region.isEn()) {
							HighGraphics.drawImage(g, imgItemSelectedBg, w / 2 + x - 29, h / 2 + y + 29, 248, 58, 54, 19, 36);
						} else {
							HighGraphics.drawImage(g, imgItemSelectedBg, w / 2 + x - 29, h / 2 + y + 29, 280, 0, 20, 82, 36);
						}
					}
				}
				if (index == 0) {
					if (iv != null) {
						if (Region.isVN()) {
							g.setFont(SimpleUtil.SSMALL_FONT);
						}
						// Name is centered under the slot, and the "+level" text starts half the
						// name width plus 3 px right of center; for a 60 px name it starts at
						// center + 33.
						HighGraphics.drawString(g, iv.getItemBase().getName(), x + w / 2, y + h, 1, 0xffffff);
						int level = iv.getItemBase().getStrengthLevel();
						if (level > 0) {
							if (Region.isVN()) {
								HighGraphics.drawString(g, "+" + level, w / 2 + x + SimpleUtil.getStringLength(iv.getItemBase().getName(), SimpleUtil.SSMALL_FONT) / 2 + 3, y + h, 0xfd4f12);
							} else {
								HighGraphics.drawString(g, "+" + level, w / 2 + x + SimpleUtil.getStringLength(iv.getItemBase().getName(), SimpleUtil.SMALL_FONT) / 2 + 3, y + h, 0xfd4f12);
							}
						}
						// Resets bold so later text is not affected.
						g.setTextBold(false);
					}

				} else if (index == 2) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					if (iv == null) {
						g.setTextBold(true);
						MultiText mt = MultiText.parse(Strings.getString(R.string.smithy_material), SimpleUtil.SSMALL_FONT, 48);
						int count = mt.getLineCount();
						for (int i = 0; i < count; i++) {
							// Lines sit (count - 2i) * 8 px above center; with two lines they are
							// drawn 16 px and 0 px above it.
							HighGraphics.drawString(g, mt.getPartText(i), x + w / 2, h / 2 + y - (count - i * 2) * 8, 1, 0x7EB8);
						}
						g.setTextBold(false);
					}
					// Restores the default small font after the smaller placeholder font.
					g.setFont(SimpleUtil.SMALL_FONT);
				} else if (index == 1) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					if (iv == null) {
						g.setTextBold(true);
						MultiText mt = MultiText.parse(Strings.getString(R.string.smithy_stone_lucky), SimpleUtil.SSMALL_FONT, 48);
						int count = mt.getLineCount();
						for (int i = 0; i < count; i++) {
							HighGraphics.drawString(g, mt.getPartText(i), x + w / 2, h / 2 + y - (count - i * 2) * 8, 1, 0x7EB8);
						}
						g.setTextBold(false);
					}
					if (Region.isEn()) {
						// Label background is the text width plus padding: 14 px in English, 16 px
						// otherwise.
						int sw = SimpleUtil.getStringLength(tips[5], SimpleUtil.SSMALL_FONT) + 14;
						ImagesUtil.drawFillImage(g, imgSmithyLine2, w / 2 + x - sw / 2, y + h + 2, sw, 18, 0, 0, 15, 18, 15, 0, 15, 18);
						HighGraphics.drawString(g, tips[5], x + w / 2, y + h + 3, 1, 0x5DD3E5);
					} else {
						int sw = SimpleUtil.getStringLength(tips[5], SimpleUtil.SSMALL_FONT) + 16;
						ImagesUtil.drawFillImage(g, imgSmithyLine2, w / 2 + x - sw / 2, y + h + 2, sw, 18, 0, 0, 15, 18, 15, 0, 15, 18);
						HighGraphics.drawString(g, tips[5], x + w / 2, y + h + 3, 1, 0x5DD3E5);
					}

					g.setFont(SimpleUtil.SMALL_FONT);
				}
			}
		});
		// Button indexes match the callback switch: 0 submits the append, 1 opens help, 3 opens
		// the stone purchase.
		btnLayout.addItem(164, 350, 89, 44);
		btnLayout.addItem(302, 364, 65, 32);
		btnLayout.addItem(301, 104, 70, 34, false);
		btnLayout.addItem(301, 246, 70, 34);
		// Starts from zeroed rates and gold and no stone selection.
		initValue();
		smithyEquipList = new AppendEquipList(activity);
		smithyEquipList.setEventCallback(this);
		sucPerChange = false;
		// msgTips[0] is shown when the main slot is empty and msgTips[1] when the material is
		// missing.
		msgTips = Strings.getStringArray(R.array.smithy_append_msg);
	}

	@Override
	public void init() {
		// Rebinds the slots to current inventory first, so the preview request uses up-to-date
		// keys and counts.
		super.init();
		initStone();
		reqAppend(false);
	}

	@Override
	protected void initEquipList() {
		super.initEquipList();
		// An item already selected elsewhere is carried into slot 0 and its bonus values are
		// requested.
		if (EquipList.getSelItems()[0] != null) {
			smithyItems.append(EquipList.getSelItems()[0]);
			reqAppendPro(smithyItems.getByIndex(0));
		}
	}

	private void initValue() {
		cleanSucRates(); // 重置成功率显示
		sucTotalRate = 0; // 成功率为0
		appendGold = 0; // 消耗金币为0
		selectStone = new int[2];// 宝石选择
		selectStone[0] = -1;
		selectStone[1] = -1;
	}

	@Override
	public void doing() {
		// Each handler flag is cleared before it is handled, so every server result is applied
		// exactly once.
		super.doing();
		if (sucPerChange) { // 成功率变化时的动画
			// Advances the rate-change animation and stops it at its last frame.
			playerStrPer.nextFrame();
			if (playerStrPer.isLastFrame()) {
				sucPerChange = false;
			}
		}
		if (itemHandler.appendEnable) {
			itemHandler.appendEnable = false;
			WaitingShow.cancel();
			// Option 0 plays the first sound, sets flag 1 and asks again for the bonus values,
			// because the item changed; any other option sets flag 2.
			if (itemHandler.appendOption == 0) {
				SoundManager.getInstance().playEffect(R.raw.sfx_203);
				flag = 1;
				time = 0;
				reqAppendPro(smithyItems.getByIndex(0));
			} else {
				SoundManager.getInstance().playEffect(R.raw.sfx_204);
				flag = 2;
				time = 0;
			}
			// After either outcome the list and slots are refreshed, since stones and materials
			// may have been used, and a new preview is requested.
			smithyEquipList.resume();
			initStone();
			reqAppend(false);
		}
		if (itemHandler.appendSucEnable) {
			itemHandler.appendSucEnable = false;
			// The animation restarts only when the new overall rate differs from the one shown.
			if (sucTotalRate != sucRates[0]) {
				sucPerChange = true;
				Debug.i("StrengthFunction：sucPerChange=" + sucPerChange);
				playerStrPer.setCurrentFrame(0);
			}
			sucTotalRate = sucRates[0];
			appendGold = itemHandler.appendGold;
		}
		if (itemHandler.equipAppendProEnable) {
			itemHandler.equipAppendProEnable = false;
			// Option 0 stores the new bonus values and option 1 clears them; other options leave
			// the shown bonus unchanged.
			if (itemHandler.equipAppendProOption == 0) {
				appendPro = itemHandler.appendPros;
			} else if (itemHandler.equipAppendProOption == 1) {
				appendPro = null;
			}
		}
		if (itemHandler.buyItemEnable) {
			itemHandler.buyItemEnable = false;
			WaitingShow.cancel();
			// On a successful purchase the bag's copy of the type 1, index 1 item, the same one
			// offered by button 3, is placed in a slot with no fly animation.
			if (itemHandler.buyItemOption == 0) {
				smithyEquipList.resume();
				if (buyItem != null) {
					final byte type = 1, index = 1;
					ItemValue iv = getItemFromBag(ItemSimple.getInstance().getItemsArrayByType(type).getByIndex(index));
					addEquipItem(iv, false);
					buyItem = null;
				}
			}
		}
	}

	/**
	 * 重新绑定道具
	 */
	private void initStone() {
		// Slot 0 is looked up again through the equipment list and emptied if it is no longer
		// found; the other slots take the bag's current entry for the same key, so counts match
		// the bag.
		for (int i = 0; i < smithyItems.getSize(); i++) {
			ItemValue iv = smithyItems.getByIndex(i);
			if (i == 0) {
				if (iv != null) {
					ItemValue iv3 = smithyEquipList.resumeItemValue(iv);
					if (iv3 == null) {
						removeItem(0);
					} else {
						smithyItems.replaceByIndex(i, iv3);
						// Tells the list that the item is in use again after the slot was rebound.
						equipListAdded(i, iv);
					}
				}
			} else {
				if (iv != null) {
					ItemValue iv2 = BagItems.getInstance().getByKey(iv.getKey());
					smithyItems.replaceByIndex(i, iv2);
				}
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		drawFlyItem(g);
	}

	/**
	 * 绘制引导
	 * 
	 * @param g
	 */
	@Override
	protected void drawGuide(Graphics g) {

		// Guide points first at the equipment list, then at the material slot, then at the append
		// button, depending on which slots are empty.
		if (smithyItems.getByIndex(0) == null) {
			activity.drawGuide(g, 10, 478, 120);
		} else if (smithyItems.getByIndex(2) == null) {
			activity.drawGuide(g, 5, itemBtns.getRectangle(2).x + itemBtns.getRectangle(2).w / 2, itemBtns.getRectangle(2).y);
		} else {
			activity.drawGuide(g, 6, btnLayout.getRectangle(0).x + btnLayout.getRectangle(0).w / 2, btnLayout.getRectangle(0).y);
		}

	}

	/**
	 * 绘制成功率
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	private void drawSucRate(Graphics g, int x, int y, int w, int h) {
		int cx = x + 75;
		HighGraphics.drawImage(g, imgStrengthRateBg, x, y);
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgStrSucIco, cx, y, 1);
		} else {
			HighGraphics.drawImage(g, imgStrSucIco, cx, y + 6, 1);
		}
		// Gauge fill height in pixels out of 62; a rate of 50 gives sh = 31, drawn from the bottom
		// of the gauge by taking the lower sh rows of the sprite.
		int sh = (int) (sucTotalRate * 62 / 100.0);
		HighGraphics.drawImage(g, imgStrengthRate, x + 44, y + 32 + 62 - sh, 0, 62 - sh, 62, sh);
		// The frame overlay comes from the right half of the same sprite and is drawn over the
		// fill.
		HighGraphics.drawImage(g, imgStrengthRate, x + 44, y + 32, 62, 0, 62, 62);
		g.setTextBold(true);
		UIUtil.drawTraceString(g, sucTotalRate + "%", 0, cx, y + 32 + 21, 0xffffff, 0x375D, 3);
		g.setTextBold(false);
		String[] rateType = Strings.getStringArray(R.array.smithy_success_rate);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// The four partial rates, sucRates[1] to sucRates[4], are placed around the gauge with
		// their labels.
		HighGraphics.drawString(g, rateType[0], x + 23, y + 57, 1, 0x92F5FE);
		HighGraphics.drawString(g, sucRates[1] + "%", x + 25, y + 57 + 16, 1, 0x84FF0C);
		HighGraphics.drawString(g, rateType[1], x + 47, y + 97, 1, 0x92F5FE);
		HighGraphics.drawString(g, sucRates[2] + "%", x + 49, y + 97 + 16, 1, 0x84FF0C);
		HighGraphics.drawString(g, rateType[2], x + 103, y + 97, 1, 0x92F5FE);
		HighGraphics.drawString(g, sucRates[3] + "%", x + 103, y + 97 + 16, 1, 0x84FF0C);
		HighGraphics.drawString(g, rateType[3], x + 128, y + 57, 1, 0x92F5FE);
		HighGraphics.drawString(g, sucRates[4] + "%", x + 126, y + 57 + 16, 1, 0x84FF0C);
		g.setFont(SimpleUtil.SMALL_FONT);
		// Rate-change animation is drawn over the gauge center only while it is running.
		if (sucPerChange) // 成功率变化
			playerStrPer.draw(g, cx, y + 63);
	}

	@Override
	public void drawContent(Graphics g) {
		// Title sprite region differs for the English layout.
		if (Region.isEn()) {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 56, 81, 44, 1);
		} else {
			HighGraphics.drawImage(g, imgSmithyTitleTexts, 210, 89, 0, 78, 98, 26, 1);
		}
		boxes.draw(g, (byte) 54, 32, 271, 120, 124);
		boxes.draw(g, (byte) 56, 44, 300, 94, 84);
		HighGraphics.drawImage(g, imgSmithyAppendIcos, 92, 284, 0, 0, 116, 20, 3);
		HighGraphics.drawImage(g, imgSmithyAppendIcos, 92, 286, 0, 20, 116, 20, 3);
		HighGraphics.drawImage(g, imgSmithyAppendIcos, 92, 286, 0, 40, 116, 20, 3);
		// Labels and values are paired across arrays: pros[1] goes with appendPro[3], pros[2] with
		// [1], pros[0] with [0] and pros[3] with [2].
		if (appendPro != null) { // 增加属性
			String[] pros = Strings.getStringArray(R.array.user_pro);
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, pros[1], 99, 310, 8, 0xf6ff);
			HighGraphics.drawString(g, pros[2], 99, 327, 8, 0xf6ff);
			HighGraphics.drawString(g, pros[0], 99, 344, 8, 0xf6ff);
			HighGraphics.drawString(g, pros[3], 99, 361, 8, 0xf6ff);
			HighGraphics.drawString(g, "+" + appendPro[3], 101, 310, 0x90ff00);
			HighGraphics.drawString(g, "+" + appendPro[1], 101, 327, 0x90ff00);
			HighGraphics.drawString(g, "+" + appendPro[0], 101, 344, 0x90ff00);
			HighGraphics.drawString(g, "+" + appendPro[2], 101, 361, 0x90ff00);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
		// Gold cost shown is the last value the handler reported; it stays at 0 until a preview
		// succeeds.
		drawGold(g, 157, 305, appendGold);
		drawSucRate(g, 21, 107, 154, 134);
		Rectangle rect = itemBtns.getRectangle(0);
		drawPlayer(g, rect.x + rect.w / 2, rect.y + rect.h / 2);
	}

	/**
	 * 判断追加的条件是否满足
	 * 
	 * @param isAppend
	 * @return
	 */
	private boolean isCanAppend(boolean isAppend) {
		// Requires a main item in slot 0 and a material in slot 2 with a count above zero; the
		// lucky stone in slot 1 is optional.
		for (int i = 0; i < smithyItems.getSize(); i++) {
			ItemValue iv = smithyItems.getByIndex(i);
			if (i == 0) {
				if (iv == null) {
					// Warnings appear only on a real submit, so silent previews do not fill the
					// message list.
					if (isAppend)
						MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[0]));
					return false;
				}
			} else if (i == 2) {
				if (iv == null || iv.getCount() == 0) {
					if (isAppend)
						MessageManager.getInstance().addMessageItem(new MessageItem(msgTips[1]));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 发送 追加请求
	 * 
	 * @param isAppend
	 *            是否真正提交
	 */
	private void reqAppend(boolean isAppend) {
		if (isCanAppend(isAppend)) {
			// Key list sent to the server, with -1 for empty or used-up slots; with no stone it is
			// {main key, -1, material key}.
			short[] keys = new short[3];
			for (int i = 0; i < smithyItems.getMaxCount(); i++) {
				ItemValue tiv = smithyItems.getByIndex(i);
				if (tiv != null && tiv.getCount() != 0) {
					keys[i] = tiv.getKey();
				} else {
					keys[i] = -1;
				}
			}
			// Slot 0 is known to be non-null here because isCanAppend checked it.
			itemHandler.reqAppend(smithyItems.getByIndex(0).isEquiped(), keys, isAppend);
			if (isAppend) {
				// A real submit marks guide step 3 done and shows the waiting overlay, which doT's
				// doing() cancels when the result arrives.
				activity.setGuideFinish(3);
				WaitingShow.show();
			}
		} else {
			// When the conditions fail, the shown rates are zeroed so an old preview is not left
			// on screen.
			cleanSucRates(); // 重置成功率显示
			sucTotalRate = 0; // 成功率为0
		}
	}

	/**
	 * 发送 追加属性请求
	 * 
	 * @param iv
	 */
	private void reqAppendPro(ItemValue iv) {
		// Empty slots send no bonus request.
		if (iv != null) {
			itemHandler.reqAppendPro(iv);
		}
	}

	@Override
	protected void addEquipItem(ItemValue iv) {
		// Picks from the list animate the item flying into its slot.
		addEquipItem(iv, true);
	}

	/**
	 * 添加道具
	 * 
	 * @param iv
	 * @param playAni
	 *            是否播放动画
	 */
	protected void addEquipItem(ItemValue iv, boolean playAni) {
		if (iv != null) {
			// Item type chooses the slot: type 1 to slot 0, type 2 to slot 2, type 3 to slot 1;
			// any other type falls back to slot 0.
			int type = smithyEquipList.getTypeByItemValue(iv);
			int index = 0;
			if (type == 1) { // 类型1 放到第0个位置
				index = 0;
			} else if (type == 2) {
				index = 2;
			} else if (type == 3) {
				index = 1;
			}
			// The fly animation ends at the center of the target slot.
			if (playAni) {
				Rectangle rect = itemBtns.getRectangle(index);
				flyDoing.addEndPoint(new Point(rect.x + rect.w / 2, rect.y + rect.h / 2));
				flyDoing.startFly();
				flyItem = iv;
			}
			// The slot is filled before the preview request so the request sends the new keys.
			smithyItems.replaceByIndex(index, iv);
			reqAppend(false);
			// Bonus values depend only on the main item, so they are refreshed only for slot 0.
			if (index == 0) {
				reqAppendPro(iv);
			}
			equipListAdded(index, iv);
		}
	}

	@Override
	protected void removeItem(int index) {
		smithyItems.remove(index);
		// Removing the main item resets rates, gold and stone selection; removing a stone or
		// material only recomputes the preview.
		if (index == 0) {// 若为主要部分，则初始化
			initValue();
		} else {
			reqAppend(false);
		}
		equipListDel(index);
	}

	@Override
	protected void callback(EventResult result, Object sender) {
		super.callback(result, sender);
		// Event 0 covers button presses, slot taps, list picks and popup confirmations.
		if (result.event == 0) {
			// The confirmation box result submits the append for real.
			if (sender == mb) {
				mb.destroy();
				reqAppend(true);
			} else {
				if (result.value > -1) {
					if (sender == btnLayout) {
						switch (result.value) {
						case 0: // 追加按钮
							reqAppend(true);
							break;
						case 1: // 帮助
							helpBox = new MessageBox();
							helpBoxDraw = new HelpBox((byte) 5);
							helpBox.init(helpBoxDraw);
							helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
							activity.show(new TipActivity(helpBox, this));
							break;
						case 3:
							// Builds a one-row price table for the stone: element [0][0] is 0 and
							// [0][1] is the item's buy price.
							ItemValue temp = ItemSimple.getInstance().getItemsArrayByType((byte) 1).getByIndex(1);
							StoreItemVo siv = new StoreItemVo(temp);
							int[] is = new int[] { 1, 2 };
							siv.prices = new int[is[0]][is[1]];
							siv.prices[0][0] = 0;
							siv.prices[0][1] = temp.getBuyPrice();
							buyItem = temp;
							buyItemBox = new SmithyBuyItem(siv, this);
							activity.show(new TipActivity(buyItemBox, this));
							break;
						default:
							break;
						}
					} else if (sender == itemBtns) {
						// Tapping a filled slot empties it; tapping an empty slot filters the list
						// to the matching type, the inverse of addEquipItem's type-to-slot
						// mapping.
						tempItem = smithyItems.getByIndex(result.value);
						if (tempItem != null) // 该位置已经有了道具
							// 把道具移除
							removeItem(result.value);
						else {
							switch (result.value) {
							case 0:
								smithyEquipList.setMaySelectType((byte) 1);
								break;
							case 1:
								smithyEquipList.setMaySelectType((byte) 3);
								break;
							case 2:
								smithyEquipList.setMaySelectType((byte) 2);
								break;
							default:
								break;
							}
						}
						tempItem = null;
					} else if (sender == selectBox) {
						if (result.value > -1) { // 选择了
							// The picked stone goes into the slot stored in selectStone[0], then
							// both selections reset to -1.
							selectStone[1] = result.value;
							tempItem = selectBox.getItems().getByIndex(selectStone[1]);
							smithyItems.replaceByIndex(selectStone[0], tempItem);
							reqAppend(false);
							selectStone[0] = -1;
							selectStone[1] = -1;
							tempItem = null;
						}
						selectBox.destroy();
						selectBox = null;
					} else if (sender == smithyEquipList) {
						// Picks from the equipment list are remembered and placed in a slot
						// through the animated path.
						selectedItemIndex = result.value;
						if (smithyEquipList.getItemArray().getByIndex(result.value) != null) {
							addEquipItem(smithyEquipList.getItemArray().getByIndex(result.value));
						}
					} else if (sender == itemBox) {
						// Value 56 is the confirm result of the item box, which removes the main
						// item.
						if (result.value == 56) {// 确定操作
							removeItem(0);
							itemBox.destroy();
							itemBox = null;
						}
					}
				}
			}
		} else if (result.event == 1) {
			// Event 1 from the buy dialog also closes any open stone box.
			if (sender == buyItemBox) {
				if (stoneBox != null) {
					stoneBox.destroy();
					stoneBox = null;
				}
			}
		} else if (result.event == 2) {
			// Event 2 from the select box leaves the smithy and opens the store view.
			if (sender == selectBox) {
				selectBox.destroy();
				activity.clean();
				activity.replace(new StoreView());
			}
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		// Button sprite sheets hold two states stacked vertically; pressed draws the lower half.
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, imgBtnSmithyBg2, w / 2 + x, h / 2 + y, 3);
			HighGraphics.drawImage(g, imgBtn2tRosy, x + w / 2, y + h / 2, 0, isPressed ? (imgBtn2tRosy.getHeight() / 2) : 0, imgBtn2tRosy.getWidth(), imgBtn2tRosy.getHeight() / 2, 3);
			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, isPressed ? 5 : 4, 3);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtnSmithyBg1, w / 2 + x, h / 2 + y, 3);
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0, isPressed ? (imgBtns2ty.getHeight() / 2) : 0, imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, 3);
			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, isPressed ? 9 : 8, 3);
			break;
		case 2:
		// Buttons 2 and 3 share the buy-style look: icon on the left and text at x + 45.
		case 3:
			HighGraphics.drawImage(g, imgBtnSmithyBuy, x + w / 2, y + h / 2, 0, isPressed ? h : 0, w, h, 3);
			HighGraphics.drawImage(g, imgSmithyIcons, x + 16, y + h / 2, 30, 0, 30, 30, 3);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 58, isPressed ? 27 : 3, 33, 24, 3);
			} else {
				HighGraphics.drawImage(g, imgSmithyTexts, x + 45, y + h / 2, 39, 0, 39, 22, 3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		// Draws the widget using its own scale, clip region and rotation.
		iw.draw(g, sx, sy, iw.scale, iw.module.clipX, iw.module.clipY, iw.module.clipW, iw.module.clipH, iw.rotate);
	}

	@Override
	public void clean() {
		// Base cleanup runs first, then this screen's images are recycled and its extra boxes
		// destroyed.
		super.clean();
		imgStrengthRate.recycle();
		imgStrengthRate = null;
		imgStrPer.recycle();
		imgStrPer = null;
		imgStrengthRateBg.recycle();
		imgStrengthRateBg = null;
		imgStrSucIco.recycle();
		imgStrSucIco = null;
		imgSmithyAppendIcos.recycle();
		imgSmithyAppendIcos = null;
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}
}
