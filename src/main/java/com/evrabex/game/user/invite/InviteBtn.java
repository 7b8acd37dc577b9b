package com.evrabex.game.user.invite;

import com.evrabex.common.Rectangle;
import com.evrabex.game.GameController;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * The floating invite button. It shows while invites of its type (0 room, 1 guild) wait for an
 * answer, bounces from play() until it is tapped, and a tap opens InviteBox on them. The city
 * square draws it among its own buttons; over any other screen GameController draws it while it is
 * on top (isTop), which play() sets and the square's resume clears. A screen that must not be
 * covered turns it off with setCanShow(false). It is not shown in battle.
 */
public class InviteBtn {

	private static InviteBtn instance;
	/** bounce of the button while it plays, in pixels */
	private static final byte[] BOUNCE = { 0, -2, -4, -6, -8, -6, -4, -2 };

	private Image invite_btn;
	private Image invite_text;
	private Rectangle rect = new Rectangle(715, 236, 70, 70);
	private byte currType;
	private boolean visible;
	private boolean playing;
	private boolean top;
	private boolean canShow = true;
	private boolean pressed;
	private int frame;

	public static InviteBtn getInstance() {
		if (instance == null) {
			instance = new InviteBtn();
		}
		return instance;
	}

	public void setCurrType(byte type) {
		currType = type;
	}

	/**
	 * A new invite: the button shows, over whatever screen is open, and bounces.
	 */
	public void play() {
		visible = true;
		playing = true;
		top = true;
		frame = 0;
	}

	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
		if (!canShow) {
			pressed = false;
		}
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * The button goes once no invite of its type waits any more (answered or timed out).
	 */
	public void doing() {
		if (visible && InviteBox.getPendingCount(currType) == 0) {
			visible = false;
			playing = false;
			pressed = false;
		}
		if (playing) {
			frame++;
		}
	}

	private boolean isShowing() {
		return visible && canShow && (GameController.getInstance() == null || !GameController.getInstance().isBattle());
	}

	public void draw(Graphics g) {
		if (!isShowing()) {
			return;
		}
		if (invite_btn == null) {
			invite_btn = ImagesUtil.createImage(R.drawable.invite_btn);
			invite_text = ImagesUtil.createImage(R.drawable.invite_text);
		}
		int dy = playing ? BOUNCE[frame / 2 % BOUNCE.length] : 0;
		HighGraphics.drawImage(g, invite_btn, rect.x + rect.w / 2, rect.y + rect.h / 2 + dy, Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g, invite_text, rect.x + rect.w / 2, rect.y + rect.h + dy, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * True when the touch is the button's.
	 */
	public boolean pointerPressed(int x, int y) {
		pressed = isShowing() && Rectangle.isIn(x, y, rect);
		return pressed;
	}

	public boolean pointerDragged(int x, int y) {
		return pressed;
	}

	/**
	 * A release on the button that was pressed opens the invite box.
	 */
	public boolean pointerReleased(int x, int y) {
		if (!pressed) {
			return false;
		}
		pressed = false;
		if (isShowing() && Rectangle.isIn(x, y, rect)) {
			playing = false;
			InviteBox.getInstance().open(currType);
		}
		return true;
	}

	/**
	 * Frees the images; they load again when the button is next drawn.
	 */
	public void destroy() {
		if (invite_btn != null) {
			invite_btn.recycle();
			invite_btn = null;
			invite_text.recycle();
			invite_text = null;
		}
	}

	/**
	 * Leaving the game: the button starts over.
	 */
	public void clean() {
		destroy();
		instance = null;
	}
}
