/*
 * Keeps the camera, HUD panel and pixel collision for one battle map. The constructor pulls map,
 * hole-mode and task data from the room handler. Each doing() call ticks the flash and badge
 * counters and glides mapOffX/mapOffY toward the follow offsets set by moveCamera. It then adds
 * any shake to give realMapOffX/realMapOffY, which paint, paintBackground and the getters use.
 * Touch input drags the camera directly and stops following until 500 ms after release. In hole
 * mode download() must run before isDownloaded(), because the latter reads the download objects
 * that download() creates.
 */
package com.evrabex.game.battle.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Rectangle;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.waiting.CurrentPlayerTask;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BattleMap {
	/**
	 * Camera mode: FOLLOW lets doing() steer toward the follow offsets, while TOUCH and RELEASE
	 * stop it. RELEASE turns back into FOLLOW once 500 ms have passed since the finger lifted.
	 */
	private static final byte FLAG_FOLLOW = 0;
	private static final byte FLAG_TOUCH = 1;
	private static final byte FLAG_RELEASE = 2;
	private static final int TARGET_DICK_MAX = 10;

	private int option;
	private int mapID;
	private MapDesc mapDesc;
	private Image imgSmallMap;
	private String mapEffect;
	private boolean holeMode;
	private MultiText battleTask;
	/**
	 * Counts down from 4 in doing(). While it is odd the task line is drawn black instead of
	 * white, so each new task flashes twice (4 white, 3 black, 2 white, 1 black, 0 white).
	 */
	private byte battleTaskDick;
	public String battleTaskText;

	private static final byte TARGET_ID_ROLE = 0;
	private static final byte TARGET_ID_SKILL = 1;
	/** 当前的滚屏任务 */
	private byte targetID;
	/**
	 * Map position of what is being followed. The follow offsets are derived from it, and once
	 * band following is on, doing() keeps it inside the middle of the view.
	 */
	private int targetX;
	private int targetY;
	/** 真实的相机x偏移 */
	private int mapOffX;
	/** 真实的相机y偏移 */
	private int mapOffY;
	/** map背景显示x偏移（包含了震动偏移） */
	private int realMapOffX;
	/** map背景显示y偏移（包含了震动偏移）*/
	private int realMapOffY;
	
	/** 目标引导的相机x偏移 */
	private int followMapOffX;
	/** 目标引导的相机y偏移 */
	private int followMapOffY;
	
	/**
	 * True while a camera goal is set; pressing and releasing clear it, so the camera stays where
	 * the user dragged it.
	 */
	private boolean target;
	/**
	 * Set by doing() only for skill targets, per axis, once the target lies inside the middle band
	 * of the view; from then on the camera keeps the target in that band.
	 */
	private boolean targetFollowX;
	private boolean targetFollowY;
	/**
	 * Cap on the per-call camera step in doing(). Each step is a third of the remaining distance,
	 * clamped to 1..50 pixels.
	 */
	private static final int CAMERA_V_MAX = 50;
	
	private boolean pressed;
	private int pressedX;
	private int pressedY;
	
	private byte flag;
	private long releaseTime;
	
	/**
	 * Shake amplitude, scaled so its larger component is 20 pixels; viberateStep runs 1..3 during
	 * a shake and is 0 when there is none.
	 */
	private int viberateX;
	private int viberateY;
	private byte viberateStep;
	
	private String[] map_types;
	
	/**
	 * Chooses the panel layout in paintSmallMap (0, 1 or 2); for layouts 1 and 2 it also indexes
	 * map_types.
	 */
	public static byte battleType;

	private ArrayList<Skill> holeSkills;
	public BattleMap(int option, int mapID,byte battletype) {
		// Builds the round caption first; it reads only room-handler and static round data, not
		// fields set below.
		updateSmallMap();
		imgSmallMap = ImagesUtil.createImage(R.drawable.smallmap);
		this.option = option;
		this.mapID = mapID;
		mapDesc = new MapDesc(this, ConnPool.getRoomHandler().gameMapFileName,
				ConnPool.getRoomHandler().gameMapShowName);
		holeMode = ConnPool.getRoomHandler().gameHoleMode;
		if (holeMode) {
			mapEffect = ConnPool.getRoomHandler().gameMapEffect;
		}
		setBattleTask(ConnPool.getRoomHandler().gameTask);
		Debug.i("BattleMap.mapID = " + mapID + ",holemode = " + holeMode);

		// -1 in both offsets marks the camera as unplaced, so the first role moveCamera snaps it
		// instead of gliding.
		mapOffX = -1;
		mapOffY = -1;
		flag = FLAG_FOLLOW;
		battleType = battletype;
		holeSkills = new ArrayList<Skill>();
		map_types = new String[] { Strings.getString(R.string.battle_maptype1),
				Strings.getString(R.string.battle_maptype2),
				Strings.getString(R.string.battle_maptype3) };
	}

	public static Image imgDoubleShot;
	private float doubleshotScale;
	private int doubleshotX;
	private int doubleShotY;
	private byte doubleshotDick;
	private String DOUBLE_SHOT = Strings.getString(R.string.battle_doubleshot);

	private boolean doubleshotEnable;

	public void initDoubleShot() {
		if (imgDoubleShot == null) {
			imgDoubleShot = ImagesUtil.createImage(R.drawable.battle_doubleshot);
		}
		// Starts the badge at screen point (400, 240) at full size, and the first glide step runs
		// right away.
		doubleshotScale = 1;
		doubleshotDick = 8;
		doubleshotX = 400;
		doubleShotY = 240;
		doubleshotEnable = true;
		doingDoubleShot();
	}

	/**
	 * Each call moves the badge 1/doubleshotDick of the way to (671, 72) and shrinks it by 0.87.
	 * Example: the first step gives x = 400 + 271/8 = 433 and y = 240 - 168/8 = 219. The last step
	 * divides by 1, so the badge lands exactly on the goal.
	 */
	private void doingDoubleShot() {
		if (doubleshotEnable && doubleshotDick > 0) {
			int moveX = 671 - doubleshotX;
			int moveY = 72 - doubleShotY;
			doubleshotX += moveX / doubleshotDick;
			doubleShotY += moveY / doubleshotDick;
			doubleshotScale *= 0.87f;
			doubleshotDick--;
		}
	}

	public void setBattleTask(String taskdesc) {
		Debug.d("BattleMap.setBattleTask: taskdesc = " + taskdesc);
		battleTaskText = taskdesc;
		// Wraps the task text to 300 pixels in the smallest font, and the flash counter restarts
		// so the new task blinks.
		battleTask = MultiText.parse(taskdesc, SimpleUtil.SSMALL_FONT, 300);
		battleTaskDick = 4;
	}
	/**
	 * imgSmallMap is null afterwards and is not recreated here.
	 */
	public void clean() {
		mapDesc.recycle();
		imgSmallMap.recycle();
		imgSmallMap = null;
	}

	public void paint(Graphics g) {
		HighGraphics.clipGame(g);
		// Draws with the shaken offsets from the last doing(), not the raw camera offsets.
		mapDesc.draw(g, realMapOffX, realMapOffY);
	}

	public void paintBackground(Graphics g) {
		HighGraphics.clipGame(g);
		mapDesc.drawBackground(g, realMapOffX, realMapOffY);
	}

	private String roundCountTip;

	public void updateSmallMap() {
		// Caption text is the battle_round string followed by current/total, e.g. round 3 of 10
		// ends in 3/10. It is rebuilt only when this method is called.
		StringBuffer sb = new StringBuffer(Strings.getString(R.string.battle_round));
		sb.append(CurrentPlayerTask.CURRENT_ROUND_COUNT);
		sb.append('/');
		sb.append(ConnPool.getRoomHandler().gameRoundCount);
		roundCountTip = sb.toString();
	}

	public void paintSmallMap(Graphics g) {
		int posY = 1;
		int posX = 632;
		HighGraphics.clipGame(g);
		
		// Each layout draws the panel image at (632, 1) with its own captions; any other
		// battleType draws nothing after the clip.
		if(battleType == 1){
			HighGraphics.clipScreen(g);
			g.drawImage(imgSmallMap, posX, posY, 20);
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, map_types[battleType], 640, 8, 0xffffff);
			HighGraphics.drawString(g, mapDesc.showName, 680, 8, 20, 0xffffff);
			g.setColor(0xffffff);
			g.drawString(roundCountTip, 641, 41, 20);
			if (doubleshotEnable) {
				// The badge is drawn as scaled art while it moves. Once doubleshotDick reaches 0
				// it becomes a text label, shifted 30 pixels right in the English and Vietnamese
				// regions.
				if (doubleshotDick == 0) {
					if (Region.isEn() || Region.isVN()) {
					g.drawString(DOUBLE_SHOT, doubleshotX + 30, doubleShotY
							- SimpleUtil.SSMALL_FONT_HEIGHT / 2,
							17);
					}else{
						
						g.drawString(DOUBLE_SHOT, doubleshotX, doubleShotY
								- SimpleUtil.SSMALL_FONT_HEIGHT / 2,
								17);
					}
				} else {
					// Scaling is applied to the Android canvas around the badge centre and undone
					// by restore, so later drawing is unscaled.
					Canvas cvs = g.getCanvas();
					cvs.save();
						cvs.scale(doubleshotScale, doubleshotScale,
								doubleshotX, doubleShotY);
					HighGraphics.drawImage(g, imgDoubleShot, doubleshotX,
							doubleShotY, 3);
					cvs.restore();
				}
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}else if (battleType == 0) {
			HighGraphics.clipScreen(g);
			g.drawImage(imgSmallMap, posX, posY, 20);

			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, MainlandDatas
					.getDifStr(ConnPool.getRoomHandler().joinRoom.dupDif), 640,
					8, 0xffffff);
			// The map name starts 4 pixels after the difficulty text, measured in the current
			// font.
			HighGraphics.drawString(g, mapDesc.showName, 644 + g.getFont().stringWidth(MainlandDatas.getDifStr(ConnPool.getRoomHandler().joinRoom.dupDif)), 8, 20, 0xffffff);
			g.setColor(0xffffff);
			g.drawString(roundCountTip, 641, 36, 20);
			
			battleTask.drawLine(g, 0, 641, 57, battleTaskDick % 2 == 0 ? 0xffffff : 0x000000);
			g.setFont(SimpleUtil.SMALL_FONT);
		}else if (battleType == 2) {
			HighGraphics.clipScreen(g);
			g.drawImage(imgSmallMap, posX, posY, 20);
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, map_types[battleType], 640, 8, 0xffffff);
			// While the guide is enabled, a fixed string takes the place of the map name.
			HighGraphics.drawString(g, Guide.getInstance().isEnable() ? Strings.getString(R.string.battle_lib) : mapDesc.showName, 680, 8, 20, 0xffffff);
			battleTask.drawLine(g, 0, 641, 51, battleTaskDick % 2 == 0 ? 0xffffff : 0x000000);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	/**
	 * 是否阻挡该像素点
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isBlock(int x, int y) {
		// The solid layer is checked first, and an opaque pixel there blocks whatever holes exist.
		// The layer's mapOffY shifts y into layer rows, while x is used as is.
		if (mapDesc.layerSolid != null) {
			int sy = y - mapDesc.layerSolid.mapOffY;
			if (sy >= 0 && sy < mapDesc.layerSolid.layer.height) { // y在height范围内
				if (x >= 0 && x < mapDesc.layerSolid.layer.width) { // x在width范围内
					if (mapDesc.layerSolid.getPixel(x, sy) != 0) {// 透明度不为0
						return true;
					}
				}
			}
		}

		if (mapDesc.layerBroken != null) {
			// In hole mode, a point under a non-transparent pixel of any live hole-skill image is
			// open, even where the breakable layer is opaque. Each image is centred on its skill's
			// map position, e.g. a 40x40 hole at (100, 200) covers x 80..119 and y 180..219.
			if (holeMode && holeSkills.size() > 0) {
				for (Skill skill : holeSkills) {
					// Finished skills are skipped but stay in the list until removeHoleSkill or
					// clearHoleSkills.
					if (skill.isOver()) {
						Debug.e("BattleMap.isBlock: skill is over");
						continue;
					}
					Image imgbombhole = skill.getImgBombHole();
					int holex = skill.getMapX()
							- (imgbombhole.getWidth() / 2);
					int holey = skill.getMapY()
							- (imgbombhole.getHeight() / 2);
					holex = x - holex;
					holey = y - holey;
					if (holex >= 0 && holey >= 0
							&& holex < imgbombhole.getWidth()
							&& holey < imgbombhole.getHeight()) {
						if (imgbombhole.getBitmap().getPixel(holex, holey) != 0x00000000) {
							return false;
						}
					}
				}
			}

			// Without a hole, an opaque breakable pixel blocks; points outside both layers are
			// open.
			int by = y - mapDesc.layerBroken.mapOffY;
			if (by >= 0 && by < mapDesc.layerBroken.layer.height) {
				if (x >= 0 && x < mapDesc.layerBroken.layer.width) {
					if (mapDesc.layerBroken.getPixel(x, by) != 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 相机移动到角色当前方向位置 */
	public void moveCamera(BattleRole role) {
		moveCamera(role, role.getDirect());
	}

	/** 相机移动到指定方向上的角色位置 */
	public void moveCamera(BattleRole role, byte direct) {
		moveCamera(role.getMapX(), role.getMapY(), direct);
	}

	public void moveCamera(int mapx, int mapy, byte direct) {
		targetX = mapx;
		targetY = mapy;
		// direct 0 places the target 500 px from the left edge and 1 places it 300 px from it. Any
		// other value centres it at 400 on the 800-wide view. Vertically the target sits 360 px
		// down, 120 px above the bottom edge, with both offsets clamped to the map.
		if (direct == 0) {
			followMapOffX = targetX - 500;
		} else if (direct == 1) {
			followMapOffX = targetX - 300;
		} else {// 正中
			followMapOffX = targetX - 400;
		}
		followMapOffX = getTrimX(followMapOffX);
		followMapOffY = targetY + 120 - 480;
		followMapOffY = getTrimY(followMapOffY);
		target = true;

		initCamera();

		// Switching from skill to role following clears band following. Only skill targets ever
		// turn it on, so a role is followed by the glide alone.
		if (targetID != TARGET_ID_ROLE) {
			targetID = TARGET_ID_ROLE;
			targetFollowX = false;
			targetFollowY = false;
		}
	}

	public void moveCamera(Skill skill) {
		targetX = skill.getMapX();
		targetY = skill.getMapY();
		// Unlike the role variants, this does not place an unplaced camera, and it keeps band
		// following while the target type stays skill. The skill is centred at (400, 240).
		if (targetID != TARGET_ID_SKILL) {
			targetID = TARGET_ID_SKILL;
			targetFollowX = false;
			targetFollowY = false;
		}
		followMapOffX = targetX - 400;
		followMapOffX = getTrimX(followMapOffX);
		followMapOffY = targetY - 240;
		followMapOffY = getTrimY(followMapOffY);
		target = true;
	}

	/**
	 * 相机尚未初始化时，直接定位到跟随位置
	 */
	private void initCamera() {
		if (mapOffX == -1 && mapOffY == -1) {// 还没有初始化相机，直接定位到跟随位置
			mapOffX = followMapOffX;
			mapOffY = followMapOffY;
		}
	}

	public boolean isSuccess() {
		// True once the glide in doing() has reached both follow offsets exactly.
		return mapOffX == followMapOffX && mapOffY == followMapOffY;
	}

	public boolean pointerPressed(int px, int py) {
		// A press inside the 250x200 box at (577, 329) returns false and does not move the map.
		// Elsewhere on the 800x480 screen it starts a drag and drops the camera goal.
		if (Rectangle.isIn(px, py, 577, 329, 250, 200)) {
			return false;
		} else if (Rectangle.isIn(px, py, 0, 0, 800, 480)) {// 触屏幕
			pressedX = px;
			pressedY = py;
			pressed = true;
			target = false;
			flag = FLAG_TOUCH;
			Debug.w("BattleMap pressed....");
			return true;
		} else {
			return false;
		}
	}

	public boolean pointerDragged(int px, int py) {
		if (pressed) {
			// Dragging right by 10 px moves the camera offset 10 px left, clamped to the map. The
			// press point is updated so that each event moves the camera only by its own delta.
			int osx = px - pressedX;
			int osy = py - pressedY;
			// 往右移动，地图向左移
			mapOffX -= osx;
			mapOffY -= osy;
			mapOffX = getTrimX(mapOffX);
			mapOffY = getTrimY(mapOffY);
			pressedX = px;
			pressedY = py;
			return true;
		}
		return false;
	}

	public boolean pointerReleased(int px, int py) {
		if (pressed) {
			pressed = false;
			target = false;
			releaseTime = System.currentTimeMillis();
			flag = FLAG_RELEASE;
			return true;
		}
		return false;
	}

	public boolean targetIsInScreen() {
		return targetIsInScreen(followMapOffX, followMapOffY);
	}

	/**
	 * 给定的相机偏移与当前相机偏移在两个方向上是否都相差不到48像素
	 * 
	 * @param targetOffX
	 * @param targetOffY
	 * @return
	 */
	private boolean targetIsInScreen(int targetOffX, int targetOffY) {
		return Math.abs(targetOffX - mapOffX) < 48
				&& Math.abs(targetOffY - mapOffY) < 48;
	}

	public void doing() {
		// Counters tick first, then the camera step, then the shake, so realMapOffX/Y always
		// reflect this call's camera.
		if (battleTaskDick > 0) {
			battleTaskDick--;
		}
		doingDoubleShot();
		mapDesc.doing();
		// 背景跟随滚动
		boolean touch = flag != FLAG_FOLLOW;
		if (touch) {
			if (flag == FLAG_RELEASE) {
				// The call that ends the release wait still counts as touching, so following
				// resumes on the next call.
				if (System.currentTimeMillis() - releaseTime > 500) {
					flag = FLAG_FOLLOW;
				}
			}
		}
		if (!touch) {
			if (target) {
				int absv;
				int curoffx = followMapOffX;
				int curoffy = followMapOffY;

				if (mapOffX != curoffx) {
					int disx = curoffx - mapOffX;
					// Example: 90 px away moves 30 px, 300 px away is capped at 50, and 2 px away
					// moves 1, so the glide eases in without stalling.
					absv = Math.abs(disx / 3);
					if (absv < 1) {
						absv = 1;
					} else if (absv > CAMERA_V_MAX) {
						absv = CAMERA_V_MAX;
					}

					int movex;
					if (disx > 0) {
						movex = absv;
					} else {
						movex = -absv;
					}
					
					mapOffX += movex;
					// With band following on, the result is pulled back so the target stays
					// 266..533 px from the left edge, the middle third of 800.
					if (targetFollowX) {// 如果是需要跟进
						int targetDisX = targetX - mapOffX;
						if (targetDisX < 266) {
							mapOffX = targetX - 266;
							mapOffX = getTrimX(mapOffX);
						} else if (targetDisX > 533) {
							mapOffX = targetX - 533;
							mapOffX = getTrimX(mapOffX);
						}
					}
				}

				if (mapOffY != curoffy) {
					// With vertical band following on, the camera jumps straight to the follow
					// offset. It is then kept so the target sits 160..320 px from the top, the
					// middle third of 480.
					if (targetFollowY) {
						// 如果是需要跟进，y方向直接跟随
						mapOffY = followMapOffY;
					} else {
						int disy = curoffy - mapOffY;
						absv = Math.abs(disy / 3);
						if (absv < 1) {
							absv = 1;
						} else if (absv > CAMERA_V_MAX) {
							absv = CAMERA_V_MAX;
						}
						int movey;
						if (disy > 0) {
							movey = absv;
						} else {
							movey = -absv;
						}
						mapOffY += movey;
					}

					if (targetFollowY) {
						int targetDisY = targetY - mapOffY;
						if (targetDisY < 160) { // 越过上边屏
							mapOffY = targetY - 160;
							mapOffY = getTrimY(mapOffY);
						} else if (targetDisY > 320) {
							mapOffY = targetY - 320;
							mapOffY = getTrimY(mapOffY);
						}
					}
				}

				// Band following switches on per axis only when a skill target first falls
				// strictly inside that axis's middle band.
				if (targetID == TARGET_ID_SKILL) {
					// 加入目标跟随，当相机中心点跟目标点距离符合的情况下，开始目标跟随
					if (!targetFollowX) {
						int targetDisX = targetX - mapOffX;
						if (targetDisX > 266 && targetDisX < 533) {
							targetFollowX = true;
							Debug.w("BattleMap.targetx is true");
						}
					}
					if (!targetFollowY) {
						int targetDisY = targetY - mapOffY;
						if (targetDisY > 160 && targetDisY < 320) {
							targetFollowY = true;
							Debug.w("BattleMap.targety is true");
						}
					}
				}
			}
		}
		// Steps 1 and 3 add the shake and step 2 subtracts it, each clamped to the map. After step
		// 3 the count returns to 0, so a shake lasts three calls.
		if (viberateStep == 0) {
			realMapOffX = mapOffX;
			realMapOffY = mapOffY;
		} else {
			// 1、3 step
			if (viberateStep == 1 || viberateStep == 3) {
				realMapOffX = mapOffX + viberateX;
				realMapOffY = mapOffY + viberateY;
			} else { // 2 step
				realMapOffX = mapOffX - viberateX;
				realMapOffY = mapOffY - viberateY;
			}
			realMapOffX = getTrimX(realMapOffX);
			realMapOffY = getTrimY(realMapOffY);
			viberateStep++;
			if (viberateStep > 3) {
				viberateStep = 0;
			}
		}
	}
	
	public void setViberate(int vx, int vy) {
		if (vx == 0 && vy == 0) {
			return;
		}
		// The zero check above keeps this division valid. Example: (5, -10) scales by 2 to (10,
		// -20); casting to int truncates the smaller part.
		float max = Math.max(Math.abs(vx), Math.abs(vy));
		float scale = 20.0f / max;
		viberateX = (int) (vx * scale);
		viberateY = (int) (vy * scale);
		viberateStep = 1;
		Debug.i("BattleMap.viberate x,y = "+viberateX+","+viberateY);
	}
	
	/** 短震动，直接从最后一步开始 */
	public void setViberateShort(int vx, int vy) {
		if (vx == 0 && vy == 0) {
			return;
		}
		setViberate(vx, vy);
		// Starting at step 3 shows only the final + offset, a one-call shake.
		viberateStep = 3;
	}

	/** 用于显示的地图x偏移 */
	public int getMapOffX() {
		return realMapOffX;
	}

	/** 用于显示的地图y偏移 */
	public int getMapOffY() {
		return realMapOffY;
	}
	public int getMapWidth() {
		return mapDesc.width;
	}
	public int getMapHeight() {
		return mapDesc.height;
	}

	/**
	 * 砸墙（fill）
	 * 
	 * @param x
	 * @param y
	 */
	public void bombHole(Bitmap bitmapHole, int x, int y) {
		if (mapDesc.layerBroken != null) {
			mapDesc.layerBroken.bombHole(bitmapHole, x, y);
		}
	}
	
	/**
	 * 烧筋（replace）
	 * 
	 * @param x
	 * @param y
	 */
	public void bombVein(Bitmap bitmapVein, int x, int y) {
		if (mapDesc.layerBroken != null) {
			mapDesc.layerBroken.bombVein(bitmapVein, x, y);
		}
	}
	
	public int getMapID() {
		return mapID;
	}

	/**
	 * 修正x到滚屏合法范围
	 * 
	 * @param posx
	 * @return
	 */
	private int getTrimX(int posx) {
		// Example: on a 2000-wide map, 1500 becomes 1200 so the 800-wide view ends at the map
		// edge.
		if (posx < 0) {
			posx = 0;
		} else if (posx + 800 > mapDesc.width) {
			posx = mapDesc.width - 800;
		}
		return posx;
	}

	/**
	 * 修正y到滚屏合法范围
	 * 
	 * @param posy
	 * @return
	 */
	private int getTrimY(int posy) {
		if (posy < 0) {
			posy = 0;
		} else if (posy + 480 > mapDesc.height) {
			posy = mapDesc.height - 480;
		}
		return posy;
	}

	/** 是否为坑洞模式 */
	public boolean isHoleMode() {
		return holeMode;
	}

	public MapDesc getMapDesc() {
		return mapDesc;
	}

	// ////////////////////Download

	public DownloadAnimi daMapEffect;
	public DownloadImage diMapEffect;

	/** 坑洞模式下下载地图特效 */
	public void download() {
		// Queues the .ani and .png downloads for the hole-mode map effect named by the room
		// handler. Outside hole mode nothing is queued, and isDownloaded reports true.
		if (holeMode) {
			daMapEffect = new DownloadAnimi((byte) 8,
					mapEffect + ".ani");
			diMapEffect = new DownloadImage((byte) 8,
					mapEffect + ".png");
			DoingManager.getInstance().put(daMapEffect);
			DoingManager.getInstance().put(diMapEffect);
		}
	}

	public boolean isDownloaded() {
		if (holeMode
				&& (!daMapEffect.isDownloaded() || !diMapEffect.isDownloaded())) {
			return false;
		}
		return true;
	}

	public void addHoleSkill(Skill skill) {
		// Outside hole mode skills are not recorded, so isBlock never sees their holes.
		if (isHoleMode()) {
			Debug.d("BattleMap.addHoleSkill: imgBombHole = ",
					skill.getImgBombHole());
			holeSkills.add(skill);
		}
	}
	
	public void removeHoleSkill(Skill skill) {
		Debug.d("BattleMap.removeHoleSkill");
		holeSkills.remove(skill);
	}
	
	/**
	 * 清空所有相关skill
	 */
	public void clearHoleSkills() {
		Debug.d("BattleMap.clearHoleSkills");
		holeSkills.clear();
	}
}
