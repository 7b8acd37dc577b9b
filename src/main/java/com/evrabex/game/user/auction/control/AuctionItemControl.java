/*
 * Builds one bag item into an auction listing and shows the player's own auctions, with a cancel
 * option on each. The constructor loads images, lays out five left-panel cells and the list's
 * column headers, opens the bag picker and requests the first list page. Taps reach eventCallback,
 * which opens pop-up boxes (bag picker, number input, time selector, confirmation) and writes each
 * answer into the pending auctionItem; drawLayoutItem paints that pending state. doing() consumes
 * one-shot result flags on auctionHandler, and after a successful add or cancel it reloads page 1.
 * The flag and selectItem fields carry a number-input request across to its reply event.
 */
package com.evrabex.game.user.auction.control;

import com.evrabex.common.EventResult;
import com.evrabex.common.Rectangle;
import com.evrabex.data.auction.AuctionItem;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.menu.Menu;
import com.evrabex.data.menu.MenuArray;
import com.evrabex.game.user.auction.AuctionView;
import com.evrabex.game.user.auction.popbox.AuctionItemBox;
import com.evrabex.game.user.auction.popbox.BagShowBox;
import com.evrabex.game.user.auction.popbox.SelectAuctionTime;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AuctionItemControl extends AuctionControl {

	/** 拍卖价格的标志 */
	public static final byte FLAG_AUCTION_PRICE = 1;
	/** 一口价的标志 */
	public static final byte FLAG_A_PRICE = 2;
	/** 物品数量的标志 */
	public static final byte FLAG_ITEM_COUNT = 3;

	private Image imgAuctionIcos2;
	private Image imgAuctionIcos4;
	private Image imgBtnBg4t1;
	private Image imgBtn4ty;
	private Image imgAuctionLine;
	private Image imgAuctionBtnText;

	/**
	 * Pending listing request; after a successful add, doing() replaces it with a fresh one.
	 */
	private AuctionItem auctionItem;
	// 选中的物品
	private ItemValue auctionItemValue;

	private SelectAuctionTime timeSelectBox;
	private NumberInputBox numberInputBox;
	private BagShowBox bagShowBox;
	/**
	 * Holds one of the FLAG_ constants; it is set just before a NumberInputBox is shown and read
	 * when that box reports back, so only one input box may be open at a time.
	 */
	private byte flag;

	// 这个是临时存贮物品信息的
	private ItemValue selectItem;

	public AuctionItemControl(AuctionView auctionView) {
		super(auctionView);
		imgAuctionIcos2 = ImagesUtil.createImage(R.drawable.auction_icos_2);
		imgAuctionIcos4 = ImagesUtil.createImage(R.drawable.auction_icos_4);
		imgBtnBg4t1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
		imgBtn4ty = ImagesUtil.createImage(R.drawable.btn_4t_y);
		imgAuctionLine = ImagesUtil.createImage(R.drawable.auction_line);
		imgAuctionBtnText = ImagesUtil.createImage(R.drawable.auction_btn_text);
		// Cell order here must match the index cases in drawLayoutItem and eventCallback: 0 item
		// slot, 1 bid price, 2 buyout price, 3 duration and fee, 4 submit.
		btnLayout.addItem(  31,   85, 164, 105);
		btnLayout.addItem(  31,  195, 164,  48);
		btnLayout.addItem(  31,  243, 164,  48);
		btnLayout.addItem(  31,  296, 164,  60);
		btnLayout.addItem(  54,  396, 120,  41);
		// Column header cells of the auction list, handed to AuctionList with the list rectangle
		// below.
		auctionBtn.addItem( 202,  93, 210,  29);
		auctionBtn.addItem( 412,  93,  52,  29);
		auctionBtn.addItem( 464,  93,  83,  29);
		auctionBtn.addItem( 449,  93,  98,  29, false);
		auctionBtn.addItem( 547,  93, 196,  29);
		auctionList = new AuctionList(new Rectangle(200, 90, 568, 330), 
				auctionBtn, false);
		auctionList.setItemList(itemList);
		auctionList.setAuctionControl(this);
		// Paired with destroyBoxImg21 in destroy.
		boxes.loadBoxImg21();
		auctionItem = new AuctionItem();
		init();
		sv.itemType = MenuArray.getAuctionMenus().get(0)[0].id;
		// The bag picker opens straight away, so the user starts by choosing an item.
		initBagShowBox();
		reqItemList();
	}

	/**
	 * Each result flag is cleared as soon as it is read, so a reply is handled once.
	 */
	public void doing() {
		super.doing();
		if (auctionHandler.addAuctionItemEnable) {
			auctionHandler.addAuctionItemEnable = false;
			// Option 0 counts as success: the pending item and its slot are cleared and the list
			// reloads from page 1.
			if (auctionHandler.addAuctionItemOption == 0) {
				auctionItem = new AuctionItem();
				auctionItemValue = null;
				itemList.page.setCurrentPage(1);
				reqItemList();
			}
			// The handler's message text is shown for both success and failure.
			MessageManager.getInstance().addMessageItem( 
					new MessageItem(auctionHandler.addAuctionItemError) );
		}
		if (auctionHandler.myAuctionListEnable) {
			auctionHandler.myAuctionListEnable = false;
		}
		if (auctionHandler.cancelBidEnable) {
			// The selection is dropped whatever the outcome, because the row it pointed at may be
			// gone.
			selectIndex = -1;
			auctionHandler.cancelBidEnable = false;
			if (auctionHandler.cancelBidOption == 0) {
				itemList.page.setCurrentPage(1);
				reqItemList();
			}
		}
	}

	public void draw(Graphics g) {
		// The left-panel frame is drawn before super.draw so the cells and list paint over it.
		boxes.draw(g, (byte) 46, 31, 90, 164, 359);
		super.draw(g);
	}

	public void destroy() {
		super.destroy();
		// Each image is recycled and then nulled, so this control must not be drawn after destroy.
		imgAuctionIcos2.recycle();
		imgAuctionIcos2 = null;
		imgAuctionIcos4.recycle();
		imgAuctionIcos4 = null;
		imgBtnBg4t1.recycle();
		imgBtnBg4t1 = null;
		imgBtn4ty.recycle();
		imgBtn4ty = null;
		imgAuctionLine.recycle();
		imgAuctionLine = null;
		imgAuctionBtnText.recycle();
		imgAuctionBtnText = null;
		boxes.destroyBoxImg21();
	}

	//cancelBid
	private void reqCancelBid() {
		// Relies on selectIndex having been set by showItemBox to a row of the current list.
		auctionHandler.reqCancelBid(itemList.list.get(selectIndex).auctionId);
	}

	public void reqItemList() {
		auctionHandler.reqMyAuctionList(itemList.page.getCurrentPage() , (byte)0);
	}

	/**
	 * Submits only when an item is chosen (itemIndex above -1 with a positive count) and at least
	 * one price is nonzero; for example, bid price 0 with buyout 500 is sent, while both at 0
	 * shows the enter-price prompt.
	 */
	public void reqAuction() {
		if (auctionItem.itemIndex > -1 && auctionItem.count > 0) {
			if (auctionItem.aPrice != 0 || auctionItem.aucPrice != 0) {
				auctionHandler.reqAddAuctionItem(auctionItem);
			} else {
				MessageManager.getInstance().addMessageItem( 
						new MessageItem(Strings.getString(R.string.auction_input_price)) );
			}
		} else MessageManager.getInstance().addMessageItem( 
				new MessageItem(Strings.getString(R.string.auction_choose_item)) );
	}

	/**
	 * Left empty: this control draws its rows through AuctionList and its cells through
	 * drawLayoutItem.
	 */
	public void drawLine(Graphics g, int index, int x, int y, 
			boolean isPressed) {}

	/**
	 * mx and my are the cell centre; the font is switched to SSMALL_FONT for the cells and set
	 * back to SMALL_FONT at the end.
	 */
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, 
			boolean isPressed) {
		int mx = x + w / 2;
		int my = y + h / 2;
		g.setFont(SimpleUtil.SSMALL_FONT);
		switch (index) {
		case 0:
			// The slot sprite holds two 82-pixel frames side by side; source x 82 picks the
			// pressed one.
			HighGraphics.drawImage(g, imgItemSelectBg, mx, my, 
					isPressed ? 82: 0, 0, 82, 82, Graphics.HCENTER | Graphics.VCENTER);
			if (auctionItemValue != null) {
				auctionItemValue.draw(g, mx, my, true);
				// A count is printed only for stacks, so a single item shows no number.
				if (auctionItemValue.getCount() > 1) {
					HighGraphics.drawString(g, ""+auctionItemValue.getCount(), 
							mx + 28, my + 28, Graphics.RIGHT | Graphics.BOTTOM, 0xffffff);
				}
				HighGraphics.drawString(g, auctionItemValue.getItemBase().getName(), 
						mx, my + 33, Graphics.HCENTER, 0xffffff);
			}
			HighGraphics.drawImage(g, imgAuctionLine, w / 2 + x, y + h - 2, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1:
			// Each region takes its label from a different sub-rectangle of the same icon sheet.
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgAuctionIcos2, x + 5, y + 7, 39, 0, 59, 36, Graphics.LEFT | Graphics.TOP);
			} else if (Region.isVN()) {
				HighGraphics.drawImage(g, imgAuctionIcos2, x + 5, y + 7, 0, 21, 57, 19, Graphics.LEFT | Graphics.TOP);
			} else {
				HighGraphics.drawImage(g, imgAuctionIcos2, x + 10, y + 17, 3, 23, 49, 16, Graphics.LEFT | Graphics.TOP);
			}
			HighGraphics.drawImage(g, imgAuctionIcos4, x + 62, y + 17, 0, 24, 92, 20, Graphics.LEFT | Graphics.TOP);
			HighGraphics.drawString(g, "" + auctionItem.aucPrice, x + 70, y + 17, 0xffffff);
			break;
		case 2:
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgAuctionIcos2, x, y + 10, 0, 0, 38, 36, Graphics.LEFT | Graphics.TOP);
			} else if (Region.isVN()) {
				HighGraphics.drawImage(g, imgAuctionIcos2, x + 5, y + 17, 0, 2, 55, 18, Graphics.LEFT | Graphics.TOP);
			} else {
				HighGraphics.drawImage(g, imgAuctionIcos2, x + 10, y + 17, 1, 4, 49, 16, Graphics.LEFT | Graphics.TOP);
			}
			HighGraphics.drawImage(g, imgAuctionIcos4, x + 62, y + 17, 0, 24, 92, 20, Graphics.LEFT | Graphics.TOP);
			HighGraphics.drawString(g, "" + auctionItem.aPrice, x + 70, y + 17, 0xffffff);
			break;
		case 3:
			HighGraphics.drawImage(g, imgAuctionLine, w / 2 + x, y, Graphics.HCENTER | Graphics.VCENTER);
			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgAuctionIcos2, x + 6, y + 10, 98, 0, 39, 20);
			} else if (Region.isVN()) {
				HighGraphics.drawImage(g, imgAuctionIcos2, x, y + 10, 60, 12, 73, 17);
			} else {
				HighGraphics.drawImage(g, imgAuctionIcos2, x + 6, y + 10, 67, 9, 66, 19);
			}

			// Cell 3 also paints a second row below its own height (y + h) for the listing fee.
			HighGraphics.drawImage(g, imgAuctionIcos4, x + 73, y + 7, 4, 49, 84, 29);
			HighGraphics.drawImage(g, imgAuctionIcos4, x + 130, y + 10, isPressed ? 33: 9, 0, 24, 22);
			HighGraphics.drawString(g, "" + auctionItem.aucrionTime + Strings.getString(R.string.hours), x + 82, y + 12, 0xffffff);

			if (Region.isEn()) {
				HighGraphics.drawImage(g, imgAuctionIcos2, x, y + h, 98, 20, 56, 29);
			} else if (Region.isVN()) {
				HighGraphics.drawImage(g, imgAuctionIcos2, x, y + h + 7, 67, 31, 66, 18);
			} else {
				HighGraphics.drawImage(g, imgAuctionIcos2, x + 3, y + h + 7, 74, 31, 58, 17);
			}

			HighGraphics.drawImage(g, imgAuctionIcos4, x + 62, y + h + 6, 0, 24, 92, 20);
			// The fee appears only once an item is in the slot, because it depends on that item.
			if (auctionItemValue != null) {
				ImagesUtil.drawWealth(g, x + 64, y + h + 16, x + 102, y + h + 16, 1, getAuctionPrice(auctionItem.aucrionTime, auctionItemValue));
			}
			break;
		case 4:
			HighGraphics.drawImage(g, imgBtnBg4t1, w / 2 + x, h / 2 + y, 
					Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgBtn4ty, x + w / 2, y + h / 2, 0, 
					isPressed ? 41: 0, 120, 41, Graphics.HCENTER | Graphics.VCENTER);
			HighGraphics.drawImage(g, imgAuctionBtnText, x + w / 2, y + h / 2, 0, 
					isPressed ? imgAuctionBtnText.getHeight()/2: 0,imgAuctionBtnText.getWidth(), 
					imgAuctionBtnText.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
			break;
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * Fee is count times the item's money value times (time / 8) in integer division: 8 h gives 1,
	 * 24 h gives 3, 48 h gives 6; for example 5 items worth 20 each for 24 h cost 5 * 20 * 3 =
	 * 300.
	 */
	private int getAuctionPrice(int time , ItemValue iv) {
		return 	(iv.getCount()*iv.getItemBase().getMoney())*(time/8);
	}

	/**
	 * Copies the bag key and count into the request; the count is narrowed to short.
	 */
	private void setAuctionItem(ItemValue iv) {
		auctionItem.itemIndex = iv.getKey();
		auctionItemValue = iv;
		auctionItem.count = (short) iv.getCount();
	}

	/**
	 * Opens the detail box for one of the player's own listings; its cancel choice comes back as
	 * value 3 in eventCallback.
	 */
	public void showItemBox(int index) {
		this.selectIndex = index;
		itemBox = new AuctionItemBox(itemList.list.get(selectIndex).item);
		itemBox.init((byte)3);
		auctionView.show( new TipActivity( itemBox, this) );
	}

	public void initBagShowBox() {
		bagShowBox = new BagShowBox();
		auctionView.show(new TipActivity(bagShowBox, this));
	}

	/**
	 * Only event 0 with a non-negative value is handled, and the branch is chosen by comparing
	 * sender with the box fields, so each field must still point at the box that raised the event.
	 */
	public void eventCallback(EventResult e, Object sender) {
		if (e.event == 0 && e.value > -1) {
			if (sender == btnLayout) {
				switch (e.value) {
				case 0:
					initBagShowBox();
					break;
				case 1:
					if (auctionItemValue != null) {
						flag = FLAG_AUCTION_PRICE;
						numberInputBox = new NumberInputBox(auctionItem.aucPrice, 
								Strings.getString(R.string.auction_input_bid_price));
						auctionView.show(new TipActivity(numberInputBox, this));
					} else{
						MessageManager.getInstance()
								.addMessageItem(new MessageItem(Strings.getString(R.string.auction_put_item)));
					}
					break;
				case 2:
					if (auctionItemValue != null) {
						flag = FLAG_A_PRICE;
						numberInputBox = new NumberInputBox(auctionItem.aPrice, 
								Strings.getString(R.string.auction_input_a_price));
						numberInputBox.setMinValue(0);
						auctionView.show(new TipActivity(numberInputBox, this));
					} else {
						MessageManager.getInstance()
								.addMessageItem(new MessageItem(Strings.getString(R.string.auction_put_item)));
					}
					break;
				case 3:
					// Maps the current duration in hours to the selector's index; any other
					// duration preselects index 0.
					int type = 0;
					switch (auctionItem.aucrionTime) {
					case 8:
						type = 0;
						break;
					case 24:
						type = 1;
						break;
					case 48:
						type = 2;
						break;
					default:
						break;
					}
					timeSelectBox = new SelectAuctionTime(type, 106, 328);
					auctionView.show(new TipActivity(timeSelectBox, this));
					break;
				case 4:
					if (auctionItemValue != null) {
						mb = new MessageBox();
						String str = String.format(Strings.getString(R.string.auction_query), 
								auctionItemValue.getItemBase().getName());
						// The byte 2 here and the byte 1 in the cancel dialog are the values the
						// mb branch below tells apart.
						mb.init(str, 63231, (byte)2, (byte)-2);
						auctionView.show(new TipActivity(mb, this));
					} else initBagShowBox();
					break;
				}
			} else if (sender == timeSelectBox) {
				switch (e.value) {
				case 0:
					// The time selector's indices 0 to 2 map to 8, 24 and 48 hours; other indices
					// leave the duration unchanged.
					auctionItem.aucrionTime = (short) 8; 
					break;
				case 1:
					auctionItem.aucrionTime = (short) 24;
					break;
				case 2:
					auctionItem.aucrionTime = (short) 48;
					break;
				default:
					break;
				}
			} else if (sender == numberInputBox) {
				// The flag set when the box was opened decides which field receives the entered
				// number.
				if (flag == FLAG_AUCTION_PRICE) {
					auctionItem.aucPrice = e.value;
				} else if (flag == FLAG_A_PRICE) {
					auctionItem.aPrice = e.value;
				} else if (flag == FLAG_ITEM_COUNT) {
					// The entered count goes onto the copy, which then becomes the chosen item, so
					// the bag entry itself is not changed.
					selectItem.setCount( e.value );
					setAuctionItem(selectItem);
					selectItem = null;
				}
				numberInputBox.destroy();
				numberInputBox = null;
			} else if (sender == bagShowBox) {
				if (e.value > -1) {
					bagShowBox.destroy();
					bagShowBox = null;
					// The event value is the bag key of the picked item; the picker is closed
					// before the lookup.
					ItemValue iv = BagItems.getInstance().getByKey( (short) e.value);
					// For a stack, the user is asked how many to list, capped at the stack size; a
					// single item is taken as is.
					if (iv.getCount() > 1) {
						flag = FLAG_ITEM_COUNT;
						// A copy is used so that changing its count leaves the bag stack
						// unchanged.
						selectItem = iv.getCopy();
						numberInputBox = new NumberInputBox(selectItem.getCount(), 
							Strings.getString(R.string.auction_input_count));
						numberInputBox.setMaxValue( selectItem
								.getCount());
						auctionView.show(new TipActivity(numberInputBox, this));
					} else setAuctionItem(iv);
				}
			} else if (sender == itemBox) {
				// Value 3 from the detail box opens a cancel confirmation on the box's own
				// activity, above the box.
				if (e.value == 3) {
					mb = new MessageBox();
					mb.init(Strings.getString(R.string.auction_cancel), 63231, (byte)1, (byte)-2);
					itemBox.getActivity().show(new TipActivity(mb, this));
				}
			} else if (sender == mb) {
				// 1: cancel-bid confirmation, 2: add-auction confirmation
				if (e.value == 1) {
					reqCancelBid();
				} else if (e.value == 2) {
					reqAuction();
				}
				// Any answer to a confirmation also closes an open detail box, then the
				// confirmation itself is released.
				if (itemBox != null) {
					itemBox.destroy();
					itemBox = null;
				}
				mb.destroy();
				mb = null;
			}
		}
	}

}
