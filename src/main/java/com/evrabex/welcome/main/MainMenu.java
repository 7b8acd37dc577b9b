/*
 * Runs the title and login screen. It draws a four-button layout over animated background, logo
 * and menu layers. Touches go to an optional login form and then to the buttons. Each doing() tick
 * polls result flags that ConnPool handlers raise, which moves the flow from account login to the
 * server list, then the role list, then role login. At the end of a stage, setStateClose stores
 * the next state and starts the closing animations. The close-finished event from the login form,
 * or in channel mode from the menu animation, then opens registration, the server list or the game
 * for that state.
 */
package com.evrabex.welcome.main;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.GameController;
import com.evrabex.game.square.set.Setting;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Devices;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.Imei;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.RegisterView;
import com.evrabex.welcome.ServerListView;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import dalvik.system.VMRuntime;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MainMenu extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {
	public static byte curAccountType = Region.CURRENT_REGION;

	/**
	 * Button images used in drawLayoutItem: index 0 server_btn2 opens settings, 1 mm_btn2
	 * registers, 2 mm_btn1 logs in, 3 mm_btn3 asks the channel for a forgotten password. The order
	 * of addItem calls in init fixes these indices.
	 */
	private Image server_btn2, mm_btn1, mm_btn2, mm_btn3;
	private ButtonLayout btnLayout;

	private MMBgAnimi loginAnimi;
	private LogoAnimi logoAnimi;
	private MenuAnimi menuAnimi;

	/**
	 * Null in channel mode, so each use is guarded by a null check or by !isChannel.
	 */
	protected LoginView loginView;
	private String[] loginErrors;

	/**
	 * verSionBox is kept apart from mb so eventCallback can tell the version prompt, whose
	 * confirmation opens the update link, from ordinary error boxes.
	 */
	private MessageBox mb, verSionBox;
	
	/**
	 * True when a channel object exists and handles its own login. It is set once in the
	 * constructor and decides whether the login form exists.
	 */
	protected boolean isChannel;
	/**
	 * When true, the server-list reply reconnects straight to lastServerId and asks for its roles
	 * instead of opening the server list screen.
	 */
	protected boolean fastLogin;
	
	private boolean musicOpen;
	/**
	 * One-shot request that any code can raise; the next doing() tick clears it and asks for the
	 * server list.
	 */
	public static boolean showServer;
	
	public final static byte STATE_REGISTE = 0;
	// 进入选取服务器界面
	public final static byte STATE_SERVERLIST = 1;
	public final static byte STATE_LOGIN = 2;
	// 首次进
	public final static byte STATE_FIRSTIN = 3;
	// 不是首次进
	public final static byte STATE_NOT_FIRSTIN = 4;
	
	public final static byte STATE_AGREEMENT = 5;
	/**
	 * Target chosen by setStateClose and read only when a close-finished event reaches
	 * eventCallback.
	 */
	private byte currState;
	
	public MainMenu() {
		new Imei("", (byte) 0);
		server_btn2 = ImagesUtil.createImage(R.drawable.server_btn2);
		mm_btn1 = ImagesUtil.createImage(R.drawable.mm_btn1);
		mm_btn2 = ImagesUtil.createImage(R.drawable.mm_btn2);
		mm_btn3 = ImagesUtil.createImage(R.drawable.mm_btn3);
		
		btnLayout = new ButtonLayout(null, this);
		// The 800x480 rectangle matches the fixed screen coordinates used for the buttons and
		// text.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		
		// Stored music and vibration settings are read here so init can apply the music choice.
		ResSetting.getInstance().readMusic();
		ResSetting.getInstance().readShakeState();
		this.musicOpen = ResSetting.getInstance().isBGMusicOpen();
		Devices.getInstance().setShakeEnable(
				ResSetting.getInstance().shakeEnable());
		loginErrors = Strings.getStringArray(R.array.login_errors);
		if (J2ABMIDletActivity.channel != null) {
			if (J2ABMIDletActivity.channel.isHas_login()) {
				isChannel = true;
			} else {
				// Channel 11 without its own login starts in the DL number mode; login() later
				// picks the reqLogin variant from Region.page_channel.
				if (J2ABMIDletActivity.channel.getChannel_id() == 11) {
					Region.page_channel = Region.CHANNEL_DL_NUMBER;
					Debug.i("MainMenu init  dl");
				}
			}
		}
		if (!isChannel) {
			loginView = new LoginView(this);
			loginView.setIEventCallback(this);
		}
	}
	
	public void init() {
		btnLayout.addItem(718, 20, server_btn2.getWidth(),
				server_btn2.getHeight());
		// The enable argument reduces to true without a channel, otherwise to
		// channel.isReg_login_separate(); the nested ternaries add no other case.
		btnLayout.addItem(119, 384, mm_btn2.getWidth(), mm_btn2.getHeight(),
				!isChannel ? true : (isChannel ? J2ABMIDletActivity.channel
						.isReg_login_separate() : true));
		btnLayout.addItem(297, 373, mm_btn1.getWidth(), mm_btn1.getHeight());
		btnLayout.addItem(540, 382, mm_btn3.getWidth(), mm_btn3.getHeight());
		SoundManager.getInstance().setOpen(true);
		SoundManager.getInstance().loadSound(R.raw.login_op);
		// Background music plays only when the stored setting allows it; otherwise the current
		// track is stopped and sound is disabled.
		if (musicOpen) {
			SoundManager.getInstance().setSoundEnable(true);
			SoundManager.getInstance().playCurrSound();
		} else {
			SoundManager.getInstance().stopCurrSound();
			SoundManager.getInstance().setSoundEnable(false);
		}
		SoundManager.getInstance().setEffectEnable(ResSetting.getInstance().isSoundEffectOpen());
		// The seven sfx_4xx effects loaded here are released again in clear().
		SoundManager.getInstance().loadEffect(R.raw.sfx_408);
        SoundManager.getInstance().loadEffect(R.raw.sfx_412);
        SoundManager.getInstance().loadEffect(R.raw.sfx_409);
        SoundManager.getInstance().loadEffect(R.raw.sfx_411);
        SoundManager.getInstance().loadEffect(R.raw.sfx_410);
        SoundManager.getInstance().loadEffect(R.raw.sfx_414);
        SoundManager.getInstance().loadEffect(R.raw.sfx_413);
        SoundManager.getInstance().loadEffect(R.raw.sfx_201);
	    loginAnimi = new MMBgAnimi();
	    loginAnimi.setIEventCallback(this);
		logoAnimi = new LogoAnimi();
		menuAnimi = new MenuAnimi();
		menuAnimi.setIEventCallback(this);
		// With no login form, nothing would send the start event (loginView value 0), so the menu
		// and logo animations start at once.
		if (isChannel) {
			menuAnimi.setCanStart();
			logoAnimi.setAnimiStart();
		}
		Debug.e("MainMenu VMRuntime.getRuntime().getTargetHeapUtilization() == " + VMRuntime.getRuntime().getTargetHeapUtilization());
	}

	@Override
	public void pointerPressed(int x, int y) {
		// The login form sees each touch before the button layout does.
		if (loginView != null) {
			loginView.pointerPressed(x, y);
		}
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (loginView != null) {
			loginView.pointerReleased(x, y);
		}
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (loginView != null) {
			loginView.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void doing() {
		logoAnimi.doing();
		menuAnimi.doing();
		// The logo dims once the buttons accept presses. The gate is the login form when one
		// exists and the menu animation otherwise.
		if (!isChannel) {
			if (loginView.editCanPress()) {
				logoAnimi.setDarkEnable();
			}
		} else {
			if (menuAnimi.canPress()) {
				logoAnimi.setDarkEnable();
			}
		}
		// loginEnable is a one-shot reply flag; clearing it first means each login reply is
		// handled on one tick only.
		if (ConnPool.getLoginHandler().loginEnable) {
			ConnPool.getLoginHandler().loginEnable = false;
			WaitingShow.cancel();
			if (!isChannel) {
				loginView.addNewAccount();
			}
			// While the channel reports its own login in progress, the rest of this tick is
			// skipped, including the later polls and animation updates.
			if(J2ABMIDletActivity.channel!=null&&J2ABMIDletActivity.channel.getLogingState()){
				return;
			}
			// loginOption 1 shows the server's error text. Any other value goes on to the server
			// list, unless a fast login has no last server.
			if (ConnPool.getLoginHandler().loginOption == 1) {
				mb = new MessageBox();
				mb.init(ConnPool.getLoginHandler().loginError, (byte) 0,
						63231);
				show(new TipActivity(mb, this));
			} else {
				Debug.i("ConnPool.getLoginHandler().lastServerId:"
						+ ConnPool.getLoginHandler().lastServerId);
				// A fast login with lastServerId of 0 or less has no server to reuse, so
				// loginErrors[3] is shown instead.
				if (fastLogin && ConnPool.getLoginHandler().lastServerId <= 0) {
					mb = new MessageBox();
					mb.init(loginErrors[3], (byte) 0,
							63231);
					show(new TipActivity(mb, this));
				} else {
					// Clearing serverListEnable before the request means the later poll only
					// reacts to the new reply.
					ConnPool.getLoginHandler().serverListEnable = false;
					ConnPool.getLoginHandler().reqServerList();
					WaitingShow.show();
				}
			}
		}
		if (ConnPool.getLoginHandler().roleListEnable) {
			WaitingShow.cancel();
			ConnPool.getLoginHandler().roleListEnable = false;
			// Option 0 logs in to lastRoleId when it is positive, else shows loginErrors[4].
			// Option 1 shows loginErrors[5]. Option 3 opens the version prompt. Any other value
			// shows the server's error text.
			if (ConnPool.getLoginHandler().roleListOption == 0) {
				if (ConnPool.getLoginHandler().lastRoleId > 0) {
					ConnPool.getRoleHandler().roleLoginEnable = false;
					ConnPool.getRoleHandler().reqRoleLogin(
							ConnPool.getLoginHandler().lastRoleId);
					WaitingShow.show();
				} else {
					WaitingShow.cancel();
					mb = new MessageBox();
					mb.init(loginErrors[4], (byte) 0,
							63231);
					show(new TipActivity(mb, this));
				}
			} else if (ConnPool.getLoginHandler().roleListOption == 1) {
				WaitingShow.cancel();
				mb = new MessageBox();
				mb.init(loginErrors[5], (byte) 0, 63231);
				show(new TipActivity(mb, this));
			} else if (ConnPool.getLoginHandler().roleListOption == 3) {
				WaitingShow.cancel();
				// Style byte 1 here, against 0 for the other boxes; the confirmation is handled in
				// eventCallback under sender == verSionBox.
				verSionBox = new MessageBox();
				verSionBox.init(ConnPool.getLoginHandler().roleListError,
						(byte) 1, 63231);
				show(new TipActivity(verSionBox, this));
			} else {
				WaitingShow.cancel();
				mb = new MessageBox();
				mb.init(new StringBuilder().append(
						ConnPool.getLoginHandler().roleListError).toString(),
						(byte) 0, 63231);
				show(new TipActivity(mb, this));
			}
		}
		if (ConnPool.getRoleHandler().roleLoginEnable) {
			ConnPool.getRoleHandler().roleLoginEnable = false;
			WaitingShow.cancel();
			// Option 0 leads to the normal game entry after the close animation. Option 1 shows
			// the error. Other values fall through to the check below.
			if (ConnPool.getRoleHandler().roleLoginOption == 0) {
				setStateClose(STATE_NOT_FIRSTIN);
			} else if (ConnPool.getRoleHandler().roleLoginOption == 1) {
				mb = new MessageBox();
				Debug.i("MainMenu.角色登陆失败!");
				mb.init(new StringBuilder().append(
						ConnPool.getRoleHandler().roleLoginError).toString(),
						(byte) 0, 63231);
				show(new TipActivity(mb, this));
			}
		}
		// Role login option 2 together with a successful match reply selects the first-time entry,
		// which becomes GameController((byte) 1) in eventCallback.
		if (ConnPool.getRoomHandler().matchHandlerEnable
				&& ConnPool.getRoomHandler().matchOption == 0
				&& ConnPool.getRoleHandler().roleLoginOption == 2) {
			setStateClose(STATE_FIRSTIN);
		}
		if (showServer) {
			showServer = false;
			if (!isChannel) {
				loginView.addNewAccount();
			}
			ConnPool.getLoginHandler().serverListEnable = false;
			ConnPool.getLoginHandler().reqServerList();
			fastLogin = false;
			WaitingShow.show();
		}
		if (ConnPool.getLoginHandler().serverListEnable) {
			WaitingShow.cancel();
			ConnPool.getLoginHandler().serverListEnable = false;
			Debug.w("ConnPool.getLoginHandler().lastServerId:"
					+ ConnPool.getLoginHandler().lastServerId);
			// With fastLogin, the list is scanned for lastServerId. An open server (state not 0)
			// becomes current, the game connection is reopened to it and the role list is
			// requested. A closed one triggers a close-info request. With no match, or without
			// fastLogin, the server list screen opens.
			if (fastLogin) {
				boolean findServer = false;
				for (int i = 0; i < ConnPool.getLoginHandler().serverVoList
						.size(); i++) {
					Debug.w("ConnPool.getLoginHandler().serverVoList :i "
							+ ConnPool.getLoginHandler().serverVoList.get(i).serverID);
					if (ConnPool.getLoginHandler().serverVoList.get(i).serverID == ConnPool
							.getLoginHandler().lastServerId) {
						findServer = true;
						// 如果服务器不是关闭的
						if (ConnPool.getLoginHandler().serverVoList.get(i).state != 0) {
							Consts.current_server_id = ConnPool.getLoginHandler().serverVoList
									.get(i).serverID;
						Consts.curr_ip_port =ConnPool.getLoginHandler().serverVoList.get(i).getHost()+":"+  ConnPool.getLoginHandler().serverVoList.get(i).port ;
						Debug.d("ipip" +
							ConnPool.getLoginHandler().lastServerId);
							ConnPool.getGameConn().close();
							ConnPool.getGameConn().openDirect(
									ConnPool.getLoginHandler().serverVoList.get(i).getHost()+":"+ConnPool.getLoginHandler().serverVoList.get(i).port,
									false);
							ConnPool.getLoginHandler().roleListEnable = false;
							ConnPool.getLoginHandler().reqRoleList(
									ConnPool.getLoginHandler().userId,
									ConnPool.getLoginHandler().loginToken);
							WaitingShow.show();
						} else {
							ConnPool.getLoginHandler().closeServerEnable = false;
							ConnPool.getLoginHandler().reqCloseServerInfo(
									ConnPool.getLoginHandler().serverVoList
											.get(i).serverID);
							WaitingShow.show();
							Debug.w("上次登录的服务器已经关闭！");
						}
						// Only the first entry with a matching id is used.
						break;
					}
				}
				if (!findServer) {
					ConnPool.getGameConn().close();
					setStateClose(STATE_SERVERLIST);
				}
			} else {
				ConnPool.getGameConn().close();
				setStateClose(STATE_SERVERLIST);
			}
		}
		// The close-info reply is not shown here; the spinner is dismissed and the game connection
		// closed.
		if (ConnPool.getLoginHandler().closeServerEnable) {
			WaitingShow.cancel();
			ConnPool.getLoginHandler().closeServerEnable = false;
			ConnPool.getGameConn().close();
		}
		if (loginView != null) {
			loginView.doing();
		}
		loginAnimi.doing();
	}

	public void paint(Graphics g) {
		// Drawn back to front: background, logo, buttons, version text, then the login form and,
		// for the VN region, the contact lines on top.
		loginAnimi.draw(g);
		logoAnimi.draw(g);
		btnLayout.draw(g);
		// Example: VERSION_MAIN 2 and VERSION_SUB 3 append "2.3" to the prefix; a
		// VERSION_SUB_UPDATE of 1 makes it "2.3.1", while 0 leaves it out.
		StringBuilder sb = new StringBuilder(Strings.getString(R.string.game_version));
		sb.append(Region.VERSION_MAIN);
		sb.append(".").append(Region.VERSION_SUB);
		if(Region.VERSION_SUB_UPDATE>0){
			sb.append(".").append(Region.VERSION_SUB_UPDATE);
		}
		// 40 equals Graphics.RIGHT|Graphics.BOTTOM, so the text ends at the lower-right point
		// (790, 470); 33 below is HCENTER|BOTTOM.
		HighGraphics.drawString(g, sb.toString(), 790, 470, 40,0xFFFFFF);
		if (loginView != null) {
			loginView.draw(g);
		}
		if (Region.isVN()) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g,
					Strings.getString(R.string.login_tel_number), 400, 454, 33,
					0xFFFFFF);
			HighGraphics.drawString(g, Strings.getString(R.string.login_web),
					400, 471, 33, 0xFFFFFF);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		Canvas canvas = g.getCanvas();
		// save and restore keep this button's scale from affecting the next item drawn.
		canvas.save();
		// 按钮可点击且被按下时缩小绘制
		float f = 1.0f;
		// The factor is 0.9 only while the buttons accept presses and this one is pressed.
		// Example: a pressed 100x50 button at (297, 373) shrinks to 90x45 about its centre (347,
		// 398).
		if (!isChannel) {
			f = loginView.editCanPress() ? isPressed ? 0.9f : 1.0f : 1.0f;
		} else {
			if (menuAnimi.canPress()) {
				f = isPressed ? 0.9f : 1.0f;
			}
		}
		canvas.scale(
				f,
				f < 1.0f ? isPressed ? 0.9f : 1.0f : 1.0f,
				w / 2 + x,
				h / 2 + y);
		switch (index) {
		case 0:
			HighGraphics
					.drawImage(g, server_btn2, w / 2 + x, h / 2 + y, 3);
			break;
		case 1:
			// Buttons 1 to 3 are shifted by the menu animation's current offset; button 0 stays
			// fixed.
			HighGraphics.drawImage(g, mm_btn2, w / 2 + x,
					h / 2 + y + menuAnimi.getUpdateY(), 3);
			break;
		case 2:
			HighGraphics.drawImage(g, mm_btn1, w / 2 + x,
					h / 2 + y + menuAnimi.getUpdateY(), 3);
			break;
		case 3:
			HighGraphics.drawImage(g, mm_btn3, w / 2 + x,
					h / 2 + y + menuAnimi.getUpdateY(), 3);
			break;
		}
		canvas.restore();
	}

	protected void login() {
		if (!isChannel) {
			// Without a channel login, the form's canGoon() must pass before any connection is
			// touched.
			if (!loginView.canGoon()) {
            	return;
            }
        }
		fastLogin = false;
		// All pooled connections are closed and the game connection is reopened to the default
		// address before any login request.
		ConnPool.close();
		ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
		// A channel with its own login handles the whole step. In the branches below isHas_login
		// was false in the constructor, so the login form exists.
		if (J2ABMIDletActivity.channel != null&&J2ABMIDletActivity.channel.isHas_login()) {
			J2ABMIDletActivity.channel.login();
		} else if (J2ABMIDletActivity.channel != null
				&& !J2ABMIDletActivity.channel.isHas_login()) {
			if (J2ABMIDletActivity.channel.getChannel_id() == 11) {
				//对应不同的渠道
				Debug.i("DLMainMenu  login Region.page_channel="+ Region.page_channel);
				// The DL modes send channel id 11 with a flag of 1 for number login or 0 for
				// account login; CHANNEL_MF uses the plain two-argument request.
				if (Region.page_channel == Region.CHANNEL_DL_NUMBER) {
					ConnPool.getLoginHandler().reqLogin(
							loginView.getAccount(), loginView.getPass(), 11,
							1);
				} else if (Region.page_channel == Region.CHANNEL_DL_ACCOUNT) {
					ConnPool.getLoginHandler().reqLogin(
							loginView.getAccount(), loginView.getPass(),
							11, 0);
				}else if (Region.page_channel == Region.CHANNEL_MF) {
					ConnPool.getLoginHandler().reqLogin(
							loginView.getAccount(), loginView.getPass());
				}
				WaitingShow.show();
			}else if ( J2ABMIDletActivity.channel.getChannel_id() == 2) {
				ConnPool.getLoginHandler().loginEnable = false;
				ConnPool.getLoginHandler().reqLogin(loginView.getAccount(),
						loginView.getPass());
				WaitingShow.show();
			}else if (J2ABMIDletActivity.channel.getChannel_id() == 50) {
				ConnPool.getLoginHandler().loginEnable = false;
				ConnPool.getLoginHandler().reqLogin(loginView.getAccount(),
						loginView.getPass());
				WaitingShow.show();
			}else if(J2ABMIDletActivity.channel!=null&&J2ABMIDletActivity.channel.isPaypal){
				ConnPool.getLoginHandler().loginEnable = false;
				ConnPool.getLoginHandler().reqLogin(loginView.getAccount(),
						loginView.getPass());
				WaitingShow.show();
			} else {
				// Any other channel id without its own login only gets an on-screen message and
				// sends no request.
				MessageManager.getInstance().addMessageItem(
						new MessageItem("没有发现该渠道！"));
			}

		} else if (!isChannel) {
			ConnPool.getLoginHandler().loginEnable = false;
			ConnPool.getLoginHandler().reqLogin(
					loginView.getAccount() ,loginView.getPass());
			WaitingShow.show();
		} else {
			Debug.w("走错路径");
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			// Reduces to loginView.editCanPress() without a channel and to menuAnimi.canPress()
			// with one; only event 0 counts as a click.
			if ((!isChannel ? loginView.editCanPress()
					: (isChannel ? menuAnimi.canPress() : false))
					&& 0 == result.event) {
				switch (result.value) {
				case 0:
					show(new Setting(false));
					break;
				case 1:
					// Channels that keep registration separate handle it themselves; otherwise the
					// registration screen opens after the close animation.
					if (isChannel&&J2ABMIDletActivity.channel.isReg_login_separate()) {
						J2ABMIDletActivity.channel.register();
					} else {
						setStateClose(STATE_REGISTE);
					}
					break;
				case 2:
					login();
					break;
				case 3:
					if (J2ABMIDletActivity.channel != null) {
						J2ABMIDletActivity.channel.forgotpassword();
					}
					break;
				}
			}
		} else if (sender == verSionBox) {
			if (0 == result.event) {
				// With an empty link a failure message is shown instead. Either way
				// MainController.beRun is set to false afterwards.
				if (ConnPool.getLoginHandler().updateLinkStr.equals("")) {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings
									.getString(R.string.login_link_failure)));
				} else {
					try {
						MainMidlet.getMidletInstance().platformRequest(ConnPool.getLoginHandler().updateLinkStr);
					} catch (ConnectionNotFoundException e) {
						e.printStackTrace();
					}

				}
				MainController.beRun = false;
			}
		} else if (sender == loginView) {
			if (0 == result.event) {
				switch (result.value) {
				// Value 0 from the login form starts the menu and logo animations. Value 1 means
				// its close animation finished and currState picks the next screen.
				case 0:
					menuAnimi.setCanStart();
					logoAnimi.setAnimiStart();
					break;
				case 1:
					if (currState == STATE_REGISTE) {
						if (J2ABMIDletActivity.channel != null&&J2ABMIDletActivity.channel.isHas_login()) {
							J2ABMIDletActivity.channel.login();
						} else {
							// clear() runs before leaving so the button images and effects are
							// released first.
							clear();
							replace(new RegisterView());
						}
					} else if (currState == STATE_SERVERLIST) {
						clear();
						show(new ServerListView());
					} else if (currState == STATE_FIRSTIN) {
						// 进入新手引导
						clear();
						Debug.w("准备进入新手引导");
						// GameController gets 1 for a first-time entry and 0 for a returning role.
						MainController.getInstance().show(
								new GameController((byte) 1));
					} else if (currState == STATE_NOT_FIRSTIN) {
						clear();
						MainController.getInstance().show(
								new GameController(
										(byte) 0));
					}
					break;
				}
			}
		} else if (sender == menuAnimi) {
			// In channel mode the menu animation's event 0 plays the role that loginView's value 1
			// plays otherwise, with the same state dispatch.
			if (isChannel) {
				if (0 == result.event) {
					if (currState == STATE_REGISTE) {
						if (J2ABMIDletActivity.channel != null&&J2ABMIDletActivity.channel.isHas_login()) {
							J2ABMIDletActivity.channel.login();
						} else {
							clear();
							replace(new RegisterView());
						}
					} else if (currState == STATE_SERVERLIST) {
						clear();
						show(new ServerListView());
					} else if (currState == STATE_FIRSTIN) {
						// 进入新手引导
						clear();
						Debug.w("准备进入新手引导");
						MainController.getInstance().show(
								new GameController((byte) 1));
					} else if (currState == STATE_NOT_FIRSTIN) {
						clear();
						MainController.getInstance().show(
								new GameController(
										(byte) 0));
					}
				}
			}
		}
	}

	/**
	 * The transition is not immediate: the state is stored and acted on only when the
	 * close-finished event arrives, so a second call before then replaces the target.
	 */
	public void setStateClose(byte state) {
		if (!isChannel) {
			loginView.setClose();
			loginView.setVisible(4);
		}
		menuAnimi.setClose();
		logoAnimi.setClose();
		currState = state;
		Debug.w("update MainMenuState --- ");
	}

	public void clear() {
		// The null check lets clear run more than once, as from a transition and later from
		// destroy, without recycling images twice.
		if(server_btn2!=null){
			server_btn2.recycle();
			server_btn2=null;
			mm_btn1.recycle();
			mm_btn1=null;
			mm_btn2.recycle();
			mm_btn2=null;
			mm_btn3.recycle();
			mm_btn3=null;
			FactoryChannel.destoryUniLogo();
			if (!isChannel) {
				loginView.destroy();
			}
			loginAnimi.destroy();
		}
		// The effect unloads run on every call, outside the guard.
		SoundManager.getInstance().unloadEffect(R.raw.sfx_408);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_412);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_409);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_411);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_410);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_414);
        SoundManager.getInstance().unloadEffect(R.raw.sfx_413);
		Debug.d("MainMenu------clear");
	}

	@Override
	public void destroy() {
		clear();
		super.destroy();
	}

	@Override
	public void resume() {
		super.resume();
		Debug.w("mainmenu resume");
		// Only the login form needs resuming; channel mode has none.
		if(!isChannel){
			Debug.w("loginview resume");
			loginView.resume();
		}
	}
}
