/*
 * Pops up a box for choosing a pet item, built around a PetPropList whose width, height and
 * content depend on the use flag and the prop-type flag. Tapping a cell opens an MInfoBox in a
 * TipActivity; confirming there either reports the item to the owner, marks it as selected, or
 * starts a use-item operation, depending on the flags. Outside evolve mode a bottom confirm button
 * sends event 3 to the owner and a top-right button closes the box. Each frame doing polls
 * ItemHandler.PetItemUseup and refreshes the list when it is set.
 */
package com.evrabex.game.user.pet;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.pet.PetEvelovePo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.game.user.item.operate.ItemOperate;
import com.evrabex.game.user.item.operate.UnloadItemOperate;
import com.evrabex.game.user.item.operate.UseItemOperate;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PetPropSelect extends PopBox implements IEventCallback, IAbsoluteLayoutItem {

	/**
	 * FLAG_FOOD, FLAG_INFO, FLAG_SELECT and FLAG_SKILL share values in pairs; currFlag is compared
	 * with FLAG_FOOD and FLAG_SELECT, currPropTypeFlag with FLAG_FOOD and FLAG_EVOLVE.
	 */
	public static final byte		FLAG_FOOD		= 0;

	public static final byte		FLAG_EQUIP		= 2;

	public static final byte		FLAG_EVOLVE		= 3;

	public static final byte		FLAG_INFO		= 0;

	public static final byte		FLAG_SELECT		= 1;

	public static final byte		FLAG_SKILL		= 1;
	// 使用物品的信息
	private ItemOperate				itemOperate;
	private MInfoBox				mInfoBox;
	// 选择的物品VALUE
	private ItemValue				itemValue;
	/**
	 * Key of the last tapped item, -1 until a cell is tapped.
	 */
	private short					selectKey		= -1;
	private int						selectCount;

	private PetEvelovePo		evlove;
	// 物品的翻页控件
	private PetPropList				proList;
	/**
	 * Whether the confirm button is active; false draws it greyed and makes a press show a hint
	 * message.
	 */
	private boolean					canClick;

	private Image					imgBtnBg1;
	private Image					imgBtnClose;
	private Image					imgBtnBgCopy;
	private ButtonLayout			btnLayout;

	private byte					currFlag;
	private byte					currPropTypeFlag;

	private ItemHandler				itemHandler;

	private Activity				currentActivity;

	public PetPropSelect(IEventCallback iec, byte flag, byte currPropTypeFlag, Activity act, PetEvelovePo po) {
		if(po !=null){
			evlove=po;
		}
		currentActivity=act;
		currFlag = flag;
		this.currPropTypeFlag = currPropTypeFlag;

		rectX = 85;
		rectY = 92;
		rectW = 320;
		rectH = 300;
		imgBtnBg1 = ImagesUtil.createImage(R.drawable.btn_2t_b);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		setBoxRectangle(rectX, rectY, rectW, rectH);
		setIEventCallback(iec);
		// Food mode passes no evolve data and uses a shorter list (rectH - 110 = 190) than other
		// modes (rectH - 55 = 245).
		if(currPropTypeFlag == FLAG_FOOD) {
			proList = new PetPropList(rectX - 3, rectY + 40, rectW - 35, rectH - 110, flag, currPropTypeFlag, null);
		} else {
			if(po !=null){
				proList = new PetPropList(rectX - 3, rectY + 40, rectW - 35, rectH - 55, flag, currPropTypeFlag, po);
			}else{
				proList = new PetPropList(rectX - 3, rectY + 40, rectW - 35, rectH - 55, flag, currPropTypeFlag, null);				
			}
		}
		proList.setIEventCallback(this);
		// With items present, the first cell is preselected and its item becomes the current
		// selection.
		if(proList.hasProps()) {
			canClick = true;
			proList.setSelectIndex(0);
			itemValue = proList.getItemValue(0);
		} else {
			canClick = false;
			proList.setSelectIndex(-1);
		}

		boxes.loadBoxPop2();
		boxes.loadBoxQ4();

		itemHandler = ConnPool.getItemHandler();
		// Cleared at open so an earlier use does not trigger a refresh on the first frame.
		itemHandler.PetItemUseup = false;

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		// Button index 0 is confirm at the bottom centre and index 1 is close at the top right;
		// these indices are the result.value values in eventCallback and the index in
		// drawLayoutItem.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.addItem(rectX + rectW / 2 - 36, rectY + rectH - 55, 73, 45);
		btnLayout.addItem(rectX + rectW - 45, rectY, 45, 40);

	}

	@Override
	public void doing() {
		// The flag is consumed so each use refreshes the list once.
		if(itemHandler.PetItemUseup) {
			itemHandler.PetItemUseup = false;
			updatePetProp();
		}

		proList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// A running item operation gets input before the buttons and the list.
		if(itemOperate != null) {
			itemOperate.pointerPressed(x, y);
		}
		btnLayout.pointerPressed(x, y);
		proList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if(itemOperate != null) {
			itemOperate.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);
		proList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Unlike press and drag, release calls the base class first.
		super.pointerReleased(x, y);
		if(itemOperate != null) {
			itemOperate.pointerReleased(x, y);
		}
		btnLayout.pointerReleased(x, y);
		proList.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);// 画外框背景
		boxes.draw(g, (byte) 56, rectX + 4, rectY + 35, rectW - 8, rectH - 44);// 画内框背景

		// A title is drawn only in food and evolve modes.
		if(currPropTypeFlag == PetPropSelect.FLAG_FOOD) {
			HighGraphics.drawString(g, Strings.getString(R.string.pet_SelectFood), rectX + rectW / 2, rectY + 20 - SimpleUtil.SSMALL_FONT_HEIGHT / 2,
			        Graphics.HCENTER | Graphics.VCENTER, 62200);
		} else if(currPropTypeFlag == FLAG_EVOLVE) {
			HighGraphics.drawString(g, Strings.getString(R.string.pet_SelectProp), rectX + rectW / 2, rectY + 20 - SimpleUtil.SSMALL_FONT_HEIGHT / 2, Graphics.HCENTER
			                | Graphics.VCENTER, 62200);
		}
		proList.draw(g);

		if(itemOperate != null) {
			itemOperate.draw(g);
		}

		btnLayout.draw(g);

	}

	@Override
	public void destroy() {
		super.destroy();
		if(imgBtnBg1 != null) {
			imgBtnBg1.recycle();
			imgBtnBg1 = null;
			imgBtnClose.recycle();
			imgBtnClose = null;
		}
		if(imgBtnBgCopy != null) {
			imgBtnBgCopy.recycle();
			imgBtnBgCopy = null;
		}

		if(itemOperate != null) {
			itemOperate.clean();
			itemOperate = null;
		}
		cleanItemBox();
		proList.destroy();
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}

	private void cleanItemBox() {
		if(mInfoBox != null) {
			mInfoBox.destroy();
			mInfoBox = null;
		}
	}

	// opr 具体执行的操作，iv 被操作的道具，act 操作所在的Activity
	private void itemBoxOperate(int opr, ItemValue iv, Activity act) {
		Debug.i("RoleBags flag=" + opr + " iv=" + iv.getItemBase().getName());
		switch (opr) {
			case 51:
				itemOperate = new UseItemOperate(iv, this, act);
				itemOperate.operate(opr);
				cleanItemBox();
				break;

			case 52:
				itemOperate = new UseItemOperate(iv, this, act);
				itemOperate.operate(opr);
				cleanItemBox();
				break;

			case 53: // 卸下
				itemOperate = new UnloadItemOperate(iv, this);
				itemOperate.operate(opr);
				cleanItemBox();
				break;
			default:
				break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {

		// A tap on a filled cell records its key, replaces any open info box and shows a new one;
		// the init code 51 is the value later checked as result.value.
		if(sender == proList) {
			if(result.event == 0) {
				if(proList.hasProps() && proList.getItemValue(result.value) != null) {
					selectKey = proList.getItemValue(result.value).getKey();
					if(mInfoBox != null) {
						mInfoBox.destroy();
						mInfoBox = null;
					}
					mInfoBox = new MInfoBox(proList.getItemValue(result.value), Strings.getString(R.string.btn_sure));
					mInfoBox.setLocation(400);
					mInfoBox.init((byte) 51);
					activity.show(new TipActivity(mInfoBox, this));
				}
			}
		} else if(sender == mInfoBox) {
			if(result.event == 0) {
				// The count is always 1 here.
				selectCount = 1;
				if(currPropTypeFlag == FLAG_EVOLVE) {
					// 进化这里，没有直接使用该数目恒1
					itemValue = mInfoBox.getItemValue();
					if(eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0), this);
					}
					closeBox();
				} else if(currPropTypeFlag == FLAG_FOOD) {
					itemValue = mInfoBox.getItemValue();
					proList.setSelectIndex(proList.getIndexBykey(itemValue.getKey()));
					canClick = true;
					cleanItemBox();
				} else if(currFlag == FLAG_FOOD) {
					if(result.value == 51) {
						itemValue = mInfoBox.getItemValue();
						itemBoxOperate(result.value, itemValue, currentActivity);
						if(eventCallback != null) {
							eventCallback.eventCallback(new EventResult(0), this);
						}
					}
				} else {
					if(currFlag == FLAG_SELECT) {
						if(result.value == 51) {
							itemValue = mInfoBox.getItemValue();
							itemBoxOperate(result.value, itemValue, currentActivity);
						}
					}
				}
			}
		} else if(sender == btnLayout && currPropTypeFlag != FLAG_EVOLVE) {
			if(result.event == 0) {
				switch (result.value) {
					case 0: // 吃
						if(canClick) {
							if(eventCallback != null) {
								// Event 3 lets the owner read the choice through getSelectItem,
								// getSelectKey and getSelectCount before the box closes.
								eventCallback.eventCallback(new EventResult(3), this);
							}
							closeBox();
						} else {
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.pet_SelectFood)));
						}
						break;
					case 1: // 关闭
						closeBox();
						break;
				}
			}
		} else if(sender == itemOperate) {
			// A callback from the operation ends it.
			itemOperate.clean();
			itemOperate = null;
		}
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

	public void updatePetProp() {
		proList.updateItems();
	}

	/**
	 * Made once on first use for the disabled button and recycled in destroy.
	 */
	private Image getBtnBgCopy() {
		if(imgBtnBgCopy == null) {
			imgBtnBgCopy = imgBtnBg1.getCopy();
		}
		return imgBtnBgCopy;
	}

	/**
	 * Example: quality 3, key 12, name Bone and hero id 7 give <PROPS=3|7|12|[Bone]>; the hero id
	 * is read from the HeroData singleton at call time.
	 */
	public static String getMultStr(byte quality, short key, String name) {// <PROPS=品质|角色id|key|[名称]>
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<PROPS=");
		stringBuilder.append(quality);
		stringBuilder.append("|");
		stringBuilder.append(HeroData.getInstance().id);
		stringBuilder.append("|");
		stringBuilder.append(key);
		stringBuilder.append("|");
		stringBuilder.append("[" + name + "]");
		stringBuilder.append(">");
		return stringBuilder + "";
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int width, int height, boolean focus) {
		if(currPropTypeFlag != FLAG_EVOLVE) {
			switch (index) {
				case 0:
					// The button sheet has two halves, the lower one used when focused; disabled
					// uses the copy and draws the label plainly, enabled draws it through
					// UIUtil.drawTraceString with two colours.
					HighGraphics.drawImage(g, !canClick ? getBtnBgCopy() : imgBtnBg1, x + width / 2, y + height / 2, 0, (focus ? imgBtnBg1.getHeight() / 2 : 0),
					        imgBtnBg1.getWidth(), imgBtnBg1.getHeight() / 2, 3);
					if(!canClick) {
						HighGraphics.drawString(g, Strings.getString(R.string.btn_sure), x + width / 2, (y + height / 2 - 10), Graphics.HCENTER,
						        -1);
					} else {
						UIUtil.drawTraceString(g, Strings.getString(R.string.btn_sure), 0, x + width / 2, (y + height / 2 - 10), 0xffffff, 0x644529,
						        Graphics.HCENTER);
					}
					break;
				case 1:
					// Anchor 24 is right and top, so the close image sits 2 pixels inside the
					// top-right corner; source x 45 when focused, 10 otherwise.
					HighGraphics.drawImage(g, imgBtnClose, x + width - 2, y + 2, (focus ? 45 : 10), 11, 35, 32, 24);
					break;
			}
		}
	}
}
