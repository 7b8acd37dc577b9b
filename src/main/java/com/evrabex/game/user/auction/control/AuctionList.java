/*
 * Shows a paged auction listing inside a popup box: a header row of column labels from aucBtns, a
 * scrollable list of item rows, two paging buttons with a current/total page counter between them,
 * and the hero's ticket balance. A packet reaches updateList, which fills itemList and resizes the
 * list; drawLine then renders each row under the header columns. Clicks from the header, the list
 * and the paging buttons all come back through eventCallback, which forwards them to the
 * AuctionControl. setItemList and setAuctionControl must both be called before the box is drawn or
 * clicked, because drawing reads itemList.page and every event path calls auctionControl.
 */
package com.evrabex.game.user.auction.control;

import com.mokredit.payment.StringUtils;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.auction.AuctionItem;
import com.evrabex.data.auction.AuctionItemList;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.Packet;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AuctionList extends PopBox implements IEventCallback, IListDrawLine, IAbsoluteLayoutItem {

	private RectList rectList;
	private ButtonLayout btnLayout;
	private ButtonLayout aucBtns;
	private AuctionControl auctionControl;
	protected AuctionItemList itemList;
	/**
	 * Set in updateList from itemList.currentCount; when true, draw shows the no-record text in
	 * place of the list.
	 */
	private boolean isEmpty;
	/**
	 * Decides whether a seller column exists; it changes the header label at index 3 and whether
	 * drawLine draws column 3.
	 */
	private boolean hasSender;

	private Image imgAuctionIcos;
	private Image imgAuctionIcos3;
	private Image imgItemSelectBg;
	private Image imgBtnBg3ts;
	private Image imgBtn3tsb;
	private Image imgBtnTexts;
	private Image imgNumBg;

	public AuctionList(Rectangle rect, ButtonLayout aucBtns, boolean hasSender) {
		this.hasSender = hasSender;
		setBoxRectangle(rect.x, rect.y, rect.w, rect.h);
		this.aucBtns = aucBtns;
		// This box draws the header cells itself through drawLayoutItem and receives their clicks
		// in eventCallback.
		this.aucBtns.setIAbsoluteLayoutItem(this);
		this.aucBtns.setIEventCallback(this);
		boxes.loadBoxImg21();
		imgAuctionIcos = ImagesUtil.createImage(R.drawable.auction_icos);
		imgAuctionIcos3 = ImagesUtil.createImage(R.drawable.auction_icos_3);
		imgItemSelectBg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		imgBtnBg3ts = ImagesUtil.createImage(R.drawable.btn_bg_3t_s);
		imgBtn3tsb = ImagesUtil.createImage(R.drawable.btn_3t_s_b);
		imgBtnTexts = ImagesUtil.createImage(R.drawable.auction_btn_01);
		imgNumBg = ImagesUtil.createImage(R.drawable.num_bg);
		// The 70 matches the 70-pixel row background that drawLine paints.
		rectList = new RectList(rectX + 3, rectY + 34, rectW - 32, rectH - 40, 0, 70);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		// Paging-button renderer: the pressed state reads the lower half of imgBtn3tsb and the
		// released state the upper half, then overlays the label chosen by index.
		btnLayout = new ButtonLayout(null, new IAbsoluteLayoutItem() {
			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
				int cx = x + w / 2;
				int cy = y + h / 2;
				HighGraphics.drawImage(g, imgBtnBg3ts, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
				HighGraphics.drawImage(g, imgBtn3tsb, cx, cy, 0, isPressed ? imgBtn3tsb.getHeight() / 2 : 0, imgBtn3tsb.getWidth(), imgBtn3tsb.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				if (Region.isEn()) {
					switch (index) {
					case 0:
						HighGraphics.drawImage(g, imgBtnTexts, cx, cy, 0, isPressed ? 21 : 0, 42, 21, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 1:
						HighGraphics.drawImage(g, imgBtnTexts, cx, cy, 43, isPressed ? 24 : 3, 31, 20, Graphics.HCENTER | Graphics.VCENTER);
						break;
					}
				} else {
					// Outside English, labels sit side by side in 60-pixel cells, so index 1 reads
					// from x 60, and the pressed row starts 18 pixels lower.
					HighGraphics.drawImage(g, imgBtnTexts, cx, cy, index * 60, isPressed ? 18 : 0, 60, 18, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		});
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// Insertion order fixes the indices that eventCallback uses: item 0, the right-hand
		// button, goes to the next page; item 1, 145 pixels further left, goes to the previous
		// page.
		btnLayout.addItem(rectX + rectW - 235 + 145, rectY + rectH + 10, 85, 28);
		btnLayout.addItem(rectX + rectW - 235, rectY + rectH + 10, 85, 28);
		setNoShadow(true);
	}

	/** 拍卖物品集合 */
	public AuctionItemList getItemList() {
		return itemList;
	}

	/** 拍卖物品集合 */
	public void setItemList(AuctionItemList itemList) {
		this.itemList = itemList;
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);
		boxes.draw(g, (byte) 46, rectX, rectY, rectW, rectH);
		ImagesUtil.drawFillImage(g, imgAuctionIcos, rectX + 3, rectY + 4, rectW - 6, 29, 2, 96, 35, 29, 38, 96, 42, 29);
		HighGraphics.drawImage(g, imgAuctionIcos, rectX + rectW - 3, rectY + 4, 81, 96, 49, 29, Graphics.TOP | Graphics.RIGHT);
		// Centres the 50-wide counter in the gap between the buttons. With right edge 700, button
		// 1 x is 465 and button 0 x is 610, giving 232 + 305 + 42 - 25 = 554. The counter spans
		// 554 to 604, inside the gap from 550 to 610.
		int sx = btnLayout.getRectangle(1).x / 2 + btnLayout.getRectangle(0).x / 2 + btnLayout.getRectangle(0).w / 2 - 25;
		int sy = btnLayout.getRectangle(0).y + btnLayout.getRectangle(0).h / 2 - 14;
		ImagesUtil.drawFillImage(g, imgNumBg, sx, sy, 50, 27, 0, 0, 16, 27, 16, 0, 16, 27);
		// Reads itemList.page, so itemList must be set before the first draw.
		HighGraphics.drawString(g, new StringBuilder().append(itemList.page.getCurrentPage()).append("/").append(itemList.page.getTotalPages()).toString(), sx + 25, sy + 4, Graphics.HCENTER, 0xFFFFFF);
		ImagesUtil.drawWealth(g, rectX + 15, rectY + rectH + 23, rectX + 50, rectY + rectH + 23, 0, HeroData.getInstance().ticket);
	}

	/**
	 * Each packet replaces the row count, so rectList never holds an index beyond itemList.list.
	 * Emptiness follows currentCount rather than the list size, so a count of zero or less hides
	 * the list.
	 */
	public void updateList(Packet in, int type) {
		itemList.updateList(in, type);
		rectList.resumeCount(itemList.list.size());
		if (itemList.currentCount > 0) {
			isEmpty = false;
		} else {
			isEmpty = true;
		}
	}

	@Override
	public void draw(Graphics g) {
		// Later layers draw on top: box, header, rows or empty text, then the paging buttons.
		super.draw(g);
		aucBtns.draw(g);
		if (isEmpty) {
			g.setTextBold(true);
			HighGraphics.drawString(g, Strings.getString(R.string.no_record), rectX + rectW / 2, rectY + 60, Graphics.HCENTER, 0xffffff);
			g.setTextBold(false);
		} else {
			rectList.draw(g);
		}
		btnLayout.draw(g);
	}

	@Override
	public void doing() {
		super.doing();
		rectList.doing();
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		aucBtns.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		aucBtns.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		// Every child sees the press, but the return value comes only from the popup itself.
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		aucBtns.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		int cx = x + w / 2;
		int cy = y + h / 2;
		if (Region.isEn()) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 24, 5, 55, 17, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 51, 48, 59, 21, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 2:
				HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 4, 23, 73, 23, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 3:
				if (hasSender) {
					HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 0, 47, 50, 21, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 0, 74, 110, 20, Graphics.HCENTER | Graphics.VCENTER);
				}
				break;
			case 4:
				HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 0, 74, 110, 20, Graphics.HCENTER | Graphics.VCENTER);
				break;
			}
		} else {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 3, 1, 96, 22, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 65, 48, 46, 22, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 2:
				HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 3, 24, 70, 22, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 3:
				if (hasSender) {
					HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 3, 47, 62, 22, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 2, 71, 82, 22, Graphics.HCENTER | Graphics.VCENTER);
				}
				break;
			case 4:
				HighGraphics.drawImage(g, imgAuctionIcos, cx, cy, 2, 71, 82, 22, Graphics.HCENTER | Graphics.VCENTER);
				break;
			}
		}
		// Every cell but the first gets a thin divider at its left edge.
		if (index > 0) {
			HighGraphics.drawImage(g, imgAuctionIcos, x, cy, 115, 65, 2, 29, Graphics.RIGHT | Graphics.VCENTER);
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled; other events are ignored.
		if (result.event == 0) {
			if (sender == btnLayout) {
				switch (result.value) {
				case 0:
					nextPage();
					break;
				case 1:
					prevPage();
					break;
				default:
					break;
				}
			} else if (sender == rectList) {
				// A negative value means no row was hit, so no item box opens.
				if (result.value > -1) {
					auctionControl.showItemBox(result.value);
				}
			} else if (sender == aucBtns) {
				// Only header cells 2 and 4 are sortable; the cell index itself is passed as the
				// sort type.
				if (result.value == 2 || result.value == 4) {
					auctionControl.sortByType((byte) result.value);
				}
			}
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		// Called by rectList for each visible row. The columns line up with the header because sx
		// adds up the aucBtns cell widths, and each value is centred at sx - sw / 2.
		AuctionItem ai = itemList.list.get(index);
		int inColor;
		if (isClicked) {
			inColor = 0xFFFFFF;
		} else {
			inColor = 0x1F1955;
		}
		if (isClicked) {
			ImagesUtil.drawFillImage(g, imgAuctionIcos, linex, liney, rectList.getRectArea().w, 70, 3, 196, 34, 70, 38, 196, 47, 70);
		} else {
			ImagesUtil.drawFillImage(g, imgAuctionIcos, linex, liney, rectList.getRectArea().w, 70, 3, 126, 34, 70, 38, 126, 47, 70);
		}
		int cy = liney + 33;
		HighGraphics.drawImage(g, imgItemSelectBg, linex + 40, cy, 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);

		ai.item.draw(g, linex + 40, cy, true);
		int sx = aucBtns.getRectangle(0).w + linex - 3;
		int sw = aucBtns.getRectangle(0).w;
		MultiText mt;
		// In Vietnamese, names longer than 12 characters keep their first 11 and end with "..", so
		// 15 characters become 13. The wrap width is also 15 pixels narrower.
		if (Region.isVN()) {
			String itemname = ai.item.getItemBase().getName();
			StringBuilder sb = new StringBuilder(itemname);
			if (StringUtils.isNotEmpty(itemname)) {
				if (itemname.length() > 12) {
					sb.replace(11, sb.length(), "..");
				}
			}
			mt = MultiText.parse(sb.toString(), SimpleUtil.SMALL_FONT, sw - 80);
		} else {
			mt = MultiText.parse(ai.item.getItemBase().getName(), SimpleUtil.SMALL_FONT, sw - 65);
		}
		int count = mt.getLineCount();
		for (int i = 0; i < count; i++) {
			// Lines sit 20 pixels apart around the row centre: one line at cy - 10, two lines at
			// cy - 20 and cy.
			HighGraphics.drawString(g, mt.getPartText(i), linex + 82, cy - (count - i * 2) * 10, inColor);
		}
		HighGraphics.drawImage(g, imgAuctionIcos, sx, cy, 120, 24, 2, 66, Graphics.VCENTER);
		sx += aucBtns.getRectangle(1).w;
		sw = aucBtns.getRectangle(1).w;
		HighGraphics.drawString(g, new StringBuilder().append(ai.item.getCount()).toString(), sx - sw / 2, cy - 10, Graphics.HCENTER, inColor);
		HighGraphics.drawImage(g, imgAuctionIcos, sx, cy, 120, 24, 2, 66, Graphics.VCENTER);
		sx += aucBtns.getRectangle(2).w;
		sw = aucBtns.getRectangle(2).w;
		HighGraphics.drawString(g, ai.surplusTime, sx - sw / 2, cy - 10, Graphics.HCENTER, inColor);
		// Auction rows get a marker in the top-right corner of the time column.
		if (ai.isAuction) {
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgAuctionIcos3, sx - 5, liney + 5, 0, 0, 23, 32, Graphics.RIGHT);
			} else {
				HighGraphics.drawImage(g, imgAuctionIcos3, sx - 5, liney + 5, 0, 0, 30, 30, Graphics.RIGHT);
			}
		}
		HighGraphics.drawImage(g, imgAuctionIcos, sx, cy, 120, 24, 2, 66, Graphics.VCENTER);
		// Without a seller, column 3 is skipped entirely and the next column starts right after
		// the time column.
		if (hasSender) {
			sx += aucBtns.getRectangle(3).w;
			sw = aucBtns.getRectangle(3).w;
			HighGraphics.drawString(g, ai.seller, sx - sw / 2, cy - 10, Graphics.HCENTER, inColor);
			HighGraphics.drawImage(g, imgAuctionIcos, sx, cy, 120, 24, 2, 66, Graphics.VCENTER);
		}
		sx += aucBtns.getRectangle(4).w;
		sw = aucBtns.getRectangle(4).w;
		StringBuffer sb = new StringBuffer();
		// Picks the price caption: for an auction, the your_bid string when highestPrice is 0 and
		// has_bid otherwise; otherwise bid_price.
		if (ai.isAuction) {
			if (ai.highestPrice == 0) {
				sb.append(Strings.getString(R.string.auction_your_bid));
			} else {
				sb.append(Strings.getString(R.string.auction_has_bid));
			}
		} else {
			sb.append(Strings.getString(R.string.auction_bid_price));
		}
		int sy;
		// A second price line sits 24 pixels lower, so the block starts 12 pixels higher to keep
		// both centred on the row.
		if (ai.aPrice > 0) {
			sy = cy - 22;
		} else {
			sy = cy - 10;
		}
		if (Region.isEn() || Region.isVN()) {
			// The smaller font applies only to this caption; SMALL_FONT is restored so later rows
			// are unaffected.
			g.setFont(SimpleUtil.SSMALL_FONT);
			UIUtil.drawTraceString(g, sb.toString(), 0, sx + 5 - sw, sy, 0xFFFC00, 0x6E6501);
			g.setFont(SimpleUtil.SMALL_FONT);
		} else {
			UIUtil.drawTraceString(g, sb.toString(), 0, sx + 5 - sw, sy, 0xFFFC00, 0x6E6501);
		}
		// The amount starts at sx - 50 and the icon moves 10 pixels left per digit, so 1500 puts
		// the icon at sx - 92.
		ImagesUtil.drawWealth(g, sx - 50, sy + 10, sx - 52 - SimpleUtil.getIntLength(ai.aucPrice) * 10, sy + 10, 0, ai.aucPrice);
		if (ai.aPrice > 0) {
			if (Region.isEn() || Region.isVN()) {
				g.setFont(SimpleUtil.SSMALL_FONT);
				UIUtil.drawTraceString(g, Strings.getString(R.string.auction_a_price), 0, sx + 5 - sw, sy + 24, 0xFFFC00, 0x6E6501);
				g.setFont(SimpleUtil.SMALL_FONT);
			} else {
				UIUtil.drawTraceString(g, Strings.getString(R.string.auction_a_price), 0, sx + 5 - sw, sy + 24, 0xFFFC00, 0x6E6501);
			}
			ImagesUtil.drawWealth(g, sx - 50, sy + 34, sx - 52 - SimpleUtil.getIntLength(ai.aPrice) * 10, sy + 34, 0, ai.aPrice);
		}
	}

	/**
	 * 下页
	 */
	public void nextPage() {
		itemList.page.nextPage();
		auctionControl.reqItemList();
	}

	/**
	 * 上页
	 */
	public void prevPage() {
		itemList.page.prevPage();
		auctionControl.reqItemList();
	}

	/** 拍卖总控 */
	public AuctionControl getAuctionControl() {
		return auctionControl;
	}

	/** 拍卖总控 */
	public void setAuctionControl(AuctionControl auctionControl) {
		this.auctionControl = auctionControl;
	}

	@Override
	public void destroy() {
		super.destroy();
		imgAuctionIcos.recycle();
		imgAuctionIcos = null;
		imgItemSelectBg.recycle();
		imgItemSelectBg = null;
		imgAuctionIcos3.recycle();
		imgAuctionIcos3 = null;
		imgBtnBg3ts.recycle();
		imgBtnBg3ts = null;
		imgBtn3tsb.recycle();
		imgBtn3tsb = null;
		imgBtnTexts.recycle();
		imgBtnTexts = null;
		imgNumBg.recycle();
		imgNumBg = null;
		rectList.destroy();
		// Pairs with loadBoxImg21 in the constructor.
		boxes.destroyBoxImg21();
	}
}
