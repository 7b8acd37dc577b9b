/*
 * Builds the divorce screen. The constructor loads images, lays out two buttons and a text field
 * from a UI layout, asks the wedding handler for divorce info and shows a waiting indicator.
 * doing() polls handler flags every frame in a chain: a divorce-info reply creates the partner's
 * small avatar and requests the partner's details, and that reply builds a RoleShow. Button
 * presses open the partner detail view or a confirmation box. Confirming either sends the divorce
 * request with the typed text or, when tickets fall short of the cost, offers a payment box. A
 * successful divorce reply clears the couple string, closes open boxes and reports event 1 to the
 * owner.
 */
package com.evrabex.game.square.marry;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.MainCanvas;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.SelfAvatar;
import com.evrabex.data.role.avatar.SmallAvatar;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Serves as its own button-layout callback, message-box callback and UI-editor drawer, so boxes,
 * buttons and layout widgets all come back through eventCallback and drawUIEditor.
 */
public class DivorceControl extends Control implements IEventCallback, IDrawUIEditor {
	private Image h_check_text;
	private Image ui_jh_namebg;

	private Image ui_jh_lxfy;
	private Image btn_4t_y;
	private Image ui_jh_dearjohn;
	private Image gold_bg;
	private Image auction_line;
	private Image s_btn1;
	private Image h_cond_light;
	private Image ui_but_lhtext;
	private Image ui_jh_lhpic;

	private UIEditor uiEditor;
	private ButtonLayout btnLayout;
	private Boxes boxes;
	private Activity activity;
	private WeddingHandler weddingHandler;
	private MessageBox msgBox;
	private MessageBox chargeBox;
	private EditTextShow editText;
	private SmallAvatar smallAvatar;
	private RoleShow roleShow;

	public DivorceControl(Activity act) {
		activity = act;

		h_check_text = ImagesUtil.createImage(R.drawable.h_check_text);

		ui_jh_namebg = ImagesUtil.createImage(R.drawable.ui_jh_namebg);

		ui_jh_lxfy = ImagesUtil.createImage(R.drawable.ui_jh_lxfy);
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		ui_jh_dearjohn = ImagesUtil.createImage(R.drawable.ui_jh_dearjohn);
		gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		auction_line = ImagesUtil.createImage(R.drawable.auction_line);
		s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
		h_cond_light = ImagesUtil.createImage(R.drawable.h_cond_light);
		ui_but_lhtext = ImagesUtil.createImage(R.drawable.ui_but_lhtext);
		ui_jh_lhpic = ImagesUtil.createImage(R.drawable.ui_jh_lhpic);

		uiEditor = new UIEditor("/ui/marray_divorce_bg", this);
		uiEditor.initImages(new Image[]{ui_jh_namebg, ui_jh_lxfy, gold_bg, ui_jh_dearjohn, auction_line});

		// The anonymous drawer field is already set here, because Java runs field initializers
		// before the constructor body.
		btnLayout = new ButtonLayout(null, btn_drawAbsoluteLayoutItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxImg21();
		boxes.loadBoxImg31();

		// Items are added in this order, and both the draw callback and eventCallback treat them
		// as indices 0 (partner details) and 1 (divorce).
		btnLayout.addItem(uiEditor.getRectWidget(7).getRectangle());
		btnLayout.addItem(uiEditor.getRectWidget(11).getRectangle());

		ImagesUtil.loadWealthIcos();

		editText = new EditTextShow(Strings.getString(R.string.wedding_tip4),
				uiEditor.getRectWidget(21).getRectangle(), 72, true, SimpleUtil.SMALL_FONT);
		editText.setTextColor(0xff00f2f8);
		editText.setBackGroundColor(0x00000000);
		editText.setGravity(48);

		weddingHandler = ConnPool.getWeddingHandler();
		// The flag is cleared before the request so that doing() reacts only to the reply for this
		// request.
		weddingHandler.divorceInfoEnable = false;
		weddingHandler.reqDivorceInfo();
		WaitingShow.show();
	}

	public void doing() {
		super.doing();
		if (weddingHandler.divorceInfoEnable) {
			weddingHandler.divorceInfoEnable = false;
			WaitingShow.cancel();
			// Option 0 is the only case handled; any other option just closes the waiting
			// indicator.
			if (weddingHandler.divorceInfoOption == 0) {
				if (smallAvatar == null) {
					// The avatar gets the opposite gender to the hero: hero gender 0 gives 1, and
					// any other value gives 0.
					smallAvatar = new SmallAvatar(weddingHandler.partnerId, (byte) (HeroData.getInstance().gender == 0 ? 1
							: 0));
					AvatarArray.getInstance().put(smallAvatar.getAvatarBin());
				}
				ConnPool.getRoleHandler().friendsDetailEnable = false;
				ConnPool.getRoleHandler().reqFriendsDetail(weddingHandler.partnerId);
				WaitingShow.show();
			}
		}

		// The role handler is shared, so any friends-detail reply that arrives while this control
		// is active rebuilds roleShow.
		if (ConnPool.getRoleHandler().friendsDetailEnable) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			WaitingShow.cancel();
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
				roleShow = new RoleShow(ConnPool.getRoleHandler().rDetData.gender,
						ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
			}
		}
		if (roleShow != null) {
			roleShow.doing();
		}

		if (weddingHandler.divorceEnable) {
			weddingHandler.divorceEnable = false;
			WaitingShow.cancel();
			if (weddingHandler.divorceOption == 0) {
				// Clearing the couple string drops the partner record from the local self data
				// once the server confirms the divorce.
				SelfAvatar.getInstance().getSelfData().couples = "";
				if (msgBox != null) {
					msgBox.destroy();
					msgBox = null;
				}
				if (chargeBox != null) {
					chargeBox.destroy();
					chargeBox = null;
				}
				// eventCallback is inherited from Control and set through setIEventCallback;
				// EventResult(1) tells the owner the divorce went through.
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(1), this);
				}
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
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
		uiEditor.draw(g);
		btnLayout.draw(g);
		editText.draw(g);
		if (roleShow != null) {
			// The role figure is centred horizontally on widget 6 and raised 30 px above that
			// widget's vertical centre.
			roleShow.draw(
					g,
					uiEditor.getRectWidget(6).getRectangle().x + uiEditor.getRectWidget(6).getRectangle().w / 2,
					uiEditor.getRectWidget(6).getRectangle().y + uiEditor.getRectWidget(6).getRectangle().h / 2 - 30);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
					case 0: {
						// rDetData stays null until a detail reply arrives, so the partner button
						// does nothing before then.
						if (ConnPool.getRoleHandler().rDetData != null) {
							activity.show(new TipActivity(new CRoleEActivity(200, 44,
									ConnPool.getRoleHandler().rDetData), this));
						}
						break;
					}
					case 1: {
						// The box is kept in a field so its later callback can be recognised by
						// identity in the branches below.
						msgBox = new MessageBox();
						msgBox.initQuery(Strings.getString(R.string.wedding_tip15));
						activity.show(new TipActivity(msgBox, this));
						break;
					}
				}
			}
		} else if (sender == msgBox) {
			// The box is destroyed whichever choice was made; only event 0 is treated as
			// confirmation.
			msgBox.destroy();
			msgBox = null;
			if (result.event == 0) {
				// With 50 tickets and a cost of 100 the charge box opens; with exactly 100 tickets
				// the request is sent, because only a strict shortfall blocks it.
				if (HeroData.getInstance().ticket < weddingHandler.divorceCost) {
					chargeBox = new MessageBox();
					chargeBox.initQuery(Strings.getString(R.string.wedding_tip17));
					activity.show(new TipActivity(chargeBox, this));
				} else {
					weddingHandler.divorceEnable = false;
					weddingHandler.reqDivorce(editText.getInputStr());
					WaitingShow.show();
				}
			}
		} else if (sender == chargeBox) {
			chargeBox.destroy();
			chargeBox = null;
			if (result.event == 0) {
				// Other views are hidden before the payment channel opens over the activity.
				MainCanvas.getInstance().hideOtherView();
				FactoryChannel.showPay(activity);
			}
		}
	}

	/**
	 * Draws the two buttons. Index 0 uses one half of btn_4t_y: the top half when idle and the
	 * bottom half while pressed, with the label on top. Index 1 stacks three images, with the text
	 * raised 20 px.
	 */
	private IAbsoluteLayoutItem btn_drawAbsoluteLayoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			switch (index) {
				case 0: {
					// For an image 80 px tall, the source y is 0 when idle and 40 when pressed,
					// and the drawn height is 40 in both cases.
					HighGraphics.drawImage(g, btn_4t_y, x + w / 2, y + h / 2, 0, isPressed ? btn_4t_y.getHeight() / 2
							: 0, btn_4t_y.getWidth(), btn_4t_y.getHeight() / 2, 3);

					HighGraphics.drawImage(g, h_check_text, w / 2 + x, h / 2 + y, 3);

					break;
				}
				case 1: {

					HighGraphics.drawImage(g, s_btn1, w / 2 + x, h / 2 + y, 3);
					HighGraphics.drawImage(g, ui_jh_lhpic, w / 2 + x, h / 2 + y, 3);
					HighGraphics.drawImage(g, ui_but_lhtext, w / 2 + x, h / 2 + y - 20, 3);
					break;
				}
			}
		}
	};

	@Override
	public void destroy() {
		// Every image is recycled and nulled here, so this control must not be drawn again after
		// destroy.
		super.destroy();

		ui_jh_namebg.recycle();
		ui_jh_namebg = null;

		ui_jh_lxfy.recycle();
		ui_jh_lxfy = null;
		btn_4t_y.recycle();
		btn_4t_y = null;
		ui_jh_dearjohn.recycle();
		ui_jh_dearjohn = null;
		gold_bg.recycle();
		gold_bg = null;
		auction_line.recycle();
		auction_line = null;

		s_btn1.recycle();
		s_btn1 = null;
		h_cond_light.recycle();
		h_cond_light = null;
		ui_but_lhtext.recycle();
		ui_but_lhtext = null;
		ui_jh_lhpic.recycle();
		ui_jh_lhpic = null;

		h_check_text.recycle();
		h_check_text = null;

		btnLayout.removeALl();
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg31();
		editText.destroy();
		// smallAvatar and roleShow exist only if their replies arrived, which is why they are
		// null-checked.
		if (smallAvatar != null) {
			smallAvatar.destroy();
			smallAvatar = null;
		}
		if (roleShow != null) {
			roleShow.destroy();
			roleShow = null;
		}

	}

	public void setIEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
		switch (key) {
			case 0: {
				boxes.draw(g, (byte) 46, x, y, w, h);
				break;
			}
			case 1: {
				boxes.draw(g, (byte) 46, x, y, w, h);
				break;
			}
			case 2: {
				boxes.draw(g, (byte) 46, x, y, w, h);
				break;
			}
			case 3: {
				if (smallAvatar != null) {
					smallAvatar.draw(g, w / 2 + x, h / 2 + y, false);
				}
				break;
			}
			case 5: {
				// The font is switched to the smaller one and then restored to SMALL_FONT, because
				// later drawing expects SMALL_FONT to be set.
				g.setFont(SimpleUtil.SSMALL_FONT);
				if (ConnPool.getRoleHandler().rDetData != null) {
					HighGraphics.drawString(g, ConnPool.getRoleHandler().rDetData.name, w / 2 + x, (h - SimpleUtil.SSMALL_FONT_HEIGHT)
							/ 2 + y, 1, 0xffffff);
				}
				g.setFont(SimpleUtil.SMALL_FONT);
				break;
			}
			case 6: {
				boxes.draw(g, (byte) 46, x, y, w, h);
				HighGraphics.drawImage(g, h_cond_light, w / 2 + x, h / 2 + y, 3,
						UIUtil.getGrayPaint());
				break;
			}
			case 9: {
				boxes.draw(g, (byte) 61, x, y, w, h);
				break;
			}
			case 12: {
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.clipGame(g);
				// The text wraps at w + 20 and is drawn 10 px up and to the left, so it extends 10
				// px past each side of the widget.
				MultiText mt = MultiText
						.parse(Strings.getString(R.string.wedding_tip3), SimpleUtil.SSMALL_FONT, w + 20);
				mt.draw(g, x - 10, y - 10, SimpleUtil.SSMALL_FONT_HEIGHT, 55290);
				g.setFont(SimpleUtil.SMALL_FONT);
				break;
			}
			case 8: {
				HighGraphics.clipGame(g);
				g.setFont(SimpleUtil.SSMALL_FONT);
				MultiText mt = MultiText.parse(Strings.getString(R.string.wedding_tip2), SimpleUtil.SSMALL_FONT, w + 20);
				mt.draw(g, x, y, SimpleUtil.SSMALL_FONT_HEIGHT, 55290);
				g.setFont(SimpleUtil.SMALL_FONT);
				break;
			}
			case 16: {
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, weddingHandler.leaveTime + "", x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT)
						/ 2, 1, 0xffffff);
				g.setFont(SimpleUtil.SMALL_FONT);
				break;
			}
			case 17: {
				// shift the wealth icon so costs of different digit counts stay centred
				int i = weddingHandler.divorceCost >= 10 ? (weddingHandler.divorceCost >= 100 ? 0 : 5) : 10;
				ImagesUtil.drawWealth(g, uiEditor.getRectWidget(18).getRectangle().x, uiEditor.getRectWidget(18)
						.getRectangle().y + 7, x + i, y + 7, 0, weddingHandler.divorceCost);
				break;
			}
		}
	}

	public void resume() {
		// Resuming only has to restore the text field's state; everything else is redrawn from
		// fields.
		editText.resume();
	}

}
