/*
 * Shows a popup with another battle role's details, laid out by a UIEditor from a raw resource and
 * filled in through the drawUIEditor and drawImageWidget callbacks. The constructor loads images
 * and box frames and keeps the block and add-friend buttons only for a different player who can be
 * added as a friend. Touches go first to an open confirmation MessageBox, then to the two buttons.
 * A release outside rect widget 0 closes the popup through destroy(), which frees the loaded
 * resources and detaches the popup from the battle.
 */
package com.evrabex.game.battle;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.avatar.AvatarData;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.Images;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.TouchRect;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.RectWidget;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ViewPlayer extends Activity implements IDrawImageWidget, IDrawUIEditor {
	private MessageBox				messageBox;
	private BattleController		battle;
	private BattleRole				role;
	private GamePlayerVo			playerVo;

	private Images					imgs;
	private Image					imgAvatarLineBg;
	private UIEditor				uiEditor;
	private Boxes					boxes;

	/**
	 * Both stay null when the buttons are removed, so every use checks for null first.
	 */
	private TouchRect				trAddFriend;
	private TouchRect				trAddBlock;

	public ViewPlayer(BattleController battle, BattleRole role) {
		this.battle = battle;
		this.role = role;
		this.playerVo = role.getPlayer();
		this.role.initSmallAvatar();
		imgs = new Images();
		imgAvatarLineBg = imgs.createImage(R.drawable.avatar_line_bg);

		uiEditor = new UIEditor(R.raw.viewplayer, this);
		uiEditor.setDrawImageWidget(this);
		uiEditor.initImages(imgs.createImage(R.drawable.battle_block, R.drawable.battle_friend, R.drawable.btn_3t_b, R.drawable.btn_3t_y, R.drawable.as_bg,
				R.drawable.role_avatar_bg, R.drawable.c_text2));

		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();

		// Widgets 4, 5, 6, 7 and 9 are removed when friend adding is off or the role is the local
		// player. Otherwise only 9 is removed, and touch areas are built over widget 5 for friend
		// and widget 4 for block, at their clip size.
		if (!playerVo.canAddFriend) {
			uiEditor.removeWidget(4);
			uiEditor.removeWidget(5);
			uiEditor.removeWidget(6);
			uiEditor.removeWidget(7);
			uiEditor.removeWidget(9);
		} else if (role.isMe()) {
			uiEditor.removeWidget(4);
			uiEditor.removeWidget(5);
			uiEditor.removeWidget(6);
			uiEditor.removeWidget(7);
			uiEditor.removeWidget(9);
		} else {
			uiEditor.removeWidget(9);

			ImageWidget iwblock = uiEditor.getImageWidget(4);
			ImageWidget iwfriend = uiEditor.getImageWidget(5);

			trAddFriend = new TouchRect(iwfriend.x, iwfriend.y, iwfriend.module.clipW, iwfriend.module.clipH, 1f);
			trAddBlock = new TouchRect(iwblock.x, iwblock.y, iwblock.module.clipW, iwblock.module.clipH, 1f);
		}

	}

	@Override
	public void init() {

	}

	@Override
	public void pointerPressed(int x, int y) {
		// An open MessageBox takes all touches; on press, the buttons only record the touch and
		// play the click sound.
		if (messageBox != null) {
			messageBox.pointerPressed(x, y);
		} else if (trAddBlock != null && trAddBlock.pointerPressed(x, y)) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
		} else if (trAddFriend != null && trAddFriend.pointerPressed(x, y)) {
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (messageBox != null) {
			messageBox.pointerReleased(x, y);
		} else {
			RectWidget rw = uiEditor.getRectWidget(0);
			// Releases inside rect widget 0 act on the buttons, and a release anywhere outside it
			// closes the popup.
			if (Rectangle.isIn(x, y, rw.x, rw.y, rw.w, rw.h)) {
				if (trAddBlock != null && trAddBlock.pointerReleased(x, y)) {
					if (trAddBlock.isSelected()) {
						trAddBlock.setSelected(false);
						// Blocking asks for confirmation first: event 0 sends the blacklist
						// request, and any result closes the box.
						messageBox = new MessageBox();
						messageBox.initQuery(Strings.format(R.string.square_query_user_action1, playerVo.name));
						messageBox.setIEventCallback(new IEventCallback() {
							@Override
							public void eventCallback(EventResult result, Object sender) {
								if (result.event == 0) {
									ConnPool.getRoleHandler().reqAddBlackList(playerVo.rid);
								}
								messageBox = null;
							}
						});
					}
				} else if (trAddFriend != null && trAddFriend.pointerReleased(x, y)) {
					if (trAddFriend.isSelected()) {
						trAddFriend.setSelected(false);
						// Friend requests go out at once, without confirmation.
						ConnPool.getRoleHandler().reqMakeFriends(playerVo.rid);
					}
				}
			} else {
				destroy();
			}
		}
	}

	@Override
	public void destroy() {
		// Frees the images and boxes, clears the role's selection mark and removes this popup from
		// the battle, so it must not be drawn or touched afterward.
		imgs.destroy();
		imgs = null;
		role.setVsSelected(false);
		battle.setActivity(null);
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (messageBox != null) {
			// Drags are forwarded in the same priority as presses, and their results are not used.
			messageBox.pointerDragged(x, y);
		} else if (trAddBlock != null && trAddBlock.pointerDragged(x, y)) {
		} else if (trAddFriend != null && trAddFriend.pointerDragged(x, y)) {
		}
	}

	@Override
	public void doing() {

	}

	@Override
	public void paint(Graphics g) {
		uiEditor.draw(g);
		if (messageBox != null) {
			messageBox.draw(g);
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
		switch (key) {
		case 0:
			boxes.draw(g, (byte) 54, x, y, w, h);
			break;
		case 2:
			boxes.draw(g, (byte) 56, x, y, w, h);
			break;
		case 8:
			// Text is centred in its area, horizontally at x + w/2 and vertically at y + (h - font
			// height)/2. For a 30-high area and a 20-high font, the text top sits 5 below y.
			HighGraphics.drawString(g, playerVo.name, x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, Graphics.HCENTER | Graphics.TOP, 0xffffff);
			break;
		case 10:
			role.getSmallAvatar().draw(g, x + 26, y + 26, false);
			break;
		case 14:
			ImagesUtil.drawAvatarLineBg(g, imgAvatarLineBg, x, y, w);
			HighGraphics.drawString(g, playerVo.factionName, x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, Graphics.HCENTER | Graphics.TOP,
					0xffffff);
			break;
		case 15:
			ImagesUtil.drawAvatarLineBg(g, imgAvatarLineBg, x, y, w);
			HighGraphics.drawString(g, String.valueOf(playerVo.age), x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, Graphics.HCENTER
					| Graphics.TOP, 0xffffff);
			break;
		case 16:
			ImagesUtil.drawAvatarLineBg(g, imgAvatarLineBg, x, y, w);
			HighGraphics.drawString(g, AvatarData.getConstellation(playerVo.star), x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
					Graphics.HCENTER | Graphics.TOP, 0xffffff);
			break;
		default:
			break;
		}
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		// Buttons 4 and 5 draw from a source row shifted down by clipH while selected, which shows
		// the pressed frame. These keys are removed in the constructor whenever the touch rects
		// are not built.
		switch (iw.key) {
		case 4:
			iw.draw(g, sx, sy, iw.module.clipX, trAddBlock.isSelected() ? iw.module.clipH : 0);
			break;
		case 5:
			iw.draw(g, sx, sy, iw.module.clipX, trAddFriend.isSelected() ? iw.module.clipH : 0);
			break;
		default:
			iw.draw(g, sx, sy);
			break;
		}
	}

}
