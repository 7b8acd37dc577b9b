/*
 * Plays the win or loss banner after a battle, then hands control to a GameResult monitor. The
 * constructor chooses one of three paths: guide mode, win or loss. It loads the matching images
 * and sound, and destroy() releases them by the same test. Each doing() tick advances step through
 * a fade-in and zoom, then an animation or a sliding piece, then a fixed hold. On step 15, it
 * calls destroy() and sets the next monitor. Drawing happens only in drawUpper, using the shared
 * paint alpha and scale.
 */
package com.evrabex.game.battle.monitor.gameover;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrabex.data.battle.GameOverData;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 战斗胜利或失败
 */
public class GameOver extends Monitor {

	private GameOverData gd;
	private AnimiPlayer animiWin;
	private AnimiModules animiFail;
	/**
	 * Vertical offset for the loss image's module 2; grows by 2 per tick from 0 to 32 during step
	 * 1.
	 */
	private int dick;
	/**
	 * Phase counter for doing(); steps 2 to 14 are a plain hold before the switch at 15.
	 */
	private int step;
	private Image imgWin, imgWin2;
	private Image imgFail;
	private Paint paint;
	/**
	 * Zoom factor for the centre animation; together with the paint alpha it drives the step 0
	 * fade-in and shrink.
	 */
	private float scale;
	private Guide guide;

	public GameOver(BattleController b, GameOverData gd) {
		super(b);
		// Any running battle activity is ended before the result plays.
		if (b.getActivity() != null) {
			b.getActivity().destroy();
			b.setActivity(null);
		}

		this.gd = gd;

		guide = Guide.getInstance();
		if (guide.isEnable()) {
			SoundManager.getInstance().loadSound(R.raw.sfx_313);
			SoundManager.getInstance().playSound(R.raw.sfx_313, false);
			if (guide.mapIndex == 1) {
				guide.initMubiaodacheng();
			}
		} else {
			if (gd.win) {
				// Only room model 2 records a win in MainlandDatas, while every loss clears the
				// flag.
				if (ConnPool.getRoomHandler().joinRoom.model == 2) {
					MainlandDatas.getInstance().isWin = true;
				}
				// imgWin is loaded only outside the En and VN regions, and drawUpper skips it
				// under the same test.
				if (!Region.isEn() && !Region.isVN()) {
					imgWin = ImagesUtil.createImage("", "gameoverwin1");
				}
				imgWin2 = ImagesUtil.createImage("", "gameoverwin2");
				animiWin = new AnimiPlayer(new AnimiInfo("/gameoverwin"));
				animiWin.setImage(imgWin2);
				animiWin.setDuration(2);
				SoundManager.getInstance().loadSound(R.raw.sfx_313);
				SoundManager.getInstance().playSound(R.raw.sfx_313, false);
			} else {
				MainlandDatas.getInstance().isWin = false;
				animiFail = new AnimiModules();
				animiFail.module = new short[3][];
				// Each module is a source rectangle (x, y, width, height) in the gameoverfail
				// image; drawUpper passes module 1 straight to drawImage.
				animiFail.module[0] = new short[] { 0, 0, 225, 182 };
				animiFail.module[1] = new short[] { 234, 19, 160, 75 };
				animiFail.module[2] = new short[] { 248, 100, 31, 73 };
				imgFail = ImagesUtil.createImage("", "gameoverfail");
				animiFail.img = imgFail;
				SoundManager.getInstance().loadSound(R.raw.sfx_404);
				SoundManager.getInstance().playSound(R.raw.sfx_404, false);
			}
		}
		paint = new Paint();
		// The banner starts fully transparent at 4x scale; doing() fades it in and shrinks it to
		// 1x.
		paint.setAlpha(0);
		scale = 4;
	}

	@Override
	public void destroy() {
		// Mirrors the constructor's branch, so the sound that was loaded is the one stopped and
		// unloaded.
		if (guide.isEnable()) {
			SoundManager.getInstance().stopSound(R.raw.sfx_313);
			SoundManager.getInstance().unloadSound(R.raw.sfx_313);
		} else {
			if (gd.win) {
				SoundManager.getInstance().stopSound(R.raw.sfx_313);
				SoundManager.getInstance().unloadSound(R.raw.sfx_313);
			} else {
				SoundManager.getInstance().stopSound(R.raw.sfx_404);
				SoundManager.getInstance().unloadSound(R.raw.sfx_404);
			}
		}
	
		if (imgWin != null) {
			imgWin.recycle();
			imgWin = null;
		}
		if (imgWin2 != null) {
			imgWin2.recycle();
			imgWin2 = null;
		}

		if (imgFail != null) {
			imgFail.recycle();
			imgFail = null;
		}
	}

	@Override
	public void doing() {
		BattleRoles.getInstance().doing();
		if (guide.isEnable()) {
			if (guide.mapIndex == 1) {
				if (step == 0) {
					guide.apMubiao.nextFrame(false);
					if (guide.apMubiao.isLastFrame()) {
						// Once the target animation reaches its last frame, its alpha drops by 60
						// per tick, clamped at 0, before step advances.
						guide.mubiaoPaint.setAlpha(Math.max(guide.mubiaoPaint.getAlpha() - 60, 0));
						if (guide.mubiaoPaint.getAlpha() == 0) {
							step++;
						}
					}
				} else if (step == 1) {
					// step then becomes 2, which no branch handles, so GameResult is set only
					// once.
					guide.apMubiao = null;
					destroy();
					battle.setMonitor(new GameResult(battle, gd));
					step++;
				}
			} else {
				destroy();
				battle.setMonitor(new GameResult(battle, gd));
			}
		} else {
			if (gd.win) {
				if (step == 0) {
					// Alpha rises 30 per tick and scale falls 0.5 per tick, so scale reaches 1
					// after 6 ticks. Alpha is clamped on tick 9 while the local value is 270, so
					// step 1 starts on tick 10.
					int alpha = paint.getAlpha();
					if (alpha < 255) {
						alpha += 30;
						paint.setAlpha(alpha > 255 ? 255 : alpha);
					}
					if (scale > 1) {
						scale -= 0.5;
						if (scale < 1) {
							scale = 1;
						}
					}
					if (scale == 1 && alpha == 255) {
						step++;
					}
				} else if (step == 1) {
					// The win animation plays once, up to its last frame.
					if (animiWin.isLastFrame()) {
						step++;
					} else {
						animiWin.nextFrame(false);
					}
				} else if (step < 15) {
					step++;
				} else if (step == 15) {
					destroy();
					battle.setMonitor(new GameResult(battle, gd));
				}
			} else {
				if (step == 0) {
					int alpha = paint.getAlpha();
					if (alpha < 255) {
						alpha += 30;
						paint.setAlpha(alpha > 255 ? 255 : alpha);
					}
					if (scale > 1) {
						scale -= 0.5;
						if (scale < 1) {
							scale = 1;
						}
					}
					if (scale == 1 && alpha == 255) {
						step++;
					}
				} else if (step == 1) {
					// dick climbs 0, 2, … up to 32 over 16 ticks, and the 17th tick moves on.
					if (dick > 30) {
						step++;
					} else {
						dick += 2;
					}
				} else if (step < 15) {
					step++;
				} else if (step == 15) {
					destroy();
					battle.setMonitor(new GameResult(battle, gd));
				}
			}
		}
	}

	@Override
	public int getMonitorFlag() {
		return 32;
	}

	/**
	 * Left empty: all of this monitor's drawing is in drawUpper.
	 */
	@Override
	public void draw(Graphics g) {
	}

	@Override
	public void drawUpper(Graphics g) {
		if (guide.isEnable()) {
			if (guide.apMubiao != null) {
				guide.apMubiao.draw(g, guide.apMubiaoX, guide.apMubiaoY, guide.mubiaoPaint);
			}
		} else {
			if (gd.win) {
				int x = 291;
				int y = 127;
				if (!Region.isEn() && !Region.isVN()) {
					HighGraphics.drawImage(g, imgWin, x, y, 0, 0, 159, 76, paint);
				}
				Canvas cvs = g.getCanvas();
				cvs.save();
				// Scaling about (440, 215), the point the animation is drawn at, makes it shrink
				// in place towards normal size.
				cvs.scale(scale, scale, 440, 215);
				animiWin.draw(g, 440, 215);
				cvs.restore();
			} else {
				int x = 291;
				int y = 87;
				short[] module = animiFail.module[1];
				// Module 1 goes through drawImage so the fade paint applies; module 2 then slides
				// down with dick, from y 34 to 66.
				HighGraphics.drawImage(g, imgFail, x, y, module[0], module[1], module[2], module[3], paint);
				animiFail.drawModule(g, x, dick + 34, 2);
				Canvas cvs = g.getCanvas();
				cvs.save();
				cvs.scale(scale, scale, 420, 165);
				animiFail.drawModule(g, 420, 165, 0, 3);

				cvs.restore();
			}
		}
	}
}
