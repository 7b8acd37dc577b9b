/*
 * A chat list panel built as a Control. It draws three channel filter tabs, a clear button and a
 * lock button, the message list (clipped through ClipRect) and a TouchScroll bar. Touches go to
 * both layouts and the scroller, and touches over the list are forwarded to the ChatListStore
 * singleton with y shifted up by 50. The layouts and the scroller report back through
 * eventCallback, which toggles filters mirrored into ChatChannel.isChecked, clears or locks the
 * list, or moves messages. doing() runs each frame: it recomputes content height and releases
 * stopScroll once the newest visible message sits at the list's bottom edge.
 */
package com.evrabex.game.user.chat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.data.Message;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ChatListStore;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.TouchScroll;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.ClipRect;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.IClipRectDraw;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

//聊天列表
public class CListShow extends Control implements IEventCallback, IClipRectDraw{

	/**
	 * Draws item 0 (clear) and item 1 (lock/unlock); updateY is added to every drawn y so the
	 * whole panel can be shifted with setUpdateY.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {

			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
			case 0:// 清除
				HighGraphics.drawImage(g, chat_btn7, x, y +  updateY, isPressed ?  68 : 0, 0, w, h);
				MultiText mt ;
				// English text wraps at width 50 and is drawn from x + 30; other regions wrap at
				// 40 and start at x + 35.
				if (Region.isEn()) {
					mt = MultiText.parse(Strings.getString(R.string.chat_btn3), SimpleUtil.SSMALL_FONT, 50);
				} else {
					mt = MultiText.parse(Strings.getString(R.string.chat_btn3), SimpleUtil.SSMALL_FONT, 40);
				}
				final int count = mt.getLineCount();
				int sy;
				if(Region.isEn()){
					String s;
					for (int i = 0; i < count; i++) {
						s = mt.getPartText(i);
						sy = y + h / 2 - (count - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2;
						UIUtil.drawTraceString(g, s, 0, x + 30, sy + updateY, isPressed ? 0xF7EEE5 : 0x65E7FD, isPressed ? 0x7D1E00 : 0x055A9B, 1);
					}
				}else {
					String s;
					for (int i = 0; i < count; i++) {
						s = mt.getPartText(i);
						sy = y + h / 2 - (count - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2;
						UIUtil.drawTraceString(g, s, 0, x + 35, sy + updateY, isPressed ? 0xF7EEE5 : 0x65E7FD, isPressed ? 0x7D1E00 : 0x055A9B, 1);
					}
				}

				break;
			case 1:// 锁屏||解锁

				// The source x is 0 while pressed and w otherwise, picking one of two frames; the
				// image sits 14 px further right while unlocked and shifts 5 px left while
				// pressed.
				HighGraphics.drawImage(g, chat_btn8, x + (chatListStore.msg.lockScreen ? 0 : 14) + (isPressed ? -5 : 0), y + updateY, isPressed ? 0 : w, 0, w, h);
				// The label follows lockScreen: chat_btn5 when locked, chat_btn4 when unlocked.
				MultiText mt2 = MultiText.parse(Strings.getString(chatListStore.msg.lockScreen ? R.string.chat_btn5 : R.string.chat_btn4), SimpleUtil.SSMALL_FONT, 40);
				final int count2 = mt2.getLineCount();
				String s;
				int sx;
				for (int i = 0; i < count2; i++) {
					s = mt2.getPartText(i);
					sx = x +(chatListStore.msg.lockScreen ? 6 : 20) + 15;
					sy = y + h / 2 - (count2 - i * 2) * SimpleUtil.SSMALL_FONT_HEIGHT / 2;
					UIUtil.drawTraceString(g, s, 0, sx, sy + updateY, 0xF7EEE5, 0x7D1E00, 1);
				}
				break;
			}
			// Restores SMALL_FONT after drawing with SSMALL_FONT, as the other item drawer also
			// does.
			g.setFont(SimpleUtil.SMALL_FONT);
		}

	};

	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			final int state;
			// A tab is highlighted while pressed or while its filter is on; state 1 draws from
			// source y 94 at full height h, and state 0 draws from y 0 at height 42.
			if (isPressed || channelFilterRecord[index]) {
				state = 1;
			} else {
				state = 0;
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, chat_btn6, x, y + updateY, 0, state != 0 ? 94 : 0, w, state != 0 ? h : 42);
				final String str = Strings.getString(R.string.chat_btn1);
				UIUtil.drawTraceString(g, str, 0, x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 2 + updateY, state != 0 ? 0xFFF1A0 : 0x54C9FF, state != 0 ? 0x976206 : 0x04599A, 1);
				break;
			case 1:
				// Without isHasSociaty the tab image gets the gray paint and its label is drawn
				// white with a gray outline instead of the state colours.
				HighGraphics.drawImage(g, chat_btn6, x, y + updateY, 0, state != 0 ? 94 : 0, w, state != 0 ? h : 42, HeroData.getInstance().isHasSociaty()?null:UIUtil.getGrayPaint());
				if(HeroData.getInstance().isHasSociaty()){
					final String str1 = Strings.getString(R.string.chat_btn2);
					UIUtil.drawTraceString(g, str1, 0, x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 2  + updateY, state != 0 ? 0xFFF1A0 : 0x54C9FF, state != 0 ? 0x976206 : 0x04599A, 1);
				}else {
					final String str1 = Strings.getString(R.string.chat_btn2);
					UIUtil.drawTraceString(g, str1, 0, x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 2  + updateY, 0xFFFFFF, 0xFF888888, 1);
				}
				break;
			case 2:
				HighGraphics.drawImage(g, chat_btn6, x, y + updateY, 0, state != 0 ? 94 : 0, w, state != 0 ? h : 42);
				// English splits chat_btn6 into lines at width 70 and centres them vertically;
				// other regions draw data_channel6 as a single line.
				if (Region.isEn()) {
					final MultiText multiText = MultiText.parse(Strings.getString(R.string.chat_btn6), SimpleUtil.SSMALL_FONT, 70);
					final  int mtCount = multiText.getLineCount();
					for (int i = 0; i < mtCount; i++) {
						final String stringMtp = multiText.getPartText(i);
						final int syc = y +h/2 -(mtCount-i*2)*SimpleUtil.SSMALL_FONT_HEIGHT/2;
						UIUtil.drawTraceString(g, stringMtp, 0, x+w/2, syc + updateY + 2, state != 0 ? 0xFFF1A0 : 0x54C9FF, state != 0 ? 0x976206 : 0x04599A, 1);
					}
				} else {
					final String str2 = Strings.getString(R.string.data_channel6);
					UIUtil.drawTraceString(g, str2, 0, x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + 2  + updateY, state != 0 ? 0xFFF1A0 : 0x54C9FF, state != 0 ? 0x976206 : 0x04599A, 1);
				}
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);

		}
	};

	private Image chat_btn6,chat_btn7,chat_btn8;
	
	private ButtonLayout btnLayout,tabChange;
	
	private ChatListStore chatListStore;
	
	public static final byte TYPE_POPBOX = 0;

	public static final byte TYPE_PROP = 1;
	
	private TouchScroll touchScroll ;
	private Rectangle pressRect;
	private boolean isPressed;
	private Rectangle rectangle;
	private ClipRect clipRect;
	/**
	 * Vertical offset added only in the two item drawers; set through setUpdateY.
	 */
	private int updateY;

	
	/**
	 * One flag per tab (world, guild, team), kept equal to ChatChannel.isChecked[2], [3] and [5].
	 */
	public boolean[] channelFilterRecord;
	public CListShow() {
		chat_btn6 = ImagesUtil.createImage(R.drawable.chat_btn6);
		chat_btn7 = ImagesUtil.createImage(R.drawable.chat_btn7);
		chat_btn8 = ImagesUtil.createImage(R.drawable.chat_btn8);
		btnLayout = new ButtonLayout(null, btnItem);
		// Both layouts use the full 800x480 screen as their draw area.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		tabChange = new ButtonLayout(null, tabItem);
		tabChange.setDrawRect(0, 0, 800, 480);
		tabChange.setIEventCallback(this);

		chatListStore = ChatListStore.getInstance();
		// The scroll area is taken from the message list's rectangle.
		touchScroll = new TouchScroll(this,chatListStore.msg.getRect().x,chatListStore.msg.getRect().y,chatListStore.msg.getRect().w,chatListStore.msg.getRect().h);
		// A 50x50 hot spot; pressing and releasing inside it resumes automatic scrolling.
		pressRect = new Rectangle(710, 220, 50, 50);
		// The list's clip region starts at y 50, the same amount subtracted from touch y before it
		// is forwarded to the store.
		rectangle = new Rectangle(0, 50, 800, 216);
		clipRect = new ClipRect(rectangle, this);
		init();
		
	}
	
	private void init(){
		// Three tabs 92 px apart, each 52 px tall.
		tabChange.addItem(116, 0, chat_btn6.getWidth(), 52);//世界
		tabChange.addItem(208, 0, chat_btn6.getWidth(), 52);//社团
		tabChange.addItem(300, 0, chat_btn6.getWidth(), 52);//队伍
		
		channelFilterRecord = new boolean[3];
		for (int i = 0; i < channelFilterRecord.length; i++) {
			channelFilterRecord[i] = true;
		}
		// Channel 1 is always switched on here and on every tab event.
		ChatChannel.isChecked[1] = true;
		channelFilterRecord[0] = ChatChannel.isChecked[2];
		// Without isHasSociaty the guild filter is forced off, so its tab is never highlighted.
		if(HeroData.getInstance().isHasSociaty())
			channelFilterRecord[1] = ChatChannel.isChecked[3];
		else 
			channelFilterRecord[1] = false;
		channelFilterRecord[2] = ChatChannel.isChecked[5];
		
		// Unlocks the list, resumes scrolling and jumps the offset to the end.
		updateChannel();
		
		// chat_btn7 holds 3 frames side by side and chat_btn8 holds 2, so each item is one frame
		// wide. The lock button starts where the scroll bar's thumb ends, so the bar drawn after it
		// leaves its word clear.
		btnLayout.addItem(726, 0, chat_btn7.getWidth() / 3, chat_btn7.getHeight());
		btnLayout.addItem(741, 104, chat_btn8.getWidth() / 2, chat_btn8.getHeight());
	}

	@Override
	public void doing() {
		touchScroll.doing();
		resumeCount();
		// Runs only when stopScroll is set and the scroller is not paging or the list is locked;
		// it searches backwards for the newest message canShow accepts and clears stopScroll when
		// that message's bottom equals the list rect's bottom.
		if ((!touchScroll.showInPage || chatListStore.msg.lockScreen)) {
			if(chatListStore.msg.stopScroll){
				if(chatListStore.msg.size() > 0){
					Message msg = null;
					for (int i = chatListStore.msg.size() -1 ; i >=0; i--) {
						if (chatListStore.msg.canShow(chatListStore.msg.getByIndex(i))) {
							msg = chatListStore.msg.getByIndex(i);
							break;
						}
					}
					if (msg != null) {
						if (msg.getOffY() + msg.getMsgHeight() == chatListStore.msg.getRect().y + chatListStore.msg.getRect().h) {
							chatListStore.msg.stopScroll = false;
						}
					}
				}
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Every press reaches both layouts and the scroller first; the hot spot then takes
		// priority over the list.
		btnLayout.pointerPressed(x,  y);
		tabChange.pointerPressed(x, y);
		touchScroll.pointerPressed(x,  y);
		if(Rectangle.isIn(x, y, pressRect)){
			isPressed = true;
		}else if(Rectangle.isIn(x, y-50, chatListStore.getRect())){
			chatListStore.pointerPressed(x,  y-50);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x,  y);
		tabChange.pointerDragged(x,  y);
		touchScroll.pointerDragged(x,  y);
		if(Rectangle.isIn(x, y-50, chatListStore.getRect())){
			// Dragging over the list cancels a pending hot spot press.
			isPressed = false;
			chatListStore.pointerDragged(x,  y-50);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x,  y);
		tabChange.pointerReleased(x,  y);
		touchScroll.pointerReleased(x,  y);
		// Only a press that started and ended in the hot spot resumes scrolling.
		if(isPressed && Rectangle.isIn(x, y, pressRect)){
			chatListStore.msg.stopScroll = false;
			chatListStore.msg.openUpdate();
		}else if(Rectangle.isIn(x, y-50, chatListStore.getRect())){
			chatListStore.pointerReleased(x,  y-50);
			// When the tapped message is the chat-select message, a tap within the sender name's
			// width reports event (0,0), and any other tap on it reports (0,1).
			if(chatListStore.msg.getChatSelectMsg() == chatListStore.msg.getSelectedMessage()){
				if(x >= chatListStore.msg.getRect().x && x <= chatListStore.msg.getRect().x + getStrWidth()){
					//单击名称
					if(eventCallback != null)
						eventCallback.eventCallback(new EventResult(0, 0), this);
				}else {
					if(eventCallback != null)
						eventCallback.eventCallback(new EventResult(0, 1), this);
				}
			}
		}else {
			// A release outside both areas clears the list's press state.
			chatListStore.msg.setPress(false);
		}
		isPressed = false;
	}

	@Override
	public void draw(Graphics g) {
		// Draw order puts the buttons first, then the clipped list and scroll bar, and the tabs on
		// top.
		btnLayout.draw(g);
		if (clipRect != null) {
			clipRect.draw(g);
		}
		touchScroll.draw(g);
		tabChange.draw(g);
	}

	@Override
	public void destroy() {
		if (clipRect != null) {
			clipRect.destroy();
		}
		chat_btn6.recycle();
		chat_btn6 = null;
		chat_btn7.recycle();
		chat_btn7 = null;
		chat_btn8.recycle();
		chat_btn8 = null;
		btnLayout.removeALl();
		tabChange.removeALl();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// tabChange is matched by identity; the other senders are matched with equals.
		if (sender == tabChange) {
			if (result.event == 0) {
				if (result.value > -1) {
					ChatChannel.isChecked[1] = true;
				}
				switch (result.value) {
				case 0:// 世界
					// Toggles the filter and mirrors it; for example, world on becomes false and
					// ChatChannel.isChecked[2] becomes false.
					channelFilterRecord[result.value] = !channelFilterRecord[result.value];
					ChatChannel.isChecked[2] = channelFilterRecord[result.value];
					break;
				case 1:// 社团
					if(HeroData.getInstance().isHasSociaty()){
						channelFilterRecord[result.value] = !channelFilterRecord[result.value];
						ChatChannel.isChecked[3] = channelFilterRecord[result.value];
					}else{
						// Without isHasSociaty the toggle is refused and a tip message is queued
						// instead.
						final String str = Strings.format(R.string.chat_tip2,"");
						MessageManager.getInstance().addMessageItem(new MessageItem(str));
					}
					break;
				case 2:// 队伍
					channelFilterRecord[result.value] = !channelFilterRecord[result.value];
					ChatChannel.isChecked[5] = channelFilterRecord[result.value];
					break;
				}
				// Runs after every tab press event, including a refused guild tap, so the list is
				// always unlocked and moved to the end.
				updateChannel();
			}
		} else if (sender.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:// 清空
					// Removes all messages, then re-initialises the list.
					chatListStore.msg.removeMessages();
					chatListStore.msg.init();
					break;
				case 1:// 锁屏||解锁
					chatListStore.msg.lockScreen = !chatListStore.msg.lockScreen;
					break;
				}
			}
		}else if (sender.equals(touchScroll)) {
			// In page mode, a drag longer than one line moves a whole scroll-area height in the
			// drag's direction; shorter drags are ignored.
			if (touchScroll.showInPage) {
				if (Math.abs(result.value) > Message.lineHeight) {
					chatListStore.msg.move(result.value > 0 ? touchScroll.scrollArea.h : -touchScroll.scrollArea.h);
				}
			}else {
				// In free mode, a drag longer than one line halts auto-scroll, and the list always
				// moves by the drag amount.
				if (Math.abs(result.value) > Message.lineHeight) {
					if (chatListStore.msg.stopScroll == false) {
						chatListStore.msg.stopScroll = true;
					}
				}
				chatListStore.msg.move(result.value);
			}
			
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	
	/**
	 * Sums the heights of the messages canShow accepts and hands the total to the scroller. When
	 * the total exceeds the area, the offset is the distance from the first message's top to the
	 * area's top, minus 50; for example, offY -150 with area y 60 gives 210, so updateOffset(160).
	 * That branch reads index 0, which exists because a positive height needs at least one
	 * message.
	 */
	public void resumeCount(){
		int height = 0; 
		for (int i = 0; i < chatListStore.msg.size(); i++) {
			final Message tempMsg = chatListStore.msg.getByIndex(i);
			if (chatListStore.msg.canShow(tempMsg)) {
				height += tempMsg.getMsgHeight();
			}
		}
		touchScroll.resumeHeight(height);
		if (height > touchScroll.scrollArea.h) {
			int offSet = Math.abs(chatListStore.msg.getByIndex(0).getOffY() - touchScroll.scrollArea.y);
			touchScroll.updateOffset(offSet - 50);
		}
	}
	
	private void clearOffset(){
		// Places the offset at the end of the content; for example, content 300 with area 216
		// gives 84, and the result is negative when the content is shorter than the area.
		touchScroll.offset = touchScroll.contentHeight - touchScroll.scrollArea.h;
	}
	
	/**
	 * Returns the SMALL_FONT width of the text before the first colon (ASCII for En/VN, full-width
	 * otherwise). For example, "Ann: hi" measures "Ann". The result is 0 for an empty list or when
	 * no colon follows at least one character.
	 */
	private int  getStrWidth(){
		int w = 0;
		if(chatListStore.msg.size() > 0){
			final String msg =	chatListStore.msg.getChatSelectMsg().getChatMsg();
			final StringBuilder sb = new StringBuilder();
			if (msg != null) {
				int i = msg.indexOf(Region.isEn()||Region.isVN() ? ":" : "：");
				if (i > 0) {
					sb.append(msg.substring(0, i));
				}
			}
			w = SimpleUtil.SMALL_FONT.stringWidth(sb.toString());
		}
		return w;
	}
	
	private void updateChannel(){
		// Any channel change unlocks the list and restarts auto-scrolling.
		chatListStore.msg.lockScreen = false;
		chatListStore.msg.stopScroll = false;
		chatListStore.msg.openUpdate();
		clearOffset();
	}
	
	public void setUpdateY(int y){
		this.updateY = y;
	}
	
	public TouchScroll getTouchScroll() {
		return touchScroll;
	}

	@Override
	public void drawClipRect(Graphics g, int cX, int cY, int cW, int cH) {
		// Called back by ClipRect, which handles the clipping; the store paints the list itself.
		chatListStore.paint(g);
	}
	
}
