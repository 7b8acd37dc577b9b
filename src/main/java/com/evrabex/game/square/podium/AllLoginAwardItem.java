/*
 * Shows a popup of login rewards as seven alternating rows with two gift slots each, plus a close
 * button. The constructor loads images and box frames, fixes the box rectangle, then init
 * registers fifteen hit areas in one ButtonLayout: index 0 for close and indices 1 to 14 for the
 * gift slots, row by row. Drawing and touch handling both go through that layout: it calls
 * drawLayoutItem to paint each slot and eventCallback when one is tapped. Slot n shows entry n-1
 * of the handler's mpAllGifItemDatas list, so that list must hold at least fourteen gifts before
 * the box is drawn or tapped.
 */
package com.evrabex.game.square.podium;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Serves as its own layout renderer and event listener, so the ButtonLayout calls back into this
 * object for both painting and clicks.
 */
public class AllLoginAwardItem extends PopBox implements IEventCallback, IAbsoluteLayoutItem {
    private ButtonLayout btnLayout = new ButtonLayout(null, this);

	private Image box_close_2;
	private Image ui_hd_lianxu;
	private Image ui_hd_num;

	private PodiumHandler podiumHandler;
	private Boxes boxes;

	/**
	 * Setting the box rectangle must come before init, because init places every hit area relative
	 * to rectX, rectY and rectW.
	 */
	public AllLoginAwardItem() {
		btnLayout.setIEventCallback(this);
        btnLayout.setDrawRect(0, 0, 800, 480);

		box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
		ui_hd_lianxu = ImagesUtil.createImage(R.drawable.ui_hd_lianxu);
		ui_hd_num = ImagesUtil.createImage(R.drawable.ui_hd_num);

		podiumHandler = ConnPool.getPodiumHandler();
		boxes = new Boxes();
		// These three frame sets are the ones released again in destroy; any box style drawn here
		// must come from one of them.
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		boxes.loadBoxQ8();

		setBoxRectangle(193, 9, 440, 460);
		init();
	}

	/**
	 * Registration order fixes the layout indices: close gets 0, then row i adds its left slot as
	 * 2i+1 and its right slot as 2i+2, e.g. row 3 yields 7 and 8.
	 */
	private void init() {
		// The hit area covers only the rightmost half-image width at the top of the box, with the
		// full image height.
		btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY,
				box_close_2.getWidth() / 2, box_close_2.getHeight());
		for (int i = 0; i < 7; i++) {
			int newX = rectX + 12;
			// Rows are 62 px apart from a 13 px top inset, so the seventh row starts at rectY+385
			// and ends at rectY+447, inside the 460 px box.
			int newY = rectY + 13 + i * 62;
			// 物品信息
			btnLayout.addItem(newX + 104, newY + 5, 53, 53);
			// The two 53x53 slots sit 154 px apart in the same row, at offsets 104 and 258 from
			// the row's left edge.
			btnLayout.addItem(newX + 258, newY + 5, 53, 53);
		}
	}

	/**
	 * Paints a two-layer frame: style 54 fills the full rectangle, then style 56 is inset by 7 px
	 * on each side and 8 px top and bottom, so a 440x460 box gets a 426x444 inner panel.
	 */
	public void drawInfo(Graphics g, int x, int y, int w, int h) {
		// 九宫
		boxes.draw(g, (byte) 54, x, y, w, h);
		boxes.draw(g, (byte) 56, x + 7, y + 8, w - 14, h - 16);
	}

	/**
	 * Rows are painted before the layout, so the slot icons and texts drawn by drawLayoutItem
	 * appear on top of the row backgrounds.
	 */
	public void draw(Graphics g) {
		drawInfo(g, rectX, rectY, rectW, rectH);
		for (int i = 0; i < 7; i++) {
			drawItemInfo(g, i);
		}
        btnLayout.draw(g);
	}

	private void drawItemInfo(Graphics g, int index) {
		// 隔行换颜色
		boolean isDrawBg = true;
		// Even rows get a filled background and use the upper half of the label strip. Odd rows
		// have no fill and use the lower strip half at source y 23, with digits from source y 16.
		if (index % 2 == 0) {
			isDrawBg = true;
		} else {
			isDrawBg = false;
		}
		int newX = rectX + 12;
		int newY = rectY + 13 + index * 62;
		final int newW = 416;
		final int newH = 62;
		if (isDrawBg) {
			boxes.draw(g, (byte) 1, newX, newY, newW, newH);
			HighGraphics.drawImage(g, ui_hd_lianxu, newX + 12, newY + 20, 0, 0,
					83, 23);
			// Number cells are 13 px wide and the source x is 13*(index+1), so row 0 reads from x
			// 13 and row 6 from x 91; cell 0 is never used.
			HighGraphics.drawImage(g, ui_hd_num, newX + 12 + 40, newY + 20 + 2,
					13 * (index + 1), 0, 13, 16);
		} else {
			HighGraphics.drawImage(g, ui_hd_lianxu, newX + 12, newY + 20, 0,
					23, 83, 23);
			HighGraphics.drawImage(g, ui_hd_num, newX + 12 + 40, newY + 20 + 2,
					13 * (index + 1), 16, 13, 16);
		}
	}

	public boolean pointerPressed(int x, int y) {
        btnLayout.pointerPressed(x, y);
        return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
        btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
        super.pointerReleased(x,y);
        btnLayout.pointerReleased(x, y);
    }
	public void doing() {

	}

    /**
     * Called by the layout for each registered item. Index 0 paints the close image, which a press
     * switches to another source offset (45 instead of 10). Indices 1 to 14 paint gift index-1,
     * and anything else draws nothing.
     */
    @Override
    public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
        int findIndex = index - 1;
        switch (index){
            case 0:
                HighGraphics.drawImage(g, box_close_2, x + w + 2, y, isPressed ? 45 : 10, 11, 35, 32, 24);
                break;
            case 1:
            // Both slots of a row share one case. Dark text 0x212d69 is used on even rows, which
            // have a filled background, and white text on odd rows, which have none. This matches
            // the row alternation in drawItemInfo.
            case 2:
                /**
                 * 图标
                 * 文字
                 */
                g.setFont(SimpleUtil.SSMALL_FONT);
                // Each slot switches to the smaller font and restores SMALL_FONT afterwards, so
                // later drawing keeps the normal font.
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem
                        .getItemBase().getDi().draw(g, x + 26, y + 26, 3, true);
                HighGraphics.drawString(
                        g,
                        podiumHandler.mpLoginData.mpAllGifItemDatas.get(
                                findIndex).giftItem.getItemBase().getName(),
                        x + 56, y + 15, 0x212d69);
                HighGraphics.drawString(
                        g,
                        "" + podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase()
                                .getCount(), x + 104, y + 35, 1|2,
                        0x212d69);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 3:
            case 4:
                /**
                 * 图标
                 * 文字
                 */
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem
                        .getItemBase().getDi()
                        .draw(g, x + 26, y + 26, 3, true);
                HighGraphics.drawString(
                        g,
                        podiumHandler.mpLoginData.mpAllGifItemDatas.get(
                                findIndex).giftItem.getItemBase().getName(),
                        x + 56, y + 15, 0xffffff);
                HighGraphics.drawString(
                        g,
                        "" + podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase()
                                .getCount(), x + 104, y + 35, 1|2,
                        0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 5:
            case 6:
                /**
                 * 图标
                 * 文字
                 */
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem
                        .getItemBase().getDi()
                        .draw(g, x + 26, y + 26, 3, true);
                HighGraphics.drawString(
                        g,
                        podiumHandler.mpLoginData.mpAllGifItemDatas.get(
                                findIndex).giftItem.getItemBase().getName(),
                        x + 56, y + 15, 0x212d69);
                HighGraphics.drawString(
                        g,
                        "" + podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase()
                                .getCount(), x + 104, y + 35, 1|2,
                        0x212d69);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 7:
            case 8:
                /**
                 * 图标
                 * 文字
                 */
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem
                        .getItemBase().getDi()
                        .draw(g, x + 26, y + 26, 3, true);
                HighGraphics.drawString(
                        g,
                        podiumHandler.mpLoginData.mpAllGifItemDatas.get(
                                findIndex).giftItem.getItemBase().getName(),
                        x + 56, y + 15, 0xffffff);
                HighGraphics.drawString(
                        g,
                        "" + podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase()
                                .getCount(), x + 104, y + 35, 1|2,
                        0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 9:
            case 10:
                /**
                 * 图标
                 * 文字
                 */
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem
                        .getItemBase().getDi()
                        .draw(g, x + 26, y + 26, 3, true);
                HighGraphics.drawString(
                        g,
                        podiumHandler.mpLoginData.mpAllGifItemDatas.get(
                                findIndex).giftItem.getItemBase().getName(),
                        x + 56, y + 15, 0x212d69);
                HighGraphics.drawString(
                        g,
                        "" + podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase()
                                .getCount(), x + 104, y + 35, 1|2,
                        0x212d69);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 11:
            case 12:
                /**
                 * 图标
                 * 文字
                 */
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem
                        .getItemBase().getDi()
                        .draw(g, x + 26, y + 26, 3, true);
                HighGraphics.drawString(
                        g,
                        podiumHandler.mpLoginData.mpAllGifItemDatas.get(
                                findIndex).giftItem.getItemBase().getName(),
                        x + 56, y + 15, 0xffffff);
                HighGraphics.drawString(
                        g,
                        "" + podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase()
                                .getCount(), x + 104, y + 35, 1|2,
                        0xffffff);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            case 13:
            case 14:
                /**
                 * 图标
                 * 文字
                 */
                g.setFont(SimpleUtil.SSMALL_FONT);
                HighGraphics.clipGame(g);
                podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem
                        .getItemBase().getDi()
                        .draw(g, x + 26, y + 26, 3, true);
                HighGraphics.drawString(
                        g,
                        podiumHandler.mpLoginData.mpAllGifItemDatas.get(
                                findIndex).giftItem.getItemBase().getName(),
                        x + 56, y + 15, 0x212d69);
                HighGraphics.drawString(
                        g,
                        "" + podiumHandler.mpLoginData.mpAllGifItemDatas.get(findIndex).giftItem.getItemBase()
                                .getCount(), x + 104, y + 35, 1|2,
                        0x212d69);
                g.setFont(SimpleUtil.SMALL_FONT);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the detail popup while it is open; while it is non-null, further slot taps are
     * ignored, so only one detail box is shown at a time.
     */
    private ItemInfoBox itemInfoBox;

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if(sender == btnLayout){
            // Only event 0 from the layout is handled. Value 0 closes the box and values 1 to 14
            // open details for gift value-1, e.g. a tap on value 6 shows entry 5.
            if(result.event == 0){
                switch (result.value) {
                    case 0:
                        closeBox();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        if (itemInfoBox == null) {
                            int findIndex = result.value - 1;
                            itemInfoBox = new ItemInfoBox(
                                    podiumHandler.mpLoginData.mpAllGifItemDatas
                                            .get(findIndex).giftItem,
                                    this);
                            itemInfoBox.init((byte) 0);
                            // The detail box is given this object as its listener, so its later
                            // callback lands in the branch below.
                            activity.show(new TipActivity(itemInfoBox,
                                    this));
                        }
                        break;
                }
            }
        }else if(sender == itemInfoBox){
            itemInfoBox = null;
        }

    }
    /**
     * Recycles and nulls the three images and releases the same frame sets the constructor loaded.
     * Drawing after this would dereference null images.
     */
    public void destroy() {
		super.destroy();

		box_close_2.recycle();
		box_close_2 = null;
		ui_hd_lianxu.recycle();
		ui_hd_lianxu = null;
		ui_hd_num.recycle();
		ui_hd_num = null;

		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		boxes.destroyBoxQ8();

        btnLayout.removeALl();
	}
}
