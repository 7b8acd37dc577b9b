/*
 * Shows a quick-message panel over the battle screen: a list of stored messages, a close button
 * and two channel toggles. Each tick and paint first runs the parent activity and then the panel,
 * so the battle keeps updating underneath. Picking a message sends it on the selected channel, 2
 * or 4, and any event from the list closes the panel. Closing detaches the panel from the battle
 * controller and clears the canvas input state.
 */
package com.evrabex.game.user.chat.battlechat;

import android.graphics.Canvas;

import com.evrabex.MainCanvas;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.ChatChannel;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.user.CSInput;
import com.evrabex.game.user.chat.InputMsgLists;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BChatShortInput extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {
	private BattleController battle;

	private Image sr_btn;
	private Image chat_text6;
	private Image chat_btn7;

	private CSInput csInput;
	private ButtonLayout btnLayout;

	/**
	 * Static, so all instances share one selection; init sets it back to 2.
	 */
	private static byte defChannel;

	public BChatShortInput(BattleController battle) {
		this.battle = battle;
		sr_btn = ImagesUtil.createImage(R.drawable.sr_btn);
		chat_text6 = ImagesUtil.createImage(R.drawable.chat_text6);
		chat_btn7 = ImagesUtil.createImage(R.drawable.chat_btn7);
		csInput = new CSInput(450, 90, (byte) 1);
		csInput.setEventCallback(this);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
	}

	@Override
	public void doing() {
		if (parent != null)
			parent.doing();
		csInput.doing();
	}

	@Override
	public void pointerPressed(int x, int y) {
		// The list and the buttons both get every touch, with no priority between them.
		csInput.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		csInput.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		csInput.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void init() {
		// Item 0 is the close button. Items 1 and 2 are the channel 2 and channel 4 toggles
		// stacked under it, each a third of chat_btn7 wide to match the frame drawLayoutItem cuts
		// from that image.
		btnLayout.addItem(730, 90, 72, 70);
		btnLayout.addItem(742, 170, chat_btn7.getWidth() / 3, chat_btn7.getHeight());
		btnLayout.addItem(742, chat_btn7.getHeight() + 170, chat_btn7.getWidth() / 3, chat_btn7.getHeight());
		defChannel = 2;
	}

	@Override
	public void paint(Graphics g) {
		if (parent != null)
			parent.paint(g);
		csInput.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		// sr_btn guards all three images, so a repeated destroy skips recycling; csInput has its
		// own guard.
		if (sr_btn != null) {
			sr_btn.recycle();
			sr_btn = null;
			chat_text6.recycle();
			chat_text6 = null;
			chat_btn7.recycle();
			chat_btn7 = null;
		}
		if (csInput != null) {
			csInput.destroy();
			csInput = null;
		}
		btnLayout.removeALl();
		battle.setActivity(null);
		MainCanvas.getInstance().cleanInputAndEdit();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0)
				switch (result.value) {
				case 0:
					destroy();
					break;
				case 1:
					defChannel = 2;
					break;
				case 2:
					defChannel = 4;
					break;
				}
		} else if (sender == csInput) {
			if (result.event == 0) {

				// result.value is an index into list 1. An empty entry posts a tip instead of
				// sending.
				if (InputMsgLists.getInstance().getMsgByIndex((byte) 1, result.value).equals(""))
					BattleMessage.getInstance().add(Strings.getString(R.string.chat_tip3), ChatChannel.getColor((byte) 0));
				else {
					ConnPool.getAttachHandler().reqSendMessage(defChannel, -1, "", InputMsgLists.getInstance().getMsgByIndex((byte) 1, result.value), "");
					// Copies the sent text into the last slot of list 1 and passes it to
					// reqSetShortInputStr, as BChatCrl does after a send.
					InputMsgLists.getInstance().updateMsgByIndex((byte) 1,
							InputMsgLists.getInstance().getlistSize((byte) 1) - 1,
							InputMsgLists.getInstance().getMsgByIndex((byte) 1, result.value));
					InputMsgLists.getInstance().reqSetShortInputStr(
							(byte) 1,
							(byte) (InputMsgLists.getInstance().getlistSize((byte) 1) - 1),
							InputMsgLists.getInstance().getMsgByIndex((byte) 1, result.value));
				}
			}
			// Every event from the list closes the panel, whether or not anything was sent.
			destroy();
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean p) {
		switch (id) {
		case 0:
			// A source x of w picks the pressed frame from sr_btn.
			HighGraphics.drawImage(g, sr_btn, x, y, p ? w : 0, 0, w, h);
			Canvas chatCnavas=g.getCanvas();
			// Scaling the underlying Android canvas by 0.9 about the button's centre shrinks only
			// the label. Save and restore keep the scale from reaching later drawing.
			chatCnavas.save();
			chatCnavas.scale(0.9f,0.9f,w / 2 + x, h / 2 + y);
			HighGraphics.drawImage(g, chat_text6, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			chatCnavas.restore();
			break;
		case 1:
			// The selected toggle draws the frame at x 136. Label line i sits at y + h/2 - (count
			// - 2i) * H / 2, where H is the small font height, so two lines with H 16 start at h/2
			// - 16 and h/2 below the top.
			HighGraphics.drawImage(g, chat_btn7, x, y, defChannel == 2 ? 136 : 0, 0, w, h);
			MultiText mt = MultiText.parse(Strings.getString(R.string.data_channel3), SimpleUtil.SMALL_FONT, 40);
			int count = mt.getLineCount();
			for (int i = 0; i < count; i++)
				UIUtil.drawTraceString(g, mt.getPartText(i), 0, x + 35, y + h / 2 - (count - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2,
						defChannel == 2 ? 0xfff1a0 : 0x54c9ff, defChannel == 2 ? 0x976206 : 0x04599a, 1);
			break;
		case 2:
			HighGraphics.drawImage(g, chat_btn7, x, y, defChannel == 4 ? 136 : 0, 0, w, h);
			mt = MultiText.parse(Strings.getString(R.string.data_channel5), SimpleUtil.SMALL_FONT, 40);
			count = mt.getLineCount();
			for (int i = 0; i < count; i++)
				UIUtil.drawTraceString(g, mt.getPartText(i), 0, x + 35, y + h / 2 - (count - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2,
						defChannel == 4 ? 0xfff1a0 : 0x54c9ff, defChannel == 4 ? 0x976206 : 0x04599a, 1);
			break;
		}
	}
}
