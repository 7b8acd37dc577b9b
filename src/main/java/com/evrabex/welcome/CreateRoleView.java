/*
 * Runs the role-creation screen: the player picks a gender, types a name or requests a random one,
 * and submits it to the role handler, then moves on to the game once the server answers. Touch
 * events go to a ButtonLayout whose item indices drive eventCallback, while doing polls flags on
 * the role and room handlers each frame and reacts to the results. paint draws the UIEditor
 * layout, whose drawImageWidget callback adds the changing-room background, then the two gender
 * animations, the buttons and the name field. init must run before the first frame because it
 * registers the buttons and sets the starting gender. clean recycles the images and is called
 * before leaving for the main menu or the game.
 */
package com.evrabex.welcome;

import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.GameController;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiInfo2;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.PicColorMatrixAni;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawImageWidget;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.ImageModule;
import com.evrabex.window.uieditor.ImageWidget;
import com.evrabex.window.uieditor.UIEditor;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 角色创建游戏类
 */
public class CreateRoleView extends Activity implements IEventCallback, IAbsoluteLayoutItem, IDrawImageWidget, IDrawUIEditor {
	/**
	 * Upper bound used by checkName; String.length counts each char as one, so "abcdefghijk" (11
	 * chars) is rejected with code 1.
	 */
	private static final int NAME_LENGTH = 10;

	private Image imgRoomBg = ImagesUtil.createImage(R.drawable.role_bg);
	private Image imgBtnBack = ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image imgLoginBtnBg01 = ImagesUtil.createImage(R.drawable.login_btn_bg_02);
	private Image imgBtnBg1 = ImagesUtil.createImage(R.drawable.create_random);
	private Image imgRoleShowChange = ImagesUtil.createImage(R.drawable.create_role_btn);
	private Image imgRoleBg1 = ImagesUtil.createImage(R.drawable.create_role_bg_1);
	private Image imgRoleBg2 = ImagesUtil.createImage(R.drawable.create_role_bg_2);
	private Image imgRoleCreateTitle = ImagesUtil.createImage(R.drawable.role_create_title);
	private Image imgInputBg = ImagesUtil.createImage(R.drawable.create_input);

	private RoleHandler createRoleHandler = ConnPool.getRoleHandler();
	private LoginHandler loginHandler = ConnPool.getLoginHandler();
	private ButtonLayout btnLayout = new ButtonLayout(null, this);

	private UIEditor ue;

	// 男人动画
	private AnimiInfo2 am;
	private Image malePic;
	// 女人动画
	private AnimiInfo2 af;
	private Image femalePic;

	private AnimiPlayer maleAniPlayer;
	private AnimiPlayer femaleAniPlayer;
	/**
	 * 0 for male and 1 for female, following the button mapping in eventCallback; init sets it to
	 * -1 so that its first setGender call always applies.
	 */
	private byte gender;

	private PicColorMatrixAni matrixAni;
	private int[][] values;
	/**
	 * doing copies the input field into this every frame; while it is empty, drawLayoutItem grays
	 * the create button and the random label.
	 */
	private String uName;
	private EditTextShow userAccout;

	public CreateRoleView() {
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		ue = new UIEditor("/ui/create_role", this);
		ue.initImages(new Image[] { imgRoomBg, imgRoleCreateTitle });
		ue.setDrawImageWidget(this);
		am = new AnimiInfo2("/user/createrole/boy");
		malePic = ImagesUtil.createImage("user/createrole", "boy");

		af = new AnimiInfo2("/user/createrole/girl");
		femalePic = ImagesUtil.createImage("user/createrole", "girl");

		maleAniPlayer = new AnimiPlayer(am);
		maleAniPlayer.setImage(malePic);
		maleAniPlayer.setDuration(1);
		femaleAniPlayer = new AnimiPlayer(af);
		femaleAniPlayer.setImage(femalePic);
		femaleAniPlayer.setDuration(1);
		uName = "";
		// The field's rectangle at 285,365 takes imgInputBg's size, which matches where paint
		// draws imgInputBg, so the text sits on that box; its own background is fully transparent.
		userAccout = new EditTextShow("", new Rectangle(285, 365, imgInputBg.getWidth(), imgInputBg.getHeight()), 8);
		userAccout.setBackGroundColor(0x00000000);
		userAccout.setHintStr(Strings.getString(R.string.login_create_tip), 0xffffffff);
		userAccout.setTextSize(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void init() {
		// Items get indices in the order they are added, and eventCallback and drawLayoutItem rely
		// on that order: 0 back (top-right corner), 1 male, 2 female, 3 create, 4 random, and 5
		// and 6 the left and right changing areas.
		btnLayout.addItem(btnLayout.getDrawRect().w - 100, 0, 100, 100);
		// 男 RECT: x: 155 y: 310 w: 76 h: 49
		btnLayout.addItem(155, 310, 76, 49);
		// 女 RECT: x: 537 y: 310 w: 76 h: 49
		btnLayout.addItem(537, 310, 76, 49);
		// 创建
		btnLayout.addItem(625, 340, 134, 113);
		// 随机一个
		btnLayout.addItem(510, 364, 96, 31);
		// 换装区域
		btnLayout.addItem(130, 160, 130, 150);
		btnLayout.addItem(510, 160, 130, 150);
		// Twelve rows with only the second column set: -45 rising by 5 up to -10, then 0 at index
		// 8, then falling back to -30. PicColorMatrixAni receives them, and drawChangeAni later
		// calls initPaint with an animation frame index.
		int[][] values1 = new int[12][2];

		values1[0][1] = -45;
		values1[1][1] = -40;
		values1[2][1] = -35;
		values1[3][1] = -30;
		values1[4][1] = -25;
		values1[5][1] = -20;
		values1[6][1] = -15;
		values1[7][1] = -10;
		values1[8][1] = 0;
		values1[9][1] = -10;
		values1[10][1] = -20;
		values1[11][1] = -30;

		values = values1;
		matrixAni = new PicColorMatrixAni(values);
		matrixAni.start();
		// Resetting to -1 makes setGender(1) pass its gender != 1 guard, so female starts selected
		// with its animation and button state applied; the random-name request then uses gender 1.
		gender = -1;
		setGender((byte) 1);
		createRoleHandler.reqRandomName(gender);
	}

	/**
	 * Only 0 and 1 change anything, and only when they differ from the current gender, so repeated
	 * taps don't reset the actions. Selecting male hides button 1 and shows button 2, so the
	 * visible button always offers the other gender; action 1 goes to the selected player and
	 * action 0 to the other.
	 */
	private void setGender(int gen) {
		switch (gen) {
		case 0:
			if (gender != 0) {
				gender = 0;
				femaleAniPlayer.setCurrentAction(1);
				maleAniPlayer.setCurrentAction(0);
				btnLayout.setItemVisible(1, false);
				btnLayout.setItemVisible(2, true);
			}
			break;
		case 1:
			if (gender != 1) {
				gender = 1;
				femaleAniPlayer.setCurrentAction(0);
				maleAniPlayer.setCurrentAction(1);
				btnLayout.setItemVisible(1, true);
				btnLayout.setItemVisible(2, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doing() {
		// Both players advance every frame regardless of selection; drawChangeAni decides how each
		// one is drawn.
		maleAniPlayer.nextFrame(false);
		femaleAniPlayer.nextFrame(false);

		// The handler flags are raised outside this view and cleared here when read, so each
		// server result is handled once. Option 0 requests a role login with firstRoleId and
		// reports to the channel if one exists; option 1 hides the waiting indicator and shows the
		// server's error text.
		if (createRoleHandler.createEnable) {
			Debug.i("CreateRoleView.创建角色");
			createRoleHandler.createEnable = false;
			if (createRoleHandler.createOption == 0) {
				Debug.i("CreateRoleView.创建成功");
				createRoleHandler.roleLoginEnable = false;
				Debug.w("角色ID：" + createRoleHandler.firstRoleId);
				createRoleHandler.reqRoleLogin(createRoleHandler.firstRoleId);
				Debug.w("请求角色登陆");
				Debug.i("CreateRoleView.id=" + loginHandler.userId);
				if (J2ABMIDletActivity.channel != null) {
					J2ABMIDletActivity.channel.createRole(Consts.current_server_id + "");
				}
			} else if (createRoleHandler.createOption == 1) {
				WaitingShow.cancel();
				Debug.i("CreateRoleView.创建失败");
				MessageManager.getInstance().addMessageItem(
						new MessageItem(createRoleHandler.createError));
			}
		}

		if (createRoleHandler.randomNameEnable) {
			createRoleHandler.randomNameEnable = false;
			// The input field is updated through invokeAndWait, so the text change runs on the
			// midlet's UI thread and has finished before uName is copied from the handler.
			MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					userAccout.setInputStr(createRoleHandler.randomName);
				}
			});
			uName = createRoleHandler.randomName;
			Debug.i("CreateRoleView.随即名称 randomName=" + createRoleHandler.randomName);
		}

		// A match result with option 0 means the role is ready: images are released through clean
		// before GameController(1) takes over the screen.
		if (ConnPool.getRoomHandler().matchHandlerEnable) {
			WaitingShow.cancel();
			if (ConnPool.getRoomHandler().matchOption == 0) {
				if (J2ABMIDletActivity.channel != null) {
					J2ABMIDletActivity.channel.enterGame(Consts.current_server_id + "");
				}
				clean();
				Debug.w("准备进入新手引导");
				MainController.getInstance().show(new GameController((byte) 1));
			}
		}

		// Reading the field every frame means both typed text and random names reach uName.
		uName = userAccout.getInputStr();
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public void paint(Graphics g) {
		// Order matters: the black fill clears the frame, and the UIEditor layout, including the
		// changing background from drawImageWidget, goes under the animations. Buttons and the
		// name field go on top.
		HighGraphics.fillRect(g, 0, 0, 800, 480, 0);
		ue.draw(g);

		drawChangeAni(g);
		btnLayout.draw(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, Strings.getString(R.string.login_create_tip_2), 400, 402, Graphics.HCENTER, 0xffffff);
		g.setFont(SimpleUtil.SMALL_FONT);
		HighGraphics.drawImage(g, imgInputBg, 285, 365);
		userAccout.draw(g);
	}

	@Override
	public void resume() {
		userAccout.resume();
		Debug.i("CreateRole resume");
	}
	
	/**
	 * 画出换装背景
	 * 
	 * @param g
	 *            画笔
	 */
	private void drawChangeAniBg(Graphics g) {
		// imgRoleBg1 is centered at 595 when male is selected and at 193 otherwise. imgRoleBg2
		// appears only once the selected player's animation reaches its last frame, anchored right
		// or left of x 400.
		if (gender == 0) {
			if (maleAniPlayer.isLastFrame()) {
				HighGraphics.drawImage(g, imgRoleBg2, 400, -20, Graphics.RIGHT);
			}
			HighGraphics.drawImage(g, imgRoleBg1, 595, 280, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			if (femaleAniPlayer.isLastFrame()) {
				HighGraphics.drawImage(g, imgRoleBg2, 400, -20, Graphics.LEFT);
			}
			HighGraphics.drawImage(g, imgRoleBg1, 193, 280, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * 画出换装动画
	 * 
	 * @param g
	 *            画笔
	 */
	private void drawChangeAni(Graphics g) {
		// initPaint rebuilds the shared paint before every draw because both players use the same
		// PicColorMatrixAni. The selected player plays from its current frame. Once the other
		// player reaches its last frame, it is drawn through drawFrame with initPaint(0) instead
		// of playing on. Male is drawn at x 240 and female at x 600.
		if (gender == 0) {
			matrixAni.initPaint(maleAniPlayer.getFrameIndex());
			maleAniPlayer.draw(g, 240, 276, false, matrixAni.getPaint());
			if (femaleAniPlayer.isLastFrame()) {
				matrixAni.initPaint(0);

				femaleAniPlayer.drawFrame(g, 0, 0, 600, 276, true, 0, matrixAni.getPaint());
			} else {
				matrixAni.initPaint(femaleAniPlayer.getFrameIndex());
				femaleAniPlayer.draw(g, 600, 276, true, matrixAni.getPaint());
			}
		} else {
			matrixAni.initPaint(femaleAniPlayer.getFrameIndex());
			femaleAniPlayer.draw(g, 600, 276, true, matrixAni.getPaint());
			if (maleAniPlayer.isLastFrame()) {
				matrixAni.initPaint(0);

				maleAniPlayer.drawFrame(g, 0, 0, 240, 276, false, 0, matrixAni.getPaint());
			} else {
				matrixAni.initPaint(maleAniPlayer.getFrameIndex());
				maleAniPlayer.draw(g, 240, 276, false, matrixAni.getPaint());
			}
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Both the buttons and the name field receive presses and releases; drags go only to the
		// buttons.
		btnLayout.pointerPressed(x, y);
		userAccout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		userAccout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void back() {
		// Images are released before the game connection is closed and the main menu is shown.
		clean();
		ConnPool.getGameConn().close();
		WelcomeController.getInstance().show(new MainMenu());
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		// Button images are sprite strips. The back sheet is split into two halves side by side,
		// and the right half is used while pressed. The gender buttons take rows 0 and 2 of
		// imgRoleShowChange, and create and random use the row below while pressed. The create and
		// random labels are clipped from the title atlas, with a different create rectangle when
		// Region.isVN, and are grayed while uName is empty.
		switch (index) {
		case 0:
			// 返回
			HighGraphics.drawImage(g, imgBtnBack, x + w, y, isPressed ? (imgBtnBack.getWidth() / 2) : 0, 0, imgBtnBack.getWidth() / 2,
					imgBtnBack.getHeight(), Graphics.RIGHT);
			break;
		case 1:
			// 男按钮
			HighGraphics.drawImage(g, imgRoleShowChange, x, y, 0, 0, w, h);
			break;
		case 2:
			// 女按钮
			HighGraphics.drawImage(g, imgRoleShowChange, x, y, 0, h * 2, w, h);
			break;
		case 3:
			// 创建
			HighGraphics.drawImage(g, imgLoginBtnBg01, x, y, 0, isPressed ? h : 0, w, h, uName.equals("") ? UIUtil.getGrayPaint() : null);
			// 创建
			if (Region.isVN()) {
				HighGraphics.drawImage(g, imgRoleCreateTitle, x + w / 2, y + h / 2, 139, 176, 99, 81, Graphics.VCENTER | Graphics.HCENTER,
						uName.equals("") ? UIUtil.getGrayPaint() : null);
			} else {
				HighGraphics.drawImage(g, imgRoleCreateTitle, x + w / 2, y + h / 2, 114, 177, 104, 78, Graphics.VCENTER | Graphics.HCENTER,
						uName.equals("") ? UIUtil.getGrayPaint() : null);
			}
			break;
		case 4:
			// Random 随机Bg
			HighGraphics.drawImage(g, imgBtnBg1, x, y, 0, isPressed ? h : 0, w, h);
			// Random
			HighGraphics.drawImage(g, imgRoleCreateTitle, x + w / 2, y + h / 2, 341, 62, 92, 22, Graphics.VCENTER | Graphics.HCENTER,
					uName.equals("") ? UIUtil.getGrayPaint() : null);
			break;
		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled, and value is the button index from init, so 1 and 5 both select
		// male while 2 and 6 select female.
		if (result.event == 0) {
			switch (result.value) {
			case 0:
				back();
				break;
			case 1:
			case 5:
				if (gender != 0) {
					setGender(0);
				}
				break;
			case 2:
			case 6:
				if (gender != 1) {
					setGender(1);
				}
				break;
			case 3:
				// The field is re-read first, and an empty name gets a 3-second message. Otherwise
				// checkName decides: 0 clears createEnable so that only the new answer is acted
				// on, then sends reqCreate with the user id, name and gender; 1 and 2 show the
				// length or character error.
				uName = userAccout.getInputStr();
				if (uName == null || uName.equals("")) {
					MessageManager.getInstance()
							.addMessageItem(new MessageItem(Strings.getString(R.string.login_create_error_3), 3 * 1000L));
				} else {
					int res = checkName(uName);
					switch (res) {
					case 0:
						createRoleHandler.createEnable = false;
						createRoleHandler.reqCreate(loginHandler.userId, uName, gender);
						Debug.i("CreateRoleView.uName=" + uName);
						WaitingShow.show();
						break;
					case 1:
						MessageManager.getInstance()
								.addMessageItem(
										new MessageItem(Strings.getString(R.string.login_create_error), 3 * 1000L));
						break;
					case 2:
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings.getString(R.string.login_create_error_2), 3 * 1000L));
						break;
					default:
						break;
					}
				}
				break;
			case 4:
				// The new name arrives later through randomNameEnable in doing.
				createRoleHandler.reqRandomName(gender);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 检测用户名合法性:0正确，1超过最大长度，2使用禁止字符
	 */
	private int checkName(String name) {
		int len = 0;
		int flag = 0;
		// Every chunk must hold at least two characters that are ASCII letters, digits or anything
		// outside \x00-\x80, with at most one whitespace between them. So "ab cd" passes, while
		// "a", "ab  cd", " ab" and "a_b" fail with code 2; length is checked only after a match.
		Pattern p = Pattern.compile("(([A-Za-z0-9]|[^\\x00-\\x80])+?\\s??([A-Za-z0-9]|[^\\x00-\\x80])+?)+?");
		if (p.matcher(name).matches()) {
			len = name.length();
			Debug.i("CreateRoleView  len=" + len + " name=" + name);
			if (len > NAME_LENGTH) {
				flag = 1;
			} else {
				flag = 0;
			}
		} else {
			flag = 2;
		}
		return flag;
	}

	/**
	 * 计算字符长度
	 * 
	 * @param str
	 *            原句
	 * @return 字符长度
	 */
	private int clacLength(String str) {
		Pattern pl = Pattern.compile("[A-Za-z0-9]+");
		Matcher ml = pl.matcher(str);
		StringBuffer sbLetter = new StringBuffer();
		while (ml.find()) {
			sbLetter.append(ml.group());
		}
		Pattern pc = Pattern.compile("[\u4e00-\u9fa5]+");
		Matcher mc = pc.matcher(str);
		StringBuffer sbC = new StringBuffer();
		while (mc.find()) {
			sbC.append(mc.group());
		}
		Debug.i("CreateRoleView  sbLetter=" + sbLetter.toString() + " sbC=" + sbC.toString());
		int len = sbLetter.length() + sbC.length() * 2 + (sbC.length() < 3 ? 2 : 0);
		return len;
	}

	private void clean() {
		// Each image is recycled and its field set to null, and the name field is destroyed; paint
		// and drawLayoutItem read these fields, so they must not run afterwards.
		imgRoomBg.recycle();
		imgRoomBg = null;
		imgBtnBack.recycle();
		imgBtnBack = null;
		imgLoginBtnBg01.recycle();
		imgLoginBtnBg01 = null;
		imgBtnBg1.recycle();
		imgBtnBg1 = null;
		imgRoleShowChange.recycle();
		imgRoleShowChange = null;
		imgRoleBg1.recycle();
		imgRoleBg1 = null;
		imgRoleBg2.recycle();
		imgRoleBg2 = null;
		imgRoleCreateTitle.recycle();
		imgRoleCreateTitle = null;
		femalePic.recycle();
		femalePic = null;
		malePic.recycle();
		malePic = null;
		imgInputBg.recycle();
		imgInputBg = null;
		userAccout.destroy();
	}

	@Override
	public void destroy() {
		// Images are released through clean before the Activity's own teardown.
		clean();
		super.destroy();
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
	}

	@Override
	public void drawImageWidget(Graphics g, ImageWidget iw, int sx, int sy) {
		ImageModule module = iw.module;
		// Widgets with keys 4 and 5 are drawn 10 pixels lower than the layout places them. Key 1
		// is followed by drawChangeAniBg, so the changing background sits right above that widget
		// and beneath the animations that paint draws later.
		iw.draw(g, sx, (iw.key == 4 || iw.key == 5) ? sy + 10 : sy, iw.scale, module.clipX, module.clipY, module.clipW, module.clipH,
				iw.rotate);
		if (iw.key == 1) {
			drawChangeAniBg(g);
		}
	}

}
