/*
 * Runs the in-battle chat bar: a text bar with a channel button, a button that picks the name that
 * channel 5 messages go to, and three pop-ups opened on demand (channel list, name input, role
 * list). Touches go to the first open pop-up, checked as channel list, role list, then name input.
 * They reach the bar and the target button only when none is open, and drawing puts pop-ups above
 * both. Each pop-up reports back through eventCallback, which applies its choice and then destroys
 * it and clears its field, so a null field means that pop-up is closed.
 */
package com.evrabex.game.user.chat.battlechat;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.ChatChannel;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.item.ICheckItemValue;
import com.evrabex.data.item.ItemValue;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.user.chat.CNameInput;
import com.evrabex.game.user.chat.InputMsgLists;
import com.evrabex.game.user.chat.RecRoleLists;
import com.evrabex.game.user.show.rolelist.RoleSelectShow;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.game.user.smithy.ItemSimple;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.ChanelSelect;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BChatCrl extends Control implements IEventCallback, IAbsoluteLayoutItem {

	private Image chat_text7;
	/**
	 * Target name for channel 5 messages. Empty means no target, which blocks sending on that
	 * channel and shows the prompt image on the target button.
	 */
	private String defName;
	private CNameInput cNameInput;
	private ChanelSelect chanelSelect;
	private RoleSelectShow roleSelectShow;

	private Image btn_2t_b;// 按钮

	private BChatBtn bChatBtn;

	/**
	 * Holds one item, id 0, the target button; its events arrive in eventCallback with sender ==
	 * btnLayout.
	 */
	private ButtonLayout btnLayout;
	
	/**
	 * Both images load before init, because init sizes the target button from btn_2t_b. The layout
	 * covers the full 800x480 area.
	 */
	public BChatCrl(byte buttonIndex) {
		chat_text7 = ImagesUtil.createImage(R.drawable.chat_text7);
		btn_2t_b = ImagesUtil.createImage(R.drawable.btn_2t_b);
		bChatBtn = new BChatBtn(0, 213);
		bChatBtn.setIEventCallback(this);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		init();
	}

	private void init() {
		// Item 0 is half as tall as the image because drawLayoutItem cuts the released or pressed
		// state from the upper or lower half.
		btnLayout.addItem(9, 276, btn_2t_b.getWidth(), btn_2t_b.getHeight() / 2, false);
		// Defaults the target to the first recorded role, or to no target if that list is empty.
		if (RecRoleLists.getInstance().getSize() == 0) {
			defName = "";
		} else {
			defName = RecRoleLists.getInstance().getRoleByIndex(0).name;
		}
	}

	@Override
	public void doing() {
		if (chanelSelect != null)
			chanelSelect.doing();
		if (cNameInput != null)
			cNameInput.doing();
		if (roleSelectShow != null)
			roleSelectShow.doing();
		bChatBtn.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Only one receiver gets a press: an open pop-up blocks the bar and target button beneath
		// it.
		if (chanelSelect != null)
			chanelSelect.pointerPressed(x, y);
		else if (roleSelectShow != null)
			roleSelectShow.pointerPressed(x, y);
		else if (cNameInput != null)
			cNameInput.pointerPressed(x, y);
		else {
			btnLayout.pointerPressed(x, y);
			bChatBtn.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (chanelSelect != null)
			chanelSelect.pointerDragged(x, y);
		else if (roleSelectShow != null)
			roleSelectShow.pointerDragged(x, y);
		else if (cNameInput != null)
			cNameInput.pointerDragged(x, y);
		else {
			btnLayout.pointerDragged(x, y);
			bChatBtn.pointerDragged(x, y);
		}
	}

	/**
	 * Releases follow the same priority. With no pop-up open, a release inside the bar goes to the
	 * bar and one inside the target button goes to the layout. Anywhere else it goes to the owner
	 * as event 1, or to the layout if no owner is set.
	 */
	@Override
	public void pointerReleased(int x, int y) {
		if (chanelSelect != null)
			chanelSelect.pointerReleased(x, y);
		else if (roleSelectShow != null)
			roleSelectShow.pointerReleased(x, y);
		else if (cNameInput != null)
			cNameInput.pointerReleased(x, y);
		else if (!Rectangle.isIn(x, y, bChatBtn.getRect())) {
			// a release outside the chat bar and the name button closes the chat
			if (!Rectangle.isIn(x, y, btnLayout.getRectangle(0)) && eventCallback != null)
				eventCallback.eventCallback(new EventResult(1), this);
			else
				btnLayout.pointerReleased(x, y);
		} else {
			bChatBtn.pointerReleased(x, y);
		}
	}

	@Override
	public void draw(Graphics g) {
		// Pop-ups are drawn last so they cover the bar and target button.
		btnLayout.draw(g);
		bChatBtn.draw(g);
		if (chanelSelect != null)
			chanelSelect.draw(g);
		if (cNameInput != null)
			cNameInput.draw(g);
		if (roleSelectShow != null)
			roleSelectShow.draw(g);
	}

	@Override
	public void destroy() {
		// Frees both images and destroys each open pop-up, nulling its field.
		chat_text7.recycle();
		chat_text7 = null;
		btn_2t_b.recycle();
		btn_2t_b = null;
		bChatBtn.destroy();
		btnLayout.removeALl();
		if (cNameInput != null) {
			cNameInput.destroy();
			cNameInput = null;
		}
		if (roleSelectShow != null) {
			roleSelectShow.destroy();
			roleSelectShow = null;
		}
		if (chanelSelect != null) {
			chanelSelect.destroy();
			chanelSelect = null;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Value 0 from the bar opens the channel list just below the bar unless it is already
		// open; value 1 sends the typed text.
		if (sender == bChatBtn) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					if (chanelSelect == null) {
						chanelSelect = new ChanelSelect(bChatBtn.getRect().x, bChatBtn.getRect().y + bChatBtn.getRect().h);
						// Channels 2, 4 and 5 are always listed. Channel 3 is listed only when the
						// hero has a guild name, and 1 only when hasLaBa finds the item in the
						// bag.
						chanelSelect.addChannel((byte) 2);
						chanelSelect.addChannel((byte) 4);
						if (!HeroData.getInstance().guildName.equals("")){
							chanelSelect.addChannel((byte) 3);
						}
						if (hasLaBa())
							chanelSelect.addChannel((byte) 1);
						chanelSelect.addChannel((byte) 5);
						chanelSelect.initDown();
						chanelSelect.setEventCallback(this);
					}
					break;
				case 1:// 聊天
					// Channel 5 messages carry defName as the receiver. Without one, a prompt is
					// added to the battle messages and nothing is sent.
					if (bChatBtn.getSelectChannel() == 5) {
						if (!defName.equals("")) {
							ConnPool.getAttachHandler().reqSendMessage(bChatBtn.getSelectChannel(), -1, defName, bChatBtn.getInputStr(), "");
							// The sent text is also written to the last slot of list 1 and passed
							// to reqSetShortInputStr for that slot, the list BChatShortInput reads
							// its messages from.
							InputMsgLists
									.getInstance()
									.updateMsgByIndex((byte) 1,
											InputMsgLists.getInstance().getlistSize((byte) 1) - 1,
											bChatBtn.getInputStr());
							InputMsgLists
									.getInstance()
									.reqSetShortInputStr(
											(byte) 1,
											(byte) (InputMsgLists.getInstance().getlistSize((byte) 1) - 1),
											bChatBtn.getInputStr());
						} else
							BattleMessage.getInstance().add(Strings.getString(R.string.chat_choose_people), ChatChannel.getColor((byte) 0));
					} else {
						ConnPool.getAttachHandler().reqSendMessage(bChatBtn.getSelectChannel(), -1, "", bChatBtn.getInputStr(), "");
						InputMsgLists
								.getInstance()
								.updateMsgByIndex((byte) 1,
										InputMsgLists.getInstance().getlistSize((byte) 1) - 1,
										bChatBtn.getInputStr());
						InputMsgLists
								.getInstance()
								.reqSetShortInputStr(
										(byte) 1,
										(byte) (InputMsgLists.getInstance().getlistSize((byte) 1) - 1),
										bChatBtn.getInputStr());
					}
					// Runs on both paths, so the typed text is cleared even when a channel 5 send
					// was refused for lack of a target.
					bChatBtn.setInputStr("");
					break;
				}
			}
		} else if (sender == chanelSelect) {
			if (result.event == 0) {
				// Leaving channel 5 first rechecks the item and guild conditions, then hides the
				// target button, which only channel 5 uses. Choosing 5 again changes nothing.
				if (bChatBtn.getSelectChannel() == 5) {
					if (result.value != 5) {
						// Channel 1 without the item, or channel 3 without a guild, posts a tip
						// and stays on channel 5.
						if ((result.value == 1 && !hasLaBa()) || (result.value == 3 && HeroData.getInstance().guildName.equals("")))
							BattleMessage.getInstance().add(
									Strings.format(R.string.chat_tip1, "[" + ChatChannel.getName((byte) 0) + "]:"),
									ChatChannel.getColor((byte) 0));
						else {
							setBtnVisible(false);
							bChatBtn.updateChannel((byte) result.value);
						}
					}
				} else {
					// Entering channel 5 shows the target button again. Channels 1 and 3 are
					// refused under the same conditions as above, and any other value switches
					// directly.
					if (result.value == 5) {
						setBtnVisible(true);
						bChatBtn.updateChannel((byte) result.value);
					} else if (result.value == 1) {
						if (!hasLaBa())
							BattleMessage.getInstance().add(
									Strings.format(R.string.chat_tip1, "[" + ChatChannel.getName((byte) 0) + "]:"),
									ChatChannel.getColor((byte) 0));
						else
							bChatBtn.updateChannel((byte) result.value);
					} else if (result.value == 3) {
						if (HeroData.getInstance().guildName.equals(""))
							BattleMessage.getInstance().add(
									Strings.format(R.string.chat_tip1, "[" + ChatChannel.getName((byte) 0) + "]:"),
									ChatChannel.getColor((byte) 0));
						else
							bChatBtn.updateChannel((byte) result.value);
					} else {
						bChatBtn.updateChannel((byte) result.value);
					}
				}
			}
			// The list closes after every event from it, whether or not the choice was accepted.
			chanelSelect.destroy();
			chanelSelect = null;
		} else if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// The target button opens the name input at 92,276 unless it is already open.
					if (cNameInput == null) {
						cNameInput = new CNameInput("", 92, 276);
						cNameInput.setIEventCallback(this);
					}
					break;
				}
			}
		} else if (sender == cNameInput) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// Value 0 opens a role list. The name input is still destroyed below, so the
					// role list is left as the only open pop-up.
					roleSelectShow = new RoleSelectShow((byte) 0, new CommonListData((byte) 0));
					roleSelectShow.setBoxRectangle(282, 90, 296, 300);
					roleSelectShow.init();
					roleSelectShow.setIEventCallback(this);
					break;
				case 1:
					// Value 1 takes the name chosen in the input as the new target.
					defName = cNameInput.getSelectName();
					break;
				}
			}
			cNameInput.destroy();
			cNameInput = null;
		} else if (sender == roleSelectShow) {
			if (result.event == 0) {
				// Event 0 means a role was picked; any other event closes the list and keeps the
				// old target.
				defName = roleSelectShow.selectName;
			}
			roleSelectShow.destroy();
			roleSelectShow = null;
		}
	}

	public void setIEventCallback(IEventCallback callback) {
		this.eventCallback = callback;
	}

	/**
	 * True when the bag holds at least one item whose base id matches the first item of type 6 in
	 * ItemSimple. Channel 1 is listed and accepted only in that case.
	 */
	private boolean hasLaBa() {
		ItemsArray items = BagItems.getInstance().filter(new ICheckItemValue() {
			@Override
			public boolean checkItemValue(ItemValue iv) {
				return iv.getItemBase().getId() == ItemSimple.getInstance().getItemsArrayByType(6).getByIndex(0).getItemBase().getId();
			}
		});
		if (items.getSize() != 0)
			return true;
		else
			return false;
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean p) {
		switch (id) {
		case 0:
			// A source y of h selects the pressed half. For example, if the image is 100 tall, the
			// item is 50 tall and a pressed button draws rows 50 to 99.
			HighGraphics.drawImage(g, btn_2t_b, x, y, 0, p ? h : 0, w, h);
			// With no target, a 20-pixel row of chat_text7 is drawn centred, from row 66 when
			// pressed and 44 otherwise. With a target, the name is drawn in the smaller font,
			// vertically centred, and the small font is restored afterwards for later drawing.
			if (defName.equals(""))
				HighGraphics.drawImage(g, chat_text7, x + w / 2, y + h / 2, 0, p ? 66 : 44, chat_text7.getWidth(), 20, Graphics.HCENTER | Graphics.VCENTER);
			else {
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, defName, x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, Graphics.HCENTER, 0xff0000);
				g.setFont(SimpleUtil.SMALL_FONT);
			}
			break;
		}
	}

	private void setBtnVisible(boolean visabel) {
		btnLayout.setItemVisible(0, visabel);
	}

	public ChanelSelect getChanelSelect() {
		return chanelSelect;
	}

	/**
	 * A non-null list set here becomes the first receiver of touches, just as one opened from the
	 * bar.
	 */
	public void setChanelSelect(ChanelSelect chanelSelect) {
		this.chanelSelect = chanelSelect;
	}

}
