/*
 * Shows a settings panel over the current activity for image quality, background sound, sound
 * effects and vibration; in full mode it also offers an LBS switch and two check boxes. The
 * constructor copies the current device and HeroData values into the static state array and
 * imgState and builds controls whose starting choice mirrors them. Pointer events go to every
 * control and to btnLayout, and their callbacks edit only state and imgState. Saving in basic mode
 * applies the values locally and closes at once; in full mode it sends a request, and doing()
 * applies the values once roleHandler reports the update.
 */
package com.evrabex.game.square.set;

import com.evrabex.MainCanvas;
import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.RoleHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.Devices;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

//设置
public class Setting extends Activity implements IEventCallback, IAbsoluteLayoutItem {
	
	/**
	 * Indexes into the state array; the order has no meaning beyond these constants, but every
	 * read and write of state must use them.
	 */
	private static final byte TYPE_SOUND = 0;
	private static final byte TYPE_EFFECT = 1;
	private static final byte TYPE_SHOCK = 2;
	private static final byte TYPE_LBS_CTRL = 3;
	private static final byte TYPE_ONLINE_HINT = 4; //循环提醒
	private static final byte TYPE_RECEIVE_INVETE = 5; //邀请
	
	private Image btn_img_back;//关闭
	private Image set_bg5;
	private Image set_title; //设置
	private Image aw_bg2;
	private Image btn_2t_green;
	private Image vip_re_bg_top;//顶部标签背景
	private Image set_text;
	private Image set_text1;
	private Image btn_text_ok_cancel;
	
	private ButtonLayout btnLayout;
	
	private AbsoluteLayout layout;
	
	/**
	 * Chosen quality level 0, 1 or 2, mapped from and back to the ResSetting performance value;
	 * static, so it stays after the panel is destroyed.
	 */
	public static byte imgState;
	/**
	 * Pending switch values for this panel, allocated once and shared by every instance because it
	 * is static; each constructor overwrites all six entries.
	 */
	public static boolean[] state;
	
	/**
	 * True adds the LBS switch and the two check boxes, moves every control 20 pixels up, and
	 * makes saving go through the server.
	 */
	public boolean showFullSet;
	
	/**
	 * Created only when showFullSet is true, so lbsCtrl stays null in basic mode and each use of
	 * it is guarded.
	 */
	private MultChange imgQual;//图像质量
	private STabChange shock, sound, effect, lbsCtrl;
	
	private AnimiModules stateText, titleText;
	private Boxes boxes;
	
	private RoleHandler roleHandler;
	
	/**
	 * Loads every image first, because init() and the draw methods read their sizes and frames
	 * without null checks.
	 */
	public Setting(boolean showFull) {
		MainCanvas.getInstance().hideOtherView();
		
		btn_img_back = ImagesUtil.createImage(R.drawable.box_close);
		set_bg5 = ImagesUtil.createImage(R.drawable.set_bg5);
		set_title = ImagesUtil.createImage(R.drawable.set_title);
		aw_bg2 = ImagesUtil.createImage(R.drawable.aw_bg2);
		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		vip_re_bg_top = ImagesUtil.createImage(R.drawable.vip_re_bg_top);
		set_text = ImagesUtil.createImage(R.drawable.set_text);
		set_text1 = ImagesUtil.createImage(R.drawable.set_text1);
		btn_text_ok_cancel = ImagesUtil.createImage(R.drawable.btn_text_ok_cancel);
		
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// layoutItem is an instance field initialiser, so it has already run and is non-null when
		// the constructor body passes it here.
		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, 800, 480);
		
		showFullSet = showFull;
		
		//图像质量,音频,音效,震动
		if (state == null) {
			// Allocated only on first use; later instances reuse the same array and rely on the
			// assignments below to reset it.
			state = new boolean[6];
		}
		// Maps performance 1 to level 0 and 2 to level 1; any other value, such as 3, falls
		// through to level 2.
		imgState = (ResSetting.getInstance().getPerformance() == 1 ?
							(byte) 0 :
							(ResSetting.getInstance().getPerformance() == 2 ? (byte) 1 : (byte) 2));
		state[TYPE_SHOCK] = Devices.getInstance().shakeEnable();
		state[TYPE_SOUND] = SoundManager.getInstance().soundEnable();
		state[TYPE_EFFECT] = SoundManager.getInstance().effectEnable();
		// In basic mode the three server-backed flags are forced to false, so values from an
		// earlier full panel never show here.
		state[TYPE_LBS_CTRL] = showFullSet ? HeroData.getInstance().lbsOpen : false;
		state[TYPE_ONLINE_HINT] = showFullSet ? HeroData.getInstance().noPrompt : false;
		state[TYPE_RECEIVE_INVETE] = showFullSet ? HeroData.getInstance().refuseInvite : false;
		
		// Switches start at choice 0 for on and 1 for off; eventCallback uses the same encoding
		// when it turns a choice back into a boolean.
		if (showFullSet) {
			imgQual = new MultChange(227, 123, imgState); //画质
			imgQual.setIEventCallback(this);
			shock = new STabChange(227, 245, state[TYPE_SHOCK] ? (byte) 0 : (byte) 1); //震动
			shock.setIEventCallback(this);
			sound = new STabChange(227, 185, state[TYPE_SOUND] ? (byte) 0 : (byte) 1); //音频
			sound.setIEventCallback(this);
			effect = new STabChange(500, 185, state[TYPE_EFFECT] ? (byte) 0 : (byte) 1); //音效
			effect.setIEventCallback(this);
			
			//LBS
			lbsCtrl = new STabChange(500, 245, state[TYPE_LBS_CTRL] ? (byte) 0 : (byte) 1); //LBS
			lbsCtrl.setIEventCallback(this);
		} else {
			imgQual = new MultChange(227, 143, imgState); //画质
			imgQual.setIEventCallback(this);
			shock = new STabChange(227, 265, state[TYPE_SHOCK] ? (byte) 0 : (byte) 1); //震动
			shock.setIEventCallback(this);
			sound = new STabChange(227, 205, state[TYPE_SOUND] ? (byte) 0 : (byte) 1); //音频
			sound.setIEventCallback(this);
			effect = new STabChange(500, 205, state[TYPE_EFFECT] ? (byte) 0 : (byte) 1); //音效
			effect.setIEventCallback(this);
		}
		
		// Both module sets cut their pieces out of set_text, with one rectangle table per region
		// for its own text layout.
		stateText = new AnimiModules();
		stateText.img = set_text;
		if (Region.isEn()) {
			// Eight modules in four pairs; the drawing code uses the even member of a pair for the
			// chosen option and the odd member for the other.
			stateText.setModule(new short[][] { 
					{ 165, 0, 38, 28 }, { 165, 27, 38, 28 }, {163,54, 35, 28 }, {163,80, 35, 28 }, {201,61, 31, 20 }, { 201,86, 31, 20 }, {205,0, 27, 23 }, {205,25, 27, 23 } });
		} else if (Region.isVN()) {
			stateText.setModule(new short[][] {
					{ 66, 3, 29, 22 }, { 66, 29, 29, 22 }, {95,3, 36, 23 }, { 95,30, 36, 23 }, {131,3, 26, 26 }, { 131,30, 26, 26 }, {156,3, 40, 25 }, {156,30, 40, 25 }});
		} else {
			stateText.setModule(new short[][] {
					{69,0,24,25},{69,25,24,25},{95,0,24,25},{95,25,24,25},{119,0,24,25},{119,25,24,25},{145,0,24,25},{145,25,24,25}
			});
		}
		
		// Five title modules, one for each row label drawn by layoutItem, in the same order as its
		// cases 0 to 4.
		titleText = new AnimiModules();
		titleText.img = set_text;
		if (Region.isEn()) {
			titleText.setModule(new short[][] { { 0, 0, 85, 60 }, { 87, 30, 75, 27 }, { 85, 0, 79, 28 }, { 0, 60, 81, 52 }, { 80, 61, 55, 28 } });
		} else {
			titleText.setModule(new short[][] { { 0, 0, 69, 30 }, { 0, 63, 69, 30 }, { 0, 32, 69, 30 }, { 0, 95, 69, 30 }, { 0, 127, 103, 35 } });
		}
		
		// The two box sets loaded here are the ones paint() draws as the panel frames, and
		// destroy() releases both.
		boxes = new Boxes();
		boxes.loadBoxImg24();
		boxes.loadBoxImg27();
		
		// The same handler serves the save request in eventCallback and the reply check in
		// doing().
		roleHandler = ConnPool.getRoleHandler();
	}

	/**
	 * Each control gets every event and checks the hit area itself; lbsCtrl is skipped in basic
	 * mode because it was never created.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		imgQual.pointerPressed(x, y);
		sound.pointerPressed(x, y);
		effect.pointerPressed(x, y);
		shock.pointerPressed(x, y);
		if (showFullSet) {
			lbsCtrl.pointerPressed(x, y);
		}
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		imgQual.pointerDragged(x, y);
		sound.pointerDragged(x, y);
		effect.pointerDragged(x, y);
		shock.pointerDragged(x, y);
		if (showFullSet) {
			lbsCtrl.pointerDragged(x, y);
		}
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		imgQual.pointerReleased(x, y);
		sound.pointerReleased(x, y);
		effect.pointerReleased(x, y);
		shock.pointerReleased(x, y);
		if (showFullSet) {
			lbsCtrl.pointerReleased(x, y);
		}
		btnLayout.pointerReleased(x, y);
	}
	
	/**
	 * parent.doing() keeps the activity underneath running while this panel is open.
	 */
	@Override
	public void doing() {
		parent.doing();
		// The flag is cleared before the request is sent, so this block runs once, on the first
		// frame after it reads true.
		if (roleHandler.updateSettingEnable) {
			roleHandler.updateSettingEnable = false;
			// Local settings are written only after the reply arrives; if no reply comes, full
			// mode changes none of them.
			storeUnFullState();
			// These three flags are copied into HeroData only here, so a full save that never
			// completes leaves HeroData unchanged.
			HeroData.getInstance().lbsOpen = state[TYPE_LBS_CTRL];
			HeroData.getInstance().noPrompt = state[TYPE_ONLINE_HINT];
			HeroData.getInstance().refuseInvite = state[TYPE_RECEIVE_INVETE];
			// Removes the waiting indicator shown by the save branch of eventCallback; the panel
			// stays open after the success message.
			WaitingShow.cancel();
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip30)));
		}
	}

	/**
	 * btnLayout items get indices 0 to 3 in the order added: close, online hint, invite, save;
	 * drawLayoutItem and eventCallback depend on that order.
	 */
	@Override
	public void init() {
		// The close image has its normal and pressed frames side by side, so each item is half its
		// width.
		btnLayout.addItem(664, 53, btn_img_back.getWidth() / 2, btn_img_back.getHeight());
		// Only the two check boxes get showFullSet as an extra argument, which ties them to full
		// mode.
		btnLayout.addItem(180, 307, 180, 25, showFullSet);
		btnLayout.addItem(440, 307, 180, 25, showFullSet);
		//保存按钮
		btnLayout.addItem(366, 353, btn_2t_green.getWidth(), btn_2t_green.getHeight()/2);
		
		// Label anchors are added in the order quality, vibration, sound, effect, LBS, matching
		// the case indices in layoutItem; these 10 by 10 rectangles only fix where each label is
		// drawn.
		if (showFullSet) {
			//画质
			layout.addItem(190, 130, 10, 10);
			//启用震动
			layout.addItem(190, 250, 10, 10);
			//音频
			layout.addItem(190, 190, 10, 10);
			//音效
			layout.addItem(462, 190, 10, 10);
			//lbs
			layout.addItem(444, 250, 10, 10);
		} else {
			//画质
			layout.addItem(190, 150, 10, 10);
			//启用震动
			layout.addItem(190, 270, 10, 10);
			//音频
			layout.addItem(190, 210, 10, 10);
			//音效
			layout.addItem(462, 210, 10, 10);
		}
	}

	@Override
	public void paint(Graphics g) {
		// The activity below is painted first so this panel and its shadow sit on top of it.
		parent.paint(g);
		UIUtil.drawShadowFrame(g, 0, 0, 800, 480, 0, 0x7F);
		HighGraphics.drawImage(g, vip_re_bg_top, 117, 52);//顶部标签背景
		boxes.draw(g, (byte) 49, 121 ,92,573, 310);
		boxes.draw(g, (byte) 52, 130, 92, 548, 265);
		
		HighGraphics.drawImage(g, set_bg5, 333, 38); //设置
		HighGraphics.drawImage(g, set_title, 410, 52, Graphics.HCENTER);
		
		//画质
		imgQual.draw(g);
		//音频
		sound.draw(g);
		//音效
		effect.draw(g);
		//震动
		shock.draw(g);
		
		if (showFullSet) {
			lbsCtrl.draw(g);
		}
		
		// Labels are drawn after the controls and buttons come last, so buttons overlap everything
		// else.
		layout.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		// Images are recycled and set to null, so paint() or drawLayoutItem must not run after
		// this.
		super.destroy();
		btn_img_back.recycle();
		btn_img_back = null;
		set_bg5.recycle();
		set_bg5 = null;
		set_title.recycle();
		set_title = null;
		aw_bg2.recycle();
		aw_bg2 = null;
		
		vip_re_bg_top.recycle();
		vip_re_bg_top = null;
		
		set_text.recycle();
		set_text = null;
		
		btn_2t_green.recycle();
		btn_2t_green = null;
		
		set_text1.recycle();
		set_text1 = null;
		
		btn_text_ok_cancel.recycle();
		btn_text_ok_cancel = null;
		
		btnLayout.removeALl();
		imgQual.destroy();
		sound.destroy();
		effect.destroy();
		shock.destroy();
		// lbsCtrl exists only in full mode, so it alone needs a null check.
		if (lbsCtrl != null) {
			lbsCtrl.destroy();
		}
		
		boxes.destroyBoxImg24();
		boxes.destroyBoxImg27();
	}
	
	/**
	 * 存储基本设置
	 */
	private void storeUnFullState() {
		//性能
		switch (imgState) {
			// Inverse of the constructor mapping: level 0, 1 or 2 becomes performance 1, 2 or 3;
			// an imgState outside 0 to 2 leaves the stored value unchanged and only rewrites it.
			case 0:
				ResSetting.getInstance().setPerformance((byte) 1);
				break;
			case 1:
				ResSetting.getInstance().setPerformance((byte) 2);
				break;
			case 2:
				ResSetting.getInstance().setPerformance((byte) 3);
				break;
			default:
				break;
		}
		// Values are set in ResSetting first and then written, so each write call stores what the
		// setters just changed.
		ResSetting.getInstance().writePerformance();
		//背景音
		if (state[TYPE_SOUND]) {
			// Sound must be enabled before playCurrSound, or the current track might not start.
			SoundManager.getInstance().setSoundEnable(true);
			SoundManager.getInstance().playCurrSound();
		} else {
			// The current track is stopped first, while sound is still enabled, and sound is then
			// disabled.
			SoundManager.getInstance().stopCurrSound();
			SoundManager.getInstance().setSoundEnable(false);
		}
		//音效
		if (state[TYPE_EFFECT]) {
			SoundManager.getInstance().setEffectEnable(true);
		} else {
			SoundManager.getInstance().setEffectEnable(false);
		}
		// Both audio flags are set before one writeMusic call saves them together.
		ResSetting.getInstance().setBGMusicOpen(state[TYPE_SOUND]);
		ResSetting.getInstance().setSoundEffectOpen(state[TYPE_EFFECT]);
		ResSetting.getInstance().writeMusic();
		//震动
		if (state[TYPE_SHOCK]) {
			Devices.getInstance().setShakeEnable(true);
		} else {
			Devices.getInstance().setShakeEnable(false);
		}
		// The stored shake value is read back from Devices instead of state, so it records what
		// Devices actually kept.
		ResSetting.getInstance().setShakeEnable(Devices.getInstance().shakeEnable());
		ResSetting.getInstance().writeShakeState();
		Debug.w("devices shakeEnable?"+Devices.getInstance().shakeEnable());
	}

	/**
	 * Only event 0 from each sender is handled; every other event and any unknown value are
	 * ignored.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				switch (result.value) {
					case 0: //点击退出
						// Closing discards unsaved changes in state and imgState; nothing is
						// applied or written.
						destroy();
						break;
					case 1: { //循环提示
						state[TYPE_ONLINE_HINT] = !state[TYPE_ONLINE_HINT];
						break;
					}
					case 2: { //接收邀请
						state[TYPE_RECEIVE_INVETE] = !state[TYPE_RECEIVE_INVETE];
						break;
					}
					case 3: //点击保存
						if (showFullSet) {
							// Cleared before the request so that a true value seen later in
							// doing() belongs to this save.
							roleHandler.updateSettingEnable = false;
							roleHandler.updateSettingInfo();
							WaitingShow.show();
						} else {
							// Basic mode applies the values straight away and closes; there is no
							// server round trip.
							storeUnFullState();
							destroy();
						}
						break;
				}
			}
		} else if (sender == imgQual) { //画质
			// The control reports its choice index, which is stored as the level as it stands, so
			// 0, 1 and 2 match the constructor mapping.
			if (result.event == 0) {
				switch (result.value) {
					case 0:
						imgState = 0;
						break;
					case 1:
						imgState = 1;
						break;
					case 2:
						imgState = 2;
						break;
				}
			}
		} else if (sender == shock) { //震动
			// Choice 0 means on and 1 means off, matching the starting choice given when each
			// switch was created.
			if (result.event == 0) {
				switch (result.value) {
					case 0:
						state[TYPE_SHOCK] = true;
						break;
					case 1:
						state[TYPE_SHOCK] = false;
						break;
				}
			}
		} else if (sender == sound) { //音频
			if (result.event == 0) {
				switch (result.value) {
					case 0:
						state[TYPE_SOUND] = true;
						break;
					case 1:
						state[TYPE_SOUND] = false;
						break;
				}
			}
		} else if (sender == effect) { //音效
			if (result.event == 0) {
				switch (result.value) {
					case 0:
						state[TYPE_EFFECT] = true;
						break;
					case 1:
						state[TYPE_EFFECT] = false;
						break;
				}
			}
		} else if (sender == lbsCtrl) { //LBS
			if (result.event == 0) {
				switch (result.value) {
					case 0:
						state[TYPE_LBS_CTRL] = true;
						break;
					case 1:
						state[TYPE_LBS_CTRL] = false;
						break;
				}
			}
		}
	}

	/**
	 * Draws the btnLayout items; layoutIndex follows the order of the addItem calls in init().
	 */
	@Override
	public void drawLayoutItem(Graphics g, int layoutIndex, int x, int y, int w, int h, boolean active) {
		switch (layoutIndex) {
			case 0: { //关闭
				// In the pressed state the source x moves one frame width to the right; for
				// example, with w = 40 it reads from x = 40 instead of 0.
				HighGraphics.drawImage(g, btn_img_back, x, y, active ? w : 0, 0, w, h);
				break;
			}
			case 1: { //循环提醒
				
				// Part of aw_bg2 is drawn as the empty check box, and a second part is drawn
				// centred on it only when the flag is true.
				HighGraphics.drawImage(g, aw_bg2, x, y + h / 2, 33, 4, 22, 21, Graphics.VCENTER);
				
				if (state[TYPE_ONLINE_HINT]) {
					HighGraphics.drawImage(g, aw_bg2, x + 11, y + h / 2, 0, 0, 26, 28, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (Region.isEn()) {
					HighGraphics.drawImage(g, set_text, x + 30, y + 1, 0, 112, 181, 20);
				} else if (Region.isVN()) {
					HighGraphics.drawImage(g, set_text, x + 30, y + 1, 66, 54, 170, 26);
				} else {
					HighGraphics.drawImage(g, set_text, x + 30, y - 1, 70, 51, 148, 27);
				}
				break;
			}
			case 2: { //拒绝邀请
				HighGraphics.drawImage(g, aw_bg2, x, y + h / 2, 33, 4, 22, 21, Graphics.VCENTER);
				if (state[TYPE_RECEIVE_INVETE]) {
					HighGraphics.drawImage(g, aw_bg2, x + 11, y + h / 2, 0, 0, 26, 28, Graphics.HCENTER | Graphics.VCENTER);
				}
				
				if (Region.isEn()) {
					HighGraphics.drawImage(g, set_text, x + 30, y + 1, 0, 133, 193, 21);
				} else {
					HighGraphics.drawImage(g, set_text, x + 30, y - 1, 70, 80, 168, 27);
				}
				break;
			}
			case 3: { //保存
				// The save button frames are stacked vertically, so the pressed state reads the
				// lower half of the image at source y = h.
				HighGraphics.drawImage(g, btn_2t_green, x + w / 2, y + h / 2, 0, (active ? h : 0), w, h, Graphics.HCENTER | Graphics.VCENTER);
				// The button text image uses its upper-left quarter, switching to the quarter
				// below it when pressed.
				HighGraphics.drawImage(g, btn_text_ok_cancel, x + w / 2, y + h / 2, 0, active ? btn_text_ok_cancel.getHeight() / 2 : 0, btn_text_ok_cancel.getWidth() / 2, btn_text_ok_cancel.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				break;
			}
		}
	}

	/**
	 * Draws the labels and option text for the AbsoluteLayout rows; the case index follows the
	 * order of the layout items added in init().
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean focus) {
			// Each case changes its offsets by region, because the text pieces differ in size from
			// one language to another.
			switch (index) {
			  case 0: { //画质
				  if (Region.isEn()) {
						titleText.drawModule(g, x - 5, y - 20, 0, 1);
						// At level 0 the low label uses even module 0; at level 2 the high label
						// uses even module 2; at level 1 both use odd modules and the lower half
						// of set_text1 marks the middle.
						if (imgState == 0) {
							stateText.drawModule(g, x + 40, y, 0);//最低
							// set_text1 holds two stacked frames, and only level 1 draws from the
							// lower one.
							HighGraphics.drawImage(g, set_text1, x + 100, y + 2, 0, 0, set_text1.getWidth(), set_text1.getHeight() / 2);
							stateText.drawModule(g, x + 192, y, 3);//最高
						} else if (imgState == 1) {
							stateText.drawModule(g, x + 40, y, 1);//最低
							HighGraphics.drawImage(g, set_text1, x + 100, y + 2, 0, set_text1.getHeight() / 2, set_text1.getWidth(), set_text1.getHeight() / 2);
							stateText.drawModule(g, x + 192, y, 3);//最高
						} else if (imgState == 2) {
							stateText.drawModule(g, x + 40, y, 1);//最低
							HighGraphics.drawImage(g, set_text1, x + 100, y + 2, 0, 0, set_text1.getWidth(), set_text1.getHeight() / 2);
							stateText.drawModule(g, x + 192, y, 2);//最高
						}
					} else if (Region.isVN()) {
						titleText.drawModule(g, x, y, 0, 1);
						if (imgState == 0) {
							stateText.drawModule(g, x + 45, y + 2, 0);//最低
							HighGraphics.drawImage(g, set_text1, x + 125, y + 2, 0, 0, set_text1.getWidth(), set_text1.getHeight() / 2);
							stateText.drawModule(g, x + 189, y + 2, 3);//最高
						} else if (imgState == 1) {
							stateText.drawModule(g, x + 45, y + 2, 1);//最低
							HighGraphics.drawImage(g, set_text1, x + 125, y + 2, 0, set_text1.getHeight() / 2, set_text1.getWidth(), set_text1.getHeight() / 2);
							stateText.drawModule(g, x + 189, y + 2, 3);//最高
						} else if (imgState == 2) {
							stateText.drawModule(g, x + 45, y + 2, 1);//最低
							HighGraphics.drawImage(g, set_text1, x + 125, y + 2, 0, 0, set_text1.getWidth(), set_text1.getHeight() / 2);
							stateText.drawModule(g, x + 189, y + 2, 2);//最高
						}
					} else {
						titleText.drawModule(g, x, y, 0, 1);
						if (imgState == 0) {
							stateText.drawModule(g, x + 50, y + 2, 0);//最低
							HighGraphics.drawImage(g, set_text1, x + 125, y + 2, 0, 0, set_text1.getWidth(), set_text1.getHeight() / 2);
							stateText.drawModule(g, x + 197, y + 2, 3);//最高
						} else if (imgState == 1) {
							stateText.drawModule(g, x + 50, y + 2, 1);//最低
							HighGraphics.drawImage(g, set_text1, x + 125, y + 2, 0, set_text1.getHeight() / 2, set_text1.getWidth(), set_text1.getHeight() / 2);
							stateText.drawModule(g, x + 197, y + 2, 3);//最高
						} else if (imgState == 2) {
							stateText.drawModule(g, x + 50, y + 2, 1);//最低
							HighGraphics.drawImage(g, set_text1, x + 125, y + 2, 0, 0, set_text1.getWidth(), set_text1.getHeight() / 2);
							stateText.drawModule(g, x + 197, y + 2, 2);//最高
						}
					}
				  break;
			  }
			  case 1: { //震动
				  if (Region.isEn()) {
						titleText.drawModule(g, x - 5, y, 1, 1);
						if (state[TYPE_SHOCK]) {
							// When on, the on label uses module 4 and the off label module 7; when
							// off, they swap to 5 and 6, so the chosen option is always even.
							stateText.drawModule(g, x + 50, y + 4, 4);//开启
							stateText.drawModule(g, x + 125, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 50, y + 4, 5);//开启
							stateText.drawModule(g, x + 125, y + 2, 6);//关闭
						}
					} else if (Region.isVN()) {
						titleText.drawModule(g, x, y, 1, 1);
						if (state[TYPE_SHOCK]) {
							stateText.drawModule(g, x + 45, y + 2, 4);//开启
							stateText.drawModule(g, x + 115, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 45, y + 2, 5);//开启
							stateText.drawModule(g, x + 115, y + 2, 6);//关闭
						}
					} else {
						titleText.drawModule(g, x, y, 1, 1);
						if (state[TYPE_SHOCK]) {
							stateText.drawModule(g, x + 45, y + 2, 4);//开启
							stateText.drawModule(g, x + 120, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 45, y + 2, 5);//开启
							stateText.drawModule(g, x + 120, y + 2, 6);//关闭
						}
					}
				  break;
			  }
			  case 2: { //音频
				  if (Region.isEn()) {
						titleText.drawModule(g, x - 5, y, 2, 1);
						
						if (state[TYPE_SOUND]) {
							stateText.drawModule(g, x + 50, y + 4, 4);//开启
							stateText.drawModule(g, x + 125, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 50, y + 4, 5);//开启
							stateText.drawModule(g, x + 125, y + 2, 6);//关闭
						}
					} else if (Region.isVN()) {
						titleText.drawModule(g, x, y, 2, 1);
						
						if (state[TYPE_SOUND]) {
							stateText.drawModule(g, x + 45, y + 2, 4);//开启
							stateText.drawModule(g, x + 115, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 45, y + 2, 5);//开启
							stateText.drawModule(g, x + 115, y + 2, 6);//关闭
						}
					} else {
						titleText.drawModule(g, x, y, 2, 1);
						if (state[TYPE_SOUND]) {
							stateText.drawModule(g, x + 50, y + 2, 4);//开启
							stateText.drawModule(g, x + 125, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 50, y + 2, 5);//开启
							stateText.drawModule(g, x + 125, y + 2, 6);//关闭
						}
					}
				  break;
			  }
			  case 3: { //音效
				  if (Region.isEn()) {
						titleText.drawModule(g, x - 5, y - 10, 3, 1);
						
						if (state[TYPE_EFFECT]) {
							stateText.drawModule(g, x + 50, y + 4, 4);//开启
							stateText.drawModule(g, x + 125, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 50, y + 4, 5);//开启
							stateText.drawModule(g, x + 125, y + 2, 6);//关闭
						}
					} else if (Region.isVN()) {
						titleText.drawModule(g, x, y, 3, 1);
						
						if (state[TYPE_EFFECT]) {
							stateText.drawModule(g, x + 45, y + 2, 4);//开启
							stateText.drawModule(g, x + 115, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 45, y + 2, 5);//开启
							stateText.drawModule(g, x + 115, y + 2, 6);//关闭
						}
					} else {
						titleText.drawModule(g, x, y, 3, 1);
						if (state[TYPE_EFFECT]) {
							stateText.drawModule(g, x + 45, y + 2, 4);//开启
							stateText.drawModule(g, x + 120, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 45, y + 2, 5);//开启
							stateText.drawModule(g, x + 120, y + 2, 6);//关闭
						}
					}
				  break;
			  }
			  case 4: { //LBS
				  if (Region.isEn()) {
						titleText.drawModule(g, x - 5, y, 4, 1);
						if (state[TYPE_LBS_CTRL]) {
							// The LBS row is offset 20 pixels further right than the other switch
							// rows, matching its control's position at x = 500.
							stateText.drawModule(g, x + 50 + 20, y + 4, 4);//开启
							stateText.drawModule(g, x + 125 + 20, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 50 + 20, y + 4, 5);//开启
							stateText.drawModule(g, x + 125 + 20, y + 2, 6);//关闭
						}
					} else if (Region.isVN()) {
						titleText.drawModule(g, x + 20, y, 4, 1);
						if (state[TYPE_LBS_CTRL]) {
							stateText.drawModule(g, x + 50 + 20, y + 2, 4);//开启
							stateText.drawModule(g, x + 125 + 10, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 50 + 20, y + 2, 5);//开启
							stateText.drawModule(g, x + 125 + 10, y + 2, 6);//关闭
						}
					} else {
						titleText.drawModule(g, x, y, 4, 1);
						if (state[TYPE_LBS_CTRL]) {
							stateText.drawModule(g, x + 50 + 20, y + 2, 4);//开启
							stateText.drawModule(g, x + 125 + 20, y + 2, 7);//关闭
						} else {
							stateText.drawModule(g, x + 50 + 20, y + 2, 5);//开启
							stateText.drawModule(g, x + 125 + 20, y + 2, 6);//关闭
						}
					}
				    break;
			  }
			}
		}
	};

	/**
	 * Going back acts like the close button: pending changes are dropped and nothing is saved.
	 */
	@Override
	public void back() {
		destroy();
	}
}
