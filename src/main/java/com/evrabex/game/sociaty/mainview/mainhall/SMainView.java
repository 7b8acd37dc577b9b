/*
 * Shows the guild hall screen: guild name, member list, personal contribution figures and a column
 * of function buttons, with sortable list headers and a pop-up menu for acting on a chosen member.
 * Taps go to the layouts and the list, which report back through eventCallback; that method opens
 * child views and sends requests through the shared role and guild handlers. The replies are not
 * handled there: doing() polls flags on those handlers each frame, clears each flag, then shows
 * the result. Closing the screen releases its images and the battle objects held on the guild
 * handler.
 */
package com.evrabex.game.sociaty.mainview.mainhall;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.sociaty.baseinfo.SPermission;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.main.SDetInfoShow;
import com.evrabex.game.sociaty.mainview.main.SDonate;
import com.evrabex.game.sociaty.mainview.main.SInfoShow;
import com.evrabex.game.sociaty.mainview.main.SLList;
import com.evrabex.game.sociaty.mainview.main.SROption;
import com.evrabex.game.sociaty.mainview.manage.SFacalityManage;
import com.evrabex.game.sociaty.mainview.manage.SPresident;
import com.evrabex.game.sociaty.mainview.manage.SRecruit;
import com.evrabex.game.sociaty.mainview.permisset.PermissSetting;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.mail.MWriteView;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.chat.ChatRoom;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SMainView extends Activity implements IEventCallback {

	/**
	 * Each image is loaded when the screen is built and recycled once in clear(); any drawing
	 * after destroy() would touch null fields.
	 */
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image s_text5 = ImagesUtil.createImage(R.drawable.s_text5);
	private Image s_text90 = ImagesUtil.createImage(R.drawable.s_text90);
	private Image s_text3 = ImagesUtil.createImage(R.drawable.s_text3);
	private Image s_bg6 = ImagesUtil.createImage(R.drawable.s_bg6);
	private Image s_bg7 = ImagesUtil.createImage(R.drawable.s_bg7);
	private Image s_bg8 = ImagesUtil.createImage(R.drawable.s_bg8);
	private Image s_text37 = ImagesUtil.createImage(R.drawable.s_text37);
	private Image btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
	private Image s_text43 = ImagesUtil.createImage(R.drawable.s_text43);
	private Image btn_wave = ImagesUtil.createImage(R.drawable.btn_wave);
	private Image btn_bg_4t_1 = ImagesUtil.createImage(R.drawable.btn_bg_4t_1);
	private Image s_text65 = ImagesUtil.createImage(R.drawable.s_text65);

	private Image s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
	private Image hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
	private Image s_text12 = ImagesUtil.createImage(R.drawable.s_text12);
	private Image s_text66 = ImagesUtil.createImage(R.drawable.s_text66);
	private Image s_btn1 = ImagesUtil.createImage(R.drawable.s_btn1);
	private Image s_text86 = ImagesUtil.createImage(R.drawable.s_text86);
	private Image s_text64 = ImagesUtil.createImage(R.drawable.s_text64);
	private Image skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
	private Image s_btn5 = ImagesUtil.createImage(R.drawable.s_btn5);
	private Image s_btn6 = ImagesUtil.createImage(R.drawable.s_btn6);
	
	
	/**
	 * Shared handler instances: requests go out through them and their public flag fields carry
	 * the replies that doing() picks up.
	 */
	private RoleHandler roleHandler=ConnPool.getRoleHandler();
	private SociatyHandler sociatyHandler=ConnPool.getSociatyHandler();

	/**
	 * 功能按钮
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int idx, int x, int y, int w, int h, boolean b) {

			// Each index pairs with the rectangle added at the same position in init(), and b
			// chooses the pressed frame. Anchor 3 combines the lcdui HCENTER (1) and VCENTER (2)
			// flags, so these images are centred in the cell. Buttons the player's rank cannot use
			// are still drawn and still fire events, but with the gray paint.
			switch (idx) {
			case 0:
				ImagesUtil.drawChatBtn(g);
				break;
			case 1:
				// as_back_btn holds two frames side by side; b moves the source x one cell width
				// to the right, which is why init() registers only half the image width.
				HighGraphics.drawImage(g, as_back_btn, x, y, b ? w : 0, 0, w, h);
				break;
			case 2:
				HighGraphics.drawImage(g, b ? s_btn6 : s_btn1, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, s_text86, x + w / 2, y + h / 2, 3);
				break;
			case 3:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				// Only rank 1 gets the coloured button here; other ranks get the gray one,
				// matching the check in eventCallback case 3.
				if (SelfPermission.getInstance().permission == 1) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 0, 3);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 0, 3, UIUtil.getGrayPaint());
				}
				break;
			case 4:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				if (SelfPermission.getInstance().canDo((byte) 2)) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 1, 3);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 1, 3, UIUtil.getGrayPaint());
				}
				break;
			case 5:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h);
				menuTexts.drawModule(g, x + w / 2, y + h / 2, 2, 3);
				break;
			case 6:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				if (SelfPermission.getInstance().permission == 1) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 3, 3);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 3, 3, UIUtil.getGrayPaint());
				}
				break;
			case 7:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				if (SelfPermission.getInstance().permission == 1) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h);
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 4, 3);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h, UIUtil.getGrayPaint());
					menuTexts.drawModule(g, x + w / 2, y + h / 2, 4, 3, UIUtil.getGrayPaint());
				}
				break;
			case 8:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h);
				menuTexts.drawModule(g, x + w / 2, y + h / 2, 5, 3);
				break;
			case 9:
				HighGraphics.drawImage(g, btn_bg_4t_1, x + w / 2, y + h / 2, 3);
				if (SelfPermission.getInstance().canDo((byte) 5)) {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h);
					// The English text image has no module for this button.
					if (!Region.isEn())
						menuTexts.drawModule(g, x + w / 2, y + h / 2, 6, 3);
				} else {
					HighGraphics.drawImage(g, btn_wave, x, y, 0, b ? h : 0, w, h, UIUtil.getGrayPaint());
					if (!Region.isEn())
						menuTexts.drawModule(g, x + w / 2, y + h / 2, 6, 3, UIUtil.getGrayPaint());
				}
				break;

			}

		}
	};
	/**
	 * Created at field initialisation with the btnItem painter above; its size, callback and items
	 * are set later in the constructor and in init().
	 */
	private ButtonLayout btnLayout = new ButtonLayout(null, btnItem);

	/**
	 * Draws the list header labels (indices 0 to 6) and the two contribution rows (7 and 8) for
	 * the cells added to layout in init().
	 */
	IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int idx, int x, int y, int w, int h, boolean b) {
			// The smaller font is needed for the number text in cases 7 and 8; the method restores
			// SMALL_FONT at its end so later drawing is not affected.
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (idx == 7 || idx == 8) {
				Canvas canvas = g.getCanvas();
				canvas.save();
				// The scale squashes the glow to 70% width and 30% height about its own centre
				// point (x + 60, y + h / 2); save/restore keeps the scale from spreading to
				// anything drawn after it.
				canvas.scale(0.7f, 0.3f, x + 60, h / 2 + y);
				HighGraphics.drawImage(g, skill_effect, x + 60, y + h / 2, 0, 70, 233, 57, 2);
				canvas.restore();
			}
			switch (idx) {
			case 0:
				titleTexts.drawModule(g, x + 30, y + 14, 0, 3);
				break;
			case 1:
				HighGraphics.drawImage(g, hl_text9, x + 35, y + 12, 3);
				break;
			case 2:
				titleTexts.drawModule(g, x + 25, y + 12, 1, 3);
				break;
			case 3:
				titleTexts.drawModule(g, x + 30, y + 12, 3, 3);
				break;
			case 4:
				titleTexts.drawModule(g, x + 31, y + 12, 2, 3);
				break;
			case 5:
				HighGraphics.drawImage(g, s_text12, x + 30, y + 14, 3);
				break;
			case 6:
				titleTexts.drawModule(g, x + 45, y + 12, 4, 3);
				break;
			case 7:
				// s_text64 holds both row labels stacked: case 7 takes the top half and case 8 the
				// bottom half. English text is moved 15 left and 8 up.
				if (Region.isEn())
					HighGraphics.drawImage(g, s_text64, x - 15, y - 8, 0, 0, s_text64.getWidth(), s_text64.getHeight() / 2);
				else
					HighGraphics.drawImage(g, s_text64, x, y, 0, 0, s_text64.getWidth(), s_text64.getHeight() / 2);
				// Centres the text vertically in the row. For example, with h = 28 and a 16-pixel
				// font the text starts (28 - 16) / 2 + 1 = 7 pixels below y.
				HighGraphics.drawString(g, SelfPermission.getInstance().contribution + "", x + 100, (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + y + 1, 0xE3CD56);
				break;
			case 8:
				if (Region.isEn())
					HighGraphics.drawImage(g, s_text64, x - 15, y - 8, 0, s_text64.getHeight() / 2, s_text64.getWidth(), s_text64.getHeight() / 2);
				else
					HighGraphics.drawImage(g, s_text64, x, y, 0, s_text64.getHeight() / 2, s_text64.getWidth(), s_text64.getHeight() / 2);
				HighGraphics.drawString(g, SelfPermission.getInstance().accumuContri + "", x + 100, (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + y + 1, 0xE3CD56);
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	private AbsoluteLayout layout;

	private BarDraw barDraw;
	private Boxes boxes;
	private ActivityBg activityBg;
	private AnimiModules titleTexts;
	private AnimiModules menuTexts;
	private SLList slList;
	private SInfoShow sInfoShow;
	private MessageBox exitBox;
	private SDetInfoShow sDetInfoShow;
	

	/**
	 * Builds the layouts, the region-specific text tables and the helpers. Item rectangles are not
	 * added here; init() adds them.
	 */
	public SMainView() {
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		// sortItem is declared further down, but every field initializer runs before this body, so
		// it is already set when sortLayout is made.
		sortLayout = new ButtonLayout(null, sortItem);
		sortLayout.setDrawRect(0, 0, 800, 480);
		sortLayout.setIEventCallback(this);

		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, 800, 480);

		// titleTexts and menuTexts map drawModule indices to pieces of one text image, with a
		// different table per region. The English menu table has six entries, not seven, which is
		// why btnItem skips module 6 for English.
		titleTexts = new AnimiModules();
		titleTexts.img = s_text1;
		if (Region.isEn()) {
			titleTexts.setModule(new short[][] { new short[] { 151, 28, 52, 16 }, new short[] { 4, 49, 61, 21 }, new short[] { 138, 43, 75, 29 }, new short[] { 0, 73, 36, 19 }, new short[] { 137, 73, 70, 19 } });
		} else if (Region.isVN()) {
			titleTexts.setModule(new short[][] { new short[] { 80, 23, 55, 23 }, new short[] { 0, 47, 50, 23 }, new short[] { 51, 46, 82, 25 }, new short[] { 0, 72, 61, 22 }, new short[] { 61, 72, 79, 22 } });
		} else {
			titleTexts.setModule(new short[][] { new short[] { 80, 23, 55, 23 }, new short[] { 0, 47, 50, 23 }, new short[] { 52, 47, 60, 23 }, new short[] { 0, 72, 61, 22 }, new short[] { 61, 72, 79, 22 } });
		}

		activityBg = new ActivityBg();
		slList = new SLList();
		slList.setEventCallback(this);
		sInfoShow = new SInfoShow();

		menuTexts = new AnimiModules();
		menuTexts.img = s_text66;
		if (Region.isEn()) {
			menuTexts.setModule(new short[][] { new short[] { 19, 0, 75, 27 }, new short[] { 23, 28, 65, 23 }, new short[] { 0, 51, 116, 24 }, new short[] { 12, 76, 80, 42 }, new short[] { 13, 119, 79, 38 }, new short[] { 0, 158, 106, 24 } });
		} else if (Region.isVN()) {
			menuTexts.setModule(new short[][] { new short[] { 0, 0, 92, 25 }, new short[] { 0, 25, 92, 25 }, new short[] { 0, 51, 92, 24 }, new short[] { 0, 75, 92, 25 }, new short[] { 0, 100, 92, 25 }, new short[] { 0, 125, 92, 25 }, new short[] { 0, 150, 92, 25 } });
		} else {
			menuTexts.setModule(new short[][] { new short[] { 0, 0, 92, 25 }, new short[] { 0, 25, 92, 25 }, new short[] { 0, 51, 92, 24 }, new short[] { 0, 75, 92, 25 }, new short[] { 0, 100, 92, 25 }, new short[] { 0, 125, 92, 25 }, new short[] { 0, 150, 92, 25 } });
		}

		// Both box image sets are loaded here and freed in clear(), outside its image guard.
		boxes = new Boxes();
		boxes.loadBoxImg22();
		boxes.loadBoxImg27();
		barDraw = new BarDraw();

	}

	/**
	 * Called once per frame. Each reply flag is cleared before it is handled, so every reply is
	 * acted on only once; the requests in eventCallback also clear their flag before sending so an
	 * old reply is not taken as the new one.
	 */
	@Override
	public void doing() {
		slList.doing();

		// The friend request result is not shown here; the flag only ends the waiting indicator.
		if (roleHandler.makeFriendsEnable) {
			WaitingShow.cancel();
			roleHandler.makeFriendsEnable = false;
		}

		if (sociatyHandler.sociatyPermissionEnable) {// 权限修改
			WaitingShow.cancel();
			sociatyHandler.sociatyPermissionEnable = false;
			// Option 0 re-sorts the list so a changed rank is shown in place; the message is added
			// whatever the option.
			if (sociatyHandler.sociatyPermissionOption == 0) {
				slList.sort();
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.sociatyPermissionString));
		}
		if (sociatyHandler.exitSociatyEnable) {
			sociatyHandler.exitSociatyEnable = false;
			MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.exitSociatyStr));
			// Option 0 means the player has left: the guild name is cleared, the parent is fetched
			// first, then both this screen and its parent are closed.
			if (sociatyHandler.exitSociatyOption == 0) {
				HeroData.getInstance().guildName = "";
				Activity act=this.getParent();
				destroy();
				act.destroy();
			}
		}

		if (roleHandler.friendsDetailEnable) {
			WaitingShow.cancel();
			roleHandler.friendsDetailEnable = false;
			// Option 0 with detail data opens the role card; option 1 shows the error text. Other
			// options only end the waiting indicator.
			if (roleHandler.friendsDetailOption == 0) {
				if (roleHandler.rDetData != null) {
					show(new TipActivity(new CRoleEActivity(200, 74, roleHandler.rDetData), this));
				}
			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.friendsDetailError));
			}
		}
		
		if (sociatyHandler.moveOutEnable) {// 开除成员
			WaitingShow.cancel();
			sociatyHandler.moveOutEnable = false;
		}
		// When the player is removed from the guild, getCurrView() walks to the deepest open child
		// and destroys it, repeating until this screen is the deepest, then closes this screen.
		// The return skips any later work on a closed screen.
		if (sociatyHandler.removedEnable) {// 被开除成员
			sociatyHandler.removedEnable = false;
			while(getCurrView()!=this){
				getCurrView().destroy();
			}
			destroy();
			return;
		}
	}

	/**
	 * While the member pop-up is open it takes every touch, so the buttons and the list underneath
	 * cannot be used until it closes.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		if (srOption != null)
			srOption.pointerPressed(x, y);
		else {
			sInfoShow.pointerPressed(x, y);
			btnLayout.pointerPressed(x, y);
			sortLayout.pointerPressed(x, y);
			slList.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (srOption != null)
			srOption.pointerDragged(x, y);
		else {
			sInfoShow.pointerDragged(x, y);
			btnLayout.pointerDragged(x, y);
			sortLayout.pointerDragged(x, y);
			slList.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (srOption != null)
			srOption.pointerReleased(x, y);
		else {
			sInfoShow.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
			sortLayout.pointerReleased(x, y);
			slList.pointerReleased(x, y);
		}
	}

	/**
	 * Adds the item rectangles in the order the painters and eventCallback count them. For
	 * example, the fourth btnLayout entry (13, 361) is index 3, the permission button. btn_wave is
	 * a two-frame vertical strip, so each of its cells uses half the image height.
	 */
	@Override
	public void init() {
		btnLayout.addItem(10, 10, ImagesUtil.imgChatButton.getWidth(), ImagesUtil.imgChatButton.getHeight() / 2);
		btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		btnLayout.addItem(682, 118, s_btn1.getWidth(), s_btn1.getHeight());
		btnLayout.addItem(13, 361, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(13, 417, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(665, 214, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(665, 305, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(665, 361, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(665, 417, btn_wave.getWidth(), btn_wave.getHeight() / 2);
		btnLayout.addItem(13, 305, btn_wave.getWidth(), btn_wave.getHeight() / 2);

		// Nine header and row cells for layoutItem: seven column titles along y about 127, then
		// the two contribution rows at y 428.
		layout.addItem(180, 127, 50, 26);
		layout.addItem(240, 128, 50, 26);
		layout.addItem(299, 127, 50, 26);
		layout.addItem(359, 128, 50, 26);
		layout.addItem(425, 127, 50, 26);
		layout.addItem(490, 126, 50, 26);
		layout.addItem(550, 128, 50, 26);
		layout.addItem(164, 428, 50, 28);
		layout.addItem(440, 428, 50, 28);

		// Four sortable columns; index i here sorts by type i + 1 in eventCallback.
		sortLayout.addItem(246, 127, 50, 22);
		sortLayout.addItem(356, 127, 69, 22);
		sortLayout.addItem(425, 127, 65, 22);
		sortLayout.addItem(548, 127, 90, 22);

	}

	/**
	 * Painted back to front: background and title, info panel, boxes, header bar and separators,
	 * buttons, sort arrows, the list, and the member pop-up last so it covers everything else.
	 */
	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);

		HighGraphics.drawImage(g, s_text90, 86, 11);
		barDraw.draw(g, 282, 31, 231, 2);
		barDraw.drawSbg7(g, 321, 36, 155);
		HighGraphics.drawString(g, HeroData.getInstance().guildName, 400, 37, 1, 0xFFFFFF);

		barDraw.drawSbg6(g, 24, 70, 754);
		sInfoShow.draw(g);
		boxes.draw(g, (byte) 47, 146, 107, 511, 355);
		boxes.draw(g, (byte) 52, 155, 115, 493, 317);

		barDraw.draw(g, 164, 125, 475, 3);
		layout.draw(g);
		barDraw.drawIsolation(g, 246, 138);
		barDraw.drawIsolation(g, 296, 138);
		barDraw.drawIsolation(g, 356, 138);
		barDraw.drawIsolation(g, 425, 138);
		barDraw.drawIsolation(g, 490, 138);
		barDraw.drawIsolation(g, 548, 138);
		btnLayout.draw(g);
		sortLayout.draw(g);

		slList.draw(g);
		if (srOption != null)
			srOption.draw(g);
	}

	/**
	 * Besides closing the screen, releases the battle objects the guild handler holds.
	 * multBattleVo is released under the multRole check, so the two are cleared together.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if(sociatyHandler.multRole!=null){
			sociatyHandler.multRole.destroy();
			sociatyHandler.multRole=null;
			sociatyHandler.multBattleVo.destroy();
			sociatyHandler.multBattleVo=null;
		}
		if(sociatyHandler.singleBattleVo!=null){
			sociatyHandler.singleBattleVo.destroy();
			sociatyHandler.singleBattleVo=null;
		}
		// clear() runs on every destroy(); its image guard lets only the first call recycle images
		// and tear down the helpers.
		clear();
	}

	public void clear() {
		// as_back_btn stands for the whole group: once it is null, all images listed here have
		// already been recycled.
		if (as_back_btn != null) {
			as_back_btn.recycle();
			as_back_btn = null;
			s_text90.recycle();
			s_text90 = null;
			s_text3.recycle();
			s_text3 = null;
			s_text5.recycle();
			s_text5 = null;
			s_bg6.recycle();
			s_bg6 = null;
			s_bg7.recycle();
			s_bg7 = null;
			s_bg8.recycle();
			s_bg8 = null;
			s_text37.recycle();
			s_text37 = null;
			btn_bg2_03.recycle();
			btn_bg2_03 = null;
			s_text43.recycle();
			s_text43 = null;
			btn_wave.recycle();
			btn_wave = null;
			btn_bg_4t_1.recycle();
			btn_bg_4t_1 = null;
			s_text65.recycle();
			s_text65 = null;
			s_text1.recycle();
			s_text1 = null;
			hl_text9.recycle();
			hl_text9 = null;
			s_text12.recycle();
			s_text12 = null;
			s_text66.recycle();
			s_text66 = null;
			s_btn1.recycle();
			s_btn1 = null;
			s_text86.recycle();
			s_text86 = null;
			s_text64.recycle();
			s_text64 = null;
			skill_effect.recycle();
			skill_effect = null;
			s_btn5.recycle();
			s_btn5 = null;
			s_btn6.recycle();
			s_btn6 = null;

			btnLayout.removeALl();
			sortLayout.removeALl();
			slList.destroy();
			sInfoShow.destroy();
			activityBg.destroy();
			barDraw.destroy();
		}
		// These two calls sit outside the guard and run on every call to clear().
		boxes.destroyBoxImg22();
		boxes.destroyBoxImg27();
	}

	/**
	 * 画排序箭头
	 */
	private void drawUpDown(Graphics g, int x, int y, int w, int h) {
		// Draws the arrow just above the column cell: pattern 1 uses the left half of s_btn5 and
		// pattern 2 the right half. Any other pattern draws no arrow.
		if (slList.getCurrPattern() == 1)
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), 0, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);
		else if (slList.getCurrPattern() == 2)
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(), s_btn5.getWidth() / 2, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), 1);

	}

	private ButtonLayout sortLayout;

	/**
	 * Draws an arrow only on the column whose sort type (index + 1) is the list's current type, so
	 * at most one column shows one.
	 */
	private IAbsoluteLayoutItem sortItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int idx, int x, int y, int w, int h, boolean b) {
			switch (idx) {
			case 0:
				if (slList.getCurrType() == 1)
					drawUpDown(g, x, y, w, h);
				break;
			case 1:
				if (slList.getCurrType() == 2)
					drawUpDown(g, x, y, w, h);
				break;
			case 2:
				if (slList.getCurrType() == 3)
					drawUpDown(g, x, y, w, h);
				break;
			case 3:
				if (slList.getCurrType() == 4)
					drawUpDown(g, x, y, w, h);
				break;
			}
		}
	};

	private PermissSetting permissSetting;

	/**
	 * The member action pop-up. It is non-null only while open; input, painting and back() all
	 * check it first.
	 */
	private SROption srOption;

	/**
	 * Saved from the pop-up before it is destroyed, so the removal confirmed later in moveBox
	 * still knows which member to remove.
	 */
	private int selectId;

	private MessageBox moveBox;

	private SFaciUpgrade sFaciUpgrade;

	/**
	 * Finds the sender by comparing it with the owned controls, then acts on event 0. Each
	 * pop-up-style child (exit box, info view, permission setting, facility upgrade, move box) is
	 * destroyed and its field cleared after any event from it, so a later event cannot reach a
	 * stale object.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender.equals(btnLayout)) {
			// Cases follow the btnLayout item order from init(). Rank checks repeat the gray
			// states drawn by btnItem: a refused action shows the limit message, except case 7,
			// which does nothing.
			if (result.event == 0)
				switch (result.value) {
				case 0:
					show(new ChatRoom());
					break;
				case 1:
					destroy();
					break;
				case 2:
					show(new SDonate());
					break;
				case 3:
					if (SelfPermission.getInstance().permission == 1) {
						permissSetting = new PermissSetting();
						show(new TipActivity(permissSetting, this));
					} else
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_limit2)));
					break;
				case 4:
					if (SelfPermission.getInstance().canDo((byte) 2)) {
						show(new SRecruit());
					} else
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_limit2)));
					break;
				case 5:
					sDetInfoShow = new SDetInfoShow();
					show(new TipActivity(sDetInfoShow, this));
					break;
				case 6:
					if (SelfPermission.getInstance().permission == 1) {
						sFaciUpgrade = new SFaciUpgrade();
						show(new TipActivity(sFaciUpgrade, this));
					} else
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_limit2)));
					break;
				case 7:
					if (SelfPermission.getInstance().permission == 1) {
						show(new SPresident());
					}
					break;
				// The answer is handled in the exitBox branch below, not here.
				case 8:// 退出军团
					exitBox = new MessageBox();
					exitBox.init(Strings.getString(R.string.sociaty_exitquery), (byte) 1, 0xF6FF);
					show(new TipActivity(exitBox, this));
					break;
				case 9:
					if (SelfPermission.getInstance().canDo((byte) 5)) {
						show(new SFacalityManage());
					} else
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_limit2)));
					break;

				}
		} else if (sender.equals(srOption)) {
			// The pop-up is closed after any event, whichever option was picked.
			if (result.event == 0) {
				selectId = srOption.getDetailVo().id;
				switch (result.value) {
				case 0:
					roleHandler.friendsDetailEnable=false;
					roleHandler.reqFriendsDetail(selectId);
					WaitingShow.show();
					break;
				case 1:
					show(new MWriteView(srOption.getDetailVo().name, ""));
					break;
				case 2:
					roleHandler.makeFriendsEnable=false;
					roleHandler.reqMakeFriends(selectId);
					WaitingShow.show();
					break;
				case 3:
					show(new ChatRoom(srOption.getDetailVo().name));
					break;
				case 4:
					moveBox = new MessageBox();
					moveBox.initQuery(Strings.format(R.string.sociaty_move_tip, srOption.getDetailVo().name));
					show(new TipActivity(moveBox, this));
					break;
				case 5:// 升职
					// A smaller rank number ranks higher here: a change is only sent when the
					// target's number is greater than the caller's. Promotion lowers the number by
					// one and is blocked at 2. For example, a target at 4 becomes 3.
					if (srOption.getDetailVo().permission > SelfPermission.getInstance().permission && srOption.getDetailVo().permission != (byte) 2) {
						sociatyHandler.sociatyPermissionEnable=false;
						sociatyHandler.reqChangePermission(selectId, (byte) (srOption.getDetailVo().permission - 1), (byte) 0);
						WaitingShow.show();
					}
					break;
				case 6:// 降职
					// Demotion raises the number by one and is blocked at 5; the last argument, 1,
					// marks a demotion where promotion sends 0. For example, a target at 3 becomes
					// 4.
					if (srOption.getDetailVo().permission > SelfPermission.getInstance().permission && srOption.getDetailVo().permission != (byte) 5) {
						sociatyHandler.sociatyPermissionEnable=false;
						sociatyHandler.reqChangePermission(selectId, (byte) (srOption.getDetailVo().permission + 1), (byte) 1);
						WaitingShow.show();
					}
					break;
				}
			}
			srOption.destroy();
			srOption = null;
		} else if (sender.equals(slList)) {
			// Value -1 is ignored. Tapping the player's own row opens no pop-up, so the player
			// cannot act on themself.
			if (result.event == 0 && result.value != -1) {
				if (slList.getSelectedVo(result.value).id != HeroData.getInstance().id) {
					srOption = new SROption(slList.getSelectedVo(result.value));
					srOption.setEventCallback(this);
				}
			}
		} else if (sender == exitBox) {//退出军团
			// A rank-1 member may only leave while the member list holds exactly one entry;
			// otherwise the transfer notice is shown. Any other rank sends the exit request
			// directly. Nothing is sent when the box is dismissed.
			if (result.event == 0)
				if (SPermission.checkToEqual(SelfPermission.getInstance().permission, (byte) 1))
					if (sociatyHandler.sociatyDetailVosList.size() == 1) {
						sociatyHandler.exitSociatyEnable=false;
						sociatyHandler.reqExitSociaty();
					} else
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_zhuanyi)));
				else{
					sociatyHandler.exitSociatyEnable=false;
					sociatyHandler.reqExitSociaty();
				}
			exitBox.destroy();
			exitBox = null;

		} else if (sender == sDetInfoShow) {
			sDetInfoShow.destroy();
			sDetInfoShow = null;
		} else if (sender == permissSetting) {
			permissSetting.destroy();
			permissSetting = null;
		} else if (sender == sFaciUpgrade) {
			sFaciUpgrade.destroy();
			sFaciUpgrade = null;
		} else if (sender == sortLayout) {// 排序
			// Header index i sets sort type i + 1 and re-sorts at once; sortItem then moves the
			// arrow to that column.
			if (result.event == 0)
				switch (result.value) {
				case 0:
					slList.updateType((byte) 1);
					slList.sort();
					break;
				case 1:
					slList.updateType((byte) 2);
					slList.sort();
					break;
				case 2:
					slList.updateType((byte) 3);
					slList.sort();
					break;
				case 3:
					slList.updateType((byte) 4);
					slList.sort();
					break;
				}
		} else if (sender == moveBox) {
			// Only a confirm sends the removal for the member saved in selectId; the box is closed
			// either way.
			if (result.event == 0) {
				sociatyHandler.moveOutEnable=false;
				sociatyHandler.reqMoveOut(selectId);
				WaitingShow.show();
			}
			moveBox.destroy();
			moveBox = null;
		}
	}

	/**
	 * 更新成员列表
	 */
	public void updateList() {
		// Resets the list count before sorting; resume() calls this so the list is rebuilt
		// whenever this screen comes back into view.
		slList.resumeCount();
		slList.sort();
	}

	/**
	 * Follows the child chain from this screen to the deepest open view; it returns this screen
	 * when no child is open.
	 */
	private Activity getCurrView() {
		Activity act = this;
		while (act.getChild() != null)
			act = act.getChild();
		return act;
	}

	@Override
	public void back() {
		// Back first closes the member pop-up if it is open; only a second back closes the screen.
		if (srOption != null) {
			srOption.destroy();
			srOption = null;
		} else
			destroy();
	}

	@Override
	public void resume() {
		super.resume();
		updateList();
	}
}
