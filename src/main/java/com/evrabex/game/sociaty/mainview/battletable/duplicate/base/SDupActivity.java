/*
 * Base battle screen for the duplicate mode. Images load as fields are set up, and the constructor
 * sizes the button layout and loads the shared wait animation. init() registers two button hit
 * areas, which drawLayoutItem draws by index. paint layers the background, frame, wait animation,
 * VS mark, a three-piece message-box frame and the buttons. doing() advances the wait animation
 * and then the parent, and destroy releases the images and the static animation data.
 */
package com.evrabex.game.sociaty.mainview.battletable.duplicate.base;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.mainview.battletable.duplicate.settlement.SDupSettlement;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.resource.BattleWaitAnim;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SDupActivity extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {

	private Image s_title = ImagesUtil.createImage(R.drawable.s_title);
	private Image as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);

	/**
	 * The layout calls back into drawLayoutItem with each item's index to draw it.
	 */
	protected ButtonLayout btnLayout = new ButtonLayout(null, this);

	private Image btn_2t_wave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
	private Image s_text34 = ImagesUtil.createImage(R.drawable.s_text34);

	private Image smithy_right_bg2 = ImagesUtil
			.createImage(R.drawable.smithy_right_bg2);
	private Image room_peo_bg = ImagesUtil.createImage(R.drawable.room_peo_bg);
	private Image room_battle_vs = ImagesUtil
			.createImage(R.drawable.room_battle_vs);

	private Image s_bg15 = ImagesUtil.createImage(R.drawable.s_bg15);

	protected Rectangle msgRect;

	protected boolean gameOver;

	protected SDupSettlement sDupSettlement;

	private BattleWaitAnim battleWaitAnim;

	private ActivityBg activityBg;

	protected Boxes boxes;

	public SDupActivity() {
		// The layout covers the whole 800x480 screen.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// Subclasses place their message content here; paint draws the frame 10 px outside it.
		msgRect = new Rectangle(195, 331, 410, 104);
		// Static load paired with BattleWaitAnim.clean() in destroy.
		BattleWaitAnim.load();
		battleWaitAnim = new BattleWaitAnim();
		battleWaitAnim.init();
		activityBg = new ActivityBg();
		boxes = new Boxes();
		boxes.loadBoxImg27();
	}

	@Override
	public void doing() {
		battleWaitAnim.doing();
		parent.doing();
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void init() {
		// Item 0 uses half the image width and sits flush with the right edge at the top.
		btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0,
				as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		// Item 1 is half the image height because the image stacks the pressed and normal states.
		btnLayout.addItem(680, 402, btn_2t_wave.getWidth(),
				btn_2t_wave.getHeight() / 2);
	}

	@Override
	public void paint(Graphics g) {
		activityBg.draw(g);
		HighGraphics.drawImage(g, s_title, 16, 11);
		boxes.draw(g, (byte) 52, 16, 58, 766, 402);
		HighGraphics.drawImage(g, room_peo_bg, 400, 240, 3);
		HighGraphics.drawImage(g, smithy_right_bg2, 400, 240, 3);
		battleWaitAnim.draw(g, 400, 70);
		// VS
		HighGraphics.drawImage(g, room_battle_vs, 400, 108, 3);
		// 消息框背景：左、中、右三段拼接
		HighGraphics.drawImage(g, s_bg15, msgRect.x - 10, msgRect.y - 10, 1, 1,
				19, 125);
		// Left cap 19 px wide, tiled middle taken from source x 21 (24 px), right cap from x 46.
		// With msgRect x 195 and w 410, the middle spans 204 to 594 and the right cap starts at
		// 594.
		HighGraphics.drawFillImage(g, s_bg15, msgRect.x - 10 + 19,
				msgRect.y - 10, msgRect.w - 20, 125, 21, 1, 24, 125);
		HighGraphics.drawImage(g, s_bg15, msgRect.x + msgRect.w - 11,
				msgRect.y - 10, 46, 1, 21, 125);

		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();

		s_title.recycle();
		s_title = null;
		as_back_btn.recycle();
		as_back_btn = null;

		btn_2t_wave.recycle();
		btn_2t_wave = null;
		s_text34.recycle();
		s_text34 = null;
		smithy_right_bg2.recycle();
		smithy_right_bg2 = null;
		room_peo_bg.recycle();
		room_peo_bg = null;
		room_battle_vs.recycle();
		room_battle_vs = null;
		s_bg15.recycle();
		s_bg15 = null;

		boxes.destroyBoxImg27();

		btnLayout.removeALl();
		activityBg.destroy();
		BattleWaitAnim.clean();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 1:
			// Hidden once gameOver is set; when pressed, the top half of the button image and the
			// lower half of the label image are shown.
			if (!gameOver) {
				HighGraphics.drawImage(g, btn_2t_wave, x, y, 0,
						isPressed ? 0 : h, w, h);
				HighGraphics.drawImage(g, s_text34, x + w / 2, y + h / 2, 0,
						isPressed ? s_text34.getHeight() / 2 : 0,
						s_text34.getWidth(), s_text34.getHeight() / 2, 3);
			}
			break;
		}
	}

	@Override
	public void eventCallback(EventResult er, Object source) {
		if (source == btnLayout && er.event == 0) {
			switch (er.value) {
			}
		}
	}
}
