/*
 * Runs the registration screen by polling. Each frame, doing() advances four animations and builds
 * the native account and password EditText fields once the edit animation allows presses. It then
 * reacts to flags that the shared LoginHandler sets and checks input lengths, while paint() draws
 * the canvas layer. A press on the register button sends a request over a newly opened direct
 * connection. A success reply leads to a server-list request, and when that list arrives the
 * account is saved with its letters lowercased and a RegisterSuccess overlay is shown. Leaving the
 * screen goes through setStateClose, and the recorded state picks the next screen once editAnimi
 * reports that its close has finished.
 */
package com.evrabex.welcome;

import android.graphics.Canvas;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.square.set.Setting;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.EditAnimi;
import com.evrabex.welcome.main.LogoAnimi;
import com.evrabex.welcome.main.MMBgAnimi;
import com.evrabex.welcome.main.MenuAnimi;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Takes callbacks from btnLayout, editAnimi and registerSuccess, and eventCallback tells them
 * apart by comparing the sender reference.
 */
public class RegisterView extends Activity implements IEventCallback {

	/**
	 * Both fields stay null until doing() inflates the layout, so methods use the null check on
	 * uAccout as the guard for both.
	 */
	private EditText uAccout;
	private EditText uPass;

	private boolean isDestroy = false;
	private View conView;
	private FrameLayout fl;
	private RegisterSuccess registerSuccess;
	/**
	 * Time at which server error tips were shown, with 0 meaning none are pending; 3000 ms later
	 * doing() sets registerOption back to 0.
	 */
	private long clearTime;
	/**
	 * True only when the account and the password each have at least 6 characters; it gates the
	 * register button and its gray paint.
	 */
	private boolean canPress;

	/**
	 * Set by setStateClose and read once the close animation reports done: 1 opens the server
	 * list, 2 returns to the welcome controller, 5 opens the agreement.
	 */
	private byte currState;
	/**
	 * 0 while the account field has focus and 1 for the password; paint() gives the focused row
	 * the reg_bg2 background.
	 */
	private byte pressIndex;

	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int index, int dx, int dy,
				int hw, int hh, boolean hasFocus) {
			Canvas canvas = g.getCanvas();
			canvas.save();
			// A focused button shrinks to 90% around its own center; that center includes the menu
			// slide offset, so the scale follows the sliding button.
			canvas.scale(hasFocus ? 0.9f : 1, !hasFocus ? 1 : 0.9f, dx + hw / 2, dy + hh / 2 + menuAnimi.getUpdateY());
			switch (index) {
				case 0:
					HighGraphics.drawImage(g, reg_text4, dx + hw / 2, dy + hh / 2 + menuAnimi.getUpdateY(), Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 1:
					// The register button is drawn with a gray paint while canPress is false,
					// which shows the length check has not passed.
					HighGraphics.drawImage(g, reg_text5, dx + hw / 2, dy + hh / 2 + menuAnimi.getUpdateY(), Graphics.HCENTER | Graphics.VCENTER, canPress ? null : UIUtil.getGrayPaint());
					break;
				case 2:
					HighGraphics.drawImage(g, reg_text6, dx + hw / 2, dy + hh / 2 + menuAnimi.getUpdateY(), Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 3: // server
					// The server button leaves out the menuAnimi offset, so it stays still while
					// the other buttons slide.
					HighGraphics.drawImage(g, server_btn2, dx + hw / 2, dy + hh / 2, Graphics.HCENTER | Graphics.VCENTER);
					break;
			}
			canvas.restore();
		}
	};
	private Image reg_text = ImagesUtil.createImage(R.drawable.reg_text);
	private Image reg_text1 = ImagesUtil.createImage(R.drawable.reg_text1);
	private Image reg_text2 = ImagesUtil.createImage(R.drawable.reg_text2);
	private Image reg_text3 = ImagesUtil.createImage(R.drawable.reg_text3);
	private Image reg_text4 = ImagesUtil.createImage(R.drawable.reg_text4);
	private Image reg_text5 = ImagesUtil.createImage(R.drawable.reg_text5);
	private Image reg_text6 = ImagesUtil.createImage(R.drawable.reg_text6);
	private Image reg_bg2 = ImagesUtil.createImage(R.drawable.reg_bg2);
	private Image reg_bg3 = ImagesUtil.createImage(R.drawable.reg_bg3);
	private Image server_btn2 = ImagesUtil.createImage(R.drawable.server_btn2);

	private ButtonLayout btnLayout = new ButtonLayout(null, btnItem);
	private LoginHandler handler;
	private ResSetting rs;
	private InputFilter[] accountFilters;
	private InputFilter[] passFilters;

	private String[] msgs;

	private MMBgAnimi loginAnimi;
	private LogoAnimi logoAnimi;
	private EditAnimi editAnimi;
	private MenuAnimi menuAnimi;
	private String[] inputTips;
	private String[] inputText;


	public RegisterView() {
		// Buttons are laid out in an 800x480 design space; the native fields are mapped from the
		// same coordinates through Adapters.convertX/convertY.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		this.handler = ConnPool.getLoginHandler();
		this.rs = ResSetting.getInstance();
		rs.readAccount();
		accountFilters = new InputFilter[1];
		// Caps the account at 11 characters and the password at 13; both arrays are attached to
		// the fields when they are built in doing().
		accountFilters[0] = new InputFilter.LengthFilter(11);
		passFilters = new InputFilter[1];
		passFilters[0] = new InputFilter.LengthFilter(13);
		// Only entries 1 and 2 are read here, as the too-short tips for the account and the
		// password.
		msgs = Strings.getStringArray(R.array.login_errors);
		loginAnimi = new MMBgAnimi();
		logoAnimi = new LogoAnimi();
		editAnimi = new EditAnimi();
		editAnimi.setIEventCallback(this);
		menuAnimi = new MenuAnimi();
		// Slot 0 holds the account and slot 1 the password. Slot 2 is never filled from a field,
		// so reqRegister receives the empty string that init() sets.
		inputTips = new String[3];
		inputText = new String[3];
	}

	@Override
	public void init() {
		// The order of addItem sets the button indexes 0 to 3 (agreement, register, back, server),
		// and drawLayoutItem and eventCallback switch on those same indexes.
		btnLayout.addItem(53, 376, reg_text4.getWidth(), reg_text4.getHeight());
		btnLayout.addItem(298, 374, reg_text5.getWidth(), reg_text5.getHeight());
		btnLayout.addItem(569, 382, reg_text6.getWidth(), reg_text6.getHeight());
		btnLayout.addItem(718, 20, server_btn2.getWidth(), server_btn2.getHeight());

		for (int i = 0; i < inputTips.length; i++) {
			inputTips[i] = "";
			inputText[i] = "";
		}
		// Resets the reply state and reconnects directly to the default address, so the SMS info
		// request goes over a fresh connection.
		handler.registerOption = 0;
		ConnPool.close();
		ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
		// request sms information
		handler.reqSmsInfo();
	}

	@Override
	public void resume() {
		super.resume();
		// A tip (a lost connection) can close before the edit fields are built.
		if (conView == null) {
			return;
		}
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				conView.setVisibility(View.VISIBLE);
				uAccout.requestLayout();
				uPass.requestLayout();
			}
		});
	}

	@Override
	public void doing() {
		loginAnimi.doing();
		logoAnimi.doing();
		editAnimi.doing();
		menuAnimi.doing();
		if (editAnimi.canPress()) {
			logoAnimi.setDarkEnable();
		}

		// Runs once, because uAccout stops being null after it. It waits until the edit animation
		// can take presses and the welcome controller allows the fields to be shown.
		if (uAccout == null && editAnimi.canPress() && WelcomeController.getInstance().canShowEdit()) {
			MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

				@Override
				public void run() {
					fl = MainCanvas.getInstance().getFrameLayout();
					conView = LayoutInflater.from(MIDlet.getActivity().getApplicationContext()).inflate(R.layout.register, null);
					uAccout = (EditText) conView.findViewById(R.id.account);
					// Scales the inflated text size by Adapters.SCALE / 1.5 so the text matches
					// the scaled canvas artwork.
					uAccout.setTextSize(uAccout.getTextSize() * Adapters.SCALE / 1.5f);
					uAccout.setBackgroundColor(0);
					FrameLayout.LayoutParams lpAccount = (FrameLayout.LayoutParams) uAccout.getLayoutParams();
					// The field sits at design (337,182), sized 205x32, over the row that paint()
					// draws at y 162; the password uses y 266 for the row at 246.
					lpAccount.leftMargin = Adapters.convertX(337);
					lpAccount.topMargin = Adapters.convertY(182);
					lpAccount.width = Adapters.convertWH(205);
					lpAccount.height = Adapters.convertWH(32);
					uAccout.addTextChangedListener(new AccountTextFilter());
					uPass = (EditText) conView.findViewById(R.id.password);
					uPass.setTextSize(uPass.getTextSize() * Adapters.SCALE / 1.5f);
					uPass.setBackgroundColor(0);
					FrameLayout.LayoutParams lpPass = (FrameLayout.LayoutParams) uPass.getLayoutParams();
					lpPass.leftMargin = Adapters.convertX(337);
					lpPass.topMargin = Adapters.convertY(266);
					lpPass.width = Adapters.convertWH(205);
					lpPass.height = Adapters.convertWH(32);
					uAccout.setFilters(accountFilters);
					uPass.setFilters(passFilters);
					fl.addView(conView);
				}
			});
			// Listeners are attached after invokeAndWait returns, because the fields are assigned
			// inside run() and the wait makes sure they exist by this point.
			uAccout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						pressIndex = 0;
					}
				}
			});
			uPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						pressIndex = 1;
					}
				}
			});
		}
		if (registerSuccess != null) {
			registerSuccess.doing();
		}
		// A reply to the register request has arrived; registerOption decides whether it was a
		// success (0) or a list of field errors (1).
		if (handler.registerEnable) {
			WaitingShow.cancel();
			handler.registerEnable = false;
			for (int i = 0; i < inputTips.length; i++) {
				inputTips[i] = "";
			}
			if (handler.registerOption == 0) {
				/*
				 * register success 请求服务器列表
				 */
				handler.serverListEnable = false;
				// The waiting indicator stays up until serverListEnable arrives; serverListEnable
				// is cleared first so an older flag cannot count as this reply.
				handler.reqServerList();
				WaitingShow.show();
			} else if (handler.registerOption == 1) {
				for (int i = 0; i < handler.errorMsg.size(); i++) {
					// currType indexes inputTips, so each server error replaces the tip under its
					// own field (0 is the account, 1 the password).
					inputTips[handler.errorMsg.get(i).currType] = handler.errorMsg.get(i).msg;
					if (handler.errorMsg.get(i).currType == 0) {// account
						// Matches CJK ideographs, an optional full-width comma, more ideographs,
						// then word characters as group 2. For a message ending in "abc123",
						// "abc123" is written into the account field.
						Pattern pattern = Pattern.compile("([\u4E00-\u9FA5]+，?[\u4E00-\u9FA5]+)(\\w+)");
						Matcher matcher = pattern.matcher(inputTips[0]); // message text followed by an account name
						if (matcher.matches()) {
							final MatchResult matcherResult = matcher.toMatchResult();
							MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

								@Override
								public void run() {
									uAccout.setText(matcherResult.group(2));
								}
							});
						}
					}
				}
				// Starts the 3-second window during which server tips are kept instead of cleared
				// by the success branch of the length check below.
				clearTime = System.currentTimeMillis();
			}
		}
		if (handler.closeEnable) {
			handler.closeEnable = false;
			WaitingShow.cancel();
		}
		if (uAccout != null) {
			// Copies the field text every frame, so the length check and reqRegister both use the
			// current input.
			inputText[0] = uAccout.getText().toString();
			inputText[1] = uPass.getText().toString();
		}

		// Example: for account "abc" (3 characters) the tip is msgs[1] and canPress is false. An
		// empty field clears its tip without enabling the button. With both fields at 6 or more,
		// tips are cleared only when registerOption is 0.
		if (inputText[0].equals("") || inputText[1].equals("") || inputText[0].length() < 6 || inputText[1].length() < 6) { // 判断帐号是否长度
			if (inputText[0].length() >= 1 && inputText[0].length() < 6) {
				inputTips[0] = msgs[1];
			} else {
				inputTips[0] = "";
			}
			if (inputText[1].length() >= 1 && inputText[1].length() < 6) {
				inputTips[1] = msgs[2];
			} else {
				inputTips[1] = "";
			}
			canPress = false;
		} else {
			canPress = true;
			if (handler.registerOption == 0) {
				for (int i = 0; i < inputTips.length; i++) {
					inputTips[i] = "";
				}
			}
		}
		if (clearTime != 0 && System.currentTimeMillis() - clearTime > 3000) {
			clearTime = 0;
			handler.registerOption = 0;
		}
		if (handler.activeEnable) {
			WaitingShow.cancel();
			handler.activeEnable = false;
			// Shows the activation text as a message for 3000 ms.
			MessageManager.getInstance().addMessageItem(new MessageItem(handler.activeStr, 3000));
		}
		// The server list after a successful register: hide the native fields, save the account
		// with its letters lowercased together with the password, then show the success overlay
		// and close the game connection.
		if (handler.serverListEnable) {
			WaitingShow.cancel();
			handler.serverListEnable = false;
			setVisible(View.INVISIBLE);
			rs.addAccount(Region.CURRENT_REGION, convert(inputText[0]), inputText[1]);
			rs.writeAccount();
			// 注册成功
			registerSuccess = new RegisterSuccess(convert(inputText[0]), inputText[1]);
			registerSuccess.setEventCallback(this);
			ConnPool.getGameConn().close();
		}
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public void paint(Graphics g) {
		if (!isDestroy) {
			loginAnimi.draw(g);
			logoAnimi.draw(g);
			// editAnimi.getUpdateY() slides both input rows together with the native fields' intro
			// animation; the second row is 25 pixels lower than its base value.
			HighGraphics.drawImage(g, (pressIndex == 0 ? reg_bg2 : reg_bg3), 223, 162 + editAnimi.getUpdateY(), Graphics.LEFT);
			HighGraphics.drawImage(g, (pressIndex == 1 ? reg_bg2 : reg_bg3), 223, 221 + 25 + editAnimi.getUpdateY(), Graphics.LEFT);
			HighGraphics.drawImage(g, reg_text, 229, 180 + editAnimi.getUpdateY());
			HighGraphics.drawImage(g, reg_text1, 234, 239 + 25 + editAnimi.getUpdateY());
			if (editAnimi.canPress()) {
				// A tip that is not empty replaces the default hint image under its field; tips
				// appear only once the edit animation allows presses.
				if (!inputTips[0].equals("")) {
					g.setTextBold(true);
					g.setFont(SimpleUtil.SSMALL_FONT);
					HighGraphics.drawString(g, inputTips[0], 236, 228, 0xccff33);
					g.setFont(SimpleUtil.SMALL_FONT);
					g.setTextBold(false);
				} else {
					HighGraphics.drawImage(g, reg_text2, 236, 228);
				}
				if (!inputTips[1].equals("")) {
					g.setTextBold(true);
					g.setFont(SimpleUtil.SSMALL_FONT);
					HighGraphics.drawString(g, inputTips[1], 236, 313, 0xccff33);
					g.setFont(SimpleUtil.SMALL_FONT);
					g.setTextBold(false);
				} else {
					HighGraphics.drawImage(g, reg_text3, 236, 313);
				}
			}
			btnLayout.draw(g);

			// The success overlay is drawn last, over the whole screen.
			if (registerSuccess != null) {
				registerSuccess.draw(g);
			}
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		// While the success overlay exists it takes all pointer input, so the buttons underneath
		// cannot be pressed.
		if (registerSuccess != null) {
			registerSuccess.pointerPressed(x, y);
		} else {
			btnLayout.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (registerSuccess != null) {
			registerSuccess.pointerReleased(x, y);
		} else {
			btnLayout.pointerReleased(x, y);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (registerSuccess != null) {
			registerSuccess.pointerDragged(x, y);
		} else {
			btnLayout.pointerDragged(x, y);
		}
	}

	/**
	 * Puts conView back into the frame layout that was stored when the fields were built or last
	 * removed.
	 */
	public void addInput() {
		MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

			@Override
			public void run() {
				fl.addView(conView);
			}
		});
	}

	/**
	 * Removes the native fields from the canvas frame layout, fetched again at this point, so
	 * other screens are not covered.
	 */
	public void clearInput() {
		if (uAccout != null) {
			MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

				@Override
				public void run() {
					fl = MainCanvas.getInstance().getFrameLayout();
					fl.removeView(conView);
				}
			});
		}
	}

	public void setVisible(final int visible) {
		if (uAccout != null) {
			MainMidlet.getMidletInstance().invokeAndWait(new Runnable() {

				@Override
				public void run() {
					uAccout.setVisibility(visible);
					uPass.setVisibility(visible);
					if (visible == View.VISIBLE) {
						uAccout.requestLayout();
						uPass.requestLayout();
					}
				}
			});
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			// Button presses count only for event 0, and only while the edit animation allows
			// presses, so taps during the intro or the close are ignored.
			if (result.event == 0 && editAnimi.canPress()) {
				switch (result.value) {
					case 0: // agreement
						clearInput();
						show(new AgreementView());
						break;
					case 1: // register
						if (canPress) {
							// Reopens the direct connection before each register request, and
							// clears registerEnable so an older reply is not taken for this one.
							ConnPool.close();
							ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
							handler.registerEnable = false;
							handler.reqRegister(inputText[0], inputText[1], inputText[2]);
							WaitingShow.show();
						}
						break;
					case 2: // back
						setStateClose((byte) 2);
						break;
					case 3: // Setting
						show(new Setting(false));
						break;
				}
			}
		} else if (sender == registerSuccess) {
			// Event 1 from the success overlay closes this screen toward the server list (state
			// 1).
			if (result.event == 1) {
				registerSuccess.destroy();
				registerSuccess = null;
				setStateClose((byte) 1);
			}
		} else if (sender == editAnimi) {
			if (result.event == 0) {
				switch (result.value) {
					case 0:
						// Value 0 means the edit intro has finished, which starts the logo and
						// menu animations.
						logoAnimi.setAnimiStart();
						menuAnimi.setCanStart();
						break;
					case 1:
						// Value 1 means the close animation has finished, and the state given to
						// setStateClose chooses where to go next.
						if (currState == 2) {
							ConnPool.getGameConn().close();
							destroy();
							MainController.getInstance().resume(WelcomeController.getInstance());
						} else if (currState == 1) {
							clean();
							show(new ServerListView());
						} else if (currState == 5) {
							clearInput();
							show(new AgreementView());
						}
						break;
				}
			}
		}
	}

	public void clean() {
		// reg_text becomes null after the first run, so later calls do nothing. isDestroy makes
		// paint() skip every image from the moment they are recycled.
		if (reg_text != null) {
			isDestroy = true;
			reg_text.recycle();
			reg_text = null;
			reg_text1.recycle();
			reg_text1 = null;
			reg_text2.recycle();
			reg_text2 = null;
			reg_text3.recycle();
			reg_text3 = null;
			reg_text4.recycle();
			reg_text4 = null;
			reg_text5.recycle();
			reg_text5 = null;
			reg_text6.recycle();
			reg_text6 = null;
			reg_bg2.recycle();
			reg_bg2 = null;
			reg_bg3.recycle();
			reg_bg3 = null;
			server_btn2.recycle();
			server_btn2 = null;
			clearInput();
			loginAnimi.destroy();
			logoAnimi.destroy();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		clean();
		Debug.w("registerView.destroy");
	}

	public void setStateClose(byte state) {
		// Starts the closing animations and hides the native fields; leaving the screen waits for
		// editAnimi to report value 1.
		editAnimi.setClose();
		menuAnimi.setClose();
		logoAnimi.setClose();
		setVisible(View.INVISIBLE);
		currState = state;
	}

	private String convert(final String str) {
		if (str.equals("") || str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0, len = str.length(); i < len; i++) {
			char cc = str.charAt(i);
			// Lowercases only ASCII letters by adding 32, so "AbC1" becomes "abc1" and other
			// characters are kept as they are.
			if (cc >= 'A' && cc <= 'Z') {
				cc += 32;
			}
			sb.append(cc);
		}
		return sb.toString();
	}

	@Override
	public void back() {
		// Back drops the overlay if one is shown, then closes toward the welcome screen (state 2).
		if (registerSuccess != null) {
			registerSuccess.destroy();
			registerSuccess = null;
		}
		setStateClose((byte) 2);

	}

}
