/*
 * Shows a popup listing racing ladder award tiers, each with a rank or rank range, a gold amount
 * and, on the first five rows, a chest icon. The constructor loads the images, builds a two-button
 * layout and a RectList, clears the handler's award list, sends the award request and shows the
 * waiting indicator. doing() polls static flags on RacingHandler: one fills the list when the
 * awards arrive, the other opens a RacingWaward tip once a chest request is answered. Tapping the
 * chest column of one of rows 0 to 4 sends a treasure request with that row's chestId.
 */
package com.evrabex.game.square.Racing;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.Racing.RacingLadderAward;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RacingHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RacingAllAward extends PopBox implements IEventCallback,
		IListDownloadMore, IListDrawLine, IAbsoluteLayoutItem {
	/**
	 * Number of award rows shown, copied from the handler's list size in doing() when the award
	 * response flag is seen.
	 */
	private int lineCount;
	/**
	 * Highlighted row, or -1 for none; drawLine picks the highlighted background from it and
	 * getRoleData returns the entry at it.
	 */
	private int pressIndex = -1;
	/**
	 * Set when a press lands in the chest column and cleared on every release while visible.
	 */
	private boolean isClickAreaBtn = false;
	private Activity currentActivity;
	private RacingHandler racingHandler;
	private Image imgBtnClose;
	private Image imgqbjl;
	private Image s_bg1;
	private Image ui_pw_ewjl;
	private Image hl_line;
	private Image hl_bg4;
	private Image imgBtnBg2;
	private Image icon_dj_bxvip_lv1;
	private Image icon_dj_bxvip_lv2;
	private Image icon_dj_bxvip_lv3;
	private Image icon_dj_bxvip_lv4;
	private Image icon_dj_bx_lv4;
	private Image ui_pw_hat;

	/**
	 * Three frames at y 0, 24 and 48 of one image; draw shows frames 0, 1 and 2 as the three
	 * column headings.
	 */
	private AnimiModules AwardInfo;
	/**
	 * Frame index equals the row index, so only rows 0 to 2 draw a hat.
	 */
	private AnimiModules AwardHat;

	private ButtonLayout btnLayout;

	private RectList rectList;

	public RacingAllAward(Activity act) {
		super();
		currentActivity = act;
		racingHandler = ConnPool.getRacingHandler();
		// All later positions are offsets from this rectangle at (200, 70), 390 wide and 400 high.
		setBoxRectangle(200, 70, 390, 400);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		imgqbjl= ImagesUtil.createImage(R.drawable.ui_pw_qbjl);
		s_bg1= ImagesUtil.createImage(R.drawable.s_bg1);
		ui_pw_ewjl= ImagesUtil.createImage(R.drawable.ui_pw_ewjl);
		hl_line= ImagesUtil.createImage(R.drawable.hl_line);
		hl_bg4= ImagesUtil.createImage(R.drawable.hl_bg4);
		imgBtnBg2 = ImagesUtil.createImage(R.drawable.btn_2t_y);
		icon_dj_bxvip_lv1 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv1);
		icon_dj_bxvip_lv2 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv2);
		icon_dj_bxvip_lv3 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv3);
		icon_dj_bxvip_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bxvip_lv4);
		icon_dj_bx_lv4 = ImagesUtil.createImage(R.drawable.icon_dj_bx_lv4);
		ui_pw_hat = ImagesUtil.createImage(R.drawable.ui_pw_hat);
		
		AwardInfo = new AnimiModules();
		AwardInfo.img = ui_pw_ewjl;
		AwardInfo.setModule(new short[][] { 
			{ 0, 0, 84, 24}, 
			{ 0, 24, 84, 24}, 
			{ 0, 48, 84, 24} });
		
		AwardHat = new AnimiModules();
		AwardHat.img = ui_pw_hat;
		AwardHat.setModule(new short[][] { 
				{ 0, 0, 30, 24}, 
				{ 0, 24, 30, 24}, 
				{ 0, 48, 30, 24} });
		
		boxes.loadBoxPop2();
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
		// Item order matters: index 0 is the close button and index 1 the OK button, matching the
		// switches in drawLayoutItem and eventCallback.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(rectX + rectW - imgBtnClose.getWidth() / 2, rectY,
				imgBtnClose.getWidth() / 2, imgBtnClose.getHeight());
		// Only half the image height is used because the image holds the normal and pressed states
		// stacked; drawLayoutItem picks the half from isPressed.
		btnLayout.addItem(rectX + rectW / 2 - imgBtnBg2.getWidth() / 2, rectY
				+ 340, imgBtnBg2.getWidth(), imgBtnBg2.getHeight() / 2);

		// Rows are drawn by drawLine and taps arrive in eventCallback with rectList as sender.
		rectList = new RectList(rectX + 15, rectY + 83, 330, 240, 0, 37);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		
		
		// Clearing first means doing() counts only the entries from this new response.
		reqInit();
		reqRoleRankingList();
		WaitingShow.show();
	}

	private void reqRoleRankingList() {
		// The static ready flag is cleared before sending so doing() reacts to this response and
		// not an earlier one.
		RacingHandler.RacingLadderListEnable = false;
		racingHandler.reqAwardList();
	}

	private void reqInit() {
		racingHandler.racingLadderAwards.clear();
		lineCount = 0;
		pressIndex = -1;
	}

	@Override
	public void doing() {
		super.doing();
		rectList.doing();
		// tempLineCount is 0 at this check, so whenever the list is non-empty row 0 becomes
		// highlighted and the parent callback receives event 0.
		if (RacingHandler.RacingLadderListEnable) {
			RacingHandler.RacingLadderListEnable = false;
			WaitingShow.cancel();
			int tempLineCount = 0;
			lineCount = racingHandler.racingLadderAwards.size();
			if (tempLineCount == 0 && lineCount != 0 && eventCallback != null) {
			    pressIndex = 0;
				eventCallback.eventCallback(new EventResult(0), this);
			}
			tempLineCount = lineCount;
			// The new count is given to the list before it is told loading is finished.
			rectList.resumeCount(lineCount);
			rectList.downloadFinish();
			// An empty response leaves the list empty and shows a tip message instead.
			if (racingHandler.racingLadderAwards.size() == 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.format(R.string.square_tip16)));
			}
		}
		// Raised after a chest request sent from eventCallback; the reward popup is shown inside a
		// TipActivity over this box.
		if (RacingHandler.RacingTreasureLoadEnable) {
			RacingHandler.RacingTreasureLoadEnable = false;
			activity.show(new TipActivity(new RacingWaward(currentActivity),
					this));
			WaitingShow.cancel();
		}

	}

	@Override
	public void draw(Graphics g) {
		// Order is frame, inner panel, title, header strip, headings, dividers, buttons, then the
		// list, so the list is painted last.
		if (visible) {
			super.draw(g);
			boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
			boxes.draw(g, (byte) 46, rectX + 10, rectY + 50, rectW - 20, rectH - 120);
			HighGraphics.drawImage(g, imgqbjl,rectX + rectW / 2 + imgqbjl.getWidth()/2,
					rectY + 10, 0, 0, 197, 24, 24);
            HighGraphics.drawImage(g, s_bg1, rectX + 15 ,rectY + 55, 1, 122, 40, 29);
            // The header is a 40-pixel left cap, a middle slice stretched to 277 pixels and a
            // right cap at 40 + 277 = 317, giving 360 pixels.
            HighGraphics.drawFillImage(g, s_bg1, rectX + 15 + 40,rectY + 55, 277, 29, 42, 122, 44, 29);
            HighGraphics.drawImage(g, s_bg1, rectX + 15 + 317, rectY + 55, 87, 122, 43, 29);
            AwardInfo.drawModule(g, rectX + 31, rectY + 80, 0, 36);
            AwardInfo.drawModule(g, rectX + 153, rectY + 80, 1, 36);
            AwardInfo.drawModule(g, rectX + 278, rectY + 80, 2, 36);
            HighGraphics.drawImage(g, hl_line, rectX + 120, rectY + 55);
            HighGraphics.drawImage(g, hl_line, rectX + 259, rectY + 55);
            btnLayout.draw(g);
            rectList.draw(g);
		}
	}

	/**
	 * Row backgrounds use the same three-slice layout (40 + 247 + 40 pixels); source y 1 gives the
	 * normal strip and y 39 the highlighted one.
	 */
	public void drawLine(Graphics g, int index, int linex, int liney,
			boolean isClicked) {
		if (pressIndex != index) {
		       HighGraphics.drawImage(g, s_bg1, linex, liney + 5, 1, 1, 40,37);
               HighGraphics.drawFillImage(g, s_bg1, linex + 40,liney + 5, 247, 37, 43, 1, 46, 37);
               HighGraphics.drawImage(g, s_bg1, linex + 287, liney+ 5, 91, 1, 40, 37);
        }else {
               HighGraphics.drawImage(g, s_bg1, linex, liney + 5, 1, 39, 40,37);
               HighGraphics.drawFillImage(g, s_bg1, linex + 40,liney + 5, 247, 37, 43, 39, 46, 37);
               HighGraphics.drawImage(g, s_bg1, linex + 287, liney+ 5, 91, 39, 40, 37);
        }
		int color = 0xffffff;
        // Rows 0, 1 and 2 get yellow, magenta and green text; every later row stays white.
        switch (index) {
        case 0:
            color = 0xffff00;
            break;
        case 1:
            color = 0xFF33FF;
            break;
        case 2:
            color = 0x00FF66;
            break;
        default:
            break;
        }
        // The list may ask for rows beyond the loaded data, which are left with only a background.
        if (index < racingHandler.racingLadderAwards.size()) {
            specialDraw(g, linex, liney + 5, pressIndex == index, index, color);
        }
	}

	/**
	 * Draws the rank text, hat, chest icon and gold amount of one row, reading the entry at index
	 * from the handler's list.
	 */
	private void specialDraw(Graphics g, int x, int y, boolean helight,
			int index, int color) {
        RacingLadderAward ListDatas = racingHandler.racingLadderAwards.get(index);
        
		HighGraphics.drawImage(g, hl_line, x + 103 , y + 1);
        HighGraphics.drawImage(g, hl_line, x + 245 , y + 1);
        
        // The top three rows show a single rank with the matching hat, e.g. index 1 with rank 2
        // gives "NO.2" and hat frame 1.
        if(index == 0 || index == 1 || index == 2){
            AwardHat.drawModule(g, x + 53 ,(rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + y - 3, index, 4);
            HighGraphics.drawString(g, "NO." + (int)ListDatas.rank, x + 3,
                    y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
                            / 2, 4, color);
        }else{
            // Later rows show a range that starts one past the previous row's rank: previous rank
            // 10 and this rank 20 give "11-20"; index is at least 3 here, so index - 1 is valid.
            RacingLadderAward datas = racingHandler.racingLadderAwards.get(index - 1);    
            HighGraphics.drawString(g, new StringBuilder(String.valueOf(datas.rank + 1))
                .append("-")
                .append(ListDatas.rank)
                .toString(), x + 3,
                y + (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
                        / 2, 4, color);
        }
        
        
		// Rows 0 to 3 show VIP chest levels 4 down to 1 and row 4 the plain level-4 chest; rows
		// past 4 show none, matching the pressIndex <= 4 check in eventCallback.
		if(index == 0){
		    HighGraphics.drawImage(g, icon_dj_bxvip_lv4, x + 270,
		            (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
                    / 2 + y - 13);
		}else if(index == 1){
		    HighGraphics.drawImage(g, icon_dj_bxvip_lv3, x + 270,
                    (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
                    / 2 + y - 13);
		}else if(index == 2){
		    HighGraphics.drawImage(g, icon_dj_bxvip_lv2, x + 270,
                    (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
                    / 2 + y - 13);
		}else if(index == 3){
		    HighGraphics.drawImage(g, icon_dj_bxvip_lv1, x + 270,
                    (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
                    / 2 + y - 13);
		}else if(index == 4){
		    HighGraphics.drawImage(g, icon_dj_bx_lv4, x + 270,
                    (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
                    / 2 + y - 13);
		}
		// The gold amount is drawn at x + 110 and x + 145, centered vertically on the row.
		ImagesUtil.drawWealth(g, x + 110,
				 y + rectList.getLineHeight() / 2, 
				 x + 110 + 35,
				 y + rectList.getLineHeight() / 2, 
		         1, ListDatas.gold);
        
	}

	/**
	 * Left empty; rows are drawn through drawLine.
	 */
	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
	}

	public void drawGridBackground(Graphics g, boolean pressed, int index,
			int x, int y) {
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if(visible){
			btnLayout.pointerPressed(x, y);
			rectList.pointerPressed(x, y);
			// The press counts as in the chest column when its x lies between the list's line x
			// plus area width minus 55 and that point plus the icon width minus 5.
			if (InClickArea(rectList.pressed_x, rectList.pressed_y,rectList.getLineX() + rectList.getRectArea().w - 55,
					rectList.getLineY() * (rectList.getSelectedIndex() + 1) + 26,
					(icon_dj_bxvip_lv1.getWidth() - 5), icon_dj_bxvip_lv1.getHeight() / 2)) {
				isClickAreaBtn =true;
			}
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
			rectList.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Releases go to both the buttons and the list, which raise the callbacks handled in
		// eventCallback.
		super.pointerReleased(x, y);
		if (visible) {
			btnLayout.pointerReleased(x, y);
			rectList.pointerReleased(x, y);
			isClickAreaBtn = false;
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 0:
			// The close image's source x is 45 when pressed and 10 otherwise, with a 35 by 32
			// region.
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y,
					isPressed ? 45 : 10, 11, 35, 32, 24);
			break;
		case 1:
			HighGraphics.drawImage(g, imgBtnBg2, x + w / 2, y + h / 2, 0,
					isPressed ? imgBtnBg2.getHeight() / 2 : 0, imgBtnBg2
							.getWidth(), imgBtnBg2.getHeight() / 2,
					3);
			// The OK label is drawn with a white fill and a brown outline.
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_ok), 0,
					w / 2 + x + 5, h / 2 + y - 10, 0xffffff, 0x644529,
					1);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Both the close and the OK button close the box.
		if (sender == btnLayout) {
			switch (result.event) {
			case 0:
				switch (result.value) {
				case 0:
				case 1:
					closeBox();
					break;
				}
				break;
			}
		}else if (sender == rectList) {
		        // The cast needs the box to have been built with a RacingView, or a
		        // ClassCastException is thrown on the first row tap.
		        RacingView view = (RacingView) currentActivity;
		        view.isReqTreasure = false;
		        pressIndex = rectList.getSelectedIndex();
		        // Only rows 0 to 4 have a chest, so only they can start a treasure request, and
		        // only when the tap lands in the chest column.
		        if(pressIndex != -1 && pressIndex <= 4){
			    pressIndex = rectList.getSelectedIndex();
                if (InClickArea(rectList.click_x, rectList.click_y,
                        rectList.getLineX() + rectList.getRectArea().w - 55,
                        rectList.getLineY() * (pressIndex + 1) + 26,
                        (icon_dj_bxvip_lv1.getWidth() - 5), icon_dj_bxvip_lv1.getHeight() / 2)) {
                    
                    // The reply later raises RacingTreasureLoadEnable, which doing() turns into
                    // the reward popup.
                    racingHandler.reqRacingTreasure((byte)1, 
                            racingHandler.racingLadderAwards.get(pressIndex).chestId);
                    view.isReqTreasure = true;
                    WaitingShow.show();
                    
                }
                }
		}
	}

	@Override
	public void destroy() {
		// Each image is recycled and nulled, so draw and drawLine must not run after this.
		super.destroy();
		imgBtnClose.recycle();
		imgBtnClose = null;
		imgqbjl.recycle();
		imgqbjl = null;
		s_bg1.recycle();
		s_bg1 = null;
		ui_pw_ewjl.recycle();
		ui_pw_ewjl = null;
		hl_line.recycle();
		hl_line = null;
		hl_bg4.recycle();
		hl_bg4 = null;
		imgBtnBg2.recycle();
		imgBtnBg2 = null;
		icon_dj_bx_lv4.recycle();
		icon_dj_bx_lv4 = null;
		icon_dj_bxvip_lv1.recycle();
		icon_dj_bxvip_lv1 = null;
		icon_dj_bxvip_lv2.recycle();
		icon_dj_bxvip_lv2 = null;
		icon_dj_bxvip_lv3.recycle();
		icon_dj_bxvip_lv3 = null;
		icon_dj_bxvip_lv4.recycle();
		icon_dj_bxvip_lv4 = null;
		ui_pw_hat.recycle();
		ui_pw_hat = null;
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg22();
		btnLayout.removeALl();

		rectList.destroy();
		
	}

	/**
	 * Returns null when no row is highlighted.
	 */
	public RacingLadderAward getRoleData() {
		return pressIndex != -1 ? racingHandler.racingLadderAwards.get(pressIndex)
				: null;
	}

	/**
	 * Empty because no paging is requested; doing() sets the full count from one response.
	 */
	@Override
	public void downloadFinish() {
	}

	@Override
	public void downloadMoreList() {
	}
	
	 // Only the horizontal extent is checked; the vertical bounds are ignored.
	 private boolean InClickArea(int clickX, int clickY, int rect_x, int rect_y,
	            int rect_w, int rect_h) {
	        if (clickX > rect_x && clickX < rect_x + rect_w) {
	            return true;
	        }
	        return false;
	  }

}
