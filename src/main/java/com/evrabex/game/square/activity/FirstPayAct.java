/*
 * A pop-up screen that offers the first-recharge reward. The constructor loads the images and the
 * per-region label rectangles, then init builds a ButtonLayout of eight touch areas: close, VIP,
 * claim and five reward slots. init also asks the item handler for the reward list. doing() adopts
 * that list once it arrives, and paint draws the parent screen first and then this panel. Pointer
 * events go to the layout, which reports the pressed index to eventCallback. Close, back, VIP and
 * claim all end in destroy, which releases every image.
 */
package com.evrabex.game.square.activity;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 
 * 首充界面
 *
 */
public class FirstPayAct extends Activity implements IEventCallback {
	private ButtonLayout btnLayout; /* 接管按钮的触屏事件 */
	private ItemsArray itemsArray; /* 奖励的道具列表 */

	/**
	 * Draws one layout cell; index follows the addItem order in init, and reward cells 3 to 7 read
	 * list entries 0 to 4 through index - 3. The close and claim images hold two frames side by
	 * side, so pressing shifts the source x by w. The VIP image stacks its frames, so pressing
	 * shifts the source y by h.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y,
				int w, int h, boolean press) {
			switch (index) {
			case 0: /** 退出按钮 */
				HighGraphics.drawImage(g, as_back_btn, x, y, press ? w : 0, 0,
						w, h);
				break;
			case 1: /** VIP按钮 */
				HighGraphics.drawImage(g, btn_wave, x, y, 0, press ? h : 0, w,
						h);
				// menuText modules 0 and 1 are the VIP label unpressed and pressed; modules 2 and
				// 3 are the claim label.
				menuText.drawModule(g, x + w / 2, y + h / 2, press ? 1 : 0, 3);
				break;
			case 2: /** 领取按钮 */
				HighGraphics.drawImage(g, btn_pink, x, y - 5, press ? w : 0, 0,
						w, h);
				// Only in the VN region does the claim label follow the button's 5-pixel upward
				// shift; elsewhere it stays centred on the unshifted cell.
				if (Region.isVN()) {
					menuText.drawModule(g, x + w / 2, (y - 5) + h / 2,
							press ? 3 : 2, 3);
				} else {
					menuText.drawModule(g, x + w / 2, y + h / 2, press ? 3 : 2,
							3);
				}
				break;
			case 3:
				// item_bg is 82 by 82 per frame, and the pressed frame starts at source x 82; it
				// is drawn larger than the 60 by 60 hit area added in init.
				HighGraphics.drawImage(g, item_bg, x, y, press ? 82 : 0, 0, 82,
						82);
				if (itemsArray != null) {
					// For this slot the item is drawn only when the entry and its getItemBase().di
					// are non-null. The count text at x+56, y+50 appears only when the entry
					// exists and its count is above 1, so a single item shows no number.
					if (null != itemsArray.getByIndex(index - 3)) {
						if (null != itemsArray.getByIndex(index - 3)
								.getItemBase().di) {
							itemsArray.getByIndex(index - 3)
									.draw(g, x + 40, y + 40, true);
						}
					}
					if (null != itemsArray.getByIndex(index - 3)
							&& itemsArray.getByIndex(index - 3).getCount() > 1) {
						HighGraphics.drawString(g,
								itemsArray.getByIndex(index - 3).getCount()
										+ "", x + 56, y + 50, 1, 0xffffff);
					}
				}
				break;
			case 4:
				HighGraphics.drawImage(g, item_bg, x, y, press ? 82 : 0, 0, 82,
						82);
				if (itemsArray != null) {
					itemsArray.getByIndex(index - 3).draw(g, x + 40, y + 40,
							true);
					if (itemsArray.getByIndex(index - 3).getCount() > 1) {
						HighGraphics.drawString(g,
								itemsArray.getByIndex(index - 3).getCount()
										+ "", x + 56, y + 50, 1, 0xffffff);
					}
				}
				break;
			case 5:
				HighGraphics.drawImage(g, item_bg, x, y, press ? 82 : 0, 0, 82,
						82);
				if (itemsArray != null) {
					itemsArray.getByIndex(index - 3).draw(g, x + 40, y + 40,
							true);
					if (itemsArray.getByIndex(index - 3).getCount() > 1) {
						HighGraphics.drawString(g,
								itemsArray.getByIndex(index - 3).getCount()
										+ "", x + 56, y + 50, 1, 0xffffff);
					}
				}
				break;
			case 6:
				HighGraphics.drawImage(g, item_bg, x, y, press ? 82 : 0, 0, 82,
						82);
				if (itemsArray != null) {
					itemsArray.getByIndex(index - 3).draw(g, x + 40, y + 40,
							true);
					if (itemsArray.getByIndex(index - 3).getCount() > 1) {
						HighGraphics.drawString(g,
								itemsArray.getByIndex(index - 3).getCount()
										+ "", x + 56, y + 50, 1, 0xffffff);
					}
				}
				break;
			case 7:
				HighGraphics.drawImage(g, item_bg, x, y, press ? 82 : 0, 0, 82,
						82);
				if (itemsArray != null) {
					itemsArray.getByIndex(index - 3).draw(g, x + 40, y + 40,
							true);
					if (itemsArray.getByIndex(index - 3).getCount() > 1) {
						HighGraphics.drawString(g,
								itemsArray.getByIndex(index - 3).getCount()
										+ "", x + 56, y + 50, 1, 0xffffff);
					}
				}
				break;
			}
		}
	};

	private Image as_back_btn; /** 返回按钮 */
	private Image btn_2t_wave;
	private Image dup_border_bg;
	private Image btn_pink; /** 领取按钮图片 */
	private Image firpay_frame; /** 礼包tips底框 */
	private Image firpay_person; /** 人物图片 */
	private Image firtpay_font; /** 首充字体 */
	private Image firpay_btnfont; /** 按钮上的字 */
	private Image btn_wave; /** VIP按钮 */
	private Image item_bg; /** 默认道具的背景 */
	private Image firpay_wing; /* 首充界面翅膀 */
	private Image vip_bg; /* 外框背景 */
	private Image firstPay_vipFont; /* 需要vip两字体 */

	private AnimiModules menuText = new AnimiModules(); /* 按钮上的文字 */
	private Boxes boxes;

	public FirstPayAct() {
		as_back_btn = ImagesUtil.createImage(R.drawable.box_close);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		dup_border_bg = ImagesUtil.createImage(R.drawable.dup_border_bg);
		btn_pink = ImagesUtil.createImage(R.drawable.btn_pink);
		firpay_frame = ImagesUtil.createImage(R.drawable.firpay_frame);
		firpay_person = ImagesUtil.createImage(R.drawable.firpay_person);
		firtpay_font = ImagesUtil.createImage(R.drawable.firtpay_font);
		firpay_btnfont = ImagesUtil.createImage(R.drawable.firpay_btnfont);
		btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		firpay_wing = ImagesUtil.createImage(R.drawable.firpay_invited);
		vip_bg = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
		firstPay_vipFont = ImagesUtil.createImage(R.drawable.firstpay_vipfont);
		menuText.img = firpay_btnfont;
		// Each region gets its own four rectangles for the label image, and the drawModule calls
		// in btnItem pick them by index 0 to 3.
		if (Region.isEn()) {
			menuText.setModule(new short[][] { { 1, 0, 110, 22 },
					{ 1, 30, 110, 22 }, { 111, 0, 112, 26 },
					{ 111, 30, 112, 26 } });
		} else if (Region.isVN()) {
			menuText.setModule(new short[][] { { 0, 0, 97, 30 },
					{ 0, 30, 97, 30 }, { 102, 5, 106, 25 },
					{ 102, 30, 106, 25 } });
		} else {
			menuText.setModule(new short[][] { { 0, 0, 105, 30 },
					{ 0, 29, 105, 30 }, { 104, 0, 105, 30 },
					{ 104, 29, 105, 30 } });
		}
		// The two box image sets loaded here back the boxes.draw calls in paint.
		boxes = new Boxes();
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
		// Calling init here builds btnLayout before the first paint or pointer event reaches it.
		init();
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// Hit areas are added in order, so they get indexes 0 to 7. The close hit area is half the
		// image width and the VIP area half the image height, matching the two-frame layout used
		// when drawing.
		btnLayout.addItem(650, 70, as_back_btn.getWidth() / 2,
				as_back_btn.getHeight());
		btnLayout.addItem(141, 392, btn_wave.getWidth(),
				btn_wave.getHeight() / 2);
		btnLayout.addItem(545, 392, btn_pink.getWidth() / 2,
				btn_pink.getHeight());
		// Reward slots sit three on the row at y 202, spaced 80 apart, and two on the row at y
		// 267, offset 40 to the right.
		btnLayout.addItem(410, 202, 60, 60);
		btnLayout.addItem(490, 202, 60, 60);
		btnLayout.addItem(570, 202, 60, 60);
		btnLayout.addItem(450, 267, 60, 60);
		btnLayout.addItem(530, 267, 60, 60);
		// Only when no list is held is a request sent; doing() picks up the reply from the item
		// handler.
		if (itemsArray == null) {
			ConnPool.getItemHandler().reqItem();
		}
	}

	/**
	 * 事件的处理
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the layout is handled; result.value is the index of the touched cell.
		if (sender.equals(btnLayout) && result.event == 0) {
			switch (result.value) {
			case 0: /* 返回 */
				destroy();
				break;
			case 1: /* VIP */
			{
				// The parent is read before destroy, and the VIP tip is shown on the parent rather
				// than on this screen.
				Activity act = getParent();
				destroy();
				act.show(new TipActivity(new VipView(), this));
			}
				break;
			case 2: /* 获取 */
			{
				Activity act = getParent();
				destroy();
				// The payment screen is opened on the parent, after this screen has been
				// destroyed.
				FactoryChannel.showPay(act);
			}
				break;
			case 3: /* 道具 */
				if (itemsArray != null) {
					// result.value - 3 turns the cell index into a list index. For example, value
					// 5 gives entry 2, the slot at 570,202. The info box opens over this screen
					// without closing it.
					ItemValue iv = itemsArray.getByIndex(result.value - 3);
					ItemInfoBox itemBox = new ItemInfoBox(iv);
					itemBox.setOnlySelfPress(true);
					itemBox.init((byte) 0);
					show(new TipActivity(itemBox, this));
				}
				break;
			case 4:
				if (itemsArray != null) {
					ItemValue iv = itemsArray.getByIndex(result.value - 3);
					ItemInfoBox itemBox = new ItemInfoBox(iv);
					itemBox.setOnlySelfPress(true);
					itemBox.init((byte) 0);
					show(new TipActivity(itemBox, this));
				}
				break;
			case 5:
				if (itemsArray != null) {
					ItemValue iv = itemsArray.getByIndex(result.value - 3);
					ItemInfoBox itemBox = new ItemInfoBox(iv);
					itemBox.setOnlySelfPress(true);
					itemBox.init((byte) 0);
					show(new TipActivity(itemBox, this));
				}
				break;
			case 6:
				if (itemsArray != null) {
					ItemValue iv = itemsArray.getByIndex(result.value - 3);
					ItemInfoBox itemBox = new ItemInfoBox(iv);
					itemBox.setOnlySelfPress(true);
					itemBox.init((byte) 0);
					show(new TipActivity(itemBox, this));
				}
				break;
			case 7:
				if (itemsArray != null) {
					ItemValue iv = itemsArray.getByIndex(result.value - 3);
					ItemInfoBox itemBox = new ItemInfoBox(iv);
					itemBox.setOnlySelfPress(true);
					itemBox.init((byte) 0);
					show(new TipActivity(itemBox, this));
				}
				break;

			}
		}
	}

	/**
	 * 数据的处理
	 */
	@Override
	public void doing() {
		// Updating the parent first keeps the screen underneath running while this one is open.
		if (null != parent) {
			parent.doing();
		}
		// The handler's list is adopted the first time it is seen.
		if (ConnPool.getItemHandler().itemsArray != null) {
			if (null == itemsArray) {
				itemsArray = ConnPool.getItemHandler().itemsArray;
			}
		}
		// The hasItems flag is consumed here, and the list is replaced even if one is already
		// held, so a refreshed reply replaces what is shown.
		if (ConnPool.getItemHandler().hasItems) {
			ConnPool.getItemHandler().hasItems = false;
			itemsArray = ConnPool.getItemHandler().itemsArray;
		}
	}

	/**
	 * 主界面的绘制
	 */
	@Override
	public void paint(Graphics g) {
		// The parent is painted first, so this panel overlays it.
		if (null != parent) {
			parent.paint(g);
		}
		HighGraphics.drawImage(g, vip_bg, 117, 52);
		boxes.draw(g, (byte) 49, 121, 92, 573, 360);
		boxes.draw(g, (byte) 52, 130, 92, 548, 295);
		HighGraphics.drawImage(g, firpay_wing, 144, 104);
		// firpay_frame is drawn as a 50-pixel left slice at 380. The next call passes the 238 by
		// 110 area at 430,255 and the 40 by 110 source slice at x 52.
		HighGraphics.drawImage(g, firpay_frame, 380, 255, 0, 0, 50, 110);
		HighGraphics.drawFillImage(g, firpay_frame, 430, 255, 238, 110, 52, 0,
				40, 110);
		HighGraphics.drawImage(g, firpay_person, 123, 53);
		HighGraphics.drawImage(g, firtpay_font, 375, 110);
		HighGraphics.drawImage(g, firstPay_vipFont, 154, 350);
		// Buttons and reward cells are drawn last, on top of the panel art.
		btnLayout.draw(g);
	}

	/**
	 * Drags go only to the layout; press and release below also reach the superclass first.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);

	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	/**
	 * 销毁
	 */
	@Override
	public void destroy() {
		// Each image is recycled and nulled, the box images and layout items are released, and
		// menuText is cleared, so this instance is finished once destroy returns.
		super.destroy();
		as_back_btn.recycle();
		as_back_btn = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		dup_border_bg.recycle();
		dup_border_bg = null;
		btn_pink.recycle();
		btn_pink = null;
		firpay_frame.recycle();
		firpay_frame = null;
		firpay_person.recycle();
		firpay_person = null;
		firtpay_font.recycle();
		firtpay_font = null;
		firpay_btnfont.recycle();
		firpay_btnfont = null;
		btn_wave.recycle();
		btn_wave = null;
		item_bg.recycle();
		item_bg = null;
		firpay_wing.recycle();
		firpay_wing = null;
		vip_bg.recycle();
		vip_bg = null;
		firstPay_vipFont.recycle();
		firstPay_vipFont = null;
		boxes.destroyBoxImgAs();
		boxes.destroyBoxImg26();
		btnLayout.removeALl();
		menuText = null;
	}

	/**
	 * 返回
	 */
	@Override
	public void back() {
		// Back closes the screen the same way as the close button.
		destroy();
	}
}
