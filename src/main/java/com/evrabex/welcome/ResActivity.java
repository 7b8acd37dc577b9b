/*
 * Abstract loading screen that draws a gradient background, a framed image slideshow, two
 * character pictures, a rotating server tip and a progress area that subclasses fill in through
 * drawPercent. The constructor loads every image and animation and may open the game connection.
 * doing() runs once per frame to advance the slideshow, rotate tips and request them once. paint()
 * draws the frame, and destroyRes() releases most images. Layout depends on the region: English
 * and VN builds draw a cropped text strip, a loading bar and a tip banner, and other regions play
 * the text animation.
 */
package com.evrabex.welcome;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.evrabex.common.Consts;
import com.evrabex.common.Rectangle;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.MFSlideshow;
import com.evrabex.window.control.specialdraw.LoadingBg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 加载界面的基类
 * 
 */
public abstract class ResActivity extends Activity {
	/**
	 * Extra width added to the text strip's crop in English and VN builds. doingAnimi() cycles it
	 * through 0, 14, 28 and 42, so the visible width runs 68, 82, 96, 110 and then back to 68.
	 */
	private int newLoadDick;
	private AnimiInfo animi;
	private Image imgWenzi;
	private AnimiPlayer apWenzi;
	private AnimiInfo animiNvHai;
	private Image imgNvhai;
	private AnimiPlayer apNvhai;
	private Image imgPlayerBoy, imgPlayerGirl;

	private Image imgTipsBg, imgTips;
	private Image imgLoadingside;
	private Boxes boxes;
	private Paint shaderPaint;

	private Image[] images;
	private MFSlideshow mSlideshow;
	private LoadingBg loadingBg;

	protected ResActivity() {
		if (Region.isEn() || Region.isVN()) {
			animi = new AnimiInfo(R.raw.copyres_jiazai);
			imgWenzi = ImagesUtil.createImage(R.drawable.f_loading);
		} else {
			animi = new AnimiInfo(R.raw.copyres_jiazai);
			imgWenzi = ImagesUtil.createImage(R.drawable.copyres_wenzi);
		}
		apWenzi = new AnimiPlayer(animi);
		apWenzi.setImage(0, imgWenzi);
		apWenzi.setDuration(2);

		animiNvHai = new AnimiInfo(R.raw.copyres_nvhai);
		imgNvhai = ImagesUtil.createImage(R.drawable.copyres_nvhai);
		apNvhai = new AnimiPlayer(animiNvHai);
		apNvhai.setImage(imgNvhai);
		apNvhai.setDuration(2);

		imgPlayerBoy = ImagesUtil.createImage(R.drawable.ui_jz_boy);
		imgPlayerGirl = ImagesUtil.createImage(R.drawable.ui_jz_girl);
		
		imgTipsBg = ImagesUtil.createImage(R.drawable.init_img_tip);
		imgTips = ImagesUtil.createImage(R.drawable.init_img_tipva);
		
		imgLoadingside = ImagesUtil.createImage(R.drawable.ui_jz_cb);
		boxes = new Boxes();
		boxes.loadBoxImg33();
		shaderPaint = new Paint();
		// The gradient runs from the bottom-left to the top-right of the 800x480 screen and is
		// drawn by drawBackground.
		LinearGradient shader = new LinearGradient(0, 480, 800, 0, 0xff005d8a, 0xff03001c, Shader.TileMode.CLAMP);
		shaderPaint.setShader(shader);

		images = new Image[6];
		images[0] = ImagesUtil.createImage(R.drawable.ui_jz_dt);
		images[1] = ImagesUtil.createImage(R.drawable.ui_jz_fb);
		images[2] = ImagesUtil.createImage(R.drawable.ui_jz_jh);
		images[3] = ImagesUtil.createImage(R.drawable.ui_jz_jj);
		images[4] = ImagesUtil.createImage(R.drawable.ui_jz_sz);
		images[5] = ImagesUtil.createImage(R.drawable.ui_jz_xk);
		mSlideshow = new MFSlideshow(images, 5000);
		// Centres the slideshow horizontally on x = 400, 30 pixels from the top, sized to the
		// first image. drawBackground uses this rectangle to place the frame around it.
		mSlideshow.setRect(new Rectangle(400 - images[0].getWidth() / 2, 30, images[0].getWidth(), images[0]
				.getHeight()));
		loadingBg = new LoadingBg();
        
		// The check-and-set means the direct connection is opened only while tipsEnable is 0, so
		// loading screens created later do not open it again.
		if (ConnPool.getLoginHandler().tipsEnable == 0) {
			ConnPool.getLoginHandler().tipsEnable = 1;
			ConnPool.getGameConn().openDirect(
					Consts.DEFAULT_IP, false);
		}
	}

	@Override
	public void doing() {
		mSlideshow.doing();
		if (ConnPool.getLoginHandler().tips != null) {
			if (ConnPool.getLoginHandler().tips != null && ConnPool.getLoginHandler().tips.length > 0) {
				// Shows each tip for about three seconds, then moves to the next one and wraps to
				// index 0 past the end of the array.
				if ((System.currentTimeMillis() - curTime) > 3000) {
					tipIndex++;
					if (ConnPool.getLoginHandler().tips.length <= tipIndex) {
						tipIndex = 0;
					}
					curTime = System.currentTimeMillis();
				}
			}
		}
		
		// On the first frame checkStep becomes 1 and tips are requested unless tipsEnable is 2. It
		// is then set to 100, which the cap keeps from ever matching 1 again.
		if (checkStep < 100) {
			checkStep++;
		}
		if (checkStep == 1) { // 首次执行时请求tips
			if (ConnPool.getLoginHandler().tipsEnable != 2) {
				ConnPool.getLoginHandler().reqTips();
			}
			checkStep = 100;
		}
	}

	/**
	 * Frees the images created in the constructor except the text and girl animations. paint() and
	 * drawBackground() must not run after this, because they draw the images set to null here.
	 */
	protected void destroyRes() {
		boxes.destroyBoxImg33();
		imgPlayerBoy.recycle();
		imgPlayerBoy = null;
		imgPlayerGirl.recycle();
		imgPlayerGirl = null;
		
		imgLoadingside.recycle();
		imgLoadingside = null;
		
		imgTipsBg.recycle();
		imgTipsBg = null;
		imgTips.recycle();
		imgTips = null;
		loadingBg.destroy();
		for (int i = 0; i < images.length; i++) {
			images[i].recycle();
			images[i] = null;
		}
	}

	protected void doingAnimi() {
		if (Region.isEn() || Region.isVN()) {
			if (newLoadDick > 28) {
				newLoadDick = 0;
			} else {
				newLoadDick += 14;
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		drawBackground(g);
		int x = 600;
		if (Region.isEn() || Region.isVN()) {
			HighGraphics.drawImage(g, imgWenzi, x - imgWenzi.getWidth() / 2, 230, 0, 0, newLoadDick + 68, imgWenzi.getHeight(), 2);
			HighGraphics.drawImage(g, imgLoadingside, 190, 363, 0, 0, 40, 34);
			HighGraphics.drawImageRotate(g, imgLoadingside, 570, 363, 40, 37, 0, 0, 2);
			// step is the progress value that subclasses set. LoadingBg uses it to draw the bar
			// starting at x = 230.
			this.loadingBg.drawLoading(g, 230, 363 + 27, step);
			ImagesUtil.drawFillImage(g, imgTipsBg, 168, 425, 465, 32, 0, 0, 11, 32, 12, 0, 16, 32);
			HighGraphics.drawImage(g, imgTips, 175, 432, 0, 0, 61, 20);
		} else {
		apWenzi.draw(g, x, 230);//加载中
		}
		if (ConnPool.getLoginHandler().tips != null) {
			if (ConnPool.getLoginHandler().tips != null && ConnPool.getLoginHandler().tips.length > 0) {
				HighGraphics.drawString(g, ConnPool.getLoginHandler().tips[tipIndex], 175 + 63, 435, 0xffffff);
			}
		}
		g.setFont(SimpleUtil.SMALL_FONT);
		drawPercent(g, 400, 380);
	}

	private int tipIndex;
	private long curTime;
	private int checkStep;
	/**
	 * Progress value that subclasses update and that paint() passes to the loading bar.
	 */
	protected int step;

	/**
	 * Subclasses draw their progress readout here. paint() calls it last, with the small font
	 * already set, at (400, 380).
	 */
	abstract protected void drawPercent(Graphics g, int x, int y);

	protected void drawBackground(Graphics g) {
		g.setClip(0, 0, 800, 480);
		Canvas cvs = g.getCanvas();
		cvs.save();
		cvs.drawRect(0, 0, 800, 480, shaderPaint);
		cvs.restore();
		mSlideshow.draw(g);
		// The frame extends 12 pixels left of the slideshow and 10 pixels past its right edge,
		// with 24 extra pixels of height.
		boxes.draw(g, (byte) 69, mSlideshow.rect.x - 12, 20, mSlideshow.rect.w + 22, mSlideshow.rect.h + 24);
		HighGraphics.drawImage(g, imgPlayerGirl, 18, 166, 0, 0, imgPlayerGirl.getWidth(), imgPlayerGirl.getHeight());
		HighGraphics.drawImage(g, imgPlayerBoy, 615, 146, 0, 0, imgPlayerBoy.getWidth(), imgPlayerBoy.getHeight());
	}
	
	protected void setViewLoadingIndex(Boolean isView ) {
		this.loadingBg.setViewImgIndex(isView);
	}
}
