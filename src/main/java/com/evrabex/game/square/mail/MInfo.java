/*
 * A mail detail panel that reads the shared mail handler's current mailData and draws the sender
 * or receiver, the subject, a money or time line, the body text, an optional attachment grid and
 * two buttons. layout holds the four static rows drawn by layoutItem. btnLayout holds button 0
 * beside the money line and button 1 over the attachment area, both drawn by btnItem. Touches go
 * to btnLayout, the body TextList and the grid. Button and grid presses reach the parent callback
 * as EventResult(0, code): code 0 for an attachment pick, 1 for button 0 and 3 for button 1.
 * currState selects the inbox, outbox or draft variant.
 */
package com.evrabex.game.square.mail;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.mail.PropData;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.grid.IGridDraw;
import com.evrabex.window.control.list.ScrollGrid;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MInfo extends Control implements IEventCallback, IGridDraw {

	private Image m_bg5;
	private Image m_text4;
	private Image m_icon;
	private Image m_text10;
	private Image btn_2t_b;
	private Image m_text17;

	/** 当前邮件信息 */
	private MailHandler mailHandler;

	private int pressIndex;

	private ButtonLayout btnLayout;

	/**
	 * Button 0 is drawn only in the case where eventCallback also accepts it: there is mail, the
	 * state is not 2, and the sender has a non-empty name and a non-zero id. Button 1 is drawn
	 * only for mailType 4 with showMoney 0.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
			case 0:
				if (mailHandler.mailData != null) {
					if (currState != 2) {
						if (!mailHandler.mailData.senderName.equals("") && mailHandler.mailData.senderId != 0) {
							// btn_2t_b has two stacked frames, and the item height is half the
							// image (see init), so pressed uses srcY h.
							HighGraphics.drawImage(g, btn_2t_b, x, y, 0, isPressed ? h : 0, w, h);
							if(Region.isEn()){
								// In English the label is cut from fixed rows 45 and 73, 49x27.
								// Otherwise the image is split into quarters, with pressed at half
								// height and normal at three quarters. A height of 120 gives srcY
								// 60 or 90 and a crop height of 30.
								HighGraphics.drawImage(g, m_text10, x + w / 2, y + h / 2, 0, isPressed ? 45 : 73, 40+9, 27, Graphics.VCENTER | Graphics.HCENTER);// 取信

							} else{
								HighGraphics.drawImage(g, m_text10, x + w / 2, y + h / 2, 0, isPressed ? m_text10.getHeight() / 2 : (m_text10.getHeight() * 3) / 4, m_text10.getWidth(), m_text10.getHeight() / 4, Graphics.VCENTER | Graphics.HCENTER);// 取信
							
							}
						}
					}
				}
				break;
			case 1:
				if (mailHandler.mailData != null && mailHandler.mailData.showMoney == 0) {
					if(mailHandler.mailData.mailType == 4){
						HighGraphics.drawImage(g, item_bg, x, y, isPressed ? 82 : 0, 0, 82, 82);// 红框
						HighGraphics.drawImage(g, m_icon, x + 41, y + 41, Graphics.VCENTER | Graphics.HCENTER);
						// The money text is built once on the first draw with a non-zero amount,
						// then cached. It wraps at 150 px in VN and 90 px elsewhere.
						if (mtMoney == null && mailHandler.mailData.money != 0) {
							if(Region.isVN()){
								mtMoney = MultiText.parse(Strings.getString(R.string.square_text3) + ItemValue.getMoneyType(mailHandler.mailData.payType) + mailHandler.mailData.money, SimpleUtil.SMALL_FONT, 150);
							}
							else{
								mtMoney = MultiText.parse(Strings.getString(R.string.square_text3) + ItemValue.getMoneyType(mailHandler.mailData.payType) + mailHandler.mailData.money, SimpleUtil.SMALL_FONT, 90);
							}
						}
						if (mtMoney != null) {
							HighGraphics.clipGame(g);
							// The text is centred vertically: y + (h - lines * fontHeight) / 2.
							// With h 82, 2 lines and font 20, the offset is 21.
							mtMoney.draw(g, x + 80, y + (h - mtMoney.getLineCount() * SimpleUtil.SMALL_FONT_HEIGHT) / 2, SimpleUtil.SMALL_FONT_HEIGHT, 9960959);// 金额
						}
					}
					
				}
				break;
			}
		}
	};

	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
			case 0:
				// The unpressed row uses the lower half of m_bg5 (srcY h) and the pressed row the
				// upper half, the reverse of the buttons.
				HighGraphics.drawImage(g, m_bg5, x, y, 0, isPressed ? 0 : h, w, h);// 第一行背景
				switch (currState) {
				case 0:
				case 1:
					if(Region.isEn()){
						// m_text4 is cut into thirds. The first third is used for states 0 and 1,
						// the middle for the subject row, and the last for state 2. English labels
						// start at x, others at x + 10.
						HighGraphics.drawImage(g, m_text4, x, y + 4, 0, 0, m_text4.getWidth(), m_text4.getHeight() / 3);// 发件人
						
					}else{
						HighGraphics.drawImage(g, m_text4, x + 10, y + 4, 0, 0, m_text4.getWidth(), m_text4.getHeight() / 3);// 发件人
						
					}
					break;
				case 2:
					if(Region.isEn()){
						HighGraphics.drawImage(g, m_text4, x, y + 4, 0, (m_text4.getHeight() * 2) / 3, m_text4.getWidth(), m_text4.getHeight() / 3);// 收件人

					}else{
						HighGraphics.drawImage(g, m_text4, x + 10, y + 4, 0, (m_text4.getHeight() * 2) / 3, m_text4.getWidth(), m_text4.getHeight() / 3);// 收件人

					}
					break;
				}
				// State 2 shows receiverName and other states senderName. An empty string is shown
				// when there is no mail.
				HighGraphics.drawString(g, (mailHandler.mailData == null) ? "" : ((currState == 2) ? mailHandler.mailData.receiverName : mailHandler.mailData.senderName), x + 85, y + 3, 9960959);
				break;
			case 1:
				HighGraphics.drawImage(g, m_bg5, x, y, 0, isPressed ? 0 : h, w, h);// 邮件主题背景
				if(Region.isEn()){
					HighGraphics.drawImage(g, m_text4, x, y + 4, 0, m_text4.getHeight() / 3, m_text4.getWidth(), m_text4.getHeight() / 3);// 邮件主题

				} else{
					HighGraphics.drawImage(g, m_text4, x + 10, y + 4, 0, m_text4.getHeight() / 3, m_text4.getWidth(), m_text4.getHeight() / 3);// 邮件主题

				}
				// The subject is clipped to 170 px wide and one small-font line tall.
				g.clipRect(x + 85, y + 3, 170, SimpleUtil.SSMALL_FONT_HEIGHT);
				g.setColor(9960959);
				g.drawString((mailHandler.mailData == null) ? "" : mailHandler.mailData.title, x + 85, y + 3, 4);
				break;
			case 2:
				if (mailHandler.mailData != null) {
					if(mailHandler.mailData.mailType == 3){
						g.setFont(SimpleUtil.SSMALL_FONT);
						// The font is switched for this line and set back to SMALL_FONT so that
						// later drawing uses it.
						HighGraphics.drawString(g,Strings.getString(R.string.square_text2) + ItemValue.getMoneyType(mailHandler.mailData.payType) + mailHandler.mailData.money, x, y, 9960959);// 邮件金额
						g.setFont(SimpleUtil.SMALL_FONT);
					}
				}
				break;
			case 3:
				if (mailHandler.mailData != null) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					if(mailHandler.mailData.mailType == 3){
						HighGraphics.drawString(g, mailHandler.mailData.sendTime, x, y, 9960959);// 发送时间
						
					}
					else{
						// Row 3 sits one SMALL_FONT_HEIGHT above row 2 (see init). For type 3 the
						// time is drawn above the money line. For other types it shifts down by
						// one font height into the money line's place at tempY + 235.
						HighGraphics.drawString(g, mailHandler.mailData.sendTime, x, (SimpleUtil.SMALL_FONT_HEIGHT + y), 9960959);// 发送时间
						
					}
					g.setFont(SimpleUtil.SMALL_FONT);
				}
				break;
			}

		}

	};
	/**
	 * Values are 0 inbox, 1 outbox and 2 drafts, per the constructor comment.
	 */
	private byte currState;
	private TextList mailContent;
	private ScrollGrid scrollGrid;
	private Image item_bg;
	private MultiText mtMoney;

	/**
	 * This is the panel origin, and every item position is an offset from it.
	 */
	private int tempX = 461;
	private int tempY = 77;

	/** 当前页面状态 0, 收件箱 ; 1，发件箱 ; 2，草稿箱 ; */
	public MInfo(byte state) {
		this.currState = state;
		item_bg = ImagesUtil.createImage(R.drawable.item_selected_bg);
		m_bg5 = ImagesUtil.createImage(R.drawable.m_bg5);
		m_text4 = ImagesUtil.createImage(R.drawable.m_text4);
		m_icon = ImagesUtil.createImage(R.drawable.m_icon);
		m_text10 = ImagesUtil.createImage(R.drawable.m_text10);
		btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
		m_text17 = ImagesUtil.createImage(R.drawable.m_text17);

		mailHandler = ConnPool.getMailHandler();

		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, 800, 480);

		if (mailHandler.mailData != null && mailHandler.mailData.senderId == 0) {

			if(Region.isEn() || Region.isVN()){
				mailContent = new TextList(
						(mailHandler.mailData == null) ? "" : mailHandler.mailData.content, new Rectangle(tempX + 22, tempY + 94 + 35, 254, 96), SimpleUtil.SMALL_FONT, false);

			} else{
				mailContent = new TextList(
						(mailHandler.mailData == null) ? "" : mailHandler.mailData.content, new Rectangle(tempX + 22, tempY + 94 + 25, 254, 91), SimpleUtil.SMALL_FONT, false);

			}
			mailContent.setTextColor(9960959);

		} else {
			mailContent = new TextList(
					(mailHandler.mailData == null) ? "" : mailHandler.mailData.content, new Rectangle(tempX + 22, tempY + 94, 254, 116), SimpleUtil.SMALL_FONT, false);
			mailContent.setTextColor(9960959);

		}
		if (mailHandler.mailData != null) {

			if (mailHandler.mailData.propKinds != 0) {

				// The grid has one cell per prop kind and is only created when attachments exist,
				// so every later use checks it for null.
				scrollGrid = new ScrollGrid(tempX + 14, tempY + 270, 256, 82, mailHandler.mailData.propKinds, 82, 1, true);
				scrollGrid.setGridDraw(this);
				scrollGrid.setEventCallback(this);

			}

		}
		// init() needs layout, btnLayout and m_bg5 to be set, so it runs last.
		init();
	}

	private AbsoluteLayout layout;

	private void init() {
		// Rows 0 and 1 are each half of m_bg5's height, because the image has two frames, and sit
		// 34 px apart.
		layout.addItem(tempX + 16, tempY + 23, m_bg5.getWidth(), m_bg5.getHeight() / 2);
		layout.addItem(tempX + 16, tempY + 57, m_bg5.getWidth(), m_bg5.getHeight() / 2);
		layout.addItem(tempX + 18, tempY + 235, 262, 25);

		layout.addItem(tempX + 18, tempY + 235 - SimpleUtil.SMALL_FONT_HEIGHT, 262, 25);

		// Button 1 covers the grid's area (266x82 against the grid's 256x82), so tapping an
		// attachment also reaches button 1. It only reports for mailType 4 with showMoney 0.
		btnLayout.addItem(tempX + 200, tempY + 236 - SimpleUtil.SSMALL_FONT_HEIGHT, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2);
		btnLayout.addItem(tempX + 14, tempY + 270, 266, 82);
	}

	public void doing() {
		mailContent.doing();
		if (scrollGrid != null) {
			scrollGrid.doing();
		}
	}

	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		mailContent.pointerPressed(x, y);
		if (scrollGrid != null) {
			scrollGrid.pointerPressed(x, y);
		}
		// The children receive the press before the base Control, whose result is returned.
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {

		btnLayout.pointerDragged(x, y);
		mailContent.pointerDragged(x, y);
		if (scrollGrid != null) {
			scrollGrid.pointerDragged(x, y);
		}

	}

	public void pointerReleased(int x, int y) {

		btnLayout.pointerReleased(x, y);
		mailContent.pointerReleased(x, y);
		if (scrollGrid != null) {

			scrollGrid.pointerReleased(x, y);
		}
	}

	public void draw(Graphics g) {

		if (mailHandler.mailData != null && mailHandler.mailData.senderId == 0) {
			HighGraphics.drawImage(g, m_text17, tempX + 22, tempY + 94);
		}

		layout.draw(g);

		mailContent.draw(g);

		if (scrollGrid != null) {
			scrollGrid.draw(g);
		}

		if (showTips) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, tipStr, tempX, tempY + 278, 0);// 提示
			g.setFont(SimpleUtil.SMALL_FONT);
		}
		// The buttons are drawn last so they sit above the rows, body and grid.
		btnLayout.draw(g);
	}

	public void destroy() {

		item_bg.recycle();
		item_bg = null;
		m_bg5.recycle();
		m_bg5 = null;
		m_text4.recycle();
		m_text4 = null;
		m_icon.recycle();
		m_icon = null;
		m_text10.recycle();
		m_text10 = null;
		btn_2t_b.recycle();
		btn_2t_b = null;
		m_text17.recycle();
		m_text17 = null;

		mailContent.destroy();

		btnLayout.removeALl();

		if (scrollGrid != null) {
			scrollGrid.destroy();

		}
	}

	public void setIEventCallback(IEventCallback evnetCallback) {
		this.eventCallback = evnetCallback;
	}

	/**
	 * A grid value counts only when it is not -1 and is below propDatas.size(). With 2 props,
	 * value 3 is ignored. A valid value is stored in pressIndex for getSeleteData().
	 */
	public void eventCallback(EventResult result, Object sender) {
		if (sender == scrollGrid) {
			if (result.event == 0) {
				if (result.value != -1) {

					if (result.value < mailHandler.mailData.propDatas.size()) {

						pressIndex = result.value;
						if (pressIndex != -1) {
							if (eventCallback != null) {
								eventCallback.eventCallback(new EventResult(0, 0), this);
							}
						}
					}
				}
			}
		} else if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					if (mailHandler.mailData != null) {

						if (currState != 2) {
							if (mailHandler.mailData.senderName != null && !mailHandler.mailData.senderName.equals("") && mailHandler.mailData.senderId != 0) {
								if (eventCallback != null) {
									eventCallback.eventCallback(new EventResult(0, 1), this);
								}
							}
						}

					}
					break;
				case 1:
					if (mailHandler.mailData != null) {

						if (mailHandler.mailData.showMoney == 0) {
							if(mailHandler.mailData.mailType == 4){
								if (eventCallback != null) {
									eventCallback.eventCallback(new EventResult(0, 3), this);
								}
							}
						}
					}
					break;
				}
			}
		}
	}

	public void drawGrid(Graphics g, boolean selected, int index, int x, int y) {
		// Cells beyond propDatas are left empty.
		if (index < mailHandler.mailData.propDatas.size()) {
			HighGraphics.clipGame(g);
			mailHandler.mailData.propDatas.get(index).di.draw(g, x + 41, y + 41, Graphics.VCENTER | Graphics.HCENTER);// icon
			HighGraphics.clipGame(g);
			// The name is centred in the 82 px cell, and a "×n" count is added only when there is
			// more than one item.
			mailHandler.mailData.propDatas.get(index).mtName.draw(g, x + 80, y + ((82 - mailHandler.mailData.propDatas.get(index).mtName.getLineCount() * SimpleUtil.SMALL_FONT_HEIGHT) / 2), SimpleUtil.SMALL_FONT_HEIGHT, 9960959);// 道具名字
			if (mailHandler.mailData.propDatas.get(index).itemCount > 1) {
				HighGraphics.drawString(g, "×" + (int) mailHandler.mailData.propDatas.get(index).itemCount, x + 67, y + 65, 40, 9960959);// 道具数量
			}
		}
	}

	public void drawGridBackground(Graphics g, boolean pressed, int index, int x, int y) {
		// Every cell gets the frame background once any prop exists. The pressed frame is at srcX
		// 82.
		if (mailHandler.mailData.propDatas.size() > 0) {
			HighGraphics.drawImage(g, item_bg, x, y, pressed ? 82 : 0, 0, 82, 82);// 红框
		}
	}

	/** tips是否显示 */
	private boolean showTips;
	private String tipStr = "";

	/**
	 * pressIndex is -1 after clearProp(), so call this only after a grid selection event has set
	 * it.
	 */
	public PropData getSeleteData() {
		return mailHandler.mailData.propDatas.get(pressIndex);
	}

	public void setTipShow(boolean show) {
		this.showTips = show;
	}

	/**
	 * Resets the grid count to 0 and clears the stored selection.
	 */
	public void clearProp() {
		if (scrollGrid != null) {
			scrollGrid.resumeCount(0);
		}
		pressIndex = -1;
	}

}
