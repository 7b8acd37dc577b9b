/*
 * Keeps a singleton ticker of public messages scrolling upward inside a clipped box at the top of
 * the screen. add stacks each message below the last one. doing, called once per frame, first
 * slides the box down into view, then moves the items up and drops any that have passed the top.
 * When the list empties, the speed is negated so the box slides back up, and the next add sets it
 * positive again. draw paints the box and hands the list to a ClipRect, which calls back
 * drawClipRect.
 */
package com.evrabex.resource;

import com.evrabex.MainController;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.data.Message;
import com.evrabex.window.control.ClipRect;
import com.evrabex.window.control.IClipRectDraw;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

/**
 * 公共消息列表
 * 
 *
 */
public class TopMessage implements IClipRectDraw {
	/**
	 * Half of the per-frame scroll step in normal mode. Each frame moves items 2, or 4 when
	 * MainController.intervalTime exceeds 90.
	 */
	private static final int VY = 1;

	private class MessageItem {
		public Message msg;
		public int renderY;
		/**
		 * Number of frames a lone message is held at the top before it scrolls away.
		 */
		public int wait;
		public static final int WAIT = 15;

		public MessageItem() {
			wait = WAIT;
		}

		public int getHeight() {
			return msg.getMsgHeight();
		}
	}

	private static TopMessage instance;
	public static final TopMessage getInstance() {
		if (instance == null) {
			instance = new TopMessage();
		}
		return instance;
	}
	private ArrayList<MessageItem> messageItems;
	private Boxes boxes;
	private int w;
	private int h;
	private int x;
	private int y;
	public boolean messageShow;// 消息框显示
	public boolean stopMsg;
	private ClipRect clipRect;
	private Rectangle rectangle;
	private int speed;// 滚动速率
	private int moveY;// 消息框弹入的偏移
	private int lineHeight;

	private TopMessage() {
		messageItems = new ArrayList<MessageItem>();
		this.messageShow = true;
		lineHeight = Message.lineHeight;
		w = 540;
		// The visible area is two lines, and moveY starts fully hidden. For example, lineHeight 20
		// gives h 40 and moveY -90.
		h = lineHeight * 2;
		x = 130;
		y = 0;
		moveY = h * -2 - 10;
		boxes = new Boxes();
		boxes.loadChat1();
		rectangle = new Rectangle(x, y, w + 30, h + 6);
		clipRect = new ClipRect(rectangle, this);

	}

	public static int getWidth() {

		return 540;
	}

	public void clean() {
		messageItems.clear();
		// Clearing the singleton makes the next getInstance build a fresh ticker.
		instance = null;
		boxes.destroyChat1();
		if (clipRect != null) {
			clipRect.destroy();
			clipRect = null;
		}
		Debug.w("TopMessage clean");
	}

	public void remove(byte channel) {
		for (int i = 0; i < messageItems.size(); i++) {
			MessageItem bi = messageItems.get(i);
			if (bi.msg.getChannel() == channel) {
				removeByIndex(i);
				// Steps back so the item shifted into slot i is not skipped.
				i--;
			}
		}
	}

	private void removeByIndex(int index) {
		int ny;
		if (index == 0) {
			ny = 0;
		} else {
			// Later items are restacked from the removed item's position, each 2 below the one
			// before. Removing the first item restacks from 0.
			ny = messageItems.get(index).renderY;
		}
		messageItems.remove(index);
		for (int i = index; i < messageItems.size(); i++) {
			MessageItem bi = messageItems.get(i);
			bi.renderY = ny;
			ny += bi.getHeight() + 2;
		}
	}

	public void add(Message m) {
		MessageItem ri = new MessageItem();
		ri.msg = m;
		if (messageItems.size() > 0) {
			MessageItem lastri = messageItems.get(messageItems.size() - 1);
			int lastry = lastri.renderY + lastri.getHeight() + 2;
			// New items start no higher than h, the bottom of the view, so they scroll in from
			// below. A last item at 10 with height 20 gives 32, which is raised to 40 when h is
			// 40.
			if (lastry <= h) {
				lastry = h;
			}
			ri.renderY = lastry;
		} else {
			ri.renderY = h;
			// The first message sets a positive speed, which starts the box sliding in.
			speed = 4;
		}
		messageItems.add(ri);
	}

	/**
	 * 消息弹出运算
	 * */
	public void doing() {
		// While moveY is below 0 the box is sliding: down for a positive speed, up for a negative
		// one, clamped between 0 and the hidden offset.
		if (moveY < 0) {
			moveY += speed;
			if (moveY > 0) {
				moveY = 0;
			} else if (moveY < h * -2 - 10) {
				moveY = h * -2 - 10;
			}
		} else {
			int i;
			if (stopMsg) {
				int height = 0;
				for (i = 0; i < messageItems.size(); i++) {
					height += messageItems.get(i).getHeight();
				}
				// In stopMsg mode, a list taller than the view scrolls as a whole. Otherwise the
				// first item eases to 0 and each later item is kept at least 2 below its
				// predecessor.
				if (height > h) {
					for (i = 0; i < messageItems.size(); i++) {
						MessageItem mi = messageItems.get(i);
						mi.renderY -= speed;
						if (mi.renderY < 0) {
							if (mi.getHeight() + mi.renderY < 0) {
								messageItems.remove(mi);
							}
						}
					}
				} else {
					if (messageItems.size() > 0) {
						MessageItem mi = messageItems.get(0);
						if (mi.renderY > 0) {
							mi.renderY -= speed;
							if (MainController.intervalTime > 90) {
								mi.renderY -= speed;
							}
						} else {
							mi.renderY = 0;
						}

						for (int j = 0; j < messageItems.size(); j++) {
							if (j != 0) {
								messageItems.get(j).renderY -= speed;

								int ry = messageItems.get(j).renderY;
								int ry1 = messageItems.get(j - 1).renderY;
								if (ry < messageItems.get(j - 1).getHeight()
										+ ry1 + 2) {
									messageItems.get(j).renderY = messageItems
											.get(j - 1).renderY
											+ messageItems.get(j - 1)
													.getHeight() + 2;
								}
							}
						}

					}
				}
			} else {

				for (i = 0; i < messageItems.size(); i++) {
					MessageItem ri = messageItems.get(i);
					if (ri.renderY >= 0) {
						// A single message about to cross the top is pinned at 0 and waits there
						// until wait runs out.
						if (ri.renderY - (VY + VY) * (MainController.intervalTime > 90 ? 2 : 1) < 0) {
							if (messageItems.size() == 1) {
								if (ri.wait > 0) {
									ri.renderY = 0;
									ri.wait--;
									break;
								}
							}
						}
					}
					ri.renderY -= VY + VY;
					if (MainController.intervalTime > 90) {
						ri.renderY -= VY + VY;
					}
					if (ri.renderY < 0) {
						if (ri.getHeight() + ri.renderY < 0) {
							messageItems.remove(i);
						}
					}
				}
			}
			// Beyond 20 items, the oldest is dropped and all items are shifted so the new first
			// item sits at 0.
			if (messageItems.size() > 20) {
				messageItems.remove(0);
				int dy = messageItems.get(0).renderY;
				for (i = messageItems.size() - 1; i >= 0; i--) {
					messageItems.get(i).renderY -= dy;
				}
			}
			if (messageItems.size() == 0) {
				if (speed > 0) {
					speed = -speed;
					// Pushing moveY below 0 sends the next frame into the slide branch, which with
					// the negated speed hides the box.
					moveY--;
				}
			}
		}
	}

	public void draw(Graphics g) {
		if (messageShow) {
			// The box is drawn at y plus moveY, so it follows the slide.
			boxes.draw(g, (byte) 44, 120, y + moveY - 20, 560,
					h + 10 + 20);
			if (clipRect != null) {
				clipRect.draw(g);
			}
		}
	}

	public int getW() {
		return w;
	}

	@Override
	public void drawClipRect(Graphics g, int x1, int y1, int w1, int h1) {
		if (messageItems.size() > 0) {
			for (int i = 0; i < messageItems.size(); i++) {
				MessageItem ri = messageItems.get(i);
				int ty = ri.renderY;
				if (ty >= y1 && ty + ri.getHeight() <= y1 + h1) {
					g.setClip(x1, y1, w1, h1);
				} else if (ty > y1) {
					g.setClip(x1, ty, w1, y1 + h1 - ty);
				} else if (ty + ri.getHeight() < y1 + h1) {
					g.setClip(x1, y1, w1, ri.getHeight() + ty - y1);
				} else if (ty < y1 && ty + ri.getHeight() > y1 + h1) {
					g.setClip(x1, y1, w1, h1);
				} else {
					g.setClip(x1, y1, w1, h1);
				}
				ri.msg.draw(g, x1, ty);
				// Items are stacked downward, so drawing stops at the first item that reaches past
				// h1.
				if (ty + ri.getHeight() > h1) {
					return;
				}
			}
		}
	}
}
