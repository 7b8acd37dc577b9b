/*
 * Full-screen activity for editing the sociaty notice, drawn as a box over its parent activity.
 * Its OK button sends the edited text through the SociatyHandler, and doing() polls the handler's
 * notice flag to either close with a message or show a tip. Releasing outside the box closes it.
 * init() must run first, because it adds the button and starts the delay timer.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SNotice extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {

	private SociatyHandler handler = ConnPool.getSociatyHandler();
	private Image btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
	private Image s_text21 = ImagesUtil.createImage(R.drawable.s_text21);
	private ButtonLayout btnLayout = new ButtonLayout(null, this);
	private MessageBox msgBox;
	private long showTime;
	private Rectangle rect;
	private Boxes boxes;
	private EditTextShow editText;

	public SNotice() {
		// The button layout covers the whole 800 by 480 screen; the actual hit areas come from
		// addItem.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		rect = new Rectangle(246, 120, 300, 185);
		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
		} else {
			destroy();
		}
	}

	@Override
	public void doing() {
		// the edit box is created with a short delay after the window opens
		if (editText == null && System.currentTimeMillis() - showTime > 300) {
			// An empty stored notice is replaced by a welcome text built with the hero's guild
			// name.
			String str = SociatyVo.getInstance().noticeStr.equals("") ? Strings
					.format(R.string.sociaty_welcome_join, HeroData
							.getInstance().guildName)
					: SociatyVo.getInstance().noticeStr;
			editText = new EditTextShow(str, new Rectangle(rect.x + 17,
					rect.y + 45, 269, 73), 72);
			editText.setGravity(48);
			editText.setTextColor(0xffffffff);
			editText.setBackGroundColor(0x00000000);
		}
		// The flag is cleared as soon as it is read, so each reply is handled once. Option 0
		// closes this window and queues the text as a message; any other option shows the text in
		// a tip box and keeps the editor open.
		if (handler.sociatyNoticeEnable) {
			handler.sociatyNoticeEnable = false;
			if (handler.sociatyNoticeOption == 0) {
				destroy();
				MessageManager.getInstance().addMessageItem(
						new MessageItem(handler.sociatyNoticeString));
			} else {
				msgBox = new MessageBox();
				msgBox.init(handler.sociatyNoticeString,
						(byte) 0, 0xf6ff);
				show(new TipActivity(msgBox, this));
			}
		}
		// The underlying activity keeps running while this box is shown.
		if (parent != null) {
			parent.doing();
		}
	}

	@Override
	public void init() {
		// The button image holds two states stacked vertically, so the hit area is half its
		// height.
		btnLayout.addItem(rect.x + 110, rect.y + 127, btn_2t_green.getWidth(),
				btn_2t_green.getHeight() / 2);
		showTime = System.currentTimeMillis();
	}

	@Override
	public void paint(Graphics g) {
		// The parent is painted first, so this box appears on top of it.
		parent.paint(g);
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		boxes.draw(g, (byte) 56, rect.x + 17, rect.y + 45, 269, 73);
		HighGraphics.drawImage(g, s_text21, rect.x + rect.w / 2, rect.y + 14,
				Graphics.HCENTER);
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		// The images are recycled and nulled, so paint cannot run on this instance after destroy.
		btn_2t_green.recycle();
		btn_2t_green = null;
		s_text21.recycle();
		s_text21 = null;
		btnLayout.removeALl();
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		if (editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 0:// 确定
			// The top half of the image is the normal state and the bottom half the pressed state.
			HighGraphics.drawImage(g, btn_2t_green, x, y, 0, 0, isPressed ? h : 0, w, h);
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_ok), 0,
					x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT)
							/ 2, 0xffffff, 0x2c610f, Graphics.HCENTER);
			break;

		default:
			break;
		}

	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// The edit box exists only after the delay in doing(), so a tap before then
					// does nothing.
					if (editText == null) {
						break;
					}
					if (!editText.getInputStr().equals("")) {
						// Clearing the flag before sending means doing() acts only on a flag set
						// after this request.
						handler.sociatyNoticeEnable = false;
						handler.reqChangeNotice(editText.getInputStr());
					}else{
						msgBox = new MessageBox();
						msgBox.init(Strings.getString(R.string.sociaty_inputnone),
								(byte) 0, 0xf6ff);
						show(new TipActivity(msgBox, this));
					}
					break;
				}
			}
		} else if (sender == msgBox && result.event == 1) {
			msgBox.destroy();
			msgBox = null;
		}
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void resume() {
		super.resume();
		if (editText != null) {
			editText.resume();
		}
	}
}
