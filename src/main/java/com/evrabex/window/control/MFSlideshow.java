/*
 * Cycles images inside a rectangle. doing waits on a MainAni timer. When the timer fires, the
 * current image slides left by rect.w/15 per call while the next enters from the right. The index
 * then advances, wrapping to 0. draw paints the remaining part of the current image and the
 * revealed part of the next one. setRect must be called before doing or draw, since both read
 * rect.
 */
package com.evrabex.window.control;

import com.evrabex.common.Rectangle;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * @Description: 幻灯片控件
 *
 */
public class MFSlideshow extends Control {

	private Image[] images;
	public Rectangle rect;
	private MainAni aniTime;

	private int currentIndex;
	private boolean aniStart;
	private int offx;

	public MFSlideshow(Image[] images, long playTime) {
		this.images = images;
		this.aniTime = new MainAni(playTime);
		this.currentIndex = 0;
	}

	public void setRect(Rectangle rect) {
		this.rect = rect;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void doing() {
		super.doing();
		if (aniStart) {
			// Example: with w=300 the step is 20 px, so offx first exceeds 300 on the 16th call
			// and the slide ends.
			offx += rect.w / 15;
			if (offx > rect.w) {
				offx = 0;
				aniStart = false;
				// The timer restarts only after a slide finishes, so the play time counts from the
				// end of each slide.
				aniTime.init();
				currentIndex++;
				if (currentIndex > images.length - 1) {
					currentIndex = 0;
				}

			}
		} else {
			aniTime.doing();
			if (aniTime.nextFrame()) {
				aniStart = true;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (images.length > 0) {
			int index = currentIndex;
			if (index > images.length - 1) {
				index = images.length - 1;
			}
			drawImage(g, 0, index);

			// The last image pairs with the first, so the show loops.
			if (currentIndex == images.length - 1) {
				index = 0;
			} else {
				index = currentIndex + 1;
			}
			drawImage(g, 1, index);
		}
	}

	private void drawImage(Graphics g, int index, int imgIndex) {
		if (imgIndex > images.length - 1) {
			imgIndex = images.length - 1;
		}
		int y = rect.y + rect.h / 2;
		// Example: w=300, offx=120. The current image is drawn at rect.x from source x 120, 180 px
		// wide. The next image is drawn at rect.x+180 from source x 0, 120 px wide.
		int x = index == 0 ? rect.x : rect.x - offx + rect.w * index;
		HighGraphics.drawImage(g, images[imgIndex], x, y, index == 0 ? offx
				: 0, 0, index == 0 ? rect.w - offx : offx, rect.h,
				2);
	}

}
