/*
 * Keeps a window over a count of lines: lineOff is the first visible index, lineMax how many fit,
 * and selectedID the highlighted line, or -1 for none. Subclasses draw the background, caption and
 * each line, and draw walks the visible window, giving each line its position stacked down the
 * list, or side by side when horizontalScroll is set. keyPressed moves the selection and window
 * together, by single lines or by whole pages when isPage is set, and wraps between the first and
 * last line. initPrams must run before navigation or page queries, because lineMax is used as a
 * divisor and a bound. The add and delete methods only adjust counts and indexes; line data lives
 * with subclasses or their draw callbacks.
 */
package com.evrabex.window.control.list;

import com.evrabex.common.EventResult;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.AnimiArrow;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public abstract class BaseList extends Control {

	protected short listX;
	protected short listY;

	protected short selectedID;// 点击时的选中ID

	protected short lineCount;
	protected short lineHeight = (byte) SimpleUtil.SMALL_FONT_HEIGHT;
	protected short lineOff;// 第一行的索引
	/**
	 * initPrams stores this with a byte cast, so only values up to 127 keep their value.
	 */
	protected byte lineMax;
	/**
	 * Set only by initPrams as lineHeight * lineMax.
	 */
	protected short listHeight;

	protected IListDrawLine drawLine;
	protected IListDrawCaption drawCaption;

	private final String strNoinfo = Strings.getString(R.string.window_noinfo);

	protected boolean horizontalScroll; // 水平滚动
	protected boolean canSelected; // 可选择
	protected boolean isPage; // 翻页列表
	protected boolean shortcutPage; // 快捷列表
	
	private AnimiArrow animiArrow = new AnimiArrow();
	protected boolean canScrollCenter;

	protected BaseList(boolean canSelected, boolean isPage, boolean shortcutPage) {
		this.canSelected = canSelected;
		this.isPage = isPage;
		this.shortcutPage = shortcutPage;
	}

	public void deleteAll() {
		lineCount = 0;
		lineOff = 0;
		selectedID = -1;
	}

	/**
	 * Only the count shrinks, which drops the last line; the selection and window are then pulled
	 * back inside the new count. Example, non-paged: lineCount 5, lineOff 4, selectedID 4 gives
	 * lineCount 4, selectedID 3, lineOff 3.
	 */
	public void deleteSelected() {
		if (lineCount > 0) {
			lineCount--;
			if (canSelected) {
				if (selectedID >= lineCount) {
					selectedID--;
					if (selectedID < lineOff) {
						if (isPage) {
							lineOff -= lineMax;
						} else {
							if (lineOff > 0) {
								lineOff--;
							}
						}
					}
				}
			} else {
				// For unselectable lists the window steps back one line or one page once it starts
				// at or past the new count.
				if (lineOff >= lineCount & lineCount > 0) {
					if (isPage) {
						lineOff -= lineMax;
					} else {
						lineOff--;
					}
				}
			}
		}
	}

	public void addLine() {
		lineCount++;
		if (canSelected == true && selectedID == -1) {
			lineOff = 0;
			selectedID = 0;
		}
	}

	@Override
	public boolean keyPressed(int keyCode) {
		// Key code 22 reports EventResult(1) and consumes the key, even when the list is empty.
		if (keyCode == 22) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
		} else {
			if (lineCount > 0) {
				// Key codes 21 and 23 report the current selection as EventResult(0, selectedID).
				if (keyCode == 21 || keyCode == 23) {
					if(eventCallback!=null){
					  eventCallback.eventCallback(new EventResult(0, selectedID), this);
					}
					// selectedID 可以不重置
					return true;
				} else if (keyCode == 1) {
					if (lineOff > 0) {
						if (canSelected) {
							if (selectedID > lineOff) {
								selectedID--;
							} else if (selectedID == lineOff && lineOff > 0) {
								// In page mode the window goes back one page and the selection
								// lands on the last line of that page. Example: lineMax 4, lineOff
								// 4, selectedID 4 gives lineOff 0, selectedID 3.
								if (isPage) {
									lineOff -= lineMax;
									selectedID--;
								} else {
									lineOff--;
									selectedID = lineOff;
								}
							}
						} else {
							if (lineOff > 0) {
								if (isPage) {
									lineOff -= lineMax;
								} else {
									lineOff--;
								}
							}
						}
					} else if (lineOff == 0) {
						if (canSelected) {
							if (selectedID > lineOff) {
								selectedID--;
							} else if (selectedID == 0) {
								// At the very first line the selection wraps to the last line.
								selectedID = (short) (lineCount - 1);
								if (isPage) {
									// Window starts at the page holding the last line. Example:
									// lineCount 10, lineMax 4 gives selectedID 9, lineOff 8.
									lineOff = (short) (selectedID - selectedID % lineMax);
								} else {
									// Window ends on the last line: 9 - 4 + 1 = 6, clamped to 0
									// when fewer lines exist than fit.
									lineOff = (short) (selectedID - lineMax
											+ 1);
									if (lineOff < 0) {
										lineOff = 0;
									}
								}
							}
						} else {
							selectedID = (short) (lineCount - 1);
							lineOff = (short) (selectedID - selectedID
									% lineMax);
						}
					}
				} else if (keyCode == 6) {
					if (canSelected) {
						// Moves within the visible window while lines remain after the selection.
						if (selectedID < lineOff + lineMax - 1
								&& selectedID < lineCount - 1) {
							selectedID++;
						} else if (selectedID == lineCount - 1) {
							selectedID = 0;
							lineOff = 0;
						} else if (selectedID == lineOff + lineMax - 1) {
							// At the window's last line with more lines after it, paged lists jump
							// a whole page and others slide one line. Example: lineMax 4, lineOff
							// 0, selectedID 3, lineCount 10 gives lineOff 4 (paged) or 1, with
							// selectedID 4 either way.
							if (lineOff + lineMax < lineCount) {
								if (isPage) {
									lineOff += lineMax;
									selectedID++;
								} else {
									lineOff++;
									selectedID++;
								}
							} else {
								lineOff = 0;
								selectedID = 0;
							}
						}
					} else {
						// Unselectable lists only scroll when more lines exist than fit, and wrap
						// to the top after the last window.
						if (lineMax < lineCount) {
							if (isPage) {
								if (lineOff + lineMax >= lineCount) {
									lineOff = 0;
								} else {
									lineOff += lineMax;
								}
							} else {
								if (lineOff + lineMax >= lineCount) {
									lineOff = 0;
								} else {
									lineOff++;
								}
							}
						}
					}
				} else if (keyCode == 2) {
					// Key code 2 goes back a page, clamped at 0, and selects the window's first
					// line.
					if (canSelected) {
						if (lineCount > lineMax) {
							if (lineOff > 0) {
								lineOff -= lineMax;
								if (lineOff < 0) {
									lineOff = 0;
								}
								selectedID = lineOff;
							}
						}
					}
				} else if (keyCode == 5) {
					// Key code 5 goes forward a page only when lines remain beyond the current
					// window.
					if (canSelected) {
						if (lineCount > lineMax) {
							if (lineOff + lineMax < lineCount) {
								lineOff += lineMax;
								selectedID = lineOff;
							}
						}
					}
				}
			}
			// Navigation keys and unlisted keys still reach Control.keyPressed, whose result is
			// returned.
			return super.keyPressed(keyCode);
		}
		return true;
	}

	protected void initPrams(int lineCount, int listX, int listY,
			int lineheight, int lineMax) {
		this.listX = (short) listX;
		this.listY = (short) listY;
		this.lineHeight = (short) lineheight;
		this.lineOff = 0;
		this.selectedID = 0;
		this.lineCount = (short) lineCount;
		this.lineMax = (byte) lineMax;
		listHeight = (short) (lineheight * lineMax);
	}


	/**
	 * 绘制背景
	 * @param g
	 */
	abstract protected void drawBackground(Graphics g);

	/**
	 * 绘制标题
	 * @param g
	 */
	abstract protected void drawCaption(Graphics g);

	/**
	 * 单行绘制,和{@link RectList}的再重载不太一样，这里的x,y是计算好的列表区域可绘制的坐标，
	 * RectList的则x,y是行的位置，超出列表区域也要绘制，如需要控制绘制效果则需要判断该坐标是否在
	 * 列表区域内
	 * @param g
	 * @param lineIndex 当前绘制的是第几行(从0开始)
	 * @param x
	 * @param y
	 * @param isSelected 该行是否被选择或者按压着
	 */
	abstract protected void drawLine(Graphics g, int lineIndex, int x, int y, boolean isSelected);

	@Override
	public void draw(Graphics g) {

		drawBackground(g);
		drawCaption(g);

		if (lineCount > 0) {
			for (int i = lineOff; i < lineOff + lineMax && i < lineCount; i++) {
				// Both coordinates are computed, but only the one along the scroll axis is passed
				// on.
				int x = listX + (i - lineOff) * lineHeight;
				int y = listY + (i - lineOff) * lineHeight;
				g.setColor(0xffffff);
				// The clip is reset before each line, so a clip left by one drawLine call does not
				// cut the next line.
				g.setClip(0, 0, 800, 480);
				drawLine(g, i, horizontalScroll ? x : listX, 
						horizontalScroll ? listY : y, canSelected && i == selectedID);
			}
		} else {
			drawNone(g);
		}
	}

	public short getLineCount() {
		return lineCount;
	}
	
	public short getLinesHeight(){
		return listHeight;
	}

	public short getLineHeight() {
		return lineHeight;
	}

	public short getLineY() {
		return listY;
	}
	
	public short getLineX(){
		return listX;
	}

	public short getSelectedIndex() {
		return selectedID;
	}

	public short getLineOff() {
		return lineOff;
	}

	public byte getLineMax() {
		return lineMax;
	}

	public void setListDrawLine(IListDrawLine drawLine) {
		this.drawLine = drawLine;
	}

	/**
	 * Example: listY 100, lineHeight 30, selectedID 5, lineOff 3 gives 160.
	 */
	public int getCurrentY() {
		return listY + (selectedID - lineOff) * lineHeight;
	}

	public void setSelectedIndex(short lineSeleced) {
		selectedID = lineSeleced;
	}

	public int getCurrentPage() {
		// One-based page number. Example: lineOff 8, lineMax 4 gives page 3.
		return lineOff / lineMax + 1;
	}

	public int getTotalPage() {
		// Rounds up. Example: 10 lines, 4 per page gives 3 pages.
		return (lineCount + lineMax - 1) / lineMax;
	}

	protected boolean canDrawUp() {
		return lineCount > 0 && lineOff > 0;
	}

	protected boolean canDrawDown() {
		return lineCount > 0 && (lineOff + lineMax) < lineCount;
	}

	protected void drawNone(Graphics g) {
		// The placeholder text is drawn at a fixed position only when there are no lines.
		if (lineCount == 0)
			UIUtil.drawTraceString(g, strNoinfo, 0, 400, 230, 0xffe600, 0,
					17);
	}

	public void setListDrawCaption(IListDrawCaption drawCaption) {
		this.drawCaption = drawCaption;
	}

	public void setIsHorizontalScroll(boolean isHorizontal) {
		this.horizontalScroll = isHorizontal;
	}
	
	public void setCanScrollCenter(boolean flag){
		this.canScrollCenter = flag;
	}

}
