/*
 * Runs the community screen: five tabs pick which player list is shown, a side panel shows one
 * player's details, and a button row opens search, a friend-request list and a greeting-bonus
 * popup. The constructor builds the widgets, and init() must then add the tab and button
 * rectangles. Pointer input goes only to the search dialog or the friend-request overlay when one
 * is open, and to every base widget otherwise. Widgets report back through eventCallback, which
 * rebuilds the list or detail panel. doing() polls RoleHandler flags that network replies set each
 * frame, and destroy() releases the images and child views.
 */
package com.evrabex.game.square.community;

import android.util.Log;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.item.avatar.SelfRoleInfoDetail;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.specialdraw.UploadPicDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Also acts as the ButtonLayout item drawer through drawLayoutItem, while the tab drawer is the
 * separate anonymous baseItem.
 */
public class CInfoView extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {
	/**
	 * When true, paint draws the greeting-bonus popup. The HELLO_ICON button sets it, and a
	 * pointer release outside the popup area clears it.
	 */
	private boolean isShow = false;
	/**
	 * Non-null only while the friend-request overlay is open. While it is open it takes all
	 * pointer input unless a search dialog is open too.
	 */
	private CFriendListShow cFriendListShow;
	/**
	 * Draws one tab for TabChange. The background image holds two frames side by side, each w
	 * wide, and a focused tab uses the left one (source x 0).
	 */
	private IAbsoluteLayoutItem baseItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w,
				int h, boolean focus) {
			HighGraphics.drawImageRotate(g, btn_bg2_09, x, y, w, h,
					focus ? 0 : w, 0, 2);

			 if(id == 0)
			 {
			
			 // Tab 0 uses modules 0 and 1 of tabText, the even one when focused.
			 tabText.drawModule(g, x+w/2, y+h/2-4, focus?id*2:id*2+1,
			 Graphics.HCENTER | Graphics.VCENTER);
			 }
			 else if(id == 1)
			 {
			 // the second tab label comes from its own image
			 HighGraphics.drawImage(g, c_text4, x+w/2, y+h/2-4, focus?c_text4.getWidth()/2:0, 0, c_text4.getWidth()/2, c_text4.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			 }else
			 {
			 // Tabs 2 to 4 skip the module pair that tab 1 would use. For example, tab 3 uses
			 // module (3-1)*2 = 4 when focused and 5 otherwise.
			 tabText.drawModule(g, x+w/2, y+h/2-4, focus?(id-1)*2:(id-1)*2+1,
			 Graphics.HCENTER | Graphics.VCENTER);
			 }

		}
	};

	public static final byte STATE_ONLINE = 1;
	public static final byte STATE_NEARBY = 2;
	public static final byte STATE_FRIENDS = 3;
	public static final byte STATE_SOCIATY = 4;
	public static final byte STATE_BLACK = 5;

	/**
	 * The index in this list is the tab id, so tab 0 shows STATE_ONLINE and tab 4 shows
	 * STATE_BLACK; init() fills it in this order.
	 */
	private ArrayList<Byte> stateList;
	private RoleHandler roleHandler;
	private Boxes boxes;
	public AnimiModules c_btn_text_amoudle;
	private CCListShow ccListShow;
	/**
	 * Static flag that is true from construction until destroy().
	 */
	public static boolean isOpen = false;

	private MenuShow menuShow;
	private CRoleEShow cRoleEShow;
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image btn_bg2_09 = ImagesUtil.createImage(R.drawable.btn_bg2_09);
	private Image c_text1 = ImagesUtil.createImage(R.drawable.c_text1);
	private Image c_text5 = ImagesUtil.createImage(R.drawable.c_text5);
	private Image c_text4 = ImagesUtil.createImage(R.drawable.c_text4);
	private Image c_bg2 = ImagesUtil.createImage(R.drawable.c_bg2);
	private Image c_bg3 = ImagesUtil.createImage(R.drawable.c_bg3);
	private Image c_btn_texts = ImagesUtil.createImage(R.drawable.ui_sq_zi_02);
	private Image c_btn_bg = ImagesUtil.createImage(R.drawable.btn_2t_wave);
	private Image c_icon_hello = ImagesUtil
			.createImage(R.drawable.icon_ui_ye);
	private AnimiModules tabText;
	private ActivityBg activityBg;
	private TabChange tabChange;
	private ButtonLayout btnLayout;
	private Boxes boxes_msg;
	/**
	 * Holds one of the STATE_ values. Some checks compare it to the literals 1 (online) and 3
	 * (friends).
	 */
	private byte currentState;
	public ArrayList<PeopleVo> peopleList;
	private SearchDialog searchDialog;
	public String tipStr;
	private UploadPicDraw uploadDraw;
	/**
	 * These are btnLayout item ids, which follow the order in which init() adds the buttons.
	 */
	public static final byte BACK = 0, SEARCH = 1, FRIENDREQ = 2,
			PERSON_HELLO = 3, HELLO_ICON = 4;

	public CInfoView(byte state) {
		ImagesUtil.loadCommitHelloNum();
		ImagesUtil.loadCommitFriendNum();
		peopleList = new ArrayList<PeopleVo>();
		tabChange = new TabChange(null, baseItem);
		// Both layouts span the whole 800x480 screen, and their items carry their own rectangles.
		tabChange.setDrawRect(0, 0, 800, 480);
		tabChange.setIEventCallback(this);

		boxes_msg = new Boxes();
		boxes_msg.loadBoxPop2();
		boxes_msg.loadBoxQ4();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		menuShow = new MenuShow(this, 0, 480);
		activityBg = new ActivityBg();
		roleHandler = ConnPool.getRoleHandler();
		// Clears the new-message flag and asks the server for greeting data when the screen opens.
		RoleHandler.isReceiveNewMsg = false;
		roleHandler.reqCommitIcon();
		currentState = state;
		ccListShow = new CCListShow(this, currentState);
		ccListShow.setEventCallback(this);

		// Starts with an empty detail panel (no role data) at x 382, y 40.
		cRoleEShow = new CRoleEShow(382, 40, null, (byte) 0, this);
		cRoleEShow.init(false);
		cRoleEShow.setEventCallback(this);
		c_btn_text_amoudle = new AnimiModules();
		c_btn_text_amoudle.img = c_btn_texts;

		tabText = new AnimiModules();
		tabText.img = c_text1;

		// tab label frames come in pairs: pressed, then normal
		if (Region.isEn()) {
			tabText.setModule(new short[][] {
					new short[] { 0, 0, 64, 39 },
					new short[] { 60, 0, 64, 39 },
					new short[] { 0, 40, 64, 39 },
					new short[] { 60, 40, 64, 39 },
					new short[] { 0, 80, 64, 39 },
					new short[] { 60, 80, 64, 39 },
					new short[] { 0, 118, 64, 41 },
					new short[] { 60, 118, 64, 41 },
			});
			// Button-label modules 4 and 5 label the greeting button when it is unfocused and
			// focused, and module 6 labels the friend-request button.
			c_btn_text_amoudle.setModule(new short[][] {
					new short[] { 0, 0, 87, 23 },
					new short[] { 0, 24, 87, 23 },
					new short[] { 0, 48, 87, 23 },
					new short[] { 0, 72, 87, 23 },
					new short[] { 0, 96, 87, 23 },
					new short[] { 0, 120, 87, 23 },
					new short[] { 0, 148, 87, 23 },
			});

		} else {
			tabText.setModule(new short[][] {
					new short[] { 0, 0, 50, 38 },
					new short[] { 50, 0, 50, 38 },
					new short[] { 0, 39, 50, 40 },
					new short[] { 50, 39, 50, 40 },
					new short[] { 0, 124, 50, 39 },
					new short[] { 50, 124, 50, 39 },
					new short[] { 0, 79, 50, 45 },
					new short[] { 50, 79, 50, 45 },
			});
			c_btn_text_amoudle.setModule(new short[][] {
					new short[] { 0, 0, 87, 23 },
					new short[] { 0, 24, 87, 23 },
					new short[] { 0, 48, 87, 23 },
					new short[] { 0, 72, 87, 23 },
					new short[] { 0, 96, 87, 23 },
					new short[] { 0, 120, 87, 23 },
					new short[] { 0, 146, 87, 23 },
			});
		}

		// The constructor loads box, level-number and upload resources, and sets isOpen only after
		// everything is built.
		boxes = new Boxes();
		boxes.loadBoxPop();
		Numbers.loadImgRoleLevel();
		stateList = new ArrayList<Byte>();
		uploadDraw = new UploadPicDraw();
		isOpen = true;
	}

	/**
	 * Clears the ready flag before sending so that doing() reacts only to the reply to this
	 * request.
	 */
	private void reqDetailInfo(int id) {
		roleHandler.friendsDetailEnable = false;
		roleHandler.reqFriendsDetail(id);
		WaitingShow.show();
	}

	/**
	 * Touches are ignored while a picture upload is running. The search dialog takes priority over
	 * the friend-request overlay.
	 */
	public void pointerPressed(int x, int y) {
		if (SelfRoleInfoDetail.isUploading)
			return;
		if (searchDialog != null) {
			searchDialog.pointerPressed(x, y);
		} else if (cFriendListShow != null) {
			cFriendListShow.pointerPressed(x, y);
		}else
		{
			tabChange.pointerPressed(x, y);
			menuShow.pointerPressed(x, y);
			ccListShow.pointerPressed(x, y);
			btnLayout.pointerPressed(x, y);
			cRoleEShow.pointerPressed(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if (SelfRoleInfoDetail.isUploading)
			return;
		if (searchDialog != null) {
			searchDialog.pointerDragged(x, y);
		} else if (cFriendListShow != null) {
			cFriendListShow.pointerDragged(x, y);
		}else
		{
		tabChange.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		ccListShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		cRoleEShow.pointerDragged(x, y);
		}		
	}

	/**
	 * isShow is cleared before the widgets see the release, so a handler that sets it again during
	 * the same release keeps it set.
	 */
	public void pointerReleased(int x, int y) {
		if (SelfRoleInfoDetail.isUploading)
			return;
		// a release outside the hello info area hides it
		if (!Rectangle.isIn(x, y, 100, 275, 260, 65)) {
			isShow = false;
		}
		if (searchDialog != null) {
			searchDialog.pointerReleased(x, y);
		} else if (cFriendListShow != null) {
			cFriendListShow.pointerReleased(x, y);
		}else{
		tabChange.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		ccListShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		cRoleEShow.pointerReleased(x, y);
		}
	}

	/**
	 * Overlays and panels advance every frame whether or not they receive input. Network results
	 * are then read from RoleHandler flags, and each flag is reset once it has been handled.
	 */
	public void doing() {
		if (cFriendListShow != null) {
			cFriendListShow.doing();
		}
		tabChange.doing();
		menuShow.doing();
		ccListShow.doing();
		cRoleEShow.doing();
		if (searchDialog != null)
			searchDialog.doing();
		// Shows the server's greeting result once and then resets the flag.
		if (roleHandler.isSuccessHello) {
			roleHandler.isSuccessHello = false;
			MessageManager.getInstance().addMessageItem(
					new MessageItem(roleHandler.commitHelloMsg));
		}
		// A detail reply with option 0 starts a relation lookup for that role. CRelation then
		// calls back here, and eventCallback builds the detail panel. Option 1 shows the server's
		// error text instead.
		if (roleHandler.friendsDetailEnable) {
			WaitingShow.cancel();
			roleHandler.friendsDetailEnable = false;
			if (roleHandler.friendsDetailOption == 0) {
				if (roleHandler.rDetData != null) {
					CRelation.getInstance().reqRelation(
							roleHandler.rDetData.id);
					CRelation.getInstance().setIEventCallback(this);
				}

			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(roleHandler.friendsDetailError));
			}
		}
		// This flag is reset here, so the waiting indicator is cancelled once for the reply.
		if (roleHandler.isgetHelloLoad) {
			roleHandler.isgetHelloLoad = false;
			WaitingShow.cancel();

		}
		// CRelation is a shared singleton and advances every frame, even when no lookup is
		// pending.
		CRelation.getInstance().doing();
		EditTextChangeCheck.getInstance().checkChange();

	}

	/**
	 * Must run once after construction, because TabChange and ButtonLayout hold no items until
	 * this adds them.
	 */
	public void init() {
		stateList.add(STATE_ONLINE);
		stateList.add(STATE_NEARBY);
		stateList.add(STATE_FRIENDS);
		stateList.add(STATE_SOCIATY);
		stateList.add(STATE_BLACK);
		// Tabs stack down the left edge, 60 px apart, and use half the background width. For
		// example, tab 2 sits at y = 60 + 2*60 = 180.
		for (int i = 0; i < stateList.size(); i++) {
			tabChange.addItem(20, 60 + i * 60, btn_bg2_09.getWidth() / 2,
					btn_bg2_09.getHeight());
		} 
		// BACK sits against the right screen edge and uses one frame (half the width) of the
		// back-button image.
		btnLayout.addItem(800 - (as_back_btn.getWidth() / 2), 0,
				as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		// SEARCH uses a fixed 46x40 hit area, and drawLayoutItem draws c_bg3 at the same fixed
		// spot.
		btnLayout.addItem( 127, 21,46, 40);
		// FRIENDREQ and PERSON_HELLO each use half the height of the button strip, which holds the
		// focused and unfocused frames stacked.
		btnLayout.addItem(100, 364, c_btn_bg.getWidth(),
				c_btn_bg.getHeight() / 2);
		btnLayout.addItem(210, 364, c_btn_bg.getWidth(),
				c_btn_bg.getHeight() / 2);
		// HELLO_ICON has no case in drawLayoutItem, so paint draws its image instead.
		btnLayout.addItem(322, 365, c_icon_hello.getWidth(),
				c_icon_hello.getHeight());
	}

	/**
	 * Drawing order sets what ends up on top: background, frame, tabs, list, selected tab, detail
	 * panel, buttons, menu, badges, upload overlay, dialogs, and the bonus popup last.
	 */
	public void paint(Graphics g) {
		activityBg.draw(g);

		HighGraphics.drawImage(g, c_text5, 16, 12);
		boxes.draw(g, (byte) 42, 13, 56, 372, 359);

		tabChange.draw(g);
		ccListShow.draw(g);
		// selected tab is drawn on top of the tab list
		HighGraphics.drawImageRotate(g, btn_bg2_09, 20, 60 + tabChange.getSelectedID()
				* 60, btn_bg2_09.getWidth() / 2, btn_bg2_09.getHeight(), 0, 0,
				2);

		// Redraws the selected tab's label with the same frames a focused tab gets in baseItem.
		// Tab 0 uses module 0, tab 1 uses the right half of c_text4, and tab n ≥ 2 uses module
		// (n-1)*2.
		if (tabChange.getSelectedID() == 0) {
			tabText.drawModule(g, btn_bg2_09.getWidth() / 2 / 2 + 20,
					60 + (tabChange.getSelectedID() * 60) + btn_bg2_09.getHeight()
							/ 2 - 4, tabChange.getSelectedID() * 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} else if (tabChange.getSelectedID() == 1) {
			HighGraphics.drawImage(g, c_text4, btn_bg2_09.getWidth() / 2 / 2 + 20,
					60 + (tabChange.getSelectedID() * 60) + btn_bg2_09.getHeight()
							/ 2 - 4, c_text4.getWidth() / 2, 0,
					c_text4.getWidth() / 2, c_text4.getHeight(), Graphics.HCENTER
							| Graphics.VCENTER);
		} else {
			tabText.drawModule(g, btn_bg2_09.getWidth() / 2 / 2 + 20,
					60 + (tabChange.getSelectedID() * 60) + btn_bg2_09.getHeight()
							/ 2 - 4, (tabChange.getSelectedID() - 1) * 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		cRoleEShow.draw(g);

		btnLayout.draw(g);
		menuShow.draw(g);

		// The greeting icon is drawn here for the HELLO_ICON item.
		HighGraphics.drawImage(g, c_icon_hello, 322, 365, 0, 0,
				c_icon_hello.getWidth(), c_icon_hello.getHeight());
		if (roleHandler.icon > 0) {
			// The count badge sits near the icon's top-right corner. For example, a 40 px wide, 40
			// px tall icon puts it at x = 322 + 30 + 5 = 357 and y = 365 + 10 = 375.
			ImagesUtil.drawCommitHelloNum(g, 322 + c_icon_hello.getWidth() * 3
					/ 4 + 5, 365 + c_icon_hello.getHeight() / 4,
					roleHandler.icon);
		}
		if (roleHandler.applyCount > 0) {
			// The friend-request count uses the greeting icon's size for its offset but is
			// anchored at x 140, beside the FRIENDREQ button.
			ImagesUtil.drawCommitFriendNum(g, 140 + c_icon_hello.getWidth()
					* 3 / 4 + 5, 365 + c_icon_hello.getHeight() / 4,
					roleHandler.applyCount);
		}

		if (SelfRoleInfoDetail.isUploading)
			uploadDraw.drawUploading(g);

		if (searchDialog != null) {
			searchDialog.draw(g);
		}
		if (cFriendListShow != null) {
			cFriendListShow.draw(g);
		}
		// The popup is drawn last so it covers every other layer.
		if (this.isShow) {
			drawProIntro(g, 85, 275, 290, 85);
			  Log.d("CinfoView:", "isShow:--drawProIntro");
		}

	}

	/**
	 * Each image is recycled and its field set to null, so paint or drawLayoutItem must not run
	 * after this.
	 */
	public void destroy() {
		super.destroy();

		as_back_btn.recycle();
		as_back_btn = null;
		btn_bg2_09.recycle();
		btn_bg2_09 = null;
		c_text1.recycle();
		c_text1 = null;
		c_text5.recycle();
		c_text5 = null;
		c_text4.recycle();
		c_text4 = null;
		c_bg2.recycle();
		c_bg2 = null;
		c_bg3.recycle();
		c_bg3 = null;
		c_icon_hello.recycle();
		c_icon_hello = null;
		c_btn_bg.recycle();
		c_btn_bg = null;
		c_btn_texts.recycle();
		c_btn_texts = null;

		ImagesUtil.destoryCommitHelloNum();
		ImagesUtil.destoryCommitFriendNum();

		menuShow.destroy();
		ccListShow.destroy();
		cRoleEShow.destroy();
		activityBg.destroy();
		tabChange.removeALl();
		btnLayout.removeALl();
		boxes_msg.destroyBoxQ4();
		boxes_msg.destroyBoxPop2();
		uploadDraw.destroy();
		closeSearchDialog();
		// Cleared here so other code can see the screen is closed.
		isOpen = false;
		Debug.w("CInfoView destroy");
		if (cFriendListShow != null) {
			cFriendListShow.destroy();
			cFriendListShow = null;
		}
	}

	/**
	 * form identifies the widget that raised the event. Event 0 from TabChange carries the tab
	 * index in eventResult.value, and event value from btnLayout is the button id.
	 */
	public void eventCallback(EventResult eventResult, Object form) {
		if (form.equals(tabChange)) {
			if (eventResult.event == 0) {
				// Tapping the tab that is already shown does nothing.
				if (currentState != stateList.get(eventResult.value)
						.byteValue()) {
					// The nearby tab is refused with a message while location is off, and
					// currentState and the list stay as they were.
					if (stateList.get(eventResult.value).byteValue() == STATE_NEARBY
							&& !HeroData.getInstance().lbsOpen) {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(
										Strings.getString(R.string.square_tip11)));
					} else {
						// Switching tabs throws away the old list view and builds a new one for
						// the new state.
						currentState = stateList.get(eventResult.value)
								.byteValue();
						ccListShow.destroy();
						ccListShow = new CCListShow(this, currentState);
						ccListShow.setEventCallback(this);
					}
				}
			}
		} else if (form.equals(btnLayout)) {
			if (eventResult.value == BACK) {
				this.destroy();
			}else if (eventResult.value == SEARCH) {
				// Opening search starts a new dialog for the current tab's state, and from then on
				// that dialog receives all pointer input.
				searchDialog = new SearchDialog(this,currentState);
			}else if (eventResult.value == FRIENDREQ) {
				// Opens the friend-request overlay at most once and asks the server for its list.
				if (cFriendListShow == null) {
					cFriendListShow = new CFriendListShow(this,(byte) 3);
					 cFriendListShow.setEventCallback(this);
					WaitingShow.show();
					roleHandler.reqFriendList();
				}
			} else if (eventResult.value == PERSON_HELLO) {
					// The greeting button works only on the friends tab (state 3), the same
					// condition under which it is drawn. It sends the hero's own id.
					if ( currentState == 3) {
						ConnPool.getRoleHandler().reqCommitHello(
								HeroData.getInstance().id, (byte) 3);
				}
			}else if (eventResult.value == HELLO_ICON) {
				// Only opening is handled here, and the popup closes through pointerReleased.
				if (!isShow) {
					isShow = true;
					reqHelloLoad();
				}
			}
		} else if (form.equals(ccListShow)) {
			// A selected person triggers a detail request. With nothing selected, the detail panel
			// is replaced by an empty one.
			if (eventResult.event == 0) {
			if (ccListShow.getSelectPelople() != null)
			{
				reqDetailInfo(ccListShow.getSelectPelople().id);
			}else {
				cRoleEShow.destroy();
				cRoleEShow = null;
				cRoleEShow = new CRoleEShow(382, 40, null, (byte) 0, this);
				cRoleEShow.init(false);
				cRoleEShow.setEventCallback(this);
			}
			}
		} else if (form.equals(cRoleEShow)) {
			// Reacts only when the panel reports the state that is currently shown. It then
			// rebuilds the list and, if an entry is selected right away, requests that person's
			// details.
			if (eventResult.event == 0
					&& currentState == eventResult.value) {
				ccListShow.destroy();
				ccListShow = new CCListShow(this, currentState);
				ccListShow.setEventCallback(this);
				if (ccListShow.getSelectPelople() != null) {
					Debug.w(
							"id:" + ccListShow.getSelectPelople().id+ " name:" + ccListShow.getSelectPelople().name);
					reqDetailInfo(ccListShow.getSelectPelople().id);
				}
			}
		}else if (form == CRelation.getInstance()) {
				// The relation lookup has finished, so the detail panel is rebuilt from the
				// fetched role data and relation. Only the online tab (state 1) initialises it
				// with true.
				if (eventResult.event == 0) {
					if (cRoleEShow != null) {
						cRoleEShow.destroy();
						cRoleEShow = null;
					}
					cRoleEShow = new CRoleEShow(382,40,
							roleHandler.rDetData, CRelation.getInstance().getCurRelation(),this);
					if (currentState == 1) {
						cRoleEShow.init(true);
					}else {
						cRoleEShow.init(false);
					}
					
					cRoleEShow.setEventCallback(this);
				}
		}

	}

	/**
	 * Button images hold two frames. The back button places them side by side, with the focused
	 * frame at source x w, and the strip buttons stack them, with the focused frame at source y 0.
	 */
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h,
			boolean focus) {
		switch (id) {
		case BACK:
			HighGraphics.drawImage(g, as_back_btn, x, y,
					focus ? w : 0, 0, w,h);
			break;
		// Draws at the fixed spot whether focused or not and ignores the layout rectangle.
		case 1:
			HighGraphics.drawImage(g, c_bg3, 127, 21);

			break;
		case 2:
			HighGraphics.drawImage(g, c_btn_bg, x, y, 0, focus ? 0 : h, w, h);
			c_btn_text_amoudle.drawModule(g, x-2, y + 10,
					6);
			break;

		// Drawn only on the friends tab. It is grayed while roleHandler.isHaveHello is true and
		// uses label module 5 when focused and 4 otherwise.
		case PERSON_HELLO:

			if (currentState == 3 ) {

				HighGraphics.drawImage(g, c_btn_bg, x, y, 0, focus ? 0 : h, w,
						h, roleHandler.isHaveHello ? UIUtil.getGrayPaint()
								: null);
				if (focus) {
					c_btn_text_amoudle.drawModule(g, x, y + 10,
							5);
				} else {

					c_btn_text_amoudle.drawModule(g, x, y + 10,
							4);
				}

			}

			break;

		}
	}

	/**
	 * Leaving by the back key does the same as the BACK button.
	 */
	public void back() {
			this.destroy();
	}

	/**
	 * Forwards resume to whichever child views exist at this point.
	 */
	public void resume() {
		super.resume();
		if (cRoleEShow != null)
			cRoleEShow.resume();
		if (searchDialog != null)
			searchDialog.resume();
		if (cFriendListShow != null)
			cFriendListShow.resume();
	}

	public void destroyEdit() {
	}

	/**
	 * Safe to call more than once, because the reference is cleared after destroy.
	 */
	public void closeSearchDialog() {
		if (searchDialog != null) {
			searchDialog.destroy();
			searchDialog = null;
		}
	}

	/**
	 * Requests the first page of the list for the given state, except the nearby list, which takes
	 * no page. Any other value sends nothing.
	 */
	public void reqList(byte state) {

		switch (state) {
		case STATE_ONLINE:

			reqAllRoleList(1);
			break;
		case STATE_FRIENDS:
			reqFriendsList(1);
			break;
		case STATE_BLACK:
			reqBlackList(1);
			break;
		case STATE_NEARBY:
			reqNearbyList();
			break;
		case STATE_SOCIATY:
			reqSociatyList(1);
			break;
		}
	}

	/**
	 * Clears the loaded flag before asking, and doing() cancels the waiting indicator when the
	 * reply sets it.
	 */
	public void reqHelloLoad() {
		roleHandler.isgetHelloLoad = false;
		roleHandler.reqFriendIconVa();
		WaitingShow.show();

	}

	/**
	 * Each list request follows the same steps: clear the handler's ready flag, send the request,
	 * show the waiting indicator.
	 */
	public void reqAllRoleList(int pageIndex) {
		roleHandler.allRoleEnable = false;
		roleHandler.reqAllRoleList( pageIndex,(byte) 0);
		WaitingShow.show();
	}

	public void reqFriendsList(int pageIndex) {
		roleHandler.friendsListEnable = false;
		roleHandler.reqFriendsList(pageIndex);
		WaitingShow.show();
	}

	public void reqBlackList(int pageIndex) {
		roleHandler.blackLlistEnable = false;
		roleHandler.reqBlackList(pageIndex);
		WaitingShow.show();
	}

	public void reqSociatyList(int pageIndex) {
		roleHandler.selfSociatyListEnable = false;
		roleHandler.reqSelfScoiatyList(pageIndex);
		WaitingShow.show();
	}

	public void reqNearbyList() {
		roleHandler.nearbyPlayersEnable = false;
		roleHandler.reqNearbyPlayers((byte) 0);
		WaitingShow.show();
	}

	/**
	 * Empties both the handler's list and this view's list and clears the tip text before a list
	 * reloads.
	 */
	public void reqInit() {
		roleHandler.peopleVoList.clear();
		peopleList.clear();
		tipStr = "";
	}

	/**
	 * Only when the overlay was open does this close it and reload the underlying list from empty.
	 */
	public void closeFriendReqView() {

		if (cFriendListShow != null) {
			cFriendListShow.destroy();
			cFriendListShow = null;
			if (ccListShow != null) {
				reqInit();
				ccListShow.init();
			}
		}

	}

	// popup describing the hello bonus
	private void drawProIntro(Graphics g, int x, int y, int w, int h) {
		// The inner box is inset 8 px on each side. For example, the 290x85 popup at (85,275) gets
		// a 274x69 box at (93,283).
		boxes_msg.draw(g, (byte) 54, x, y, w, h);
		boxes_msg.draw(g, (byte) 56, x + 8, y + 8, w - 16, h - 16);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g,
				Strings.getString(R.string.square_commit_hellot1), x + 15,
				y + 20, Graphics.LEFT, 0xFFFF00);
		HighGraphics.drawString(g, Strings.format(
				R.string.square_commit_hellot3, roleHandler.sayhelloadd
						+ "%"), x + 15, y + 40, Graphics.LEFT, 0xFFFF00);
		// Leaves SMALL_FONT set for whatever is drawn next.
		g.setFont(SimpleUtil.SMALL_FONT);
	}
}
