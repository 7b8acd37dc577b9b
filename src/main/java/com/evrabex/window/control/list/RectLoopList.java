/*
 * Picker-style list in which a one-row band in the middle of the list area marks the selection,
 * and selectedID is the row nearest that band, worked out from the scroll offset. On release,
 * scroll() picks a target offset that is a whole multiple of lineHeight, either from a tap on an
 * unselected row or from the fling speed. LoopScrollControl slows down toward that target and then
 * creeps one pixel per frame. When the speed reaches zero, doing() fires eventCallback once per
 * release, guarded by isCallback, and rows crossing the band are drawn in two slices so that only
 * the part inside it is highlighted.
 */
package com.evrabex.window.control.list;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.adapter.Debug;
import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.ScrollControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RectLoopList extends RectList {

	/**
	 * Row tapped on release; scroll() compares it with pressID to tell a tap from a drag that ends
	 * on another row.
	 */
	protected int	targetID;
	/**
	 * Offset the scroll control moves toward; once the speed is zero, gotoTarget moves the offset
	 * one pixel per frame until it matches.
	 */
	protected int	targetOffset;
	/**
	 * True once the callback for the current resting position has fired; pointerReleased clears it
	 * so doing() fires again after the list settles.
	 */
	protected boolean isCallback;
	/**
	 * Top of the selection band within the list area, and the extra y shift of every row, so
	 * offset 0 puts row 0 in the band.
	 */
	protected int	startY;

	public RectLoopList(int rectX, int rectY, int rectW, int rectH,
			int lineCount, int lineHeight, boolean hasScrollBar) {
		scroll = new LoopScrollControl(rectX, rectY, rectW, rectH, hasScrollBar);
		initCount(lineCount, lineHeight);
	}

	public void initCount(int lineCount, int lineHeight) {
		super.initCount(lineCount, lineHeight);
		if(lineCount > 0){
			// Centres one row: for example h=200 and lineHeight=40 gives startY=80.
			startY = (listArea.h-lineHeight)/2;
		}
		selectedID = (short) calcID(-scroll.offset);
		// Set to true so that initialising the list does not fire the callback.
		isCallback = true;
	}
	
	@Override
	protected void initBuffer() {
		// The buffer is one row tall; it holds a single row, which is then copied in slices.
		if (lineCount > 1) {
			bufferImage = Image.createImage("RectLoopList" + hashCode(), listArea.w, lineHeight);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setFont(SimpleUtil.SMALL_FONT);
			pClear = new Paint();
			// DST_OUT with an opaque colour erases destination pixels wherever this paint draws.
			pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			pClear.setColor(0xFFFFFFFF);
		}
	}

	public void resumeCount(int lineCount) {
		super.resumeCount(lineCount);
		if(lineCount > 0){
			startY = (listArea.h-lineHeight)/2;
		}
		selectedID = (short) calcID(-scroll.offset);
		isCallback = true;
	}

	public void doing() {
		super.doing();
		selectedID = (short) calcID(-scroll.offset);
		// Fires once, after the motion has stopped, and only for a valid row.
		if (scroll.speed == 0 && eventCallback != null && !isCallback) {
			if (selectedID > -1) {
				eventCallback(selectedID);
				isCallback = true;
			}
		}
	}

	public void draw(Graphics g) {
		drawBackground(g);
		drawCaption(g);
		if (lineCount > 0) {
			for (int i = 0; i < lineCount; i++) {
				int ty = listY + lineHeight * i + scroll.offset + startY;
				if (lineHeight + ty > listY || ty < listY) {
					drawLine(g, i, listX, ty, i == selectedID);
				}
			}
		}
		scroll.draw(g);
	}

	public boolean pointerPressed(int x, int y) {
		boolean res = super.pointerPressed(x, y);
		if (visible) {
			targetID = pressID;
		}
		return res;
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		if (visible && isPressed) {
			// Keeps the target on the dragged position, so the pixel creep in gotoTarget does not
			// pull against the finger.
			targetOffset = scroll.offset + scroll.gap;
		}
	}

	public void pointerReleased(int x, int y) {
		if (visible) {
			scroll.pointerReleased(x, y);
			if (isPressed) {
				// Compared with pressID in scroll(): if both match, the press and release were on
				// the same row.
				targetID = getClickedIndex(x, y);
				// Uses the speed the scroll control holds after its own release handling.
				scroll(scroll.speed);
				isCallback = false;
			}
			isPressed = false;
		}
	}

	
	@Override
	protected void drawLine(Graphics g, int index, int x, int y,
			boolean isSelected) {
		if (drawLine != null) {
			if (Rectangle.isIn(x, y, listArea)) {
				if (Rectangle.isIn(x, lineHeight + y, listArea)) {
					// The row's bottom edge lies inside the band: the lower slice is drawn
					// highlighted if this row or the next is selected, so the band looks
					// highlighted as a whole, and the upper slice is drawn plain.
					if (lineHeight + y > listArea.y+startY && lineHeight + y < listArea.y+startY+lineHeight) {
						bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
						clearImageBuffer();
						drawLine.drawLine(bufferGraphics, index, 0, 0, selectedID == index || selectedID == index + 1);
						HighGraphics.drawImage(g, bufferImage, x,
								listArea.y+startY, 0, listArea.y+startY - y,
								bufferImage.getWidth(), lineHeight + y - listArea.y-startY);

						bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
						clearImageBuffer();
						drawLine.drawLine(bufferGraphics, index, 0, 0,false);
						HighGraphics.drawImage(g, bufferImage, x, y, 0, 0,
								bufferImage.getWidth(), listArea.y+startY - y);
					}else{
						// The row's top edge lies inside the band: the upper slice takes the band
						// highlight if this row or the previous one is selected, and the lower
						// slice is drawn plain.
						if (y > listArea.y+startY && y < listArea.y+startY+lineHeight) {
							bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
							clearImageBuffer();
							drawLine.drawLine(bufferGraphics, index, 0, 0, selectedID == index || selectedID == index - 1);
							HighGraphics
									.drawImage(g, bufferImage, x, y, 0, 0,
											bufferImage.getWidth(), listArea.y+startY
													+ lineHeight - y);
							bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
							clearImageBuffer();
							drawLine.drawLine(bufferGraphics, index, 0, 0,false);
	
							HighGraphics.drawImage(g, bufferImage, x,
									listArea.y+startY + lineHeight, 0,
									listArea.y+startY + lineHeight - y, bufferImage.getWidth(),
									y - listArea.y - startY);
						} else {
							g.setClip(x, y, listArea.w, listArea.h);
							drawLine.drawLine(g, index, x, y, isSelected);
						}
					}
				} else {
					// The row crosses the bottom of the list area, so the buffer copy is cut to
					// the height left inside the area.
					bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
					HighGraphics.drawImage(g, bufferImage, x, y, 0, 0,
							bufferImage.getWidth(), listArea.h + listArea.y - y);
				}
			} else {
				// The row crosses the top edge, so only the part from listArea.y down is copied
				// out of the buffer.
				if (Rectangle.isIn(x, lineHeight + y, listArea)) {
					bufferGraphics.setClip(0, 0, listArea.w, listArea.h);
					clearImageBuffer();
					drawLine.drawLine(bufferGraphics, index, 0, 0, isSelected);
					HighGraphics.drawImage(g, bufferImage, x, listArea.y, 0,
							listArea.y - y, bufferImage.getWidth(), lineHeight + y
									- listArea.y);
				}
			}
		}
	}
	
	protected void scroll(int speed) {
		// A tap on a row that is not already selected snaps to that row; anything else is treated
		// as a fling.
		if (targetID == pressID && targetID != selectedID && targetID > -1) {
			calcTargetOffsetById(targetID);
		} else {
			calcTargetOffset(speed);
		}
		int dis = targetOffset - scroll.offset;
		scroll.speed = calSpeed(dis);
	}

	/**
	 * Rounds the offset to the nearest row: lineHeight 40 and off 70 give 1, and since 30 > 20 the
	 * result becomes 2; off 60 gives 1, because a remainder of exactly half rounds down.
	 */
	protected int calcID(int off) {
		int temp = -1;
		if (lineCount > 0) {
			temp = off / lineHeight;
			if (off % lineHeight > lineHeight / 2) {
				temp += 1;
			}
		}
		return temp;
	}

	/**
	 * Adds the fling distance, rounds its magnitude to a whole row and clamps the result. For
	 * example, lineHeight 40, offset -50 and speed -3 give -56, whose magnitude 56 rounds to 40,
	 * so the target is -40.
	 */
	protected void calcTargetOffset(int speed) {
		if (lineCount > 0) {
			int dis = calcDistance(speed) + scroll.offset;
			int flag = 1;
			if (dis > 0) {
				flag = 1;
			} else {
				flag = -1;
			}
			dis *= flag;
			if (dis % lineHeight > lineHeight / 2) {
				dis += lineHeight - dis % lineHeight;
			} else {
				dis -= dis % lineHeight;
			}
			if (dis * flag <= -scroll.contentHeight + lineHeight) {
				targetOffset = -scroll.contentHeight + lineHeight;
			} else if (dis * flag >= 0) {
				targetOffset = 0;
			} else {
				targetOffset = dis * flag;
			}
			Debug.i("RectLoopList.targetOffset=" + (dis*flag));
		}
	}

	protected void calcTargetOffsetById(int id) {
		targetOffset = -(lineHeight * id);
	}

	/**
	 * Triangular sum of the speed: 4 gives 4+3+2+1=10 and -3 gives -6; 0 gives 0.
	 */
	protected int calcDistance(int speed) {
		int result = 0;
		int flag = 0;
		if (speed > 0) {
			flag = 1;
		} else {
			flag = -1;
		}
		for (int i = speed * flag; i > 0; i--) {
			result += i;
		}
		return flag * result;
	}
	
	/**
	 * Returns the smallest speed whose triangular sum reaches the length, capped at MAX_SPEED. For
	 * example, 10 gives 4, and 12 also gives 4, leaving 2 pixels for the creep; 0 gives 0.
	 */
	public int calSpeed(int length) {
		int sp = 0;
		int flag = 0;
		if (length > 0) {
			flag = 1;
		} else {
			flag = -1;
		}
		for (int i = length * flag; i > sp; i -= sp) {
			sp++;
			if (sp >= LoopScrollControl.MAX_SPEED) {
				sp = LoopScrollControl.MAX_SPEED;
			}
		}
		return flag * sp;
	}

	protected int getClickedIndex(int x, int y) {
		for (int i = 0; i < lineCount; i++) {
			int ty = listY + lineHeight * i + scroll.offset + startY;
			if (Rectangle.isIn(x, y, listX, ty, listArea.w, lineHeight)) {
				return i;
			}
		}
		return -1;
	}

	protected class LoopScrollControl extends ScrollControl {

		
		/**
		 * calSpeed caps at MAX_SPEED, which this constructor sets to 20.
		 */
		public LoopScrollControl(int rectX, int rectY, int rectW, int rectH,
				boolean hasScrollBar) {
			super(rectX, rectY, rectW, rectH, hasScrollBar);
			MAX_SPEED = 20;
		}

		public void doing() {
			// Speed falls by one before each move, so a start speed of 4 travels 3+2+1=6 pixels,
			// and gotoTarget's creep covers the rest.
			if (speed > 0) {
				speed--;
			} else if (speed < 0) {
				speed++;
			}
			gotoTarget(speed);
			calcScrollBarOffset();
			this.btnLayout.doing();
			if (this.dick++ > 10)
				this.dick = -10;
		}
		
		protected void setOffsetY(int y) {
			// Clamps the offset between -contentHeight+lineHeight and 0.
			if (offset + y <= -contentHeight + RectLoopList.this.lineHeight) {
				offset = -contentHeight + RectLoopList.this.lineHeight;
			} else if (offset + y >= 0) {
				offset = 0;
			} else {
				offset += y;
			}
		}
		
		protected void gotoTarget(int y) {
			if (y == 0) {
				if (offset > RectLoopList.this.targetOffset) {
					setOffsetY(-1);
				} else if (offset < RectLoopList.this.targetOffset) {
					setOffsetY(1);
				}
			} else {
				setOffsetY(y);
			}
		}
	}
}
