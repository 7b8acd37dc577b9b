/*
 * A banner that slides up the screen, holds at the top for a second, then fades out and tears
 * itself down. setVisible(true) resets speed, offset and alpha and loads the background image.
 * doing() is called once per frame to advance the animation. draw() paints the image and a
 * caller-supplied string at offsetY plus TARGET_Y while visible. The constructor overwrites the
 * shared singleton, so any new TipsRemind replaces it.
 */
package com.evrabex.game;

import android.graphics.Paint;

import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class TipsRemind {

	private static final byte MAX_SPEED = 30;
	private static final int TARGET_Y = 130 + 130;

	private static TipsRemind instance;
	private Image specialdrawbg;
	private boolean visible;
	private int offsetY;
	private int speed;
	private Paint paint;
	private int alpha;
	private long beginTime;
	private boolean display;
	private boolean isPressed;
	public StringBuffer sb;

	public TipsRemind() {
		instance = this;
		visible = false;
		offsetY = 480 / 2;
		paint = new Paint();
		paint.setAntiAlias(true);
		sb = new StringBuffer();
	}

	public static TipsRemind getInstance() {
		if (instance == null) {
			instance = new TipsRemind();
		}
		return instance;
	}

	private void init() {
		if (specialdrawbg == null) {
			specialdrawbg = ImagesUtil.createImage(R.drawable.specialdrawbg);
		}
	}

	public void doing() {
		if (visible) {
			// Speed drops by 2 each frame down to a floor of 2, so the banner slows as it rises:
			// starting from MAX_SPEED 30, the first step moves it 28 pixels, from 260 to 232.
			if (speed > 2)
				speed -= 2;
			else
				speed = 2;
			if (offsetY <= 0) {
				offsetY = 0;
				// beginTime is taken only once, on arrival at the top, so the one-second hold
				// below is measured from that moment.
				if (!display) {
					beginTime = System.currentTimeMillis();
					display = true;
				}

			} else {
				offsetY -= speed;
			}

			// fade out after staying one second at the top
			if (offsetY == 0) {
				if (System.currentTimeMillis() - beginTime > 1000) {
					alpha -= 8;
					paint.setAlpha(alpha);
				}
			}

			// At 8 per frame, alpha 255 goes negative after 32 fading frames (255 - 256 = -1),
			// which hides the banner and releases its image.
			if (alpha < 0) {
				destroy();
			}
		}
	}

	public void destroy() {
		visible = false;
		display = false;
		if (specialdrawbg != null) {
			specialdrawbg.recycle();
			specialdrawbg = null;
		}
		sb = null;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		// Each show restarts from offset TARGET_Y at full speed and full opacity; init reloads the
		// image only if destroy has released it.
		if (visible) {
			speed = MAX_SPEED;
			offsetY = TARGET_Y;
			alpha = 255;
			paint.setAlpha(alpha);
			init();
		}
	}

	public void draw(Graphics g, String str) {
		if (visible) {
			HighGraphics.drawImage(g, specialdrawbg, 175, offsetY + TARGET_Y, 0,
					0, specialdrawbg.getWidth(), specialdrawbg.getHeight(),
					paint);

			HighGraphics.drawString(g, str, 400, offsetY + TARGET_Y + 30, 17, 15236608);
		}

	}

}
