/*
 * Steers the hero from an on-screen pad centred at `center1`. Horizontal touches move the hero,
 * and vertical touches step the shot angle. The touch handlers set `direct` (0 left, 1 right, 2
 * and 3 angle, -1 none) and call `update`, which starts or redirects one shared `MoveCommand`.
 * `doing` is polled every frame: it steps the angle while a vertical direction is held, and once
 * `stopMove` is set it swaps a run move for a `StandCommand`. `checkMoveSX` adds up horizontal
 * distance into `moveSX` against `MOVE_SX_MAX`; that total blocks new moves and sets the width of
 * the bar drawn by `paintMpBar`. While the guide is enabled, distance is not counted, the bar is
 * hidden and guide flags restrict directions.
 */
package com.evrabex.game.battle;

import com.evrabex.common.Point;
import com.evrabex.game.battle.effect.CenterTip;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.guide.Guide;
import com.evrabex.game.battle.monitor.selfaction.SelfAction;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.RoleMotion;
import com.evrabex.game.battle.role.command.MoveCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class HeroMove {

	/**
	 * `R1H` and `R1V` offset the pad centre from the draw origin. `R1H_X` is the outer touch
	 * radius and `R2` the inner dead-zone radius; both are compared as squared distances.
	 */
	private static final byte R1H = 92;
	private static final byte R1V = 68;
	private static final byte R1H_X = 102;
	private static final byte R2 = 15;

	private HeroRole role;
	private BattleController battle;
	private Point center1;
	protected Image imgMpBar;
	private Image imgAngleButton;
	private AnimiPlayer animiAngleButton;
	/**
	 * Counter cycling 0 to 5 in `paint`. Values 0 to 2 show a hint frame and 3 to 5 the idle
	 * frame, so the hint blinks.
	 */
	private int angleFrameDick;

	private int drawX;
	private int drawY;

	/** 角色移动的距离. */
	private int moveSX;
	/** 角色上次所在的位置. */
	private int oldX;

	private static final int MOVE_SX_MAX = 200;

	public HeroMove(BattleController battle, HeroRole role) {
		this.battle = battle;
		this.role = role;
		imgAngleButton = ImagesUtil.createImage(R.drawable.battle_anglebutton);
		imgMpBar = ImagesUtil.createImage("battle", "mpbar");
		animiAngleButton = new AnimiPlayer(new AnimiInfo(R.raw.battle_anglebutton));
		animiAngleButton.setImage(imgAngleButton);
		drawX = 16;
		drawY = 337;
		// Example: (16 + 92, 337 + 68) puts the pad centre at (108, 405).
		center1 = new Point(drawX + R1H, drawY + R1V);
		init();
	}

	public void setRole(HeroRole role) {
		this.role = role;
	}

	/**
	 * Example: the hero going from x 300 to 330 with halving on adds 30 / 1.5 = 20 to `moveSX`.
	 * Past 200, a tip is shown and the hero is stopped if its command can be interrupted.
	 */
	public void checkMoveSX() {
		if (!Guide.getInstance().isEnable()) {
			int nx = role.getMapX();
			if (nx != oldX) {
				int sx = Math.abs(nx - oldX);
				if (moveUsedMpHalved) {
					sx = (int) (sx / 1.5f);
				}
				moveSX += sx;
				oldX = nx;
				if (moveSX > MOVE_SX_MAX) {
					strengthTip();
					if (role.getCommand().canBreak()) {
						// Clearing `moveCommand` sends the next horizontal touch through
						// `update`'s over-budget branch, which only turns the hero.
						moveCommand = null;
						role.setCommand(new StandCommand(role));
					}
				}
			}
		}
	}

	public void init() {
		oldX = role.getMapX();
		moveSX = 0;
	}

	public void destroy() {
		imgAngleButton.recycle();
		imgAngleButton = null;
		imgMpBar.recycle();
		imgMpBar = null;
	}

	private byte direct;
	private boolean pressed;
	private boolean stopMove;
	private boolean moveUsedMpHalved;

	/**
	 * For left or right, with the hero interruptible and alive, the action depends on whose turn
	 * it is. During its own turn (a `SelfAction` monitor) the hero moves, or only turns once the
	 * budget is spent; otherwise it only turns. Any other direction marks a running move for
	 * `doing` to stop.
	 */
	private void update() {

		if (direct == 0 || direct == 1) {
			stopMove = false;
			if (role.getCommand().canBreak() && !role.isDead()) {
				if (battle.getMonitor() instanceof SelfAction) {
					// 限制剩余MP
					if (moveSX > MOVE_SX_MAX) {
						strengthTip();
						if (moveCommand == null) {
							role.setDirect(direct);
						} else {
							moveCommand.setDirect(direct);
						}
					} else {
						if (moveCommand == null) {
							moveCommand = new MoveCommand(direct, role);
							role.setCommand(moveCommand);
						} else {
							moveCommand.setDirect(direct);
						}
					}

				} else {
					role.setDirect(direct);
				}
			}
		} else {
			if (moveCommand != null) {
				stopMove = true;
			}
		}

	}

	public boolean pointerPressed(int x, int y) {
		boolean result = false;
		// Accepts touches inside the outer radius while the panel is shown. Touches inside `R2`
		// fall in the dead zone: they set no direction but still count as pressed.
		if (battle.showPanel && !RoleMotion.greaterThan(x, y, center1.x, center1.y, R1H_X * R1H_X)) {

			if (RoleMotion.greaterThan(x, y, center1.x, center1.y, R2 * R2)) {

				Guide guide = Guide.getInstance();

				int dx = x - center1.x;
				int dy = y - center1.y;
				// The dominant axis picks the direction. Example: dx 40, dy -10 gives right (1);
				// dx 5, dy -30 gives angle direction 2.
				if (Math.abs(dx) > Math.abs(dy)) {
					direct = dx > 0 ? (byte) 1 : (byte) 0;
					// The guide forbids this side. A tip chosen by guide map and progress replaces
					// the top effects, and the touch is consumed without pressing.
					if (Guide.getInstance().isEnable() && ((direct == 0 && !Guide.getInstance().canMoveLeft) || (direct == 1 && !Guide.getInstance().canMoveRight))) {
						direct = -1;
						pressed = false;
						CenterTip sa;
						if(guide.mapIndex == 1){
							sa = new CenterTip(Strings.getString(R.string.battle_guide3));
							Effects.getInstance().destroyTopEffects();
							Effects.getInstance().add(sa);
						} else if (guide.mapIndex == 2 && guide.canChangeAngle && !guide.doneFirstMonster) {
							sa = new CenterTip(Strings.getString(R.string.battle_guide4));
							Effects.getInstance().destroyTopEffects();
							Effects.getInstance().add(sa);
						} else {
							sa = new CenterTip(Strings.getString(R.string.battle_guide5));
							Effects.getInstance().destroyTopEffects();
							Effects.getInstance().add(sa);
						}
						return true;
					}
				} else {
					boolean changeangle = !role.getStateBuff().isLockAngle();

					if (Guide.getInstance().isEnable() && !Guide.getInstance().canChangeAngle) {
						changeangle = false;
						if(guide.mapIndex == 1){
							CenterTip sa = new CenterTip(Strings.getString(R.string.battle_guide6));
							Effects.getInstance().destroyTopEffects();
							Effects.getInstance().add(sa);
						}
					}

					// When the angle is locked by a buff or by the guide, this returns false so
					// other handlers may take the touch.
					if (!changeangle) {
						return result;
					}
					direct = dy > 0 ? (byte) 3 : (byte) 2;
					guide.upAngleSplash = false;
				}
				update();
			} else {
				direct = -1;
			}
			pressed = true;
			result = true;

		}
		return result;
	}

	public boolean pointerDragged(int x, int y) {
		boolean result = false;
		if (pressed) {

			// Sliding out of the ring or into the dead zone clears `direct`, so `update` flags any
			// running move to stop.
			if (!RoleMotion.greaterThan(x, y, center1.x, center1.y, R1H_X * R1H_X)
					&& RoleMotion.greaterThan(x, y, center1.x, center1.y, R2 * R2)) {
				int dx = x - center1.x;
				int dy = y - center1.y;
				if (Math.abs(dx) > Math.abs(dy)) {
					if (dx > 0) {
						if (Guide.getInstance().isEnable() && !Guide.getInstance().canMoveRight) {
							direct = -1;
						} else {
							direct = 1;
						}
					} else {
						if (Guide.getInstance().isEnable() && !Guide.getInstance().canMoveLeft) {
							direct = -1;
						} else {
							direct = 0;
						}
					}
				} else {
					if (Guide.getInstance().isEnable() && !Guide.getInstance().canChangeAngle) {
						direct = -1;
					} else {
						direct = dy > 0 ? (byte) 3 : (byte) 2;
					}
				}
				update();
			} else {
				direct = -1;
				update();
			}
			result = true;
		}

		return result;
	}

	public void doing() {
		if (pressed) {
			// Each frame while held, the angle steps by one within limits taken from the role's
			// min and max angle. Example: a min angle of 20 caps direction 3 at 90 - 20 - 45 = 25.
			// The click sound plays at most once every 300 ms.
			if (direct == 2 || direct == 3) {
				int angle = role.getShotRelativeAngle();
				boolean canplaysound = false;
				if (direct == 3) {
					// TODO 这一坨坨代码建议用Math.min和Math.max搞定
					if (angle + 1 <= 90 - role.getMinAngle() - 45) {
						angle++;
						canplaysound = true;
					}
				} else {
					if (angle - 1 >= 90 - role.getMaxAngle() - 45) {
						angle--;
						canplaysound = true;
					}
				}
				role.setShotRelativeAngle(angle);
				if (canplaysound && System.currentTimeMillis() - soundTime > 300) {
					SoundManager.getInstance().playEffect(R.raw.sfx_303);
					soundTime = System.currentTimeMillis();
				}
				role.setAnglenumberAmplify(true);
			} else {
				role.setAnglenumberAmplify(false);
			}
		} else {
			role.setAnglenumberAmplify(false);
		}

		// The stop waits until `isDoingOnce()` is true, and it replaces the command with standing
		// only if the role still runs a `MoveCommand`.
		if (stopMove) {
			if (moveCommand != null) {
				if (moveCommand.isDoingOnce()) {
					if (role.getCommand() instanceof MoveCommand) {
						role.setCommand(new StandCommand(role));
					}
					moveCommand = null;
					stopMove = false;
				}
			}
		}
	}

	public boolean pointerReleased(int x, int y) {
		boolean result = pressed;
		if (pressed) {
			stop();
		}
		return result;
	}

	public void stop() {
		pressed = false;
		stopMove = true;
	}

	public void paintMpBar(Graphics g) {
		if (!Guide.getInstance().isEnable()) {
			int mpx = role.getScreenX() - 89 / 2;
			int mpy = role.getScreenY() + 20 + SimpleUtil.SMALL_FONT_HEIGHT;
			// The bar narrows as distance is used. Example: `moveSX` 50 gives (200 - 50) * 89 /
			// 200 = 66 px. The first draw is the frame from source row 1; the second is the fill
			// from row 10, inset by one pixel.
			int mpw = (MOVE_SX_MAX - moveSX) * 89 / MOVE_SX_MAX;
			HighGraphics.drawImage(g, imgMpBar, mpx, mpy, 1, 1, 89, 8);
			HighGraphics.drawImage(g, imgMpBar, mpx + 1, mpy + 1, 1, 10, mpw, 8);
		}
	}

	private long soundTime;

	public void paint(Graphics g) {
		HighGraphics.clipScreen(g);
		int frame = 0;
		if (pressed) {
			// Frames 1 to 4 highlight right, angle 3, left and angle 2. Frame 0 is the unpressed
			// pad.
			switch (direct) {
			case 0:
				frame = 3;
				break;
			case 1:
				frame = 1;
				break;
			case 2:
				frame = 4;
				break;
			case 3:
				frame = 2;
				break;
			}
		} else if (Guide.getInstance().isEnable()) {
			if (Guide.getInstance().mapIndex == 1) {
				angleFrameDick = (++angleFrameDick) % 6;
				if (angleFrameDick / 3 == 0) {
					if (Guide.getInstance().canMoveRight) {
						frame = 1;
					} else if (Guide.getInstance().canMoveLeft) {
						frame = 3;
					}
				}
			} else {
				angleFrameDick = (++angleFrameDick) % 6;
				if (angleFrameDick / 3 == 0 && Guide.getInstance().upAngleSplash && !Guide.getInstance().doneFirstMonster) {
					frame = 4;
				}
			}
		}
		animiAngleButton.draw(g, center1.x, center1.y, frame, 0, battle.panelPaint);
	}

	private MoveCommand moveCommand;

	private void strengthTip() {
		Effects.getInstance().add(new CenterTip(Strings.getString(R.string.battle_guide7)));
	}

	public boolean isMoveUsedMpHalved() {
		return moveUsedMpHalved;
	}

	public void setMoveUsedMpHalved(boolean moveUsedMpHalved) {
		this.moveUsedMpHalved = moveUsedMpHalved;
	}
}
