/*
 * Full-screen auction screen laid out on 800x480. It draws a background, a title and a framed box,
 * and it sends every touch event to both a button layout and a three-tab layout. Picking a tab
 * destroys the current AuctionControl and builds BuyControl, AuctionItemControl or MyBidRecord as
 * the tab's content. init must run before use, because it creates the first control and adds the
 * buttons. destroy frees the images, the box frame, the background and the current control.
 */
package com.evrabex.game.user.auction;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.auction.control.AuctionControl;
import com.evrabex.game.user.auction.control.AuctionItemControl;
import com.evrabex.game.user.auction.control.BuyControl;
import com.evrabex.game.user.auction.control.MyBidRecord;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class AuctionView extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {
	// 按钮背景
	protected Image imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
	// 标题
	protected Image imgAuctionTitle = ImagesUtil
			.createImage(R.drawable.auction_title);
	protected Image imgBgTop = ImagesUtil.createImage(R.drawable.bg_top);
	// 统一菜单按钮背景
	protected Image imgBtnMenu = ImagesUtil
			.createImage(R.drawable.auction_btn_menu);

	private ButtonLayout btnLayout;
	private TabChange tabLayout;
	// 背景,边框
	private ActivityBg acBg = new ActivityBg();
	private Boxes boxes = new Boxes();
	
	private AuctionControl currentControl;

	public AuctionView() {
		boxes.loadBoxImg22();
		// Tabs are drawn by the anonymous tabItem rather than by this class. They are 92x50 and
		// placed 95 pixels apart, at x 427, 522 and 617.
		tabLayout = new TabChange(null, tabItem);
		tabLayout.setDrawRect(0, 0, 800, 480);
		tabLayout.setIEventCallback(this);
		tabLayout.addItem(427, 36, 92, 50);
		tabLayout.addItem(522, 36, 92, 50);
		tabLayout.addItem(617, 36, 92, 50);

		// Buttons are drawn by this class's drawLayoutItem, and their items are added in init.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
	}

	@Override
	public void init() {
		setControl(0);
		// Item 0 is a 100x100 square in the top-right corner (x 700 on an 800-wide rect), used to
		// close the screen. Item 1, at the bottom left, is drawn as nothing and is ignored in
		// eventCallback.
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
		btnLayout.addItem(0, 417, 102, 53);
	}

	@Override
	public void resume() {
		super.resume();
		if (currentControl != null) {
			currentControl.resume();
		}
	}

	@Override
	public void doing() {
		// Only the tab layout gets a per-frame update.
		tabLayout.doing();
	}

	@Override
	public void paint(Graphics g) {
		// Tabs are drawn last so that they and their content sit above the frame and the buttons.
		acBg.draw(g);
		HighGraphics.drawImage(g, imgAuctionTitle, 9, 7);
		boxes.draw(g, (byte) 47, 10, 73, 775, 390);
		btnLayout.draw(g);
		tabLayout.draw(g);
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		tabLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		tabLayout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		tabLayout.pointerDragged(x, y);
	}

	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			// The tab background comes from the top of imgBtnMenu. The pressed state uses source y
			// 0, and the unpressed state uses y 48 in VN (90x48) or y 50 elsewhere (92x50).
			if (Region.isVN()) {
				HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y, 0,
						isPressed ? 0 : 48, 90, 48, 1);
			} else {
				HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y, 0,
						isPressed ? 0 : 50, 92, 50, 1);
			}
			
			
			if (!Region.isVN()) {
				HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y, 0,
						isPressed ? 0 : 50, 92, 50, 1);
			}
			
			// The label slice depends on region. English picks a fixed rectangle per tab. VN does
			// the same but shifts down by 7. Other regions take a 66-wide slice at x index*66+94,
			// so tab 2 starts at 226, and drop it 22 pixels when pressed or 18 when not.
			if(Region.isEn()){
				switch (index) {
				case 0:
					HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + h / 2, 106,
							isPressed ? 11 : 38, 40, 26, 3);
					
					break;
				case 1:
					HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + h / 2, 164,
							isPressed ? 11 : 38, 40, 26, 3);
					
					break;
				case 2:
					HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + h / 2, 212,
							isPressed ? 11 : 38, 60, 26, 3);
					
					break;
				}
			}else if(Region.isVN()){
				switch (index) {
				case 0:
					HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + 7 + h / 2, 97,
							isPressed ? 16 : 37, 74, 22, 3);
					
					break;
				case 1:
					HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + 7 + h / 2, 170,
							isPressed ? 16 : 37, 60, 22, 3);
					
					break;
				case 2:
					HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y + 7 + h / 2, 231,
							isPressed ? 16 : 37, 57, 22, 3);
					
					break;
				}
			}else{
				HighGraphics.drawImage(g, imgBtnMenu, x + w / 2, y
						+ (isPressed ? 22 : 18), index * 66 + 94,
						isPressed ? 13 : 36, 66, 23, 1);
			}
			
		}
	};

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		if (index == 0) {
			// The back image holds two frames side by side, and pressing shows the right half by
			// starting the source at half the width.
			HighGraphics.drawImage(g, imgBtnBack, x + w, y, isPressed ? imgBtnBack.getWidth() / 2 : 0, 0,
					imgBtnBack.getWidth() / 2, imgBtnBack.getHeight(), 8);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 with a non-negative value counts. On the button layout, value 0 closes the
		// screen; on the tab layout, the value is the tab index.
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == btnLayout) {
					switch (result.value) {
					case 0:
						destroy();
						break;
					}
				} else if (sender == tabLayout) {
					setControl(result.value);
				}
			}
		}
	}

	/**
	 * The old control is destroyed before a new one is built, so only one control exists at a
	 * time. An index outside 0 to 2 leaves currentControl null, and that null is passed to
	 * setTabContent.
	 */
	private void setControl(int index) {
		if (currentControl != null) {
			currentControl.destroy();
			currentControl = null;
		}
		switch (index) {
		case 0:
			currentControl = new BuyControl(this);
			break;
		case 1:
			currentControl = new AuctionItemControl(this);
			break;
		case 2:
			currentControl = new MyBidRecord(this);
			break;
		}
		tabLayout.setTabContent(currentControl);
	}

	@Override
	public void destroy() {
		clean();
		super.destroy();
	}

	/**
	 * Images are recycled and nulled, then the box images, the background and the current control
	 * are released.
	 */
	public void clean() {
		imgBtnBack.recycle();imgBtnBack=null;
		imgAuctionTitle.recycle();imgAuctionTitle=null;
		imgBgTop.recycle();imgBgTop=null;
		imgBtnMenu.recycle();imgBtnMenu=null;
		boxes.destroyBoxImg22();
		acBg.destroy();
		currentControl.destroy();currentControl=null;
	}

	@Override
	public void back() {
		destroy();
	}
}
