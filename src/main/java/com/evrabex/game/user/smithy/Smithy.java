/*
 * Runs the smithy screen, which offers six equipment tabs and hosts one SmithyFunction for the tab
 * currently selected. The constructor loads art, layouts, guide progress and sound effects. init
 * must run before doing or paint, because it adds the tab and back-button hit areas and builds the
 * first function through initContent. Frame, draw and pointer calls are then forwarded to the
 * background, tabs, back button, current function and menu. A tab press maps its index to a type,
 * checks that the type is unlocked by level and replaces the function; destroy releases everything
 * and shows the invite button again.
 */
package com.evrabex.game.user.smithy;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.newhand.FristGuide;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.subview.base.SLimitLevel;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.game.user.smithy.data.HelpData;
import com.evrabex.game.user.smithy.fuction.AppendFunction;
import com.evrabex.game.user.smithy.fuction.ChangeFunction;
import com.evrabex.game.user.smithy.fuction.MeltingFuction;
import com.evrabex.game.user.smithy.fuction.ShieldFunction;
import com.evrabex.game.user.smithy.fuction.SmithyFunction;
import com.evrabex.game.user.smithy.fuction.StrengthFunction;
import com.evrabex.game.user.smithy.fuction.inlay.InlayFunction;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class Smithy extends Activity implements IEventCallback, IAbsoluteLayoutItem, IDrawUIEditor {
	public static final byte TYPE_STRENGTH = 0;
	public static final byte TYPE_INLAY = 1;
	public static final byte TYPE_MELTING = 2;
	public static final byte TYPE_APPEND = 3;
	public static final byte TYPE_CHANGE = 4;
	public static final byte TYPE_SHIELD = 5;
	
	/**
	 * Paints one tab. The background comes from imgSmithyMenuBg as a 92x50 cell, with source row 0
	 * when pressed and row 50 otherwise, and is greyed when the tab's type is still locked. The
	 * label then comes from a per-region sprite clip and drops from y+16 to y+20 while pressed.
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y,
				int w, int h, boolean isPressed) {
			// The tab index is turned into a type and then into a level-limit id, so locked tabs
			// are still drawn but in grey.
			boolean isOpen = checkFuction(getRealType(index));
			HighGraphics.drawImage(g, imgSmithyMenuBg,
					x + w / 2, y, 0, isPressed ? 0 : 50, 92, 50,
					Graphics.HCENTER, isOpen ? null : UIUtil.getGrayPaint());
			if (Region.isEn()) {
				switch (index) {
				case 0:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							0, isPressed ? 23 : 0,// x y
							66, 22, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				case 1:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							67, isPressed ? 24 : 0,// x y
							41, isPressed ? 22 : 24, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				case 2:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							109, isPressed ? 25 : 0,// x y
							66, isPressed ? 21 : 24, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				
				case 3:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							176, isPressed ? 25 : 0,// x y
							64, 21, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				case 4:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							isPressed ? 242: 241, isPressed ? 25 : 0,// x y
							62, 21, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				// The shield label uses its own image: the top half is the normal state and the
				// bottom half the pressed state. It is drawn without the grey paint, so it never
				// greys out.
				case 5:
					HighGraphics.drawImage(g, ui_tjp_linhua, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							0, isPressed ? ui_tjp_linhua.getHeight()/2 : 0,// x y
							ui_tjp_linhua.getWidth(), ui_tjp_linhua.getHeight()/2, Graphics.HCENTER);
					break;
				}
			}
			else if (Region.isVN()) {
				switch (index) {
				case 0:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							0, isPressed ? 25 : 0,// x y
							50, 25, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				case 1:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							49, isPressed ? 25 : 0,// x y
							47, 23, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				case 2:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							154, isPressed ? 25 : 0,// x y
							47, 25, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				
				case 3:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							101, isPressed ? 25 : 0,// x y
							55, 25, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				case 4:
					HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							202, isPressed ? 25 : 0,// x y
							47, 25, Graphics.HCENTER, isOpen ? null
									: UIUtil.getGrayPaint());
					break;
				case 5:
					HighGraphics.drawImage(g, ui_tjp_linhua, x + w / 2, y
							+ (isPressed ? 20 : 16), // y
							0, isPressed ? ui_tjp_linhua.getHeight()/2 : 0,// x y
							ui_tjp_linhua.getWidth(), ui_tjp_linhua.getHeight()/2, Graphics.HCENTER);
					break;
				}
			}
			else if (index == 5) {
				HighGraphics.drawImage(g, ui_tjp_linhua, x + w / 2, y
						+ (isPressed ? 20 : 16), // y
						0, isPressed ? ui_tjp_linhua.getHeight()/2 : 0,// x y
						ui_tjp_linhua.getWidth(), ui_tjp_linhua.getHeight()/2, Graphics.HCENTER);
			}
			else {
				// Fallback labels sit in 50-pixel columns, so index 2 reads source x 100 and index
				// 4 reads source x 200.
				HighGraphics.drawImage(g, imgSmithyMenuTexts, x + w / 2, y
						+ (isPressed ? 20 : 16), // y
						index * 50, isPressed ? 23 : 0,// x y
						50, 23, Graphics.HCENTER, isOpen ? null
								: UIUtil.getGrayPaint());
			}
		}
	};
	private Image imgSmithyRightBg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
	private Image imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image imgSmithyMenuTexts = ImagesUtil.createImage(R.drawable.smithy_menu_text);
	private Image imgSmithyTitle = ImagesUtil.createImage(R.drawable.smithy_title);
	private Image imgSmithyMenuBg = ImagesUtil.createImage(R.drawable.btn_view_01);
	private Image imgBanTouMing = ImagesUtil.createImage(R.drawable.bantouming);
	private Image imgSmithyGuide = ImagesUtil.createImage("user/smithy", "smithy_guide_bg");
	private Image imgSmithyGuide2 = ImagesUtil.createImage("user/smithy", "smithy_guide_arrow");
	private Image ui_tjp_linhua = ImagesUtil.createImage(R.drawable.ui_tjp_linhua);
	
	private AnimiPlayer guidePlayer = new AnimiPlayer(new AnimiInfo(R.raw.smithy_guide));
	private ActivityBg acBg;
	private MenuShow menuShow;
	private ButtonLayout btnLayout;
	private TabChange tabLayout;
	private UIEditor ue;
	private boolean[] guideFinish;
	private Boxes boxes;
	private String[] guideTips;
	private SmithyFunction smithyFuction;
	/**
	 * type is the tab to open first and is stored in the inherited flag field. It is only checked
	 * against the level limits later, in init.
	 */
	public Smithy(byte type) {
		// The guide arrow animation shows imgSmithyGuide2 as its frame-0 image and is advanced
		// once per doing call.
		guidePlayer.setDuration(3);
		guidePlayer.setImage(0, imgSmithyGuide2);
		acBg = new ActivityBg();
		menuShow = new MenuShow(this, 0, 480);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		tabLayout = new TabChange(null, tabItem);
		tabLayout.setDrawRect(0, 0, 800, 480);
		tabLayout.setIEventCallback(this);
		tabLayout.setSelectedID(0);

		ue = new UIEditor("/ui/smithy", this);
		// These three images are handed to the UI layout; drawUIEditor draws the framed boxes for
		// the same layout.
		ue.initImages(new Image[] { imgSmithyTitle, imgSmithyRightBg2, imgBanTouMing });
		
		Numbers.loadSmithyStrengthLevel();
		SoundManager.getInstance().loadEffect(R.raw.sfx_204);
		SoundManager.getInstance().loadEffect(R.raw.sfx_203);
		FristGuide.getInstance().setOk(4);
		HelpData.init();
		// guideFinish holds one completion flag per guide step; drawGuide reads indexes 0 to 4 and
		// setGuideFinish writes them.
		guideFinish = FristGuide.getInstance().getSmithyGuide();
		boxes =new Boxes();
		boxes.loadBoxQ5();
		boxes.loadBoxImg22();
		boxes.loadBoxImg27();
		flag = type;
		guideTips = Strings.getStringArray(R.array.smithy_guide_tips);
		
		
		// The invite button stays hidden while this screen is open; destroy shows it again.
		InviteBtn.getInstance().setCanShow(false);
	}

	@Override
	public void init() {
		// Tabs are added in index order 0 to 5, and the index is what getRealType maps, but their
		// x positions are not in that order. The append tab (index 3) sits at x 242, between
		// strength at 150 and inlay at 334. The strength tab has no level check here.
		tabLayout.addItem(150, 30, 92, 50);
		// Each level id passed here matches getRealFuctionFlag for the tab's type, for example 21
		// for inlay and 28 for shield.
		tabLayout.addItem(334, 30, 92, 50,SLimitLevel.getInstance().checkOpen((byte) 21));
		tabLayout.addItem(426, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 22));
		tabLayout.addItem(242, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 14));
		tabLayout.addItem(518, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 23));
		tabLayout.addItem(610, 30, 92, 50, SLimitLevel.getInstance().checkOpen((byte) 28));
		// This is the only button and it becomes index 0 in drawLayoutItem and eventCallback. It
		// covers x 700 to 800, so it ends at the right edge of the 800-pixel screen.
		btnLayout.addItem(700, 0, 100, 100);
		
		
		tabLayout.setSelectedID(getBtnIndexByType(flag));
		initContent();
	}
	
	/**
	 * Rebuilds the current function's state when the screen comes back, without creating a new
	 * function.
	 */
	@Override
	public void resume() {
		if (smithyFuction != null) {
			smithyFuction.init();
		}
	}

	/**
	 * If the type in flag is unlocked, any previous function is cleaned and replaced by a new one
	 * for that type. If it is locked, a message shows the required level and the whole screen
	 * closes.
	 */
	private void initContent() {
		if (checkFuction(flag)) {
			if (smithyFuction != null) {
				smithyFuction.clean();
			}
			switch (flag) {
			case TYPE_STRENGTH:
				smithyFuction = new StrengthFunction(this);
				break;
			case TYPE_INLAY:
				smithyFuction = new InlayFunction(this);
				break;
			case TYPE_MELTING:
				smithyFuction = new MeltingFuction(this);
				break;
			case TYPE_APPEND:
				smithyFuction = new AppendFunction(this);
				break;
			case TYPE_CHANGE:
				smithyFuction = new ChangeFunction(this);
				break;
			case TYPE_SHIELD:
				smithyFuction = new ShieldFunction(this);
				break;
			}
			if (smithyFuction != null) {
				smithyFuction.init();
			}
		}
		else {
			// The message is filled in with the unlock level for the type's function id, for
			// example level-limit id 22 for melting.
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.square_tip31, SLimitLevel.getInstance().getLimitLevel(getRealFuctionFlag(flag)))));
			destroy();
		}
	}

	@Override
	public void doing() {
		smithyFuction.doing();
		menuShow.doing();
		guidePlayer.nextFrame();
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Every component receives each pointer event unconditionally; none of them stops it
		// reaching the others.
		btnLayout.pointerPressed(x, y);
		tabLayout.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		smithyFuction.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		tabLayout.pointerReleased(x, y);
		smithyFuction.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		tabLayout.pointerDragged(x, y);
		smithyFuction.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void paint(Graphics g) {
		// Drawing order gives the layering: background, then the layout frames, tabs, back button,
		// the active function and the menu on top.
		acBg.draw(g);
		ue.draw(g);
		tabLayout.draw(g);
		btnLayout.draw(g);
		smithyFuction.draw(g);
		menuShow.draw(g);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 0:
			// The back image holds two states side by side: the left half is normal and the right
			// half is pressed. It is drawn right-anchored at x + w, so it lines up with the
			// button's right edge at 800.
			HighGraphics.drawImage(g, imgBtnBack,
					x + w, y,
					isPressed ? imgBtnBack.getWidth() / 2 : 0, 0,
					imgBtnBack.getWidth() / 2, imgBtnBack.getHeight(),
					Graphics.RIGHT);
			break;
		}
	}

	/**
	 * Marks a guide step done and writes the smithy guide progress through FristGuide.
	 */
	public void setGuideFinish(int index) {
		guideFinish[index] = true;
		FristGuide.getInstance().writeSmithyGuide();
	}

	/**
	 * Shows one tutorial hint, made of the animated arrow, a background box and a tip line, but
	 * only while the hero is below level 51. index picks the hint; the method returns early
	 * without drawing when that hint's step is already finished.
	 */
	public void drawGuide(Graphics g, int index, int cx, int by) {
		if (HeroData.getInstance().level < 51) {
			final int h = 45;
			StringBuffer sb = new StringBuffer();
			// Indexes 7 to 11 all show guideTips[0]; each is hidden once step index-7 is finished.
			// For example, index 9 checks guideFinish[2].
			if (index > 6 && index < 12) {
				switch (index) {
				case 7:
					if (guideFinish[0]) {
						return;
					}
					break;
				case 8:
					if (guideFinish[1]) {
						return;
					}
					break;
				case 9:
					if (guideFinish[2]) {
						return;
					}
					break;
				case 10:
					if (guideFinish[3]) {
						return;
					}
					break;
				case 11:
					if (guideFinish[4]) {
						return;
					}
					break;
				}
				sb.append(guideTips[0]);
			}
			else {
				// Here each index has its own tip and guard step. Index 5 and index 6 both depend
				// on step 3, and index 12 uses tip 7 with step 4. Any other index falls through
				// with an empty buffer, so only the arrow and background are drawn.
				switch (index) {
				case 1:
					if (!guideFinish[0]) {
						sb.append(guideTips[1]);
					} else {
						return;
					}
					break;
				case 2:
					if (!guideFinish[0]) {
						sb.append(guideTips[2]);
					} else {
						return;
					}
					break;
				case 3:
					if (!guideFinish[1]) {
						sb.append(guideTips[3]);
					} else {
						return;
					}
					break;
				case 4:
					if (!guideFinish[2]) {
						sb.append(guideTips[4]);
					} else {
						return;
					}
					break;
				case 5:
					if (!guideFinish[3]) {
						sb.append(guideTips[5]);
					} else {
						return;
					}
					break;
				case 6:
					if (!guideFinish[3]) {
						sb.append(guideTips[6]);
					} else {
						return;
					}
					break;
				case 12:
					if (!guideFinish[4]) {
						sb.append(guideTips[7]);
					} else {
						return;
					}
					break;
				}
			}
			// The arrow is drawn at (cx, by), the box 45 pixels above it and the text 5 pixels
			// below the box's top edge.
			guidePlayer.draw(g, cx, by);
			HighGraphics.drawImage(g, imgSmithyGuide, cx, by - h,
					Graphics.HCENTER);
			// For VN the tip uses the smaller font and is indented by three spaces.
			if (Region.isVN()) {
				g.setFont(SimpleUtil.SSMALL_FONT);
				sb.insert(0, "   ");
			}
			HighGraphics.drawString(g, sb.toString(), cx, by - h + 5,
					Graphics.HCENTER, 0xb3ff2e);

		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled; any other event type is ignored.
		if (result.event == 0) {
			if (sender == btnLayout) {
				switch (result.value) {
				case 0:
					back();
					break;
				}
			}
			else if (sender == tabLayout) {
				// Choosing the type that is already active does nothing, so its function is not
				// torn down and rebuilt. A locked type still reaches initContent, which shows the
				// level message and closes the screen.
				if (result.value > -1) {
					byte temp = getRealType(result.value);
					if (!checkSelf(temp)) {
						flag = temp;
						initContent();
					}
				}
			}
		}
	}
	
	private boolean checkSelf(int flag) {
		return this.flag == flag;
	}
	
	/**
	 * Tab index to type is an identity mapping here. Any index outside 0 to 5 falls back to
	 * TYPE_STRENGTH.
	 */
	private byte getRealType(int index) {
		byte temp = 0;
		switch (index) {
		case 0:
			temp = TYPE_STRENGTH;
			break;
		case 1:
			temp = TYPE_INLAY;
			break;
		case 2:
			temp = TYPE_MELTING;
			break;
		case 3:
			temp = TYPE_APPEND;
			break;
		case 4:
			temp = TYPE_CHANGE;
			break;
		case 5:
			temp = TYPE_SHIELD;
			break;
		}
		return temp;
	}
	
	/**
	 * This is the inverse of getRealType; an unknown type selects tab 0.
	 */
	private byte getBtnIndexByType(byte type) {
		int i = 0;
		switch (type) {
		case TYPE_INLAY:
			i = 1;
			break;
		case TYPE_MELTING:
			i = 2;
			break;
		case TYPE_APPEND:
			i = 3;
			break;
		case TYPE_CHANGE:
			i = 4;
			break;
		case TYPE_SHIELD:
			i = 5;
			break;
		}
		return (byte)i;
	}
	
	/**
	 * Reports whether a type's function id is open at the player's current level.
	 */
	private boolean checkFuction(int type) {
		byte fucFlag = getRealFuctionFlag(type);
		return SLimitLevel.getInstance().checkOpen(fucFlag);
		
	}
	
	// Maps a smithy type to its level-limit function id
	private byte getRealFuctionFlag(int type) {
		// 13 is the default, and it serves both TYPE_STRENGTH and any unrecognised type.
		int i = 13;
		switch (type) {
		case TYPE_INLAY:
			i = 21;
			break;
		case TYPE_MELTING:
			i = 22;
			break;
		case TYPE_APPEND:
			i = 14;
			break;
		case TYPE_CHANGE:
			i = 23;
			break;
		case TYPE_SHIELD:
			i = 28;
			break;
		}
		return (byte)i;
	}
	
	@Override
	public void destroy() {
		// The parent's destroy runs first, then this screen releases its own resources and shows
		// the invite button again.
		super.destroy();
		clean();
		InviteBtn.getInstance().setCanShow(true);
	}
	
	/**
	 * Recycles and nulls every image, then destroys the active function, the menu and the loaded
	 * box art, and unloads the two effects loaded in the constructor. After this runs, the screen
	 * must not be painted again.
	 */
	public void clean() {

		acBg.destroy();
		imgBtnBack.recycle();
		imgBtnBack = null;
		imgSmithyMenuTexts.recycle();
		imgSmithyMenuTexts = null;
		imgSmithyTitle.recycle();
		imgSmithyTitle = null;
		imgSmithyRightBg2.recycle();
		imgSmithyRightBg2 = null;
		imgSmithyMenuBg.recycle();
		imgSmithyMenuBg = null;
		imgSmithyGuide.recycle();
		imgSmithyGuide = null;
		imgSmithyGuide2.recycle();
		imgSmithyGuide2 = null;
		imgBanTouMing.recycle();
		imgBanTouMing = null;
		ui_tjp_linhua.recycle();
		ui_tjp_linhua = null;
		if (smithyFuction != null) {
			smithyFuction.destroy();
		}
		menuShow.destroy();
		boxes.destroyBoxImg22();
		boxes.destroyBoxQ5();
		boxes.destroyBoxImg27();
		SoundManager.getInstance().unloadEffect(R.raw.sfx_204);
		SoundManager.getInstance().unloadEffect(R.raw.sfx_203);
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
		// Only UI layout keys 0, 3 and 5 get a box here, drawn with box styles 47, 52 and 57 at
		// the rectangle the layout supplies; other keys draw nothing.
		switch (key) {
		case 0:
			boxes.draw(g, (byte) 47, x, y, w, h);
			break;
		case 3:
			boxes.draw(g, (byte) 52, x, y, w, h);
			break;
		case 5:
			boxes.draw(g, (byte) 57, x, y, w, h);
			break;
		}
	}

}
