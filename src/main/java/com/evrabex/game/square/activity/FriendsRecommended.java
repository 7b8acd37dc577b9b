/*
 * Shows a popup of nearby people read from a server packet, each drawn as an avatar cell above an
 * add-friend button in one ButtonLayout. parse fills the people array and init then adds two
 * layout items per person, so parse must run before init, doing, paint or clean, which all index
 * that array. Taps send detail or make-friend requests through the shared role handler. doing
 * polls that handler's reply flags each frame, queues one avatar download per frame and then runs
 * the parent screen. The constructor stores the object in a static instance that destroy clears.
 */
package com.evrabex.game.square.activity;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.PeopleVo;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.avatar.AvatarArray;
import com.evrabex.resource.avatar.AvatarDownloadBin;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 附近之人（推荐好友）
 */
public class FriendsRecommended extends Activity implements IEventCallback, IAbsoluteLayoutItem {

	/**
	 * Holds the last constructed popup, and becomes null once that popup is destroyed.
	 */
	private static FriendsRecommended	instance;

	private Image						imgBgTop				= ImagesUtil.createImage(R.drawable.lbs_top_bg);
	private Image						imgBtn3tgs				= ImagesUtil.createImage(R.drawable.btn_3t_g_s);
	private Image						imgTitleBg				= ImagesUtil.createImage(R.drawable.chest_title_bg);
	private Image						imgBtnBg				= ImagesUtil.createImage(R.drawable.lbs_btn_bg);
	private Image						imgLbsIcos				= ImagesUtil.createImage(R.drawable.lbs_icos);
	private Image						imgBtnTexts				= ImagesUtil.createImage(R.drawable.btn_texts);
	private Image						imgDefaultAvatarMan		= ImagesUtil.createImage(R.drawable.avatar_man);
	private Image						imgDefaultAvatarWoman	= ImagesUtil.createImage(R.drawable.avatar_woman);

	/**
	 * Panel of 491x253 centred on (400,240): x = 400 - 245 = 155 and y = 240 - 126 = 114, since
	 * 253/2 truncates to 126.
	 */
	private Rectangle					rect					= new Rectangle();

	private FriendVo[]					peoples;
	private ButtonLayout				btnLayout;
	private Boxes						boxes;
	/**
	 * Id of the person whose make-friend request is pending; it is -1 until the first request.
	 */
	private int							peoId;
	/**
	 * Next person index to queue for avatar download, raised by one every frame; reqDownloadAvatar
	 * ignores values past the array.
	 */
	private int							temp;

	public FriendsRecommended() {
		rect.w = 491;
		rect.h = 253;
		rect.x = 400 - rect.w / 2;
		rect.y = 240 - rect.h / 2;
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(rect.x, rect.y, rect.w, rect.h);
		btnLayout.setIEventCallback(this);
		boxes = new Boxes();
		boxes.loadBoxQ6();
		boxes.loadBoxPop2();
		instance = this;
		peoId = -1;
	}

	public static FriendsRecommended getInstance() {
		return instance;
	}

	/**
	 * count is a signed byte, so the array can hold at most 127 people; false is returned when the
	 * packet lists nobody.
	 */
	public boolean parse(Packet in) {
		byte count = in.decodeByte();
		peoples = new FriendVo[count];
		for (int i = 0; i < peoples.length; i++) {
			peoples[i] = new FriendVo(in);
		}
		Debug.i("FriendsRecommend  count=" + count);
		return count > 0;
	}

	/**
	 * Person i gets layout items 2i (avatar) and 2i+1 (button), the numbering that drawLayoutItem,
	 * setFriend and eventCallback decode. For i = 1 the avatar sits at x 133 and the button at x
	 * 115.
	 */
	public void init() {
		for (int i = 0; i < peoples.length; i++) {
			btnLayout.addItem(43 + 90 * i, 45, 54, 54);
			btnLayout.addItem(25 + 90 * i, 150, 90, 35);
			btnLayout.setItemFocus(i * 2 + 1, !peoples[i].isFriend);
		}
	}

	@Override
	public void doing() {
		reqDownloadAvatar(temp);
		temp++;
		// The handler raises this flag when a detail reply arrives; clearing it first makes each
		// reply handled once. Option 0 with data opens the role panel in a tip popup, and option 1
		// posts the error text.
		if (ConnPool.getRoleHandler().friendsDetailEnable) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
				if(ConnPool.getRoleHandler().rDetData!=null){
					CRoleEActivity roleActivity = new CRoleEActivity(200, 54, ConnPool.getRoleHandler().rDetData);
					roleActivity.setType((byte) 1);
					show(new TipActivity(roleActivity, this));
				}
			} else {
				if (ConnPool.getRoleHandler().friendsDetailOption == 1) {
					MessageManager.getInstance().addMessageItem(new MessageItem(ConnPool.getRoleHandler().friendsDetailError));
				}
			}
		}
		// A successful reply marks the pending person as a friend; the waiting indicator is
		// cancelled whatever the option.
		if (ConnPool.getRoleHandler().makeFriendsEnable) {
			ConnPool.getRoleHandler().makeFriendsEnable = false;
			if (ConnPool.getRoleHandler().makeFriendsOption == 0) {
				setFriend(peoId);
			}
			WaitingShow.cancel();
		}
		// Runs the screen underneath so it keeps updating while this popup is open; last, since
		// the town's own doing consumes the replies read above.
		if (parent != null) {
			parent.doing();
		}
	}

	/**
	 * Every person with a matching id is marked, and their button item loses focus.
	 */
	private void setFriend(int id) {
		for (int i = 0; i < peoples.length; i++) {
			if (peoples[i].id == id) {
				peoples[i].isFriend = true;
				btnLayout.setItemFocus(i * 2 + 1, false);
			}
		}
	}

	public void reqDownloadAvatar(int index) {
		if (index < peoples.length && index > -1) {
			AvatarArray.getInstance().put(peoples[index].avatar);
		}
	}

	public void paint(Graphics g) {
		// The parent is drawn first so the popup layers sit over it.
		if (parent != null) {
			parent.paint(g);
		}
		boxes.draw(g, (byte) 64, rect.x, rect.y + 70, rect.w, rect.h - 70);
		HighGraphics.drawImage(g, imgBgTop, rect.x, rect.y);
		boxes.draw(g, (byte) 54, rect.x + 13, rect.y + 30, 463, 207);
		HighGraphics.drawImage(g, imgTitleBg, rect.x + rect.w / 2, rect.y - 31, 1);
		HighGraphics.drawImage(g, imgLbsIcos, rect.x + rect.w / 2, rect.y - 10, 0, 54, 135, 34, 1);
		btnLayout.draw(g);
	}

	public void clean() {
		// Needs parse to have run, since the loop below reads the people array.
		imgBgTop.recycle();
		imgBgTop = null;
		imgBtn3tgs.recycle();
		imgBtn3tgs = null;
		imgTitleBg.recycle();
		imgTitleBg = null;
		imgBtnBg.recycle();
		imgBtnBg = null;
		imgLbsIcos.recycle();
		imgLbsIcos = null;
		imgBtnTexts.recycle();
		imgBtnTexts = null;
		imgDefaultAvatarMan.recycle();
		imgDefaultAvatarMan = null;
		imgDefaultAvatarWoman.recycle();
		imgDefaultAvatarWoman = null;
		for (int i = 0; i < peoples.length; i++) {
			if (peoples[i].avatar != null) {
				peoples[i].avatar.destroy();
				peoples[i].avatar = null;
			}
		}
	}

	/**
	 * Clears the static instance so getInstance no longer returns a closed popup.
	 */
	public void destroy() {
		super.destroy();
		clean();
		instance = null;
	}

	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		// The layout sees the release first; a release outside the panel then closes the popup.
		if (!Rectangle.isIn(x, y, rect)) {
			destroy();
		}
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean focus) {
		// even items are avatars, odd items are the add-friend buttons
		int temp = 0;
		// Item id 5, for example, gives temp 1 and i 2: the third person's button.
		temp = id % 2;
		int i = id / 2;
		FriendVo fv = peoples[i];
		if (temp == 0) {
			// The background sheet holds two halves side by side; the focused state takes the
			// right half.
			HighGraphics.drawImage(g, imgBtnBg, x + w / 2, y + h / 2, focus ? imgBtnBg.getWidth() / 2 : 0, 0, imgBtnBg.getWidth() / 2,
					imgBtnBg.getHeight(), 3);
			// Until the avatar has been downloaded, gender 0 shows the male default and any other
			// value the female one.
			if (fv.avatar.hasAvatar()) {
				fv.avatar.draw(g, x + w / 2, y + h / 2, 3);
			} else {
				if (fv.gender == 0) {
					HighGraphics.drawImage(g, imgDefaultAvatarMan, x + w / 2, y + h / 2, 3);
				} else {
					HighGraphics.drawImage(g, imgDefaultAvatarWoman, x + w / 2, y + h / 2, 3);
				}
			}
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, fv.name, x + w / 2, y + h + 6, 1, 0xffffff);
			HighGraphics.drawString(g, fv.distance, x + w / 2, y + h + 30, 1, 0xf6ff);
			g.setFont(SimpleUtil.SMALL_FONT);
		} else {
			// Existing friends get a fixed icon in place of the button.
			if (fv.isFriend) {
				HighGraphics.drawImage(g, imgLbsIcos, x + w / 2, y + h / 2, 32, 22, 64, 32, 3);
			} else {
				// The button sheet stacks states vertically: row 0 when focused, the row at offset
				// h otherwise.
				HighGraphics.drawImage(g, imgBtn3tgs, x + w / 2, y + h / 2, 0, focus ? 0 : h, w, h, 3);
				HighGraphics.drawImage(g, imgBtnTexts, x + w / 2, y + h / 2, 0, focus ? imgBtnTexts.getHeight() / 2 : 0, imgBtnTexts.getWidth(),
						imgBtnTexts.getHeight() / 2, 3);
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// For an event 0 from the layout, value is the item id, decoded as in drawLayoutItem. Each
		// flag is cleared before its request so doing waits for the new reply rather than a stale
		// one.
		if (result.event == 0 && sender == btnLayout) {
			if (result.value > -1) {
				int type = result.value % 2;
				int i = result.value / 2;
				if (type == 0) {
					if (i < peoples.length && i > -1) {
						ConnPool.getRoleHandler().friendsDetailEnable = false;
						ConnPool.getRoleHandler().reqFriendsDetail(peoples[i].id);
					}
				} else {
					if (i < peoples.length && i > -1) {
						// The waiting indicator stays up until doing receives the make-friend
						// reply.
						WaitingShow.show();
						peoId = peoples[i].id;
						ConnPool.getRoleHandler().makeFriendsEnable = false;
						ConnPool.getRoleHandler().reqMakeFriends(peoId);
					}
				}
			}
		}
	}

	public void back() {
		destroy();
	}

	private class FriendVo extends PeopleVo {
		public boolean isFriend;
		public AvatarDownloadBin avatar;

		/**
		 * Fields are read in the packet's order: int id, string name, byte gender, short level,
		 * string location, string distance and boolean friend flag. A changed order would misread
		 * every later person.
		 */
		public FriendVo(Packet p) {
			id = p.decodeInt();
			name = p.decodeString();
			gender = p.decodeByte();
			level = p.decodeShort();
			location = p.decodeString();
			distance = p.decodeString();
			isFriend = p.decodeBoolean();
			avatar = new AvatarDownloadBin(id, (byte) 0);
		}
	}
}
