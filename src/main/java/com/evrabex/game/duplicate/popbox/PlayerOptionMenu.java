/*
 * Shows a pop-up menu of four round buttons around a centre point, each acting on one player in a
 * room. Pointer input and drawing go to the PopBox base first or after, and then to a
 * ButtonLayout. The layout calls back drawLayoutItem to paint each button and eventCallback when
 * one is chosen. eventCallback then sends the matching request through ConnPool and closes the
 * box: index 0 kicks, 1 asks for the player's details, 2 sends a friend request and 3 adds to the
 * blacklist.
 */
package com.evrabex.game.duplicate.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.room.PlayerRoomInfo;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class PlayerOptionMenu extends PopBox implements IEventCallback, IAbsoluteLayoutItem {
	protected int count;
	private PlayerRoomInfo player;
	protected boolean isMaster;
	protected int cx, cy, btnW, btnH;
	protected Image imgBtnBg, imgBtn01;
	protected ButtonLayout btnLayout;
	/**
	 * Lays the four buttons on an arc: with cx=400, cy=240 and 54-pixel buttons, sx=301 and
	 * sy=168, so the buttons sit at (301,213), (346,168), (400,168) and (445,213). That is left,
	 * upper-left, upper-right and right, which are indexes 0 to 3 in the layout.
	 */
	public PlayerOptionMenu(PlayerRoomInfo player, int cx, int cy, boolean isMaster) {
		this.player = player;
		this.isMaster = isMaster;
		this.cx = cx;
		this.cy = cy;
		btnW = 54;
		btnH = 54;
		int sx = cx - 72 - btnW / 2, sy = cy - 45 - btnH / 2;
		imgBtnBg = ImagesUtil.createImage(R.drawable.role_menu_bg);
		imgBtn01 = ImagesUtil.createImage(R.drawable.role_menu_ico);
		btnLayout = new ButtonLayout(null, this);
		// The layout's drawing area is the whole 800x480 screen, so button rectangles are in
		// screen coordinates.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(sx, cy - 27, btnW, btnH);
		btnLayout.addItem(cx - btnW, sy, btnW, btnH);
		btnLayout.addItem(cx, sy, btnW, btnH);
		btnLayout.addItem(cx + 72 - btnW / 2, cy - 27, btnW, btnH);
	}
	private void reqAddFriend() {
		ConnPool.getRoleHandler().makeFriendsEnable = false;
		ConnPool.getRoleHandler().reqMakeFriends(player.id);
	}
	private void reqShowEquip() {
		ConnPool.getRoleHandler().friendsDetailEnable = false;
		ConnPool.getRoleHandler().reqFriendsDetail(player.id);
	}
	private void reqChat() {

	}
	private void reqAddBlacklist() {
		ConnPool.getRoleHandler().addToBlackEnable = false;
		ConnPool.getRoleHandler().reqAddBlackList(player.id);
	}
	/**
	 * Only the room master sends a kick request; anyone else just gets a tip message built from
	 * the room_master_people string.
	 */
	private void reqKick() {
		if (isMaster) {
			ConnPool.getRoomHandler().kickHandlerEnable = false;
			ConnPool.getRoomHandler().reqKickRoom(player.id);
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.room_master_people))
					);
		}
	}
	@Override
	public boolean pointerPressed(int x, int y) {
		// The layout sees the press first, but only the base class result is returned to the
		// caller.
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}
	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}
	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		// The background image holds 81-pixel frames side by side: source x 81 is the pressed look
		// and 0 the normal one, and anchor 3 centres it (HCENTER|VCENTER). The kick button (index
		// 0) is drawn with the gray paint when this player is not master.
		HighGraphics.drawImage(g, imgBtnBg, x + w / 2, y + h / 2, isPressed ? 81 : 0, 0, 81, 81, 3, !isMaster && index == 0 ? UIUtil.getGrayPaint() : null);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// The label for this index is wrapped to 50 pixels in the extra-small font.
		MultiText mt = MultiText.parse(Strings.getStringArray(R.array.room_player_menu)[index], SimpleUtil.SSMALL_FONT, 50);
		int count = mt.getLineCount();
		for (int i = 0; i < count; i++) {
			HighGraphics.drawString(g, mt.getPartText(i), x + w / 2, h / 2 + y - (count - i * 2) * 8, Graphics.HCENTER, !isMaster && index == 0 ? 0xff000000 : 0x00025388);
		}
		// Puts back the small font so later drawing is not left with the extra-small one.
		g.setFont(SimpleUtil.SMALL_FONT);
	}
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from this menu's own layout is handled; any index, even an unknown one,
		// closes the box.
		if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:
				reqKick();
				break;
			case 1:
				reqShowEquip();
				break;
			case 2:
				reqAddFriend();
				break;
			case 3:
				reqAddBlacklist();
				break;
			default:
			}
			closeBox();
		}
	}
	@Override
	public void destroy() {
		super.destroy();
		// The null check turns a second destroy into a no-op for the images. Both images are
		// loaded together, so imgBtn01 is taken to be set whenever imgBtnBg is.
		if(imgBtnBg != null) {
			imgBtnBg.recycle();
			imgBtnBg = null;
			imgBtn01.recycle();
			imgBtn01 = null;
		}
	}

	public PlayerRoomInfo getPlayer() {
		return player;
	}
}
