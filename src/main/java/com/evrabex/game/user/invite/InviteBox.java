package com.evrabex.game.user.invite;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.invite.InviteMsgVo;
import com.evrabex.data.invite.SInviteMessage;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.invite.InviteMessage;
import com.evrabex.window.control.invite.InviteMsgManager;
import com.evrabex.window.control.invite.SInviteMsgManager;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * The popup that InviteBtn opens: the oldest waiting invite of one type, room (0) from
 * InviteMsgManager or guild (1) from SInviteMsgManager, with accept and refuse. It moves on to the
 * next invite as each is answered, and closes (EventResult(1) to its callback, GameController)
 * once none waits, or on a tap outside it. Hidden until opened.
 */
public class InviteBox extends PopBox implements IEventCallback, IAbsoluteLayoutItem {

	public static final byte TYPE_ROOM = 0;
	public static final byte TYPE_SOCIATY = 1;

	private static InviteBox instance;

	private byte type;
	private ButtonLayout btnLayout;
	private Image btn_2t_green;
	private Image btn_2t_red;
	private Image s_text74;

	private InviteBox() {
		visible = false;
		setBoxRectangle(200, 120, 400, 240);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
	}

	public static InviteBox getInstance() {
		if (instance == null) {
			instance = new InviteBox();
		}
		return instance;
	}

	/**
	 * How many invites of the type still wait for an answer.
	 */
	static int getPendingCount(byte type) {
		if (type == TYPE_SOCIATY) {
			return SInviteMsgManager.getInstance().getListSize();
		}
		int count = 0;
		for (int i = 0; i < InviteMsgManager.getInstance().getCount(); i++) {
			if (InviteMsgManager.getInstance().getMsg(i).isVisible()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The oldest room invite not yet answered, or null.
	 */
	private InviteMessage getRoomInvite() {
		for (int i = 0; i < InviteMsgManager.getInstance().getCount(); i++) {
			InviteMessage msg = InviteMsgManager.getInstance().getMsg(i);
			if (msg.isVisible()) {
				return msg;
			}
		}
		return null;
	}

	/**
	 * Shows the waiting invites of the type; the buttons are (re)built after a destroy.
	 */
	void open(byte type) {
		this.type = type;
		if (btn_2t_green == null) {
			btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
			btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
			s_text74 = ImagesUtil.createImage(R.drawable.s_text74);
			boxes.loadBoxPop();
			int w = btn_2t_green.getWidth();
			int h = btn_2t_green.getHeight() / 2;
			// 0 accept, 1 refuse
			btnLayout.addItem(rectX + rectW / 4 - w / 2, rectY + rectH - h - 30, w, h);
			btnLayout.addItem(rectX + rectW * 3 / 4 - w / 2, rectY + rectH - h - 30, w, h);
		}
		visible = true;
	}

	/**
	 * Closes once nothing of its type waits: all answered, accepted or timed out.
	 */
	@Override
	public void doing() {
		if (visible && getPendingCount(type) == 0) {
			closeBox();
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (visible) {
			btnLayout.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (visible) {
			btnLayout.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (visible) {
			btnLayout.pointerReleased(x, y);
		}
		super.pointerReleased(x, y);
	}

	/**
	 * An accepted room invite drops every other room invite; a guild answer waits for the
	 * server, which then empties or shortens the guild list.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender != btnLayout || result.event != 0 || getPendingCount(type) == 0) {
			return;
		}
		boolean accept = result.value == 0;
		if (type == TYPE_SOCIATY) {
			if (accept) {
				SInviteMsgManager.getInstance().acceptInvite(0);
			} else {
				SInviteMsgManager.getInstance().cancelInvite(0);
			}
		} else {
			InviteMessage msg = getRoomInvite();
			if (accept) {
				msg.acceptInvite();
			} else {
				msg.refuseInvite();
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		if (!visible || btn_2t_green == null) {
			return;
		}
		super.draw(g);
		int cx = rectX + rectW / 2;
		int count = getPendingCount(type);
		g.setFont(SimpleUtil.SMALL_FONT);
		HighGraphics.drawString(g, Strings.getString(R.string.invite_choose_handle), cx, rectY + 40, Graphics.HCENTER, 0xffffff);
		if (count > 0) {
			String who;
			String what;
			if (type == TYPE_SOCIATY) {
				SInviteMessage msg = SInviteMsgManager.getInstance().getMsg(0);
				who = msg.inviterName;
				what = msg.sociatyName;
			} else {
				InviteMsgVo vo = getRoomInvite().inviteMsgVo;
				who = vo.senderName;
				what = vo.difStr == null ? vo.inviteFrom : vo.inviteFrom + " " + vo.difStr;
			}
			HighGraphics.drawString(g, who, cx, rectY + 80, Graphics.HCENTER, 0xf6d933);
			HighGraphics.drawString(g, what, cx, rectY + 110, Graphics.HCENTER, 0xffffff);
			if (count > 1) {
				HighGraphics.drawString(g, "1/" + count, cx, rectY + 140, Graphics.HCENTER, 0xffffff);
			}
		}
		btnLayout.draw(g);
	}

	@Override
	protected void drawBackground(Graphics g) {
		boxes.draw(g, Boxes.TYPE_BOX_POP, rectX, rectY, rectW, rectH);
	}

	/**
	 * Accept is green, refuse red, each with its label from s_text74 (accept above, refuse below).
	 */
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		Image btn = index == 0 ? btn_2t_green : btn_2t_red;
		HighGraphics.drawImage(g, btn, x, y, 0, isPressed ? h : 0, w, h);
		HighGraphics.drawImage(g, s_text74, x + w / 2, y + h / 2, 0, index * s_text74.getHeight() / 2, s_text74.getWidth(),
				s_text74.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Hides the box and frees its images; open() loads them again.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (btn_2t_green != null) {
			btn_2t_green.recycle();
			btn_2t_green = null;
			btn_2t_red.recycle();
			btn_2t_red = null;
			s_text74.recycle();
			s_text74 = null;
			boxes.destroyBoxPop();
			btnLayout.removeALl();
		}
	}

	/**
	 * Leaving the game: the box starts over.
	 */
	public void clean() {
		destroy();
		instance = null;
	}
}
