package com.evrabex.game.square.mail;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * Mail screen: three tabs over one MShow, whose state is the tab's index (0 all mail, 1 unread,
 * 2 sent), a back button and the bottom menu bar. A non-empty name goes to the first MShow, which
 * then opens the write view addressed to it.
 */
public class MView extends Activity implements IEventCallback, IAbsoluteLayoutItem {

	private static final int[] TAB_TEXTS = { R.string.mail_text1, R.string.mail_text2, R.string.mail_text3 };

	private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
	private Image m_title = ImagesUtil.createImage(R.drawable.m_title);
	private Image btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);

	private ActivityBg activityBg;
	private MenuShow menuShow;
	private TabChange tabChange;
	private ButtonLayout btnLayout;
	private MShow mShow;
	private byte state;
	private String name;

	public MView(String name) {
		this.name = name;
		activityBg = new ActivityBg();
		menuShow = new MenuShow(this, 0, 480);
		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, 800, 480);
		tabChange.setIEventCallback(this);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// built here, as the other screens build their panels, so that a paint before init finds it
		mShow = new MShow(state, this, name);
	}

	@Override
	public void init() {
		// back, flush with the right edge; the image holds two frames side by side
		btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		// tab i shows MShow state i; btn_bg2_03 holds two frames side by side
		for (int i = 0; i < TAB_TEXTS.length; i++) {
			tabChange.addItem(46 + i * (btn_bg2_03.getWidth() / 2 + 4), 56, btn_bg2_03.getWidth() / 2, btn_bg2_03.getHeight());
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		menuShow.pointerPressed(x, y);
		tabChange.pointerPressed(x, y);
		mShow.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		menuShow.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
		mShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		menuShow.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
		mShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void doing() {
		menuShow.doing();
		mShow.doing();
	}

	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, m_title, 17, 13);
		tabChange.draw(g);
		// the bottom bar under the mail's own buttons, which sit at its height
		menuShow.draw(g);
		mShow.draw(g);
		btnLayout.draw(g);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event != 0) {
			return;
		}
		if (sender == btnLayout) {
			destroy();
		} else if (sender == tabChange && result.value != state) {
			// the old panel is freed before the new one loads its images
			state = (byte) result.value;
			mShow.destroy();
			mShow = new MShow(state, this, "");
		}
	}

	@Override
	public void back() {
		destroy();
	}

	@Override
	public void destroy() {
		super.destroy();
		mShow.destroy();
		menuShow.destroy();
		activityBg.destroy();
		tabChange.removeALl();
		btnLayout.removeALl();
		as_back_btn.recycle();
		as_back_btn = null;
		m_title.recycle();
		m_title = null;
		btn_bg2_03.recycle();
		btn_bg2_03 = null;
	}

	/**
	 * The back button; the right-hand frame while pressed.
	 */
	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		HighGraphics.drawImage(g, as_back_btn, x, y, isPressed ? w : 0, 0, w, h);
	}

	/**
	 * A tab: the left-hand frame when selected, with its label.
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
			HighGraphics.drawImage(g, btn_bg2_03, x, y, isPressed ? 0 : w, 0, w, h);
			g.setFont(SimpleUtil.SMALL_FONT);
			HighGraphics.drawString(g, Strings.getString(TAB_TEXTS[index]), x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
					Graphics.HCENTER, isPressed ? 0xffffff : 0xb0c4de);
		}
	};
}
