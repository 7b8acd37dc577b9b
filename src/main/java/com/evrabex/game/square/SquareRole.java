/*
 * Represents a character wandering the city square. Each tick doing runs its current ICommand, and
 * when that command can break, createCommand randomly picks a new StandCommand or GotoCommand. A
 * tap on the role's hit rectangle opens a RolePopBtn. While it is open, the role stands, input and
 * ticks go to the popup, and popup events are passed to the registered listener before clear
 * closes it.
 */
package com.evrabex.game.square;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleRoleData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.role.ICommand;
import com.evrabex.game.role.Role;
import com.evrabex.game.square.subview.RolePopBtn;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.roleanimi.HeroAnimi;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;

import javax.microedition.lcdui.Graphics;

public class SquareRole extends Role implements IEventCallback {

	public static final int SPEED = 3;

	private HeroAnimi animi;

	public int id;
	public String name;
	public byte gender;

	private ICommand cmd;

	private Rectangle rect;

	public RolePopBtn roleButton;

	private boolean updated; // 是否已切换为站立状态.

	public boolean isPressed;

	private IEventCallback eventCallback;

	/**
	 * rect is built here and then moved to follow the screen position in every doing.
	 */
	public SquareRole(PeopleRoleData data, int mapX, int mapY) {
		animi = new HeroAnimi(data.gender, (byte) 0, data.equip, false);
		id = data.id;
		name = data.name;
		gender = data.gender;
		setMapX(mapX);
		setMapY(mapY);

		cmd = createCommand();
		cmd.init();

		rect = new Rectangle(screenX - 30, screenY - 90, 60, 100);
	}

	/**
	 * Starts a horizontal walk to a random x at the current y. Vertical movement is not added
	 * here.
	 */
	public void update() {
		int destX = SimpleUtil.getRnd(25, 1548);
		int destY = getMapY();
		cmd = new GotoCommand(this, destX, destY, SPEED);
		cmd.init();
	}

	/**
	 * While the popup is open it takes all input and the touch is always consumed. Otherwise a
	 * press counts only inside rect. The return value tells the caller whether the touch was used.
	 */
	public boolean pointerPressed(int x, int y) {
		boolean consum = true;
		if (roleButton != null) {
			roleButton.pointerPressed(x, y);
		} else if (Rectangle.isIn(x, y, rect)) {
			isPressed = true;
		} else {
			consum = false;
		}
		return consum;
	}

	public boolean pointerDragged(int x, int y) {
		boolean consum = true;
		if (roleButton != null) {
			roleButton.pointerDragged(x, y);
		} else if (Rectangle.isIn(x, y, rect) && isPressed) {

		} else {
			isPressed = false;
			consum = false;
		}
		return consum;
	}

	/**
	 * The popup opens only when the release ends a press that stayed inside rect. It is placed at
	 * the role's screen position, 20 pixels higher.
	 */
	public boolean pointerReleased(int x, int y) {
		boolean consum = true;
		if (roleButton != null) {
			roleButton.pointerReleased(x, y);
		} else if (Rectangle.isIn(x, y, rect) && isPressed) {
			if (roleButton == null) {
				roleButton = new RolePopBtn(id, screenX, screenY - 20);
				roleButton.setEventCallback(this);
			}
		} else {
			isPressed = false;
			consum = false;
		}
		return consum;
	}

	private ICommand createCommand() {
		ICommand cmd;
		// Half the time the role stands for a random number of ticks from getRnd(50). If that
		// number is 0, the command ends at once.
		if (SimpleUtil.getRnd(100) < 50)
			cmd = new StandCommand(this, SimpleUtil.getRnd(50));
		else {
			int destX = SimpleUtil.getRnd(25, 1548);
			int destY = 0;
			// destY is drawn from the vertical span allowed for destX's band. For example, destX
			// 500 falls in 402–804, so destY comes from getRnd(323, 343).
			if (destX >= 25 && destX <= 102) {
				destY = SimpleUtil.getRnd(385, 458);
			} else if (destX > 102 && destX <= 202) {
				destY = SimpleUtil.getRnd(373, 458);
			} else if (destX > 202 && destX <= 303) {
				destY = SimpleUtil.getRnd(373, 458);
			} else if (destX > 303 && destX <= 334) {
				destY = SimpleUtil.getRnd(323, 458);
			} else if (destX > 334 && destX <= 402) {
				destY = SimpleUtil.getRnd(323, 385);
			} else if (destX > 402 && destX <= 804) {
				destY = SimpleUtil.getRnd(323, 343);
			} else if (destX > 804 && destX <= 1084) {
				destY = SimpleUtil.getRnd(323, 373);
			} else if (destX > 1084 && destX <= 1238) {
				destY = SimpleUtil.getRnd(343, 373);
			} else if (destX > 1238 && destX <= 1365) {
				destY = SimpleUtil.getRnd(343, 446);
			} else if (destX > 1365 && destX <= 1548) {
				destY = SimpleUtil.getRnd(373, 446);
			}
			cmd = new GotoCommand(this, destX, destY);
		}
		return cmd;
	}

	@Override
	public void draw(Graphics g) {
		// The full-screen dimming is drawn before the role, so the role and its popup appear above
		// it.
		if (roleButton != null) {
			UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0x222222, 0x8c);
		}
		if (screenX != 0 && screenY != 0) {
			if (animi != null) {
				animi.draw(g, screenX, screenY, direct, 0, null);

				// The name label is hidden while the popup is open. The player's own hero, matched
				// by id against HeroData, gets a different color.
				if (roleButton == null) {
					UIUtil.drawShadowFrame(g, screenX - 50, screenY - 80, 100, SimpleUtil.SSMALL_FONT_HEIGHT, 0, 0x66);
					g.setFont(SimpleUtil.SSMALL_FONT);
					HighGraphics.drawString(g, name, screenX, screenY - 80, Graphics.HCENTER, id == HeroData.getInstance().id ? 0xffff00 : 0xffffff);
					g.setFont(SimpleUtil.SMALL_FONT);
				}
			}
		}
		if (roleButton != null) {
			roleButton.draw(g);
		}
	}

	public Rectangle getRect() {
		return rect;
	}

	@Override
	public void doing() {
		if (roleButton != null) {
			// The switch to standing happens once per popup, and updated stays true until clear
			// resets it.
			if (!updated) {
				cmd = new StandCommand(this, SimpleUtil.getRnd(50));
				updated = true;
			}
			roleButton.doing();
		} else {
			if (cmd.canBreak()) {
				cmd = createCommand();
				cmd.init();
			} else {
				cmd.doingCommand();
			}
		}

		animi.doing();
		rect.x = getScreenX() - 30;
		rect.y = getScreenY() - 90;
	}

	public HeroAnimi getAnimi() {
		return animi;
	}

	public String getName() {
		return name;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 is forwarded with its value and event 1 without one. Every callback, whatever
		// its sender, ends with clear, which closes the popup.
		if (sender.equals(roleButton)) {
			if (result.event == 0) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0, result.value), this);
				}
			} else if (result.event == 1) {
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(1), this);
				}
			}
		}
		clear();
	}

	public void clear() {
		if (roleButton != null) {
			roleButton.destroy();
			roleButton = null;
		}
		isPressed = false;
		updated = false;
	}

	public void destroy() {
		clear();
		animi.destroy();
	}

}
