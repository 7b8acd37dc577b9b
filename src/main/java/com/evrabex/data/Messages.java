/*
 * Keeps the chat message list for a scrolling window, capping each channel's message count, laying
 * messages out vertically and handling touch selection. Layout is anchored on selectedMessage:
 * lockUpdateOffy or unLockUpdateOffY picks and places it, then updateOffY stacks the visible
 * messages above and below it, and move shifts that anchor. canShow filters by
 * ChatChannel.isChecked, so messages in unchecked channels take no space. Touch runs
 * pointerPressed, pointerDragged, then pointerReleased, sharing pressed, chatSelectMsg and startY.
 * draw highlights a message only while pressed and when it is both selectedMessage and
 * chatSelectMsg.
 */
package com.evrabex.data;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class Messages {

	private ArrayList<Message> list;
	//各频道消息数相关
	private static short[] msgCount;
	/**
	 * Per-channel limit: the 101st message in a channel makes countLimit evict that channel's
	 * oldest message.
	 */
	private short MAX_COUNT=100;

	//滚动窗相关
	private Rectangle rect;
	
	//锁屏开关
	public boolean lockScreen;
	
	private boolean selected;
	private boolean pressed;
	private Message selectedMessage;
	private Message chatSelectMsg;
	public boolean stopScroll;

	private int startY;

	public Messages() {
		list = new ArrayList<Message>();
		
		// Eight counters indexed by Message.getChannel(). Because the array is static, it is
		// shared by all instances and replaced by each new instance.
		msgCount=new short[8];
		// The window starts at x 66, y 50 and is 216 high; updateRect later moves only y.
		rect = new Rectangle(66, 50, Message.getWidth(), 216);
	}

	public void updateRect(int layerY) {
		rect.y = layerY;
	}

	public void addMessage(Message message) {
		list.add(message);
		// Counting happens before layout, so any eviction by countLimit is already applied when
		// offsets are recomputed.
		countLimit(message);
		if (selected) {
			// The first message after selection is switched on goes through init. Later messages
			// follow the newest one unless scrolling is stopped or the screen is locked.
			if (list.size() == 1) {
				init();
			} else {
				if (!stopScroll&&!lockScreen) {
					unLockUpdateOffY();
				} else {
					lockUpdateOffy();
				}
			}
		}
	}

	public void removeMessages() {
		clear();
	}

	public void draw(Graphics g) {
		for (Message m : list) {
			int offy = m.getOffY();
			// Three cases: the message lies wholly inside the window, is cut off at the bottom, or
			// is cut off at the top. A message that starts at or above the window top and ends at
			// or below its bottom matches none of them.
			if (offy >= rect.y && offy + m.getMsgHeight() <= rect.y + rect.h) {
				g.setClip(rect.x, rect.y, Message.getWidth(), rect.h);
				if (pressed && m == selectedMessage && m==chatSelectMsg) {
					g.setAlphaColor(156, 0);
					g.fillRect(rect.x, offy, Message.getWidth(), selectedMessage.getMsgHeight());
				}
			} else if (offy > rect.y) {
				// Example: with window y 50, h 216 and offy 240, the clip is 26 high, which is the
				// part above the window bottom at 266.
				g.clipRect(rect.x, offy, Message.getWidth(), rect.y + rect.h - offy);
				if (pressed && m == selectedMessage && m==chatSelectMsg) {
					g.setAlphaColor(156, 0);
					g.fillRect(rect.x, offy, Message.getWidth(), rect.y + rect.h - offy);
				}
			} else if (offy + m.getMsgHeight() < rect.y + rect.h) {
				// The visible height is the bottom minus the window top: offy 30 with height 40
				// clips 20 rows starting at y 50.
				g.clipRect(rect.x, rect.y, Message.getWidth(), m.getMsgHeight() - rect.y + offy);
				if (pressed && m == selectedMessage && m==chatSelectMsg ) {
					g.setAlphaColor(156, 0);
					g.fillRect(rect.x, rect.y, Message.getWidth(), m.getMsgHeight() - rect.y + offy);
				}
			}

			// Reached for every message whatever branch ran above; otherDraw itself skips hidden
			// channels.
			otherDraw(g, rect.x, offy, m);
		}
	}

	public void otherDraw(Graphics g, int x, int y, Message m) {
		if (canShow(m)) {
			m.draw(g, x, y);
		}
	}

	public void cancelSelected() {
		selectedMessage = null;
	}

	public void init() {
		selected = true;
		openUpdate();
	}

	/**
	 * Total height of visible messages; move scrolls only when this exceeds the window height.
	 */
	private int getHeight() {
		int th = 0;
		for (Message m : list) {
			if (canShow(m)) {
				th += m.getMsgHeight();
			}
		}
		return th;
	}

	public void openUpdate() {
		if (list.size() > 0) {
			if (!stopScroll&&!lockScreen) {
				unLockUpdateOffY();
			} else {
				lockUpdateOffy();
			}
		}
	}

	/**
	 * Needs selectedMessage set and present in the list. It walks backwards subtracting heights,
	 * so each earlier visible message ends where the next begins, then walks forwards from the
	 * anchor's bottom. Hidden messages keep their old offsets.
	 */
	public void updateOffY() {
		int selectedindex = list.indexOf(selectedMessage);
		int offy = selectedMessage.getOffY();
		for (int i = selectedindex - 1; i >= 0; i--) {
			Message m = list.get(i);
			if (canShow(m)) {
				offy -= m.getMsgHeight();
				m.setOffY(offy);
			}
		}

		offy = selectedMessage.getOffY() + selectedMessage.getMsgHeight();
		for (int i = selectedindex + 1; i < list.size(); i++) {
			Message m = list.get(i);
			if (canShow(m)) {
				m.setOffY(offy);
				offy += m.getMsgHeight();
			}
		}
	}

	//松开时选中所点的消息,未点中消息则取消点中背景色
	public Message pointerReleased(int px, int py) {
		// On a hit, pressed stays true and the highlight remains. It is cleared only when nothing
		// is hit or no press was active.
		if (pressed) {
			for (Message m : list) {
				if (canShow(m) && Rectangle.isIn(px, py, rect.x, m.getOffY(), rect.w, m.getMsgHeight())) {
					selectedMessage = m;
					return m;
				}
			}
		}
		pressed = false;
		return null;
	}

	public void pointerDragged(int px, int py) {
		// Movement under one line height counts as a tap: moving onto a message other than the
		// pressed one drops the highlight. Larger movement cancels the press entirely.
		if (Math.abs(startY - py) < Message.lineHeight) {
			for (Message m : list) {
				if (canShow(m) && Rectangle.isIn(px, py, rect.x, m.getOffY(), rect.w, m.getMsgHeight())) {
					if(chatSelectMsg!=m){
						pressed = false;
					}
				}
			}
		} else {
			chatSelectMsg = null;
			pressed = false;
		}
	}

	//选择聊天框背景色
	public Message pointerPressed(int px, int py) {
		Message m;
		for (int i = 0; i < list.size(); i++) {
			m = list.get(i);
			// The first visible message whose row contains the point wins; startY records where
			// drag distance is measured from.
			if (canShow(m) && Rectangle.isIn(px, py, rect.x, m.getOffY(), rect.w, m.getMsgHeight())) {
				chatSelectMsg = m;
				pressed = true;
				startY = py;
				return m;
			}
		}
		return null;
	}

	//滑动消息列表
	public void move(int moveY) {
		// Skipped when all visible messages fit. Positive moveY is clamped so the first visible
		// top never goes below rect.y: with top 30, window y 50 and moveY 40, the shift is 20.
		if (getHeight() > rect.h) {
			Message m;
			// Needs selectedMessage to be non-null, since it is the anchor that updateOffY
			// restacks around.
			int offy = selectedMessage.getOffY();

			if (moveY > 0) {//向下滑动
				m = null;
				for (int i = 0; i < list.size(); i++) {
					if (canShow(list.get(i))) {
						m = list.get(i);
						break;
					}
				}
				int tempY;
				if (m != null && m.getOffY() + moveY > rect.y) {
					tempY = rect.y - m.getOffY();
				} else {
					tempY = moveY;
				}
				selectedMessage.setOffY(tempY + offy);
				updateOffY();
			} else if (moveY < 0) {
				m = null;
				for (int i = list.size() - 1; i >= 0; i--) {
					if (canShow(list.get(i))) {
						m = list.get(i);
						break;
					}
				}
				int tempY;
				// Negative moveY is clamped so the last visible bottom never rises above the
				// window bottom: with bottom 300, window bottom 266 and moveY -50, the shift is
				// -34.
				if (m != null && m.getOffY() + m.getMsgHeight() + moveY < rect.y + rect.h) {
					tempY = rect.y + rect.h - m.getOffY() - m.getMsgHeight();
				} else {
					tempY = moveY;
				}
				selectedMessage.setOffY(tempY + offy);
				updateOffY();
			}
		}

	}

	public Rectangle getRect() {
		return rect;
	}

	public Message getSelectedMessage() {
		return selectedMessage;
	}

	public Message getChatSelectMsg() {
		return chatSelectMsg;
	}

	public void setChatSelectMsg(Message chatSelectMsg) {
		this.chatSelectMsg = chatSelectMsg;
	}

	public int size() {
		return list.size();
	}

	public void clear() {
		list.clear();
		for (int i = 0; i < msgCount.length; i++) {
			msgCount[i]=0;
		}
	}

	/**
	 * Indexes ChatChannel.isChecked by channel, so every channel value must be a valid index into
	 * it.
	 */
	public boolean canShow(Message m) {
		return ChatChannel.isChecked[m.getChannel()];
	}

	public Message getByIndex(int index) {
		return list.get(index);
	}
	
	public void setPress(boolean flag){
		pressed=flag;
	}

	/**
	 * 防止过量消息堆积,屏显用
	 * 
	 * @param msg
	 *            新消息
	 */
	private void countLimit(Message msg) {
		// Only the new message's channel is incremented, but every channel is scanned. The first
		// channel over the limit loses its oldest message and the method returns.
		msgCount[msg.getChannel()]++;
	//超过最大限定条数 计算消息数显示count 
	for (int i=0;i<msgCount.length;i++) {
		if (msgCount[i] > MAX_COUNT) {
			Debug.w(ChatChannel.getName((byte) i) + " channel count exceed maxCount");
			for (int j=0;j<list.size();j++) {
				if (list.get(j).getChannel() == i) {
					// When the new message is the selected anchor, nothing is removed and scanning
					// moves on to the next channel.
					if (msg != selectedMessage) {
						Debug.w("remove msg:" + list.get(j).getChatMsg());
						list.remove(j);
						msgCount[i]--;
						Debug.w("msgCount:" + ChatChannel.getName(msg.getChannel()) + "=" + msgCount[i]);
						return;
					}
					break;
				}
			}
		}
	}
	}

	/**
	 * Keeps the view still while locked. It finds the two newest visible messages and places the
	 * newest directly under the second newest's current offset, or at the window bottom if it is
	 * the only one.
	 */
	private void lockUpdateOffy() {
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (canShow(list.get(i))) {
				if (indexs.size() < 2) {
					indexs.add(new Integer(i));
				} else {
					break;
				}
			}
		}
		// With no visible message, the anchor is cleared.
		if (indexs.size() == 0) {
			selectedMessage = null;
		} else if (indexs.size() == 1) {
			selectedMessage = list.get(indexs.get(0));
			selectedMessage.setOffY(rect.y + rect.h - selectedMessage.getMsgHeight());
			updateOffY();
		} else {
			selectedMessage = list.get(indexs.get(0));
			selectedMessage.setOffY(list.get(indexs.get(1)).offY + list.get(indexs.get(1)).getMsgHeight());
			updateOffY();
		}
	indexs.clear();
	}

	/**
	 * Follows the newest visible message by pinning its bottom to the window bottom. If none is
	 * visible, selectedMessage keeps its earlier value.
	 */
	private void unLockUpdateOffY() {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (canShow(list.get(i))) {
				selectedMessage = list.get(i);
				break;
			}
		}
		if (selectedMessage != null) {
			selectedMessage.setOffY(rect.y + rect.h - selectedMessage.getMsgHeight());
			updateOffY();
		}
	}

}
