/*
 * A scrolling chat log for use in battle, drawn through a clip rectangle, with two buttons that
 * scroll it. add() wraps each message to the panel width, caps the log at MAX_SIZE entries and
 * calls updateMessage to recompute the scroll target destY. doing() then slides the offset ry
 * toward destY by SPEED pixels per frame. ry is the y of the first message relative to drawRect.
 * Messages are accepted only after setEnable(true). clear() releases resources and drops the
 * singleton, so the next getInstance builds a fresh log.
 */
package com.evrabex.game.battle;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ChatExpression;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.ClipRect;
import com.evrabex.window.control.IClipRectDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.ILayoutBackground;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BattleMessage implements IClipRectDraw {

	private static BattleMessage instance;

	public static final int ME_COLOR = 0x00ffff33;

	/**
	 * Because the cap is checked after every add, at most one message is dropped per call, and the
	 * log never holds more than 500 entries.
	 */
	private static final int MAX_SIZE = 500;
	private final byte SPEED = 2;

	private Rectangle drawRect;
	private int ry;
	private Boxes boxes;
	private ArrayList<Message> msgs;
	/**
	 * True while doing() should animate ry toward destY. It is set by updateMessage and cleared
	 * when the target is reached or a scroll button is used.
	 */
	private boolean startMove;
	private int destY;
	private Image b_btn1;
	private Button btnLayout;
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			// Both buttons share b_btn1. The pressed state selects the top half of the image and
			// the released state the bottom half; item 1 is drawn through drawImageRotate.
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, b_btn1, x + w, -1, 0, isPressed ? 0
						: h / 2, w / 2, h / 2, 8);
				break;
			case 1:
				HighGraphics.drawImageRotate(g, b_btn1,
						x + w / 2, h/2+y-75, w / 2, h / 2, 0, isPressed ? 0 : h / 2, 3);
				break;
			}

		}
	};
	private IEventCallback btnCallback = new IEventCallback() {

		@Override
		public void eventCallback(EventResult result, Object sender) {
			// Button 0 scrolls toward the oldest message by two lines, clamped at 0. For example,
			// ry = -lineHeight becomes +lineHeight and is then clamped to 0. Button 1 scrolls
			// toward the newest message by two lines, clamped at destY. Both clear startMove, so
			// doing() does not undo the manual position.
			switch (result.value) {
			case 0:
				if (ry < 0) {
					startMove = false;
					ry += com.evrabex.data.Message.lineHeight * 2;
					if (ry > 0) {
						ry = 0;
					}
				}
				break;
			case 1:
				if (ry != destY) {
					startMove = false;
					ry -= com.evrabex.data.Message.lineHeight * 2;
					if (ry < destY) {
						ry = destY;
					}
				}
				break;
			}
		}
	};
	private boolean visible;
	private Rectangle rectangle;
	private ClipRect clipRect;
	private boolean enable;

	private BattleMessage() {
		// The panel is 307 pixels wide and five chat lines tall; its height is what decides how
		// much text is visible and where destY lands.
		drawRect = new Rectangle(0, -4, 307, com.evrabex.data.Message.lineHeight * 5);
		msgs = new ArrayList<BattleMessage.Message>();
		boxes = new Boxes();
		boxes.loadChat1();
		b_btn1 = ImagesUtil.createImage(R.drawable.b_btn1);
		btnLayout = new Button(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(btnCallback);
		// Both buttons sit at the right edge of drawRect, each twice the image width. Their y
		// values are shifted later together with drawRect by updatePosition.
		btnLayout.addItem(drawRect.x+drawRect.w-b_btn1.getWidth()*2-5, drawRect.y+79, b_btn1.getWidth()*2, b_btn1.getHeight());
		btnLayout.addItem(drawRect.x+drawRect.w-b_btn1.getWidth()*2-5, drawRect.y+drawRect.h-b_btn1.getHeight()+71, b_btn1.getWidth()*2, b_btn1.getHeight());
		visible = true;
		rectangle = new Rectangle(0, 74, 307, com.evrabex.data.Message.lineHeight * 5 - 10);
		clipRect = new ClipRect(rectangle, this);
	}

	public static BattleMessage getInstance() {
		if (instance == null) {
			instance = new BattleMessage();
		}
		return instance;
	}

	public void add(String message) {
		add(SimpleUtil.capitalizeToFristLetter(message), ME_COLOR);
	}

	public void add(String message, int color) {
		add(message, color, 0, (byte)0);
	}
	
	public void add(String message, int color, int vipLevel, byte channel){
		if(!enable){
			return;
		}
		MultiText mt = MultiText.parse(
				SimpleUtil.capitalizeToFristLetter(message),
				SimpleUtil.SMALL_FONT, drawRect.w - 20);
		// The VIP level and channel are stored on the first text part; drawClipRect reads them
		// back to place the VIP badge.
		if (mt!=null && mt.partsInfo!=null && mt.partsInfo.length > 0) {
			mt.partsInfo[0].vipLevel = vipLevel;
			mt.partsInfo[0].channel = channel;
		}
		msgs.add(new Message(mt, color));
		// The first message starts just below the panel (ry = drawRect.h), so it slides up into
		// view.
		if (msgs.size() == 1) {
			ry = drawRect.h;
		}
		// Dropping the oldest message moves ry down by that message's height, so the remaining
		// messages keep their screen positions.
		if (msgs.size() > MAX_SIZE) {
			Message msg = msgs.get(0);
			int h = msg.mt.getLineCount() * com.evrabex.data.Message.lineHeight;
			msgs.remove(0);
			ry += h;
		}
		updateMessage();
	}

	public void doing() {
		if (visible) {
			if (msgs.size() > 0) {
				if (ry > destY) {
					if (startMove) {
						ry -= SPEED;
						if (ry <= destY) {
							ry = destY;
							startMove = false;
						}
					}
				}
			}
		}
	}

	public void updateMessage() {
		int totalHeight = 0;
		Iterator ite = msgs.iterator();
		while (ite.hasNext()) {
			Message msg = (Message) ite.next();
			totalHeight += msg.mt.getLineCount() * com.evrabex.data.Message.lineHeight;
		}
		// destY puts the bottom of the last message at the bottom edge of the panel. For example,
		// panel height 100 with messages totalling 160 gives destY -60. When the text is shorter
		// than the panel, destY is positive and the text stays pinned to the bottom.
		destY = drawRect.h - totalHeight;
		startMove = true;
	}

	public boolean pointerPressed(int x, int y) {
		// Only touches inside one of the two buttons are forwarded. A true result tells the caller
		// the event was consumed here.
		boolean b = false;
		if (Rectangle.isIn(x, y, btnLayout.getRectangle(0))
				|| Rectangle.isIn(x, y, btnLayout.getRectangle(1))) {
			btnLayout.pointerPressed(x, y);
			b = true;
		}
		return b;
	}

	public boolean pointerDragged(int x, int y) {
		boolean b = false;
		if (Rectangle.isIn(x, y, btnLayout.getRectangle(0))
				|| Rectangle.isIn(x, y, btnLayout.getRectangle(1))) {
			btnLayout.pointerDragged(x, y);
			b = true;
		}
		return b;
	}

	public boolean pointerReleased(int x, int y) {
		boolean b = false;
		if (Rectangle.isIn(x, y, btnLayout.getRectangle(0))
				|| Rectangle.isIn(x, y, btnLayout.getRectangle(1))) {
			btnLayout.pointerReleased(x, y);
			b = true;
		}
		return b;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void draw(Graphics g) {
		if (visible && msgs.size() > 0) {
			// The box and text are skipped while the battle guide is enabled, and nothing is drawn
			// for an empty log. The box is drawn at fixed y 70 rather than at drawRect.y.
			if(!Guide.getInstance().isEnable()){
				boxes.draw(g, (byte) 44, drawRect.x, 70, drawRect.w, drawRect.h);
				if (clipRect != null) {
					clipRect.draw(g);
				}
			}
		}
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void clear() {
		if (b_btn1 != null) {
			b_btn1.recycle();
			b_btn1 = null;
		}
		if(clipRect != null){
			clipRect.destroy();
			clipRect = null;
		}
		boxes.destroyChat1();
		btnLayout.removeALl();
		msgs.clear();
		// Nulling the singleton makes the next getInstance build a new log and reload its images;
		// this instance has already released b_btn1 and clipRect.
		instance = null;
	}

	private int moveHeight = 200;

	public void updatePosition(boolean down) {
		// Moves the panel and both button hit areas together by moveHeight (200), so touches keep
		// matching the drawn log. Down and up calls must pair up to return to the start.
		if (down) {
			drawRect.y += moveHeight;
			btnLayout.updateY(moveHeight);
		} else {
			drawRect.y -= moveHeight;
			btnLayout.updateY(-moveHeight);
		}
	}

	@Override
	public void drawClipRect(Graphics g, int x, int y, int w, int h) {  
		Canvas cvs = g.getCanvas();
		cvs.save();
		cvs.clipRect(drawRect.x + 5, drawRect.y , drawRect.getRight() - 5, drawRect.getBottom());
		g.setFont(SimpleUtil.SMALL_FONT);
		// ty walks down the list starting at drawRect.y + ry and advances by each message's line
		// count times lineHeight.
		int ty = drawRect.y + ry;
		Message msg; 
		for(int i=0; i<msgs.size(); i++) {
			msg = msgs.get(i);
			// Clip per message. A message fully inside gets the inner panel area. One that starts
			// inside and crosses the bottom is clipped from its top to 5 pixels above the panel
			// bottom. One that starts above and ends inside is clipped from the panel top to its
			// own bottom. One that spans the whole panel gets the inner area.
			if (ty >= drawRect.y && msg.mt.getLineCount() * com.evrabex.data.Message.lineHeight + ty <= drawRect.y + drawRect.h ) {
				g.setClip(drawRect.x + 5, drawRect.y + 5, drawRect.w - 5, drawRect.h - 10);
			} else if (ty >= drawRect.y) {
				g.setClip(drawRect.x + 5, ty, drawRect.w - 5, drawRect.y + drawRect.h - ty - 5);
			} else if (msg.mt.getLineCount() * com.evrabex.data.Message.lineHeight + ty  < drawRect.y + drawRect.h){
				g.setClip(drawRect.x + 5, drawRect.y + 5, drawRect.w - 5, msg.mt.getLineCount() * com.evrabex.data.Message.lineHeight + ty - drawRect.y);
			} else {
				g.setClip(drawRect.x + 5, drawRect.y + 5, drawRect.w - 5, drawRect.h - 10);
			}
			// Messages with colour 0 are drawn bold and never get a VIP badge.
			if (msg.color == 0) {
				g.setTextBold(true);
				msg.mt.draw(g, drawRect.x + 5, ty, com.evrabex.data.Message.lineHeight, msg.color);
				g.setTextBold(false);
			} else {
				msg.mt.draw(g, drawRect.x + 5, ty, com.evrabex.data.Message.lineHeight, msg.color);
				if(msg.mt.partsInfo!=null && msg.mt.partsInfo.length > 0){
					int level = msg.mt.partsInfo[0].vipLevel;
					// horizontal gap after the channel name, per channel
					int spac = 0;
					if(msg.mt.partsInfo[0].channel == 4){
						spac = 10;
					} else if(msg.mt.partsInfo[0].channel == 1){
						spac = 10;
					} else if(msg.mt.partsInfo[0].channel == 3){
						spac = 14;
					} else if(msg.mt.partsInfo[0].channel == 5){
						spac = 9;
					} else if(msg.mt.partsInfo[0].channel == 2){
						spac = 18;
					}
					// Levels 1-9 select a 29x22 frame at source y (level-1)*22, so level 3 uses y
					// 44. In the VN region the badge follows the channel name's width plus the
					// per-channel gap; elsewhere it sits at a fixed x of drawRect.x + 58.
					if(level > 0 && level < 10 && ChatExpression.vipImage != null){
						if(Region.isVN()){
							HighGraphics.drawImage(g, ChatExpression.vipImage, drawRect.x + 15 + SimpleUtil.getStringLength(ChatChannel.getName(msg.mt.partsInfo[0].channel), SimpleUtil.SSMALL_FONT) + spac, ty + 2, 0, (level - 1) * 22, 29, 22);
						} else 
						HighGraphics.drawImage(g, ChatExpression.vipImage, drawRect.x + 58, ty, 0, (level - 1) * 22, 29, 22);
					}
				}
				
			}
			ty += msg.mt.getLineCount() * com.evrabex.data.Message.lineHeight;
		}
		// Restores the canvas clip saved at the start before the buttons are drawn.
		cvs.restore();
		btnLayout.draw(g);
	}

	private class Message {
		public MultiText mt;
		private int color;

		public Message(MultiText mt, int color) {
			this.mt = mt;
			this.color = color;
		}
	}

	private class Button extends ButtonLayout {

		public Button(ILayoutBackground background, IAbsoluteLayoutItem btnItem) {
			super(background, btnItem);
		}

		public void updateY(int height) {
			// Shifts every item's y in place by the same amount that updatePosition moves
			// drawRect.
			for (int i = 0; i < array.size(); i++) {
				array.elementAt(i).y += height;
			}
		}

	}

}
