/*
 * Shows one podium entry as a scrollable list of its text lines, with its title and one "open"
 * button that sends a get request through the podium handler from ConnPool. How the request is
 * built depends on data.showSecret: 1 sends a string typed into an input box placed on the list's
 * last line, 2 opens an award selection box and sends the chosen value, and any other value sends
 * an empty string. The input box is created in doing() about 200 ms after it is asked for, and its
 * text is copied into defString when it closes. doing() also polls the handler's getPodEnable flag
 * to end the wait and show the server's message.
 */
package com.evrabex.game.square.podium;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.podium.MpData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.square.podium.awardselect.AwardSelectBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpInfo extends Control implements IEventCallback, IListDrawLine, IAbsoluteLayoutItem {

	private EditTextShow editText;
	/**
	 * showTime is when the input box was asked for; doing() waits 200 ms after it before building
	 * the box.
	 */
	private long showTime;
	/**
	 * show is true while the input box is wanted or open.
	 */
	private boolean show;
	/**
	 * Keeps the typed text after the input box closes; while it is empty, a type 1 request is not
	 * sent.
	 */
	private String defString = "";

	private MpData data;
	private Activity act;
	private AwardSelectBox award;

	private Image btn_4t_y, mp_text1, btn_bg_4t_2, mp_bg5;
	private PodiumHandler podiumHandler;
	private RectList rectList;
	private ButtonLayout btnLayout;
	private MultiText mt;

	public MpInfo(MpData data, Activity act) {
		this.data = data;
		this.act = act;
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		mp_text1 = ImagesUtil.createImage(R.drawable.mp_text1);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		mp_bg5 = ImagesUtil.createImage(R.drawable.mp_bg5);
		podiumHandler = ConnPool.getPodiumHandler();
		if (data != null) {
			mt = data.mt;
		}
		// With null data the list starts with zero lines and mt is never read.
		rectList = new RectList(319, 150, 340, 228, data == null ? 0 : mt.getLineCount(), 30);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		init();
	}

	private void init() {
		// Uses half the image height because btn_4t_y holds two button states stacked vertically;
		// drawLayoutItem takes the lower half while pressed. This item gets index 0, which
		// eventCallback treats as "open".
		btnLayout.addItem(436, 390, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		// List dragging is ignored while the input box is wanted, since doing() keeps the list
		// scrolled to the last line then.
		if (!show) {
			rectList.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void doing() {
		rectList.doing();
		// the input box is created a moment after it was requested, on the last list line
		if (show && editText == null && System.currentTimeMillis() - showTime > 200) {
			// Selecting the last line makes getSelectedLineY return that line's y, which places
			// the box; its x offset is 108 in the English region and 96 otherwise.
			rectList.setSelectedIndex((short) (rectList.getLineCount() - 1));
			if (Region.isEn()) {
				editText = new EditTextShow(defString, new Rectangle(rectList.getRectArea().x + 108, rectList
						.getSelectedLineY(), 128, 23), 20);
			} else {
				editText = new EditTextShow(defString, new Rectangle(rectList.getRectArea().x + 96, rectList
						.getSelectedLineY(), 128, 23), 20);
			}
			editText.setBackGround(R.drawable.p_input);
			editText.setSingleLine();
			editText.requestFocus();
		}
		if (show) {
			rectList.setScroll2Index(rectList.getLineCount() - 1);
		}

		// The flag is cleared before each request and checked every frame; once it turns true it
		// is cleared again, so the waiting indicator is cancelled and getPodStr is posted only
		// once per result.
		if (podiumHandler.getPodEnable) {
			podiumHandler.getPodEnable = false;
			WaitingShow.cancel();
			MessageManager.getInstance().addMessageItem(new MessageItem(podiumHandler.getPodStr));
		}
	}

	@Override
	public void draw(Graphics g) {
		rectList.draw(g);
		btnLayout.draw(g);
		HighGraphics.drawImage(g, mp_bg5, 320, 380);
		if (data != null) {
			HighGraphics.drawString(g, data.title, 498, 102, Graphics.HCENTER, 0x52dffd);
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		g.setFont(SimpleUtil.SSMALL_FONT);
		mt.drawLine(g, index, linex, liney, 0xffffff);
		// For type 1 entries, the last line also shows the current defString 100 pixels to the
		// right, clipped to a 120 by 60 area.
		if (index == mt.getLineCount() - 1 && data.showSecret == 1) {
			g.clipRect(linex + 100, liney, 120, 60);
			g.drawString(defString, linex + 100, liney + 3, Graphics.LEFT);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:// open
					if (data != null) {
						if (data.showSecret == 1) {
							// If the box is open, its text is saved and the box closed first, so
							// one press both confirms and submits.
							if (editText != null) {
								defString = editText.getInputStr();
								editText.destroy();
								editText = null;
								show = false;
							}
							// An empty string is not sent: the box is asked for again and a tip is
							// posted, and break leaves the switch.
							if (defString.equals("")) {
								if (editText == null) {
									rectList.setScroll2Index(rectList.getLineCount() - 1);
									showTime = System.currentTimeMillis();
									show = true;
								}
								MessageManager.getInstance().addMessageItem(
										new MessageItem(Strings.getString(R.string.square_tip28)));
								break;
							}
							podiumHandler.getPodEnable = false;
							// Type byte 1 carries the typed string; the waiting indicator stays
							// until doing() sees the result flag.
							podiumHandler.reqGetPod(data.id, (byte) 1, defString);
							WaitingShow.show();
						} else if (data.showSecret == 2) {
							// The selection box reports back to this object, and its choice is
							// handled in the sender == award branch below.
							award = new AwardSelectBox();
							act.show(new TipActivity(award, this));
						}
						else {
							// Any other showSecret value sends type byte 0 with an empty string.
							podiumHandler.getPodEnable = false;
							podiumHandler.reqGetPod(data.id, (byte) 0, "");
						}
					}
					break;
				}
			}
		} else if (sender == rectList) {
			// For type 1 entries, tapping the list toggles the input box: it opens if closed,
			// otherwise its text is saved and it closes.
			if (result.event == 0 && data != null && data.showSecret == 1) {
				if (editText == null) {
					rectList.setScroll2Index(rectList.getLineCount() - 1);
					showTime = System.currentTimeMillis();
					show = true;
				} else {
					defString = editText.getInputStr();
					editText.destroy();
					editText = null;
					show = false;
				}
			}
		}else if (sender==award) {
			// The chosen award value is sent as a decimal string with type byte 1.
			if (result.event==0) {
				podiumHandler.getPodEnable = false;
				podiumHandler.reqGetPod(data.id, (byte) 1, String.valueOf(result.value));
			}
		}
	}

	@Override
	public void destroy() {
		btn_4t_y.recycle();
		btn_4t_y = null;
		mp_text1.recycle();
		mp_text1 = null;
		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;
		mp_bg5.recycle();
		mp_bg5 = null;
		rectList.destroy();
		btnLayout.removeALl();
		if (editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:// open
			// The background is drawn without data; the button face and the top half of mp_text1
			// as its label are drawn only when data is present.
			HighGraphics.drawImage(g, btn_bg_4t_2, w / 2 + x, h / 2 + y, Graphics.VCENTER | Graphics.HCENTER);
			if (data != null) {
				HighGraphics.drawImage(g, btn_4t_y, x + w / 2, y + h / 2, 0, isPressed ? h : 0, w, h,
						Graphics.VCENTER | Graphics.HCENTER);
				HighGraphics.drawImage(g, mp_text1, x + w / 2, y + h / 2, 0, 0, mp_text1.getWidth(),
						mp_text1.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
			break;
		}
	}

	/**
	 * Passes a resume on to the input box, if one is open.
	 */
	public void resume() {
		if (editText != null) {
			editText.resume();
		}
	}

}
