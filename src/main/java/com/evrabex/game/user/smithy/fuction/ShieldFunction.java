/*
 * Runs the smithy screen that sets soul stones into shield holes. Slot 0 of a five-slot item array
 * holds the chosen shield and slots 1 to 4 mirror its hole data, drawn by an anonymous layout
 * painter with open, closed and beyond-maximum states. Picking a shield from the equip list places
 * it, while picking anything else asks the item handler to inlay it into the first free open hole.
 * Tapping a filled hole opens an info box whose answer asks for removal. doing() polls the
 * handler's flags each frame to pick up the cost and the inlay or removal replies, then rebuilds
 * the slots from the refreshed equip list.
 */
package com.evrabex.game.user.smithy.fuction;

import com.evrabex.common.EventResult;
import com.evrabex.common.Point;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.item.ShieldHoleData;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.game.user.smithy.Smithy;
import com.evrabex.game.user.smithy.euqip.EquipList;
import com.evrabex.game.user.smithy.euqip.ShieldEquipList;
import com.evrabex.game.user.smithy.popbox.GamInfoBox;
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

import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class ShieldFunction extends SmithyFunction {

	/**
	 * Scrollable text under the slots that shows the placed shield's bind skill info, or an empty
	 * string when no shield is placed.
	 */
	private TextList textList;

	/**
	 * Info popup for a tapped hole item; callback() matches the sender against it, then destroys
	 * and clears it.
	 */
	private GamInfoBox leftItemInfoBox;

	/**
	 * Unlock requirement text for each hole, read as openLimits[index - 1], so hole slot 3 shows
	 * openLimits[2].
	 */
	private String[] openLimits;

	/**
	 * Gold cost drawn at the top right; it stays 0 until doing() copies shieldCost from the
	 * handler.
	 */
	private int cost;

	/**
	 * Hole slot last tapped for its info box, passed to reqRemoveEquip as the hole to empty.
	 */
	private byte soleIndex;

	public ShieldFunction(Smithy activity) {
		super(activity);

		smithyItems = new ItemsArray((short) 5, true);
		// The four 60x60 hole buttons are created hidden and shown only once addEquipItem places a
		// shield.
		itemBtns.addItem(160, 183, 100, 97);// 中间放置物品
		itemBtns.addItem(43, 209, 60, 60, false);
		itemBtns.addItem(90, 129, 60, 60, false);
		itemBtns.addItem(267, 129, 60, 60, false);
		itemBtns.addItem(317, 209, 60, 60, false);

		btnLayout.addItem(31, 93, 65, 32);

		smithyEquipList = new ShieldEquipList(activity);
		smithyEquipList.setEventCallback(this);

		boxes.loadBoxImg26();

		textList = new TextList("", new Rectangle(40, 310, 327, 81), SimpleUtil.SSMALL_FONT, true);
		openLimits = Strings.getStringArray(R.array.smithy_shield_limit);

		itemBtns.setIEventCallback(this);
		itemBtns.setIAbsoluteLayoutItem(new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
				// A hole counts as open when any of the shield's first holeSize hole entries has
				// this slot's index.
				boolean isOpen = false;
				if (index == 0) {
					HighGraphics.drawImage(g, imgItemBg, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					ItemValue firstItem = smithyItems.getByIndex(0);
					if (firstItem != null) {
						for (int i = 0; i < firstItem.getItemBase().getShieldData().holeSize; i++) {
							if (firstItem.getItemBase().getShieldData().holeDatas.get(i).index == index) {
								isOpen = true;
								break;
							}
						}
					}
					// Holes up to holeMax use the 82x82 frame at source x 82 when pressed or 0
					// otherwise, grayed while closed; higher slots use the frame at x 164.
					if (index <= firstItem.getItemBase().getShieldData().holeMax) {
						HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2,
								isPressed ? 82 : 0, 0, 82, 82, Graphics.VCENTER | Graphics.HCENTER, isOpen ? null : UIUtil.getGrayPaint());
						if (!isOpen) {
							g.setFont(SimpleUtil.SSMALL_FONT);
							HighGraphics.drawString(g, Strings.getString(R.string.smithy_shield_tip6), x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2,
									Graphics.HCENTER, 0xffffff);
							// Resets to the small font so later text on this Graphics keeps its
							// usual size.
							g.setFont(SimpleUtil.SMALL_FONT);
						}
					} else {
						HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2, y + h / 2,
								164, 0, 82, 82, Graphics.VCENTER | Graphics.HCENTER);
					}

				}

				ItemValue iv = smithyItems.getByIndex(index);
				if (iv != null) {
					iv.draw(g, x + w / 2, y + h / 2, true);
					if (iv.getItemBase().isBind()) {// 绑定提示
						// The bind marker takes a different source rectangle from the same sheet
						// in the English region.
						if (Region.isEn()) {
							HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2 - 29, y + h / 2 + 29,
									248, 58, 54, 19, Graphics.BOTTOM | Graphics.LEFT);
						} else {
							HighGraphics.drawImage(g, imgItemSelectedBg, x + w / 2 - 29, y + h / 2 + 29,
									280, 0, 20, 82, Graphics.BOTTOM | Graphics.LEFT);
						}

					}
				}

				if (index == 0) {
					if (iv != null) {
						g.setTextBold(true);
						// name
						HighGraphics.drawString(g, iv.getItemBase().getName(), x + w / 2, y + h, Graphics.HCENTER, 0xffffff);
						// level
						int level = iv.getItemBase().getStrengthLevel();
						if (level > 0) {
							// The orange "+level" is placed 3 pixels right of the centred name's
							// right edge, using half the name's width.
							HighGraphics.drawString(g, "+" + level, x + w
									/ 2
									+ SimpleUtil.getStringLength(iv.getItemBase().getName(), SimpleUtil.SMALL_FONT) / 2 + 3, y + h, 0xFD4F12);
						}
						g.setTextBold(false);
					} else {
						g.setTextBold(true);
						HighGraphics.drawString(g, Strings.getString(R.string.smithy_shield_tip1), x + w / 2, y - 40, Graphics.HCENTER, 0xffffff);
						g.setTextBold(false);
					}
				} else {
					if (smithyItems.getByIndex(0) != null) {
						// The label strip is 36 pixels wider than the slot, so a 60 wide hole gets
						// a 96 wide strip centred under it.
						int tempW = w + 36;
						ImagesUtil.drawFillImage(g, imgSmithyLine2, x + w / 2 - tempW / 2, y + h + 1,
								tempW, 18, 0, 0, 15, 18, 15, 0, 15, 18);

						g.setFont(SimpleUtil.SSMALL_FONT);
						// 名称
						if (index <= smithyItems.getByIndex(0).getItemBase().getShieldData().holeMax) {
							if (isOpen) {
								if (iv != null) {
									HighGraphics.drawString(g, iv.getItemBase().getName(), x + w / 2, y + h + 3, Graphics.HCENTER, 0xFFCC00);
								} else {
									HighGraphics.drawString(g, Strings.getString(R.string.smithy_shield_tip4), x + w / 2, y + h + 3, Graphics.HCENTER, 0xFFCC00);
								}
							} else {
								// A closed hole within holeMax shows its unlock requirement
								// instead of a name.
								HighGraphics.drawString(g, openLimits[index - 1], x + w / 2, y + h + 3, Graphics.HCENTER, 0xFFCC00);
							}
						} else {
							HighGraphics.drawString(g, Strings.getString(R.string.smithy_shield_tip5), x + w / 2, y + h + 3, Graphics.HCENTER, 0xFFCC00);
						}

						g.setFont(SimpleUtil.SMALL_FONT);
					}
				}
			}

		});

		// Requests the inlay data; doing() later reads the resulting cost flag.
		itemHandler.reqInlayUse();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	protected void initEquipList() {
		super.initEquipList();

		// Restores a shield kept in the shared selection array from an earlier visit, without the
		// fly animation.
		if (EquipList.getSelItems()[0] != null) {
			addEquipItem(EquipList.getSelItems()[0], false);
			updateHoleData();
		}
	}

	@Override
	public void doing() {
		super.doing();
		textList.doing();
		// Each handler flag is cleared as soon as it is seen, so every reply is handled once.
		if (itemHandler.inlayGoldEnable) {
			itemHandler.inlayGoldEnable = false;
			cost = itemHandler.shieldCost;
		}

		if (itemHandler.equipInlayEnable) {
			itemHandler.equipInlayEnable = false;
			WaitingShow.cancel();
			// Inlay option 1 plays sfx_203 and other values play sfx_204; for removal the sounds
			// are tied to option 0 instead.
			if (itemHandler.equipInlayOption == 1) {
				SoundManager.getInstance().playEffect(R.raw.sfx_203);
			} else {
				SoundManager.getInstance().playEffect(R.raw.sfx_204);
			}
			updateHoleData();
		}
		if (itemHandler.equipRemoveEnable) {
			itemHandler.equipRemoveEnable = false;
			WaitingShow.cancel();
			if (itemHandler.equipRemoveOption == 0) {
				SoundManager.getInstance().playEffect(R.raw.sfx_203);
			} else {
				SoundManager.getInstance().playEffect(R.raw.sfx_204);
			}
			updateHoleData();
		}
	}

	/**
	 * Rebuilds the slots after an inlay or removal reply by finding the equip list entry that has
	 * slot 0's key, item id and equipped state, then placing it again so its new hole data fills
	 * the hole slots. It expects slot 0 to hold a shield.
	 */
	private void updateHoleData() {
		smithyEquipList.resume();
		for (int i = 0; i < smithyEquipList.getItemArray().getSize(); i++) {
			ItemValue itemValue = smithyEquipList.getItemArray().getByIndex(i);
			if (itemValue != null) {
				if (smithyItems.getByIndex(0).isEquiped()) {
					if (itemValue.isEquiped() && itemValue.getKey() == smithyItems.getByIndex(0).getKey() &&
							itemValue.getItemBase().getId() == smithyItems.getByIndex(0).getItemBase().getId()) {
						addEquipItem(itemValue, false);
					}
				} else {
					if (!itemValue.isEquiped() && itemValue.getKey() == smithyItems.getByIndex(0).getKey() &&
							itemValue.getItemBase().getId() == smithyItems.getByIndex(0).getItemBase().getId()) {
						addEquipItem(itemValue, false);
					}
				}
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The text list sees the press first, but only the superclass result is returned.
		textList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		textList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		textList.pointerReleased(x, y);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		// Paints btnLayout: button 0 is the help button, drawn with the lower half of imgBtns2ty
		// and module 9 when pressed, and the upper half with module 8 otherwise.
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, imgBtnSmithyBg1, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
			HighGraphics.drawImage(g, imgBtns2ty, x + w / 2, y + h / 2, 0,
					isPressed ? imgBtns2ty.getHeight() / 2 : 0, imgBtns2ty.getWidth(), imgBtns2ty.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			smithyBtnModules.drawModule(g, x + w / 2, y + h / 2, isPressed ? 9 : 8, Graphics.VCENTER | Graphics.HCENTER);
			break;
		case 1:
			break;

		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);

		drawFlyItem(g);

		// The frame extends 5 pixels beyond the text area on each side, with 30 extra pixels of
		// width.
		boxes.draw(g, (byte) 51, textList.getRect().x - 5, textList.getRect().y - 5, textList.getRect().w + 30, textList.getRect().h + 10);
		textList.draw(g);

		drawGold(g, 304, 86, cost);
	}

	@Override
	protected void addEquipItem(ItemValue iv) {
		addEquipItem(iv, true);
	}

	@Override
	protected int getIndexByItemValue(ItemValue iv) {
		int index = -1;
		int type = smithyEquipList.getTypeByItemValue(iv);
		switch (type) {
		case 0:
			index = 0;
			break;
		case 1:
			index = 1;
			break;
		}
		return index;
	}

	/**
	 * Places iv in slot 0 and copies each hole's item into the slot given by that hole's index.
	 * Every slot is emptied first, so holes from a previous shield do not linger. A null iv does
	 * nothing.
	 */
	protected void addEquipItem(ItemValue iv, boolean playAni) {
		if (iv == null) {
			return;
		}
		if (iv != null || !iv.getItemBase().isShield()) {
			if (smithyItems.getByIndex(0) != null) {
				for (int i = 0; i < smithyItems.getSize(); i++) {
					smithyItems.replaceByIndex(i, null);
				}
			}
			smithyItems.replaceByIndex(0, iv);
			for (int i = 0; i < iv.getItemBase().getShieldData().holeSize; i++) {
				smithyItems.replaceByIndex(iv.getItemBase().getShieldData().holeDatas.get(i).index, iv.getItemBase().getShieldData().holeDatas.get(i).itemValue);
			}
			equipListAdded(0, iv);
		}
		int tempSeletIndex = 0;
		// Only shields fly, always toward the centre of slot 0.
		if (playAni && iv.getItemBase().isShield()) {
			Rectangle rect = itemBtns.getRectangle(tempSeletIndex);
			flyDoing.addEndPoint(new Point(rect.x + rect.w / 2, rect.y + rect.h / 2));
			flyDoing.startFly();
			flyItem = iv;
		}

		if (smithyItems.getByIndex(0) != null) {
			// 显示部分控件
			for (int i = 1; i < 5; i++) {
				itemBtns.setItemVisible(i, true);
			}

			textList.updateStr(iv.getItemBase().getShieldData().bindSkillInfo);
		} else {
			// 隐藏部分控件
			for (int i = 1; i < 5; i++) {
				itemBtns.setItemVisible(i, false);
			}
			textList.updateStr("");
		}
		// Refreshes the equip list after the slot contents change.
		smithyEquipList.resume();
	}

	/**
	 * Returns the index of the lowest-numbered hole that is open and not inlaid, or -1 when there
	 * is no shield or no such hole. For example, open holes with indices 3 and 1, where 1 is
	 * inlaid, sort to [1, 3] and give 3.
	 */
	private byte getHoleIndex() {
		byte index = -1;
		if (smithyItems.getByIndex(0) != null) {
			sortHoles(smithyItems.getByIndex(0));
			// 按孔位从小到大找第一个已开且未镶嵌的孔
			ItemValue itemValue = smithyItems.getByIndex(0);
			byte holeCount = itemValue.getItemBase().getShieldData().holeSize;
			if (holeCount != 0) {
				for (int i = 0; i < holeCount; i++) {
					if (itemValue.getItemBase().getShieldData().holeDatas.get(i).isOpen() &&
							!itemValue.getItemBase().getShieldData().holeDatas.get(i).isInlay()) {
						index = itemValue.getItemBase().getShieldData().holeDatas.get(i).index;
						break;
					}
				}
			}
		}
		return index;
	}

	private void sortHoles(ItemValue itemValue) {
		// Sorts the shield's hole list in place in ascending index order; equal indices compare as
		// 0.
		Collections.sort(itemValue.getItemBase().getShieldData().holeDatas, new Comparator<ShieldHoleData>() {
			@Override
			public int compare(ShieldHoleData lhs, ShieldHoleData rhs) {
				return lhs.index < rhs.index ? -1 : (lhs.index > rhs.index ? 1 : 0);
			}
		});
	}

	@Override
	protected void callback(EventResult result, Object sender) {
		super.callback(result, sender);

		if (sender == smithyEquipList) {
			if (result.event == 0) {
				selectedItemIndex = result.value;

				if (smithyEquipList.getItemArray().getByIndex(result.value) != null) {
					// With no shield placed, only a shield is accepted and anything else shows a
					// tip. With a shield placed, another shield replaces it.
					if (smithyItems.getByIndex(0) == null) {
						if (smithyEquipList.getItemArray().getByIndex(result.value).getItemBase().isShield()) {
							addEquipItem(smithyEquipList.getItemArray().getByIndex(result.value));
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.smithy_shield_tip2)));
						}
					} else {
						// 盾
						if (smithyEquipList.getItemArray().getByIndex(result.value).getItemBase().isShield()) {
							addEquipItem(smithyEquipList.getItemArray().getByIndex(result.value));
						} else {// 灵魂石装备
							byte holeIndex = getHoleIndex();
							if (holeIndex == -1) {
								MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.smithy_shield_tip3)));
							} else {
								// Sends the inlay request with the shield, the chosen item's key
								// and the hole index, then shows the waiting indicator until
								// doing() sees the reply.
								itemHandler.reqShieldInlay(smithyItems.getByIndex(0), smithyEquipList.getItemArray().getByIndex(result.value).getKey(), holeIndex);
								WaitingShow.show();
							}
						}
					}
				}

			}
		} else if (sender == itemBtns) {
			if (result.event == 0) {
				if (result.value != 0) {
					// Tapping a filled hole remembers it in soleIndex and opens its info box;
					// tapping an empty hole does nothing.
					if (smithyItems.getByIndex(result.value) != null) {
						soleIndex = (byte) result.value;
						leftItemInfoBox = new GamInfoBox(smithyItems.getByIndex(result.value));
						activity.show(new TipActivity(leftItemInfoBox, this));
					}
				} else {
					// Tapping the placed shield empties every slot, hides the holes and clears the
					// shared selection array, so initEquipList will not restore it.
					if (smithyItems.getByIndex(result.value) != null) {
						for (int i = 0; i < smithyItems.getSize(); i++) {
							smithyItems.replaceByIndex(i, null);
						}

						// 隐藏部分控件
						for (int i = 1; i < 5; i++) {
							itemBtns.setItemVisible(i, false);
						}
						textList.updateStr("");

						for (int i = 0; i < EquipList.getSelItems().length; i++) {
							EquipList.getSelItems()[i] = null;
						}

						return;
					}
				}
			}

		} else if (sender == leftItemInfoBox) {
			// The box is disposed of before its result is read, whatever button closed it.
			leftItemInfoBox.destroy();
			leftItemInfoBox = null;
			if (result.event == 0) {
				switch (result.value) {
				// Button 101 requests removal type 1 and button 102 requests type 0.
				case 101:
					reqRemoveEquip((byte) 1);
					break;
				case 102:
					reqRemoveEquip((byte) 0);
					break;
				}
			}
		} else if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// The help button opens help page 6 in a message box with the smithy help
					// icon.
					helpBox = new MessageBox();
					helpBoxDraw = new HelpBox((byte) 6);
					helpBox.init(helpBoxDraw);
					helpBox.setTitleIcon(R.drawable.smithy_help_title_icon);
					activity.show(new TipActivity(helpBox, this));
					break;
				}
			}
		}
	}

	/**
	 * Asks the handler to remove the item in hole soleIndex of the placed shield, using the given
	 * type, and shows the waiting indicator; it does nothing when no shield is placed.
	 */
	public void reqRemoveEquip(byte type) {
		if (smithyItems.getByIndex(0) != null) {
			itemHandler.reqEquipRemove(smithyItems.getByIndex(0), soleIndex, type);
			WaitingShow.show();
		}
	}

	@Override
	public void clean() {
		super.clean();
		// Releases the text list and the box images loaded in the constructor.
		textList.destroy();
		boxes.destroyBoxImg26();
	}
}
