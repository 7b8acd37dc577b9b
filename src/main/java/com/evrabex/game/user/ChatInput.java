/*
 * Shows a native text-entry screen for a chat message on the given channel, and, on channel 5, for
 * a receiver name. init clears the shared HighScreen, adds a 72-character message field, plus the
 * name field only on channel 5, and makes that screen current. commandAction copies the entered
 * text into content and receiveName and then reports OK as event 0 or Cancel as event 1, so the
 * callback can read getContent and getReceiveName. Off channel 5, the screen destroys itself after
 * either command and the display returns to MainCanvas.
 */
package com.evrabex.game.user;

import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.ChatChannel;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighScreen;
import com.evrabex.window.Activity;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 文字聊天输入界面
 */

public class ChatInput extends Activity implements CommandListener {
	private static int CONTENT_MAX = 100;
	private IEventCallback callback;

	private TextField talkContent;
	private TextField receiveItem;
	private String receiveName = "";
	private String content = "";
	// 接收者ID
	private int receiveID;
	/**
	 * 当前频道
	 */
	private byte selectedChannel;

	public ChatInput(IEventCallback callback, byte channel) {
		// Used when no receiver is known: the ID is -1 and the name is null.
		this(callback, channel, -1, null);
	}

	public ChatInput(IEventCallback callback, byte channel, int receiveID, String receiveName) {
		this.callback = callback;
		this.selectedChannel = channel;
		this.receiveID = receiveID;
		this.receiveName = receiveName;
	}

	@Override
	public void commandAction(Command command, Displayable displayable) {
		HighScreen hs = HighScreen.getInstance();
		if (command == hs.getCOK()) {

			// The fields are read before the callback fires, so the getters already hold the new
			// values when it runs.
			String receivename = receiveItem.getString();
			content = talkContent.getString();
			// 私聊频道：接收者名字改变时重置接收者ID
			if (selectedChannel == 5) {
				// If the typed name differs from the one given at construction, that ID no longer
				// matches, so it is reset to -1 and the typed name is kept.
				if (!receivename.equals(receiveName)) {
					receiveID = -1;
					receiveName = receivename;
				}
			}
			callback.eventCallback(new EventResult(0), this);
		} else if (command == hs.getCCancel()) {
			callback.eventCallback(new EventResult(1), this);
		}

		// On channel 5, the input screen stays current after a command.
		if (selectedChannel != 5) {
			destroy();
		}
	}

	@Override
	public void init() {
		HighScreen hs = HighScreen.getInstance();
		hs.deleteAll();
		talkContent = new TextField(Strings.getString(R.string.chat_tip11) + ChatChannel.getName(selectedChannel), "", 72,
				TextField.NON_PREDICTIVE);
		// The name field is built on every channel, even when it is not shown, so commandAction
		// can always read it.
		receiveItem = new TextField(Strings.getString(R.string.chat_tip12), receiveName, 20, TextField.NON_PREDICTIVE);
		hs.append(talkContent);
		if (selectedChannel == 5) {
			hs.append(receiveItem);
		}
		hs.setCommandListener(this);
		MainMidlet.setDisplayCurrent(hs);
	}

	@Override
	public void doing() {
	}

	@Override
	public void paint(Graphics g) {

	}

	public String getReceiveName() {
		return receiveName;
	}

	public String getContent() {
		return content;
	}

	@Override
	public void destroy() {
		super.destroy();
		MainMidlet.setDisplayCurrent(MainCanvas.getInstance());
	}

}
