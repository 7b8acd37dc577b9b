/*
 * Keeps one scroll offset along a single axis, vertical or horizontal as chosen by
 * horizontalEnable, for content larger than scrollArea. Call initScroll with the content size
 * before scrolling. A press inside the area starts a drag, and each drag event moves the offset
 * through setOffsetY, which clamps it. On release the last drag delta becomes a fling speed that
 * doing() decays by one each tick and uses to keep moving the offset. doing() also recomputes the
 * scroll bar position that draw() paints.
 */
package com.evrabex.game.sociaty.basetool;

import com.evrabex.common.Rectangle;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ScrollControl extends Control {
	/**
	 * Last pointer coordinate seen during a drag; despite the name it holds x in horizontal mode.
	 */
	public int beginY;
	/**
	 * Delta between the last two pointer events; setSpeed resets it to 0.
	 */
	public int gap;
	public int speed;
	private boolean isPressed;
	/**
	 * Runs from (area size minus content size) up to 0; for example, area height 300 and content
	 * 500 give the range -200 to 0.
	 */
	public int offset;
	public int contentHeight;
	public int contentWidth;
	/**
	 * Cap on fling speed magnitude; it is static and not final, so a change affects every
	 * instance.
	 */
	public static int MAX_SPEED = 30;
	public Rectangle scrollArea;

	public int scrollBarOffset;
	public Image imgScrollBar;
	public boolean hasScrollBar;

	public boolean horizontalEnable;

	public boolean isBarVisible;

	public ScrollControl(int x, int y, int w, int h, boolean hsb, boolean horizontal) {
		scrollArea = new Rectangle(x, y, w, h);
		hasScrollBar = hsb;
		scrollBarOffset = 0;
		horizontalEnable = horizontal;
	}

	/**
	 * In horizontal mode the argument is the content width; the bar is shown only when the content
	 * is strictly larger than the area.
	 */
	public void initScroll(int contentH) {
		if (horizontalEnable) {
			this.contentWidth = contentH;
			if (contentWidth <= scrollArea.w) {
				isBarVisible = false;
			}
			else {
				isBarVisible = true;
			}
		}
		else {
			this.contentHeight = contentH;
			if (contentHeight <= scrollArea.h) {
				isBarVisible = false;
			}
			else {
				isBarVisible = true;
			}
		}
		// The bar image is loaded lazily, only once, and again only after clean() has set it to
		// null.
		if (hasScrollBar && isBarVisible && imgScrollBar == null) {
			imgScrollBar = ImagesUtil.createImage(R.drawable.scroll_bar);
		}
		// Clamps the existing offset into the new range rather than resetting it. When the content
		// fits, the offset is set back to 0.
		if (!isBarVisible) {
			offset = 0;
		}
		setOffsetY(0);
	}

	@Override
	public void draw(Graphics g) {
		if (hasScrollBar && isBarVisible) {
			if (horizontalEnable) {
				HighGraphics.drawImageRotate(g, imgScrollBar, scrollArea.x + scrollBarOffset, scrollArea.y, imgScrollBar.getWidth(), imgScrollBar.getHeight(), 0, 0, 5);
			}
			else {
				// Vertical bar sits at the right edge of the area; the horizontal one is drawn
				// rotated along the top edge.
				HighGraphics.drawImage(g, imgScrollBar, scrollArea.x + scrollArea.w, scrollArea.y + imgScrollBar.getHeight() / 2 + scrollBarOffset, 0, 0, imgScrollBar.getWidth(), imgScrollBar.getHeight(), 2);
			}
		}
	}

	@Override
	public void doing() {
		// Friction: speed moves one step toward zero before it is applied, so a fling at 30 moves
		// 29+28+...+1 = 435 pixels unless it is clamped first.
		if (speed > 0) {
			speed--;
		}
		else if (speed < 0) {
			speed++;
		}
		setOffsetY(speed);
		// The bar is repositioned only here, so drags show on the bar at the next tick.
		calcScrollBarOffset();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (horizontalEnable) {
			// Drags start only when the content overflows; super.pointerPressed runs either way.
			if (scrollArea.w < contentWidth && isCanPressed(x, y)) {
				beginY = x;
				speed = 0;
				isPressed = true;
			}
		}
		else {
			if (scrollArea.h < contentHeight && isCanPressed(x, y)) {
				beginY = y;
				speed = 0;
				isPressed = true;
			}
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (isPressed) {
			if (horizontalEnable) {
				// Applies only the distance since the previous event, then stores the new position
				// as the next base.
				gap = x - beginY;
				setOffsetY(gap);
				beginY = x;
			}
			else {
				gap = y - beginY;
				setOffsetY(gap);
				beginY = y;
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (isPressed) {
			if (horizontalEnable) {
				// A release at the last drag coordinate keeps the previous gap, so the fling
				// continues at the last drag's velocity.
				if (x != beginY) {
					gap = x - beginY;
				}
				setSpeed(gap);
				isPressed = false;
			}
			else {
				if (y != beginY) {
					gap = y - beginY;
				}
				setSpeed(gap);
				isPressed = false;
			}
		}
	}

	/**
	 * Takes a delta, not an absolute value, and does nothing when the content fits. Example: area
	 * 300, content 500, offset -190, delta -20 gives -210, which is clamped to -200.
	 */
	protected void setOffsetY(int y) {
		if (horizontalEnable) {
			if (scrollArea.w < contentWidth) {
				if (offset + y < scrollArea.w - contentWidth) {
					offset = scrollArea.w - contentWidth;
				}
				else if (offset + y > 0) {
					offset = 0;
				}
				else {
					offset += y;
				}
			}
		}
		else {
			if (scrollArea.h < contentHeight) {
				if (offset + y < scrollArea.h - contentHeight) {
					offset = scrollArea.h - contentHeight;
				}
				else if (offset + y > 0) {
					offset = 0;
				}
				else {
					offset += y;
				}
			}
		}
	}

	public boolean isCanPressed(int x, int y) {
		return Rectangle.isIn(x, y, scrollArea);
	}

	/**
	 * True only when the content overflows and the offset has reached its lower limit, meaning the
	 * view is scrolled to the bottom or right end.
	 */
	public boolean isStartDownload() {
		boolean canDownload = true;
		if (horizontalEnable) {
			if (offset > scrollArea.w - contentWidth || scrollArea.w >= contentWidth) {
				canDownload = false;
			}
		}
		else {
			if (offset > scrollArea.h - contentHeight || scrollArea.h >= contentHeight) {
				canDownload = false;
			}
		}
		return canDownload;
	}

	protected void setSpeed(int gap) {
		// For example, a gap of 45 becomes a speed of 30 and -45 becomes -30.
		if (gap > MAX_SPEED) {
			gap = MAX_SPEED;
		}
		else if (gap < -MAX_SPEED) {
			gap = -MAX_SPEED;
		}
		speed = gap;
		// Clearing gap means that a later release with no drag in between gives a speed of 0.
		this.gap = 0;
	}

	protected void calcScrollBarOffset() {
		if (hasScrollBar && isBarVisible) {
			if (horizontalEnable) {
				// Horizontal mode measures the track with the image height because the bar is
				// drawn rotated.
				float perO = Math.abs(offset) / (float) (contentWidth - scrollArea.w);
				int width = scrollArea.w - imgScrollBar.getHeight();
				scrollBarOffset = (int) (width * perO);
			}
			else {
				// Example: area 300, content 500, offset -100, image height 40 gives 0.5 of a
				// 260-pixel track, so the bar offset is 130.
				float per = Math.abs(offset) / (float) (contentHeight - scrollArea.h);
				int height = scrollArea.h - imgScrollBar.getHeight();
				scrollBarOffset = (int) (height * per);
			}
		}
	}

	/**
	 * After this, draw must not run with the bar visible until initScroll reloads the image.
	 */
	public void clean() {
		if (imgScrollBar != null) {
			imgScrollBar.getBitmap().recycle();
			imgScrollBar = null;
		}
	}
}
