/*
 * Presents the selectable server list on the welcome screen and drives login from the chosen
 * server through to entering the game. Each frame, doing() polls flags raised by the shared login,
 * role and room handlers, clears them and reacts. Outcomes that leave the screen call
 * setStateClose, which records a target state and starts the menu closing animation; eventCallback
 * performs that transition when menuAnimi reports event 0. Touch input is forwarded to the button
 * layout and the RectList, which call back into drawLayoutItem, drawLine and eventCallback.
 * clean() recycles every image field, so nothing here may paint after it runs.
 */
package com.evrabex.welcome;

import android.graphics.Canvas;

import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.welcome.ServerVo;
import com.evrabex.game.GameController;
import com.evrabex.game.square.set.Setting;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.MMBgAnimi;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.welcome.main.MenuAnimi;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessItem;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ServerListView extends Activity implements IEventCallback, IListDrawLine, IAbsoluteLayoutItem,
		IDrawUIEditor {
	/**
	 * Target screens for setStateClose; eventCallback acts on the stored one once menuAnimi
	 * finishes closing.
	 */
	private static final byte STATE_LOGIN = 0;
	private static final byte STATE_CRATE_ROLE = 1;
	private static final byte STATE_FIRST_IN = 2;
	private static final byte STATE_GAME = 3;

	/**
	 * Holds 0, which is STATE_LOGIN, until setStateClose assigns it.
	 */
	private byte currState;
	private Image ui_fwq_xintuijian = ImagesUtil.createImage(R.drawable.ui_fwq_xintuijian);
	private Image ui_fwq_zhuangtai = ImagesUtil.createImage(R.drawable.ui_fwq_zhuangtai);
	private Image server_btn1 = ImagesUtil.createImage(R.drawable.server_btn1);
	private Image server_btn2 = ImagesUtil.createImage(R.drawable.server_btn2);
	private Image reg_text6 = ImagesUtil.createImage(R.drawable.reg_text6);
	private Image server_btn3 = ImagesUtil.createImage(R.drawable.server_btn3);
	private Image server_bg1 = ImagesUtil.createImage(R.drawable.server_bg1);
	private Image server_bg2 = ImagesUtil.createImage(R.drawable.server_bg2);
	private Image server_bg3 = ImagesUtil.createImage(R.drawable.server_bg3);
	private AnimiModules animiServerState = new AnimiModules();
	private ButtonLayout btnLayout;
	private LoginHandler loginHandler;
	private RoleHandler roleHandler;
	private RectList rectList;
	private MMBgAnimi mmBgAnimi;
	private int selectIndex;
	private MessageBox verSionBox;
	private String url;
	private MenuAnimi menuAnimi;

	public ServerListView() {
		// Four modules are cut from ui_fwq_zhuangtai, and specialDraw passes ServerVo.state as the
		// module argument when drawing a row's status icon.
		animiServerState.img = ui_fwq_zhuangtai;
		animiServerState.module = new short[][] { { 202, 4, 70, 56 }, { 68, 4, 60, 56 }, { 2, 5, 60, 56 },
				{ 136, 4, 70, 56 } };

		// The layout spans the full 800x480 screen and reports presses back to this view; the
		// order of addItem calls in init fixes the item indices used in eventCallback and
		// drawLayoutItem.
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// These handlers are shared through ConnPool, and doing() reads and clears the flags they
		// raise when replies arrive.
		loginHandler = ConnPool.getLoginHandler();
		roleHandler = ConnPool.getRoleHandler();
		// The row count is read from serverVoList here and again when a new list arrives; drawLine
		// skips any index past the list's current size.
		rectList = new RectList(245, 87, 310, 307, loginHandler.serverVoList.size(), 75);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		mmBgAnimi = new MMBgAnimi();
		mmBgAnimi.setIEventCallback(this);

		menuAnimi = new MenuAnimi();
		menuAnimi.setIEventCallback(this);

	}

	@Override
	public void init() {
		// addItem order defines indices 0 to 3, which are server_btn1, server_btn2, reg_text6 and
		// server_btn3.
		menuAnimi.setCanStart();
		// The extra flag is false only when a channel is present and its id is 500.
		btnLayout.addItem(30, 20, server_btn1.getWidth(), server_btn1.getHeight(),
				(J2ABMIDletActivity.channel == null || J2ABMIDletActivity.channel.getChannel_id() != 500));
		btnLayout.addItem(718, 20, server_btn2.getWidth(), server_btn2.getHeight());
		btnLayout.addItem(35, 398, reg_text6.getWidth(), reg_text6.getHeight());
		btnLayout.addItem(610, 394, server_btn3.getWidth(), server_btn3.getHeight());

		// The url is chosen by channel id: one value for id 11, one for id 1000, and a default for
		// anything else or no channel.
		if (J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.getChannel_id() == 11) {
			url = "http://bbs.d.cn/topic_list_all_8899.html";
		} else if (J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.getChannel_id() == 1000) {
			url = "https://play.google.com/store/apps/details?id=APP_ID";
		} else {
			url = "http://www.studio-site.example";
		}
	}

	@Override
	public void doing() {
		mmBgAnimi.doing();
		menuAnimi.doing();
		// Each flag is cleared before it is handled, so a reply is acted on once. Option 0 is a
		// role list, option 1 leads to role creation, option 3 shows a message box that returns
		// through eventCallback, and any other value shows the error text.
		if (loginHandler.roleListEnable) {
			loginHandler.roleListEnable = false;
			Debug.w("loginHandler.roleListOption:" + loginHandler.roleListOption);
			if (loginHandler.roleListOption == 0) {
				Debug.i("ServerListView.roleCount = " + loginHandler.roleVoList.size());
				// With exactly one role, it logs in directly with the first role; with any other
				// count, it opens the role list view.
				if (loginHandler.roleCount == 1) {
					// Cleared before the request so that only the reply to this request trips the
					// check below.
					roleHandler.roleLoginEnable = false;
					roleHandler.reqRoleLogin(loginHandler.roleVoList.get(0).id);
				} else {
					WaitingShow.cancel();
					// Images are released before replace because this view is not painted again.
					clean();
					replace(new RoleListView());
				}
			} else if (loginHandler.roleListOption == 1) {
				WaitingShow.cancel();
				setStateClose(STATE_CRATE_ROLE);
			} else if (loginHandler.roleListOption == 3) {
				WaitingShow.cancel();
				verSionBox = new MessageBox();
				verSionBox.init(loginHandler.roleListError, (byte) 1, 63231);
				show(new TipActivity(verSionBox, this));
			} else {
				WaitingShow.cancel();
				MessageManager.getInstance().addMessageItem(new MessItem(loginHandler.roleListError + ""));
			}
		}
		// Option 0 enters the game normally. Option 2 tells the channel but waits for the room
		// handler's match below, which then leads to first-time entry.
		if (roleHandler.roleLoginEnable) {
			roleHandler.roleLoginEnable = false;
			WaitingShow.cancel();
			if (roleHandler.roleLoginOption == 0) {
				if (J2ABMIDletActivity.channel != null) {
					J2ABMIDletActivity.channel.enterGame(Consts.current_server_id + "");
				}
				setStateClose(STATE_GAME);
			} else if (roleHandler.roleLoginOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItem(roleHandler.roleLoginError));
			} else if (roleHandler.roleLoginOption == 2) {
				if (J2ABMIDletActivity.channel != null) {
					J2ABMIDletActivity.channel.enterGame(Consts.current_server_id + "");
				}
				Debug.w("从服务器列表进入状态2");
			}
		}
		// A match with option 0 goes to first-time entry only when the role login reported option
		// 2.
		if (ConnPool.getRoomHandler().matchHandlerEnable) {
			WaitingShow.cancel();
			if (ConnPool.getRoomHandler().matchOption == 0) {
				if (roleHandler.roleLoginOption == 2) {
					setStateClose(STATE_FIRST_IN);
				}

			}
		}

		// A reply to the closed-server query from reqLogin only needs to dismiss the waiting
		// indicator.
		if (loginHandler.closeServerEnable) {
			WaitingShow.cancel();
			loginHandler.closeServerEnable = false;
		}

		rectList.doing();

		// MainMenu sets this static flag to ask for a fresh server list. serverListEnable is
		// cleared first so that only the new reply rebuilds the list.
		if (MainMenu.showServer) {
			MainMenu.showServer = false;
			ConnPool.getLoginHandler().serverListEnable = false;
			ConnPool.getLoginHandler().reqServerList();
			Debug.d("渠道");
		}
		// RectList takes its row count at construction, so a new server list requires a new
		// RectList; the selection resets to row 0.
		if (ConnPool.getLoginHandler().serverListEnable) {
			ConnPool.getLoginHandler().serverListEnable = false;
			rectList.destroy();
			rectList = new RectList(245, 87, 310, 307, loginHandler.serverVoList.size(), 75);
			rectList.setListDrawLine(this);
			rectList.setEventCallback(this);
			selectIndex = 0;
		}
	}

	@Override
	public void paint(Graphics g) {
		// Layers are drawn back to front: the animated background, a full-screen shadow frame, the
		// title, the buttons, and the list on top.
		mmBgAnimi.draw(g);
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 127);
		HighGraphics.drawImage(g, server_bg1, 400, 16, Graphics.HCENTER);
		btnLayout.draw(g);
		rectList.draw(g);
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Every pointer event goes to both the button layout and the list.
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			// Button presses are ignored while menuAnimi reports it cannot be pressed; the case
			// values follow the addItem order in init.
			if (menuAnimi.canPress() && result.event == 0) {
				switch (result.value) {
				case 0:
					if (J2ABMIDletActivity.channel != null && J2ABMIDletActivity.channel.isHas_user()) {
						J2ABMIDletActivity.channel.showUser();
					}
					break;
				case 1:
					show(new Setting(false));
					break;
				case 2:
					setStateClose(STATE_LOGIN); // 退出账号
					break;
				case 3:
					reqLogin();
					break;
				}
			}
		} else if (sender == rectList) {
			// The first tap on a row only selects it, and a tap on the already selected row logs
			// in. Because selectIndex starts at 0, tapping row 0 first logs in at once.
			if (result.event == 0 && rectList.getSelectedIndex() != -1) {
				if (selectIndex != rectList.getSelectedIndex()) {
					selectIndex = rectList.getSelectedIndex();
				} else {
					reqLogin();
				}
			}
		} else if (sender == verSionBox) {
			// The box is destroyed and dropped before acting. On event 0, an empty update link
			// shows a failure message; otherwise the platform is asked to open it. In both cases
			// MainController.beRun is then cleared.
			verSionBox.destroy();
			verSionBox = null;

			if (result.event == 0) {

				if (loginHandler.updateLinkStr.equals("")) {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings.getString(R.string.login_link_failure)));
				} else {
					try {
						MainMidlet.getMidletInstance().platformRequest(loginHandler.updateLinkStr);
					} catch (final ConnectionNotFoundException e) {
						e.printStackTrace();
					}
				}
				MainController.beRun = false;
			}
		} else if (sender == menuAnimi&&result.event==0) {
			switch (currState) {
			case STATE_LOGIN:
				clean();
				ConnPool.getGameConn().close();
				WelcomeController.getInstance().show(new MainMenu());
				break;
			case STATE_CRATE_ROLE:
				// The parent is kept in a local before destroy so the create-role view can still
				// be shown on it.
				Activity activity = getParent();
				destroy();
				activity.show(new CreateRoleView());
				break;
			case STATE_FIRST_IN:
				clean();
				Debug.w("准备进入新手引导");
				// Argument 1 marks first-time entry; STATE_GAME below passes 0.
				MainController.getInstance().show(new GameController((byte) 1));// 第一次进入

				break;
			case STATE_GAME:
				clean();
				Debug.w("从服务器列表进入状态0");
				MainController.getInstance().show(new GameController((byte) 0));
				break;
			}
		}
	}

	/**
	 * Requires selectIndex to be within serverVoList, so an empty list makes get fail. An open
	 * server reconnects to its host:port, records its id, address and name in Consts, and requests
	 * the role list, which doing() handles through roleListEnable. A server with state 0 connects
	 * to the default IP and asks for close information instead.
	 */
	private void reqLogin() {
		if (loginHandler.serverVoList.get(selectIndex).state != 0) {
			ConnPool.getGameConn().close();
			ConnPool.getGameConn().openDirect(
					loginHandler.serverVoList.get(selectIndex).getHost() + ":"
							+ loginHandler.serverVoList.get(selectIndex).port, false);
			Consts.current_server_id = loginHandler.serverVoList.get(selectIndex).serverID;
			Consts.curr_ip_port = loginHandler.serverVoList.get(selectIndex).getHost() + ":"
					+ loginHandler.serverVoList.get(selectIndex).port;
			Consts.current_server_name = loginHandler.serverVoList.get(selectIndex).name;

			Debug.i("serverList.ip=" + loginHandler.serverVoList.get(selectIndex).getHost() + ":"
					+ loginHandler.serverVoList.get(selectIndex).port);
			// Cleared before the request so that an earlier reply cannot be mistaken for this one.
			loginHandler.roleListEnable = false;
			Debug.i("userId=" + loginHandler.userId);
			loginHandler.reqRoleList(loginHandler.userId, loginHandler.loginToken); // 获取角色列表
			WaitingShow.show();
			loginHandler.setServerId(loginHandler.serverVoList.get(selectIndex).serverID);
		} else {
			loginHandler.closeServerEnable = false;
			ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
			loginHandler.reqCloseServerInfo(loginHandler.serverVoList.get(selectIndex).serverID);
			WaitingShow.show();
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		// Pressed buttons shrink to 90% about their own centre, but only while menuAnimi allows
		// presses; save and restore keep the scale from reaching later drawing.
		float pressScale = 0.9f;
		Canvas canvas = g.getCanvas();
		canvas.save();
		if (menuAnimi.canPress()) {
			canvas.scale(isPressed ? pressScale : 1.0f, isPressed ? pressScale : 1.0f, w / 2 + x, h / 2 + y);
		} else {
			canvas.scale(1.0f, 1.0f, w / 2 + x, h / 2 + y);
		}
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, server_btn1, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1:
			HighGraphics.drawImage(g, server_btn2, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 2:
			// Items 2 and 3 are shifted by menuAnimi's vertical offset, so they move with the menu
			// animation.
			HighGraphics.drawImage(g, reg_text6, w / 2 + x, h / 2 + y + menuAnimi.getUpdateY(), Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case 3:
			HighGraphics.drawImage(g, server_btn3, w / 2 + x, h / 2 + y + menuAnimi.getUpdateY(), Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		}
		canvas.restore();

	}

	/**
	 * Runs once per view: a second call would dereference the nulled image fields. back(),
	 * destroy() and every exit path in doing and eventCallback call it.
	 */
	private void clean() {
		ui_fwq_xintuijian.recycle();
		ui_fwq_xintuijian = null;
		ui_fwq_zhuangtai.recycle();
		ui_fwq_zhuangtai = null;
		server_btn1.recycle();
		server_btn1 = null;
		server_btn2.recycle();
		server_btn2 = null;
		reg_text6.recycle();
		reg_text6 = null;
		server_btn3.recycle();
		server_btn3 = null;
		server_bg1.recycle();
		server_bg1 = null;
		server_bg2.recycle();
		server_bg2 = null;
		server_bg3.recycle();
		server_bg3 = null;
		rectList.destroy();
		mmBgAnimi.destroy();
	}

	@Override
	public void destroy() {
		clean();
		super.destroy();
		Debug.w("ServerList destroy");
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		// Rows beyond the list's current size are left blank, which covers a RectList built for a
		// longer list.
		if (index < loginHandler.serverVoList.size()) {
			specialDraw(g, loginHandler.serverVoList.get(index), index, linex, liney, selectIndex == index);
		}
	}

	/**
	 * The row background is centred in the line. The top half of server_bg3 marks a selected row
	 * and the bottom half an unselected one, both grayed when the state is 0.
	 */
	private void specialDraw(Graphics g, ServerVo serverVo, int index, int linex, int linty, boolean isSelected) {

		HighGraphics.drawImage(g, server_bg2, rectList.getRectArea().w / 2 + linex,
				rectList.getLineHeight() / 2 + linty, Graphics.HCENTER | Graphics.VCENTER);
		HighGraphics.drawImage(g, server_bg3, rectList.getRectArea().w / 2 + linex + 28, linty
				+ rectList.getLineHeight() / 2 + (isSelected ? 3 : 2), 0, isSelected ? 0 : server_bg3.getHeight() / 2,
				server_bg3.getWidth(), server_bg3.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER,
				serverVo.state == 0 ? UIUtil.getGrayPaint() : null);
		animiServerState.drawModule(g, linex + 15, linty + rectList.getLineHeight() / 2, serverVo.state,
				Graphics.VCENTER);
		g.setFont(SimpleUtil.MEDIUM_FONT);

		Canvas canvas = g.getCanvas();
		canvas.save();
		// The name is scaled to 80% about its centre so it shrinks in place. Open servers use
		// outlined text, yellow when selected and light blue otherwise; closed servers use plain
		// grey.
		canvas.scale(0.8f, 0.8f, rectList.getRectArea().w / 2 + linex + 28, rectList.getLineHeight() / 2 + linty);

		if (serverVo.state != 0) {
			UIUtil.drawTraceString(g, serverVo.name, 0, rectList.getRectArea().w / 2 + linex + 28, linty
					+ (rectList.getLineHeight() - SimpleUtil.MEDIUM_FONT_HEIGHT) / 2, isSelected ? 0xfdfb47 : 0xe0f1fe,
					isSelected ? 0x593516 : 0x4c73, Graphics.HCENTER);
		} else {
			HighGraphics.drawString(g, serverVo.name, rectList.getRectArea().w / 2 + linex + 25, linty
					+ (rectList.getLineHeight() - SimpleUtil.MEDIUM_FONT_HEIGHT) / 2, Graphics.HCENTER, 0x313131);
		}

		canvas.restore();

		g.setFont(SimpleUtil.SMALL_FONT);
		// Label 2 and label 1 draw different slices of ui_fwq_xintuijian near the row's right
		// edge; any other label draws no badge.
		if (serverVo.lable == 2) {
			HighGraphics.drawImage(g, ui_fwq_xintuijian, linex + 240, linty - 10, 0, 0, 80, 70);
		} else if (serverVo.lable == 1) {
			HighGraphics.drawImage(g, ui_fwq_xintuijian, linex + 225, linty - 10, 80, 0, 102, 70);
		}
	}

	@Override
	public void back() {
		clean();
		ConnPool.getGameConn().close();
		WelcomeController.getInstance().show(new MainMenu());
	}

	@Override
	public void drawUIEditor(Graphics g, short key, int x, int y, short w, short h) {
		// Only key 6 is drawn, as a solid blue fill of its area.
		switch (key) {
		case 6:
			HighGraphics.fillRect(g, x, y, w, h, 0x0199DF);
			break;
		}
	}

	/**
	 * A later call before the animation ends overwrites the target, so the last state set wins.
	 */
	private void setStateClose(byte state) {
		menuAnimi.setClose();
		currState = state;
		Debug.w("update MainMenuState --- ");
	}
}
