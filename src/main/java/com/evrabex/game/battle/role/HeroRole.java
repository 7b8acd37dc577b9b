/*
 * Controls the local player's battle role. It derives the aim range from the equipped weapon and
 * the shot angle from the body angle. It draws the aim dial, range wedge, aim line and angle label
 * around the role, and runs the per-turn countdown and its timeout. The constructor publishes the
 * instance to a static field and loads images shared by every hero, which clean() releases. Per
 * tick, doing() advances the dial zoom and doingCountdown() moves the banner and refreshes the
 * seconds left. updatePositionData() sends a cancel once 15.9 s have passed since
 * initPositionData() started the turn.
 */
package com.evrabex.game.battle.role;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.monitor.selfaction.CancelSelf;
import com.evrabex.game.battle.role.command.MoveCommand;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class HeroRole extends PlayerRole {

	/**
	 * Last hero constructed; getInstance() returns it until clean() sets it back to null.
	 */
	private static HeroRole instance;

	public static HeroRole getInstance() {
		return instance;
	}

	/**
	 * Static and shared: the first constructor that finds imgAngle1 null loads them and clean()
	 * recycles them, so no hero may draw between clean() and the next constructor.
	 */
	private static Image imgAngle1;
	private static Image imgAngle2;
	private static Image imgAngle3;

	private static Image imgCanAngle;
	private static Image imgYourTurn;

	private Paint paint1 = new Paint();
	private Paint paint2 = new Paint();

	private int minAngle;
	private int maxAngle;

	/** 默认角度 */
	private int shotDefaultAngle;
	/** 相对默认角度 */
	private int shotRelativeAngle;

	private int oldshotAngle;

	/**
	 * Zoom of the current player's dial: setAngleScale() sets 4 and doing() takes off 0.5 per
	 * tick, reaching exactly 1 after six ticks. Until then that player's wedge, aim line and label
	 * are not drawn.
	 */
	private float angleScale;
	private float anglenumberScale;

	public HeroRole(BattleMap map, GamePlayerVo p) {
		super(map, p);
		instance = this;

		minAngle = 0;
		maxAngle = 90;

		EquipedItems equipedItems = EquipedItems.getInstance();
		// Key 1 is read as the weapon slot, and an item is assumed to be there whenever the
		// equipment set exists.
		if (equipedItems != null) {
			// weapon slot
			ItemValue item = equipedItems.getByKey((short) 1);
			minAngle = item.getItemBase().getMinAngle();
			maxAngle = item.getItemBase().getMaxAngle();
		}
		if (imgAngle1 == null) {
			imgAngle1 = ImagesUtil.createImage(R.drawable.angle1);
			imgAngle2 = ImagesUtil.createImage(R.drawable.angle2);
			imgAngle3 = ImagesUtil.createImage(R.drawable.angle3);

			imgCanAngle = ImagesUtil.createImage("guide", "ui_xsjx_jiaotu");
			imgYourTurn = ImagesUtil.createImage(R.drawable.yourturn);
		}

		// Offset derived from the midpoint of the range: min 20 and max 60 give -80/2 + 45 = 5;
		// the default 0..90 gives 0. The division truncates toward zero.
		shotRelativeAngle = -(minAngle + maxAngle) / 2 + 45;
		angleScale = 1f;
		anglenumberScale = 1f;
	}

	public static void clean() {
		instance = null;
		if (imgAngle1 != null) {
			imgAngle1.recycle();
			imgAngle1 = null;
		}
		if (imgAngle2 != null) {
			imgAngle2.recycle();
			imgAngle2 = null;
		}
		if (imgAngle3 != null) {
			imgAngle3.recycle();
			imgAngle3 = null;
		}

		if (imgCanAngle != null) {
			imgCanAngle.recycle();
			imgCanAngle = null;
		}
		if (imgYourTurn != null) {
			imgYourTurn.recycle();
			imgYourTurn = null;
		}
	}

	private boolean anglenumberAmplify;

	@Override
	public void doing() {
		super.doing();
		if (angleScale > 1) {
			angleScale -= 0.5f;
		}
		if (anglenumberAmplify) {
			if (anglenumberScale < 2) {
				anglenumberScale += 1;
			}
		} else {
			if (anglenumberScale > 1) {
				anglenumberScale -= 1;
			}
		}
	}

	public void setAngleScale() {
		angleScale = 4f;
	}

	public void setAnglenumberAmplify(boolean anglenumberAmplify) {
		this.anglenumberAmplify = anglenumberAmplify;
	}

	@Override
	public void draw(Graphics g) {
		if (hide) {
			return;
		}
		// Pivot of all aim graphics: a point 40 px from the role, 40 degrees past the body angle
		// (-40 when direct is 0). Here 0 degrees points up, since x uses sin and y subtracts cos.
		int dd = 40;
		if (direct == 0) {
			dd = -40;
		}
		double radians = Math.toRadians(getAngle() + dd);
		int x2 = (int) (screenX + 40 * Math.sin(radians));
		int y2 = (int) (screenY - 40 * Math.cos(radians));

		HighGraphics.clipGame(g);

		boolean guideshowangle = true;
		if (Guide.getInstance().isEnable()
				&& Guide.getInstance().mapIndex == 1
				&& !Guide.getInstance().doneWeapon) {
			guideshowangle = false;
		}

		if (!(command instanceof MoveCommand)
				&& BattleController.getInstance().showPanel && guideshowangle) {
			// 攻击角度范围
			Canvas cvs = g.getCanvas();
			// Other roles get a half-transparent wedge and an aim line at 255 * 40 / 100 = 102
			// alpha.
			if (getID() != BattleRoles.getInstance().getCurrentPlayerID()) {
				paint1.setAlpha(127);
				paint2.setAlpha(255 * 40 / 100);
			} else {
				paint1.setAlpha(255);
				paint2.setAlpha(255);
			}

			if (getID() != BattleRoles.getInstance().getCurrentPlayerID()
					|| angleScale == 1) {
				cvs.save();
				cvs.translate(x2, y2);
				// Because setAngle() keeps shotDefaultAngle at angle - 45, the second rotation
				// adds nothing. The mirrored frame ends at -angle, matching the +angle of the
				// other branch.
				if (direct == 0) {
					cvs.scale(-1, 1);
					cvs.rotate(-angle);
					cvs.rotate(shotDefaultAngle + 45 - angle);
				} else {
					cvs.rotate(shotDefaultAngle + 45);
				}
				cvs.rotate(-minAngle);
				// REPLACE drops the game clip and keeps just one 90 degree quadrant of the rotated
				// frame; restore() brings the old clip back.
				cvs.clipRect(0, -75, 75, 0, Region.Op.REPLACE);
				// Turning the bitmap by 90 - (max - min) leaves exactly max - min degrees of it
				// inside the quadrant. With min 20 and max 60 it turns 50 degrees and a 40 degree
				// wedge shows.
				cvs.rotate(90 - (maxAngle - minAngle));
				cvs.drawBitmap(imgAngle2.getBitmap(), 0, -75, paint1);
				cvs.restore();
			}

			// 攻击角度
			float ascale = 1;
			// The current player's dial follows the zoom. Other roles draw at scale 1, with paint1
			// returned to full alpha after their faded wedge.
			if (getID() == BattleRoles.getInstance().getCurrentPlayerID()) {
				ascale = angleScale;
			} else {
				paint1.setAlpha(255);
			}
			drawAngle1(cvs, x2, y2, ascale, paint1);
			if (angleScale == 1) {
				// The label uses another convention: 0 degrees points right and angles grow
				// clockwise, since x uses cos and y uses sin.
				double shotRadians = Math.toRadians(getShotAngle());
				String angleStr = new StringBuilder(String.valueOf(getShownShotAngle())).append("°").toString();

				HighGraphics.clipGame(g);
				// Amplified labels sit 95 px out in the large font, normal ones 80 px out.
				// Subtracting half the font height centres the text on that point.
				if (anglenumberAmplify) {
					int tx = (int) (x2 + 95 * Math.cos(shotRadians));
					int ty = (int) (y2 + 95 * Math.sin(shotRadians));
					// 缩放
					g.setFont(SimpleUtil.LARGE_FONT);
					UIUtil.drawTraceString(g, angleStr, 0, tx, ty
							- SimpleUtil.LARGE_FONT_HEIGHT / 2, 0xffffff, 0,
							Graphics.HCENTER | Graphics.TOP);
					g.setFont(SimpleUtil.SMALL_FONT);
				} else {
					int tx = (int) (x2 + 80 * Math.cos(shotRadians));
					int ty = (int) (y2 + 80 * Math.sin(shotRadians));
					UIUtil.drawTraceString(g, angleStr, 0, tx, ty
							- SimpleUtil.SMALL_FONT_HEIGHT / 2, 0xffffff, 0,
							Graphics.HCENTER | Graphics.TOP);
				}
			}
			if (getID() != BattleRoles.getInstance().getCurrentPlayerID()
					|| angleScale == 1) {
				// 攻击角度线
				cvs.save();
				cvs.translate(x2, y2);
				// In mirrored space the rotations reduce to shotRelativeAngle past the body angle,
				// so the line keeps the same offset in either direction.
				if (direct == 0) {
					cvs.scale(-1, 1);
					cvs.rotate(-angle);
					cvs.rotate(shotDefaultAngle + shotRelativeAngle + 45
							- angle);
				} else {
					cvs.rotate(shotDefaultAngle + shotRelativeAngle + 45);
				}
				cvs.drawBitmap(imgAngle3.getBitmap(), 0, -75, paint2);
				cvs.restore();

				// 辅助线
				if (Guide.getInstance().isEnable()
						&& Guide.getInstance().mapIndex == 1
						&& Guide.getInstance().canDrawAngle3
						&& direct == 1) {
					cvs.save();
					cvs.translate(x2, y2);
					// A fixed hint line at -7 degrees, drawn on the first guide map only when
					// direct is 1.
					cvs.rotate(-7);
					cvs.drawBitmap(imgCanAngle.getBitmap(), 0, -75, paint2);
					cvs.restore();
				}
			}
		}
		// 玩家
		super.draw(g);
	}

	@Override
	public void setAngle(int angle) {
		this.angle = angle;
		// Keeps shotDefaultAngle 45 degrees behind the body angle; the draw rotations and
		// getShotAngle() depend on this.
		shotDefaultAngle = angle - 45;
	}

	public int getShotRelativeAngle() {
		return shotRelativeAngle;
	}

	public void setShotRelativeAngle(int shotRelativeAngle) {
		this.shotRelativeAngle = shotRelativeAngle;
	}

	/**
	 * Uses the label convention. With body angle 0 and offset 0, direct 1 gives 0 - 45 = -45,
	 * which is up-right. Direct 0 reduces to 225 - shotRelativeAngle + angle, here 225, which is
	 * up-left and mirrors it.
	 */
	public int getShotAngle() {
		int angle;
		if (direct == 0) {
			int temp = shotRelativeAngle + shotDefaultAngle - this.angle;
			angle = 180 - temp + this.angle;
		} else {
			angle = shotRelativeAngle + shotDefaultAngle;
		}
		return angle;
	}

	/**
	 * Normalises to [-180, 180), then negates for direct 1 or shifts the mirrored side by 180.
	 * Both examples read 45: -45 becomes 45, and 225 becomes -135, then 225, then 45.
	 */
	public int getShownShotAngle() {
		int angle = getShotAngle();
		if (angle >= 180) {
			angle -= 360;
		} else if (angle < -180) {
			angle += 360;
		}
		if (direct == 1) {
			angle = -angle;
		} else {
			if (angle < 0) {
				angle += 360;
			}
			angle -= 180;
		}
		return angle;
	}

	public int getOldshotAngle() {
		return oldshotAngle;
	}

	public void setOldshotAngle(int oldshotAngle) {
		this.oldshotAngle = oldshotAngle;
	}
	
	@Override
	public void initPositionData(boolean checkTime,boolean forwardposition) {
		super.initPositionData(checkTime,forwardposition);
		// Starts the turn clock; calcTime() and the 15.9 s timeout both measure from this moment.
		time = System.currentTimeMillis();
		this.checkTimeout = checkTime;
		stopCountdown = false;
		// 倒数时
		calcTime();
	}

	public void drawCountdown(Graphics g) {
		if (yourturnStep <= 2) {
			HighGraphics.clipGame(g);
			g.drawImage(imgYourTurn, yourturnX, 160, Graphics.HCENTER
					| Graphics.TOP);
		}
		Canvas cvs = g.getCanvas();
		cvs.save();
		cvs.scale(countdownScale, countdownScale, countdownX, 136 - 15);
		Numbers.draw(g, (byte) 0, timeLeft, countdownX, 95,
				Graphics.HCENTER | Graphics.TOP);

		cvs.restore();
	}

	private boolean stopCountdown;
	private long time;
	private boolean checkTimeout;

	public void doingCountdown() {
		if (checkTimeout) {
			calcTime();
		}
		// Banner steps: in step 0 it slides left 100 px per tick until it stops at the wind
		// display's x. Step 1 holds for 26 ticks, since the counter starts at 0. Step 2 slides it
		// away, and later steps leave it alone. The countdown follows the banner only in step 0.
		if (yourturnStep == 0) {
			yourturnX -= 100;
			countdownX = yourturnX;
			int cx = BattleController.getInstance().getWindCX();
			if (yourturnX < cx) {
				yourturnX = cx;
				countdownX = yourturnX;
				yourturnDick = 0;
				yourturnStep++;
			}
		} else if (yourturnStep == 1) {
			yourturnDick++;
			if (yourturnDick > 25) {
				yourturnStep++;
			}
		} else if (yourturnStep == 2) {
			yourturnX -= 100;
			if (yourturnX + 241 + 90 < 0) {
				yourturnStep++;
			}
		}

		if (countdownScale > 1) {
			countdownScale -= 0.2;
			if (countdownScale < 1) {
				countdownScale = 1;
			}
		}
	}

	private void calcTime() {
		if (!stopCountdown) {
			// 计算时间
			final long pastTime = System.currentTimeMillis() - time;
			// Whole seconds of a 15 s turn plus 900 ms: it shows 15 at 0 ms and 1 at 14,000 ms. It
			// reaches 0 after 14,900 ms, a second before the 15,900 ms timeout, and the clamp
			// stops negatives.
			timeLeft = (15000 - (int) (pastTime));
			timeLeft += 900;
			if (timeLeft < 0) {
				timeLeft = 0;
			}
			timeLeft /= 1000;
		}
	}

	public void cancelCheckTimeout() {
		checkTimeout = false;
		stopCountdown = false;
	}

	@Override
	public void updatePositionData(boolean fromNet) {
		super.updatePositionData(fromNet);
		// Skipped during the guide, and fires only while the current command can be interrupted.
		if (checkTimeout && !Guide.getInstance().isEnable()) {
			// check
			if (getCommand().canBreak()) {
				if (System.currentTimeMillis() - time > 15900L) {
					selfActionTimeout();
				}
			}
		}
	}

	public void selfActionTimeout() {
		// Calls the parent directly so this override's timeout check is not re-entered. Clearing
		// checkTimeout below makes it fire once until the next initPositionData().
		super.updatePositionData(false);
		// 禁止其他命令
		BattleController.getInstance().getPowerAttack().setCanPress(false);
		// 发送取消
		Tasks.getInstance().add(new CancelSelf());
		checkTimeout = false;
	}

	public int getMinAngle() {
		return minAngle;
	}

	public int getMaxAngle() {
		return maxAngle;
	}

	@Override
	protected void drawEffect(Graphics g) {
		super.drawEffect(g);
		if (BattleController.getInstance().getPowerAttack().getEffectXuli() != null) {
			BattleController.getInstance().getPowerAttack().getEffectXuli().draw(g);
		}
	}

	/**
	 * Draws the dial scaled by f, with the pivot 75 px in from its top-left corner. Direct 0
	 * mirrors it and turns it by -angle; direct 1 turns it by angle.
	 */
	protected void drawAngle1(Canvas cvs, int x2, int y2, float f,
			Paint p) {
		cvs.save();
		cvs.translate(x2, y2);
		if (direct == 0) {
			cvs.scale(-f, f);
			cvs.rotate(-angle);
		} else {
			cvs.scale(f, f);
			cvs.rotate(angle);
		}
		cvs.drawBitmap(imgAngle1.getBitmap(), -75, -75, p);
		cvs.restore();
	}

}
