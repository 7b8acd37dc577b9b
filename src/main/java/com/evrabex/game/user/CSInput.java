/*
 * Shows a panel of short chat phrases from InputMsgLists, list 0 or 1, chosen by the type given to
 * the constructor. The constructor asks for any list that is still empty and registers this panel
 * as the InputMsgLists callback, so replies come back through eventCallback. A reply with value 0
 * resizes the list, and value 1 confirms a saved edit. Touches pass through MyList, which records
 * the release point and decides whether to report the tapped row to the owner or, in type 0 edit
 * mode, open an EditTextShow over it. The single button in type 0 switches edit mode on and off.
 */
package com.evrabex.game.user;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.chat.InputMsgLists;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CSInput extends Control implements IEventCallback, IListDrawLine, IAbsoluteLayoutItem {
	/**
	 * Passed as the last argument of EditTextShow when a phrase is opened for editing.
	 */
	private static final byte MAX_COUNT = 20;

	private EditTextShow editText;

	/**
	 * Row last picked. The editor and drawLine use it to know which row is being edited.
	 */
	private int selectIndex;
	/**
	 * sentIndex and sentStr keep the submitted edit until InputMsgLists confirms it with value 1,
	 * and only then is it written into the local list.
	 */
	private int sentIndex;
	private String sentStr;
	private byte currType;
	/**
	 * Edit mode. The button toggles it. While it is on, rows are drawn highlighted and tapping a
	 * row opens the editor instead of reporting a selection.
	 */
	private boolean flickerEnable;

	private Image chat_bg13, btn_2t_b;

	private Rectangle rect;

	private MyList rectList;
	private ButtonLayout btnLayout;

	private Boxes boxes;

	/**
	 * A RectList that remembers where the last release happened, so that eventCallback can check
	 * the tap really fell on the selected row.
	 */
	private class MyList extends RectList {

		int x;
		int y;

		public MyList(int rectX, int rectY, int rectW, int rectH, int lineCount, int lineHeight) {
			super(rectX, rectY, rectW, rectH, lineCount, lineHeight);
		}

		/**
		 * The point is saved before the superclass handles the release, and eventCallback
		 * hit-tests the selected row against these saved values.
		 */
		public void pointerReleased(int x, int y) {
			this.x = x;
			this.y = y;
			super.pointerReleased(x, y);
		}

		/**
		 * For type 0, a normal row tapped within its bounds either opens the editor, in edit mode
		 * when none is open, or reports EventResult(0, index). The last row is never edited and
		 * uses a wider hit box. For type 1, a tap within the row is always reported.
		 */
		protected void eventCallback(int selectedIndex) {
			super.eventCallback(selectedIndex);
			if (getSelectedIndex() != -1) {
				if (currType == 0) {
					if (getSelectedIndex() != getLineCount() - 1) {

						// A tap must fall inside the selected row itself, using list x, row y,
						// list width and line height, before it counts.
						if (Rectangle.isIn(x, y, getRectArea().x, getSelectedLineY(), getRectArea().w, getLineHeight())) {
							selectIndex = getSelectedIndex();
							// 编辑模式下点击短句则打开输入框，否则直接选中
							if (flickerEnable && editText == null) {
								// The editor sits inside the row, inset 4 on each side. With a row
								// 250 wide and 38 high, it is 242 by 30, starting at the panel x
								// plus 4.
								editText = new EditTextShow(InputMsgLists.getInstance().getMsgByIndex(currType, selectIndex), new Rectangle(CSInput.this.rect.x + 4,
										getSelectedLineY() + 4, getRectArea().w - 8, getLineHeight() - 8), MAX_COUNT);
								editText.setBackGroundColor(0xffffff);
								editText.SetIEventCallback(CSInput.this);
								editText.changeReturn();
								editText.requestFocus();
								editText.showEditAuto();
							} else if (CSInput.this.eventCallback != null) {
								CSInput.this.eventCallback.eventCallback(new EventResult(0, selectIndex), CSInput.this);
							}
						}

					} else {

						// The last row is hit-tested from panel x plus 10 over the list width plus
						// 46 and a fixed height of 47.
						if (Rectangle.isIn(x, y, CSInput.this.rect.x + 10, getSelectedLineY(), getRectArea().w + 46, 47)) {
							selectIndex = getSelectedIndex();

							if (CSInput.this.eventCallback != null) {
								CSInput.this.eventCallback.eventCallback(new EventResult(0, selectIndex), CSInput.this);
							}
						}
					}
				}
				else if (currType == 1) {

					if (Rectangle.isIn(x, y, getRectArea().x, getSelectedLineY(), getRectArea().w, getLineHeight())) {
						selectIndex = getSelectedIndex();

						if (CSInput.this.eventCallback != null) {
							CSInput.this.eventCallback.eventCallback(new EventResult(0, selectIndex), CSInput.this);
						}

					}
				}

			}
		}

	}

	/**
	 * The panel and list are built only for type 0 or 1, and the code after that branch uses them
	 * without a check.
	 */
	public CSInput(int x, int y, byte type) {
		this.currType = type;
		chat_bg13 = ImagesUtil.createImage(R.drawable.chat_bg13);
		btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
		// 请求列表
		if (InputMsgLists.getInstance().getlistSize((byte) 0) == 0) {
			InputMsgLists.getInstance().reqShortInputStr((byte) 0);
		}
		// 请求列表
		if (InputMsgLists.getInstance().getlistSize((byte) 1) == 0) {
			InputMsgLists.getInstance().reqShortInputStr((byte) 1);
		}
		InputMsgLists.getInstance().setIEventCallback(this);
		if (type == 0) {
			// Type 0 is 250 high with a 250-wide list, leaving space on the right for the button.
			// Type 1 is 400 high with a 270-wide list. The list is inset 10 on each side, so its
			// height is 230 or 380.
			rect = new Rectangle(x, y, 350, 250);
			rectList = new MyList(rect.x + 10, rect.y + 10, 250, rect.h - 20, InputMsgLists.getInstance().getlistSize((byte) 0),
					38);

		} else if (type == 1) {
			rect = new Rectangle(x, y, 350, 400);
			rectList = new MyList(rect.x + 10, rect.y + 10, 270, rect.h - 20, InputMsgLists.getInstance().getlistSize((byte) 1),
					38);
		}

		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		boxes = new Boxes();
		boxes.loadChat1();
		/** 重新请求请求短句输入列表 */
		ConnPool.getRoleHandler().resetShortInputEnable = false;
		init();
	}

	private void init() {
		if (currType == 0) {
			// Places the edit-mode button at panel x plus 260 and y plus 126. Its height is half
			// the image because the image stacks the normal and pressed states, and drawLayoutItem
			// picks one by offsetting the source y by h.
			btnLayout.addItem(rect.x + 20 + 240, rect.y + 120 + 6, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2);
		}
	}

	/**
	 * Called each frame to move InputMsgLists, the list and the text-change check forward.
	 */
	public void doing() {
		InputMsgLists.getInstance().doing();
		rectList.doing();
		EditTextChangeCheck.getInstance().checkChange();
	}

	public void draw(Graphics g) {
		boxes.draw(g, (byte) 44, rect.x, rect.y, rect.w, rect.h);
		rectList.draw(g);
		btnLayout.draw(g);
	}

	public boolean pointerPressed(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			// While an editor is open, the list ignores presses and drags so it cannot scroll or
			// reselect under the editor.
			if (editText == null) {
				rectList.pointerPressed(x, y);
			}
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			if (editText == null) {
				rectList.pointerDragged(x, y);
			}
			btnLayout.pointerDragged(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			// With an editor open, a release outside the selected row closes it without saving
			// anything. Otherwise the list handles the release. A release outside the panel
			// reports EventResult(1) to the owner.
			if (editText != null && !Rectangle.isIn(x, y, rectList.getRectArea().x, rectList.getSelectedLineY(), rectList.getRectArea().w, rectList.getLineHeight())) {
				editText.destroy();
				editText = null;
			} else {
				rectList.pointerReleased(x, y);
			}

			btnLayout.pointerReleased(x, y);
		} else {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		}
	}

	public void destroy() {
		chat_bg13.recycle();
		chat_bg13 = null;
		btn_2t_b.recycle();
		btn_2t_b = null;
		if (editText != null) {
			editText.destroy();
			editText = null;
		}
		btnLayout.removeALl();
		boxes.destroyChat1();
	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	/**
	 * Each row is a three-part bar cut from chat_bg13: a 10-wide left cap from source x 1, a
	 * middle stretched across the list width minus 20 from source x 12, and a right cap from
	 * source x 23. Edit mode draws the source y 1 variant over every row except the last.
	 */
	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {

		// draw盒子inputMsgList
		HighGraphics.drawImage(g, chat_bg13, linex, liney + 5, 1, 33, 10, 28);
		HighGraphics.drawFillImage(g, chat_bg13, linex + 10, liney + 5, rectList.getRectArea().w - 20, 28, 12, 33, 10, 28);
		HighGraphics.drawImage(g, chat_bg13, rectList.getRectArea().w + linex - 10, liney + 5, 23, 33, 10, 28);
		if (index != rectList.getLineCount() - 1) {
			if (flickerEnable) {
				HighGraphics.drawImage(g, chat_bg13, linex, liney + 5, 1, 1, 10, 30);
				HighGraphics.drawFillImage(g, chat_bg13, linex + 10, liney + 5, rectList.getRectArea().w - 20, 28, 12, 1, 10, 30);
				HighGraphics.drawImage(g, chat_bg13, rectList.getRectArea().w + linex - 10, liney + 5, 23, 1, 10, 30);
			}
		}
		// draw文字

		if (index != rectList.getLineCount() - 1) {
			// Text is centred vertically: (line height minus font height) / 2. For a 38 line and a
			// 20 font, that is 9 below the row top.
			g.clipRect(linex, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + liney, rectList.getRectArea().w, SimpleUtil.SMALL_FONT_HEIGHT);
			g.setColor(0xffffff);

			// The row being edited gets no text, so it does not show through the editor.
			if (editText == null || (editText != null && selectIndex != index)) {

				g.drawString(InputMsgLists.getInstance().getMsgByIndex(currType, index), linex, (rectList.getLineHeight() - SimpleUtil.SMALL_FONT_HEIGHT)
						/ 2 + liney, Graphics.LEFT | Graphics.TOP);
			}

		} else {
			// The last row is parsed as MultiText and only its first line is drawn. An empty
			// string skips the parse.
			g.clipRect(linex, (rectList.getLineHeight() - Message.lineHeight) / 2 + liney, rectList.getRectArea().w, Message.lineHeight);
			if (!InputMsgLists.getInstance().getMsgByIndex(currType, index).equals("")) {
				MultiText mt = MultiText.parse(InputMsgLists.getInstance().getMsgByIndex(currType, index), SimpleUtil.SMALL_FONT, rectList.getRectArea().w);
				mt.drawLine(g, 0, linex, liney + (rectList.getLineHeight() - Message.lineHeight) / 2, 0xffffff);
			}
		}

	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == editText) {

			// Event 0 from the editor is a submission. The index and text are kept for the
			// confirmation, and the change is sent through InputMsgLists.
			if (result.event == 0) {
				sentIndex = selectIndex;
				sentStr = editText.getInputStr();
				InputMsgLists.getInstance().reqSetShortInputStr(currType, (byte) selectIndex, sentStr);
			}
		} else if (sender == InputMsgLists.getInstance()) {

			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// Value 0 means the list content arrived, so the row count is reset to the
					// current list size.
					rectList.resumeCount(InputMsgLists.getInstance().getlistSize(currType));
					break;
				case 1:
					// Value 1 saves the sent text locally, closes the editor if it is still open
					// and leaves edit mode.
					InputMsgLists.getInstance().updateMsgByIndex(currType, sentIndex, sentStr);
					if (editText != null) {
						editText.destroy();
						editText = null;
					}
					flickerEnable = false;

					break;

				default:
					break;
				}
			}
		} else if (sender == btnLayout && result.event == 0) {

			// Event 0 from the single layout button toggles edit mode.
			flickerEnable = !flickerEnable ? true : false;
		}
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:
			// Source y 0 is the normal half and source y h is the pressed half. The label shows
			// the chat_btn12 string in edit mode and chat_btn13 otherwise.
			HighGraphics.drawImage(g, btn_2t_b, x, y, 0, isPressed ? h : 0, w, h);
			UIUtil.drawTraceString(g, flickerEnable ? Strings.getString(R.string.chat_btn12) : Strings.getString(R.string.chat_btn13), 0, x + w / 2,
					y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 0x65E7FD, 0x055A9B, Graphics.HCENTER);

			break;
		default:
			break;
		}

	}

	/**
	 * 获得面板区域
	 */
	public Rectangle getRect() {
		return rect;
	}

	/**
	 * 重新获得焦点
	 */
	public void resume() {
		// Passes the resume on to an open editor so it can take focus again.
		if (editText != null) {
			editText.resume();
		}

	}

}
