/*
 * Popup of 430x300 at a given spot over its parent screen for one element number: it lists that
 * element's skill levels, shows a reiki progress bar and offers two buttons. init clears the
 * handler's skill data and requests fresh details. After that, doing polls the handler's detail,
 * purchase and open flags, clearing each one it handles. It keeps the selected 1-based level in
 * showLevel and counts remainTime down in milliseconds. Button 0 opens the skill or offers to buy
 * the book it needs, and button 1 opens an EUpShift panel. A release outside the popup destroys
 * it.
 */
package com.evrabex.game.square.elementskill;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.elementskill.SkillData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ElementHandler;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class EStudy extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {

	private Image as_back_btn;
	private EUpShift eUpShift;
	private EStudyList eStudyList;
	private ButtonLayout btnLayout;
	private ElementHandler elementHandler;
	private ItemHandler itemHandler;
	private byte num;
	/**
	 * Top-left of the popup; the list sits 100,5 inside it, and the buttons sit at 10,10 and
	 * 10,60.
	 */
	private int tempX, tempY;
	private MessageBox buyBox;
	/**
	 * 1-based level currently selected; it stays 0 until detail info arrives, and then becomes at
	 * least 1.
	 */
	private int showLevel;
	/**
	 * Milliseconds left on the countdown; it is set from handler minutes or to one day by
	 * EUpShift, and passed to EUpShift each frame.
	 */
	private long remainTime;
	private long beginTime;

	public EStudy(byte num, int x, int y) {
		super();
		this.num = num;
		tempX = x;
		tempY = y;

		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		eStudyList = new EStudyList(num, x + 100, y + 5);
		eStudyList.setIEventCallback(this);
		btnLayout = new ButtonLayout(null, this);
		// The layout covers the whole screen because init places the buttons at absolute popup
		// coordinates.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		elementHandler = ConnPool.getElementHandler();
		itemHandler = ConnPool.getItemHandler();
	}

	public void pointerPressed(int x, int y) {
		eStudyList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		if (eUpShift != null) {
			eUpShift.pointerPressed(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		eStudyList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		if (eUpShift != null) {
			eUpShift.pointerDragged(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		eStudyList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		if (eUpShift != null) {
			eUpShift.pointerReleased(x, y);
		}
		// The outside test runs after forwarding, so controls still see the release before the
		// popup closes.
		if (!Rectangle.isIn(x, y, tempX, tempY, 430, 300)) {
			destroy();
		}
	}

	public void doing() {
		eStudyList.doing();
		// The selection is pushed every frame as a 0-based index; before data loads, showLevel 0
		// gives -1.
		eStudyList.setPressIndex(showLevel - 1);
		if (elementHandler.detailInfoEnable) {
			elementHandler.detailInfoEnable = false;
			// The handler gives minutes; for example, 5 becomes 300000 ms.
			remainTime = elementHandler.remainTime * 60 * 1000;
			beginTime = System.currentTimeMillis();
			eStudyList.getRectList().resumeCount(elementHandler.eCount);
			// A current level of 0 is shown as level 1, so showLevel - 1 stays a valid list index.
			if (elementHandler.curLevel == 0) {
				showLevel = 1;
			} else {
				showLevel = elementHandler.curLevel;
			}
		}

		if (itemHandler.buyItemEnable) {
			itemHandler.buyItemEnable = false;
			if (itemHandler.buyItemOption == 0) {
				// Only option 0 marks the book as owned for the level shown, so the open button's
				// label and action change.
				getSkillData(showLevel).haveBook = 1;
			}
		}

		if (elementHandler.openEnable) {
			elementHandler.openEnable = false;
			if (elementHandler.openOption == 0) {
				// The level never goes past eCount; for example, with eCount 5 and showLevel 5 it
				// stays 5. The bar total then comes from that level's data.
				if (showLevel < elementHandler.eCount) {
					showLevel += 1;
				}
				elementHandler.totalReiki = elementHandler.skillDatas
						.get(showLevel - 1).totalReiki;
			}
			// The handler's message is shown whatever openOption is.
			MessageManager.getInstance().addMessageItem(
					new MessageItem(elementHandler.openStr));

		}

		if (eUpShift != null) {
			eUpShift.doing();
			eUpShift.setRemainTime(remainTime);
		}

		long now = System.currentTimeMillis();
		// The clock only updates after more than a second has passed, then subtracts the whole
		// elapsed span and clamps at 0; for example, 3000 ms with 1200 ms elapsed leaves 1800.
		if (remainTime > 0
				&& now - beginTime > 1000) {
			remainTime = Math.max(0, remainTime - (now - beginTime));
			beginTime = now;
		}

	}

	public void init() {
		// Old skill data and the flag are cleared first, so the list and buttons show nothing from
		// an earlier element while the new request is pending.
		elementHandler.skillDatas.clear();
		elementHandler.detailInfoEnable = false;
		elementHandler.reqDetailInfo(num);

		btnLayout.addItem(tempX + 10, tempY + 10, 80, 40);
		btnLayout.addItem(tempX + 10, tempY + 60, 80, 40);
	}

	public void paint(Graphics g) {
		// The parent is painted first, so the popup appears over the screen that opened it.
		parent.paint(g);
		HighGraphics.fillRect(g, tempX, tempY, 430, 300, 0xffffff);
		eStudyList.draw(g);
		btnLayout.draw(g);
		HighGraphics.drawRect(g, tempX + 100, tempY + 240, 230, 20, 0);

		// The zero check avoids a division by zero. The fill clamps curReiki to totalReiki and
		// scales it into the 226 px inside the border; for example, 50 of 100 gives 113 px.
		if (elementHandler.totalReiki != 0) {
			HighGraphics.fillRect(g, tempX + 100 + 2, tempY + 240 + 2,
					(elementHandler.curReiki > elementHandler.totalReiki ? elementHandler.totalReiki
							: elementHandler.curReiki)
							* 226 / elementHandler.totalReiki, 16, 0x00ff00);
			HighGraphics.drawString(g, "" + elementHandler.curReiki + "/"
					+ elementHandler.totalReiki, tempX + 100 + 2,
					tempY + 240 + 2, 0xff0000);
		}

		if (eUpShift != null) {
			eUpShift.draw(g);
		}

	}

	public void destroy() {
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		if (eUpShift != null) {
			eUpShift.destroy();
		}
		eStudyList.destroy();
		btnLayout.removeALl();
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == eStudyList) {
			switch (result.event) {
			case 0:
				// The list reports levels as 1-based, which matches showLevel.
				showLevel = result.value;
				break;
			}
		} else if (sender == btnLayout) {
			switch (result.event) {
			case 0:
				switch (result.value) {
				case 0:
					if (getSkillData(showLevel) != null) {
						// A bookId of 0 means no book is needed; otherwise opening needs haveBook
						// == 1, and without the book a purchase box is shown.
						if (getSkillData(showLevel).bookId == 0) {
							elementHandler.openEnable = false;
							elementHandler.openNewSkill(num);
						} else {
							if (getSkillData(showLevel).haveBook == 1) {
								elementHandler.openEnable = false;
								elementHandler.openNewSkill(num);
							} else {
								// 购买
								buyBox = new MessageBox();
								buyBox.init(Strings
										.format(
												R.string.square_tip12,
												getSkillData(showLevel).money,
												"<PROPS="
														+ getSkillData(showLevel).bookQuality
														+ "|0|0|["
														+ getSkillData(showLevel).bookName
														+ "]"), (byte) 1,
										63231);
								show(new TipActivity(buyBox, this));
							}
						}
					}
					break;
				case 1:
					// Repeat presses do not create a second panel while one is open.
					if (eUpShift == null) {
						eUpShift = new EUpShift(tempX, tempY + 250, this);
						eUpShift.setIEventCallback(this);
					}
					break;
				}
				break;
			}
		} else if (sender == buyBox) {
			if (result.event == 0) {
				itemHandler.buyItemEnable = false;
				itemHandler.reqBuyItem(
						elementHandler.skillDatas.get(showLevel - 1).bookId,
						(byte) 1, (byte) 0);
			}
			buyBox.destroy();
			buyBox = null;
		} else if (sender == eUpShift) {
			if (result.event == 0) {
				// 24 * 60 * 60 * 1000 is 86400000 ms.
				remainTime = 24 * 60 * 60 * 1000;// 一天换算时间
				beginTime = System.currentTimeMillis();
			} else {
				// Any event other than 0 closes the panel, and button 1 can then create a new one.
				eUpShift.destroy();
				eUpShift = null;
			}
		}
	}

	public void drawLayoutItem(Graphics g, int i, int x, int y, int w, int h,
			boolean ispress) {
		switch (i) {
		case 0:
			// Button 0 is drawn only once data for the shown level exists; it shows square_btn2
			// when no book is needed or the book is owned, and square_btn3 otherwise.
			if (getSkillData(showLevel) != null) {
				HighGraphics.drawRect(g, x, y, w, h,
						(ispress ? 0x00ff00 : 0xff0000));
				if (getSkillData(showLevel).bookId == 0) {
					HighGraphics.drawString(g, Strings.getString(R.string.square_btn2), x
							+ w / 2, y + (h - 26) / 2,
							Graphics.HCENTER, 0x00ff00);
				} else {
					if (getSkillData(showLevel).haveBook == 1) {
						HighGraphics.drawString(g,
								Strings.getString(R.string.square_btn2), x + w / 2, y
										+ (h - 26) / 2, Graphics.HCENTER, 0x00ff00);
					} else {
						HighGraphics.drawString(g,
								Strings.getString(R.string.square_btn3), x + w / 2, y
										+ (h - 26) / 2, Graphics.HCENTER, 0x00ff00);
					}
				}

			}
			break;
		case 1:
			HighGraphics.drawRect(g, x, y, w, h, (ispress ? 0x00ff00
					: 0xff0000));
			HighGraphics.drawString(g, Strings.getString(R.string.square_btn4), x + w / 2, y
					+ (h - 26) / 2, Graphics.HCENTER, 0x00ff00);
			break;
		}
	}

	/**
	 * Skill data for a 1-based level, or null when it is not loaded.
	 */
	private SkillData getSkillData(int level) {
		// The level must be 1 or more; for example, with 3 entries, level 3 reads index 2 and
		// level 4 gives null.
		return elementHandler.skillDatas.size() > 0
				&& level - 1 < elementHandler.skillDatas.size() ? elementHandler.skillDatas
				.get(level - 1)
				: null;
	}

}
