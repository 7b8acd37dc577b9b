/*
 * Keyboard-driven list base. It keeps a window of at most lineMax visible rows starting at lineOff
 * over lineCount rows, plus an optional selected row, and moves them on key codes. draw() walks
 * the visible window and hands each row's position to the abstract drawLine; subclasses supply the
 * background, caption and row painting. initPrams must run before keys or drawing, since lineMax
 * is both the window size and a divisor. isPage chooses between whole-page jumps and one-row
 * scrolling, and isHorizontal lays rows out along x instead of y.
 */
package com.evrabex.game.sociaty.basetool;

import com.evrabex.common.EventResult;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.AnimiArrow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawCaption;
import com.evrabex.window.control.list.IListDrawLine;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public abstract class BaseList extends Control {
	protected short				listX, listY;
	protected short				listHeight;
	protected short				lineHeight	= (byte) SimpleUtil.SMALL_FONT_HEIGHT;
	/**
	 * Index of the first visible row.
	 */
	protected short				lineOff;

	protected boolean			canSelected;
	protected boolean			isPage;
	protected boolean			shortcutPage;
	protected byte				lineMax;
	protected short				lineCount;
	/**
	 * -1 means no selection; addLine relies on that value to pick row 0.
	 */
	protected short				selectedID;
	protected IListDrawCaption	drawCaption;
	protected IListDrawLine		drawLine;
	private boolean				isHorizontal;

	private AnimiArrow			animiArrow	= new AnimiArrow();


	protected BaseList(final boolean can, final boolean page, final boolean shortcut, final boolean isHor) {
		canSelected = can;
		isPage = page;
		shortcutPage = shortcut;
		isHorizontal = isHor;
	}

	/**
	 * Empties the list and drops the selection, so the next addLine selects row 0 again.
	 */
	public void deleteAll() {
		lineCount = 0;
		lineOff = 0;
		selectedID = -1;
	}

	/**
	 * Only shrinks the count, so the last slot is what disappears. If the selection now points
	 * past the end, it is pulled back, and the window moves back a page or a row when needed.
	 * Example, paged with lineMax 4, lineCount 5, selectedID 4, lineOff 4: the count becomes 4,
	 * the selection 3 and lineOff 0.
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
				// Without selection, the window moves only when its first row now lies beyond the
				// last row.
				if ((lineOff >= lineCount) & lineCount > 0) {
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
		// On the first row added to a selectable list, the window and selection are reset to the
		// top.
		if (canSelected && selectedID == -1) {
			lineOff = 0;
			selectedID = 0;
		}
	}

	@Override
	public boolean keyPressed(final int key) {
		// Key 22 is reported as EventResult(1) even when the list is empty; every other key acts
		// only when rows exist.
		if (key == 22) {
			if (eventCallback != null) {
				eventCallback.eventCallback(new EventResult(1), this);
			}
			return true;
		} else {
			if (lineCount > 0) {
				// Keys 21 and 23 report the current selectedID, which is -1 when nothing is
				// selected.
				if (key == 21 || key == 23) {
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, selectedID), this);
					}
					return true;
				} else if (key == 1) {
					if (lineOff > 0) {
						if (canSelected) {
							if (selectedID > lineOff) {
								selectedID--;
							} else if (selectedID == lineOff && lineOff > 0) {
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
									lineOff--;// 向上移动一条
								}
							}
						}
					} else if (lineOff == 0) {// 到达页面或行首重选位置
						if (canSelected) {
							if (selectedID > lineOff) {
								selectedID--;
							} else if (selectedID == 0) {
								selectedID = (short) (lineCount - 1);
								if (isPage) {
									lineOff = (short) (selectedID - selectedID % lineMax);
								} else {
									lineOff = (short) (selectedID - lineMax + 1);
									if (lineOff < 0) {
										lineOff = 0;
									}
								}
							}
						} else {
							selectedID = (short) (lineCount - 1);
							lineOff = (short) (selectedID - selectedID % lineMax);
						}
					}
				} else if (key == 6) {
					if (canSelected) {
						if (selectedID >= lineOff + lineMax - 1 || selectedID >= lineCount - 1) {
							// 到达页面或行尾
							if (selectedID == lineCount - 1) {
								// 到达全体末尾
								selectedID = 0;
								lineOff = 0;
							} else if (selectedID == lineOff + lineMax - 1) {
								// 非全体末尾
								if (lineOff + lineMax < lineCount) {
									// 页面有余量(页面到头)
									if (isPage) {// 翻页
										lineOff += lineMax;
										selectedID++;
									} else {// 上次到头
										lineOff++;
										selectedID++;
									}
								} else {// 页面无余量
										// 到达全体末尾，指向全体首部
									lineOff = 0;
									selectedID = 0;
								}
							}
						} else {
							selectedID++;
						}
					} else {
						// Without selection, scrolling happens only when the rows exceed one
						// window, and it wraps to the top once the window already reaches the end.
						if (lineMax < lineCount) {
							if (isPage) {
								// 当 显示超过1页时
								if (lineOff + lineMax >= lineCount) {
									// 当无更多时
									lineOff = 0;
								} else {
									// 当还有更多时
									lineOff += lineMax;
								}
							} else {
								// 单页操作
								if (lineOff + lineMax >= lineCount) {
									// 当无更多时
									lineOff = 0;
								} else {
									// 当还有更多时
									lineOff++;
								}
							}
						}
					}
				} else if (key == 2) {
					// Keys 2 and 5 jump a whole window back or forward and put the selection on
					// the new first row; both do nothing when all rows fit in one window. Example:
					// lineOff 3 with lineMax 4 going back gives -1, which is clamped to 0.
					if (canSelected && lineCount > lineMax && lineOff > 0) {
						lineOff -= lineMax;
						if (lineOff < 0) {
							lineOff = 0;
						}
						selectedID = lineOff;
					}
				} else if (key == 5) {
					if (canSelected && lineCount > lineMax && lineOff + lineMax < lineCount) {
						lineOff += lineMax;
						selectedID = lineOff;
					}
				}
			}
		}
		// Keys 22, 21 and 23 have already returned true; the rest, handled or not, also pass to
		// Control.keyPressed.
		return super.keyPressed(key);
	}


	/**
	 * Sets geometry and count, puts window and selection on row 0, and derives listHeight =
	 * lineheight × lineMax, for example 30 × 5 = 150.
	 */
	protected void initPrams(final int lineCount, final int listX, final int listY, final int lineheight,
			final int lineMax) {
		this.listX = (short) listX;
		this.listY = (short) listY;
		lineHeight = (short) lineheight;
		lineOff = 0;
		selectedID = 0;
		this.lineCount = (short) lineCount;
		this.lineMax = (byte) lineMax;
		listHeight = (short) (lineheight * lineMax);
	}

	@Override
	public void draw(final Graphics g) {
		drawBackground(g);
		drawCaption(g);
		if (lineCount > 0) {
			// Rows from lineOff up to lineOff+lineMax-1, capped at lineCount, are placed at
			// successive multiples of lineHeight from listX or listY. Color and clip are reset
			// before each row, so settings left by one row do not reach the next.
			for (int i = lineOff; i < lineOff + lineMax && i < lineCount; i++) {
				if (isHorizontal) {
					final int tx = listX + (i - lineOff) * lineHeight;
					g.setColor(0xffffff);
					g.setClip(0, 0, 800, 480);
					drawLine(g, i, tx, listY, canSelected && i == selectedID);
				} else {
					final int ty = listY + (i - lineOff) * lineHeight;
					g.setColor(0xffffff);
					g.setClip(0, 0, 800, 480);
					drawLine(g, i, listX, ty, canSelected && i == selectedID);
				}
			}
		} else {
			drawNone(g);
		}
	}

	public short getLineCount() {
		return lineCount;
	}

	public short getLinesHeight() {
		return listHeight;
	}

	public short getLineHeight() {
		return lineHeight;
	}

	public short getLineY() {
		return listY;
	}

	public short getLineX() {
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

	public void setListDrawLine(final IListDrawLine drawLine) {
		this.drawLine = drawLine;
	}

	/**
	 * For horizontal lists this returns an x coordinate: the selected row's place inside the
	 * window times lineHeight, added to the list origin.
	 */
	public int getCurrentY() {
		return isHorizontal ? listX + (selectedID - lineOff) * lineHeight : listY + (selectedID - lineOff) * lineHeight;
	}

	public void setSelectedIndex(final short lineSelected) {
		this.selectedID = lineSelected;
	}

	/**
	 * 1-based page of the window's first row; lineOff 8 with lineMax 4 gives page 3.
	 */
	public int getCurrentPage() {
		return lineOff / lineMax + 1;
	}

	/**
	 * Rounds up: 10 rows at 4 per page gives (10+3)/4 = 3 pages, and 0 rows gives 0.
	 */
	public int getTotalPage() {
		return (lineCount + lineMax - 1) / lineMax;
	}

	/**
	 * True when rows are hidden before the window; canDrawDown below is true when rows are hidden
	 * after it.
	 */
	protected boolean canDrawUp() {
		return lineCount > 0 && lineOff > 0;
	}

	protected boolean canDrawDown() {
		return lineCount > 0 && lineOff + lineMax < lineCount;
	}

	protected void drawNone(final Graphics g) {
		// The message is drawn only for an empty list, at fixed screen coordinates.
		if (lineCount == 0) {
			UIUtil.drawTraceString(g, Strings.getString(R.string.window_noinfo), 0, 400,
					230, 0xFFE600, 0, 17);
		}
	}

	public void setListDrawCaption(final IListDrawCaption drawCaption) {
		this.drawCaption = drawCaption;
	}

	protected abstract void drawBackground(Graphics g);

	protected abstract void drawCaption(Graphics g);

	protected abstract void drawLine(Graphics g, int index, int x, int y, boolean isSelected);
}
