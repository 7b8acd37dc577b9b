/*
 * Shows a single line of broadcast text inside a clipped strip and, when the text is too wide,
 * cuts it in two and scrolls the halves vertically in turn. initData must run first: it measures
 * the text, builds the ClipRect that calls back drawClipRect, and picks single or split mode. In
 * split mode, doing() advances a MainAni timer only after setStartAction(true). Each time the
 * timer fires, doing() moves proPosition and lastPosition upward until the half in view has left
 * the strip. drawClipRect then paints the half or halves at those shared y offsets.
 */
package com.evrabex.game.user.chat.allbugle;

import android.graphics.Paint;
import android.util.Log;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.control.ClipRect;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.IClipRectDraw;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Graphics;

public class PageAction extends Control implements IClipRectDraw {
	private MainAni aniTime;
	private boolean aniStart;
	private ClipRect clipRect;
	private Rectangle rectangle;

	private String strData;
	private String dataList[];
	private int strDataWidth;
	private int start_y = 98, start_x = 272, end_x = 702, viewWidth = 404, viewHight = 39;

	private boolean isSingle;

	private final int time = 6000;
	private int currentindex = 0;
	private int proPosition, lastPosition;
	
	private boolean startScroll;
	private boolean isProView = true;
	private int bqCount;
	private int bqImgWidth = 104;
	private int alpha;
	private boolean isStartAction;
	private byte h_index_spic = 15;
	private Paint paint = new Paint();
	public void initData(String data, int startx) {
		strData = data;
		start_x = startx;
		// end_x is fixed, so the strip always ends at 702; a startx of 272 gives a width of 430.
		viewWidth = end_x - start_x;
		bqCount = MultiText.parseBugleTip(data, SimpleUtil.SMALL_FONT, viewWidth).getBqCount();
		// The raw string width has 104 px subtracted per emoticon that parseBugleTip counts, and
		// 10 px of padding is added back when there is at least one.
		strDataWidth = SimpleUtil.SMALL_FONT.stringWidth(data) - bqCount * bqImgWidth;
		if (bqCount > 0) {
			strDataWidth += 10;
		}

		rectangle = new Rectangle(start_x, start_y, viewWidth, viewHight);
		// proPosition is the y offset of the first half and starts in view at 15. lastPosition is
		// the y offset of the second half and waits one strip height (39) below, at 54.
		proPosition = h_index_spic;
		lastPosition = h_index_spic + viewHight;
		isProView = true;
		clipRect = new ClipRect(rectangle, this);
		// Only text at least as wide as the strip gets the timer and the split. Narrower text is
		// drawn once and never scrolls, because aniTime stays null.
		if (strDataWidth >= viewWidth) {
			aniTime = new MainAni(time);
			initStringData(data);
			isSingle = false;
		}else {
			isSingle = true;
		}
	}

	private void initStringData(String str) {
		// The first half ends where the text overflows the strip; the second half holds the rest
		// of the string.
		dataList = new String[2];
		int index = getStrDataIndex(str);
		dataList[0] = str.substring(0, index);
		dataList[1] = str.substring(index, str.length());
	}

	// Finds where the text overflows the view width, taking emoticon images into account.
	public int getStrDataIndex(String str) {
		if (bqCount > 0) {
			Integer k = null;
			for (int i = 0; i < MultiText.getBqPosition().size(); i++) {
				k = MultiText.getBqPosition().get(i);
				if (k != null) {
					int subIndex = 0;
					int width = MultiText.getBqPosition().get(subIndex).intValue() - 14;

					if (SimpleUtil.SMALL_FONT.substringWidth(str, 0, width) > viewWidth) {
						break;
					} else {
						bqCount--;
						if (bqCount > 0) {
							int widthStrWidth = SimpleUtil.SMALL_FONT.substringWidth(str, 0, k) - (i + 1) * bqImgWidth;
							if (widthStrWidth > viewWidth) {
								return MultiText.getBqPosition().get(i).intValue() - 14;
							}
							continue;
						} else {
							int _k = SimpleUtil.SMALL_FONT.substringWidth(str, 0, k) - (i + 1) * bqImgWidth;
							if (_k > viewWidth) {
								return MultiText.getBqPosition().get(i).intValue() - 14;
							} else {
								// After the last emoticon, the loop scans character by character,
								// with every emoticon's width removed, for the first prefix wider
								// than the view.
								int startIndex = MultiText.getBqPosition().get(MultiText.getBqPosition().size() - 1);
								for (int j = startIndex; j <= str.length(); j++) {
									int w = SimpleUtil.SMALL_FONT.substringWidth(str, 0, j) - MultiText.getBqPosition().size() * bqImgWidth;
									if (w > viewWidth) {
										return j - 1;
									}
								}
							}
						}
					}
				}
			}

		}
		// Without emoticons, the scan returns one less than the shortest prefix length whose width
		// reaches viewWidth. If no prefix reaches it, 0 is returned, so the first half is empty.
		int index = 0;
		for (int i = 0; i <= str.length(); i++) {
			if (viewWidth <= SimpleUtil.SMALL_FONT.substringWidth(str, 0, i)) {
				index = i - 1;
				break;
			}
		}
		return index;
	}

	public PageAction() {
	}

	public void draw(Graphics g) {
		if (clipRect != null) {
			clipRect.draw(g);
		} else {
			Log.d("PageAction:draw", "clipRect is Null");
		}
	}

	public void destroy() {
		super.destroy();
		if (clipRect != null)
			clipRect.destroy();
	}

	public void doing() {
		super.doing();
		// The timer only counts while no scroll is pending. When it fires, aniStart is set, and
		// the next frame turns that into startScroll.
		if (aniTime != null && isStartAction) {
			if(!isSingle){
				if (aniStart) {
					aniStart = false;
					startScroll = true;
				} else {
					aniTime.doing();
					if (aniTime.nextFrame()) {
						aniStart = true;
					}
				}
			}
		}
		if (startScroll) {
			// The step grows by 6 each frame, so the scroll speeds up. From 15, proPosition goes
			// 9, -3, -21, -45. At -45 it is below -39, so it parks at 54 and isProView flips. In
			// those same frames lastPosition goes 48, 36, 18, -6 and is snapped to 15.
			currentindex += 6;
			proPosition -= currentindex;
			lastPosition -= currentindex;
			if (isProView) {
				if (proPosition < -viewHight) {
					currentindex = 0;
					isProView = false;
					startScroll = false;
					proPosition = h_index_spic + viewHight;
				}
				if (lastPosition < 0) {
					lastPosition = h_index_spic;
				}
			} else {
				// The mirror case: the second half scrolls out while the first half comes back and
				// stops at 15.
				if (proPosition < 0) {
					currentindex = 0;
					isProView = true;
					startScroll = false;
					proPosition = h_index_spic;
				}
				if (lastPosition < -viewHight) {
					lastPosition = h_index_spic + viewHight;
				}
			}
		}
	}

	public int getStart_y() {
		return start_y;
	}

	public void setStart_y(int start_y) {
		this.start_y = start_y;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}

	public void setStartAction(boolean isStart) {
		isStartAction = isStart;
	}

	@Override
	public void drawClipRect(Graphics g, int x, int y, int w, int h) {
		if(isSingle){
			MultiText.parse(strData, SimpleUtil.SMALL_FONT, viewWidth).draw(g, x, proPosition, 67, 10879312,paint);
		}else{
			MultiText.parse(dataList[0], SimpleUtil.SMALL_FONT, viewWidth).draw(g, x, proPosition, 67, 10879312,paint);
			MultiText.parse(dataList[1], SimpleUtil.SMALL_FONT, viewWidth).draw(g, x, lastPosition, 67, 10879312,paint);
		}
	}
}
