/*
 * Plays one battle tip bubble over a role: a skill name on a background, a downloaded animation,
 * or a miss animation when tipType is 3. Each call to doing advances the state in step: it waits
 * for downloads, holds for a few ticks, then rises and fades until over is set. draw picks the
 * same kind of tip from tipType and animiTip and adds cx, cy and a random offset. canDoNext turns
 * true partway through so TriggerSkillTips can start the next tip, and destroy frees the miss
 * image and the image downloads.
 */
package com.evrabex.game.battle.role;

import android.graphics.Paint;

import com.evrabex.common.DoingManager;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadBaseAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class TriggerSkillTip {

	private PassiveTipVo tipVo;
	public int cx, cy;
	private int alpha;

	/** 0：初始化图片，1：准备开始动画，2：头像上升 3：结束，消除*/
	public int step;

	/**
	 * Tick counter shared by two steps: in step 1 it counts hold ticks, then it is reset to 0 and
	 * in step 2 it is the rise speed, growing by one each tick.
	 */
	private int doingDick;

	private boolean canDoNext;

	private DownloadBaseAnimi animiDownload;
	private DownloadImage[] imageDownloads;
	private AnimiPlayer player;

	private boolean over;

	/**
	 * Its alpha is lowered during the rise and is used for the skill-name background and the
	 * downloaded animation; the miss animation is drawn without it, so it does not fade.
	 */
	private Paint paint;

	private int offx, offy;

	public TriggerSkillTip(PassiveTipVo tipVo) {
		this.tipVo = tipVo;
		cx = 0;
		cy = 0;
		alpha = 255;
		step = 0;
		over = false;
		doingDick = 0;
		canDoNext = false;
		paint = new Paint();
		// Random offset added to every draw position of this tip.
		offx = SimpleUtil.getRnd(60) - 30;
		offy = SimpleUtil.getRnd(20);
		// Miss tips load their resources here and start no downloads, so isDownloaded finds
		// nothing pending.
		if (tipVo.tipType == 3) {
			imgMiss = ImagesUtil.createImage(R.drawable.ui_zd_miss);
			missAni = new AnimiPlayer(new AnimiInfo(R.raw.ui_zd_miss));
			missAni.setImage(imgMiss);
		} else if (tipVo.animiTip) {
			initAnimi();
		}
	}

	private Image imgMiss;
	private AnimiPlayer missAni;

	/** 初始化动画资源 */
	private void initAnimi() {
		String ani = tipVo.aniName;
		// aniName must not be empty; its last character chooses between the DownloadAnimi and
		// DownloadAnimi2 loaders.
		if (ani.charAt(ani.length() - 1) == 'i') {
			animiDownload = new DownloadAnimi((byte) 8, ani);
		} else {
			animiDownload = new DownloadAnimi2((byte) 8, ani);
		}
		DoingManager.getInstance().put(animiDownload);
		imageDownloads = new DownloadImage[tipVo.imagesName.length];
		for (int i = 0; i < imageDownloads.length; i++) {
			// An empty name leaves a null slot that isDownloaded and doing skip; each slot keeps
			// its index, so setImage(j, ...) matches the name at that position.
			if (tipVo.imagesName[i].length() > 0) {
				imageDownloads[i] = new DownloadImage(true, (byte) 8, tipVo.imagesName[i]);
				DoingManager.getInstance().put(imageDownloads[i]);
			}
		}
	}

	public void doing() {
		if (step == 0) {
			// The player is built only once every download has finished, which is why drawAnimi
			// draws nothing while step is 0.
			if (isDownloaded()) {
				if (tipVo.animiTip) {
					player = new AnimiPlayer(animiDownload.getAnimi());
					for (int j = 0; j < imageDownloads.length; j++) {
						if (imageDownloads[j] != null) {
							player.setImage(j, imageDownloads[j].getImg());
						}
					}
					player.setCurrentAction(tipVo.actionIndex);
					player.setDuration(2);
				}
				step++;
			}
		} else if (step == 1) {
			if (tipVo.tipType == 3) {
				canDoNext = true;
				step++;
			} else {
				// Other tips hold for 9 ticks: canDoNext becomes true on the 5th tick and step
				// advances on the 9th, while miss tips pass through in a single tick.
				doingDick++;
				if (doingDick > 4) {
					canDoNext = true;
				}
				if (doingDick > 8) {
					doingDick = 0;
					step++;
				}
			}
		} else if (step == 2) {
			// Starting from cy 0, the rise speed goes 1, 2, 3 and so on, so cy is -45 after 9
			// ticks and -55 after 10, which ends the tip with alpha at 105.
			alpha -= 15;
			paint.setAlpha(alpha);
			doingDick++;
			cy -= doingDick;

			if (cy < -50) {
				step++;
				over = true;
			}
		}
		// The miss animation only advances once step 0 is past.
		if (step > 0 && missAni != null) {
			missAni.nextFrame();
		}
	}

	/** 判断是否已经加载完内部的图片 */
	private boolean isDownloaded() {
		if (animiDownload == null || animiDownload.isDownloaded()) {
			if (imageDownloads != null) {
				for (int i = 0; i < imageDownloads.length; i++) {
					if (imageDownloads[i] == null) {
						continue;
					}
					if (!imageDownloads[i].isDownloaded()) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	private void drawText(Graphics g, int sx, int sy) {
		HighGraphics.drawImage(g, ImagesUtil.imgSelectSkillTipBg, sx, sy, 3, paint);
		HighGraphics.drawString(g, tipVo.skillName, sx + cx, sy - 10, Graphics.HCENTER, 0xf83848);
	}

	private void drawAnimi(Graphics g, int sx, int sy) {
		if (step > 0) {
			player.draw(g, sx, sy, paint);
		}
	}
	
	private void drawMiss(Graphics g, int sx, int sy){
		missAni.draw(g, sx, sy);
	}

	public void draw(Graphics g, int sx, int sy) {
		if (!over) {
			if (tipVo.tipType == 3) {
				drawMiss(g, sx + cx + offx, sy + cy + offy);
			} else if (tipVo.animiTip) {
				drawAnimi(g, sx + cx + offx, sy + cy + offy);
			} else {
				drawText(g, sx + cx + offx, sy + cy + offy);
			}
		}
	}

	public boolean isOver() {
		return over;
	}

	/** 是否可以进行下一个冒泡 */
	public boolean isCanDoNext() {
		return canDoNext;
	}

	public void destroy() {
		if (imgMiss != null) {
			imgMiss.recycle();
			imgMiss = null;
		}
		if (imageDownloads != null) {
			for (int i = 0; i < imageDownloads.length; i++) {
				if (imageDownloads[i] != null) {
					imageDownloads[i].destroy();
					imageDownloads[i] = null;
				}
			}
		}
	}
}
