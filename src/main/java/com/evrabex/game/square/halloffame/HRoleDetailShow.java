/*
 * Shows one player's character model, or one pet's animation, with its name and a single button.
 * The one-argument constructor requests the player's details from RoleHandler; the two-argument
 * one sets isPetShow and requests pet details from PetHandler. Each frame, doing() polls the
 * matching handler's flag, builds the RoleShow or pet AnimiPlayer once the data is in, and
 * advances it. draw paints whatever has been built so far. Pressing the button sends event 0 to
 * the parent callback.
 */
package com.evrabex.game.square.halloffame;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.pet.PetInfoPo;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PetHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class HRoleDetailShow extends Control implements IEventCallback, IAbsoluteLayoutItem {

	private AnimiPlayer		petAni;
	private PetInfoPo		currentPet;
	private PetHandler		petHandler;

	private RoleShow		roleShow;
	private Image			btn_4t_y;
	private Image			h_check_text;
	private Image			btn_bg_4t_2;
	private ButtonLayout	btnLayout;
	/**
	 * Empty until a reply arrives, so draw shows no name before then.
	 */
	public String			selectName	= "";
	private RoleHandler		roleHandler;

	/**
	 * Set only by the two-argument constructor; it decides which handler flag doing() reacts to.
	 */
	private boolean			isPetShow	= false;

	public HRoleDetailShow(int id) {
		petHandler = ConnPool.getPetHandler();
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		h_check_text = ImagesUtil.createImage(R.drawable.h_check_text);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		roleHandler = ConnPool.getRoleHandler();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		init(id);
	}

	/**
	 * Same setup as the player constructor, but the button label is loaded from ui_cw_ckcw.
	 */
	public HRoleDetailShow(int id, int petID) {
		isPetShow = true;
		petHandler = ConnPool.getPetHandler();
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		h_check_text = ImagesUtil.createImage(R.drawable.ui_cw_ckcw);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		roleHandler = ConnPool.getRoleHandler();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		init(id, petID);
	}

	/**
	 * The flag is cleared before the request so an earlier reply is not taken as this one. The
	 * button slot is half the height of btn_4t_y because drawLayoutItem takes its normal and
	 * pressed frames from the two halves.
	 */
	private void init(int id) {
		roleHandler.friendsDetailEnable = false;
		roleHandler.reqFriendsDetail(id);
		btnLayout.addItem(204, 353, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		WaitingShow.show();
	}

	/**
	 * petAni is reset so doing() builds a new player once this pet's downloads finish.
	 */
	private void init(int id, int petID) {
		petAni = null;
		petHandler.petInfoEnable = false;
		petHandler.reqPetInfo(id, petID);
		btnLayout.addItem(204, 353, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2);
		WaitingShow.show();
	}

	@Override
	public void doing() {
		// Option 0 builds the model from the reply, and option 1 shows the returned error text.
		// The waiting indicator is closed in either case.
		if (roleHandler.friendsDetailEnable && !isPetShow) {
			WaitingShow.cancel();
			roleHandler.friendsDetailEnable = false;
			if (roleHandler.friendsDetailOption == 0) {
				selectName = roleHandler.rDetData.name;
				roleShow = new RoleShow(roleHandler.rDetData.gender, roleHandler.rDetData.equipData, roleHandler.rDetData.level);
			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
			}
		}
		if (roleShow != null) {
			roleShow.doing();
		}
		// The pet reply only stores the data and name; the animation waits for its downloads
		// below.
		if (petHandler.petInfoEnable && isPetShow) {
			petHandler.petInfoEnable = false;
			currentPet = petHandler.petInfo;
			selectName = currentPet.name;
		}
		// Built once, when both the icon image and its animation are downloaded; the petAni null
		// check stops a rebuild on later frames.
		if (currentPet != null && currentPet.petIconImage.isDownloaded() && currentPet.petIconAni.isDownloaded()
				&& petAni == null) {
			petAni = new AnimiPlayer(currentPet.petIconAni.getAnimi());
			petAni.setImage(currentPet.petIconImage.getImg());
		}
		if (currentPet != null && petAni != null) {
			petAni.nextFrame();
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		UIUtil.drawTraceString(g, selectName, 0, 127, 358, 0xFFFFFF, 0x0F5C7A, 1);
		if (roleShow != null) {
			roleShow.draw(g, 186, 205);
		}
		if (petAni != null) {
			petAni.draw(g, 186, 255);
		}
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		// The three images are set and cleared together, so checking btn_4t_y keeps a repeated
		// destroy from recycling them twice.
		if (btn_4t_y != null) {
			btn_4t_y.recycle();
			btn_4t_y = null;
			h_check_text.recycle();
			h_check_text = null;
			btn_bg_4t_2.recycle();
			btn_bg_4t_2 = null;
		}
		if (roleShow != null) {
			roleShow.destroy();
			roleShow = null;
		}
		btnLayout.removeALl();
	}

	public void setEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0: {
			// The button is drawn at 0.8 scale around its centre. The label's extra 1.1 scale
			// gives it 0.8 × 1.1 = 0.88. restore then undoes both scales for later drawing.
			Canvas canvas = g.getCanvas();
			canvas.save();
			canvas.scale(0.8f, 0.8f, x + w / 2, y + h / 2);
			HighGraphics.drawImage(g, btn_bg_4t_2, x + w / 2, y + h / 2, 3);
			// The pressed frame is read from source y equal to h, the lower half of btn_4t_y.
			HighGraphics.drawImage(g, btn_4t_y, x, y, 0, isPressed ? h : 0, w, h);
			canvas.scale(1.1f, 1.1f, x + w / 2, y + h / 2);
			HighGraphics.drawImage(g, h_check_text, x + w / 2, y + h / 2, 3);
			canvas.restore();
		}
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 with value 0 is a press on button slot 0, the only slot added. It is forwarded
		// to the parent as event 0.
		if (sender.equals(btnLayout)) {
			switch (result.event) {
			case 0: {
				switch (result.value) {
				case 0: {
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0), this);
					}
				}
					break;
				}
			}
				break;
			}
		}
	}
}
