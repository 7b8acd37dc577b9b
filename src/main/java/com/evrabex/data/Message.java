/*
 * One chat line. The constructor wraps the text into a MultiText at the given width, prefixes
 * non-system messages with the bracketed channel name, and tags the first part with VIP level and
 * channel. draw renders it in the channel colour and, for VIP levels 1 to 9, overlays a badge cut
 * from a strip of 22-pixel rows.
 */
package com.evrabex.data;

import com.evrabex.region.Region;
import com.evrabex.resource.ChatExpression;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import javax.microedition.lcdui.Graphics;

public class Message {

	/**
	 * Static width reported by getWidth; the constructor wraps with its own width argument
	 * instead.
	 */
	private static int width = 668;
	public static int lineHeight = 30;

	protected byte channel;
	protected int senderID;
	protected String senderName;
	protected String chatMsg;
	protected MultiText mt;
	protected int offY;
	
	private int vipLevel = 0;//玩家Vip等级

	public Message(byte channel, int senderID, String senderName, String msg,int width,int vipLevel) {
		this.channel = channel;
		this.senderID = senderID;
		this.senderName = senderName;
		this.vipLevel = vipLevel;
		this.chatMsg = msg;
		
		// System and special messages get no channel prefix and no badge padding.
		if (channel == ChatChannel.SYSSPECIAL
				|| channel == ChatChannel.SYSTEM) {
			mt = MultiText.parse(msg, SimpleUtil.SMALL_FONT, width);
		} else {
			if(this.channel == ChatChannel.ALLBUGLE ){
				
				// The run of spaces after the prefix leaves room for the VIP badge that draw
				// paints over the line; the bugle channel uses the larger bugle font.
				if(this.vipLevel>0 && this.vipLevel < 10) {
					mt = MultiText.parse("[" + ChatChannel.getName(channel) + "]      " + msg, SimpleUtil.BUGLE_FONT,
							width);
				}else{ 
					mt = MultiText.parse("[" + ChatChannel.getName(channel) + "]" + msg, SimpleUtil.BUGLE_FONT,
							width);
				}
			}else{
				if(this.vipLevel>0 && this.vipLevel < 10){
					mt = MultiText.parse("[" + ChatChannel.getName(channel) + "]       " + msg, SimpleUtil.SMALL_FONT,
							width);
				}
				else{
					mt = MultiText.parse("[" + ChatChannel.getName(channel) + "]" + msg, SimpleUtil.SMALL_FONT,
							width);
				}
			}
			
		}
		
		// An empty parse result is skipped so the first-part tagging cannot index past the end.
		if(mt!=null && mt.partsInfo!=null && mt.partsInfo.length >0){
			mt.partsInfo[0].vipLevel = this.vipLevel;
			mt.partsInfo[0].channel = this.channel;
		}
	}

	public static int getWidth() {
		return width;
	}

	public byte getChannel() {
		return channel;
	}

	public int getLineCount() {
		return mt.getLineCount();
	}

	/**
	 * Height is lines times lineHeight; for example, 3 lines give 90 pixels.
	 */
	public int getMsgHeight() {
		return mt.getLineCount() * lineHeight;
	}

	public int getLineHeight() {
		return Message.lineHeight;
	}

	public int getOffY() {
		return offY;
	}

	public void setOffY(int offY) {
		this.offY = offY;
	}


	/**
	 * 用于聊天窗口的绘制
	 * @param g
	 * @param x
	 * @param y
	 */
	public void draw(Graphics g, int x, int y) {
		
		
		if (channel == ChatChannel.SYSTEM) {
			g.setTextBold(true);
			// The y offset places the font's baseline area at the bottom of a lineHeight row.
			mt.draw(g,
					x, 
					y + lineHeight - SimpleUtil.SMALL_FONT_HEIGHT, 
					lineHeight, 
					ChatChannel.getColor(channel));
			
			// Bold is switched back off so later drawing with the same Graphics is not affected.
			g.setTextBold(false);
		} else {
			
			mt.draw(g,
					x, 
					y + lineHeight - SimpleUtil.SMALL_FONT_HEIGHT,
					lineHeight, 
					ChatChannel.getColor(channel), channel);
			
			if(mt.partsInfo != null && mt.partsInfo.length>0){
				int level = mt.partsInfo[0].vipLevel ;
				int spac = 0;
				if(channel == ChatChannel.ALLBUGLE ){
					spac = 8;
				}
				// Only levels 1 to 9 have a badge, matching the padding added in the constructor.
				if(level > 0 && level<10){
					if(ChatExpression.vipImage != null){
						if(Region.isVN()){
							// 按频道微调vip图标的横向偏移
							if(channel == ChatChannel.ALLBUGLE ){
								spac = 24;
							}
							else if(channel == ChatChannel.COMMONALITY) {
								spac = -6;
							}
							else if(channel == ChatChannel.SOCIATY) {
								spac = -2;
							}
							else if(channel == ChatChannel.PRIVATE) {
								spac = -8;
							}
							else if(channel == ChatChannel.CITYSUQARE ){
								spac = 2;
							}
							// The badge x is 30 plus the channel name's width in the smaller font
							// plus the per-channel tweak. The source row is (level - 1) * 22;
							// level 3 takes rows 44 to 65, 29 pixels wide.
							HighGraphics.drawImage(
									g,
								ChatExpression.vipImage,
									x
										+ 30
										+ SimpleUtil.getStringLength(ChatChannel.getName(channel), SimpleUtil.SSMALL_FONT)
										+ spac,
									y + lineHeight - SimpleUtil.SMALL_FONT_HEIGHT + 2, 
									0,
									(level - 1) * 22,
									29,
									22);	
						}else{
						// Outside that region a fixed 58-pixel offset is used, shifted by 8 only
						// for the bugle channel.
						HighGraphics.drawImage(
								g,
								ChatExpression.vipImage,
								x + 58 + spac,
								y + lineHeight - SimpleUtil.SMALL_FONT_HEIGHT + 2, 
								0,
								(level - 1) * 22,
								29,
								22);
						}
					
					}
				}
			}
			
		}
		
	}

	/**
	 * Rebuilds the text with the plain channel prefix and no badge padding; system messages get a
	 * prefix here too.
	 */
	public String getChatMsg() {
		return "[" + ChatChannel.getName(channel) + "]" + chatMsg;
	}

	public String getSenderName() {
		return senderName;
	}
	
	public int getSenderId() {
		return senderID;
	}

	public MultiText getMultiText() {
		return mt;
	}

}
