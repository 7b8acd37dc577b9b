/*
 * Builds the popup panel for one player's profile, which shows either an equipment view or an info
 * view, plus the relationship action buttons. The constructor loads images and creates two button
 * layouts. init() then fills relationList from the relation and whether the role is the hero,
 * adding one btnLayout button per entry. eventCallback maps each pressed button through
 * relationList to an action; friend and blacklist changes first go through a confirmation box and
 * then a RoleHandler request. doing() polls the handler's result flags and reports them to the
 * parent callback. currMode decides which child view and which button layout get drawing and
 * pointer input.
 */
package com.evrabex.game.square.community;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.GameController;
import com.evrabex.game.square.mail.MWriteView;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.game.user.item.avatar.RoleInfoDetail;
import com.evrabex.game.user.item.avatar.popbox.AvatarCharmFunction;
import com.evrabex.game.user.item.avatar.popbox.CharmSendRecord;
import com.evrabex.game.user.item.avatar.popbox.CommentView;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.ActivityController;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CRoleEShow extends Control implements IEventCallback, IAbsoluteLayoutItem {
	/**
	 * Values for currMode. The field starts at 0, so a new panel begins in the equipment view.
	 */
	public final static byte	MODE_EQUIP						= 0;																// 0.装备状态
	public final static byte	MODE_INFO						= 1;																// 1.info

	/**
	 * Action codes stored in relationList. drawLayoutItem compares against the literals 6 and 7,
	 * which match MODE_SELECT and AVATAR_PRESS, so renumbering these breaks drawing.
	 */
	private final static byte	ADD_BLACK_LIST					= 0;																// 加入黑名单
	private final static byte	ADD_FRIEND_LIST					= 1;																// 加入好友列表
	private final static byte	PRIVATE_CHAT					= 2;																// 私聊
	private final static byte	MAIL							= 3;																// 邮件
	private final static byte	REMOVE_BLACK_LIST				= 4;																// 从黑名单移除
	private final static byte	REMOVE_FRIEND_LIST				= 5;																// 从好友列表移除
	private final static byte	MODE_SELECT						= 6;																// 选择内容
	private final static byte	AVATAR_PRESS					= 7;

	private RDetData			roleData;
	/**
	 * 0 stranger, 1 friend, 2 blacklist, or -1 when no role data was given. -1 matches no case in
	 * init, so only the view buttons are added.
	 */
	private byte				curRelation;
	/**
	 * Read by init when it adds buttons, so setIsNoButton must be called before init to take
	 * effect.
	 */
	private boolean				isNobutton;
	/**
	 * Entry i is the action of btnLayout button i, and eventCallback indexes it with the button
	 * index.
	 */
	private ArrayList<Byte>		relationList;

	private Rectangle			rect;
	private Image				c_btn_text10;
	private Image				btn_bg_2t_1;
	private Image				role_border_01;
	private Image				btn_2t_wave;
	private Image				imgBtn2tb;																						// m绿色2态按钮
	private Image				imgBtn2tr;																						// m红色2态按钮
	private Image				imgInfoBtnTexts;
	private ButtonLayout		btnLayout;
	private ButtonLayout		roleInfoBtns;

	private RoleHandler			roleHandler;

	private AnimiModules		menuText;
	private AnimiModules		menuInfoTexts;
	private CEquipShow			cEquipShow;
	private RoleInfoDetail		cInfoShow;

	private Boxes				boxes;
	private Activity			activity;

	private MessageBox			msgCheckBox;
	/**
	 * Action waiting for confirmation in msgCheckBox. It is read when the box reports back.
	 */
	private byte				makeRelation;

	private byte				currMode;

	// *********Info 中按钮**********
	IAbsoluteLayoutItem			infoALItem						= new IAbsoluteLayoutItem() {

																		@Override
																		public void drawLayoutItem(Graphics g, int index, int ax, int ay, int drawWidth,  int drawHeight,
																				boolean isFocus) {
																			Image img;
																			switch (index) {
																			case 0:
																				img = imgBtn2tr;
																				isFocus = isFocus ? false : true;
																				break;
																			case 1:
																				img = imgBtn2tb;
																				isFocus = isFocus ? false : true;
																				break;
																			default:
																				img = btn_2t_wave;
																				break;
																			}
																			HighGraphics.drawImage(g, btn_bg_2t_1, ax + drawWidth / 2, ay + drawHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
																			HighGraphics.drawImage(g, img, ax + drawWidth / 2, ay + drawHeight / 2, 0, isFocus ? 0
																					: drawHeight, drawWidth, drawHeight, Graphics.HCENTER | Graphics.VCENTER);
																			if (Region.isEn()) {
																				menuInfoTexts.drawModule(g, ax + drawWidth / 2, ay + drawHeight / 2, index, Graphics.VCENTER | Graphics.HCENTER);
																			} else if (Region.isVN()) {
																				if (index == 2) {
																					HighGraphics.drawImage(g, imgInfoBtnTexts, ax + drawWidth / 2, ay + drawHeight / 2, 0, index * 25,
																							63, 25, Graphics.VCENTER | Graphics.HCENTER);
																				} else {
																					HighGraphics.drawImage(g, imgInfoBtnTexts, ax + drawWidth / 2, ay + drawHeight / 2, 0, index * 25,
																							55, 25, Graphics.VCENTER | Graphics.HCENTER);
																				}
																			} else {
																				HighGraphics.drawImage(g, imgInfoBtnTexts, ax + drawWidth / 2, ay + drawHeight / 2, 0, index * 25,
																						55, 25, Graphics.VCENTER | Graphics.HCENTER);
																			}
																		}
																	};

	/**
	 * 
	 * @param x
	 *            座标x
	 * @param y
	 *            坐标y
	 * @param roleVo
	 *            玩家头像点击后接收到的数据
	 * @param relation
	 *            0陌生人 1好友 2黑名单
	 */
	public CRoleEShow(int x, int y, RDetData roleVo, byte relation, Activity act) {
		activity = act;
		if (roleVo != null) {
			this.roleData = roleVo;
			curRelation = relation;
		} else {
			curRelation = -1;
		}

		relationList = new ArrayList<Byte>();

		// The panel is a fixed 405x372 area placed at (x, y). Every button and child view position
		// below is an offset from it.
		rect = new Rectangle(x, y, 405, 372);
		c_btn_text10 = ImagesUtil.createImage(R.drawable.c_btn_text10);
		btn_bg_2t_1 = ImagesUtil.createImage(R.drawable.btn_bg_2t_1);
		role_border_01 = ImagesUtil.createImage(R.drawable.role_border_01);
		btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		imgBtn2tb = ImagesUtil.createImage(R.drawable.btn_2t_green);
		imgBtn2tr = ImagesUtil.createImage(R.drawable.btn_2t_red);
		imgInfoBtnTexts = ImagesUtil.createImage(R.drawable.info_btn_texts);
		btnLayout = new ButtonLayout(null, this);
		// Both layouts use the whole 800x480 screen as their draw area, so item coordinates are
		// absolute screen positions.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		roleInfoBtns = new ButtonLayout(null, infoALItem);
		roleInfoBtns.setDrawRect(0, 0, 800, 480);
		roleInfoBtns.setIEventCallback(this);

		roleHandler = ConnPool.getRoleHandler();

		menuText = new AnimiModules();
		menuText.img = c_btn_text10;
		menuInfoTexts = new AnimiModules();
		menuInfoTexts.img = imgInfoBtnTexts;
		// Module i of menuText is a label cut from c_btn_text10. drawLayoutItem uses them in
		// pairs, the even module unfocused and the odd one focused. Only the EN branch sets
		// modules for menuInfoTexts, and only the EN branch of infoALItem draws with them.
		if (Region.isEn()) {
			menuText.setModule(new short[][] { { 1, 1, 61, 25 }, { 69, 1, 61, 25 }, { 1, 26, 61, 25 }, { 69, 26, 61, 25 }, { 1, 50, 65, 25 },
					{ 69, 50, 65, 25 }, { 1, 77, 49, 25 }, { 69, 77, 49, 25 }, { 1, 101, 68, 25 }, { 69, 101, 68, 25 }, { 1, 125, 63, 25 },
					{ 69, 125, 63, 25 }

			});
			menuInfoTexts.setModule(new short[][] { { 0, 0, 69, 25 }, { 0, 25, 56, 25 }, { 0, 50, 78, 25 }, { 0, 76, 55, 25 }
			});
		} else if (Region.isVN()) {
			menuText.setModule(new short[][] { { 0, 0, 68, 28 }, { 78, 0, 68, 28 }, { 3, 27, 49, 28 }, { 80, 27, 49, 28 }, { 5, 54, 47, 28 },
					{ 81, 54, 47, 28 }, { 8, 82, 39, 28 }, { 91, 82, 39, 28 }, { 7, 108, 39, 28 }, { 91, 108, 39, 28 }, { 2, 135, 69, 28 },
					{ 88, 135, 69, 28 }
			});
		} else {
			menuText.setModule(new short[][] { { 2, 2, 78, 24 }, { 81, 2, 78, 24 }, { 2, 29, 78, 24 }, { 81, 29, 78, 24 }, { 2, 56, 78, 24 },
					{ 81, 56, 78, 24 }, { 2, 83, 78, 24 }, { 81, 83, 78, 24 }, { 2, 110, 78, 24 }, { 81, 110, 78, 24 }, { 2, 137, 78, 24 },
					{ 2, 137, 78, 24 }
			});
		}

		//*********装备接入*********
		cEquipShow = new CEquipShow(rect, roleVo, act);

		boxes = new Boxes();

		boxes.loadBoxImg24();
		boxes.loadBoxImg26();

		Numbers.loadSmithyStrengthLevel();

		// Four info buttons sit in a row at y+316, 95 px apart: i=3 gives x = rect.x+303. Their
		// height is half the wave image because that image holds two states.
		for (int i = 0; i < 4; ++i)
			roleInfoBtns.addItem(rect.x + 18 + i * 95, rect.y + 316, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
		
		// Buttons 0 and 1 depend on check 24 and button 2 on check 25. Button 3, which returns to
		// the equipment view, stays visible.
		roleInfoBtns.setItemVisible(0, SLimitLevel.getInstance().checkOpen((byte)24));
		roleInfoBtns.setItemVisible(1, SLimitLevel.getInstance().checkOpen((byte)24));
		roleInfoBtns.setItemVisible(2, SLimitLevel.getInstance().checkOpen((byte)25));
	}

	/**
	 * Fills relationList and adds the action buttons, so it should run once, after setIsNoButton.
	 * A second call would append duplicate entries and buttons. Example, a stranger: list
	 * [0,1,2,6,7] gives four bottom buttons at x offsets 18, 113, 208, 303, plus the avatar area.
	 * When the role is the hero, only 6 and 7 are added. removeDelete leaves out
	 * REMOVE_FRIEND_LIST for a friend.
	 */
	public void init(boolean removeDelete) {

		if (roleData != null) {
			if (roleData.id != HeroData.getInstance().id) {
				switch (curRelation) {
				case 0: // stranger
					relationList.add(ADD_BLACK_LIST);
					relationList.add(ADD_FRIEND_LIST);
					relationList.add(PRIVATE_CHAT);
					break;
				case 1: // friend
					if (!removeDelete)
						relationList.add(REMOVE_FRIEND_LIST);
					relationList.add(PRIVATE_CHAT);
					relationList.add(MAIL);
					break;
				case 2: // blacklist
					relationList.add(REMOVE_BLACK_LIST);
					break;
				}
			}
		}
		relationList.add(MODE_SELECT);
		relationList.add(AVATAR_PRESS);

		if (!isNobutton) {
			// Every entry except the last gets a button in the bottom row. The last entry, always
			// AVATAR_PRESS, gets a 151x163 press area over the avatar, so button indexes stay in
			// step with relationList.
			for (int i = 0; i < relationList.size() - 1; ++i)
				btnLayout.addItem(rect.x + 18 + i * 95, rect.y + 316, btn_2t_wave.getWidth(), btn_2t_wave.getHeight() / 2);
			btnLayout.addItem(rect.x + 94, rect.y + 78, 151, 163);
		}
	}

	public void resume() {
		if (cInfoShow != null)
			cInfoShow.resume();
	}

	/**
	 * Advances the active child view, then handles RoleHandler result flags set when server
	 * replies arrive. Each flag is cleared before it is handled, so each reply is reported only
	 * once. Friend changes send EventResult(0,3) and blacklist changes send (0,5). A new friend
	 * reports without a message.
	 */
	@Override
	public void doing() {
		if (currMode == MODE_EQUIP) {
			cEquipShow.doing();
		} else if (currMode == MODE_INFO) {
			cInfoShow.doing();
		}

		if (roleHandler.deleteFriendsEnable) {
			roleHandler.deleteFriendsEnable = false;
			if (eventCallback != null)
				eventCallback.eventCallback(new EventResult(0, 3), this);
			MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.deleteFriendsString));
		}

		if (roleHandler.addToBlackEnable) {
			roleHandler.addToBlackEnable = false;
			if (eventCallback != null)
				eventCallback.eventCallback(new EventResult(0, 5), this);
			MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.addToBlackString));
		}

		if (roleHandler.deleteFromBlackEnable) {
			roleHandler.deleteFromBlackEnable = false;
			if (eventCallback != null)
				eventCallback.eventCallback(new EventResult(0, 5), this);
			MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.deleteFromBlackString));
		}

		if (roleHandler.makeFriendsEnable) {
			roleHandler.makeFriendsEnable = false;
			if (eventCallback != null)
				eventCallback.eventCallback(new EventResult(0, 3), this);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		if (currMode == MODE_EQUIP) {
			cEquipShow.pointerPressed(x, y);
			btnLayout.pointerPressed(x, y);
		} else if (currMode == MODE_INFO) {
			cInfoShow.pointerPressed(x, y);
			roleInfoBtns.pointerPressed(x, y);

		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (currMode == MODE_EQUIP) {
			cEquipShow.pointerDragged(x, y);
			btnLayout.pointerDragged(x, y);
		} else if (currMode == MODE_INFO) {
			cInfoShow.pointerDragged(x, y);
			roleInfoBtns.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (currMode == MODE_EQUIP) {
			cEquipShow.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		} else if (currMode == MODE_INFO) {
			cInfoShow.pointerReleased(x, y);
			roleInfoBtns.pointerReleased(x, y);
		}

		// A release outside the panel sends event 1 to the parent.
		if (!Rectangle.isIn(x, y, rect))
			if (eventCallback != null)
				eventCallback.eventCallback(new EventResult(1), this);

	}

	@Override
	public void draw(Graphics g) {
		// Without buttons, the outer box is 50 px shorter: with h 372, that is 285 instead of 335.
		// The border image goes over both boxes, and the content is drawn after its buttons.
		boxes.draw(g, (byte) 49, rect.x + 2, rect.y + 37, rect.w - 4, isNobutton ? rect.h - 87 : rect.h - 37);
		boxes.draw(g, (byte) 51, rect.x + 13, rect.y + 37, rect.w - 26, rect.h - 96);
		HighGraphics.drawImage(g, role_border_01, rect.x, rect.y);
		if (currMode == MODE_EQUIP) {
			btnLayout.draw(g);
			cEquipShow.draw(g);
		} else if (currMode == MODE_INFO) {
			roleInfoBtns.draw(g);
			cInfoShow.draw(g);
		}
	}

	@Override
	public void destroy() {
		btn_bg_2t_1.recycle();
		btn_bg_2t_1 = null;
		c_btn_text10.recycle();
		c_btn_text10 = null;
		imgInfoBtnTexts.recycle();
		imgInfoBtnTexts = null;
		role_border_01.recycle();
		role_border_01 = null;
		btn_2t_wave.recycle();
		btn_2t_wave = null;
		imgBtn2tb.recycle();
		imgBtn2tb = null;
		imgBtn2tr.recycle();
		imgBtn2tr = null;
		btnLayout.removeALl();
		relationList.clear();
		boxes.destroyBoxImg24();
		boxes.destroyBoxImg26();
		cEquipShow.destroy();
		if (roleData != null)
			roleData.mAvatarData.destroy();
		if (cInfoShow != null)
			cInfoShow.destroy();
	}

	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	/**
	 * Draws one action button. AVATAR_PRESS gets no background or text, so it works as an
	 * invisible press area over the avatar. MODE_SELECT shows the pressed frame and label while
	 * currMode is 1, whatever the focus. The other buttons follow focus.
	 */
	@Override
	public void drawLayoutItem(Graphics g, int index, int ax, int ay, int drawWidth, int drawHeight, boolean isFocus) {

		if (relationList.get(index) != 7) {
			HighGraphics.drawImage(g, btn_bg_2t_1, ax + drawWidth / 2, ay + drawHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

			if (relationList.get(index) != 6) {
				HighGraphics.drawImage(g, btn_2t_wave, ax, ay, 0, isFocus ? 0 : drawHeight, drawWidth, drawHeight);
			} else {
				HighGraphics.drawImage(g, btn_2t_wave, ax, ay, 0, (currMode == 1) ? 0 : drawHeight, drawWidth, drawHeight);
			}
		}

		if (!isNobutton)
			switch (relationList.get(index)) {
			case 0:
				menuText.drawModule(g, ax + drawWidth / 2, ay + drawHeight / 2, isFocus ? 3 : 2, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 1:
				menuText.drawModule(g, ax + drawWidth / 2, ay + drawHeight / 2, isFocus ? 1 : 0, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 2:
				menuText.drawModule(g, ax + drawWidth / 2, ay + drawHeight / 2, isFocus ? 5 : 4, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 3:
				menuText.drawModule(g, ax + drawWidth / 2, ay + drawHeight / 2, isFocus ? 7 : 6, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 4:
				menuText.drawModule(g, ax + drawWidth / 2, ay + drawHeight / 2, isFocus ? 9 : 8, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 5:
				menuText.drawModule(g, ax + drawWidth / 2, ay + drawHeight / 2, isFocus ? 9 : 8, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 6:
				menuText.drawModule(g, ax + drawWidth / 2, ay + drawHeight / 2, (currMode == 1) ? 11 : 10, Graphics.VCENTER | Graphics.HCENTER);
				break;
			}
	}

	public byte getCurrMode() {
		return currMode;
	}

	public void setCurrMode(byte currMode) {
		this.currMode = currMode;
	}

	/**
	 * Builds a new info view each time it is called, offset 25, 40 inside the panel. roleData must
	 * be non-null, because its avatar data is read here.
	 */
	public void changeToInfoView() {
		cInfoShow = new RoleInfoDetail(new Rectangle(rect.x + 25, rect.y + 40, rect.w, rect.h), roleData.mAvatarData, activity, CInfoView.isOpen);
		setCurrMode(MODE_INFO);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (!isNobutton)
				if (result.event == 0) {
					// result.value is the button index, turned into an action through
					// relationList. Blacklist and friend changes open a confirmation box first;
					// chat and mail switch at once.
					switch (relationList.get(result.value)) {
					case ADD_BLACK_LIST:
						createMsgBox(Strings.format(R.string.square_query_user_action1, roleData.name), ADD_BLACK_LIST);
						break;
					case ADD_FRIEND_LIST:
						createMsgBox(Strings.format(R.string.square_query_user_action2, roleData.name), ADD_FRIEND_LIST);
						break;
					case PRIVATE_CHAT:
						switchToChatRoom();
						break;
					case MAIL:
						switchToMail();
						break;
					case REMOVE_BLACK_LIST:
						createMsgBox(Strings.format(R.string.square_query_user_action3, roleData.name), REMOVE_BLACK_LIST);
						break;
					case REMOVE_FRIEND_LIST:
						createMsgBox(Strings.format(R.string.square_query_user_action4, roleData.name), REMOVE_FRIEND_LIST);
						break;
					case MODE_SELECT:
						changeToInfoView();
						break;
					case AVATAR_PRESS:
						changeToInfoView();
						break;
					default:
						break;
					}
				}

		} else if (sender == roleInfoBtns) {
			if (result.event == 0) {
				// Buttons 0 and 1 open the same pair of views with mode 0 or 1. Your own profile
				// gets CharmSendRecord and anyone else gets AvatarCharmFunction.
				switch (result.value) {
				
				case 0:
					if (roleData != null)
						if(isSelf())
							activity.show(new TipActivity(new CharmSendRecord((byte) 0,roleData), this));
						else
							activity.show(new TipActivity(new AvatarCharmFunction((byte) 0,roleData), this));
					break;
					
				case 1:
					if (roleData != null)
						if(isSelf())
							activity.show(new TipActivity(new CharmSendRecord((byte) 1,roleData), this));
						else
							activity.show(new TipActivity(new AvatarCharmFunction((byte) 1,roleData), this));
					break;
					
				case 2:
					if(roleData != null){
						activity.show(new TipActivity(new CommentView(roleData.id), this));
					}
					break;
				case 3:
					// back to the equipment view
					if (cInfoShow != null) {
						cInfoShow.destroy();
						cInfoShow = null;
					}
					currMode = MODE_EQUIP;
					break;
				}
			}

		} else if (sender.equals(msgCheckBox)) {
			// Event 0 confirms. The matching result flag is cleared before the request, so doing()
			// reacts only to the reply to this request. The box is destroyed whatever the answer.
			if (result.event == 0) {
				switch (makeRelation) {
				case ADD_BLACK_LIST:
					roleHandler.addToBlackEnable = false;
					roleHandler.reqAddBlackList(roleData.id);
					break;
				case ADD_FRIEND_LIST:
					roleHandler.makeFriendsEnable = false;
					roleHandler.reqMakeFriends(roleData.id);
					break;
				case REMOVE_BLACK_LIST:
					roleHandler.deleteFromBlackEnable = false;
					roleHandler.reqDeleteFromBlackList(roleData.id);
					break;
				case REMOVE_FRIEND_LIST:
					roleHandler.deleteFriendsEnable = false;
					roleHandler.reqDeleteFriends(roleData.id);
					break;
				}

			}
			msgCheckBox.destroy();
			msgCheckBox = null;
		}
	}
	
	private boolean isSelf(){
		if(roleData != null)
			if(roleData.id == HeroData.getInstance().id)
				return true;
		return false;
	}

	/**
	 * Only one confirmation can be pending: a new box replaces msgCheckBox and overwrites
	 * makeRelation. The values (byte) 1 and 63231 are passed unchanged to MessageBox.init.
	 */
	private void createMsgBox(String msg, byte makeRelation) {
		msgCheckBox = new MessageBox();
		msgCheckBox.init(msg, (byte) 1, 63231);
		activity.show(new TipActivity(msgCheckBox, this));
		this.makeRelation = makeRelation;
	}

	private void switchToChatRoom() {
		// Any previous chat room is destroyed first. A new one is not opened during battle. It is
		// shown on the current activity of the current controller, not on this panel's activity.
		if (activity instanceof CInfoView)
			((CInfoView) activity).destroyEdit();
		if (ChatRoom.instance != null) {
			ChatRoom.instance.destroy();
		}
		if (!GameController.getInstance().isBattle())
			((ActivityController) GameController.getInstance().getCurrentController()).getCurrent().show(new ChatRoom(roleData.name));
	}

	private void switchToMail() {
		if (activity instanceof CInfoView)
			((CInfoView) activity).destroyEdit();
		activity.show(new MWriteView(roleData.name, ""));
	}

	/**
	 * Must be called before init for the buttons to be left out. draw and drawLayoutItem read it
	 * on every frame.
	 */
	public void setIsNoButton(boolean isNoButton) {
		isNobutton = isNoButton;

	}
}
