/*
 * Shows a popup for upgrading four sociaty facilities (level, storage, shop and sacrifice), with
 * each one's current level, the wealth its next upgrade costs and the sociaty's total wealth, all
 * read from SociatyVo. The constructor loads images, label slices and description texts, then init
 * lays out four info rows and five buttons relative to the box rectangle. The two anonymous item
 * drawers repaint rows and buttons from SociatyVo on every draw. Button presses return through
 * eventCallback, which checks the level cap and wealth before calling SociatyHandler. A sacrifice
 * upgrade may first open a confirm MessageBox whose answer comes back through the same callback.
 */
package com.evrabex.game.sociaty.mainview.mainhall;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SFaciUpgrade extends PopBox implements IEventCallback {

	/**
	 * The six images are loaded at construction and recycled together in destroy.
	 */
	private Image s_text42 = ImagesUtil.createImage(R.drawable.s_text42);

	private Image s_text67 = ImagesUtil.createImage(R.drawable.s_text67);

	private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);

	private Image s_text68 = ImagesUtil.createImage(R.drawable.s_text68);

	private Image box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);

	private Image s_text69 = ImagesUtil.createImage(R.drawable.s_text69);

	private AbsoluteLayout layout;

	private ButtonLayout btnLayout;

	/**
	 * Cuts s_text67 into four row labels; module index N labels info row N.
	 */
	private AnimiModules menuTexts;

	private BarDraw barDraw;

	private SociatyHandler sociatyHandler;

	/**
	 * One wrapped description per info row, each wrapped to 284 pixels wide.
	 */
	private MultiText[] texts;

	/**
	 * Set only while the sacrifice confirm is open; eventCallback tells its reply apart by
	 * comparing sender with this field.
	 */
	private MessageBox msgBox;

	public SFaciUpgrade() {
		super();
		// Must come before init, which places every row and button from rectX, rectY and rectW.
		setBoxRectangle(98, 109, 604, 311);
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, 800, 480);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		menuTexts = new AnimiModules();
		menuTexts.img = s_text67;
		// The two regions use different slice tables over s_text67 for the same four labels,
		// chosen once here.
		if (Region.isEn()) {
			menuTexts.setModule(new short[][] { { 0, 0, 91, 21 }, { 1, 21, 82, 35 }, { 12, 56, 66, 20 },
					{ 9, 76, 66, 22 }, });
		} else {
			menuTexts.setModule(new short[][] { { 0, 1, 84, 22 }, { 0, 24, 84, 22 }, { 0, 47, 84, 22 },
					{ 0, 70, 84, 22 }, });
		}
		barDraw = new BarDraw();
		sociatyHandler = ConnPool.getSociatyHandler();
		boxes.loadBoxPop2();
		boxes.loadBoxImg27();
		texts = new MultiText[4];
		// The Vietnamese region uses its own font for the descriptions, and the row drawer also
		// shifts those lines to match.
		if (Region.isVN()) {
			Font textFont = Font.getFont(0, 0, 20);
			texts[0] = MultiText.parse(Strings.getString(R.string.sociaty_facitip1), textFont, 284);
			texts[1] = MultiText.parse(Strings.getString(R.string.sociaty_facitip2), textFont, 284);
			texts[2] = MultiText.parse(Strings.getString(R.string.sociaty_facitip3), textFont, 284);
			texts[3] = MultiText.parse(Strings.getString(R.string.sociaty_facitip4), textFont, 284);
		} else {
			texts[0] = MultiText.parse(Strings.getString(R.string.sociaty_facitip1), SimpleUtil.SSMALL_FONT, 284);
			texts[1] = MultiText.parse(Strings.getString(R.string.sociaty_facitip2), SimpleUtil.SSMALL_FONT, 284);
			texts[2] = MultiText.parse(Strings.getString(R.string.sociaty_facitip3), SimpleUtil.SSMALL_FONT, 284);
			texts[3] = MultiText.parse(Strings.getString(R.string.sociaty_facitip4), SimpleUtil.SSMALL_FONT, 284);
		}
		// Runs last because it needs the box rectangle, both layouts and the close and button
		// images.
		init();
	}

	private void init() {
		// Rows sit 52 pixels apart, so row 0 starts at rectY + 61 and row 3 at rectY + 217.
		for (int i = 0; i < 4; i++) {
			layout.addItem(rectX + 34, rectY + 61 + i * 52, 444, 36);
		}
		// The close button is added first so it gets button index 0, which btnItem and
		// eventCallback both expect. The upgrade buttons that follow get indices 1 to 4, matching
		// rows 0 to 3.
		btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY, box_close_2.getWidth() / 2,
				box_close_2.getHeight());
		for (int i = 0; i < 4; i++) {
			// The hit area is half the image height because btn_2t_wave stacks two states and
			// btnItem shows one half at a time.
			btnLayout.addItem(rectX + 488, rectY + 58 + i * 52, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
		}
	}

	@Override
	public void doing() {
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Buttons see the press first, then the base popup handles it and decides the return
		// value.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// The base class handles the release first. The button layout then gets it, and that can
		// fire eventCallback.
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		// Outer frame, then an inner panel inset 16 pixels on each side, 46 from the top and 46
		// from the bottom.
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 52, rectX + 16, rectY + 46, rectW - 32, rectH - 92);

		layout.draw(g);
		btnLayout.draw(g);
		HighGraphics.drawImage(g, s_text69, rectX + rectW / 2, rectY + 14, 1);
		HighGraphics.drawImage(g, s_text42, rectX + 30, rectY + 272);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// The sociaty's current wealth, drawn next to the s_text42 label.
		HighGraphics.drawString(g, "" + SociatyVo.getInstance().wealth, rectX + 164, rectY + 275, 179152);
		g.setFont(SimpleUtil.SMALL_FONT);
		// Three separators for four rows, placed between neighbouring rows.
		for (int i = 0; i < 3; i++) {
			barDraw.drawHorLine(g, rectX + rectW / 2, rectY + 105 + i * 51);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// All six images are nulled together, so checking one guards against recycling twice when
		// destroy is called again.
		if (s_text42 != null) {
			s_text42.recycle();
			s_text42 = null;
			s_text67.recycle();
			s_text67 = null;
			btn_2t_wave.recycle();
			btn_2t_wave = null;
			s_text68.recycle();
			s_text68 = null;
			s_text69.recycle();
			s_text69 = null;
			box_close_2.recycle();
			box_close_2 = null;
		}
		btnLayout.removeALl();
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg27();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			// Only event 0 from the button layout is acted on; any other event is ignored.
			if (result.event == 0) {
				switch (result.value) {
				case 0:// 关闭
					// The popup does not close itself; it reports EventResult(1) to its owner, if
					// one is set.
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(1), this);
					}
					break;
				case 1:// 公会等级
					// This uses the same test btnItem uses to enable the button. A grayed button
					// still fires, so the else branch picks the message: the cap tip at level 10,
					// otherwise the not-enough-wealth tip.
					if (SociatyVo.getInstance().level < 10
							&& SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSociatyWealth) {
						sociatyHandler.reqSociatyLevelUp();
					} else {
						if (SociatyVo.getInstance().level == 10) {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.sociaty_faci_tip1)));
						} else {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.sociaty_faci_tip2)));
						}

					}
					break;
				case 2:// 仓库
					// Storage is capped at level 10, as the sociaty level is.
					if (SociatyVo.getInstance().storCapaLevel < 10
							&& SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needStorageWealth) {
						sociatyHandler.reqStorageLevelUp();
					} else {
						if (SociatyVo.getInstance().storCapaLevel == 10)
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.sociaty_faci_tip3)));
						else {
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.sociaty_faci_tip2)));
						}
					}
					break;
				case 3:// 商店
					// The shop is capped at level 5.
					if (SociatyVo.getInstance().tradeLevel < 5
							&& SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needShopWealth) {
						sociatyHandler.reqShopLevelUp();
					} else {
						if (SociatyVo.getInstance().tradeLevel == 5)
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.sociaty_faci_tip4)));
						else
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.sociaty_faci_tip2)));
					}
					break;
				case 4:// 祭祀
					// Sacrifice is capped at level 5. For example, at sacrificeLevel 2
					// checkNeedPop looks for a skill that unlocks at level 3.
					if (SociatyVo.getInstance().sacrificeLevel < 5
							&& SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSkillWealth) {
						// 解锁新技能时先弹框确认
						if (checkNeedPop()) {
							msgBox = new MessageBox();
							msgBox.initQuery(Strings.getString(R.string.sociaty_faci_tip5));
							// The request is held back until the confirm box replies through
							// eventCallback.
							activity.show(new TipActivity(msgBox, this));
						} else
							sociatyHandler.reqskillLevelUp();
					} else {
						if (SociatyVo.getInstance().sacrificeLevel == 5)
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.sociaty_faci_tip6)));
						else
							MessageManager.getInstance().addMessageItem(
									new MessageItem(Strings.getString(R.string.sociaty_faci_tip2)));
					}
					break;
				}
			}

		} else if (sender == msgBox) {
			// The box is destroyed on any reply, but only event 0 (confirm) sends the skill
			// upgrade request.
			msgBox.destroy();
			msgBox = null;
			if (result.event == 0) {
				sociatyHandler.reqskillLevelUp();
			}
		}
	}

	/**
	 * Draws info row index 0 to 3 with its label, level, description and cost, reading SociatyVo
	 * fresh on every draw.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
			barDraw.draw(g, x, y, 154, 0);
			barDraw.drawIsolation(g, x + 99, h / 2 + y + 0);
			menuTexts.drawModule(g, x + 49, y + h / 2 + 0, index, 3);
			// The cost label drawn just left of the cost number.
			String txt = Strings.getString(R.string.sociaty_upgradewealth);
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.clipGame(g);
			if (Region.isVN()) {
				texts[index].draw(g, x + 160, y - 10, SimpleUtil.SSMALL_FONT_HEIGHT - 5, 179152);
			} else {
				texts[index].draw(g, x + 160, y, SimpleUtil.SSMALL_FONT_HEIGHT, 179152);
			}
			// Every case right-aligns the cost to the row edge and puts the label just before it.
			// With w = 444, a label 80 wide and a cost 30 wide, the cost starts at x + 414 and the
			// label at x + 334. The cost is 0xbdb07c when wealth covers it and red otherwise.
			switch (index) {
			case 0:
				HighGraphics.drawString(g, "Lv " + (int) SociatyVo.getInstance().level, x + 125, y + 8, 1, 7527);
				HighGraphics
						.drawString(g, txt,
								x
										+ w
										- SimpleUtil.getStringLength(txt, SimpleUtil.SSMALL_FONT)
										- SimpleUtil.getStringLength(""
												+ SociatyVo.getInstance().needSociatyWealth, SimpleUtil.SSMALL_FONT),
								SimpleUtil.SSMALL_FONT_HEIGHT + y, 179152);
				HighGraphics.drawString(
						g,
						"" + SociatyVo.getInstance().needSociatyWealth,
						x + w
								- SimpleUtil.getStringLength("" + SociatyVo.getInstance().needSociatyWealth,
										SimpleUtil.SSMALL_FONT), y + SimpleUtil.SSMALL_FONT_HEIGHT,
						SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSociatyWealth ? 0xbdb07c
								: 0xff0000);
				break;
			case 1:
				HighGraphics.drawString(g, "Lv " + (int) SociatyVo.getInstance().storCapaLevel, x + 125, y + 8,
						1, 7527);
				HighGraphics
						.drawString(g, txt,
								x
										+ w
										- SimpleUtil.getStringLength(txt, SimpleUtil.SSMALL_FONT)
										- SimpleUtil.getStringLength(""
												+ SociatyVo.getInstance().needStorageWealth, SimpleUtil.SSMALL_FONT),
								SimpleUtil.SSMALL_FONT_HEIGHT + y, 179152);
				HighGraphics.drawString(
						g,
						"" + SociatyVo.getInstance().needStorageWealth,
						x + w
								- SimpleUtil.getStringLength("" + SociatyVo.getInstance().needStorageWealth,
										SimpleUtil.SSMALL_FONT), y + SimpleUtil.SSMALL_FONT_HEIGHT,
						SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needStorageWealth ? 0xbdb07c
								: 0xff0000);
				break;
			case 2:
				HighGraphics.drawString(g, "Lv " + (int) SociatyVo.getInstance().tradeLevel, x + 125, y + 8,
						1, 7527);
				HighGraphics.drawString(g, txt,
						x + w - SimpleUtil.getStringLength(txt, SimpleUtil.SSMALL_FONT)
								- SimpleUtil.getStringLength("" + SociatyVo.getInstance().needShopWealth, SimpleUtil.SSMALL_FONT),
						SimpleUtil.SSMALL_FONT_HEIGHT + y, 179152);
				HighGraphics.drawString(g, "" + SociatyVo.getInstance().needShopWealth,
						x + w
								- SimpleUtil.getStringLength("" + SociatyVo.getInstance().needShopWealth,
										SimpleUtil.SSMALL_FONT), y + SimpleUtil.SSMALL_FONT_HEIGHT,
						SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needShopWealth ? 0xbdb07c : 0xff0000);
				break;
			case 3:
				HighGraphics.drawString(g, "Lv " + (int) SociatyVo.getInstance().sacrificeLevel, x + 125, y + 8,
						1, 7527);
				if (Region.isVN()) {
					HighGraphics
							.drawString(
									g,
									txt,
									x
											+ w
											- SimpleUtil.getStringLength(txt, SimpleUtil.SSMALL_FONT)
											- SimpleUtil.getStringLength(""
													+ SociatyVo.getInstance().needSkillWealth, SimpleUtil.SSMALL_FONT),
									SimpleUtil.SSMALL_FONT_HEIGHT + y, 179152);
					HighGraphics.drawString(
							g,
							"" + SociatyVo.getInstance().needSkillWealth,
							x
									+ w
									- SimpleUtil.getStringLength("" + SociatyVo.getInstance().needSkillWealth,
											SimpleUtil.SSMALL_FONT), y + SimpleUtil.SSMALL_FONT_HEIGHT,
							SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSkillWealth ? 0xbdb07c
									: 0xff0000);
				} else {
					HighGraphics.drawString(g, txt,
							x + w - SimpleUtil.getStringLength(txt, SimpleUtil.SSMALL_FONT)
									- SimpleUtil.getStringLength("" + SociatyVo.getInstance().needSkillWealth, SimpleUtil.SSMALL_FONT),
							SimpleUtil.SSMALL_FONT_HEIGHT + y, 179152);
					HighGraphics.drawString(g, "" + SociatyVo.getInstance().needSkillWealth,
							x + w
									- SimpleUtil.getStringLength("" + SociatyVo.getInstance().needSkillWealth,
											SimpleUtil.SSMALL_FONT), y + SimpleUtil.SSMALL_FONT_HEIGHT,
							SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSkillWealth ? 0xbdb07c
									: 0xff0000);
				}
				break;
			}
			// Restores SMALL_FONT so the next row and the rest of draw start from the same font.
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	/**
	 * Draws the close button (index 0) and the four upgrade buttons (indices 1 to 4). Each upgrade
	 * button is grayed unless the same cap-and-wealth test as in eventCallback passes.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
			switch (index) {
			case 0:
				// The hit area covers only the right half of the image's width at the box edge, so
				// the image is drawn offset from it.
				HighGraphics.drawImage(g, box_close_2, x + w + 2, y, focus ? 45 : 10, 11, 35, 32, 24);
				break;
			case 1:
				if (SociatyVo.getInstance().level < 10
						&& SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSociatyWealth) {
					// The source y offset picks the top half of btn_2t_wave when focused and the
					// bottom half otherwise.
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h,
							3);
					HighGraphics.drawImage(g, s_text68, w / 2 + x, h / 2 + y, 3);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h,
							3, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text68, x + w / 2, y + h / 2, 3,
							UIUtil.getGrayPaint());
				}
				break;
			case 2:
				if (SociatyVo.getInstance().storCapaLevel < 10
						&& SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needStorageWealth) {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h,
							3);
					HighGraphics.drawImage(g, s_text68, w / 2 + x, h / 2 + y, 3);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h,
							3, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text68, x + w / 2, y + h / 2, 3,
							UIUtil.getGrayPaint());
				}
				break;
			case 3:
				if (SociatyVo.getInstance().tradeLevel < 5
						&& SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needShopWealth) {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h,
							3);
					HighGraphics.drawImage(g, s_text68, w / 2 + x, h / 2 + y, 3);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h,
							3, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text68, x + w / 2, y + h / 2, 3,
							UIUtil.getGrayPaint());
				}
				break;
			case 4:
				if (SociatyVo.getInstance().sacrificeLevel < 5
						&& SociatyVo.getInstance().wealth >= SociatyVo.getInstance().needSkillWealth) {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h,
							3);
					HighGraphics.drawImage(g, s_text68, w / 2 + x, h / 2 + y, 3);
				} else {
					HighGraphics.drawImage(g, btn_2t_wave, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h,
							3, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_text68, x + w / 2, y + h / 2, 3,
							UIUtil.getGrayPaint());
				}
				break;
			}

		}
	};

	/**
	 * Returns true when any skill in the handler's list unlocks at the next sacrifice level and
	 * has showTime set. It stops at the first match and returns false for an empty list.
	 */
	public boolean checkNeedPop() {
		boolean need = false;
		for (int i = 0; i < sociatyHandler.skillLists.size(); i++) {
			if (sociatyHandler.skillLists.get(i).unLockLevel == SociatyVo.getInstance().sacrificeLevel + 1
					&& sociatyHandler.skillLists.get(i).showTime) {
				need = true;
				break;
			}
		}
		return need;
	}
}
