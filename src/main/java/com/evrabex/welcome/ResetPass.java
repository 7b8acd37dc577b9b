/*
 * Popup box that asks for an account name and sends an SMS to reset that account's password. The
 * constructor loads images and sets up a button layout with two items, confirm and close. doing()
 * creates the text input only after the popup has been shown for 300 ms, so the other methods
 * check for a null input box. When the confirm button is pressed, eventCallback sends the SMS, but
 * only for input of at least six characters. The close button forwards EventResult(1) to the
 * registered listener. draw() shows a hint, or an error string when the input is too short.
 */
package com.evrabex.welcome;

import android.graphics.Paint;
import android.text.InputFilter;
import android.text.Spanned;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.SendSms;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 发送短信重置密码
 */
public class ResetPass extends PopBox implements IEventCallback,
		IAbsoluteLayoutItem {
	private Image btn_img_back;
	private Image ac_bg1;
	private Image btn_2t_green;
	private Image reg_input;
	private Image ac_text_9;

	private Boxes boxes;

	private ButtonLayout btnLayout;
	private EditTextShow editText;
	private Paint paint;
	private long showTime;
	private InputFilter[] inputFilter;

	public ResetPass() {
		btn_img_back = ImagesUtil.createImage(R.drawable.box_close);
		ac_bg1 = ImagesUtil.createImage(R.drawable.ac_bg1);
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		reg_input = ImagesUtil.createImage(R.drawable.reg_input);
		ac_text_9 = ImagesUtil.createImage(R.drawable.ac_text_9);
		setBoxRectangle(200, 120, 400, 242);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxPop2();
		init();
	}

	private void init() {
		// The confirm sprite holds a normal state and a pressed state stacked vertically, so only
		// half its height is used as the hit area. drawLayoutItem picks the half by the pressed
		// flag.
		btnLayout.addItem(rectX + rectW / 2 - btn_2t_green.getWidth() / 2,
				rectY + 190, btn_2t_green.getWidth(),
				btn_2t_green.getHeight() / 2); // btn_sure
		// The close sprite holds two states side by side, so only half its width is used. It is
		// placed so it straddles the box's right edge at the top.
		btnLayout.addItem(rectX + rectW - btn_img_back.getWidth() / 2, rectY,
				btn_img_back.getWidth() / 2, btn_img_back.getHeight()); // btn_cancel

		showTime = System.currentTimeMillis();
		inputFilter = new InputFilter[2];
		inputFilter[1] = new InputFilter.LengthFilter(13);
		// Keeps only runs of ASCII letters and digits from the inserted text. For example, "ab-c!"
		// becomes "abc", and "@" becomes "", which rejects the keystroke. The filter runs before
		// the 13-character length filter.
		inputFilter[0] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				Pattern p = Pattern.compile("[A-Za-z0-9]+");
				Matcher m = p.matcher(source);
				StringBuffer sb = new StringBuffer();
				while (m.find()) {
					sb.append(m.group());
				}
				return sb.toString();
			}
		};

		paint = new Paint();
		// Alpha 65 makes the input field's background image mostly transparent when draw() paints
		// it.
		paint.setAlpha(65);
	}

	@Override
	public void doing() {
		// The input box is created lazily, 300 ms after init, and only once. Until then draw()
		// shows the hint and the confirm button sends nothing.
		if (editText == null) {
			if (System.currentTimeMillis() - showTime > 300) {
				editText = new EditTextShow("", new Rectangle(rectX + 120, 246,
						215, 35), 13);
				editText.setInputFilter(inputFilter);
				editText.setBackGroundColor(0);
				editText.setTextColor(-1);
			}
		}
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		HighGraphics.drawImage(g, ac_bg1, rectX + 80, 120);
		if (Region.isEn()) {
			HighGraphics.drawImage(g, ac_text_9, rectX + 102, 140, 0, 0, 190, 36);
			HighGraphics.drawImage(g, ac_text_9, rectX + 38, 207, 0, 39, 303, 31);
			HighGraphics.drawImage(g, ac_text_9, rectX + 41, 252, 203, 0, 91, 40);
		} else {
			HighGraphics.drawImage(g, ac_text_9, rectX + 102, 140, 0, 0, 150, 32);
			HighGraphics.drawImage(g, ac_text_9, rectX + 38, 207, 0, 33, ac_text_9.getWidth(), 32);
			HighGraphics.drawImage(g, ac_text_9, rectX + 41, 252, 0, 64, 66, 22);
		}
		if (editText != null) {
			// An empty input or one of six or more characters shows the normal hint. Inputs of one
			// to five characters show the third login error string instead.
			if (editText.getInputStr().equals("")
					|| editText.getInputStr().length() >= 6) {
				if (Region.isEn()) {
					HighGraphics.drawImage(g, ac_text_9, rectX + 120, 285, 0, 71, 303, 14);
				} else {
					HighGraphics.drawImage(g, ac_text_9, rectX + 120, 285, 74, 71, 225, 15);
				}
			} else {
				g.setTextBold(true);
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(
						g,
						Strings.getStringArray(R.array.login_errors)[2],
						rectX + 120, 285, 0xccff33);
				g.setFont(SimpleUtil.SMALL_FONT);
				g.setTextBold(false);
			}
		} else {
			if (Region.isEn()) {
				HighGraphics.drawImage(g, ac_text_9, rectX + 120, 285, 0, 71, 303, 14);
			} else {
				HighGraphics.drawImage(g, ac_text_9, rectX + 120, 285, 74, 71, 225, 15);
			}
		}
		HighGraphics.drawImage(g, reg_input, rectX + 120, 246, 4, paint);
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Only the image release is guarded by this null check, so a second call does not recycle
		// the images again.
		if (btn_img_back != null) {
			btn_img_back.recycle();
			btn_img_back = null;
			ac_bg1.recycle();
			ac_bg1 = null;
			btn_2t_green.recycle();
			btn_2t_green = null;
			reg_input.recycle();
			reg_input = null;
			ac_text_9.recycle();
			ac_text_9 = null;
		}
		btnLayout.removeALl();
		boxes.destroyBoxPop2();
		if (editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	@Override
	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 0: // btn_sure
			// The source y offset of h selects the lower, pressed half of the two-state sprite.
			HighGraphics.drawImage(g, btn_2t_green, x, y, 0, isPressed ? h : 0,
					w, h);
			UIUtil.drawTraceString(
					g,
					Strings.getString(R.string.btn_sure),
					-1,
					x + w / 2,
					y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2 + 4,
					0xffffec, 0x27540f, 1);
			break;
		case 1: // btn_cancel
			HighGraphics.drawImage(g, btn_img_back, x, y, isPressed ? w : 0, 0,
					w, h);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			// Only event 0 from the button layout is handled. result.value is the item index in
			// the order the items were added in init().
			if (result.event == 0) {
				switch (result.value) {
				case 0: // btn_sure
					// This repeats the check in draw(): at least six characters, and the input box
					// must exist.
					if (editText != null && !editText.getInputStr().equals("")
							&& editText.getInputStr().length() >= 6) {
						SendSms.getInstance().sendResetPassMsg(
								editText.getInputStr(),
								Strings.getString(R.string.login_send_mms));
					}
					break;
				case 1: // btn_cancel
					// Closing only notifies the listener with event 1. Removing and destroying the
					// popup is up to the listener.
					if (eventCallback != null)
						eventCallback.eventCallback(new EventResult(1), this);
					break;
				}
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		editText.setVisible(visible);
	}

	@Override
	public void resume() {
		super.resume();
		if (editText != null) {
			editText.resume();
		}
	}
}
